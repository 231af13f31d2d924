package app.notification;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * Named app-wide notifications: observers added under a name are called, on the posting thread,
 * each time that name is posted.
 */
public class NotificationCenter {

    /** Posted by app.ads.AppLifecycleTracker when the app comes back from the background. */
    public static final String APPLICATION_WILL_ENTER_FOREGROUND = "ApplicationWillEnterForegroundNotification";

    private static final NotificationCenter INSTANCE = new NotificationCenter();

    private final Map<String, Channel> channels = new HashMap<>();

    /** One Observable per name; setChanged is protected in Observable. */
    private static class Channel extends Observable {
        void fire(Object arg) {
            setChanged();
            notifyObservers(arg);
        }
    }

    public static NotificationCenter getInstance() {
        return INSTANCE;
    }

    public synchronized void addObserver(String name, Observer observer) {
        Channel channel = channels.get(name);
        if (channel == null) {
            channel = new Channel();
            channels.put(name, channel);
        }
        channel.addObserver(observer);
    }

    public synchronized void removeObserver(String name, Observer observer) {
        Channel channel = channels.get(name);
        if (channel != null) {
            channel.deleteObserver(observer);
        }
    }

    public void post(String name) {
        Channel channel;
        synchronized (this) {
            channel = channels.get(name);
        }
        if (channel != null) {
            channel.fire(null);
        }
    }
}
