/*
 * Closed integer range with step 1, in which first > last means empty and EMPTY is 1..0.
 */
package app.util.range;

import kotlin.ranges.IntProgression;

public final class IntRange extends IntProgression {

    public static final IntRange EMPTY = new IntRange(1, 0);

    public IntRange(int first, int last) {
        super(first, last, 1);
    }

    public final boolean contains(int value) {
        return getFirst() <= value && value <= getLast();
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof IntRange) {
            // Any two empty ranges are equal whatever their bounds, e.g. 5..3 equals 1..0, which
            // is why hashCode returns -1 for every empty range.
            if (isEmpty() && ((IntRange) obj).isEmpty()) {
                return true;
            }
            IntRange intRange = (IntRange) obj;
            if (getFirst() == intRange.getFirst() && getLast() == intRange.getLast()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        if (isEmpty()) {
            return -1;
        }
        // e.g. 2..5 hashes to 2 * 31 + 5 = 67.
        return (getFirst() * 31) + getLast();
    }

    @Override
    public final boolean isEmpty() {
        return getFirst() > getLast();
    }

    @Override
    public final String toString() {
        return getFirst() + ".." + getLast();
    }
}
