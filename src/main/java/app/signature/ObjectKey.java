/*
 * Key wrapping a non-null object. It feeds the bytes of the object's toString, in Key.CHARSET,
 * into the digest, and it delegates equals and hashCode to the wrapped object.
 */
package app.signature;

import java.security.MessageDigest;

import cache.Key;
import util.Preconditions;

public final class ObjectKey implements Key {
    private final Object object;

    public ObjectKey( Object object) {
        this.object = Preconditions.checkNotNull(object);
    }


    @Override
    public void updateDiskCacheKey( MessageDigest messageDigest) {
        messageDigest.update(object.toString().getBytes(Key.CHARSET));
    }


    @Override
    public boolean equals(Object o) {
        boolean result;
        if (o instanceof ObjectKey) {
            ObjectKey other = (ObjectKey)o;
            // The other value must also be an ObjectKey. For example, ObjectKey("7") equals
            // another ObjectKey("7"), but not a different Key type wrapping "7".
            result = object.equals(other.object);
        } else {
            result = false;
        }

        return result;
    }


    @Override
    public int hashCode() {
        return object.hashCode();
    }


    @Override
    public String toString() {
        return "ObjectKey{object=" + object + '}';
    }
}
