/*
 * A single shared transformation that returns the resource unchanged and adds nothing to the disk
 * cache key, so applying it alters neither the image nor its cache identity.
 */
package app.resource;

import android.content.Context;

import java.security.MessageDigest;

import app.load.Transformation;

import app.engine.Resource;

public final class IdentityTransformation implements Transformation {
    private static final Transformation INSTANCE = new IdentityTransformation();

    private IdentityTransformation() {
    }

    public static IdentityTransformation getInstance() {
        return (IdentityTransformation) INSTANCE;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
    }

    @Override
    public Resource transform(Context context, Resource resource, int outWidth, int outHeight) {
        return resource;
    }
}
