/*
 * Keeps entries in a doubly linked chain from start to end, where each node carries a key, a value
 * and next and previous links, and exposes them only through iterators, since no method here adds
 * or removes nodes. iterator() builds an ascending walk over the current start and end and records
 * it in the weak iterators map with a false flag before returning it. equals and toString both go
 * through iterator(), so each call to them also adds an entry to that map. IteratorWithAdditions
 * reads the outer start and each node's next link at every step, while the list iterators fix
 * their bounds when built.
 */
package android.arch.a.a;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Iterable over linked entries. Each iterator() call is recorded in iterators with weak keys, so an
 * iterator drops out once nothing else references it.
 */
public class SafeIterableMap<K, V> implements Iterable<Map.Entry<K, V>>
{
    public Entry<K, V> start;
    public Entry<K, V> end;
    public WeakHashMap<ListIterator<K, V>, Boolean> iterators = new WeakHashMap<>();
    public int size = 0;

    @Override
    public boolean equals(Object object)
    {
        if (object == this) {
            return true;
        }
        if (!(object instanceof SafeIterableMap)) {
            return false;
        }
        SafeIterableMap other = (SafeIterableMap)object;
        // Differing sizes make two instances unequal without walking the entries.
        if (size != other.size) {
            return false;
        }

        Iterator iterator1 = iterator();
        Iterator iterator2 = other.iterator();
        // Walks both chains in step, and Entry.equals compares key and value, so two maps holding
        // a=1, b=2 in the same order are equal, while the same entries in another order are not.
        while ((iterator1.hasNext()) && (iterator2.hasNext())) {
            Map.Entry entry1 = (Map.Entry)iterator1.next();
            Object   entry2 = iterator2.next();
            if (((entry1 == null) && (entry2 != null)) || ((entry1 != null) && (!entry1.equals(entry2)))) {
                return false;
            }
        }
        // Either side still having entries means the chains differ in length even though size
        // matched.
        if ((iterator1.hasNext()) || (iterator2.hasNext())) {
            return false;
        }
        return true;
    }

    @Override
    public Iterator<Map.Entry<K, V>> iterator()
    {
        AscendingIterator<K, V> iterator = new AscendingIterator<>(this.start, this.end);
        // The iterator is only a weak key, so once the caller drops it the garbage collector can
        // remove it from iterators.
        this.iterators.put(iterator, Boolean.valueOf(false));
        return (Iterator)iterator;
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        // Produces text such as [a=1, b=2], and with start null the loop never runs and the result
        // is [].
        Iterator iterator = iterator();
        while (iterator.hasNext()) {
            builder.append(((Map.Entry)iterator.next()).toString());
            if (iterator.hasNext()) {
                builder.append(", ");
            }
        }
        builder.append("]");
        return builder.toString();
    }

    private abstract static class ListIterator<K, V> implements Iterator
    {
        Entry<K, V> end;
        Entry<K, V> next;
        abstract Entry<K, V> forward(Entry<K, V> entry);

        /**
         * end holds the stop entry, and next holds the next one to return.
         */
        ListIterator(Entry<K, V> start, Entry<K, V> end)
        {
            this.end = end;
            this.next = start;
        }

        @Override
        public boolean hasNext()
        {
            if (this.next != null) {
                return true;
            }
            return false;
        }

        @Override
        public Object next()
        {
            Entry<K, V> current = this.next;
            // Advancing stops once the entry just returned is end, or right after the first entry
            // when end is null. With start A, end C and links A-B-C the calls return A, B, C, and
            // then next is null, after which next() keeps returning null rather than throwing.
            this.next = ((this.next != this.end) && (this.end != null) ? forward(this.next) : null);
            return current;
        }
    }

    static final class AscendingIterator<K, V> extends ListIterator<K, V> {
        AscendingIterator(Entry<K, V> start, Entry<K, V> end) {
            super(start, end);
        }

        /**
         * Walks forward through each entry's next link.
         */
        @Override
        final Entry<K, V> forward(Entry<K, V> entry)
        {
            return entry.next;
        }
    }

    private static final class DescendingIterator<K, V> extends ListIterator<K, V> {
        public DescendingIterator(Entry<K, V> start, Entry<K, V> end) {
            super(start, end);
        }

        /**
         * Walks backward through each entry's previous link.
         */
        @Override
        final Entry<K, V> forward(Entry<K, V> entry)
        {
            return entry.previous;
        }
    }

    /**
     * beforeStart marks "not started", so the first next() reads the current start, not a value
     * captured at construction. This iterator is not recorded in the weak map.
     */
    private final class IteratorWithAdditions implements Iterator {
        private Entry<K, V> current;
        private boolean beforeStart;

        private IteratorWithAdditions()
        {
            this.beforeStart = true;
        }

        @Override
        public final boolean hasNext() {
            if (this.beforeStart) {
                return SafeIterableMap.this.start != null;
            }
            // After the first step, hasNext reads the live next link of the last returned entry,
            // so an entry linked after it later is still reached.
            return (this.current != null) && (this.current.next != null);
        }

        @Override
        public final Object next()
        {
            if (this.beforeStart) {
                this.beforeStart = false;
                this.current = SafeIterableMap.this.start;
            } else {
                this.current = ((this.current != null) ? this.current.next : null);
            }
            return this.current;
        }
    }

    public static final class Entry<K, V> implements Map.Entry<K, V> {
        K key;
        V value;
        Entry<K, V> next;
        Entry<K, V> previous;

        @Override
        public final boolean equals(Object object)
        {
            if (object == this) {
                return true;
            }
            if (!(object instanceof Entry)) {
                return false;
            }
            Entry other = (Entry)object;
            // Both key and value must be non-null here, or equals throws NullPointerException.
            return (this.key.equals(other.key)) && (this.value.equals(other.value));
        }

        @Override
        public final K getKey()
        {
            return this.key;
        }

        @Override
        public final V getValue()
        {
            return this.value;
        }

        @Override
        public final V setValue(V value)
        {
            // Entries are read-only through Map.Entry, and any setValue call throws.
            throw new UnsupportedOperationException("An entry modification is not supported");
        }

        @Override
        public final String toString()
        {
            // Uses string concatenation, so a null key or value prints as null.
            return this.key + "=" + this.value;
        }
    }
}
