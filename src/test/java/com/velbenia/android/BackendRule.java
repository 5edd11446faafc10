package com.velbenia.android;

import org.junit.rules.ExternalResource;

import backend.Backend;

/** Starts the stand-in for the app's backend (fresh seed data) before each test and stops it after. */
public class BackendRule extends ExternalResource {
    @Override
    protected void before() throws Throwable {
        Backend.start();
    }

    @Override
    protected void after() {
        Backend.stop();
    }
}
