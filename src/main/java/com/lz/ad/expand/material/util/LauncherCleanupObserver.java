/*
 * Releases an ActivityResultLauncher when the observed lifecycle owner is destroyed, then detaches
 * itself so it reacts to one destroy event only.
 */
package com.lz.ad.expand.material.util;

import androidx.activity.result.ActivityResultLauncher;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.concurrent.atomic.AtomicReference;

class LauncherCleanupObserver implements LifecycleEventObserver {
    /**
     * Holds the launcher to release; getAndSet(null) empties it, so a launcher is unregistered at
     * most once even if another holder also clears it.
     */
    AtomicReference launcherRef;

    LauncherCleanupObserver() {
    }

    // Unregisters the pending launcher once the owner is destroyed.
    @Override
    public void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            ActivityResultLauncher launcher = (ActivityResultLauncher) this.launcherRef.getAndSet(null);
            if (launcher != null) {
                launcher.unregister();
            }
            owner.getLifecycle().removeObserver(this);
        }
    }
}
