/*
 * Stand-in for the "adsystem" ad-system SDK (an unknown vendor's library, served by no registry):
 * only the members AdManager calls. It keeps the values and does nothing else.
 */
package adsystem;

public class AdSystemConfig {

    private static final AdSystemConfig INSTANCE = new AdSystemConfig();

    private long time;
    private AdSystemHandler handler;

    public static AdSystemConfig getInstance() {
        return INSTANCE;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setHandler(AdSystemHandler handler) {
        this.handler = handler;
    }
}
