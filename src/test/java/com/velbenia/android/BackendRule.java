package com.velbenia.android;

import java.lang.reflect.Field;

import org.junit.rules.ExternalResource;

import backend.Backend;
import de.greenrobot.event.EventBus;

/**
 * Starts the stand-in for the app's backend (fresh seed data) before each test and stops it after. Each test
 * also gets a fresh EventBus, as a new start of the app would: the screens of earlier tests stay registered
 * and their sticky events stay posted otherwise.
 */
public class BackendRule extends ExternalResource {
    @Override
    protected void before() throws Throwable {
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        Backend.start();
    }

    @Override
    protected void after() {
        Backend.stop();
    }
}
