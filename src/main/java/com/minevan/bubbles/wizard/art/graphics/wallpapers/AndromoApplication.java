package com.minevan.bubbles.wizard.art.graphics.wallpapers;

import android.app.Application;

/**
 * The app's Application; getInstance() gives the running instance to code that has no context.
 */
public class AndromoApplication extends Application {

    private static AndromoApplication instance;

    public static AndromoApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
