/*
 * Collects a new delivery address and posts it to the address save endpoint. During setup,
 * areas.json from the assets is parsed into three nested lists (provinces, cities per province,
 * areas per city) that feed a three-level picker. Choosing in the picker stores the province, city
 * and area names in fields. The save button runs saveAddress, which validates the text inputs and
 * the picked province, builds a JSON body with the stored token, and closes the screen once the
 * server reports success with a non-empty result. initialize relies on initViews having already
 * looked up the views, since it attaches listeners to them.
 */
package com.velbenia.android.ui.activity.tab4;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.velbenia.android.R;
import com.velbenia.android.base.BaseActivity;
import com.velbenia.android.http.OnLoadDataListener;
import com.velbenia.android.http.model.HttpRequestUtils;
import com.velbenia.android.http.model.HttpServiceUtils;
import com.velbenia.android.utils.CustomToast;
import com.velbenia.android.utils.SharePreferenceUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressAddActivity extends BaseActivity {

    private Activity mActivity;
    private TextView mCity;
    /**
     * Provinces in the order areas.json lists its keys; index i here matches index i in mListCiry
     * and mListArea.
     */
    private ArrayList<String> mListProvince = new ArrayList<String>();
    /**
     * City names per province: mListCiry.get(i) holds the cities of mListProvince.get(i).
     */
    private ArrayList<ArrayList<String>> mListCiry = new ArrayList<ArrayList<String>>();
    /**
     * Area names per city: mListArea.get(i).get(j) holds the areas of city j in province i.
     */
    private ArrayList<ArrayList<ArrayList<String>>> mListArea = new ArrayList<ArrayList<ArrayList<String>>>();
    /**
     * Parsed areas.json, held only between initJsonData and initJsonDatas, which sets it back to
     * null.
     */
    private JSONObject mJsonObj;
    private OptionsPickerView<String> mOpv;
    private Button mSave;
    private EditText mName;
    private EditText mTel;
    /**
     * Names from the last picker choice; province stays null until a choice is made, and
     * saveAddress treats that as a missing address.
     */
    private String city;
    private String area;
    private String province;
    private EditText mAddress;
    private EditText mPostcode;
    private SharePreferenceUtil sp;
    private String token;
    private CheckBox mDefault;

    @Override
    public int getLayoutId() {
        return R.layout.self_address_add;
    }

    @Override
    public void initViews() {
        mActivity = this;
        token = SharePreferenceUtil.getToken(mActivity);
        mSave = (Button) findViewById(R.id.self_address_add_save);
        mName = (EditText) findViewById(R.id.self_address_add_name);
        mTel = (EditText) findViewById(R.id.self_address_add_tel);
        mCity = (TextView) findViewById(R.id.self_address_add_city);
        mAddress = (EditText) findViewById(R.id.self_address_add_address);
        mPostcode = (EditText) findViewById(R.id.self_address_add_postcode);
        mDefault = (CheckBox) findViewById(R.id.self_address_add_default);
    }

    @Override
    public void initialize(Bundle savedInstanceState) {
        // Order matters: initJsonData fills mJsonObj, and initJsonDatas reads it to build the
        // lists the picker needs below.
        initJsonData();
        initJsonDatas();

        // 条件选择器
        mOpv = new OptionsPickerView<String>(this);
        mOpv.setTitle("选择城市");
        // 三级联动效果
        mOpv.setPicker(mListProvince, mListCiry, mListArea, true);
        mOpv.setCyclic(false, false, false);
        // 设置默认选中的三级项目
        mOpv.setSelectOptions(0, 0, 0);
        // 监听确定选择按钮
        mOpv.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // The three indexes address the parallel lists, e.g. (2, 0, 3) shows province 2,
                // its first city and that city's fourth area, separated by spaces.
                String tx = mListProvince.get(options1) + " " + mListCiry.get(options1).get(option2) + " "
                    + mListArea.get(options1).get(option2).get(options3);
                province = mListProvince.get(options1);
                city = mListCiry.get(options1).get(option2);
                area = mListArea.get(options1).get(option2).get(options3);
                mCity.setTextColor(0xFF072C3B);
                mCity.setText(tx);
            }
        });
        // 打开条件选择器
        mCity.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hides the keyboard before the picker pops up over the form.
                hideSoftInput(v);
                mOpv.show();
            }
        });

        mSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                saveAddress();
            }
        });
    }

    /**
     * Reads the whole asset into a string in 1024-byte chunks, each decoded as UTF-8, and parses
     * it; on an I/O or JSON failure the stack trace is printed and mJsonObj stays unset.
     */
    private void initJsonData() {// 解析数据
        try {

            StringBuffer sb = new StringBuffer();

            InputStream is = getAssets().open("areas.json");
            byte[] buf = new byte[1024];
            int len;
            while ((len = is.read(buf)) != -1) {
                sb.append(new String(buf, 0, len, "UTF-8"));
            }
            is.close();
            mJsonObj = new JSONObject(sb.toString());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks the province keys, then each province's city keys, then each city's area array, and
     * appends one entry per level so the three lists stay index-aligned; a JSONException stops the
     * walk with whatever was built so far.
     */
    private void initJsonDatas() {// 初始化时调用

        try {
            JSONArray provinces = mJsonObj.names();

            for (int i = 0; i < provinces.length(); i++) {

                JSONObject cityJson = mJsonObj.getJSONObject("" + provinces.get(i));

                JSONArray citys = cityJson.names();

                ArrayList<String> options2Items_01 = new ArrayList<String>();
                ArrayList<ArrayList<String>> options3Items_01 = new ArrayList<ArrayList<String>>();
                for (int j = 0; j < citys.length(); j++) {
                    options2Items_01.add("" + citys.get(j));
                    JSONArray areas = cityJson.getJSONArray("" + citys.get(j));
                    ArrayList<String> options3Items_01_01 = new ArrayList<String>();
                    for (int k = 0; k < areas.length(); k++) {
                        options3Items_01_01.add(areas.getString(k));
                    }
                    options3Items_01.add(options3Items_01_01);
                }

                // The province is added only after its city and area lists are complete, so all
                // three lists grow together.
                mListProvince.add(provinces.get(i).toString());
                mListCiry.add(options2Items_01);
                mListArea.add(options3Items_01);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Drops the parsed tree; from here the lists are the only copy of the area data.
        mJsonObj = null;

    }

    @Override
    public void initWindows() {
    }

    /**
     * Checks fields in a fixed order and stops at the first failure with a toast: receiver name,
     * phone present, phone of exactly 11 characters after trim (so 10 digits fails), street
     * address and picked province, postcode present, postcode of exactly 6 characters.
     */
    public void saveAddress() {
        com.alibaba.fastjson.JSONObject parmsJson = new com.alibaba.fastjson.JSONObject();
        String telphoneStr = mTel.getText().toString().trim();
        String nameStr = mName.getText().toString().trim();
        String addressStr = mAddress.getText().toString().trim();
        String postcodeStr = mPostcode.getText().toString().trim();

        if (TextUtils.isEmpty(nameStr)) {
            CustomToast.showToast(mActivity, "亲,收货人不能为空");
            return;
        }
        if (TextUtils.isEmpty(telphoneStr)) {
            CustomToast.showToast(mActivity, "亲,您的手机号不能为空");
            return;
        }
        if (telphoneStr.length() != 11) {
            CustomToast.showToast(mActivity, "亲，您填写的手机号码位数不对");
            return;
        }

        if (TextUtils.isEmpty(addressStr) || TextUtils.isEmpty(province)) {
            CustomToast.showToast(mActivity, "亲,地址不能为空");
            return;
        }
        if (TextUtils.isEmpty(postcodeStr)) {
            CustomToast.showToast(mActivity, "亲,邮编不能为空");
            return;
        }
        if (postcodeStr.length() != 6) {
            CustomToast.showToast(mActivity, "亲，您填写的邮政编码位数不对");
            return;
        }

        parmsJson.put("token", token);
        parmsJson.put("name", nameStr);
        parmsJson.put("phone", telphoneStr);
        parmsJson.put("province", province);
        parmsJson.put("city", city);
        parmsJson.put("area", area);
        parmsJson.put("address", addressStr);
        parmsJson.put("zipcode", postcodeStr);
        // The checkbox is sent as the string Y or N, not as a boolean.
        parmsJson.put("default", mDefault.isChecked() ? "Y" : "N");
        
        HttpRequestUtils utils = new HttpServiceUtils();
        utils.loadingDataPost(mActivity, "https://api.shop.example/iOS/1.0/user/address/save", parmsJson, new OnLoadDataListener() {
            @Override
            public void onLoadCallBack(boolean flag, String result) {
                // Only a success flag with a non-empty body confirms and closes; a success flag
                // with an empty body leaves the screen open with no message, and a failure flag
                // shows the body as the toast text.
                if (flag) {
                    if (!TextUtils.isEmpty(result)) {
                        Log.e("default", result);
                        try {
                            toast("添加成功");
                            finish();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                } else {
                    Log.e("err", result);
                    CustomToast.showToast(mActivity, result);

                }
            }

            @Override
            public void onError(String errorStr) {
                Log.e("err", errorStr);
                CustomToast.showToast(mActivity, errorStr);
            }
        }, false);

    }

    @Override
    public void responseOnclick(View view) {
        // The base handler runs first; then the back view closes this screen.
        super.responseOnclick(view);
        switch (view.getId()) {

        case R.id.back:
            finish();
            break;

        default:
            break;
        }
    }

}
