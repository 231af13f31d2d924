package com.velrania.lib.track.singular;

/**
 * Both values are placeholders and must be replaced before Singular can accept events.
 */
public interface SingularConstants {

    /**
     * Singular app id
     */
    String SINGULAR_APP_ID = "YOUR_SINGULAR_APP_ID";

    /**
     * Singular app secret
     */
    String SINGULAR_APP_SECRET = "YOUR_SINGULAR_APP_SECRET";
}
