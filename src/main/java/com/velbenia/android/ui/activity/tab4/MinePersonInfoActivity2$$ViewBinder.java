/*
 * Wires the view fields of MinePersonInfoActivity2 to the views in its layout, and releases them
 * again. bind looks up each view by resource id through the ButterKnife Finder on the given
 * source, casts it to the type of the target field and stores it there. unbind sets the same
 * seventeen fields back to null. The two methods cover exactly the same fields, so a field added
 * to one must be added to the other.
 */
package com.velbenia.android.ui.activity.tab4;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.flyco.tablayout.CommonTabLayout;
import com.velbenia.android.widget.ScrollableLayout;
import com.velbenia.android.R;
import com.velbenia.android.widget.NoScrollViewPager;

import de.hdodenhof.circleimageview.CircleImageView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

/**
 * T is bounded by MinePersonInfoActivity2, so this binder also serves subclasses that keep the
 * same annotated fields.
 */
public class MinePersonInfoActivity2$$ViewBinder<T extends MinePersonInfoActivity2> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field takes two steps. findRequiredView fails with an error when the id is not in source,
   * and the quoted "field '...'" text names the field in that error. castView then converts the
   * view to the declared type of the field it is assigned to.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Scratch holder reused for every lookup, because each view is stored on the target right
    // after its cast.
    View view;
    view = finder.findRequiredView(source, R.id.back, "field 'back'");
    target.back = finder.castView(view, R.id.back, "field 'back'");
    view = finder.findRequiredView(source, R.id.query_me_follow, "field 'queryMeFollow'");
    target.queryMeFollow = finder.castView(view, R.id.query_me_follow, "field 'queryMeFollow'");
    view = finder.findRequiredView(source, R.id.query_me_letter, "field 'queryMeLetter'");
    target.queryMeLetter = finder.castView(view, R.id.query_me_letter, "field 'queryMeLetter'");
    view = finder.findRequiredView(source, R.id.product_mouth_layout, "field 'productMouthLayout'");
    target.productMouthLayout = finder.castView(view, R.id.product_mouth_layout, "field 'productMouthLayout'");
    view = finder.findRequiredView(source, R.id.query_me_imge, "field 'queryMeImge'");
    target.queryMeImge = finder.castView(view, R.id.query_me_imge, "field 'queryMeImge'");
    view = finder.findRequiredView(source, R.id.query_me_name, "field 'queryMeName'");
    target.queryMeName = finder.castView(view, R.id.query_me_name, "field 'queryMeName'");
    view = finder.findRequiredView(source, R.id.query_me_describe, "field 'queryMeDescribe'");
    target.queryMeDescribe = finder.castView(view, R.id.query_me_describe, "field 'queryMeDescribe'");
    view = finder.findRequiredView(source, R.id.query_dy_count, "field 'queryDyCount'");
    target.queryDyCount = finder.castView(view, R.id.query_dy_count, "field 'queryDyCount'");
    view = finder.findRequiredView(source, R.id.query_fl_count, "field 'queryFlCount'");
    target.queryFlCount = finder.castView(view, R.id.query_fl_count, "field 'queryFlCount'");
    view = finder.findRequiredView(source, R.id.self_home_follow, "field 'selfHomeFollow'");
    target.selfHomeFollow = finder.castView(view, R.id.self_home_follow, "field 'selfHomeFollow'");
    view = finder.findRequiredView(source, R.id.query_fluser_count, "field 'queryFluserCount'");
    target.queryFluserCount = finder.castView(view, R.id.query_fluser_count, "field 'queryFluserCount'");
    view = finder.findRequiredView(source, R.id.self_home_follower, "field 'selfHomeFollower'");
    target.selfHomeFollower = finder.castView(view, R.id.self_home_follower, "field 'selfHomeFollower'");
    view = finder.findRequiredView(source, R.id.head_layout, "field 'headLayout'");
    target.headLayout = finder.castView(view, R.id.head_layout, "field 'headLayout'");
    view = finder.findRequiredView(source, R.id.tl_2, "field 'tl2'");
    target.tl2 = finder.castView(view, R.id.tl_2, "field 'tl2'");
    // The activity looks up the ids for tl2 and vp2 again through ViewFindUtils in initViews and
    // overwrites these two fields, so both lookups must resolve to the same views in the layout.
    view = finder.findRequiredView(source, R.id.vp_2, "field 'vp2'");
    target.vp2 = finder.castView(view, R.id.vp_2, "field 'vp2'");
    view = finder.findRequiredView(source, R.id.scrollableLayout, "field 'scrollableLayout'");
    target.scrollableLayout = finder.castView(view, R.id.scrollableLayout, "field 'scrollableLayout'");
    view = finder.findRequiredView(source, R.id.pfl_root, "field 'pflRoot'");
    target.pflRoot = finder.castView(view, R.id.pfl_root, "field 'pflRoot'");
  }

  /**
   * Only the references on the target are dropped, and the views themselves are left untouched.
   * This keeps the target from holding the view hierarchy once unbinding is done.
   */
  @Override public void unbind(T target) {
    target.back = null;
    target.queryMeFollow = null;
    target.queryMeLetter = null;
    target.productMouthLayout = null;
    target.queryMeImge = null;
    target.queryMeName = null;
    target.queryMeDescribe = null;
    target.queryDyCount = null;
    target.queryFlCount = null;
    target.selfHomeFollow = null;
    target.queryFluserCount = null;
    target.selfHomeFollower = null;
    target.headLayout = null;
    target.tl2 = null;
    target.vp2 = null;
    target.scrollableLayout = null;
    target.pflRoot = null;
  }
}
