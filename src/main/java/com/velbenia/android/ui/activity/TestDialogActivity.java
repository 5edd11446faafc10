/*
 * Test screen that shows prompt and SweetAlert dialogs from button taps routed through
 * responseOnclick. Two buttons use the PromptDialogUtil helpers. One runs a timed progress dialog
 * that recolors its bar on each timer tick and then turns into a success dialog. Another asks for
 * confirmation and then switches the same dialog into a success state. The progressIndex field is
 * state shared across timer ticks and is reset when the timer finishes, while the BaseActivity
 * lifecycle hooks are left empty here.
 */
package com.velbenia.android.ui.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.velbenia.android.R;
import com.velbenia.android.base.BaseActivity;
import com.velbenia.android.utils.PromptDialogUtil;

public class TestDialogActivity extends BaseActivity {
    private PromptDialogUtil dialogUtil;
    /**
     * Step counter for the progress bar colors; it starts at -1 so the first onTick increment
     * lands on case 0.
     */
    private int progressIndex = -1;


    @Override
    public int getLayoutId() {
        return R.layout.test;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initialize(Bundle savedInstanceState) {

    }

    @Override
    public void initWindows() {

    }

    @Override
    public void responseOnclick(View v) {
        // The base handler runs before the dialog cases, so any click handling in BaseActivity
        // still happens for these buttons.
        super.responseOnclick(v);
        switch (v.getId()) {
            case R.id.dialog_btn:
                // Shows a warning-style prompt with a fixed message through the shared dialog
                // helper.
                PromptDialogUtil.WarningDialog(mActivity, "取消收藏成功");
                break;


            case R.id.dialog_btn3:
                // Declared final so the anonymous timer and Runnable below can reach it.
                final SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE)
                        .setTitleText("Loading");
                pDialog.show();
                // Made non-cancelable so the user cannot close it before the timer finishes and
                // turns it into the success state.
                pDialog.setCancelable(false);
                // Runs for 5600 ms with a tick every 800 ms; each tick advances the color index,
                // so ticks 0 through 6 each pick a bar color.
                new CountDownTimer(5600, 800) {
                    public void onTick(long millisUntilFinished) {
                        // you can change the progress bar color by ProgressHelper every 800 millis
                        progressIndex++;
                        // Any index above 6 matches no case and leaves the last color in place.
                        switch (progressIndex) {
                            case 0:
                                pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.blue_btn_bg_color));
                                break;
                            case 1:
                                pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.material_deep_teal_50));
                                break;
                            case 2:
                                pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.success_stroke_color));
                                break;
                            case 3:
                                pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.material_deep_teal_20));
                                break;
                            case 4:
                                pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.material_blue_grey_80));
                                break;
                            case 5:
                                pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.warning_stroke_color));
                                break;
                            case 6:
                                pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.success_stroke_color));
                                break;
                        }
                    }

                    public void onFinish() {
                        // Reset to -1 so the next tap on this button starts again at the first
                        // color.
                        progressIndex = -1;
                        // Reuses the same dialog rather than opening a new one: the title, button
                        // text and type change in place to success.
                        pDialog.setTitleText("Success!")
                                .setConfirmText("OK")
                                .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                        // The success state stays on screen for 3000 ms before the dialog is
                        // dismissed from a Handler created in onFinish.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                pDialog.dismiss();
                            }
                        }, 3000);
                    }
                }.start();


                break;
            case R.id.dialog_btn4:

                // Only a confirm listener is set, and the dialog is shown after it is attached.
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Are you sure?")
                        .setContentText("Won't be able to recover this file!")
                        .setConfirmText("Yes,delete it!")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                // Turns the open dialog into a success message in place; clearing
                                // the confirm listener means a second tap on OK no longer runs
                                // this callback.
                                sDialog.setTitleText("Deleted!")
                                        .setContentText("Your imaginary file has been deleted!")
                                        .setConfirmText("OK")
                                        .setConfirmClickListener(null)
                                        .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                            }
                        })


                        .show();


                break;


            case R.id.dialog_btn5:
                // Success-style counterpart of the warning prompt above, with the same fixed
                // message.
                PromptDialogUtil.successDialog(mActivity, "取消收藏成功");
                break;
        }
    }

}
