package com.welneria.internal.util;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

import org.jetbrains.annotations.NotNull;

/**
 * A set implementation that holds its elements through weak references instead of forcing them to be
 * strongly reachable. Null elements are only counted. This set does support the {@link #clone()} method.
 *
 * @param <E> Element to be contained by the Set
 */
public class WeakHashSet<E> extends AbstractSet<E> implements Serializable, Cloneable {
    static final long serialVersionUID = 3062376055928236721L;
    private float loadFactor;
    private int size;
    private long modCount;
    private transient ReferenceQueue<E> queue;
    //count of null entries
    private long nullCount;
    /**
     * Each bucket is a chain linked through next and prev; the table is never resized, so chains
     * grow as elements are added.
     */
    private transient WeakEntry<E>[] table;
    /**
     * WeakEntries are connected to each other
     * this variable stores the head of the DLL. At any stage,
     * the head is the last to be added.
     */
    private transient WeakEntry<E> head;

    public WeakHashSet() {
        this(11, 0.75f);
    }

    public WeakHashSet(Collection<? extends E> collection) {
        this();
        addAll(collection);
    }

    /**
     * Create a set with the given number of buckets
     * @param size Number of buckets
     */
    public WeakHashSet(int size) {
        this(size, 0.75f);
    }

    @SuppressWarnings("unchecked")
    public WeakHashSet(int initialCapacity, float factor) {
        // A zero capacity would make indexFor divide by zero; loadFactor is kept but never used to
        // resize.
        if( initialCapacity <= 0 || factor <= 0.0 ) {
            throw new IllegalArgumentException();
        }
        size = 0;
        modCount = 0;
        loadFactor = factor;
        nullCount = 0;
        queue = new ReferenceQueue<E>();
        table = WeakEntry.newArray(initialCapacity);
        head = null;
    }

    /**
     * Adds the element unless an equal one is already contained.
     * The new entry becomes the first element of its bucket and
     * the head of the list. Null elements are only counted.
     */
    @Override
    public boolean add(E key) {
        if (key == null) {
            size++;
            nullCount++;
            modCount++;
            return true;
        }
        final WeakEntry<E> e = findEntry(key);
        if (e != null) {
            return false;
        }
        modCount++;
        size++;
        final int index = indexFor(key);
        // The new entry is put at the front of both its bucket chain and the insertion list, and
        // head points to it.
        table[index] = new WeakEntry<E>(this, key, queue, table[index], head);
        head = table[index];
        return true;
    }

    @Override
    public void clear() {
        final WeakEntry<E>[] tab = table;
        // Entries already on the queue stay there, and a later poll unlinks them from an empty
        // table and decrements size below zero.
        Arrays.setAll(tab, i -> null);
        nullCount = 0;
        ++modCount;
        size = 0;
        head = null;
    }


    /**
     * Copies the table bucket by bucket into a new set
     * that has its own reference queue.
     */
    @Override
    public Object clone() {
        // Put clone into "virgin" state (except for factors)
        WeakHashSet<E> c = new WeakHashSet<E>(1, loadFactor);
        // size and nullCount are copied as they are, even for entries whose elements have been
        // collected and are not copied.
        c.size = size;
        c.nullCount = nullCount;
        c.table = WeakEntry.newArray(table.length);
        final WeakEntry<E>[] newTable  = c.table;

        // Since we are cloning an object, we have to guarantee
        // we do not lose the "head". We do that by computing
        // the newTable separately and then combine it with the
        // list after creation of the new table is complete.
        for (int i = 0; i < newTable.length; i++) {
            if (table[i] == null || table[i].get() == null) {
                newTable[i] = null;
            } else {
                // Copying a bucket copies its whole chain recursively, so a very long chain can
                // use up the stack.
                newTable[i] = table[i] == null ? null : table[i].copyWithQueue(c.queue);
            }
            for (WeakEntry<E> entry = newTable[i];
                 entry != null;
                 entry = entry.next) {
                // the copied entry belongs to the clone
                entry.owner = c;
                // Link the new entry into the linked list
                entry.setListNext(c.head);
                c.head = entry;
            }
        }
        return c;
    }

    @Override
    public boolean contains(Object key) {
        if (key == null) {
            return nullCount > 0;
        }
        // Look it up in its bucket
        return findEntry(key) != null;
    }

    @Override
    public boolean isEmpty() {
        // size already includes nullCount, so this equals size() == 0.
        return nullCount == 0 && size() == 0;
    }

    @Override
    @NotNull
    public Iterator<E> iterator() {
        return new WeakIterator();
    }

    @Override
    public boolean remove(Object key) {
        // Removing a null returns true even when no null was counted.
        if (key == null) {
            if (nullCount > 0) {
                nullCount--;
                ++modCount;
                size--;
            }
            return true;
        }
        final WeakEntry<E> e = findEntry(key);

        if (e != null) {
            ++modCount;
            size--;
            // unlink also moves head and the bucket start when this entry was first in either.
            e.unlink();
            return true;
        }
        return false;
    }

