/*
 * Wallet menu screen with no data of its own: the base click handling runs first, then the back
 * button closes the screen and the coupon entry opens the coupon list.
 */
package com.velbenia.android.ui.activity.tab4;

import android.os.Bundle;
import android.view.View;

import com.velbenia.android.R;
import com.velbenia.android.base.BaseActivity;

public class WalletActivity extends BaseActivity {
    @Override
    public int getLayoutId() {
        return R.layout.self_wallet;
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
        super.responseOnclick(v);
        // Only these two views are handled here; other clicks fall through.
        switch (v.getId()){
            case R.id.back:
                this.finish();
                break;
            case R.id.self_wallet_coupon_access:
                goActivity(WalletCouponActivity.class);
                break;
            default:
                break;
        }
    }
}
