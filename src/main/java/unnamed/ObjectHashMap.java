/*
 * Maps non-null keys to non-null values with separate chaining, where each bucket is a linked list
 * of ListNode entries that keep the key's hash. put and get find a bucket by masking the sign bit
 * of hashCode, then use an AND with length-1 or a modulo. put grows the table through rehash
 * before inserting once the fill passes loadFactor percent.
 */
package unnamed;

/**
 * object to object unsynchronized hashMap
 */
public class ObjectHashMap {
	ListNode[] buckets;
	int count;

	/** How full the hashtable is allowed to be before
	 *  a rehash occurs
	 */
	private final int loadFactor;

	/** True if capacity is a power of two; enables faster mod operation. */
	private final boolean powerOfTwo;

    public ObjectHashMap() {
		this(16,75);
	}
    /**
     * Bucket count is capacity*100/loadFactor. For 16 and 75 that gives 21 buckets, and powerOfTwo
     * is true only if that result is itself a power of two. A loadFactor of 0 divides by zero.
     */
    public ObjectHashMap(int capacity, int loadFactor) {
		if (capacity <= 0) throw new IllegalArgumentException();
		capacity = capacity * 100 / loadFactor;
		// t becomes the smallest power of two not below capacity, so equality means capacity is
		// itself one.
		int t = 1; while (capacity > t) t = t << 1;
		powerOfTwo = (t == capacity);
		buckets = new ListNode[capacity];
		this.loadFactor = loadFactor;
    }
    public Object put(Object k, Object v) {
		if (k == null || v == null) {
			throw new IllegalArgumentException
					("HashMap cannot accept null key ["+k+"] or value ["+
					 v+"].");
		}
		// Checked before inserting, using the old count: with 21 buckets and loadFactor 75, a put
		// at count 16 gives 1600/21 = 76 > 75 and rehashes first. Replacing an existing key can
		// also trigger it.
		if ((count * 100 / buckets.length) > loadFactor) rehash();
		int t = k.hashCode(); int i;
		if (powerOfTwo) {
			i = (t & 0x7FFFFFFF) & (buckets.length - 1);
		} else {
			i = (t & 0x7FFFFFFF) % buckets.length;
		}
		ListNode e = buckets[i];
		if (e == null) {
			e = new ListNode(t,k,v);
			buckets[i] = e;
			count++;
			return null;
		} else {
			ListNode f = e;
			do {
				// An equal key keeps its node and the count, and the old value is returned.
				if (e.key.equals(k)) {
					Object o = e.value;
					e.value = v;
					return o;
				}
				f=e; e=e.next;
			} while (e != null);
			f.next = new ListNode(t,k,v);
			count++;
			return null;
		}
    }
    public Object get(Object k) {
		if (k == null) throw new IllegalArgumentException();
		int i;
		if (powerOfTwo) {
			i = (k.hashCode() & 0x7FFFFFFF) & (buckets.length - 1);
		} else {
			i = (k.hashCode() & 0x7FFFFFFF) % buckets.length;
		}
		ListNode e = buckets[i];
		if (e == null) return null;
		do {
			if (e.key.equals(k)) return e.value;
			e=e.next;
		} while (e != null);
		return null;
    }
    public void clear() {
		for (int i = 0; i < buckets.length; i++) {
			buckets[i] = null;
		}
		count = 0;
    }
    public Object[] values() {
		return toArray(new Object[count]);
    }
    /**
     * The array must hold at least count elements; values are copied in bucket order.
     */
    public Object[] toArray(Object[] o) {
		int k=0;
		for (int i = 0; i < buckets.length; i++) {
			ListNode e = buckets[i];
			while (e != null) {
				o[k++] = e.value;
				e=e.next;
			}
		}
		return o;
    }
    public String toString() {
		StringBuffer sb = new StringBuffer(23*count);
		sb.append(super.toString()).append("{\n");
		Object[] o = values();
		for (int i = 0; i < o.length; i++) {
			sb.append(o[i]).append('\n');
		}
		sb.append('}');
		return sb.toString();
    }
	private void rehash() {
		int n;
		if (powerOfTwo)
			n = buckets.length << 1;
		else
			n = (buckets.length << 1) - 1;
		ListNode[] a = new ListNode[n];
		for (int k = 0; k < buckets.length; k++) {
			ListNode x = buckets[k];
			while (x != null) {
				int i;
				if (powerOfTwo) {
					i = (x.hash & 0x7FFFFFFF) & (n - 1);
				} else {
					i = (x.hash & 0x7FFFFFFF) % n;
				}
				ListNode e = a[i];
				if (e == null) {
					a[i] = x;
				} else {
					while (e.next != null) {
						e = e.next;
					}
					e.next = x;
				}
				ListNode f = x;
				x=x.next;
				// Cutting the link keeps the moved node from dragging its old chain into the new
				// bucket.
				f.next =null;
			}
		}
		buckets = a;
	}
}