    /**
     * Expunge data and return size
     * @return Size of set after expunge
     */
    @Override
    public int size() {
        // Drop the garbage collected entries first
        expungeStaleEntries();
        return size;
    }

    /**
     * First step is to copy to an ArrayList so that we don't
     * iterate out of range due to GC.
     */
    @NotNull
    @Override
    public<T> T[] toArray(@NotNull T[] a) {
        // Copying to a list first gives a fixed snapshot, so elements collected during the copy
        // cannot change the result's length.
        ArrayList<E> list = new ArrayList<E>(a.length);
        for (E s : this) {
            list.add(s);
        }

        return list.toArray(a);
    }

    /**
     * First step is to copy to an ArrayList so that we don't
     * iterate out of range due to GC.
     */
    @NotNull
    @Override
    public Object[] toArray() {
        ArrayList<E> str = new ArrayList<E>();

        for (E s : this) {
            str.add(s);
        }
        return str.toArray();
    }

    @Override
    public String toString() {
        StringBuilder str = new StringBuilder();
        Iterator<E> it = iterator();
        str.append("[");
        while (it.hasNext()) {
            str.append(String.valueOf(it.next()));
            if (it.hasNext()) {
                str.append(", ");
            }
        }
        str.append("]");
        return str.toString();
    }

    /**
     * Unlinks all entries whose elements were garbage collected.
     */
    @SuppressWarnings("unchecked")
    private void expungeStaleEntries() {
        // Each collected element's entry is polled only once, so size drops exactly once for each
        // collected element.
        for (WeakEntry<E> e; (e = WeakEntry.class.cast(queue.poll()))!= null;) {
            e.unlink();
            size--;
        }
    }

    /**
     * This is provided for the iterator to check if
     * any change other than GC has occurred.
     */
    private long getModCount() {
        return modCount;
    }

    /**
     * Computes the index of the bucket the element shall fall
     * into, based on its key.
     *
     * @param key the key of the element
     * @return an int index of the bucket corresponding to the key
     */
    private int indexFor(Object key) {
        // Masking the sign bit keeps the index non-negative even for Integer.MIN_VALUE.
        return ( key.hashCode() & 0x7FFFFFFF ) % table.length;
    }

    /**
     * This method assumes the key is not <code>null</code>.
     */
    private WeakEntry findEntry(Object key) {
        expungeStaleEntries();

        int index = indexFor(key);
        WeakEntry<E> entry = table[index];
        if (entry == null) {
            return null;
        }
        // Verify equals
        while (entry != null) {
            // WeakEntry.equals compares the referenced element with the key, and a cleared entry
            // never matches.
            if (entry.equals(key)) {
                return entry;
            }
            entry = entry.next;
        }
        return null;
    }

    private void writeObject(ObjectOutputStream stream) throws IOException {
        // Write out element count, and any hidden stuff
        stream.defaultWriteObject();

        // Write out all elements in the proper order.
        stream.writeObject(toArray());
    }

    /**
     * Method to rebuild the set from the serialized object
     *
     * @param stream as passed in by the serialization runtime
     * @throws IOException            and ClassNotFoundException
     */
    private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
        // Read in size, and any hidden stuff
        stream.defaultReadObject();

        //Read in the elements from the stream and load it to new list
        Object[] buckets = (Object[]) stream.readObject();

        // Make it the desired size.
        table = WeakEntry.newArray(Math.max((int) (size * 1.5), 1));
        queue = new ReferenceQueue<E>();
        // The elements are counted again as they are added
        size = 0;
        nullCount = 0;

