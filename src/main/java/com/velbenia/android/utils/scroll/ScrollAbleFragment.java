/*
 * Abstract base that makes a support Fragment a ScrollableHelper.ScrollableContainer, leaving that
 * interface's methods to subclasses.
 */
package com.velbenia.android.utils.scroll;

import android.support.v4.app.Fragment;

public abstract class ScrollAbleFragment extends Fragment implements ScrollableHelper.ScrollableContainer {
}
