package unnamed;

import java.util.Vector;

/**
 * An ordered list of commands (or items). It may hold the same entry more than once.
 */
public class CommandList {
    private final Vector entries;

    public CommandList() {
        entries = new Vector();
    }

    public CommandList(int capacity) {
        entries = new Vector(capacity);
    }

    public void add(Object entry) {
        entries.addElement(entry);
    }

    /**
     * Removes the first copy only.
     */
    public void remove(Object entry) {
        entries.removeElement(entry);
    }

    public boolean contains(Object entry) {
        return entries.contains(entry);
    }

    public Object get(int index) {
        return entries.elementAt(index);
    }

    public int indexOf(Object entry) {
        return entries.indexOf(entry);
    }

    public int size() {
        return entries.size();
    }

    public void clear() {
        entries.removeAllElements();
    }

    public Object[] toArray() {
        Object[] array = new Object[entries.size()];
        entries.copyInto(array);
        return array;
    }
}
