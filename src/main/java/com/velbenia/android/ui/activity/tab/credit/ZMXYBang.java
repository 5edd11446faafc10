/*
 * Shows the user's credit score screen: an animated score, a progress arc, the remaining deposit
 * reduction, a pager of recommended products, and rows that lead to face verification and ID-card
 * upload. initView wires the views and a first-visit tip dialog. It then either posts a pending
 * face verification number stored in preferences, whose reply triggers a score load, or loads the
 * score directly. onResume loads the score again, and each reply refills the fields userName,
 * idCard, products and ruleUrl that the click handlers read later. An AuthFinishedEvent posted on
 * EventBus closes the screen.
 */
package com.velbenia.android.ui.activity.tab.credit;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velbenia.android.MyApplication;
import com.velbenia.android.R;
import com.velbenia.android.adapter.Tab.ProductPagerAdapter;
import com.velbenia.android.net.HttpCallback;
import com.velbenia.android.http.client.HttpClient;
import com.velbenia.android.base.BaseActivity;
import com.velbenia.android.ui.dialog.ActionDialog;
import com.velbenia.android.ui.activity.AuthFinishedEvent;
import com.velbenia.android.ui.activity.RenLianShiBieActivity;
import com.velbenia.android.ui.activity.ShenFenZhengActivity;
import com.velbenia.android.ui.activity.tab.ProductDeatilsActivity;
import com.velbenia.android.ui.activity.tab.ProductMoreDeatilsActivity;
import com.velbenia.android.utils.DateUtils;
import com.velbenia.android.utils.MathUtils;
import com.velbenia.android.utils.CustomToast;
import com.velbenia.android.utils.SharePreferenceUtil;
import com.velbenia.android.widget.ColorArcProgressBar;
import com.velbenia.android.widget.StarBar;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 芝麻信用分
 */
public class ZMXYBang extends BaseActivity implements ActionDialog.BackToDialogListener {
    private ColorArcProgressBar progressBar;
    private TextView priceText;
    private RaiseNumberAnimTextView scoreView;
    private TextView timeText;
    private String token;
    /**
     * Score converted onto the arc's scale by loadCreditScore; the worked numbers are there.
     */
    private int progressValue;

