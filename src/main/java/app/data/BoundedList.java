package app.data;

/**
 * A growable list of strings: items holds the entries in order and count the number in use.
 */
public class BoundedList {
    public String[] items;
    public int count;
    public int capacity;

    public BoundedList() {
        this(10);
    }

    public BoundedList(int capacity) {
        this.capacity = capacity > 0 ? capacity : 10;
        items = new String[this.capacity];
        count = 0;
    }

    /**
     * The array grows as soon as it is full, so items always has a free slot at index count:
     * arrays kept parallel to items may be written at count before the next add.
     */
    public void add(String item) {
        items[count++] = item;
        if (count >= items.length) {
            String[] grown = new String[items.length + capacity];
            System.arraycopy(items, 0, grown, 0, count);
            items = grown;
        }
    }

    public void addAll(String[] values) {
        for (String value : values) {
            add(value);
        }
    }

    public String get(int index) {
        return (index >= 0 && index < count) ? items[index] : null;
    }

    public void removeAt(int index) {
        if (index < 0 || index >= count) {
            return;
        }
        System.arraycopy(items, index + 1, items, index, count - index - 1);
        items[--count] = null;
    }

    public void reset() {
        items = new String[capacity];
        count = 0;
    }
}
