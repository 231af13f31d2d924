/*
 * Builds ObjectPool instances that wrap a bounded delegate pool with a factory and a resetter.
 * Acquiring takes a pooled object, or creates one from the factory. Releasing resets the object
 * and hands it back to the delegate, whose result is returned. Objects implementing Poolable have
 * their ReleaseGuard flag cleared on acquire and set on release.
 */
package app.pool;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import pooling.ObjectPool;
import pooling.SimpleObjectPool;
import pooling.SynchronizedObjectPool;

public abstract class Pools {
    private static final Resetter noOpResetter = new Resetter() {
        @Override
        public void reset(Object object) {
            // no-op
        }
    };

    private static ObjectPool wrapWithNoOpResetter(ObjectPool delegate, Factory factory) {
        return Pools.createResettingPool(delegate, factory, Pools.getNoOpResetter());
    }

    private static ObjectPool createResettingPool(ObjectPool delegate, Factory factory, Resetter resetter) {
        return new ResettingPool(delegate, factory, resetter);
    }

    private static Resetter getNoOpResetter() {
        return Pools.noOpResetter;
    }
    
    
    /**
     * Uses a no-op resetter, so released objects come back with whatever state they held.
     */
    public static ObjectPool simplePool(int maxPoolSize, Factory factory) {
        return Pools.wrapWithNoOpResetter(new SimpleObjectPool(maxPoolSize), factory);
    }

    public static ObjectPool synchronizedPool(int maxPoolSize, Factory factory) {
        return Pools.wrapWithNoOpResetter(new SynchronizedObjectPool(maxPoolSize), factory);
    }

    /**
     * Lists are cleared on release, and the default pool keeps up to 20 idle lists.
     */
    public static ObjectPool listPool() {
        return Pools.listPoolOfSize(20);
    }

    public static ObjectPool listPoolOfSize(int maxPoolSize) {
        return Pools.createResettingPool(new SynchronizedObjectPool(maxPoolSize), new Factory() {
            public List create() {
                return new ArrayList();
            }
        }, new Resetter() {
            public void reset(Object object) {
                ((List)object).clear();
            }

            public void clearList(List list) {
                list.clear();
            }
        });
    }

    public interface Poolable {
        ReleaseGuard getGuard();
    }

    public interface Resetter {
        void reset(Object arg1);
    }

    public interface Factory {
        Object create();
    }

    private static final class ResettingPool implements ObjectPool {
        private final ObjectPool delegate;
        private final Factory factory;
        private final Resetter resetter;

        ResettingPool(ObjectPool delegate, Factory factory, Resetter resetter) {
            this.delegate = delegate;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        public boolean release(Object instance) {
            if(instance instanceof Poolable) {
                ((Poolable)instance).getGuard().setReleased(true);
            }

            // The guard is flagged before resetting, and the object is reset before the delegate
            // can hand it to another caller.
            this.resetter.reset(instance);
            return this.delegate.release(instance);
        }

        @Override
        public Object acquire() {
            // An empty delegate falls back to the factory. Level 2 is Log.VERBOSE, so the creation
            // message appears only when verbose logging is enabled for the FactoryPools tag.
            Object instance = this.delegate.acquire();
            if(instance == null) {
                instance = this.factory.create();
                if(Log.isLoggable("FactoryPools", 2)) {
                    Log.v("FactoryPools", "Created new " + instance.getClass());
                }
            }

            if(instance instanceof Poolable) {
                ((Poolable)instance).getGuard().setReleased(false);
            }

            return instance;
        }
    }

}
