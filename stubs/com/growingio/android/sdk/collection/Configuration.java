/*
 * Stand-in for GrowingIO's Configuration (com.growingio.android:vds-android-agent), which no registry
 * here serves: a fluent holder of the settings MainApplication gives.
 */
package com.growingio.android.sdk.collection;

public class Configuration {

    boolean useId;
    boolean trackAllFragments;
    int bulkSize;
    long flushInterval;
    String channel;
    boolean debugMode;

    public Configuration useID() {
        useId = true;
        return this;
    }

    public Configuration trackAllFragments() {
        trackAllFragments = true;
        return this;
    }

    public Configuration setBulkSize(int bulkSize) {
        this.bulkSize = bulkSize;
        return this;
    }

    public Configuration setFlushInterval(long flushInterval) {
        this.flushInterval = flushInterval;
        return this;
    }

    public Configuration setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public Configuration setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
        return this;
    }
}
