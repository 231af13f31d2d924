/*
 * Requests one runtime permission from a ComponentActivity and reports the outcome to a
 * PermissionCallback. A permission that is already granted succeeds at once, with no registration.
 * Otherwise a launcher is registered with the activity's result registry under a fresh key. It is
 * kept in an AtomicReference shared by the result handler and a destroy observer, and then
 * launched. Whichever comes first, the result or ON_DESTROY, takes the launcher out with
 * getAndSet(null) and unregisters it, so it is released once.
 */
package com.lz.ad.expand.material.util;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import callback.PermissionCallback;
import androidx.activity.result.contract.ActivityResultContracts;

public abstract class PermissionUtils {
    /**
     * Numbers the registry keys, e.g. permission_rq0 then permission_rq1, so overlapping requests
     * get distinct keys.
     */
    private static final AtomicInteger requestCounter = new AtomicInteger();

    private static void finishPermissionRequest(AtomicReference atomicReference, WeakReference weakReference, LifecycleEventObserver observer, PermissionCallback callback, String permission, Boolean granted) {
        ActivityResultLauncher launcher = (ActivityResultLauncher) atomicReference.getAndSet(null);
        if (launcher != null) {
            launcher.unregister();
        }
        ComponentActivity componentActivity = (ComponentActivity) weakReference.get();
        // If the weak reference no longer holds the activity, the method ends here and no callback
        // is made at all.
        if (componentActivity == null) {
            return;
        }
        componentActivity.getLifecycle().removeObserver(observer);
        // The RequestPermission contract delivers a Boolean, which is unboxed here.
        if (granted.booleanValue()) {
            callback.onSuccess(permission);
        } else {
            // -1 when no rationale should be shown any more, 0 otherwise
            callback.onFailed(!ActivityCompat.shouldShowRequestPermissionRationale(componentActivity, permission) ? -1 : 0, null);
        }
    }

    public static boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(ComponentActivity componentActivity, String permission, final PermissionCallback callback) {
        if (isGranted(componentActivity, permission)) {
            callback.onSuccess(permission);
            return;
        }
        final WeakReference weakReference = new WeakReference(componentActivity);
        final AtomicReference atomicReference = new AtomicReference();
        final LifecycleEventObserver launcherCleanupObserver = new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    ActivityResultLauncher launcher = (ActivityResultLauncher) atomicReference.getAndSet(null);
                    if (launcher != null) {
                        launcher.unregister();
                    }
                    owner.getLifecycle().removeObserver(this);
                }
            }
        };
        // Registering straight on the registry, with no lifecycle owner, leaves unregistering to
        // this code, hence the shared reference and the observer.
        ActivityResultLauncher launcher = componentActivity.getActivityResultRegistry().register("permission_rq" + requestCounter.getAndIncrement(), new ActivityResultContracts.RequestPermission(),
                result -> finishPermissionRequest(atomicReference, weakReference, launcherCleanupObserver, callback, permission, result));
        // Stored before launch so that the result handler and the destroy observer can both find
        // it.
        atomicReference.set(launcher);
        componentActivity.getLifecycle().addObserver(launcherCleanupObserver);
        launcher.launch(permission);
    }
}
