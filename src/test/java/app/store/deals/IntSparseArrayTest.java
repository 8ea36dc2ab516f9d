/*
 * Exercises IntSparseArray through put, size, keyAt, valueAt and clone: keys must stay sorted and
 * unique as the array grows from a small capacity, and a clone must share no storage with its
 * source.
 */
package app.store.deals;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class IntSparseArrayTest {

    @Test
    public void keepsKeysAscendingThroughReplacementAndGrowth() {
        // Fifteen distinct keys in no order into a capacity of 2 force several growths and inserts
        // between existing keys.
        IntSparseArray<String> array = new IntSparseArray<>(2);
        int[] keys = {40, 3, 17, 99, 0, 25, 8, 61, 12, 77, 5, 33, 50, 2, 88};
        for (int key : keys) {
            array.put(key, "v" + key);
        }
        // An existing key is replaced in place, so size stays 15.
        array.put(17, "replaced");

        assertEquals(keys.length, array.size());
        int previous = Integer.MIN_VALUE;
        for (int i = 0; i < array.size(); i++) {
            int key = array.keyAt(i);
            // A strictly rising key proves both the order and that no key appears twice.
            assertEquals(true, key > previous);
            previous = key;
            assertEquals(key == 17 ? "replaced" : "v" + key, array.valueAt(i));
        }
    }

    @Test
    public void cloneIsIndependent() {
        IntSparseArray<String> array = new IntSparseArray<>();
        array.put(1, "a");
        IntSparseArray<String> copy = array.clone();
        copy.put(1, "b");
        copy.put(2, "c");

        assertEquals(1, array.size());
        assertEquals("a", array.valueAt(0));
        assertEquals(2, copy.size());
        assertEquals("b", copy.valueAt(0));
    }
}
