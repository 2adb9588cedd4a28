/*
 * Keeps a bucket for each integer key, holding a synchronized list of distinct items and one tag
 * item. A bucket is created on the first addItem or put for its key, and put keeps the tag inside
 * the list as well. Every method swallows any Throwable, so a failure can leave the cache
 * unchanged or only partly updated, with no notice.
 */
package app.bits.pack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class KeyedListCache {

  private ConcurrentHashMap<Integer, Bucket> buckets = new ConcurrentHashMap<>();

  public final <T> void addItem(Integer n, T t) {
    if (t == null || buckets == null) return;
    try {
      Bucket b = buckets.get(n);
      if (b == null) {
        b = new Bucket();
        // If another thread inserted a bucket first, that bucket is used, so neither thread's
        // items are lost.
        Bucket old = buckets.putIfAbsent(n, b);
        if (old != null) {
          b = old;
        }
      }
      if (b != null && b.items != null) {
        // Locking the list makes the contains check and the add one step, so two threads cannot
        // both add the same item.
        synchronized (b.items) {
          if (!b.items.contains(t)) {
            b.items.add(t);
          }
        }
      }
    } catch (Throwable e) {

    }
  }

  public final <T> void clearItems(Integer n) {
    try {
      if (buckets.containsKey(n)) {
        Bucket b = buckets.get(n);
        if (b != null && b.items != null) {
          b.items.clear();
        }
      }
    } catch (Throwable e) {

    }
  }

  @SuppressWarnings("unchecked")
  public final <T> List<T> getItems(int n) {
    try {
      Bucket b = buckets.get(n);
      // Returns the bucket's own list, so later adds and removals show through it; returns null
      // when the key has no bucket.
      return (b != null) ? (List<T>) b.items : null;
    } catch (Throwable e) {

    }
    return null;
  }

  public final <T> void put(int n, T t) {
    try {
      if (buckets == null) return;
      Bucket b = buckets.get(n);
      if (b == null) {
        b = new Bucket();
        Bucket old = buckets.putIfAbsent(n, b);
        if (old != null) {
          b = old;
        }
      }
      // the current tag is also kept in the item list, so swap it there too
      if (b.tag == t) return;
      removeItem(n, b.tag);
      b.tag = t;
      addItem(n, t);
    } catch (Throwable e) {

    }
  }

  public final <T> void removeItem(Integer num, T t) {
    try {
      if (t == null || buckets == null) return;
      if (buckets.containsKey(num)) {
        Bucket b = buckets.get(num);
        if (b != null && b.items != null) {
          if (b.items.contains(t)) {
            b.items.remove(t);
          }
        }
      }
    } catch (Throwable e) {

    }
  }

  public final <T> void clearAll() {
    try {
      if (buckets == null) return;
      for (Map.Entry<Integer, Bucket> vEntry : buckets.entrySet()) {
        Bucket vBucket = vEntry.getValue();
        // Each list is emptied before the map is cleared, so lists already handed out by getItems
        // end up empty too.
        vBucket.items.clear();
        vBucket.tag = null;
      }
      buckets.clear();
    } catch (Throwable e) {

    }
  }

  public final class Bucket<T> {
    public List<T> items = Collections.synchronizedList(new ArrayList<T>());
    public T tag = null;
  }
}