        // Add the elements back to the set
        for (Object o : buckets) {
            // Calling add puts nulls back into nullCount and re-inserts the other elements, so the
            // counts end up right.
            add((E) o);
        }
    }

    /**
     * Returns the null elements first, then the entries from the head of the list on
     */
    private class WeakIterator implements Iterator<E> {

        /**
         * Entry last returned by the next call
         */
        WeakEntry<E> lastReturned;

        /**
         * Entry that will be returned on next call
         */
        WeakEntry<E> nextEntry;

        /**
         * Value cached in case head of list got dequeued
         */
        E nextValue;

        /**
         * Value returned by the last next call
         */
        E currentValue;

        /**
         * Value indicating the expected modCount during construction
         */
        final long expectedModCount;

        /**
         * The number of null values that should be returned
         */
        long remainingNulls;

        /**
         * Cache the head in case it gets dequeued
         */
        private WeakIterator() {
            this.expectedModCount = getModCount();
            this.remainingNulls = nullCount;
            lastReturned = null;
            nextEntry = null;
            WeakEntry<E> e = head;
            if (e == null) {
                return;
            }
            Object o = e.get();
            // A cleared entry that is not enqueued yet is still returned, so next() can give a
            // null that nullCount does not count.
            while (e.isEnqueued()) {
                // skip entries already collected
                e = e.listNext;
                if (e == null) {
                    return;
                }
                o = e.get();
            }
            nextValue = (E) o;
            nextEntry = e;
        }

        @Override
        public boolean hasNext() {
            checkForComodification();
            return remainingNulls > 0 || nextEntry != null;
        }

        @Override
        public E next() {
            checkForComodification();
            // Expunging here can unlink nextEntry, which leaves listNext null and ends iteration
            // early.
            expungeStaleEntries();
            if (remainingNulls > 0) {
                remainingNulls--;
                return null;
            }
            if (nextEntry == null) {
                throw new NoSuchElementException();
            }
            lastReturned = nextEntry;
            currentValue = nextValue;
            // The value is read before isEnqueued is tested, so a cached nextValue stays reachable
            // until it is returned.
            do {
                nextEntry = nextEntry.listNext;
                if (nextEntry == null) {
                    break;
                }
                nextValue = nextEntry.get();
            } while (nextEntry.isEnqueued());
            return currentValue;
        }

        @Override
        public void remove() {
            checkForComodification();
            if (lastReturned == null) {
                throw new IllegalStateException();
            }
            // modCount is left as it was, so this iterator keeps working after its own removal.
            lastReturned.unlink();
            size--;
        }

        void checkForComodification() {
            if (expectedModCount != getModCount()) {
                throw new ConcurrentModificationException();
            }
        }
    }

    /**
     * WeakEntry represents a weak element in the WeakHashSet.
     */
    private static class WeakEntry<E> extends WeakReference<E> {

        /**
         * The WeakHashSet
         */
        private WeakHashSet<E> owner;

        /**
         * The entry to the previous element in the same bucket.
         * This is used in case some elements are removed
         * because of garbage collection.
         */
        private WeakEntry<E> prev, next;

        /**
         * The bucket number.
         */
        private final int hash;

        /**
         * Double-Linked list arrangement so the garbage collected entries
         * can be removed easily.
         * head -> most recently added
         */
        private WeakEntry<E> listNext, listPrev;

        /**
         * Creates an entry that comes first in its bucket and before the given list entry
         * @param owner The WeakHashSet
         * @param key The key of the weak entry
         * @param queue The ReferenceQueue
         * @param bucket The first entry of the bucket
         * @param list The list next pointer
         */
        WeakEntry(WeakHashSet<E> owner, E key, ReferenceQueue<E> queue, WeakEntry<E> bucket, WeakEntry<E> list) {

            super(key, queue);
            this.owner = owner;
            next = bucket;
            prev = null;
            if (bucket != null) {
                bucket.prev = this;
            }

            if (key != null) {
                // The stored hash is the bucket index, so unlink can clear table[hash] without the
                // collected key.
                hash = owner.indexFor(key);
            } else {
                hash = 0;
            }

            setListNext(list);
        }

        /**
         * Creates an entry array of the given capacity.
         *
         * @param capacity Capacity
         * @param <E> Generic type
         * @return Weak entry array
         */
        @SuppressWarnings("unchecked")
        private static<E> WeakEntry<E>[] newArray(int capacity) {
            return new WeakEntry[capacity];
        }

        /**
         * Set the next entry
         * @param next next entry
         */
        void setListNext(WeakEntry<E> next) {
            listNext = next;
            if (next != null) {
                next.listPrev = this;
            }
        }

        /**
         * Remove this from the owner's table and fix any list
         * connections.
         */
        void unlink() {
            if (prev != null) {
                prev.next = next;
            }
            if (next != null) {
                next.prev = prev;
            }

            if (listNext != null) {
                listNext.listPrev = listPrev;
            }
            if (listPrev != null) {
                listPrev.listNext = listNext;
            } else {
                // This entry was the head, so the next one becomes the head
                owner.head = listNext;
            }
            // Only the bucket's first entry is referenced by the table, so the table slot is
            // updated only when this entry is first.
            if (owner.table[hash] == this) {
                owner.table[hash] = next;
            }

            // Clearing the links makes a second unlink of the same entry do nothing to the lists.
            prev = null;
            next = null;
            listNext = null;
            listPrev = null;
        }

        @Override
        public int hashCode() {
            return hash;
        }

        @Override
        public boolean equals(Object other) {
            Object val = get();
            if (val == null) {
                return false;
            }
            return val.equals(other);
        }

        public WeakEntry<E> copyWithQueue(ReferenceQueue<E> queue) {
            return new WeakEntry<E>(owner, get(),
                    queue,
                    next != null ? next.copyWithQueue(queue) : null,
                    null);
        }
    }
}
