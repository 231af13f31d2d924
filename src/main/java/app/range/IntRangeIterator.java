/*
 * Yields integers from a start toward an end by a fixed step, and stops after returning the end
 * value.
 */
package app.range;

import java.util.NoSuchElementException;

import app.util.IntIterator;

public final class IntRangeIterator extends IntIterator {
    private final int step;
    private boolean hasNext;
    private int next;
    private final int end;

    public IntRangeIterator(int from, int end, int step) {
        this.step = step;
        this.end = end;
        boolean z = false;
        // A positive step needs from <= end and a negative one from >= end; for example, from 5 to
        // 1 with step 1 yields nothing.
        if (step > 0 ? from <= end : from >= end) {
            z = true;
        }
        this.hasNext = z;
        // When empty, next is parked at end, so the first nextInt sees hasNext false and throws.
        this.next = z ? from : end;
    }

    @Override
    public boolean hasNext() {
        return this.hasNext;
    }

    @Override
    public int nextInt() {
        int res = this.next;
        // Returning the end value clears hasNext, so a further call lands on end again and throws.
        if (res == this.end) {
            if (!this.hasNext) {
                throw new NoSuchElementException();
            }
            this.hasNext = false;
        } else {
            this.next += this.step;
        }
        return res;
    }
}
