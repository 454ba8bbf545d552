package android.arch.a.a;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Iterable over linked c entries. Each iterator() call is recorded in c with weak keys, so an
 * iterator drops out once nothing else references it.
 */
public class b_2<K, V> implements Iterable<Map.Entry<K, V>>
{
    public c<K, V> a;
    public c<K, V> b;
    public WeakHashMap<e<K, V>, Boolean> c = new WeakHashMap<>();
    public int d = 0;

    @Override
    public boolean equals(Object object)
    {
        if (object == this) {
            return true;
        }
        if (!(object instanceof b_2)) {
            return false;
        }
        b_2 other = (b_2)object;
        // Differing d makes two instances unequal without walking the entries.
        if (d != other.d) {
            return false;
        }

        Iterator iterator1 = iterator();
        Iterator iterator2 = other.iterator();
        // Entries are compared pairwise in order, and two nulls count as equal. A leftover entry
        // on either side makes the result false.
        while ((iterator1.hasNext()) && (iterator2.hasNext())) {
            Map.Entry entry1 = (Map.Entry)iterator1.next();
            Object   entry2 = iterator2.next();
            if (((entry1 == null) && (entry2 != null)) || ((entry1 != null) && (!entry1.equals(entry2)))) {
                return false;
            }
        }
        if ((iterator1.hasNext()) || (iterator2.hasNext())) {
            return false;
        }
        return true;
    }

    @Override
    public Iterator<Map.Entry<K, V>> iterator()
    {
        a_2<K, V> iterator = new a_2<>(this.a, this.b);
        this.c.put(iterator, Boolean.valueOf(false));
        return (Iterator)iterator;
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("[");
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

    private abstract static class e<K, V> implements Iterator
    {
        b_2.c<K, V> a;
        b_2.c<K, V> b;
        abstract b_2.c<K, V> a(b_2.c<K, V> entry);

        /**
         * The arguments are swapped: a holds the stop entry, and b holds the next one to return.
         */
        e(b_2.c<K, V> start, b_2.c<K, V> end)
        {
            this.a = end;
            this.b = start;
        }

        @Override
        public boolean hasNext()
        {
            if (this.b != null) {
                return true;
            }
            return false;
        }

        @Override
        public Object next()
        {
            b_2.c<K, V> current = this.b;
            // Iteration ends after the stop entry is returned, or after the first entry when no
            // stop entry was given. next() past the end returns null instead of throwing.
            this.b = ((this.b != this.a) && (this.a != null) ? a(this.b) : null);
            return current;
        }
    }

    static final class a_2<K, V> extends b_2.e<K, V> {
        a_2(b_2.c<K, V> start, b_2.c<K, V> end) {
            super(start, end);
        }

        /**
         * Walks forward through each entry's c link.
         */
        @Override
        final b_2.c<K, V> a(b_2.c<K, V> entry)
        {
            return entry.c;
        }
    }

    private static final class b_3<K, V> extends b_2.e<K, V> {
        public b_3(b_2.c<K, V> start, b_2.c<K, V> end) {
            super(start, end);
        }

        /**
         * Walks backward through each entry's d link.
         */
        @Override
        final b_2.c<K, V> a(b_2.c<K, V> entry)
        {
            return entry.d;
        }
    }

    /**
     * c marks "not started", so the first next() reads the list's current a rather than a value
     * captured at construction. This iterator is not recorded in the weak map.
     */
    private final class d implements Iterator {
        private b_2.c<K, V> b;
        private boolean c;

        private d()
        {
            this.c = true;
        }

        @Override
        public final boolean hasNext() {
            if (this.c) {
                return b_2.this.a != null;
            }
            return (this.b != null) && (this.b.c != null);
        }

        @Override
        public final Object next()
        {
            if (this.c) {
                this.c = false;
                this.b = b_2.this.a;
            } else {
                this.b = ((this.b != null) ? this.b.c : null);
            }
            return this.b;
        }
    }

    public static final class c<K, V> implements Map.Entry<K, V> {
        K a;
        V b;
        c<K, V> c;
        c<K, V> d;

        @Override
        public final boolean equals(Object object)
        {
            if (object == this) {
                return true;
            }
            if (!(object instanceof c)) {
                return false;
            }
            c other = (c)object;
            // Both a and b must be non-null on this entry, or equals throws NullPointerException.
            return (this.a.equals(other.a)) && (this.b.equals(other.b));
        }

        @Override
        public final K getKey()
        {
            return this.a;
        }

        @Override
        public final V getValue()
        {
            return this.b;
        }

        @Override
        public final V setValue(V value)
        {
            // Entries are read-only, and setValue always throws.
            throw new UnsupportedOperationException("An entry modification is not supported");
        }

        @Override
        public final String toString()
        {
            return this.a + "=" + this.b;
        }
    }
}
