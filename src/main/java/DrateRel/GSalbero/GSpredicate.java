package DrateRel.GSalbero;

/**
 * Search predicate of a generalized search tree: tells the entries a search must follow.
 */
public abstract class GSpredicate {

    public abstract boolean consistent(GSentry E, GS R);
}
