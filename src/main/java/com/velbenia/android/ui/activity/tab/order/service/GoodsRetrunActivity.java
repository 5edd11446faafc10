/*
 * Screen for booking a courier pickup to return a rented item, and for cancelling that booking.
 * initialize reads the order data from the Intent, fills the product views and calls requestData,
 * which asks the server for the order's reservation state. The reply then shows either the booking
 * layout or the booked layout, or opens BespeakSentGoodsSuccessActivity when the reservation is
 * confirmed. The user picks a time through TimeSelector and an address through AddressActivity,
 * whose reply arrives in onActivityResult; sentData checks both before saving, and cancleBespeak
 * sends the reservationId kept from earlier replies. Which of the two layouts is visible decides
 * whether each button acts.
 */
package com.velbenia.android.ui.activity.tab.order.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velbenia.android.R;
import com.velbenia.android.base.BaseActivity;
import com.velbenia.android.http.OnLoadDataListener;
import com.velbenia.android.http.model.HttpRequestUtils;
import com.velbenia.android.http.model.HttpServiceUtils;
import com.velbenia.android.ui.activity.tab4.AddressActivity;
import com.velbenia.android.ui.dialog.CancleOrderDialog;
import com.velbenia.android.ui.view.piketime.TimeSelector;
import com.velbenia.android.utils.DataUtil;
import com.velbenia.android.utils.DateTimeUtil;
import com.velbenia.android.utils.PromptDialogUtil;
import com.velbenia.android.utils.SharePreferenceUtil;
import com.velbenia.android.utils.glide.GlideImgManager;
import com.velbenia.android.widget.ScaleImageView;

import java.io.IOException;

public class GoodsRetrunActivity extends BaseActivity{
	private ScaleImageView retrunImge;
	private TextView addressTxt,addressTxt2;
	private TextView retrunName;
	private TextView retrunPacklist;
	private TextView retrunDepositAmount;
	private TextView switchTime;
	private TextView orderNumbers;
	private TextView orderDuringTimes;
	private TextView bespeakTxt,bespeakTxt2;
	private LinearLayout laterDespeakLayout,beforeDespeakLayout;
	/**
	 * Request code used to start AddressActivity; onActivityResult only handles replies that carry
	 * it.
	 */
	private static final int REQUEST_ADDRESS = 0;
	
	private SharePreferenceUtil sp;
	/**
	 * Read in initialize and sent in the body of every request this screen makes.
	 */
	private String token = "";
	private DateTimeUtil timeUtil;
	private TimeSelector timeSelector;

	private String orderNumber = "";
	private String imageSrc = "";
	private String productName = "";
	private String productList = "";
	private String depositAmount = "";
	
