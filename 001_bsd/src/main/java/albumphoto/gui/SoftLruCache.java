/*
 * Bounded cache whose values sit behind SoftReference, so the garbage collector may clear them
 * under memory pressure. Its LinkedHashMap runs in access order and drops the least recently used
 * key once the capacity is exceeded.
 */
package albumphoto.gui;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

public class SoftLruCache<K, V> {

    private LinkedHashMap<K, SoftReference<V>> entries;
    private int capacity;
    private int size = 0;

    public SoftLruCache() {
        this(1000);
    }

    @SuppressWarnings("serial")
    public SoftLruCache(int size) {
        // A size below 1 falls back to 1000, and the map's initial capacity is three quarters of
        // the capacity, so 750 for 1000.
        capacity = size < 1 ? 1000 : size;
        entries = new LinkedHashMap<K, SoftReference<V>>((int) (capacity * 0.75), (float) 0.75, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<K, SoftReference<V>> eldest) {
                // With accessOrder true, each get moves its key to the end, so the eldest entry is
                // the least recently used.
                return size() > capacity;
            }
        };
    }

    final public int getCapacity() {
        return capacity;
    }

    final public int getSize() {
        return size;
    }

    public void put(K key, V value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            return;
        }
        synchronized (this) {
            entries.put(key, new SoftReference<V>(value));
            size++;
        }
    }

    public V get(K key) {
        if (key == null) {
            return null;
        }
        SoftReference<V> ref;
        // A get reorders an access-ordered map, so the lookup needs the lock just as put does.
        synchronized (this) {
            ref = entries.get(key);

            if (ref == null) {
                entries.remove(key);
                size--;
                return null;
            }
        }
        // A value cleared by the collector comes back as null, although its key stays in the map.
        return ref.get();
    }

}
