package DrateRel.GSalbero;

/**
 * Key of a generalized search tree entry; its toString is the form written in the node pages.
 */
public abstract class GSkey implements GScomparable {

    /** Characters the key takes in a node page. */
    public abstract int computeKeySize(GS R);
}
