/*
 * Backs a month calendar grid where the user picks a start and an end day for an order: it draws
 * each day cell and handles taps on it. setData supplies the cells, year and month, and getView
 * turns each cell into a local-midnight timestamp. getView compares that timestamp with the
 * allowed ranges and with startTime and endTime to set the text color, dot and band. Taps change
 * startTime and endTime in place, then ask the server for the allowed end window, which is stored
 * in minTime and maxTime and sent to the range listener. Taps also ask for the transport days to a
 * province, which comes from the constructor or from a one-shot location fix.
 */
package com.velbenia.android.adapter.Tab;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.velbenia.android.MyApplication;
import com.velbenia.android.R;
import com.velbenia.android.net.HttpCallback;
import com.velbenia.android.http.client.HttpClient;
import com.velbenia.android.entity.CalendarDay2;
import com.velbenia.android.ui.view.piketime.utils.TextUtil;
import com.velbenia.android.utils.CustomToast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CalendarGridAdapter extends BaseAdapter {

    private String dateText;
    /**
     * Year and month of the page shown; they are placed as written into a yyyy-MM-dd string, so
     * month is the 1-based month number.
     */
    private int year, month;
    private  String  sendDay;

    /**
     * Each locate call creates a new client after stopping the old one, and the response handlers
     * stop it once a result is used.
     */
    private LocationClient locationClient;
    private TextView dayTextView;
    private long currentTime;
    private int dayStatus;
    /**
     * Reassigned on every getView call, so it points at whichever cell was drawn last; click
     * listeners capture their own copy for that reason.
     */
    private ViewHolder holder;
    private List<CalendarDay2> items;
    private OnRangeChangeListener rangeListener;
    private List<Long> selectedDates;
    /**
     * Transport time in ms derived from the server's sendDay value; it keeps its earlier value
     * when a reply is not 2, 3 or 4.
     */
    private long sendDayMillis;
    private boolean inRange;
    private String clickDateText;
    private String endDateText;
    /**
     * Allowed end window from fetchEndDate; while both are non-zero, getView uses it instead of
     * rangeArray to decide which days look selectable.
     */
    private long maxTime, minTime;
    private static long lastUpdateTime = 0;
    private static String logTag;
    /**
     * Objects with begin and end timestamps in ms; a day is selectable when it falls inside any of
     * them, bounds included.
     */
    private JSONArray rangeArray;
    /**
     * When this is null or empty, the tap handlers get a province from a location fix instead.
     */
    private String province;
    private Context context;
    /**
     * 已选择的起始时间
     */
    private long startTime = 0;
    /**
     * 已选择的终止时间
     */
    private long endTime = 0;
    private String productId;
    /**
     * Value 2 selects the tap flow that keeps the tapped day as given; other values apply the date
     * shifts described in the tap handler.
     */
    private int orderType;
    @Override
    public Object getItem(int position) {
        return getEntity(position);
    }

    /**
     * Only stores settings; getCount stays 0 until setData supplies cells.
     */
    public CalendarGridAdapter(Context context, JSONArray array, String id, int ordertype,String province) {
        this.productId=id;
        this.context=context;
        this.rangeArray = array;
        this.province=province;
        this.orderType = ordertype;


    }

    /**
     * Does not call notifyDataSetChanged, so the redraw is left to the caller.
     */
    public void setData(List<CalendarDay2> items, int year, int month, long startTime, long endTime) {
        this.items = items;
        this.year = year;
        this.month = month;
        this.startTime = startTime;
        this.endTime = endTime;
        selectedDates = new ArrayList<>();
    }

    public void setRangeListener(OnRangeChangeListener rangeListener) {
        this.rangeListener = rangeListener;
    }

    /**
     * Zero in both fields means no selection, and getView then hides the dot and band of every
     * dated cell.
     */
    public void clearSelection() {
        startTime = 0;
        endTime = 0;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.items == null ? 0 : this.items.size();
    }

    public CalendarDay2 getEntity(int pos) {
        // Returns null while no data is set; with data, an out-of-range pos throws from List.get.
        return this.items == null ? null : this.items.get(pos);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Non-zero minDate and maxDate switch getView's selectable test from rangeArray to this
     * window.
     */
    public void setRange(long start, long end, long minDate, long maxDate) {

        this.startTime = start;
        this.endTime = end;
        this.minTime = minDate;
        this.maxTime = maxDate;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // View recycling: a new cell is inflated and tagged with its holder, or the holder is read
        // back from a recycled view's tag.
        holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(MyApplication.getContext())
                    .inflate(R.layout.item_grid_calendar, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }

        Log.e("getView", items.size() + "");
        CalendarDay2 day = getEntity(position);
        dayStatus = day.getStatus();
        final int textDay = day.getDay();
        // Day 0 marks a blank cell with no date, so its number is hidden; a click listener is
        // still attached below.
        if (day == null || day.getDay() == 0) {
            holder.titleView.setVisibility(View.INVISIBLE);

        } else {
            dayTextView = holder.titleView;
            dayTextView.setText(String.valueOf(day.getDay()));
            dayTextView.setVisibility(View.VISIBLE);

            try {
                // Builds the cell's date at 00:00 local time: year 2019, month 3, day 7 gives
                // "2019-3-7 00:00:00". The lenient parser accepts unpadded fields. The equality
                // tests below hold only when startTime or endTime is that same local midnight.
                dateText = year + "-" + month + "-" + textDay + " 00:00:00";
                SimpleDateFormat fmt = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                currentTime = fmt.parse(dateText).getTime();
                //是否在范围内
                if(minTime!=0&&maxTime!=0) {
                    // Once both bounds of the server window are set, it takes priority over the
                    // constructor ranges. A selectable day gets white text and any other day a
                    // muted color.
                    inRange=isInMinMax(currentTime);
                }else {
                    inRange = isInRanges(currentTime);
                }

                if (inRange) {
                    dayTextView.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    dayTextView.setTextColor(Color.parseColor("#436775"));
                }

                // With both ends chosen, days from start to end inclusive get the band. The start
                // cell and the end cell each get their own drawable, the start cell also shows the
                // dot, and the days between get a flat fill.
                if (startTime != 0 && endTime != 0) {
                    if (currentTime >= startTime &&
                            currentTime <= endTime) {
                        holder.dot.setVisibility(View.INVISIBLE);
                        if (currentTime == startTime) {
                            holder.lines.setBackgroundResource(R.drawable.xuanzeriqi);
                            holder.dot.setVisibility(View.VISIBLE);
                        } else if (currentTime == endTime) {
                            holder.lines.setBackgroundResource(R.drawable.xuanzeriqiyou);
                        } else {
                            holder.lines.setBackgroundColor(Color.parseColor("#91B6B6"));
                        }
                        holder.lines.setVisibility(View.VISIBLE);
                        Log.e("timeSecond", startTime + "----------------" + endTime);
                    } else {
                        holder.dot.setVisibility(View.INVISIBLE);
                        holder.lines.setVisibility(View.INVISIBLE);
                    }
                } else if (startTime == 0 && endTime == 0) {
                    holder.dot.setVisibility(View.INVISIBLE);
                    holder.lines.setVisibility(View.INVISIBLE);

                } else {
                    // This string is the same as dateText, so endText equals currentTime and the
                    // test holds only when startTime is exactly this cell's midnight; with a start
                    // 0 and an end set, no cell shows the band.
                    endDateText = year + "-" + month + "-" + textDay + " 00:00:00";
                    long endText = fmt.parse(endDateText).getTime();
                    if (startTime >= currentTime && startTime <= endText) {
                        holder.lines.setVisibility(View.VISIBLE);
                    } else {
                        holder.lines.setVisibility(View.INVISIBLE);
                    }
                }
            } catch (Exception e) {
                // A parse failure is only printed, and the cell keeps whatever was set before the
                // failure.
                e.printStackTrace();
            }

        }

        /**
         * 日历的点击事件
         */

        try {
            // The tapped day's millis are computed once here and captured by the listener. If
            // parsing fails, no listener is attached and the catch below only prints the error.
            clickDateText = year + "-" + month + "-" + textDay + " 00:00:00";
            final SimpleDateFormat fmt = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            final long clickMillis = fmt.parse(clickDateText).getTime();
            // Captured so the listener changes this cell, not whatever the shared holder field
            // points at when the tap happens.
            final ViewHolder finalHolder = holder;
            // A tap moves through three states, chosen by which of startTime and endTime are zero:
            // no selection, start only, and both set.
            holder.titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps outside every constructor range are refused first, even while minTime
                    // and maxTime are set.
                    if (!isInRanges(clickMillis)) {
                        Toast.makeText(MyApplication.getContext(), "所选日期不在要求范围内!", Toast.LENGTH_SHORT).show();

                    } else if (startTime == 0 && endTime == 0) {
                        //起点时间的处理
                        String dateText = year + "-" + month + "-" + textDay + " 00:00:00";
                        try {
                            // A start tapped on 2-12 through 2-22 of 2018 snaps to 2-12.
                            if (year == 2018 && month == 2) {
                                if (textDay >= 12 && textDay <= 22) {
                                    dateText = "2018-2-12 00:00:00";
                                }
                            }

                            Date date = fmt.parse(dateText);
                            // The first tap becomes the start, and the server is asked which end
                            // dates are allowed for it; endTime stays 0, so the next tap picks the
                            // end.
                            startTime = date.getTime();
                            fetchEndDate(startTime);
                            finalHolder.lines.setVisibility(View.VISIBLE);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                    } else if (endTime == 0 && startTime != 0) {
                        // A tap must now fall inside the server window. A tap on or before the
                        // start swaps roles: with a start on day 10 and a tap on day 8, the start
                        // becomes 8 and the end 10.
                        if(orderType==2) {
                            String str = year + "-" + month + "-" + textDay + " 00:00:00";
                            try {
                                long tmpMillis = fmt.parse(str).getTime();
                                if (!isInMinMax(tmpMillis)) {
                                    Toast.makeText(MyApplication.getContext(), "所选日期不在要求范围内!", Toast.LENGTH_SHORT).show();
                                } else if (tmpMillis <= startTime) {
                                    endTime = startTime;
                                    startTime = tmpMillis;

                                    // Transport-day check: with no known province a location fix
                                    // supplies one, otherwise the server is asked directly.
                                    if ("".equals(province) || province == null) {
                                        locate(startTime);
                                    } else {
                                        fetchSendDay(province);
                                    }
                                    finalHolder.lines.setVisibility(View.VISIBLE);
                                } else {
                                    endTime = tmpMillis;
                                    finalHolder.lines.setVisibility(View.VISIBLE);
                                    if ("".equals(province) || province == null) {
                                        locate(startTime);

                                    } else {
                                        fetchSendDay(province);
                                    }

                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            //结束时间的处理
                        }else {
                            // For other order types, an end tapped on 2-12 through 2-22 is moved
                            // to 2-22 in 2018, and a notice is shown.
                            String str = year + "-" + month + "-" + textDay + " 00:00:00";
                            try {
                                if (year == 2018 && month == 2) {
                                    if (textDay >= 12 && textDay <= 22) {
                                        CustomToast.showToast(context, "因仓库放假，春节订单自动延期至节后");
                                        str = "2018-2-22 00:00:00";
                                    }
                                }
                                long tmpMillis = fmt.parse(str).getTime();
                                if (!isInMinMax(tmpMillis)) {
                                    Toast.makeText(context, "所选日期不在要求范围内!", Toast.LENGTH_SHORT).show();
                                } else if (tmpMillis <= startTime) {
                                    endTime = startTime;
                                    if (endTime >=Long.parseLong("1518364800000") && endTime <=Long.parseLong("1519228800000")) {
                                        endTime = Long.parseLong("1519228800000");
                                    }
                                    startTime = tmpMillis;
                                    finalHolder.lines.setVisibility(View.VISIBLE);
                                    if ("".equals(province) || province == null) {
                                        locate(startTime);

                                    } else {
                                        fetchSendDay(province);
                                    }
                                } else {
                                    endTime = tmpMillis;
                                    finalHolder.lines.setVisibility(View.VISIBLE);
                                    if ("".equals(province) || province == null) {
                                        locate(startTime);

                                    } else {
                                        fetchSendDay(province);
                                    }
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                        // Runs after either order-type branch, so the listener also hears refused
                        // taps, with unchanged values.
                        if (rangeListener != null) {
                            rangeListener.onRangeChanged(startTime, endTime, minTime, maxTime);
                        }

                    } else if (startTime != 0 && endTime != 0) {
                        // With both ends set, a tap before the start becomes the new start and a
                        // tap after the end becomes the new end. The window is then fetched again
                        // for the resulting start, and its reply is what reports the pair to the
                        // listener.
                        if(orderType==2) {
                            String str = year + "-" + month + "-" + textDay + " 00:00:00";
                            try {


                                long tmpMillis = fmt.parse(str).getTime();

                                if (tmpMillis < startTime) {
                                    startTime = tmpMillis;

                                }
                                if (tmpMillis > startTime && tmpMillis < endTime) {
                                    if (endTime == endTime) {
                                        startTime = tmpMillis;
                                    } else if (startTime == startTime) {
                                        endTime = tmpMillis;
                                    }
                                }
                                if (tmpMillis > endTime) {
                                    endTime = tmpMillis;

                                }

                                fetchEndDate(startTime);

                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }else {
                            // For other order types, a tap on a complete range starts over: the
                            // tap becomes the new start, the end goes back to 0, and the end
                            // window is fetched again.
                            String dateText = year + "-" + month + "-" + textDay + " 00:00:00";
                            try {
                                if (year == 2018 && month == 2) {
                                    if (textDay >= 12 && textDay <= 22) {
                                        dateText = "2018-2-12 00:00:00";
                                    }
                                }

                                Date date = fmt.parse(dateText);
                                startTime = date.getTime();
                                if ("".equals(province) || province == null) {
                                    locate(startTime);

                                } else {
                                    fetchSendDay(province);
                                }
                                // Cleared after the transport check is started; that check reads
                                // only startTime, so this order does not change its result.
                                endTime = 0;

                                finalHolder.lines.setVisibility(View.VISIBLE);

                                fetchEndDate(startTime);

                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }

                    }

                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Holds one cell's day-number text, dot and band; the constructor fills the fields through the
     * generated binder.
     */
    static class ViewHolder {
        @Bind(R.id.day_tv)
        TextView titleView;
        @Bind(R.id.dot)
        View dot;
        @Bind(R.id.line)
        TextView lines;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Receives the chosen start and end in ms, with 0 for an end not yet picked, together with the
     * server's end window.
     */
    interface OnRangeChangeListener {
        void onRangeChanged(long start, long end, long minDate, long maxDate);
    }
    /**
     * Sets up a single fix (scan span 0) with address details, which locate needs because its
     * callback reads the province.
     */
    private void initLocationOption() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //设置定位模式为高精度
        option.setCoorType("bd09ll");
        //设置返回百度经纬度坐标
        option.setScanSpan(0);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIsNeedAddress(true);
        option.setAddrType("all");
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);

        locationClient.setLocOption(option);
    }
    /**
     * Shifts by a third of a day (86,400,000 / 3 = 28,800,000 ms, UTC+8) before truncating to a
     * multiple of one day, so the result is the start of the current UTC+8 day.
     */
    public static long getTodayMillis() {
        Date d = new Date();
        long currentTimeMillis = d.getTime();
        long diff=24*60*60*1000*1/3;
        // At 20:00 UTC on day D, adding 8 hours passes midnight, so the remainder is 4 hours and
        // the result is 16:00 UTC on D, which is midnight of D+1 in UTC+8.
        long currentMillis = (currentTimeMillis + diff) % (24 * 60 * 60 * 1000);
        long todayMillis = currentTimeMillis - currentMillis;
        return todayMillis;
    }
    /**
     * Replaces any running client with a new one and starts a fix; the callback either warns
     * directly or hands the province to fetchSendDay.
     */
    private void locate(final long millis){

        if (locationClient != null) {
            locationClient.stop();
        }
        locationClient = new LocationClient(MyApplication.getContext());
        initLocationOption();
        locationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {

                Log.e("11m11", bdLocation.getLocType() + "");
                bdLocation.getCity();
                String province = bdLocation.getProvince();
                if (TextUtil.isEmpty(province)) {
                    long todayMillis =getTodayMillis();
                    long third=1000*60*60*24*3;
                    // Compares today plus 3 days with the start: a start two days ahead gets the
                    // notice, and one exactly three days ahead does not, because the test is
                    // strict.
                    if(todayMillis+third>millis){
                        Toast toast=Toast.makeText(context,"预计运输时间为3天，请预留时间",Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER,0,0);
                        toast.show();
                    }
                    locationClient.stop();

                } else {
                    // The client is left running here; fetchSendDay stops it when its request
                    // finishes.
                    fetchSendDay(province);

                }

                Log.e("province", province + "");
            }

        });
        locationClient.start();
    }
    /**
     * 查询运输天数
     */
    private void fetchSendDay(String province) {

        // Asks for the transport days to the province and shows a centered toast when startTime
        // falls before today plus that many days.
        JSONObject sendDayJson = new JSONObject();
        sendDayJson.put("province",province);
        new HttpClient().request(MyApplication.getContext(), "https://api.rental.example/iOS/1.5.1/product/sendDay", sendDayJson, new HttpCallback() {
                    @Override
                    public void onResult(boolean isSuccess, String response) {
                        Log.e("SENDDAY",response);
                        if (isSuccess) {
                            JSONObject obj = JSONObject.parseObject(response);
                            JSONObject det = obj.getJSONObject("details");
                                sendDay = det.getString("sendDay");
                                // Only the replies 2, 3 and 4 are mapped. Any other value keeps
                                // sendDayMillis from an earlier reply, or 0 before any reply, so
                                // the check then compares startTime with today alone.
                                if(sendDay.equals("2")){
                                    sendDayMillis =1000*60*60*24*2;
                                }else  if(sendDay.equals("3")){
                                    sendDayMillis =1000*60*60*24*3;
                                }else if(sendDay.equals("4")){
                                    sendDayMillis =1000*60*60*24*4;
                                }
                                long sendDayTime=getTodayMillis()+sendDayMillis;
                                    // Reads startTime when the reply arrives, so it checks the
                                    // selection as it is at that moment, not as it was when the
                                    // request was sent.
                                    if(startTime<sendDayTime){
                                        Toast toast=Toast.makeText(context,"预计运输时间为"+sendDay+"天，请预留时间",Toast.LENGTH_SHORT);
                                        toast.setGravity(Gravity.CENTER,0,0);
                                        toast.show();
                                    }
                            Log.e("sendDay", sendDay);
                            if (locationClient != null) {
                                locationClient.stop();
                            }
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        // Failure also stops the client, so a fix that led here does not stay
                        // running.
                        if (locationClient != null) {
                            locationClient.stop();
                        }
                    }
                }

                , false);


    }
    /**
     * 获取最小最大时间戳
     */
    private void fetchEndDate(final long startMillis) {


        // Sends the product id and the start in ms as a decimal string. The reply's begin and end
        // become minTime and maxTime, which take effect in getView at the next redraw.
        JSONObject params = new JSONObject();
        params.put("product_id",productId);
        params.put("begin_date",startMillis+"");
        new HttpClient().request(MyApplication.getContext(), "https://api.rental.example/iOS/1.5.1/order/optional/endDate", params, new HttpCallback() {
                    @Override
                    public void onResult(boolean isSuccess, String response) {
                        Log.e("CalendarGridAdapter",response);
                        if (isSuccess) {
                            JSONObject obj = JSONObject.parseObject(response);
                            JSONObject details = obj.getJSONObject("details");
                            maxTime = details.getLong("end");
                            minTime = details.getLong("begin");
                            if (rangeListener != null) {
                                // startMillis is the start captured when the request was sent, but
                                // endTime is read now, so a later tap's end change is reported and
                                // a later start change is not.
                                rangeListener.onRangeChanged(startMillis, endTime, minTime, maxTime);
                            }

                        }
                    }

                    // A failure keeps the earlier window and does not notify the listener.
                    @Override
                    public void onFailure(String error) {

                    }
                }

                , false);


    }

    /**
     * 判断时间是否在最小最大时间之间
     */
    private boolean isInMinMax(long milis) {

        // Both bounds are inclusive; while both are still 0, only a value of 0 passes.
        if (milis >= minTime && milis <= maxTime) {
            return true;
        }
        return false;
    }
    /**
     * 判断时间是否在要求范围内
     */
    private boolean isInRanges(long currentDate) {

        // Returns false when rangeArray is null or empty, and stops at the first range that
        // contains the date, bounds included.
        boolean isInRange = false;
        if (rangeArray != null) {
            for (int i = 0; i < rangeArray.size(); i++) {
                Long beginDate = rangeArray.getJSONObject(i).getLong("begin");
                Long endDate = rangeArray.getJSONObject(i).getLong("end");

                if (currentDate >= beginDate && currentDate <= endDate) {
                    isInRange = true;
                    break;
                } else {
                    isInRange = false;
                }
            }
        }
        return isInRange;
    }
}
