/*
 * Lets the user pick a rental length of 5, 10 or 15 from a radio group and shows the price as that
 * count times the unit price given to the constructor. Radio changes flow through
 * onCheckedChangelisteners to chekId, which updates the shared type and totalPrice fields and the
 * price label. The OK tap sends those two fields to the listener and then dismisses. The dialog is
 * built, shown and sized only on the first showDialog call.
 */
package com.velbenia.android.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velbenia.android.R;

public class PickTimeDailog implements View.OnClickListener {
    private Activity context;
    private Dialog dialog;
    /**
     * The unit price, multiplied by type to get totalPrice.
     */
    private double rentPrcie;
    private int farePrice = 18;

    private TextView title;
    private TextView pickPrice;
    private RadioButton pickBtn3;
    private RadioButton pickBtn2;
    private RadioButton pickBtn;
    private RadioGroup pickRadipGroup;
    private TextView pickOkBtn;
    /**
     * Starts at 5 to match the pick_btn option that is checked when the dialog is built.
     */
    private int type = 5;
    private double totalPrice;
    private OnPositiveClickListener onPositiveClickListener;


    public PickTimeDailog(Activity context, double toData) {
        this.context = context;
        rentPrcie=toData;
    }
    public void showDialog(String titleMsg) {
        if (dialog == null) {
            dialog = new Dialog(context, R.style.FullHeightDialog);
            dialog.setCancelable(true);
            View view = View.inflate(context, R.layout.dialog_picktime, null);
            pickPrice = (TextView)view.findViewById(R.id.pick_price);
            pickOkBtn =(TextView) view.findViewById(R.id.pick_ok_btn);
            title =(TextView) view.findViewById(R.id.title);
            pickRadipGroup = (RadioGroup)view.findViewById(R.id.pick_radip_group);
            pickBtn = (RadioButton) view.findViewById(R.id.pick_btn);
            pickBtn2 = (RadioButton) view.findViewById(R.id.pick_btn2);
            pickBtn3 = (RadioButton) view.findViewById(R.id.pick_btn3);
            // The listener is attached before check(), so a change to pick_btn here goes through
            // chekId. The next two lines set the 5× price either way.
            pickRadipGroup.setOnCheckedChangeListener(new onCheckedChangelisteners());
            pickRadipGroup.check(R.id.pick_btn);
            totalPrice = 5 * rentPrcie;
            // The price is the double printed after a ￥ sign, so a unit price of 3 gives ￥15.0.
            pickPrice.setText("￥" + totalPrice);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.addContentView(view, params);

            // A null or empty titleMsg keeps the layout's title and leaves the OK button without
            // this listener.
            if (titleMsg == null || titleMsg.equals("")) {
            } else {
                title.setText(titleMsg);
                pickOkBtn.setOnClickListener(this);
            }
            // Showing and sizing sit inside the first-build branch, so a later showDialog call
            // does not show the dialog again. The width is the display width minus 160 pixels, so
            // 1080 gives 920.
            dialog.show();
            WindowManager m = context.getWindowManager();
            Display d = m.getDefaultDisplay();
            WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
            p.width = (int) (d.getWidth() - 160);
            dialog.getWindow().setAttributes(p);
        }
    }

    class onCheckedChangelisteners implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int position) {
            chekId(position);
        }
    }


    /**
     * Maps a checked radio id to a count and recomputes the total. pick_btn2 with a unit price of
     * 12.5 gives type 10 and ￥125.0, and unknown ids change nothing.
     */
    private void chekId(int chekId){
        switch(chekId){
            case R.id.pick_btn:
                type = 5;
                totalPrice = 5 * rentPrcie;
                pickPrice.setText("￥" + totalPrice);
                break;
            case R.id.pick_btn2:
                type = 10;
                totalPrice = 10 * rentPrcie;
                pickPrice.setText("￥" + totalPrice);
                break;
            case R.id.pick_btn3:
                type = 15;
                totalPrice = 15 * rentPrcie;
                pickPrice.setText("￥" + totalPrice);
                break;
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pick_ok_btn) {
            if (onPositiveClickListener != null) {
                // Sends the values from the last radio change, or the initial 5× values if no
                // change happened.
                onPositiveClickListener.onPositiveClick(totalPrice,type);
            }
        }
        dismiss();
    }

    public void setOnPositiveClickListener(
            OnPositiveClickListener onPositiveClickListener) {
        this.onPositiveClickListener = onPositiveClickListener;
    }

    public interface OnPositiveClickListener {
        /**
         * price is type times the unit price, and type is 5, 10 or 15.
         */
        void onPositiveClick(double price,int type);
    }
}
