/*
 * Walks an arithmetic sequence from first to last inclusive by step. It stops only when the value
 * equals last, so last must be reachable from first in whole steps; e.g. 0 to 6 with step 2 yields
 * 0, 2, 4, 6.
 */
package app.util.range;

import java.util.NoSuchElementException;

import kotlin.collections.IntIterator;

public final class IntProgressionIterator extends IntIterator {
    public final int step;
    public int next;
    public final int finalElement;
    public boolean hasNext;

    public IntProgressionIterator(int first, int last, int step) {
        this.step = step;
        this.finalElement = last;
        boolean notEmpty = false;
        // A positive step needs first <= last and any other step needs first >= last; e.g. 5 to 3
        // with step 1 is empty, so nextInt throws at once.
        if (step > 0 ? first <= last : first >= last) {
            notEmpty = true;
        }
        this.hasNext = notEmpty;
        this.next = !notEmpty ? last : first;
    }

    @Override
    public final int nextInt() {
        int value = this.next;
        if (value != this.finalElement) {
            this.next = this.step + value;
            return value;
        }
        if (this.hasNext) {
            this.hasNext = false;
            return value;
        }
        throw new NoSuchElementException();
    }

    @Override
    public final boolean hasNext() {
        return this.hasNext;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
