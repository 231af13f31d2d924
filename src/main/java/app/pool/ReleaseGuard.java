/*
 * Tracks whether a pooled object has been released so that later use fails fast. The private
 * constructor makes GuardImpl, obtained through createGuard, the only subclass. The
 * package-private setter keeps flag changes within app.pool, and the volatile field shows them to
 * other threads.
 */
package app.pool;

public abstract class ReleaseGuard {
    private static class GuardImpl extends ReleaseGuard {
        private volatile boolean released;

        GuardImpl() {
            super();
        }

        @Override
        public void setReleased(boolean released) {
            this.released = released;
        }

        @Override
        public void throwIfReleased() {
            if(this.released) {
                throw new IllegalStateException("Already released");
            }
        }
    }

    private ReleaseGuard() {
    }

    public static ReleaseGuard createGuard() {
        return new GuardImpl();
    }

    abstract void setReleased(boolean released);

    public abstract void throwIfReleased();
}
