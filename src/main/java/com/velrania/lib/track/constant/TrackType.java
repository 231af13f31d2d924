/*
 * Analytics tracker kinds, each pairing a short code with the fully qualified class name of its
 * tracker, stored as a string.
 */
package com.velrania.lib.track.constant;

public enum TrackType {
    FIREBASE("firebase", "com.velrania.lib.track.firebase.FireBaseTrack"),
    APPMETRICA("app_metrica", "com.velrania.lib.track.appmetrica.AppMetricaTrack"),
    SINGULAR("singular", "com.velrania.lib.track.singular.SingularTrack"),
    HUAWEI("huawei", "com.velrania.lib.track.huawei.HuaweiTrack"),
    TENJIN("tenjin","com.velrania.lib.track.tenjin.TenjinTrack")
    ;

    /**
     * These fields are not final and have public setters, and each constant is one shared
     * instance, so a set call changes the value for every caller in the process.
     */
    private String code;
    private String instanceClassName;

    TrackType(String code, String instanceClassName) {
        this.code = code;
        this.instanceClassName = instanceClassName;
    }

    public String getCode() {
        return code;
    }

    public String getInstanceClassName() {
        return instanceClassName;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setInstanceClassName(String instanceClassName) {
        this.instanceClassName = instanceClassName;
    }
}
