/*
 * Copies the day text, dot and band views of an inflated calendar cell into that cell's holder
 * fields in bind, and clears all three fields in unbind.
 */
package com.velbenia.android.adapter.Tab;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velbenia.android.R;

public class CalendarGridAdapter$ViewHolder$$ViewBinder<T extends CalendarGridAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.day_tv, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.day_tv, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.dot, "field 'dot'");
    // The dot is kept as a plain View, so no cast is needed, unlike the two text fields bound
    // around it.
    target.dot = view;
    view = finder.findRequiredView(source, R.id.line, "field 'lines'");
    target.lines = finder.castView(view, R.id.line, "field 'lines'");
  }

  @Override
  public void unbind(T target) {
    target.titleView = null;
    target.dot = null;
    target.lines = null;
  }
}
