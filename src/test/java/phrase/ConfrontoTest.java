/*
 * Checks that BinOpExp comparisons and arithmetic, NotExp rewriting and the SUM aggregates give
 * the expected values when evaluated in a fresh TyEnvVal. The helpers val, s and i build constant
 * operands and a binary node from an operator character, so each assertion reads as one operator
 * applied to two constants. Results are compared through toString, where truth values print as
 * "true", "false" or "unknown".
 */
package phrase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import environment.TyEnvVal;

import org.junit.BeforeClass;
import org.junit.Test;

import Utility.K;

import value.IntVal;
import value.NullVal;
import value.Value;

/** Comparisons on ints and strings, arithmetic, NULL operands, NOT through a comparison, SUM. */
public class ConfrontoTest {

    /**
     * Runs once before any test, so every evaluation below sees K.server set to true.
     */
    @BeforeClass
    public static void server() {
        K.server = true;
    }

    /**
     * Builds the node through IntValOp.mkIntValOp and evaluates it with an empty environment,
     * which is enough because every operand here is a constant.
     */
    static Value val(char op, Expression a, Expression b) throws Exception {
        return new BinOpExp(IntValOp.mkIntValOp(op), a, b).eval(new TyEnvVal());
    }

    static Expression s(String x) {
        return new StrConst(x);
    }

    static Expression i(int x) {
        return new IntConst(x);
    }

    @Test
    public void confronti() throws Exception {
        // Strings compare in lexical order: "abc" precedes "abd" at the third character. 'g' and
        // 'l' act as the non-strict forms, as the case 2 'l' 2 being true shows.
        assertEquals("true", val('<', s("abc"), s("abd")).toString());
        assertEquals("false", val('>', s("a"), s("a")).toString());
        assertEquals("true", val('g', s("b"), s("a")).toString());
        assertEquals("true", val('l', i(2), i(2)).toString());
        assertEquals("false", val('<', i(3), i(2)).toString());
        assertEquals("true", val('>', i(10), i(9)).toString());
    }

    @Test
    public void confrontoConNullUnknown() throws Exception {
        // A NULL operand on either side makes the comparison unknown rather than false.
        assertEquals("unknown", val('<', s("a"), new NullConst()).toString());
        assertEquals("unknown", val('g', new NullConst(), i(1)).toString());
    }

    @Test
    public void aritmetica() throws Exception {
        // 7 + ((2 * 3) - 10) = 7 + (6 - 10) = 3.
        Expression e = new PiuExp(i(7), new BinOpExp(IntValOp.mkIntValOp('-'),
                new BinOpExp(IntValOp.mkIntValOp('*'), i(2), i(3)), i(10)));
        assertEquals(3, ((IntVal) e.eval(new TyEnvVal())).val);
        // Arithmetic with a NULL operand yields a NullVal, both through PiuExp and through
        // BinOpExp.
        assertTrue(new PiuExp(i(1), new NullConst()).eval(new TyEnvVal()) instanceof NullVal);
        assertTrue(val('*', new NullConst(), i(1)) instanceof NullVal);
    }

    /** NOT (x op 2) rewritten with the inverse operator gives the same truth for every x. */
    @Test
    public void inverti() throws Exception {
        // Four operators against 2, with x = 1, 2, 3, cover below, equal and above, so the
        // boundary x = 2 separates each strict operator from its non-strict inverse.
        for (char op : new char[] { '<', 'l', '>', 'g' })
            for (int x = 1; x <= 3; x++) {
                Expression cmp = new BinOpExp(IntValOp.mkIntValOp(op), i(x), i(2));
                String atteso = new NotExp(cmp).eval(new TyEnvVal()).toString();
                // The assertion requires the rewritten tree to be a BinOpExp, so the NOT must be
                // folded into the operator rather than kept as a node.
                Expression riscritto = new NotExp(cmp).EliminaNot();
                assertTrue(riscritto instanceof BinOpExp);
                assertEquals(op + " " + x, atteso, riscritto.eval(new TyEnvVal()).toString());
            }
    }

    /** SUM skips NULL; SUM(DISTINCT) adds each value once; start begins a new group. */
    @Test
    public void somma() throws Exception {
        SumFunction sum = new SumFunction(new IdeExp("x"));
        SumFunction dist = new SumDistinctFunction(new IdeExp("x"));
        TyEnvVal venv = new TyEnvVal();
        // Two passes reuse the same function objects, so start must reset the running total: the
        // second group must again give 10, not 20.
        for (int gruppo = 0; gruppo < 2; gruppo++) {
            Value[] righe = { new IntVal(3), new NullVal(), new IntVal(3), new IntVal(4) };
            for (int r = 0; r < righe.length; r++) {
                venv.add("x", righe[r]);
                for (SumFunction f : new SumFunction[] { sum, dist })
                    if (r == 0) f.start(venv); else f.step(venv);
            }
            sum.stop(venv);
            dist.stop(venv);
            // SUM adds 3 + 3 + 4 = 10 and skips the NULL; SUM(DISTINCT) adds 3 + 4 = 7. After
            // stop, each result is read back from venv under its printed name.
            assertEquals("10", venv.fetchIde("SUM(x)").toString());
            assertEquals("7", venv.fetchIde("SUM(DISTINCT x)").toString());
        }
    }
}
