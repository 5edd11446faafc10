/*
 * Shows a CirclePercentView pie with three slices of 34, 33 and 33, and lets three clickable views
 * each select one slice. initViews finds the view and fills it at once, so the view exists before
 * set runs. Clicks arrive through BaseActivity's responseOnclick and call selectedPie on the same
 * view.
 */
package com.velbenia.android.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.velbenia.android.R;
import com.velbenia.android.base.BaseActivity;
import com.velbenia.android.entity.PieHelper;
import com.velbenia.android.widget.CirclePercentView;

import java.util.ArrayList;
import java.util.List;

public class DemoActivity extends BaseActivity{
    private CirclePercentView  canvase;
    /**
     * Slice data; set appends to this list without clearing it, so each extra call adds three more
     * entries.
     */
    private ArrayList<PieHelper> pieHelperArrayList=new ArrayList<>();
    private List<Double> numbers;
    private Button btn,btn2,btn3;
    @Override
    public int getLayoutId() {
        return R.layout.ac_demo;
    }

    @Override
    public void initViews() {
        canvase= (CirclePercentView) findViewById(R.id.canvase);
        set(canvase);
    }

    @Override
    public void initialize(Bundle savedInstanceState) {


    }

    @Override
    public void initWindows() {

    }
    private void set(CirclePercentView pieView) {
        ArrayList<Float> floatlist = new ArrayList<Float>();
        // The three values sum to 100.
        pieHelperArrayList.add(new PieHelper(34));
        pieHelperArrayList.add(new PieHelper(33));
        pieHelperArrayList.add(new PieHelper(33));
       pieView.setData(pieHelperArrayList);
        // The startup call uses index -1, while clicks pass 0, 1 or 2, matching the positions of
        // the three slices added above.
        pieView.selectedPie(-1,4.1,2.2,2.3);
    }

    @Override
    public void responseOnclick(View v) {
        super.responseOnclick(v);
        // Each id selects the slice at a fixed position (txt 0, txt2 1, txt3 2), each with its own
        // three values.
        switch (v.getId()){
            case R.id.txt:
                canvase.selectedPie(0,3.1,4.2,2.3);
                break;
            case R.id.txt2:
                canvase.selectedPie(1,4.1,2.1,4.7);
                break;
            case R.id.txt3:
                canvase.selectedPie(2,3.1,4.5,2.5);
                break;
        }
    }
}
