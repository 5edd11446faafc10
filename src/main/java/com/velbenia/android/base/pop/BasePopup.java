/*
 * Interface declaring two methods, each of which returns a View for implementers to supply.
 */
package com.velbenia.android.base.pop;

import android.view.View;

public interface BasePopup {

    View onCreatePopupView();

    View initAnimaView();

}
