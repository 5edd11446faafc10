/*
 * Stand-in for Android-PickerView 2.x's OptionsPickerView (not served): a dialog with a title, up to three
 * NumberPickers over the options (linked: the second and third columns follow the choice on the left) and a
 * confirm button that reports the chosen indexes to OnOptionsSelectListener.
 */
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> {
    private final Dialog dialog;
    private final TextView titleView;
    private final NumberPicker[] pickers = new NumberPicker[3];
    private ArrayList<T> options1;
    private ArrayList<ArrayList<T>> options2;
    private ArrayList<ArrayList<ArrayList<T>>> options3;
    private boolean linkage;
    private final boolean[] cyclic = new boolean[3];
    private OnOptionsSelectListener onOptionsSelectListener;

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    /**
     * A plain Dialog of NumberPickers is built here; the library shows its own wheel views in a
     * panel that slides up from the bottom of the activity.
     */
    public OptionsPickerView(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(context);
        root.addView(titleView);
        LinearLayout columns = new LinearLayout(context);
        for (int i = 0; i < pickers.length; i++) {
            pickers[i] = new NumberPicker(context);
            pickers[i].setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            columns.addView(pickers[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(columns);
        NumberPicker.OnValueChangeListener follow = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (linkage) {
                    fill(picker == pickers[0] ? 1 : 2, 0, 0);
                }
            }
        };
        pickers[0].setOnValueChangedListener(follow);
        pickers[1].setOnValueChangedListener(follow);
        // There is only a confirm button; the library's title bar also has a cancel button.
        Button confirm = new Button(context);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onOptionsSelectListener != null) {
                    onOptionsSelectListener.onOptionsSelect(pickers[0].getValue(), pickers[1].getValue(),
                            pickers[2].getValue());
                }
                dialog.dismiss();
            }
        });
        root.addView(confirm);
        dialog.setContentView(root);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setPicker(ArrayList<T> options1, ArrayList<ArrayList<T>> options2,
                          ArrayList<ArrayList<ArrayList<T>>> options3, boolean linkage) {
        this.options1 = options1;
        this.options2 = options2;
        this.options3 = options3;
        this.linkage = linkage;
        setSelectOptions(0, 0, 0);
    }

    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        cyclic[0] = cyclic1;
        cyclic[1] = cyclic2;
        cyclic[2] = cyclic3;
        for (int i = 0; i < pickers.length; i++) {
            pickers[i].setWrapSelectorWheel(cyclic[i]);
        }
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        setValues(pickers[0], options1, option1, cyclic[0]);
        fill(1, option2, option3);
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        onOptionsSelectListener = listener;
    }

    public void show() {
        dialog.show();
    }

    /** Refills the columns from the given one on, for the current choices on their left. */
    private void fill(int column, int option2, int option3) {
        int row1 = linkage ? pickers[0].getValue() : 0;
        if (column == 1) {
            setValues(pickers[1], options2 == null || options2.isEmpty() ? null : options2.get(row1), option2, cyclic[1]);
        }
        int row2 = linkage ? pickers[1].getValue() : 0;
        setValues(pickers[2], options3 == null || options3.isEmpty() || options3.get(row1).isEmpty()
                ? null : options3.get(row1).get(row2), option3, cyclic[2]);
    }

    private void setValues(NumberPicker picker, List<T> values, int selected, boolean wrap) {
        picker.setVisibility(values == null || values.isEmpty() ? View.GONE : View.VISIBLE);
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        if (values == null || values.isEmpty()) {
            picker.setMaxValue(0);
            return;
        }
        String[] labels = new String[values.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(values.get(i));
        }
        picker.setMaxValue(labels.length - 1);
        picker.setDisplayedValues(labels);
        picker.setValue(Math.min(selected, labels.length - 1));
        picker.setWrapSelectorWheel(wrap);
    }
}
