/*
 * Holds a public value and limit; hasRemaining is true only while value is strictly below limit.
 */
package app.widget;

public class BoundedCounter {
    public int value;
    public int limit;

    public BoundedCounter(int initial, int limit) {
        this.value = initial;
        this.limit = limit;
    }

    public boolean hasRemaining() {
        return value < limit;
    }
}
