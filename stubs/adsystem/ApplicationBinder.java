/*
 * Stand-in for the "adsystem" ad-system SDK (an unknown vendor's library, served by no registry):
 * binding the application does nothing.
 */
package adsystem;

import android.app.Application;

public class ApplicationBinder {

    private static final ApplicationBinder INSTANCE = new ApplicationBinder();

    public static ApplicationBinder getInstance() {
        return INSTANCE;
    }

    public void bind(Application application) {
    }
}
