/*
 * Lets the user pick a rental date range for one product and hands it back to the calling screen.
 * initView reads the product and any range already chosen from the intent, then sends two requests
 * that are not ordered against each other: one for tiered daily prices and one for the selectable
 * dates. The second request builds DatePickerAdapter over a 12-month calendar and listens for
 * range changes. Both that listener and the price callback work out the inclusive day count, pick
 * a price tier and write the shared fields total and averagePrice. The save or close handler packs
 * those fields, together with startTime and endTime, into the result intent. When productState is
 * 2, save instead opens a dialog that collects a phone number for an arrival reminder, and every
 * resume rechecks the stored login token.
 */
package com.velbenia.android.ui.activity.tab;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.LocationClient;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.velbenia.android.Bean.PriceBeans;
import com.velbenia.android.MyApplication;
import com.velbenia.android.R;
import com.velbenia.android.adapter.Tab.DatePickerAdapter;
import com.velbenia.android.base.BaseActivity;
import com.velbenia.android.entity.CalendarDay;
import com.velbenia.android.net.HttpCallback;
import com.velbenia.android.http.client.HttpClient;
import com.velbenia.android.ui.view.piketime.utils.TextUtil;
import com.velbenia.android.utils.DateUtils;
import com.velbenia.android.utils.SharePreferenceUtil;
import com.umeng.analytics.dplus.UMADplus;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SwitchActivity extends BaseActivity {
    private TextView hintView;
    private TextView startTimesview;

    private TextView proceedview;
    private TextView priceview;
    private TextView selfPriceview;

    /**
     * A value of 0 in either field means that end of the range is not selected. The price display,
     * the range callback and the close handler all test for it.
     */
    private long startTime = 0L;
    private long endTime = 0L;
    /**
     * Read from the "position" extra and passed back unchanged in the sticky booking or cart
     * event.
     */
    private int position;
    /**
     * Price tiers from the price response, null until that response arrives. Each tier's date
     * string is parsed as a whole day count and compared with the rental length.
     */
    private List<PriceBeans.ResultBean.PriceBean> priceList;

    /**
     * Per-day price picked by the latest tier lookup. It is reset to empty when each lookup starts
     * and returned as "priceMean".
     */
    private String averagePrice;
    /**
     * Minimum rental length as a decimal string from the "minDay" extra, parsed again at each
     * check.
     */
    private String minDays;
    private String firstPriceDate;

    private String productName;

    /**
     * From the "num" extra. Zero makes save post a BookingEvent; any other value makes it post a
     * CartItemRemoveEvent.
     */
    private int quantity;

    private LocationClient locationClient;
    //定位权限要求
    private String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * Overwritten from the "code" extra. Zero picks result code 122; any other value picks 123 and
     * adds a "slectedDate" extra.
     */
    private int requestCode = 0;
    //地址省一级
    private String province = "";
    /**
     * Month-day texts for the day before startTime and for endTime, rebuilt by each price display.
     */
    private String starttimes;
    private String endtimes;

    @Override
    public int getLayoutId() {
        return R.layout.ac_switch_time;
    }

    @Override
    public void initView() {
        //授予应用定位权限
        if(ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)!= PackageManager.PERMISSION_GRANTED){
            // The permission request is asynchronous, and initView carries on at once whatever the
            // answer is.
            ActivityCompat.requestPermissions(this, permissions,1);
        }

        // Read once here and reused by checkLogin on each resume and by submitRemind.
        token = SharePreferenceUtil.getToken(MyApplication.getContext());

        // A productState of 2 switches the save button into the reminder flow set up further down.
        productState = getIntent().getIntExtra("productState", 0);
        requestCode = getIntent().getIntExtra("code", 0);
        typeId = getIntent().getStringExtra("type_id");
        productId = getIntent().getStringExtra("product_id");
        productName = getIntent().getStringExtra("name");
        minDays = getIntent().getStringExtra("minDay");
        province = getIntent().getStringExtra("province");
        // A caller may pass a range already chosen, in milliseconds. If either value is 0, the
        // screen stays in its no-selection state.
        startTime = getIntent().getLongExtra("start", 0);
        endTime = getIntent().getLongExtra("end", 0);
        position = getIntent().getIntExtra("position", 0);
        quantity = getIntent().getIntExtra("num", 0);
        startTimesview = (TextView) findViewById(R.id.start_times);
        eTwitleview = (TextView) findViewById(R.id.end_times);
        qingchuview = (TextView) findViewById(R.id.qingchu);
        sTwitleview = (TextView) findViewById(R.id.start_title);
        endTwitleview = (TextView) findViewById(R.id.end_title);

        hintView = (TextView) findViewById(R.id.tv_in);

        priceview = (TextView) findViewById(R.id.price_data);
        proceedview = (TextView) findViewById(R.id.price_mean);
        selfPriceview = (TextView) findViewById(R.id.price_self);
        // Clearing posts a sticky ClearEvent for other screens, drops the adapter's selection and
        // swaps the price views back to the hint. startTime and endTime are reset to 0.
        qingchuview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClearEvent event = new ClearEvent();
                EventBus.getDefault().postSticky(event);
                if (adapter != null) {
                    adapter.clearSelection();
                }
                // After the reset, save and close see an empty range, so save computes a day count
                // of 1.
                startTime = 0L;
                endTime = 0L;
                hintView.setVisibility(View.VISIBLE);
                priceview.setVisibility(View.GONE);
                proceedview.setVisibility(View.GONE);
                selfPriceview.setVisibility(View.GONE);

            }
        });
        // Records an analytics event tagged with the product name before any request is sent.
        HashMap<String, Object> map = new HashMap<>();
        map.put("name",productName);
        UMADplus.track(mContext, "optionLease",map);
        // startTime and endTime are read from the intent before this call, so the asynchronous
        // price callback can show a total for a range the caller handed in.
        loadPrices();

        // Shows the handed-in range in the header, with the same colouring and formatting the
        // range callback applies later.
        if(startTime != 0 && endTime != 0){
            startTimesview.setTextColor(getResources().getColor(R.color.white));
            eTwitleview.setTextColor(getResources().getColor(R.color.white));
            sTwitleview.setTextColor(getResources().getColor(R.color.white));
            endTwitleview.setTextColor(getResources().getColor(R.color.white));
            startTimesview.setText(DateUtils.toDisplayText(DateUtils.formatTimestamp(String.valueOf(startTime))));
            eTwitleview.setText(DateUtils.toDisplayText(DateUtils.formatTimestamp(String.valueOf(endTime))));
        }

        save = (TextView) findViewById(R.id.save);
        // responseOnclick compares the button label set here to decide between the reminder dialog
        // and returning the range.
        if(productState ==2){
            save.setText("到货提醒");
            save.setBackgroundColor(mActivity.getResources().getColor(R.color.yellow));
            save.setTextColor(mActivity.getResources().getColor(R.color.white));
        }else {
            save.setText("确认租期");
        }
        // The callback of this request creates the adapter and the range listener, so the list is
        // empty until it answers.
        loadOptionalDates();
    }


    /**
     * Fetches the price tiers for productId. If a full range is already set, it fills the price
     * views using the same day count and tier lookup as the range callback.
     */
    private void loadPrices() {
        JSONObject obj = new JSONObject();
        obj.put("product_id", productId);
        HttpClient client = new HttpClient();
        client.request(this.mActivity,
                "https://api.lease-app.example/iOS/1.5.1/product/price", obj, new HttpCallback() {
                    @Override
                    public void onResult(boolean isOk, String response) {
                        // Only a non-null body is parsed and isOk is not read. An empty tier list
                        // leaves every view as it was.
                        if (response != null) {
                            PriceBeans bean =  JSON.parseObject(response,PriceBeans.class);
                            PriceBeans.ResultBean result = bean.getResult();
                            priceList = result.getPrice();
                            if (priceList.size() != 0){
                                firstPriceDate = priceList.get(0).getDate();
                                // With both ends set, the three price views replace the hint; the
                                // else branch further down does the reverse.
                                if(startTime != 0 && endTime != 0) {
                                    priceview.setVisibility(View.VISIBLE);
                                    proceedview.setVisibility(View.VISIBLE);
                                    selfPriceview.setVisibility(View.VISIBLE);
                                    hintView.setVisibility(View.GONE);
                                    averagePrice = "";
                                    // The received date is one day before startTime, while the
                                    // return date is endTime itself. A startTime of 3 May and an
                                    // endTime of 9 May give 05月02日 and 05月09日.
                                    java.util.Date startdate = new Date(startTime - 1 *24*3600*1000);
                                    SimpleDateFormat sdf02 = new SimpleDateFormat("MM月dd日");
                                     starttimes = sdf02.format(startdate);
                                    System.out.println(starttimes);
                                    java.util.Date enddate = new Date(endTime);
                                    SimpleDateFormat sdf03 = new SimpleDateFormat("MM月dd日");
                                     endtimes= sdf03.format(enddate);
                                    String start = starttimes;
                                    // Only the month's leading zero is dropped: 05月02日 becomes
                                    // 5月02日, while 10月02日 stays as it is.
                                    if(starttimes.substring(0,1).equals("0")){
                                        start = starttimes.substring(1,starttimes.length());
                                    }else {
                                        start = starttimes;
                                    }

                                    String end;
                                    if(endtimes.substring(0,1).equals("0")){
                                        end = endtimes.substring(1, endtimes.length());
                                    }else {
                                        end = endtimes;
                                    }
                                    selfPriceview.setText(start+"收到～"+end+"寄回");
                                    // Inclusive count of whole days using integer division. A
                                    // start at midnight on 1 May and an end at midnight on 3 May
                                    // give 2 + 1 = 3 days.
                                    int  days = (int) ((endTime - startTime) / (24 *3600*1000)+1);
                                    // Tiers are scanned in list order, and each pass tests three
                                    // cases: an exact day-count match, a count at or past the last
                                    // tier, or a count at or below the first tier. With tiers 1, 3
                                    // and 7, a count of 5 days matches none of them, so the loop
                                    // ends with averagePrice empty and the price texts unchanged.
                                    for (PriceBeans.ResultBean.PriceBean bean1: priceList){
                                        int i = Integer.parseInt(bean1.getDate());
                                        if (days == i){
                                            averagePrice = bean1.getPrice();
                                            // The total is the per-day price times the day count,
                                            // kept to two decimals. A price of 12.5 over 3 days
                                            // gives 37.50.
                                            float totalPrice = Float.parseFloat(averagePrice)*days;
                                            DecimalFormat df = new DecimalFormat("#0.00");
                                            total = df.format(totalPrice);
                                            priceview.setText("¥ " + total + " "+"租期" + days + "天");
                                            proceedview.setText("平均 ¥" + averagePrice+"/天");
                                            break;
                                        }else if (Integer.parseInt(priceList.get(priceList.size()-1).getDate())<=days){
                                            priceview.setText("¥ " + total + " "+"租期" + days + "天");
                                            averagePrice = priceList.get(priceList.size()-1).getPrice();
                                            float totalPrice = Float.parseFloat(averagePrice)*days;
                                            DecimalFormat df = new DecimalFormat("#0.00");
                                            total = df.format(totalPrice);
                                            priceview.setText("¥ " + total + " "+"租期" + days + "天");
                                            proceedview.setText("平均 ¥" + averagePrice+"/天");
                                            break;
                                        }else if(Integer.parseInt( priceList.get(0).getDate())>=days){
                                            averagePrice = bean1.getPrice();
                                            averagePrice = priceList.get(0).getPrice();
                                            float totalPrice = Float.parseFloat(averagePrice)*days;
                                            DecimalFormat df = new DecimalFormat("#0.00");
                                            total = df.format(totalPrice);
                                            priceview.setText("¥ " + total + " "+"租期" + days + "天");
                                            proceedview.setText("平均 ¥" + averagePrice+"/天");
                                            break;
                                        }
                                    }

                                }else {
                                    // A range missing either end puts the hint back in place of
                                    // the three price views.
                                    hintView.setVisibility(View.VISIBLE);
                                    selfPriceview.setVisibility(View.GONE);
                                    priceview.setVisibility(View.GONE);
                                    proceedview.setVisibility(View.GONE);
                                }
                            }

                        }
                    }

                    @Override
                    public void onFailure(String error) {
                    }
                },false);
    }
    /**
     * Formatted total from the latest tier lookup. It is null until a lookup runs, and its current
     * value is returned as "total".
     */
    private String total;
    private ListView listView;
    private int currentMonth = 0;
    private int lastDay;
    private TextView  save;
    private String state1 = "";
    private String state2 = "";
    /**
     * Created in the optional-date callback, so it is null until then. The clear handler checks
     * for that.
     */
    private DatePickerAdapter adapter;
    private TextView eTwitleview;
    private TextView qingchuview;
    private TextView sTwitleview;
    private TextView endTwitleview;
    private final int FLAG = 0001;
    private String typeId = "";
    private String productId = "";
    private SharePreferenceUtil utils;
    private String token;
    private int productState;
    /**
     * Loads the selectable dates for productId and builds the month list from them. It then wires
     * the adapter's range callback, which is the only place a range picked on this screen reaches
     * startTime and endTime.
     */
    private void loadOptionalDates() {
        JSONObject obj = new JSONObject();
        obj.put("product_id", productId);
        HttpClient client = new HttpClient();
        client.request(MyApplication.getContext(),
                "https://api.lease-app.example/iOS/1.5.1/order/optional/date", obj, new HttpCallback() {
                    @Override
                    public void onResult(boolean isOk, String response) {
                        // The body is logged before isOk is checked.
                        Log.e("SWITCH_TIME", response);
                        if (isOk) {
                            JSONObject json = JSONObject.parseObject(response);
                            JSONObject details = json.getJSONObject("details");
                            JSONArray optionalDates = details.getJSONArray("optionalDate");

                            // currentMonth comes from DateUtils as a number. monthIndexes holds it
                            // together with one month before and two after, four consecutive
                            // values handed to the adapter.
                            currentMonth = Integer.parseInt(DateUtils.getCurrentMonth());
                            listView = (ListView) findViewById(R.id.listview);

                            // The adapter receives the raw optionalDate array along with the
                            // product id, the product state and the province from the intent.
                            adapter = new DatePickerAdapter(SwitchActivity.this, optionalDates, productId, productState,province);
                            listView.setAdapter(adapter);

                            monthIndexes = new ArrayList<>();
                            monthIndexes.add(currentMonth - 1);
                            monthIndexes.add(currentMonth);
                            monthIndexes.add(currentMonth + 1);
                            monthIndexes.add(currentMonth + 2);

                            // The 12 month entries are built only after the adapter exists. They
                            // are handed over with the current range, so a range from the intent
                            // shows as already selected.
                            mCalendarItems = buildCalendar();
                            adapter.setData(mCalendarItems, monthIndexes, currentMonth, startTime, endTime);
                            LayoutInflater lif = LayoutInflater.from(MyApplication.getContext());
                            View footer = lif.inflate(R.layout.item_footer, null);
                            listView.addFooterView(footer);
                            // The adapter reports each change of selection here. The activity
                            // passes the range straight back through setRange, stores it, and
                            // redraws the header and price views.
                            adapter.setOnRangeChangeListener(new DatePickerAdapter.OnRangeChangeListener() {
                                @Override
                                public void onRangeChange(long startMillis, long endMillis, long startIndexMonth, long endIndexMonth) {
                                    startTimesview.setTextColor(getResources().getColor(R.color.white));
                                    eTwitleview.setTextColor(getResources().getColor(R.color.white));
                                    sTwitleview.setTextColor(getResources().getColor(R.color.white));
                                    endTwitleview.setTextColor(getResources().getColor(R.color.white));
                                    startTimesview.setText(DateUtils.toDisplayText(DateUtils.formatTimestamp(String.valueOf(startMillis))));
                                    eTwitleview.setText(DateUtils.toDisplayText(DateUtils.formatTimestamp(String.valueOf(endMillis))));
                                   adapter.setRange(startMillis,endMillis,startIndexMonth,endIndexMonth);
                                    startTime = startMillis;
                                    endTime = endMillis;
                                    // If either end is 0 the selection is incomplete, so the hint
                                    // replaces the price views.
                                    if (startTime == 0 ||endTime ==0){
                                        hintView.setVisibility(View.VISIBLE);
                                        priceview.setVisibility(View.GONE);
                                        proceedview.setVisibility(View.GONE);
                                        selfPriceview.setVisibility(View.GONE);
                                    }else {
                                        priceview.setVisibility(View.VISIBLE);
                                        proceedview.setVisibility(View.VISIBLE);
                                        selfPriceview.setVisibility(View.VISIBLE);
                                        hintView.setVisibility(View.GONE);

                                        averagePrice = "";
                                        // Same one-day shift for the received date and the same
                                        // leading-zero stripping as in loadPrices.
                                        java.util.Date startdate = new Date(startTime - 1 *24*3600*1000);
                                        SimpleDateFormat sdf02 = new SimpleDateFormat("MM月dd日");
                                         starttimes = sdf02.format(startdate);
                                        System.out.println(starttimes);
                                        java.util.Date enddate = new Date(endTime);
                                        SimpleDateFormat sdf03 = new SimpleDateFormat("MM月dd日");
                                         endtimes= sdf03.format(enddate);
                                        String start = starttimes;
                                        if(starttimes.substring(0,1).equals("0")){
                                            start = starttimes.substring(1,starttimes.length());
                                        }else {
                                            start = starttimes;
                                        }
                                        String end;
                                        if(endtimes.substring(0,1).equals("0")){
                                            end = endtimes.substring(1, endtimes.length());
                                        }else {
                                            end = endtimes;
                                        }
                                        selfPriceview.setText(start+"收到～"+end+"寄回");
                                        // Same inclusive day count and tier lookup as in
                                        // loadPrices. It reads priceList, and the lookup is
                                        // skipped while the price response has not arrived.
                                        int  days = (int) ((endTime - startTime) / (24 *3600*1000)+1);
                                        if (priceList == null) {
                                            return;
                                        }
                                        for (PriceBeans.ResultBean.PriceBean bean1: priceList){
                                            int i = Integer.parseInt(bean1.getDate());
                                            if (days == i){
                                                averagePrice = bean1.getPrice();
                                                float totalPrice = Float.parseFloat(averagePrice)*days;
                                                DecimalFormat df = new DecimalFormat("#0.00");
                                                total = df.format(totalPrice);
                                                priceview.setText("¥" + total + " "+"租期" + days + "天");
                                                proceedview.setText("平均 ¥" + averagePrice+"/天");
                                                break;
                                            }else if (Integer.parseInt(priceList.get(priceList.size()-1).getDate())<=days){
                                                priceview.setText("¥ " + total + " "+"租期" + days + "天");
                                                averagePrice = priceList.get(priceList.size()-1).getPrice();
                                                float totalPrice = Float.parseFloat(averagePrice)*days;
                                                DecimalFormat df = new DecimalFormat("#0.00");
                                                total = df.format(totalPrice);
                                                priceview.setText("¥ " + total + " "+"租期" + days + "天");
                                                proceedview.setText("平均 ¥" + averagePrice+"/天");
                                                break;
                                            }else if(Integer.parseInt( priceList.get(0).getDate())>=days){
                                                averagePrice = bean1.getPrice();
                                                averagePrice = priceList.get(0).getPrice();
                                                float totalPrice = Float.parseFloat(averagePrice)*days;
                                                DecimalFormat df = new DecimalFormat("#0.00");
                                                total = df.format(totalPrice);
                                                priceview.setText("¥ " + total + " "+"租期" + days + "天");
                                                proceedview.setText("平均 ¥" + averagePrice+"/天");
                                                break;
                                            }
                                        }


                                    }
                                }
                            });

                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        Log.e("SWITCH_TIME", error);
                    }
                },false);
    }

    @Override
    public void onPrepare(Bundle savedInstanceState) throws IOException {

    }

    @Override
    public void onPreInit() {
    }

    /**
     * Reused by buildCalendar for the entry it is filling; each loop pass assigns a new
     * CalendarDay.
     */
    private CalendarDay dayBar;
    /**
     * Four consecutive month values around currentMonth, rebuilt each time the optional-date
     * response arrives.
     */
    private ArrayList<Integer> monthIndexes;
    private int lastWeek = 0;

    /**
     * Builds 12 entries, one per Calendar month constant 0–11, with the day count and the weekday
     * of the first day (1 = Sunday, as in Calendar) of the month as the calendar shows it: months
     * before the current one are those of next year, which follow December in the list.
     */
    private List<CalendarDay> buildCalendar() {
        List<CalendarDay> calendarItems = new ArrayList<>();
        Calendar today = Calendar.getInstance();
        //12个月，每个月生成一个CalendarDay
        for (int m = 0; m < 12; m++) {
            dayBar = new CalendarDay();
            //设置月份
            dayBar.setMonth(m);
            Calendar first = Calendar.getInstance();
            // In May (month 4), m = 2 for March is dated next year, so its day count and weekday
            // are those of next March. Months from May onwards use this year.
            first.set(today.get(Calendar.YEAR) + (m < today.get(Calendar.MONTH) ? 1 : 0), m, 1);
            //设置天数
            dayBar.setDayCount(getDaysInMonth(m, first.get(Calendar.YEAR)));
            dayBar.setFirstWeekday(first.get(Calendar.DAY_OF_WEEK));
            // The last weekday is that of the next month's first day: (first + days) % 7, where 0
            // stands for Saturday.
            lastWeek = (dayBar.getFirstWeekday() + dayBar.getDayCount()) % 7;
            dayBar.setLastWeekday(lastWeek);

            calendarItems.add(dayBar);
        }
        return calendarItems;
    }

    /**
     * Day count for a Calendar month constant from 0 to 11 in year y. Any other month value
     * throws.
     */
    private int getDaysInMonth(int m, int y) {
        int days = 0;
        switch (m) {
            case Calendar.JANUARY:
            case Calendar.MARCH:
            case Calendar.MAY:
            case Calendar.JULY:
            case Calendar.AUGUST:
            case Calendar.OCTOBER:
            case Calendar.DECEMBER:
                days = 31;
                break;
            case Calendar.APRIL:
            case Calendar.JUNE:
            case Calendar.SEPTEMBER:
            case Calendar.NOVEMBER:
                days = 30;
                break;
            case Calendar.FEBRUARY:
                // && binds tighter than ||, which gives the Gregorian rule: 2024 and 2000 give 29
                // days, while 1900 and 2023 give 28.
                if ((y % 4 == 0) && (y % 100 != 0) || (y % 400 == 0)) {
                    days = 29;
                } else {
                    days = 28;
                }
                break;
            default:
                throw new IllegalArgumentException("Invalid Month");
        }

        return days;
    }

   /**
    * Month entries from buildCalendar, set in the optional-date callback and passed to the
    * adapter.
    */
   private List<CalendarDay> mCalendarItems;

    /**
     * Back closes with the same exit animation as save and close, but sets no result.
     */
    @Override
    public void onBackPressed() {
        closeWithAnimation();
    }

    /**
     * Calls finish first, then overridePendingTransition to swap in the closing animations.
     */
    private void closeWithAnimation() {
        finish();
        super.overridePendingTransition(R.anim.swich_close_abit, R.anim.swich_close);
    }


    /**
     * Handles the save and close buttons. Save either opens the reminder dialog or checks the
     * minimum length, posts a sticky event and returns the range. Close returns the range without
     * posting anything.
     */
    @Override
    public void responseOnclick(View view) {
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.save:

                Display d = getWindowManager().getDefaultDisplay();
                WindowManager.LayoutParams p = getWindow().getAttributes();
                p.width = (int) (d.getWidth() * 0.95);
                p.height = (int) (d.getHeight() * 0.5);
                // The label set in initView decides the branch: the reminder label opens the phone
                // dialog, and any other text returns the range.
                if(save.getText().equals("到货提醒")){
                    OnClickListener mClickListener = new OnClickListener() {
                        @Override
                        public void onClick(DialogPlus dialog, View view) {
                            // The phone field is looked up on every click in the dialog, including
                            // the cancel button.
                            final EditText editText = (EditText) dialog.getHolderView().findViewById(R.id.edit_phone);

                            switch (view.getId()) {
                                case R.id.tv_no:
                                    dialog.dismiss();
                                    break;
                                case R.id.tv_ok:
                                    final String phone = editText.getText().toString().trim();
                                    if (TextUtil.isEmpty(phone)) {
                                        showToast("手机号码不能为空");
                                        return;
                                    }

                                    // lastTime moves only once the interval has passed, and it
                                    // moves before the number is validated. An invalid number at 0
                                    // s followed by a retry at 3 s gets the repeat toast; a retry
                                    // at 8 s is checked again.
                                    long time = System.currentTimeMillis();
                                    if (time - lastTime > MIN_SUBMIT_INTERVAL) {
                                        lastTime = time;
                                        //验证手机号是否合法
                                        if (isValidPhone(phone)) {
                                            submitRemind(phone);
                                            dialog.dismiss();
                                        } else {
                                            showToast("您输入的手机号码不合法");
                                        }
                                    } else {
                                        showToast("请不要重复提交");
                                    }
                                    break;
                            }

                        }
                    };
                    // The dialog body comes from the remind layout, is expanded to 40% of the
                    // display height and is centred, with the listener above handling both
                    // buttons.
                    DialogPlus dialog = DialogPlus.newDialog(SwitchActivity.this)
                            .setContentHolder(new ViewHolder(R.layout.remind))
                            .setExpanded(true, (int)(d.getHeight() * 0.4))
                            .setGravity(Gravity.CENTER)
                            .setOnClickListener(mClickListener)
                            .create();

                    dialog.show();

                }else {
                     // Same inclusive day count as the price lookup. With no range, both ends are
                     // 0 and the count is 1.
                     int  days = (int) ((endTime - startTime) / (24 *3600*1000)+1);
                    // A null or empty minDays skips the minimum-length check. Otherwise the inclusive
                    // day count must reach it before anything is posted or returned.
                    if(minDays != null && !"".equals(minDays)){
                        if (days < Integer.parseInt(minDays)){
                            Toast toast = Toast.makeText(mContext, "亲,您选择的租赁时长最少"+Integer.parseInt(minDays)+"天", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            return;
                        }}
                    // Sticky posts stay available to subscribers that register later. Both event
                    // types carry the range and the caller's position.
                    if (quantity==0){
                        BookingEvent ev = new BookingEvent();
                        ev.setStartTime(startTime);
                        ev.setEndTime(endTime);
                        ev.setPosition(position);
                        EventBus.getDefault().postSticky(ev);
                    }else {
                        CartItemRemoveEvent event = new CartItemRemoveEvent();
                        event.setStartTime(startTime);
                        event.setEndTime(endTime);
                        event.setPosition(position);
                        EventBus.getDefault().postSticky(event);
                    }

                    // typeId and productId are read from the intent again before the result is
                    // built.
                    typeId = getIntent().getStringExtra("type_id");
                    productId = getIntent().getStringExtra("product_id");
                    Intent intent = new Intent();
                    intent.putExtra("start", startTime);
                    intent.putExtra("product_id", productId);
                    intent.putExtra("end", endTime);
                    intent.putExtra("total", total);
                    intent.putExtra("priceMean", averagePrice);
                    intent.putExtra("date",days);

                    // The result code tells the caller which flow opened this screen. Only 123
                    // carries the extra "slectedDate" count.
                    if (requestCode == 0) {
                        setResult(122, intent);
                    } else {
                        intent.putExtra("slectedDate",days);
                        setResult(123, intent);
                    }
                    finish();
                    overridePendingTransition(R.anim.swich_close_abit, R.anim.swich_close);
                }
                break;

            // Close returns the range and totals just as save does, but posts no event.
            case R.id.close:
                int  days = (int) ((endTime - startTime) / (24 *3600*1000)+1);
                // The minimum-length check runs only when an end date is set and minDays is
                // non-null.
                if (!(endTime==0)) {
                    if(minDays!=null){
                    if (days< Integer.parseInt(minDays)){
                        Toast toast = Toast.makeText(mContext, "亲,您选择的租赁时长最少"+Integer.parseInt(minDays)+"天", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        return;
                    }}
                }
                typeId = getIntent().getStringExtra("type_id");
                productId = getIntent().getStringExtra("product_id");
                Intent intent = new Intent();
                intent.putExtra("start", startTime);
                intent.putExtra("product_id", productId);
                intent.putExtra("end", endTime);
                intent.putExtra("total", total);
                intent.putExtra("priceMean", averagePrice);
                // When no range is set, "start" and "end" are 0 and "total" keeps whatever the
                // latest lookup left, which is null if no lookup has run.
                intent.putExtra("date",days);

                if (requestCode == 0) {
                    setResult(122, intent);
                } else {
                    intent.putExtra("slectedDate",days);
                    setResult(123, intent);
                }
                finish();
                overridePendingTransition(R.anim.swich_close_abit, R.anim.swich_close);
                break;


        }
        // Reached after either branch breaks. Each early return above skips this call.
        super.responseOnclick(view);

    }

    /**
     * Login is checked again on every resume, not only on the first start.
     */
    @Override
    protected void onResume() {
        super.onResume();
        checkLogin();
    }

    /**
     * Runs on every resume with the token read in initView. The callback gets the response body, and
     * only a head.message of exactly "未登录！" clears the stored login state.
     */
    private void checkLogin() {
        JSONObject obj = new JSONObject();
        obj.put("token", token);
        HttpClient client = new HttpClient();
        client.request(this,
                "https://api.lease-app.example/iOS/1.5.1/user/login/check", obj, new HttpCallback() {
                    @Override
                    public void onResult(boolean isOk, String error) {
                        Log.e("CHEK_TOKEN", error);
                        // The message is taken from the response body, and only an exact match
                        // clears the stored data.
                        if (HttpClient.getMessage(error).equals("未登录！")) {
                            SharePreferenceUtil.cleanData(MyApplication.getContext());
                        }
                    }
                    // A failed request leaves the stored login data untouched.
                    @Override
                    public void onFailure(String error) {
                    }
                },false);
    }
    /**
     * Time of the last accepted reminder submit. It starts at 0, so the first submit always passes
     * the interval check.
     */
    private long lastTime = 0L;
    /**
     * Minimum gap in milliseconds between accepted reminder submits.
     */
    public static final int MIN_SUBMIT_INTERVAL = 7000;
    /**
     * Posts the product id, the phone number, the token and both range ends in milliseconds. Ends
     * that are 0 are sent as they are.
     */
    private void submitRemind(String phone) {
        JSONObject obj = new JSONObject();
        obj.put("product_id", productId);
        obj.put("phone", phone);
        obj.put("token", token);
        obj.put("begin_date", startTime);
        obj.put("end_date", endTime);


        HttpClient client = new HttpClient();
        client.request(this,
                "https://api.lease-app.example/iOS/1.5.1/product/remind", obj, new HttpCallback() {
                    @Override
                    public void onResult(boolean isOk, String response) {
                            // The confirmation toast is shown for any result, because isOk is not
                            // read.
                            showToast("产品到货后我们将会第一时间发送短信通知您");
                    }

                    @Override
                    public void onFailure(String error) {
                        Log.e("44444",error);
                    }
                },false);
    }
    /**
     * Whole-string match of the number against a fixed pattern: a prefix from the listed groups
     * followed by exactly eight digits.
     */
    public static boolean isValidPhone(String mobile) {
        return matches2(mobile, "^((13[0-9])|(14[5|7])|(15([0-3]|[5-9]))|(17[5|7])|(18[0,5-9]))\\d{8}$");
    }

    /**
     * Compiles the regex on every call and requires the whole string to match, as Matcher.matches
     * does.
     */
    public static boolean matches2(String str, String regex) {
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }

}
