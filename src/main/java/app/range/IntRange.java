/*
 * A step-one integer range from start to end inclusive, whose equality and hashing treat every
 * empty range, where first exceeds last, as one value.
 */
package app.range;

import app.internal.DefaultConstructorMarker;

public final class IntRange extends IntProgression {
    public static final Companion COMPANION = new Companion(null);
    private static final IntRange EMPTY = new IntRange(1, 0);

    public IntRange(int start, int end) {
        super(start, end, 1);
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof IntRange) {
            // The bound check is skipped only when both ranges are empty, so 1..0 equals 5..2,
            // while 1..0 and 2..5 differ.
            if (!isEmpty() || !((IntRange) other).isEmpty()) {
                int first = getFirst();
                IntProgression intProgression = (IntRange) other;
                if (first != intProgression.getFirst() || getLast() != intProgression.getLast()) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        if (isEmpty()) {
            // All empty ranges hash to -1, which keeps hashCode consistent with equals treating
            // them as equal.
            return -1;
        }
        // For 2..5 this gives 2*31+5 = 67.
        return (getFirst() * 31) + getLast();
    }

    @Override
    public boolean isEmpty() {
        return getFirst() > getLast();
    }

    @Override
    public String toString() {
        return getFirst() + ".." + getLast();
    }

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
