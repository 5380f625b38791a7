/*
 * Holds one list element with links to the following and preceding nodes; callers set both links
 * themselves, since the constructor leaves them null.
 */
package DrateRel.GSalbero;

/**
 * A node of GSlist, linked both ways.
 */
public class GSlistNode {
    /**
     * Fixed at construction: no setter replaces it.
     */
    private Object entry;
    private GSlistNode next;
    private GSlistNode prev;

    public GSlistNode(Object _entry) {
        entry = _entry;
    }

    public Object getEntry() {
        return entry;
    }

    public GSlistNode getNext() {
        return next;
    }

    public void setNext(GSlistNode _next) {
        next = _next;
    }

    public void setPrev(GSlistNode _prev) {
        prev = _prev;
    }
}
