/*
 * Thin wrapper over a Vector. Insertion order is kept, duplicates are allowed, and each method
 * forwards to the matching Vector call.
 */
package unnamed;

import java.util.Vector;

/**
 * A list of objects (points, items, lines) kept in a Vector.
 */
public class PointList {
    private Vector v;

    public PointList() {
        v = new Vector();
    }

    public PointList(int capacity) {
        v = new Vector(capacity);
    }

    public void add(Object o) {
        v.addElement(o);
    }

    public Object get(int index) {
        return v.elementAt(index);
    }

    public int size() {
        return v.size();
    }

    public void clear() {
        v.removeAllElements();
    }

    public boolean contains(Object o) {
        return v.contains(o);
    }

    public Object[] toArray() {
        return toArray(new Object[v.size()]);
    }

    /**
     * a must have at least size() slots, or copyInto throws. The same array a is filled and
     * returned.
     */
    public Object[] toArray(Object[] a) {
        v.copyInto(a);
        return a;
    }
}