    /**
     * Filled from the last score reply and passed to the face verification screen; both are null
     * until a reply arrives.
     */
    private String userName, idCard;
    private SharePreferenceUtil prefs;
    private RelativeLayout failLayout;
    private RelativeLayout idCardLayout;
    private TextView faceText;
    private TextView idCardText;
    private RelativeLayout ruleLayout;
    private ImageView backButton;
    /**
     * Set only by a score reply; the rule row ignores taps while it is null.
     */
    private String ruleUrl;
    private CustomToast configHelper;
    private DateUtils dateUtils;
    private ImageView faceSuccessIcon;
    private ImageView idCardSuccessIcon;
    private ImageView idCardIcon;
    /**
     * Product pages kept index-aligned with products, so page position i maps to products entry i.
     */
    private ArrayList<View> productViews;
    private ViewPager productPager;
    private JSONArray products;
    private ActionDialog zhimaDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_zmxyresult;
    }

    @Override
    public void initView() {
        productViews=new ArrayList<>();
        token = SharePreferenceUtil.getToken(this);
        // A non-empty stored bizNo means a face verification result still has to be posted before
        // the score is read.
        String bizNo = SharePreferenceUtil.getBizNo(this);

        progressBar = (ColorArcProgressBar) findViewById(R.id.myProgress);
        priceText = (TextView) findViewById(R.id.price);
        scoreView = (RaiseNumberAnimTextView) findViewById(R.id.souce);
        timeText = (TextView) findViewById(R.id.time);

        failLayout= (RelativeLayout) findViewById(R.id.shibai);
        idCardLayout= (RelativeLayout) findViewById(R.id.shenfenzheng);
        faceText= (TextView) findViewById(R.id.renliancontent);
        idCardText= (TextView) findViewById(R.id.cardtext);
        ruleLayout= (RelativeLayout) findViewById(R.id.guize);
        backButton= (ImageView) findViewById(R.id.back);
        faceSuccessIcon= (ImageView) findViewById(R.id.chenggong);
        idCardSuccessIcon= (ImageView) findViewById(R.id.chenggongcard);
        idCardIcon= (ImageView) findViewById(R.id.shenfen);
        productPager= (ViewPager) findViewById(R.id.vp);

        zhimaDialog = new ActionDialog(ZMXYBang.this,
                R.layout.zmxy_dialog,
                new int[]{R.id.zhidao},
                6);//关闭按钮
        zhimaDialog.setListener(this);
        zhimaDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        // Only the release of the back key closes the tip and restores the window alpha; returning
        // false for other keys leaves them to the dialog's default handling.
        zhimaDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean flag = true;
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_UP) {
                    setWindowDim(false);
                    zhimaDialog.dismiss();
                } else {
                    flag = false;
                }
                return flag;
            }
        });
        // the tip dialog is shown only the first time
        if (SharePreferenceUtil.getZhimaTipShown(MyApplication.getContext()).equals("")) {
            zhimaDialog.show();
            // Dims the window behind the tip; both ways of closing it (back key and the dialog
            // button) call setWindowDim(false) to undo this.
            setWindowDim(true);
            SharePreferenceUtil.setZhimaTipShown(MyApplication.getContext(), "1");
        }

        // Both branches end in loadCreditScore: either directly, or from the callback after the
        // pending result has been posted.
        if (!"".equals(bizNo)) {
            submitFaceResult(bizNo);
        } else {
            loadCreditScore();
        }

        // Uses userName and idCard from the latest reply. Once the reply reports face verification
        // as done, this row is disabled, which stops these taps.
        failLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(ZMXYBang.this, RenLianShiBieActivity.class);
                intent.putExtra("idCard", idCard);
                intent.putExtra("name",userName);
                startActivity(intent);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // This row is disabled once a reply says the ID photo was submitted.
        idCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(ZMXYBang.this, ShenFenZhengActivity.class);
                startActivity(intent);
            }
        });
        ruleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ruleUrl != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", ruleUrl);
                    bundle.putString("title", "");
                    bundle.putString("type", "");
                    openActivity(ProductMoreDeatilsActivity.class, bundle);
                }
            }
        });
    }
    /**
     * Reloads on every return to the foreground, which picks up the results of the face and ID
     * screens started from here and rebuilds the product pages.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadCreditScore();
    }
    /**
     * Sets the activity window alpha to 0.6 while the tip is up and to 1 (fully opaque) after it
     * closes.
     */
    public void setWindowDim(boolean isDim) {
        if (isDim) {
            WindowManager.LayoutParams lp = ZMXYBang.this.getWindow().getAttributes();
            lp.alpha = 0.6f;  // 0.0-1.0
            ZMXYBang.this.getWindow().setAttributes(lp);
            ZMXYBang.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            WindowManager.LayoutParams lp = ZMXYBang.this.getWindow().getAttributes();
            lp.alpha = 1f;  // 0.0-1.0
            ZMXYBang.this.getWindow().setAttributes(lp);
            ZMXYBang.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }
    /**
     * Posts the token and the stored bizNo. Whatever the reply, the stored number is then cleared
     * so it is sent only once, and the score is reloaded. On failure the number stays stored, so
     * the next initView posts it again.
     */
    private void submitFaceResult(String bizNo) {
        JSONObject params = new JSONObject();
        params.put("token", token);
        params.put("bizNO", bizNo);

        new HttpClient().request(context, "https://api.app.example/iOS/1.5.1/zmxy/face/result", params, new HttpCallback() {
            @Override
            public void onResponse(boolean isSuccess, String data) {
                Log.e("ZMXY_RESULT", data);
                SharePreferenceUtil.setBizNo(ZMXYBang.this, "");
                loadCreditScore();
            }

            @Override
            public void onFailure(String reason) {
            }
        }, false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground, while unregistering happens only in
        // onDestroy; the check prevents registering the same subscriber a second time, which
        // EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Closes this screen when another screen posts AuthFinishedEvent.
     */
    @Subscribe
    public void onFinishEvent(AuthFinishedEvent event) {
        finish();
    }

    @Override
    public void initData(Bundle savedInstanceState) throws IOException {

    }

    /**
     * The request always sends the token. It adds the stored blackBox with client "android" only
     * when one exists, and sends the cert, params and phone fields as empty strings. On success,
     * the reply's "details" object drives every update below; an unsuccessful reply or onFailure
     * leaves the screen unchanged.
     */
    private void loadCreditScore() {

        final JSONObject params = new JSONObject();
        String blackbox = SharePreferenceUtil.getBlackBox(MyApplication.getContext());

        if (blackbox != null) {
            params.put("client", "android");
            params.put("blackBox", blackbox);
        }

        params.put("token", token);
        params.put("certNo", "");
        params.put("certName", "");
        params.put("params", "");
        params.put("phone", "");
        new HttpClient().request(MyApplication.getContext(), "https://api.app.example/iOS/1.5.1/auth/zhimaScore",
                params, new HttpCallback() {
                    @Override
                    public void onResponse(boolean isSuccess, String data) {
                        Log.e("AUTH_ZHIMASCORE", data);
                        if (isSuccess) {
                            JSONObject object = JSONObject.parseObject(data);
                            JSONObject details = object.getJSONObject("details");

                            String discountAmount = details.getString("deposit");//减免金额
                            String isface = details.getString("isFace");//是否有人脸验证
                            String lastDate = details.getString("lastDate");
                            String realScore = details.getString("score");
                            String invalid=details.getString("invalid");
                            String isIdCard=details.getString("isIdCard");// 是否上传了身份证照片true:有，false：无

                            // Kept in fields for the face verification row's click handler.
                            userName=details.getString("name");
                            idCard=details.getString("idCard");
                            products = details.getJSONArray("products");//商品类
                            if (products != null) {
                                // Cleared before rebuilding, so repeated loads (one per onResume)
                                // replace the pages instead of appending to them.
                                if (productViews.size()!=0){
                                    productViews.clear();
                                }
                                for (int i = 0; i < products.size(); i++) {
                                    View productView= LayoutInflater.from(ZMXYBang.this).
                                            inflate(R.layout.zmxy_view,null);
                                    ImageView photoImage= (ImageView) productView.findViewById(R.id.product_recomment_imge);
                                    StarBar starBar= (StarBar) productView.findViewById(R.id.product_recomment_ratebar);
                                    TextView productName= (TextView) productView.findViewById(R.id.product_recomment_name);
                                    TextView productScore= (TextView) productView.findViewById(R.id.product_recomment_score);
                                    TextView productIntro= (TextView) productView.findViewById(R.id.product_recomment_intro);

                                    // Disk caching is turned off, so each rebuild loads the
                                    // product image again; the mipmap shows when loading fails.
                                    Glide.with(MyApplication.getContext())
                                            .load(products.getJSONObject(i).getString("image_src"))
                                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                                            .error(R.mipmap.deault_deatils3)
                                            .crossFade()
                                            .centerCrop()
                                            .into(photoImage);
                                    productName.setText(products.getJSONObject(i).getString("name"));
                                    String score=products.getJSONObject(i).getString("avg_score");
                                    productScore.setText(score);
                                    // avg_score must be a numeric string, because Float.parseFloat
                                    // throws on null or non-numeric text.
                                    starBar.setStarMark(Float.parseFloat(score));
                                    productIntro.setText(products.getJSONObject(i).getString("tag"));
                                    // Adding at index i right after the clear keeps page i tied to
                                    // products entry i, which the click listener relies on.
                                    productViews.add(i,productView);
                                }
                                productPager.setPageMargin(10);
                                // A limit equal to the product count keeps every page alive
                                // instead of re-creating off-screen ones while swiping.
                                productPager.setOffscreenPageLimit(products.size());//设置预加载量
                                ProductPagerAdapter productAdapter=new ProductPagerAdapter(ZMXYBang.this,productViews);
                                productPager.setAdapter(productAdapter);
                                productAdapter.setOnProductClickListener(new ProductPagerAdapter.OnProductClickListener() {
                                    @Override
                                    public void onProductClick(int position) {//只需要typeid和productid
                                        // Looks up the entry in the products field, which holds
                                        // the array these pages were built from until the next
                                        // reply replaces both.
                                        JSONObject object=products.getJSONObject(position);
                                        String type_id=object.getString("type_id");
                                        String product_id=object.getString("product_id");
                                        Bundle bundle=new Bundle();
                                        bundle.putString("type_id",type_id);
                                        bundle.putString("product_id",product_id);
                                        Intent intent=new Intent();
                                        intent.putExtras(bundle);
                                        intent.setClass(ZMXYBang.this,ProductDeatilsActivity.class);
                                        startActivity(intent);
                                    }
                                });
                            }
                            ruleUrl = details.getString("ruleUrl");

                            // An "invalid" value of "true" opens AuthoActivity with flag 1 and
                            // closes this screen, skipping every display update below.
                            if (invalid!=null&&invalid.equals("true")){
                                Bundle bundle = new Bundle();
                                bundle.putInt("flag", 1);
                                openActivity(AuthoActivity.class, bundle);
                                ZMXYBang.this.finish();
                            }else {

                                // isFace must be present in the reply because equals is called on
                                // it directly; any value other than "false" counts as done and
                                // disables the face row.
                                if (isface.equals("false")) {
                                    faceText.setText("继续进行人脸识别增加减免额度");
                                    faceSuccessIcon.setVisibility(View.GONE);
                                } else {
                                    faceText.setText("已完成人脸识别认证");
                                    faceSuccessIcon.setVisibility(View.VISIBLE);
                                    failLayout.setEnabled(false);

                                }
                                // isIdCard must also be present; any value other than "true"
                                // counts as not submitted and keeps the row tappable.
                                if (isIdCard.equals("true")){
                                    idCardText.setText("已提交身份证照片");
                                    idCardIcon.setVisibility(View.GONE);
                                    idCardSuccessIcon.setVisibility(View.VISIBLE);
                                    idCardLayout.setEnabled(false);
                                }else {
                                    idCardText.setText("继续提交身份证照片增加减免额度");
                                    idCardIcon.setVisibility(View.VISIBLE);
                                    idCardSuccessIcon.setVisibility(View.GONE);
                                }
                                // The score must parse as an int for the animated counter; the
                                // same string feeds the arc calculation below.
                                scoreView.setNumberWithAnim(Integer.parseInt(realScore));
                                double dAmount = Double.parseDouble(discountAmount);
                                // The cast drops the fraction, so a deposit of "123.9" is shown as
                                // 123.
                                int iAmount = (int) dAmount;
                                priceText.setText("当前剩余押金减免额度为" + iAmount + "元");
                                timeText.setText("更新时间：" + DateUtils.formatTime(DateUtils.parseTime(lastDate)));
                                // Converts the score for the arc: 700 gives 700 − 500 = 200, then
                                // 200 / 400 = 0.5, then × 100 = 50. A score of 500 gives 0 and 900
                                // gives 100; scores outside 500–900 land outside 0–100.
                                double step = MathUtils.subtract(Double.parseDouble(realScore), 500.0);
                                step = MathUtils.divide(step, 400.0, 2);
                                double pp = step * 100;
                                progressValue = (int) Math.round(pp);
                                progressBar.setCurrentValues((int) progressValue);

                            }


                        }
                    }

                    @Override
                    public void onFailure(String reason) {
                        // A transport failure is only logged; the screen keeps whatever the
                        // previous reply showed.
                        Log.e("GET_CREDIT_SCORE11", reason);

                    }
                }, false);
    }


    @Override
    public void initListener() {

    }

    @Override
    public void onDialogClick(ActionDialog dialog, View view) {
        switch (view.getId()){
            // The only button registered with the dialog; closing the tip here also restores the
            // window alpha, matching the back-key path.
            case R.id.zhidao:
                zhimaDialog.dismiss();
                setWindowDim(false);
                break;
        }
    }
}
