/*
 * Wraps one non-null value as a resource that reports a fixed size of 1, does nothing on recycle,
 * and reports the runtime class of the wrapped value.
 */
package app.resource;

import app.support.Preconditions;

import app.engine.Resource;

public abstract class SimpleResource<T> implements Resource<T> {
    protected final T value;

    public SimpleResource(T t) {
        this.value = Preconditions.checkNotNull(t);
    }

    @Override
    public final int getSize() {
        return 1;
    }

    @Override
    public void recycle() {
    }

    @Override
    public Class<T> getResourceClass() {
        return (Class<T>) ((Class<? extends T>) this.value.getClass());
    }

    @Override
    public final T get() {
        return this.value;
    }
}
