/*
 * Binds the four views of a recommended-video row into a VideoCommendAdapter.ViewHolder. bind
 * finds each required view by id in the source, casts it to the field's type and assigns it; the
 * quoted names only appear in error messages. unbind sets the same four fields back to null. The
 * two methods must cover the same fields.
 */
package com.velbenia.android.ui.activity.video;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velbenia.android.R;

public class VideoCommendAdapter$ViewHolder$$ViewBinder<T extends VideoCommendAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.commend_src, "field 'commendSrc'");
    target.commendSrc = finder.castView(view, R.id.commend_src, "field 'commendSrc'");
    view = finder.findRequiredView(source, R.id.commend_title, "field 'commendTitle'");
    target.commendTitle = finder.castView(view, R.id.commend_title, "field 'commendTitle'");
    view = finder.findRequiredView(source, R.id.commend_show, "field 'commendShow'");
    target.commendShow = finder.castView(view, R.id.commend_show, "field 'commendShow'");
    view = finder.findRequiredView(source, R.id.linearlayout, "field 'linearLayout'");
    target.linearLayout = finder.castView(view, R.id.linearlayout, "field 'linearLayout'");
  }

  @Override public void unbind(T target) {
    target.commendSrc = null;
    target.commendTitle = null;
    target.commendShow = null;
    target.linearLayout = null;
  }
}
