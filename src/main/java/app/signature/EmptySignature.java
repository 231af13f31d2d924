/*
 * Singleton Key that adds nothing to a disk-cache digest, leaving the digest unchanged. Its
 * equality is the identity equality inherited from Object.
 */
package app.signature;

import java.security.MessageDigest;

import cache.Key;

public final class EmptySignature implements Key {
    private static final EmptySignature INSTANCE=new EmptySignature();

    private EmptySignature() {
    }

    public static EmptySignature getInstance() {
        return INSTANCE;
    }

    @Override
    public void updateDiskCacheKey( MessageDigest messageDigest) {
    }


    @Override
    public String toString() {
        return "EmptySignature";
    }
}
