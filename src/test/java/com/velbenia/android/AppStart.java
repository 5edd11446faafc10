package com.velbenia.android;

import android.app.Activity;

import com.velbenia.android.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

/**
 * The README's start command (mvn test -Dtest=AppStart): starts the stand-in for the app's backend, then the
 * app from its launcher twice, as a first start and as a later one, lets the splash (and the guide) run, and
 * prints each screen reached and its texts.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Backend.start();
        try {
            print("first start", run());
            print("later start", run());
        } finally {
            Backend.stop();
        }
    }

    /** One start from the launcher to MainActivity; returns the screens passed on the way. */
    static java.util.List<Activity> run() throws Exception {
        java.util.List<Activity> screens = new java.util.ArrayList<>();
        Activity screen = AppRun.launch();
        screens.add(screen);
        while (!(screen instanceof MainActivity)) {
            AppRun.idle(1000);
            if (screen.findViewById(R.id.btn_guide) != null) {
                screen.findViewById(R.id.btn_guide).performClick();
            }
            screen = AppRun.next(screen);
            screens.add(screen);
        }
        AppRun.idle(1000);
        return screens;
    }

    private static void print(String title, java.util.List<Activity> screens) {
        System.out.println("== " + title);
        for (Activity screen : screens) {
            System.out.println("screen: " + screen.getClass().getName() + " texts: " + AppRun.texts(screen));
        }
    }
}