	private String backAddress = "";
	private String expressCompany = "";
	private String expressName = "";
	private String expressPhone = "";
	private String reservationName = "";
	private String reservationPhone = "";
	/**
	 * Filled only by sentData from the chosen time text; requestData forwards whatever value it
	 * holds at that moment.
	 */
	private String selecteTimes = "";
	/**
	 * addressStr, sentName and sentPhone stay empty until an address comes back in
	 * onActivityResult, and sentData refuses to submit while any of them is empty.
	 */
	private String addressStr = "";
	/**
	 * Set from the reservation check or from the save reply, and read by cancleBespeak.
	 */
	private String reservationId = "";
	private String sentName = "";
	private String sentPhone = "";
	/**
	 * Rental length in days from the Intent extra "time", or -1 when the extra is absent;
	 * requestData multiplies it by one day to get the end of the period.
	 */
	private int time = -1;
	private DataUtil dataUtil;
	private PromptDialogUtil promptDialogUtil;
	@Override
	public int getLayoutId() {
		return R.layout.ac_goods_retrun;
	}
	@Override
	public void initViews() {
		retrunImge = (ScaleImageView) findViewById(R.id.retrun_imge);
		addressTxt = (TextView) findViewById(R.id.address_txt);
		addressTxt2 = (TextView) findViewById(R.id.address_txt2);
		retrunName = (TextView) findViewById(R.id.retrun_name);
		retrunPacklist = (TextView) findViewById(R.id.retrun_packlist);
		retrunDepositAmount = (TextView) findViewById(R.id.retrun_depositAmount);
		switchTime = (TextView) findViewById(R.id.switch_time);
		orderNumbers = (TextView) findViewById(R.id.order_numbers);
		orderDuringTimes = (TextView) findViewById(R.id.order_during_times);
		laterDespeakLayout = (LinearLayout) findViewById(R.id.later_despeak_layout);
		beforeDespeakLayout = (LinearLayout) findViewById(R.id.before_despeak_layout);
		bespeakTxt = (TextView) findViewById(R.id.bespeak_txt);
		bespeakTxt2 = (TextView) findViewById(R.id.bespeak_txt2);
		
	}
	@Override
	public void initialize(Bundle savedInstanceState) throws IOException {
		// Must be read before requestData runs, because the check request carries it.
		token = SharePreferenceUtil.getToken(mActivity);
		orderNumber = getIntent().getStringExtra("orderNumber");
		imageSrc = getIntent().getStringExtra("imageSrc");
		time = getIntent().getIntExtra("time", -1);
		productName = getIntent().getStringExtra("productName");
		productList = getIntent().getStringExtra("productList");
		depositAmount = getIntent().getStringExtra("depositAmount");
		
		GlideImgManager.glideLoader(mActivity, imageSrc, R.mipmap.deault_deatils3 ,
				   R.mipmap.deault_deatils3 , retrunImge);
		retrunName.setText(productName);
		retrunPacklist.setText(DataUtil.listToString(DataUtil.stringToList(productList), 0));
		retrunDepositAmount.setText("预授押金:\t￥"+depositAmount);
		// Runs after the Intent fields are read, because the request uses orderNumber and its
		// reply handler uses time.
		requestData();
	}
	//获取预约信息
	private void requestData() {
		JSONObject parmsJson = new JSONObject();
		parmsJson.put("token", token);
		parmsJson.put("order_number", orderNumber);

		HttpRequestUtils utils = new HttpServiceUtils();
		utils.loadingDataPost(mActivity, "https://api.rental.example/iOS/1.0/order/reservation/check", parmsJson,
				new OnLoadDataListener() {
					@Override
					public void onLoadCallBack(boolean flag, String result) {
						if (flag) {
							Log.e("ORDER_BESPEAK_BACK", result);
							if (!TextUtils.isEmpty(result)) {
								JSONObject json = JSONObject.parseObject(result);
								JSONObject detailsJson = json.getJSONObject("details");
								String receiptAddress = detailsJson.getString("receiptAddress");
								// An empty acceptTime leaves the period line unchanged. Otherwise
								// the end is acceptTime plus time days: for time = 7, that is 7 ×
								// 86,400,000 = 604,800,000 ms later.
								if (!detailsJson.getString("acceptTime").equals("")) {
									long acceptTime = detailsJson.getLongValue("acceptTime");
									// These are long values (3,600,000 and 86,400,000 ms), so
									// time*oneDateTime is computed in long arithmetic and does not
									// overflow int.
									long onehour = 60*60*1000,oneDateTime = 24*onehour;
									orderDuringTimes.setText("体验周期:\t"+DateTimeUtil.getStringDate2(DateTimeUtil.timet(String.valueOf(acceptTime)))+
											"至"+DateTimeUtil.getStringDate2(DateTimeUtil.timet((String.valueOf(time*oneDateTime+acceptTime)))));
								}
								
								addressTxt2.setText(receiptAddress);
								orderNumbers.setText("订单编号:\t"+orderNumber);
								
								// The server sends an empty string for "reservation" when nothing
								// is booked, and an object otherwise.
								if(detailsJson.get("reservation").equals("")){
									beforeDespeakLayout.setVisibility(View.VISIBLE);
									laterDespeakLayout.setVisibility(View.GONE);
									bespeakTxt.setText("预约取件");
								}else {
									beforeDespeakLayout.setVisibility(View.GONE);
									laterDespeakLayout.setVisibility(View.VISIBLE);
									JSONObject reservationJson = detailsJson.getJSONObject("reservation");
									backAddress = reservationJson.getString("backAddress");
									reservationName = reservationJson.getString("reservationName");
									reservationPhone = reservationJson.getString("reservationPhone");
									reservationId = reservationJson.getString("reservationId");
									
									//判断预约的状态,如果已经预约成功,跳转预约成功界面，未预约成功则显示取消预约按钮
									if(reservationJson.getString("reservationSuccess").equals("N")){
										if(laterDespeakLayout.getVisibility() == View.VISIBLE){
											bespeakTxt2.setText("取消预约");
										}
									}else if (reservationJson.getString("reservationSuccess").equals("Y")) {
										Bundle bd = new Bundle();
										bd.putString("json", reservationJson.toString());
										bd.putString("sentGoodsTimes", selecteTimes);
										bd.putString("orderNumber", orderNumber);
										bd.putString("expressCompany", expressCompany);
										bd.putString("expressName", expressName);
										bd.putString("expressPhone", expressPhone);
										goActivity(BespeakSentGoodsSuccessActivity.class, bd);
									}
								}
							}

						} else {
							Log.e("ORDER_BESPEAK_BACK", result);
						}

					}

					@Override
					public void onError(String errorStr) {
						Log.e("ORDER_BESPEAK_BACK", errorStr);
					}
				}, false);
	}
	@Override
	public void initWindows() {
	}
	@Override
	public void responseOnclick(View v) {
		super.responseOnclick(v);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.switch_time:
			// The earliest pickup is two hours from now (7,200,000 ms).
			long nowTimes = System.currentTimeMillis();
			long futureTimes = nowTimes+(2*60*60*1000);
			// If nextDateLong lies at least 15 hours (54,000,000 ms) after that earliest time, the
			// selector starts from now plus two hours in mode 0; otherwise it starts from
			// nextDateTimes in mode 1. For example, a gap of 16 hours (57,600,000 ms) takes the
			// first branch. Both branches limit picks to 9:00–18:00 each day.
			if((DateTimeUtil.nextDateLong() - futureTimes) >= (15*60*60*1000)){
				timeSelector = new TimeSelector(mActivity, new TimeSelector.ResultHandler() {
					@Override
					public void handle(String time) {
						switchTime.setText(time);
					}
				}, DateTimeUtil.getStringDate3(DateTimeUtil.timet(String.valueOf(futureTimes))), "2022-12-31 18:00", "9:00", "18:00", 0);
			}else {
				timeSelector = new TimeSelector(mActivity, new TimeSelector.ResultHandler() {
					@Override
					public void handle(String time) {
						switchTime.setText(time);
					}
				}, DateTimeUtil.nextDateTimes(), "2022-12-31 18:00", "9:00", "18:00", 1);
			}
			// Shows year, month, day, hour and minute columns; the picked string lands in
			// switchTime through the handler.
			timeSelector.setMode(TimeSelector.MODE.YMDHM);
			timeSelector.show();
			break;
		case R.id.choose_address_layout:
			Bundle bd = new Bundle();
			// The extra code = 1 goes to AddressActivity. Its reply comes back through
			// onActivityResult under REQUEST_ADDRESS.
			bd.putInt("code", 1);
			Intent intent = new Intent();
			intent.putExtras(bd);
			intent.setClass(mActivity, AddressActivity.class);
			startActivityForResult(intent, REQUEST_ADDRESS);
			break;
		case R.id.bespeak_txt://提交预约时间和地址
			// Submitting works only while the booking layout shows, that is, while the server
			// reported no reservation.
			if (beforeDespeakLayout.getVisibility() == View.VISIBLE) {
				sentData();
			}
			break;
		case R.id.bespeak_txt2://取消预约
			// Cancelling works only in the booked state, and cancleBespeak runs only after the
			// user confirms in the dialog.
			if (laterDespeakLayout.getVisibility() == View.VISIBLE) {
				CancleOrderDialog orderDialog = new CancleOrderDialog((Activity) mContext);
				orderDialog.showDialog("取消预约订单", "确认将其取消预约？");
				orderDialog.setOnPositiveClickListener(new CancleOrderDialog.OnPositiveClickListener() {
					@Override
					public void onPositiveClick() {
						cancleBespeak();
					}

					@Override
					public void onCancleClick() {

					}
				});
			}
			break;
		default:
			break;
		}

	}
	/**
	 * 第一次预约取件时向后台 发送数据
	 */
	private void sentData() {
		// Text that the TimeSelector handler wrote into switchTime, trimmed.
		selecteTimes = switchTime.getText().toString().trim();
		// The checks run in order (time, address, name, phone); the first one that fails shows a
		// toast and no request is sent. The fixed prompt text and an empty string both count as no
		// time chosen.
		if (TextUtils.equals(selecteTimes, "选择上门取件时间")||TextUtils.equals(selecteTimes, "")) {
			toast("亲,您的还没有选择取件时间");
		}else if(TextUtils.isEmpty(addressStr)){
			toast("亲,您的寄件地址还没有填写");
		}else if(TextUtils.isEmpty(sentName)){
			toast("亲,您的寄件信息还没有填写");
		}else if(TextUtils.isEmpty(sentPhone)){
			toast("亲,您的寄件信息还没有填写");
		}else {
			JSONObject parmsJson = new JSONObject();
			parmsJson.put("token", token);
			parmsJson.put("order_number", orderNumber);
			parmsJson.put("name", sentName);
			parmsJson.put("date_time", selecteTimes);
			parmsJson.put("phone", sentPhone);
			parmsJson.put("address", addressStr);

			HttpRequestUtils utils = new HttpServiceUtils();
			utils.loadingDataPost(mActivity, "https://api.rental.example/iOS/1.0/order/reservation/save", parmsJson,
					new OnLoadDataListener() {
						@Override
						public void onLoadCallBack(boolean flag, String result) {
							if (flag) {
								Log.e("ORDER_RETRUN_GOODS", result);
								// On success the screen moves to the booked layout without
								// reloading. It keeps the new reservationId so that cancelling can
								// refer to it.
								beforeDespeakLayout.setVisibility(View.GONE);
								laterDespeakLayout.setVisibility(View.VISIBLE);
								JSONObject json = JSONObject.parseObject(result);
								JSONObject detailsJson = json.getJSONObject("details");
								reservationId = detailsJson.getString("reservationId");
							} else {
								Log.e("ORDER_RETRUN_GOODS", result);
							}

						}

						@Override
						public void onError(String errorStr) {
							Log.e("ORDER_RETRUN_GOODS", errorStr);
						}
					}, false);
		}
	}
	/**
	 * 取消预约订单
	 **/
	private void cancleBespeak() {
		// reservationId comes from requestData or sentData; if neither has supplied one, it is
		// still the empty default.
		JSONObject parmsJson = new JSONObject();
		parmsJson.put("token", token);
		parmsJson.put("reservationId", reservationId);

		HttpRequestUtils utils = new HttpServiceUtils();
		utils.loadingDataPost(mActivity, "https://api.rental.example/iOS/1.0/order/reservation/cancel", parmsJson,
				new OnLoadDataListener() {
					@Override
					public void onLoadCallBack(boolean flag, String result) {
						if (flag) {
							Log.e("CANCLE_BESPEAK", result);
							// Any reply with flag true switches the screen back to the booking
							// layout, but the success dialog appears only when head.message equals
							// "success".
							beforeDespeakLayout.setVisibility(View.VISIBLE);
							laterDespeakLayout.setVisibility(View.GONE);
							JSONObject json = JSONObject.parseObject(result);
							String head = json.getJSONObject("head").getString("message");
							if (TextUtils.equals(head, "success")) {
								PromptDialogUtil.successDialog(mActivity,"成功取消预约");
							}
						} else {
							Log.e("CANCLE_BESPEAK", result);
						}

					}

					@Override
					public void onError(String errorStr) {
						Log.e("CANCLE_BESPEAK", errorStr);
					}
				}, false);
	}
	/**
	 * 选择当前页面回填选择地址
	 **/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a confirmed reply from AddressActivity is used; a cancelled pick keeps the previous
		// address.
		if (requestCode==REQUEST_ADDRESS && resultCode==RESULT_OK) {
			JSONObject json = JSONObject.parseObject(data.getStringExtra("json"));
			// The parts are joined with no separator: province "A", city "B", area "C" and address
			// "D" give "ABCD".
			addressStr = json.getString("province") + json.getString("city")+ json.getString("area") + json.getString("address");
			sentName = json.getString("name");
			sentPhone = json.getString("phone");
			// Name and phone go on the first line and the joined address on the second.
			addressTxt.setText(sentName + "," + sentPhone + "\n" + addressStr);
		}
	}

}
