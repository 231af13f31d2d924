/*
 * Gives one cache key per package name for the life of the process, built from the app's version
 * code, so keys differ across installed versions. getVersionSignature checks the concurrent map,
 * builds a key from PackageInfo on a miss, and keeps whichever key was stored first.
 */
package app.signature;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import cache.Key;

public abstract class AppVersionSignatures {
    private static final ConcurrentMap signatureCache =
            new ConcurrentHashMap<>();

    private static PackageInfo loadPackageInfo(Context context) {
        String packageName = context.getPackageName();

        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("AppVersionSignature", "Cannot resolve info for" + context.getPackageName(), e);
            packageInfo = null;
        }

        return packageInfo;
    }

    private static String versionKey(PackageInfo packageInfo) {
        String key;
        if (packageInfo != null) {
            key = String.valueOf(packageInfo.versionCode);
        } else {
            // Without package info a random UUID is used. Because the result is cached, it stays
            // fixed for this process, and a new process gets a different one.
            key = UUID.randomUUID().toString();
        }

        return key;
    }

    public static Key getVersionSignature(Context context) {
        String packageName = context.getPackageName();
        ConcurrentMap cache = signatureCache;
        Key signature = (Key)cache.get(packageName);
        if (signature == null) {
            signature = createSignature(context);
            // Two threads can both miss and each build a key. putIfAbsent stores only the first
            // one, and the other thread returns that stored key, so every caller sees the same
            // object.
            Key existing = (Key)cache.putIfAbsent(packageName, signature);
            if (existing != null) {
                signature = existing;
            }
        }

        return signature;
    }

    private static Key createSignature(Context context) {
        PackageInfo packageInfo = loadPackageInfo(context);
        String key = versionKey(packageInfo);
        return new ObjectKey(key);
    }
}
