package com.cysano.common;

import android.app.Application;

import prefs.PrefsHelper;

/** Starts the common library: hands the application context to its preferences (nothing network). */
public class Common {

    public static void initialize(Application application) {
        PrefsHelper.init(application);
    }
}
