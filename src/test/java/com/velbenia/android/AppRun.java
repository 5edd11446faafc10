package com.velbenia.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velbenia.android.utils.SharePreferenceUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

/** Runs the app in Robolectric the way Android does: the launcher first, then each activity it starts. */
public final class AppRun {
    private AppRun() {}

    /** Starts the activity the manifest names as launcher. */
    public static Activity launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        main.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        return start(main);
    }

    /** Creates, starts and resumes the activity an intent names. */
    public static Activity start(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Follows the next activity that 'from' started; fails when it started none. */
    public static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
        }
        return start(intent);
    }

    /**
     * Shows an activity as a device does: its first frame is laid out before the replies to the calls it makes at
     * its start come back (a RefreshLayout finds its list at layout, and its first reply needs it).
     */
    public static Activity laidOut(Callable<Activity> show) throws Exception {
        Backend.hold();
        try {
            Activity shown = show.call();
            idle(100);
            return shown;
        } finally {
            Backend.release();
        }
    }

    /** Makes the device report OpenGL ES 2.0, which the photo filter view (GPUImageView) asks for. */
    public static void openGlDevice() {
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000;
        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setDeviceConfigurationInfo(gl);
    }

    /** Lets the main looper run for the given time, as the clock would. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Idles the main looper until the condition holds (replies of the app's HTTP threads come back there); fails
     * after the timeout (at least 15 s, for a loaded machine).
     */
    public static void waitFor(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        long timeout = Math.max(timeoutMillis, 15000);
        long end = System.currentTimeMillis() + timeout;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached within " + timeout + " ms");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Logged in as the app's login leaves it: the session the server returns for the phone's account, saved. */
    public static void logIn(String phone) {
        JSONObject user = Backend.data().user(phone);
        JSONObject session = new JSONObject();
        for (String key : new String[] {"uuid", "token", "phone", "nick_name", "head_thumb", "email", "sex"}) {
            session.put(key, user.getString(key));
        }
        SharePreferenceUtil.saveLoginInfo(RuntimeEnvironment.getApplication(), session.toJSONString());
    }

    /** MainActivity after a start from the launcher. */
    public static Activity main() throws Exception {
        List<Activity> screens = AppStart.run();
        return screens.get(screens.size() - 1);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps a view as a finger can: it shows, with a size. */
    public static void tapShown(View view) {
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) {
            throw new AssertionError("not shown: " + view);
        }
        view.performClick();
    }

    /** The shown view holding the text (or the clickable row around it), once it shows. */
    public static View row(Activity activity, String text) throws Exception {
        waitFor(() -> find(activity.getWindow().getDecorView(), text) != null, 5000);
        View view = find(activity.getWindow().getDecorView(), text);
        while (!view.hasOnClickListeners() && !(view.getParent() instanceof AbsListView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static View find(View view, String text) {
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** What a finished drag on a pull-to-refresh view does: calls its OnRefreshListener2 (pull down, or up at the end). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void pull(PullToRefreshBase view, boolean up) throws Exception {
        java.lang.reflect.Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        field.setAccessible(true);
        PullToRefreshBase.OnRefreshListener2 listener = (PullToRefreshBase.OnRefreshListener2) field.get(view);
        if (up) {
            listener.onPullUpToRefresh(view);
        } else {
            listener.onPullDownToRefresh(view);
        }
    }

    /** The texts of the shown text views of an activity, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
