/*
 * One chained hash-table entry: key and hash are fixed, value is replaceable, and next links the
 * bucket.
 */
package unnamed;

final class HashEntry {

    public final Object key;
    public final int hash;
    public Object value;
    public HashEntry next;

    public HashEntry(int hash, Object key, Object value) {
        this.hash = hash;
        this.key = key;
        this.value =  value;
    }
}
