/*
 * Single init hook shared by the hub, every manager and every tracker interface.
 */
package analytics;

interface AnalyticsModule {
    void init();
}
