/*
 * Binds the bound view fields of DeleteOrderActivity (or a subclass) in bind and clears the same
 * fields in unbind. For each field, bind asks the ButterKnife finder to look up a required view by
 * its resource id in the given source, then casts it to the field's declared type. The quoted
 * field name in each call is the text ButterKnife puts in its error message when a required view
 * is missing or has the wrong type. The two methods must list the same fields: bind runs when the
 * activity calls ButterKnife.bind(this), and unbind drops the references afterward.
 */
package com.velbenia.android.ui.activity.tab.order;

import android.view.View;

import butterknife.ButterKnife;

import com.velbenia.android.R;

/**
 * ButterKnife finds this binder by the activity's class name plus the $$ViewBinder suffix. The
 * type bound on T lets the code write package-visible fields of the activity directly.
 */
public class DeleteOrderActivity$$ViewBinder<T extends com.velbenia.android.ui.activity.tab.order.DeleteOrderActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // One local variable is reused for every lookup. Each value is only needed between the find
    // and the cast that follows it.
    View view;
    // Each field takes two steps. findRequiredView fails with an error if the id is absent, and
    // castView infers the target type from the field it is assigned to, so a field whose declared
    // type does not match the view in the layout fails here.
    view = finder.findRequiredView(source, R.id.centertile, "field 'centertile'");
    target.centertile = finder.castView(view, R.id.centertile, "field 'centertile'");
    // Lookups run in field declaration order. If one required view is missing, binding stops at
    // that entry and every later field stays unset.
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
    // The description string has to name the field exactly as declared, here eleteLayout, not the
    // id delete_layout. Otherwise the error text points at a field that does not exist.
    view = finder.findRequiredView(source, R.id.delete_layout, "field 'eleteLayout'");
    target.eleteLayout = finder.castView(view, R.id.delete_layout, "field 'eleteLayout'");
    view = finder.findRequiredView(source, R.id.underline, "field 'underline'");
    target.underline = finder.castView(view, R.id.underline, "field 'underline'");
    view = finder.findRequiredView(source, R.id.delete_order_state, "field 'deleteOrderState'");
    target.deleteOrderState = finder.castView(view, R.id.delete_order_state, "field 'deleteOrderState'");
    // The cast yields the ImageView type declared for orderDeleteProductImge. Most other fields
    // resolve to TextView.
    view = finder.findRequiredView(source, R.id.order_delete_product_imge, "field 'orderDeleteProductImge'");
    target.orderDeleteProductImge = finder.castView(view, R.id.order_delete_product_imge, "field 'orderDeleteProductImge'");
    view = finder.findRequiredView(source, R.id.order_delete_product_name, "field 'orderDeleteProductName'");
    target.orderDeleteProductName = finder.castView(view, R.id.order_delete_product_name, "field 'orderDeleteProductName'");
    view = finder.findRequiredView(source, R.id.delete_slected_time, "field 'deleteSlectedTime'");
    target.deleteSlectedTime = finder.castView(view, R.id.delete_slected_time, "field 'deleteSlectedTime'");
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
    // delete_address and delete_arrow are bound as ImageView. A layout that gives either id to a
    // text view fails the cast.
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
    // The last required lookup. After it succeeds, every field declared in the activity is
    // non-null.
    view = finder.findRequiredView(source, R.id.delete_order_number, "field 'deleteOrderNumber'");
    target.deleteOrderNumber = finder.castView(view, R.id.delete_order_number, "field 'deleteOrderNumber'");
  }

  /**
   * Unbind sets each field to null so the activity no longer references its views. A field added
   * to bind needs a matching line here, or it keeps its view after unbinding.
   */
  @Override
  public void unbind(T target) {
    target.centertile = null;
    target.back = null;
    target.shape = null;
    target.deleteTitleLayout = null;
    target.deleteTrackOrder = null;
    target.deleteWaitTitle = null;
    target.deleteIncloudPrice = null;
    target.eleteLayout = null;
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
