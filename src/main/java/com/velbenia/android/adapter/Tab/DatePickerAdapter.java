package com.velbenia.android.adapter.Tab;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.velbenia.android.R;
import com.velbenia.android.entity.CalendarDay;
import com.velbenia.android.entity.CalendarDay2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The rental date picker: one row per month, each a title and a day grid (CalendarGridAdapter),
 * which does the picking. A range picked in one month is handed to every month through setRange,
 * and each pick is reported to the OnRangeChangeListener.
 */
public class DatePickerAdapter extends BaseAdapter implements CalendarGridAdapter.OnRangeChangeListener {

    private final Context context;
    private final JSONArray optionalDates;
    private final String productId;
    private final int orderType;
    private final String province;
    private final List<CalendarGridAdapter> grids = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private OnRangeChangeListener onRangeChangeListener;

    /**
     * optionalDates holds the {begin, end} ranges that can be rented; the other arguments go to
     * each month's grid.
     */
    public DatePickerAdapter(Context context, JSONArray optionalDates, String productId, int orderType, String province) {
        this.context = context;
        this.optionalDates = optionalDates;
        this.productId = productId;
        this.orderType = orderType;
        this.province = province;
    }

    /**
     * Makes one row per entry of monthIndexes, each an index into months (0 = January); indexes
     * past December go on into the next year. A month's grid starts with blank cells up to the
     * weekday of its first day (1 = Sunday, as in Calendar; 0 counts as 7) and holds the current
     * selection from start to end. currentMonth is not needed: monthIndexes already start at it.
     */
    public void setData(List<CalendarDay> months, ArrayList<Integer> monthIndexes, int currentMonth, long start, long end) {
        grids.clear();
        titles.clear();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        for (int index : monthIndexes) {
            CalendarDay month = months.get(index % 12);
            List<CalendarDay2> cells = new ArrayList<>();
            for (int i = 0; i < (month.getFirstWeekday() + 6) % 7; i++) {
                cells.add(new CalendarDay2(0, 0));
            }
            for (int day = 1; day <= month.getDayCount(); day++) {
                cells.add(new CalendarDay2(day, 1));
            }
            CalendarGridAdapter grid = new CalendarGridAdapter(context, optionalDates, productId, orderType, province);
            grid.setData(cells, year + index / 12, month.getMonth() + 1, start, end);
            grid.setRangeListener(this);
            grids.add(grid);
            titles.add((year + index / 12) + "年" + (month.getMonth() + 1) + "月");
        }
        notifyDataSetChanged();
    }

    public void setOnRangeChangeListener(OnRangeChangeListener onRangeChangeListener) {
        this.onRangeChangeListener = onRangeChangeListener;
    }

    @Override
    public void onRangeChanged(long start, long end, long minDate, long maxDate) {
        if (onRangeChangeListener != null) {
            onRangeChangeListener.onRangeChange(start, end, minDate, maxDate);
        }
    }

    /**
     * Gives every month the picked range and the window the end may be picked in.
     */
    public void setRange(long start, long end, long minDate, long maxDate) {
        for (CalendarGridAdapter grid : grids) {
            grid.setRange(start, end, minDate, maxDate);
        }
    }

    public void clearSelection() {
        for (CalendarGridAdapter grid : grids) {
            grid.clearSelection();
        }
    }

    @Override
    public int getCount() {
        return grids.size();
    }

    @Override
    public Object getItem(int position) {
        return grids.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_date_picker, null);
        }
        ((TextView) convertView.findViewById(R.id.month_title)).setText(titles.get(position));
        ((GridView) convertView.findViewById(R.id.month_grid)).setAdapter(grids.get(position));
        return convertView;
    }

    public interface OnRangeChangeListener {
        void onRangeChange(long startMillis, long endMillis, long startIndexMonth, long endIndexMonth);
    }
}
