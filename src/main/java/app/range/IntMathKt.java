/*
 * Static integer helpers: max and min return the larger or the smaller of two values, and downTo
 * builds a descending progression with step -1.
 */
package app.range;

abstract class IntMathKt extends RangeBase {
    public static int max(int other, int a) {
        return other < a ? a : other;
    }

    public static int min(int other, int a) {
        return other > a ? a : other;
    }

    public static long minLong(long other, long a) {
        return other > a ? a : other;
    }

    public static IntProgression downTo(int $this$downTo, int to) {
        return IntProgression.Companion.fromClosedRange($this$downTo, to, -1);
    }
}
