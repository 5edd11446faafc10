/*
 * Binds SeeAllAcapter.ViewHolder fields for ButterKnife. bind finds each required view by id in
 * the source, casts it to the field's type and assigns it. unbind clears the same four fields. The
 * field name passed with each lookup is used in the error raised when a view is missing or of the
 * wrong type.
 */
package com.velbenia.android.ui.fragment.tab;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velbenia.android.R;

public class SeeAllAcapter$ViewHolder$$ViewBinder<T extends SeeAllAcapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.imageview, "field 'imageview'");
        target.imageview = (ImageView) finder.castView(view, R.id.imageview, "field 'imageview'");
        view = finder.findRequiredView(source, R.id.themedesc, "field 'themedesc'");
        target.themedesc = (TextView) finder.castView(view, R.id.themedesc, "field 'themedesc'");
        view = finder.findRequiredView(source, R.id.themetitle, "field 'themetitle'");
        target.themetitle = (TextView) finder.castView(view, R.id.themetitle, "field 'themetitle'");
        view = finder.findRequiredView(source, R.id.listview, "field 'listview'");
        target.listview = (ListView) finder.castView(view, R.id.listview, "field 'listview'");
    }

    /**
     * Clears every bound field so the holder keeps no references to the row's views.
     */
    @Override public void unbind(T target) {
        target.imageview = null;
        target.themedesc = null;
        target.themetitle = null;
        target.listview = null;
    }
}
