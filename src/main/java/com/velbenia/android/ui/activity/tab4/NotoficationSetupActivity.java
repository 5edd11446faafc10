/*
 * Shows whether this app may post notifications and sends the user to the system app-details
 * screen to change it. The switch is never written to the setting; it only mirrors the app op that
 * checkNotificationEnabled reads through reflection. initView looks up the switch and takes a
 * first reading, initData paints the switch from that reading and installs the click handler, and
 * onStart reads the op again so the switch matches what the user chose in Settings.
 */
package com.velbenia.android.ui.activity.tab4;

import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.kyleduo.switchbutton.SwitchButton;
import com.velbenia.android.R;
import com.velbenia.android.base.BaseActivity;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NotoficationSetupActivity extends BaseActivity {


    /**
     * Last reading of the notification app op, written by initView and onStart and read when the
     * switch is painted.
     */
    private boolean notificationEnabled;
    private SwitchButton switchButton;

    @Override
    public int getLayoutId() {
        return R.layout.activity_notofication_setup;
    }

    @Override
    public void initView() {
        switchButton = (SwitchButton) findViewById(R.id.switchBotton);
        notificationEnabled = checkNotificationEnabled();


    }

    @Override
    public void initData(Bundle savedInstanceState) throws IOException {
        // Disabled maps to the setup_bg_false background and unchecked; enabled maps to setup_bg
        // and checked, the same mapping onStart uses.
        if (!notificationEnabled){
            switchButton.setBackgroundResource(R.drawable.setup_bg_false);
            switchButton.setChecked(false);
        }else{
            switchButton.setBackgroundResource(R.drawable.setup_bg);
            switchButton.setChecked(true);
        }
        // A click only opens Settings; whatever the switch shows after the tap is overwritten by
        // the next onStart reading.
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAppSettings();
            }
        });
    }

    @Override
    public void initEvents() {

    }

    @Override
    public void responseOnclick(View view) {
        super.responseOnclick(view);
        // Only the back view is handled here; other ids fall through to the base class call above.
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    // Checks the hidden OP_POST_NOTIFICATION app op for this package via reflection
    public boolean checkNotificationEnabled() {
        // Looks up checkOpNoThrow(int, int, String) and the static field OP_POST_NOTIFICATION on
        // AppOpsManager, then asks for this app's uid and package.
        AppOpsManager appOpsManager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = getApplicationInfo();
        String pkg = getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        Class appOpsClass = null;
        try {
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
            // The field is static, so the object passed to getInt is not used for the read.
            int value = opPostNotificationValue.getInt(Integer.class);
            // Only MODE_ALLOWED counts as enabled; every other mode the op returns reads as
            // disabled.
            return ((int) checkOpNoThrowMethod.invoke(appOpsManager, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Reached only when one of the caught reflection exceptions was thrown, so the switch then
        // shows off.
        return false;
    }

    private void openAppSettings(){
        // The package: URI names this app, so the details screen opens on its own entry.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The explicit component targets that Settings class first; if it is missing, the
        // intent goes to whatever handles the action.
        intent.setComponent(new ComponentName("com.android.settings","com.android.settings.applications.InstalledAppDetails"));
        intent.setData(Uri.parse("package:" + getPackageName()));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The retry clears the component so the system resolves the action; this second start
            // has no catch, so its failure propagates.
            intent.setComponent(null);
            startActivity(intent);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Re-reading here makes the switch reflect a change made on the Settings screen once this
        // activity is visible again.
        notificationEnabled = checkNotificationEnabled();
        if (!notificationEnabled){
            switchButton.setBackgroundResource(R.drawable.setup_bg_false);
            switchButton.setChecked(false);
        }else{
            switchButton.setBackgroundResource(R.drawable.setup_bg);
            switchButton.setChecked(true);
        }
    }
}
