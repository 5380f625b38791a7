package DrateRel.GSalbero;

/**
 * Something ordered by the criteria of a tree's key attributes: keys and their fields.
 */
public interface GScomparable {

    /** Negative, zero or positive as this precedes, equals or follows key in the order of R. */
    int sec_compares(GScomparable key, GS R);

    /** True when this precedes or equals key. */
    boolean sec_lessThan(GScomparable key, GS R);
}
