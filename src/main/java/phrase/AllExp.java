package phrase;

/**
 * a op ALL (subquery): AnyExp with the other quantifier. True when the subquery is empty or the
 * comparison holds for every row, false when it fails for some row, otherwise unknown.
 */
public class AllExp extends AnyExp {

    public AllExp(IntValOp op, Expression a, Phrase sottoselect) {
        super(op, a, sottoselect);
    }

    String quantificatore() {
        return "ALL";
    }

    boolean dominante() {
        return false;
    }
}
