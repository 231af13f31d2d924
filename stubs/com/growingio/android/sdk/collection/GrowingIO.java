/*
 * Stand-in for GrowingIO's analytics SDK (com.growingio.android:vds-android-agent), which no registry
 * here serves: startWithConfiguration keeps the configuration and sends nothing.
 */
package com.growingio.android.sdk.collection;

import android.app.Application;

public class GrowingIO {

    private static GrowingIO instance;
    private final Configuration configuration;

    private GrowingIO(Configuration configuration) {
        this.configuration = configuration;
    }

    public static GrowingIO startWithConfiguration(Application application, Configuration configuration) {
        instance = new GrowingIO(configuration);
        return instance;
    }
}
