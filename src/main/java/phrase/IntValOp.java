package phrase;

import value.BoolVal;
import value.IntVal;
import value.StrVal;
import value.Value;

/**
 * Operator of a BinOpExp: the arithmetic ones (MinusOp, TimesOp, DivOp, and the '+' of PiuExp)
 * give an IntVal, the comparisons (LtOp, LeOp, GtOp, GeOp, and '=' / '<>' of ANY and ALL) a
 * BoolVal. toString is the SQL text of the operator.
 */
public abstract class IntValOp extends BinOp {

    /**
     * The operator of a parser code: '+', '-', '*', '/', '<', '>', 'l' (&lt;=), 'g' (&gt;=),
     * '=' and 'd' (&lt;&gt;).
     */
    public static IntValOp mkIntValOp(char op) {
        switch (op) {
        case '-': return new MinusOp();
        case '*': return new TimesOp();
        case '/': return new DivOp();
        case '<': return new LtOp();
        case '>': return new GtOp();
        case 'l': return new LeOp();
        case 'g': return new GeOp();
        case '=': return new Uguale(false);
        case 'd': return new Uguale(true);
        case '+': return new IntValOp() {
                public Value eval(Value l, Value r) {
                    return new IntVal(((IntVal) l).val + ((IntVal) r).val);
                }

                public String toString() {
                    return " + ";
                }
            };
        default: return null;
        }
    }

    /** True for the comparisons, whose NULL operand gives unknown rather than NULL. */
    public static boolean isCompareOp(IntValOp op) {
        return op instanceof LtOp || op instanceof LeOp || op instanceof GtOp
                || op instanceof GeOp || op instanceof Uguale;
    }

    /** The comparison that NOT turns op into: &lt; and &gt;=, &lt;= and &gt; swap. */
    public static IntValOp Inverti(IntValOp op) {
        if (op instanceof LtOp) return new GeOp();
        if (op instanceof GeOp) return new LtOp();
        if (op instanceof LeOp) return new GtOp();
        if (op instanceof GtOp) return new LeOp();
        return op;
    }

    /** Order of two ints or of two strings: negative, zero or positive. */
    static int confronta(Value l, Value r) {
        if (l instanceof IntVal)
            return Integer.compare(((IntVal) l).val, ((IntVal) r).val);
        return ((StrVal) l).val.compareTo(((StrVal) r).val);
    }

    /** '=' and '&lt;&gt;' of ANY and ALL, on the values' own three-valued equality. */
    private static class Uguale extends IntValOp {
        boolean diverso;

        Uguale(boolean diverso) {
            this.diverso = diverso;
        }

        public Value eval(Value l, Value r) {
            BoolVal t = l.isEqTo3L(r);
            return (diverso && !t.isUnknown()) ? new BoolVal(!t.val) : t;
        }

        public String toString() {
            return diverso ? " <> " : " = ";
        }
    }
}
