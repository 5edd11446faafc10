/*
 * Binds the pull-to-refresh list in the inflated view to the fragment's ptrList field, and clears
 * that field again on unbind.
 */
package com.velbenia.android.ui.fragment.tab;

import android.view.View;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velbenia.android.R;

public class SimpleCardFragment$$ViewBinder<T extends SimpleCardFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ptr_list, "field 'ptrList'");
    target.ptrList = finder.castView(view, R.id.ptr_list, "field 'ptrList'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the field lets the fragment's callbacks see that the view is gone.
    target.ptrList = null;
  }
}
