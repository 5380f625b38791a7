package DrateRel.GSalbero;

/**
 * Entry of a generalized search tree node: a key with, in the leaves, the data it indexes and, above
 * them, the pointer to the child node it covers.
 */
public abstract class GSentry {
    /** The child node (its Pid once persistent); null in the leaves. */
    public Object ptr;
    private GSkey key;
    private Object data;
    private int level;                  // livello del nodo che contiene l'entry

    public GSentry() {
    }

    public GSentry(int _level, Object _ptr) {
        level = _level;
        ptr = _ptr;
    }

    public GSentry(Object _data) {
        data = _data;
    }

    public GSnodePage getPtr() {
        return (GSnodePage) ptr;
    }

    public void setPtr(Object _ptr) {
        ptr = _ptr;
    }

    public GSkey getKey() {
        return key;
    }

    public void setKey(GSkey _key) {
        key = _key;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object _data) {
        data = _data;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int _level) {
        level = _level;
    }

    /** Characters the entry takes in its node: the key, two numbers of 5 and four separators. */
    public int computeEntrySize(GS R) {
        return getKey().computeKeySize(R) + 14;
    }

    /** True when E precedes or equals this entry. */
    public abstract boolean compare(GSentry E, GS R);

    public abstract boolean equal(GSentry E, GS R);

    public abstract GSpenalty Penalty(GSentry E, GS R);

    /** A new entry of the same kind pointing to the node ptr. */
    public abstract GSentry newEntry(Object ptr, GSkey key);
}
