/*
 * Attaches the order-detail screen's views to the activity's fields and detaches them again,
 * through ButterKnife's ViewBinder interface. bind looks up each view by resource id in the given
 * source, casts it to the field's declared type and stores it on the target. unbind sets the same
 * 29 fields back to null. The two methods must stay in step: a field handled in one must be
 * handled in the other, and the names and types must match those declared on the activity.
 */
package com.velbenia.android.ui.activity.tab.order;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velbenia.android.R;

/**
 * The type bound lets this class write the activity's package-private fields directly, which works
 * only because it shares the activity's package.
 */
public class OverTimeOrderActivty$$ViewBinder<T extends com.velbenia.android.ui.activity.tab.order.OverTimeOrderActivty> implements ButterKnife.ViewBinder<T> {
  /**
   * The finder decides how source is searched, for example an activity's window or a view tree.
   * Each lookup here is a required one: if an id is absent from the layout, findRequiredView
   * throws an exception whose message includes the quoted description. A layout edit that drops
   * one of these ids therefore fails at bind time rather than later through a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; it only carries a view from each find call to the
    // matching cast.
    View view;
    // The third argument is used only in error messages; it names the field in Java form
    // (centertile), while the id uses the resource form.
    view = finder.findRequiredView(source, R.id.centertile, "field 'centertile'");
    // castView takes its target type from the field, a TextView for centertile. If a view of
    // another class sits under this id, the cast fails with an exception naming the field.
    target.centertile = finder.castView(view, R.id.centertile, "field 'centertile'");
    view = finder.findRequiredView(source, R.id.back, "field 'back'");
    target.back = finder.castView(view, R.id.back, "field 'back'");
    view = finder.findRequiredView(source, R.id.shape, "field 'shape'");
    target.shape = finder.castView(view, R.id.shape, "field 'shape'");
    // overTitleLayout and overLayout are bound as RelativeLayout, so the layout must declare these
    // ids on RelativeLayout views or one of their subclasses.
    view = finder.findRequiredView(source, R.id.over_title_layout, "field 'overTitleLayout'");
    target.overTitleLayout = finder.castView(view, R.id.over_title_layout, "field 'overTitleLayout'");
    view = finder.findRequiredView(source, R.id.over_track_order, "field 'overTrackOrder'");
    target.overTrackOrder = finder.castView(view, R.id.over_track_order, "field 'overTrackOrder'");
    view = finder.findRequiredView(source, R.id.over_wait_title, "field 'overWaitTitle'");
    target.overWaitTitle = finder.castView(view, R.id.over_wait_title, "field 'overWaitTitle'");
    // Ids and field names are used exactly as declared. Renaming either side means editing this
    // pair of lines, the matching unbind line and the activity's annotation.
    view = finder.findRequiredView(source, R.id.over_incloud_price, "field 'overIncloudPrice'");
    target.overIncloudPrice = finder.castView(view, R.id.over_incloud_price, "field 'overIncloudPrice'");
    view = finder.findRequiredView(source, R.id.over_layout, "field 'overLayout'");
    target.overLayout = finder.castView(view, R.id.over_layout, "field 'overLayout'");
    view = finder.findRequiredView(source, R.id.underline, "field 'underline'");
    target.underline = finder.castView(view, R.id.underline, "field 'underline'");
    view = finder.findRequiredView(source, R.id.order_over_product_imge, "field 'orderOverProductImge'");
    target.orderOverProductImge = finder.castView(view, R.id.order_over_product_imge, "field 'orderOverProductImge'");
    view = finder.findRequiredView(source, R.id.order_over_product_name, "field 'orderOverProductName'");
    target.orderOverProductName = finder.castView(view, R.id.order_over_product_name, "field 'orderOverProductName'");
    view = finder.findRequiredView(source, R.id.over_slected_time, "field 'overSlectedTime'");
    target.overSlectedTime = finder.castView(view, R.id.over_slected_time, "field 'overSlectedTime'");
    // This only stores the view. The activity's responseOnclick matches clicks on this same id to
    // open the pack-list dialog.
    view = finder.findRequiredView(source, R.id.over_look_pack_list, "field 'overLookPackList'");
    target.overLookPackList = finder.castView(view, R.id.over_look_pack_list, "field 'overLookPackList'");
    view = finder.findRequiredView(source, R.id.over_experience_price, "field 'overExperiencePrice'");
    target.overExperiencePrice = finder.castView(view, R.id.over_experience_price, "field 'overExperiencePrice'");
    // This id mixes underscore and camel case, and it must be written here exactly as it appears
    // in the resources.
    view = finder.findRequiredView(source, R.id.over_experienceDate, "field 'overExperienceDate'");
    target.overExperienceDate = finder.castView(view, R.id.over_experienceDate, "field 'overExperienceDate'");
    view = finder.findRequiredView(source, R.id.over_fare, "field 'overFare'");
    target.overFare = finder.castView(view, R.id.over_fare, "field 'overFare'");
    view = finder.findRequiredView(source, R.id.over_reduce_price, "field 'overReducePrice'");
    target.overReducePrice = finder.castView(view, R.id.over_reduce_price, "field 'overReducePrice'");
    view = finder.findRequiredView(source, R.id.stay_coupon_title, "field 'stayCouponTitle'");
    target.stayCouponTitle = finder.castView(view, R.id.stay_coupon_title, "field 'stayCouponTitle'");
    view = finder.findRequiredView(source, R.id.over_procuct_price, "field 'overProcuctPrice'");
    target.overProcuctPrice = finder.castView(view, R.id.over_procuct_price, "field 'overProcuctPrice'");
    view = finder.findRequiredView(source, R.id.over_product_crdit_price, "field 'overProductCrditPrice'");
    target.overProductCrditPrice = finder.castView(view, R.id.over_product_crdit_price, "field 'overProductCrditPrice'");
    view = finder.findRequiredView(source, R.id.over_total_price_title, "field 'overTotalPriceTitle'");
    target.overTotalPriceTitle = finder.castView(view, R.id.over_total_price_title, "field 'overTotalPriceTitle'");
    view = finder.findRequiredView(source, R.id.over_total_price, "field 'overTotalPrice'");
    target.overTotalPrice = finder.castView(view, R.id.over_total_price, "field 'overTotalPrice'");
    view = finder.findRequiredView(source, R.id.over_address, "field 'overAddress'");
    target.overAddress = finder.castView(view, R.id.over_address, "field 'overAddress'");
    view = finder.findRequiredView(source, R.id.delete_arrow, "field 'deleteArrow'");
    target.deleteArrow = finder.castView(view, R.id.delete_arrow, "field 'deleteArrow'");
    view = finder.findRequiredView(source, R.id.over_getfound_name, "field 'overGetfoundName'");
    target.overGetfoundName = finder.castView(view, R.id.over_getfound_name, "field 'overGetfoundName'");
    view = finder.findRequiredView(source, R.id.over_telphone, "field 'overTelphone'");
    target.overTelphone = finder.castView(view, R.id.over_telphone, "field 'overTelphone'");
    view = finder.findRequiredView(source, R.id.over_adress_deatils, "field 'overAdressDeatils'");
    target.overAdressDeatils = finder.castView(view, R.id.over_adress_deatils, "field 'overAdressDeatils'");
    view = finder.findRequiredView(source, R.id.over_pay_find, "field 'overPayFind'");
    target.overPayFind = finder.castView(view, R.id.over_pay_find, "field 'overPayFind'");
    view = finder.findRequiredView(source, R.id.over_order_number, "field 'overOrderNumber'");
    target.overOrderNumber = finder.castView(view, R.id.over_order_number, "field 'overOrderNumber'");
  }

  /**
   * Clearing every field drops the activity's references to its views, so they are neither used
   * nor held after the binding is released.
   */
  @Override public void unbind(T target) {
    // Only the fields are cleared; nothing is removed from the layout. After this call, any access
    // to these fields in the activity sees null.
    target.centertile = null;
    target.back = null;
    target.shape = null;
    target.overTitleLayout = null;
    target.overTrackOrder = null;
    target.overWaitTitle = null;
    target.overIncloudPrice = null;
    target.overLayout = null;
    target.underline = null;
    target.orderOverProductImge = null;
    target.orderOverProductName = null;
    target.overSlectedTime = null;
    target.overLookPackList = null;
    target.overExperiencePrice = null;
    target.overExperienceDate = null;
    target.overFare = null;
    target.overReducePrice = null;
    target.stayCouponTitle = null;
    target.overProcuctPrice = null;
    target.overProductCrditPrice = null;
    target.overTotalPriceTitle = null;
    target.overTotalPrice = null;
    target.overAddress = null;
    target.deleteArrow = null;
    target.overGetfoundName = null;
    target.overTelphone = null;
    target.overAdressDeatils = null;
    target.overPayFind = null;
    target.overOrderNumber = null;
  }
}
