package app.store.deals;

import java.io.Serializable;

/**
 * SparseArray mapping integers to Objects. Unlike a normal array of Objects,
 * there can be gaps in the indices.
 */
public class IntSparseArray<E extends Serializable> implements Cloneable, Serializable
{
    /**
     * Marker for a removed entry, compared by identity, so no stored value can be mistaken for it.
     */
    private static final Serializable DELETED = new Serializable() { };

    /**
     * True while DELETED markers may remain; readers compact first so that indices count only live
     * entries.
     */
    private boolean mGarbage = false;

    /**
     * Keys are kept ascending in the first mSize slots, which binarySearch depends on.
     */
    private int[] mKeys;
    private Serializable[] mValues;
    private int mSize;

    /**
     * Creates a new SparseArray containing no mappings.
     */
    public IntSparseArray()
    {
        this(10);
    }

    /**
     * Creates a new SparseArray containing no mappings that will not require
     * any additional memory allocation to store the specified number of
     * mappings.
     * 
     * @param initialCapacity The number of mappings that the new
     *            IntSparseArray will be able to hold without resizing.
     */
    public IntSparseArray(int initialCapacity)
    {
        // Rounds the capacity up, for example 10 becomes 13.
        initialCapacity = idealArraySize(initialCapacity);
        mKeys = new int[initialCapacity];
        mValues = new Serializable[initialCapacity];
        mSize = 0;
    }

    /**
     * @param requestedSize the size of returned array
     * @return the appropriate size that the caller should allocate
     */
    public static int idealIntArraySize(int requestedSize)
    {
        for (int i = 4; i < 32; i++)
        {
            // Candidate sizes are a power of two minus 12: 4, 20, 52, 116 and so on. Requests too
            // large for the loop are returned unchanged.
            final int currentSize = (1 << i) - 12;
            if (requestedSize <= currentSize)
            {
                return currentSize;
            }
        }
        return requestedSize;
    }

    /**
     * @param need the size of returned array
     * @return the appropriate size that the caller should allocate
     */
    public static int idealArraySize(int need)
    {
        // Sizes in bytes for 4-byte slots: need 10 is 40 bytes, rounded up to 52, which gives 13
        // slots.
        return idealIntArraySize(need * 4) / 4;
    }

    /**
     * @return the index at which the element was found, if positive, or the
     *         one's complement of the index where it should be inserted, if
     *         negative.
     */
    private static int binarySearch(int[] array, int start, int len, int key)
    {
        int end = start + len;
        // low and high start just outside the range, so the loop ends with high at the first slot
        // whose key is not below key.
        int low = start - 1;
        int high = end;

        while (high - low > 1)
        {
            int guess = (high + low) / 2;

            if (array[guess] < key)
            {
                low = guess;
            }
            else
            {
                high = guess;
            }
        }

        if (high == end)
        {
            // The key is larger than every key in the range, so it is inserted at the end. For
            // example, end 3 gives -4.
            return ~end;
        }
        if (array[high] == key)
        {
            return high;
        }
        // Always negative, because ~0 is -1, so insertion at slot 0 is still told apart from a
        // hit.
        return ~high;
    }

    /**
     * Internal method to remove the DELETED objects from the array.
     */
    private void gc()
    {

        int n = mSize;
        int o = 0;
        int[] keys = mKeys;
        Serializable[] values = mValues;

        // Slides live entries left over DELETED slots and keeps key order; o counts the entries
        // kept.
        for (int i = 0; i < n; i++)
        {
            Serializable val = values[i];

            if (val != DELETED)
            {
                if (i != o)
                {
                    keys[o] = keys[i];
                    values[o] = val;
                }

                o++;
            }
        }

        mGarbage = false;
        mSize = o;
    }

    /**
     * Creates and returns a copy of this SparseArray.
     */
    @SuppressWarnings("unchecked")
    @Override
    public IntSparseArray<E> clone()
    {
        IntSparseArray<E> clone = null;
        try
        {
            // super.clone shares the arrays, so both are copied. The stored values themselves are
            // still shared.
            clone = (IntSparseArray<E>) super.clone();
            clone.mKeys = mKeys.clone();
            clone.mValues = mValues.clone();
        }
        catch (CloneNotSupportedException cnse)
        {
            /* ignore */
        }
        // null only if super.clone throws, which Object.clone does not do for a Cloneable class.
        return clone;
    }

    /**
     * Gets the int key from the specified index.
     */
    public int keyAt(int index)
    {
        // Compacts first so the index counts only live entries. Index must be 0 to size() - 1.
        if (mGarbage)
        {
            gc();
        }

        return mKeys[index];
    }

    /**
     * Puts a Object into the mapping from Int of the specified key. If there is
     * an equal key in the map, this value will replace the older one.
     * 
     * @param key the Int key
     * @param value the new value
     */
    public void put(int key, E value)
    {

        // Non-negative means the key exists and its value is replaced. Negative encodes the
        // insertion slot.
        int i = binarySearch(mKeys, 0, mSize, key);

        if (i >= 0)
        {
            mValues[i] = value;
        }
        else
        {
            i = ~i;

            // A removed slot at the insertion point can be reused without shifting, because key
            // order still holds.
            if (i < mSize && mValues[i] == DELETED)
            {
                mKeys[i] = key;
                mValues[i] = value;
                return;
            }

            // When full, compacts before growing, since DELETED slots may free enough room.
            // Compaction moves entries, hence the second search.
            if (mGarbage && mSize >= mKeys.length)
            {
                gc();

                // Search again because indices may have changed.
                i = ~binarySearch(mKeys, 0, mSize, key);
            }

            if (mSize >= mKeys.length)
            {
                // Grows with the same rounding, for example a full 13-slot array grows to 29.
                int n = idealArraySize(mSize + 1);

                int[] nkeys = new int[n];
                Serializable[] nvalues = new Serializable[n];

                System.arraycopy(mKeys, 0, nkeys, 0, mKeys.length);
                System.arraycopy(mValues, 0, nvalues, 0, mValues.length);

                mKeys = nkeys;
                mValues = nvalues;
            }

            // Shifts the entries from i one slot right to open slot i. Nothing moves when the key
            // goes at the end.
            if (mSize - i != 0)
            {
                System.arraycopy(mKeys, i, mKeys, i + 1, mSize - i);
                System.arraycopy(mValues, i, mValues, i + 1, mSize - i);
            }

            mKeys[i] = key;
            mValues[i] = value;
            mSize++;
        }
    }

    /**
     * Returns the number of key-value mappings that this IntSparseArray
     * currently stores.
     */
    public int size()
    {
        if (mGarbage)
        {
            gc();
        }

        return mSize;
    }

    /**
     * Gets the Object stored at the specified index.
     */
    @SuppressWarnings("unchecked")
    public E valueAt(int index)
    {
        if (mGarbage)
        {
            gc();
        }
        return (E) mValues[index];
    }
}
