/*
 * Keeps a static reference to the running Application, assigned in onCreate.
 */
package com.mivorio.dev678369.app876315;

import android.app.Application;

public class MivorioApplication extends Application {

    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        // Null until onCreate has run.
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;
    }
}
