/*
 * Connects the views of an inflated layout to the fields of TransCompletActivity and later lets
 * them go. bind looks up each resource id in the given source, casts the view to the declared type
 * of the matching field and stores it in the target. unbind sets those same fields back to null.
 * Field names and types here must match the @Bind fields in the activity, because each assignment
 * writes directly into a package-visible field of the target.
 */
package com.velbenia.android.ui.activity.tab.order;

import android.view.View;

import butterknife.ButterKnife;

import com.velbenia.android.R;

/**
 * Generic over subclasses of the activity, so the same binder can fill fields that a subclass
 * inherits. It keeps no state of its own.
 */
public class TransCompletActivity$$ViewBinder<T extends TransCompletActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The finder decides how source is searched for ids, so this body stays the same for whatever
   * kind of source the caller passes. Fields of target are only written here, never read.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One scratch variable is reused for every lookup, and each value lives only until the
    // following cast stores it.
    View view;
    // This is a required lookup: ButterKnife throws an exception naming the quoted field when the
    // layout has no view with this id. A renamed or removed id therefore fails at bind time rather
    // than surfacing later as a null field.
    view = finder.findRequiredView(source, R.id.centertile, "field 'centertile'");
    // castView returns whatever type the assignment expects, so the same call yields a TextView
    // here and an ImageView or RelativeLayout for other fields. A view of the wrong class fails at
    // this point with the quoted description.
    target.centertile = finder.castView(view, R.id.centertile, "field 'centertile'");
    // R.id.back is also matched in the activity's click handler, where it closes the screen.
    view = finder.findRequiredView(source, R.id.back, "field 'back'");
    target.back = finder.castView(view, R.id.back, "field 'back'");
    view = finder.findRequiredView(source, R.id.shape, "field 'shape'");
    target.shape = finder.castView(view, R.id.shape, "field 'shape'");
    view = finder.findRequiredView(source, R.id.delete_title_layout, "field 'deleteTitleLayout'");
    target.deleteTitleLayout = finder.castView(view, R.id.delete_title_layout, "field 'deleteTitleLayout'");
    view = finder.findRequiredView(source, R.id.delete_track_order, "field 'deleteTrackOrder'");
    target.deleteTrackOrder = finder.castView(view, R.id.delete_track_order, "field 'deleteTrackOrder'");
    view = finder.findRequiredView(source, R.id.delete_wait_title, "field 'deleteWaitTitle'");
    target.deleteWaitTitle = finder.castView(view, R.id.delete_wait_title, "field 'deleteWaitTitle'");
    view = finder.findRequiredView(source, R.id.delete_incloud_price, "field 'deleteIncloudPrice'");
    target.deleteIncloudPrice = finder.castView(view, R.id.delete_incloud_price, "field 'deleteIncloudPrice'");
    view = finder.findRequiredView(source, R.id.delete_layout, "field 'deleteLayout'");
    target.deleteLayout = finder.castView(view, R.id.delete_layout, "field 'deleteLayout'");
    view = finder.findRequiredView(source, R.id.underline, "field 'underline'");
    target.underline = finder.castView(view, R.id.underline, "field 'underline'");
    view = finder.findRequiredView(source, R.id.delete_order_state, "field 'deleteOrderState'");
    target.deleteOrderState = finder.castView(view, R.id.delete_order_state, "field 'deleteOrderState'");
    // The product image view bound here is filled by the activity's image loader once the order
    // details arrive.
    view = finder.findRequiredView(source, R.id.order_delete_product_imge, "field 'orderDeleteProductImge'");
    target.orderDeleteProductImge = finder.castView(view, R.id.order_delete_product_imge, "field 'orderDeleteProductImge'");
    view = finder.findRequiredView(source, R.id.order_delete_product_name, "field 'orderDeleteProductName'");
    target.orderDeleteProductName = finder.castView(view, R.id.order_delete_product_name, "field 'orderDeleteProductName'");
    view = finder.findRequiredView(source, R.id.delete_slected_time, "field 'deleteSlectedTime'");
    target.deleteSlectedTime = finder.castView(view, R.id.delete_slected_time, "field 'deleteSlectedTime'");
    // The activity's click handler switches on this same id to open the packing-list dialog, so a
    // change to the id affects both places.
    view = finder.findRequiredView(source, R.id.delete_look_pack_list, "field 'deleteLookPackList'");
    target.deleteLookPackList = finder.castView(view, R.id.delete_look_pack_list, "field 'deleteLookPackList'");
    view = finder.findRequiredView(source, R.id.delete_experience_price, "field 'deleteExperiencePrice'");
    target.deleteExperiencePrice = finder.castView(view, R.id.delete_experience_price, "field 'deleteExperiencePrice'");
    view = finder.findRequiredView(source, R.id.delete_experienceDate, "field 'deleteExperienceDate'");
    target.deleteExperienceDate = finder.castView(view, R.id.delete_experienceDate, "field 'deleteExperienceDate'");
    view = finder.findRequiredView(source, R.id.delete_fare, "field 'deleteFare'");
    target.deleteFare = finder.castView(view, R.id.delete_fare, "field 'deleteFare'");
    view = finder.findRequiredView(source, R.id.delete_reduce_price, "field 'deleteReducePrice'");
    target.deleteReducePrice = finder.castView(view, R.id.delete_reduce_price, "field 'deleteReducePrice'");
    view = finder.findRequiredView(source, R.id.stay_coupon_title, "field 'stayCouponTitle'");
    target.stayCouponTitle = finder.castView(view, R.id.stay_coupon_title, "field 'stayCouponTitle'");
    view = finder.findRequiredView(source, R.id.delete_procuct_price, "field 'deleteProcuctPrice'");
    target.deleteProcuctPrice = finder.castView(view, R.id.delete_procuct_price, "field 'deleteProcuctPrice'");
    view = finder.findRequiredView(source, R.id.delete_product_crdit_price, "field 'deleteProductCrditPrice'");
    target.deleteProductCrditPrice = finder.castView(view, R.id.delete_product_crdit_price, "field 'deleteProductCrditPrice'");
    view = finder.findRequiredView(source, R.id.delete_total_price_title, "field 'deleteTotalPriceTitle'");
    target.deleteTotalPriceTitle = finder.castView(view, R.id.delete_total_price_title, "field 'deleteTotalPriceTitle'");
    view = finder.findRequiredView(source, R.id.delete_total_price, "field 'deleteTotalPrice'");
    target.deleteTotalPrice = finder.castView(view, R.id.delete_total_price, "field 'deleteTotalPrice'");
    view = finder.findRequiredView(source, R.id.delete_address, "field 'deleteAddress'");
    target.deleteAddress = finder.castView(view, R.id.delete_address, "field 'deleteAddress'");
    view = finder.findRequiredView(source, R.id.delete_arrow, "field 'deleteArrow'");
    target.deleteArrow = finder.castView(view, R.id.delete_arrow, "field 'deleteArrow'");
    view = finder.findRequiredView(source, R.id.delete_getfound_name, "field 'deleteGetfoundName'");
    target.deleteGetfoundName = finder.castView(view, R.id.delete_getfound_name, "field 'deleteGetfoundName'");
    view = finder.findRequiredView(source, R.id.delete_telphone, "field 'deleteTelphone'");
    target.deleteTelphone = finder.castView(view, R.id.delete_telphone, "field 'deleteTelphone'");
    view = finder.findRequiredView(source, R.id.delete_adress_deatils, "field 'deleteAdressDeatils'");
    target.deleteAdressDeatils = finder.castView(view, R.id.delete_adress_deatils, "field 'deleteAdressDeatils'");
    view = finder.findRequiredView(source, R.id.delete_pay_find, "field 'deletePayFind'");
    target.deletePayFind = finder.castView(view, R.id.delete_pay_find, "field 'deletePayFind'");
    // This is the last lookup. Each pair of lines touches only its own field, so the order of
    // lookups has no effect on the result.
    view = finder.findRequiredView(source, R.id.delete_order_number, "field 'deleteOrderNumber'");
    target.deleteOrderNumber = finder.castView(view, R.id.delete_order_number, "field 'deleteOrderNumber'");
  }

  /**
   * Clears every field that bind set, in the same order, so the target no longer holds the views.
   * It leaves the finder and the source untouched.
   */
  @Override public void unbind(T target) {
    // Any code that reads these fields after unbind gets null, so work that writes to views must
    // not outlive the binding.
    target.centertile = null;
    target.back = null;
    target.shape = null;
    target.deleteTitleLayout = null;
    target.deleteTrackOrder = null;
    target.deleteWaitTitle = null;
    target.deleteIncloudPrice = null;
    target.deleteLayout = null;
    target.underline = null;
    target.deleteOrderState = null;
    target.orderDeleteProductImge = null;
    target.orderDeleteProductName = null;
    target.deleteSlectedTime = null;
    target.deleteLookPackList = null;
    target.deleteExperiencePrice = null;
    target.deleteExperienceDate = null;
    target.deleteFare = null;
    target.deleteReducePrice = null;
    target.stayCouponTitle = null;
    target.deleteProcuctPrice = null;
    target.deleteProductCrditPrice = null;
    target.deleteTotalPriceTitle = null;
    target.deleteTotalPrice = null;
    target.deleteAddress = null;
    target.deleteArrow = null;
    target.deleteGetfoundName = null;
    target.deleteTelphone = null;
    target.deleteAdressDeatils = null;
    target.deletePayFind = null;
    target.deleteOrderNumber = null;
  }
}
