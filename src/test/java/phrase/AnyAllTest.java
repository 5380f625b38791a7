/*
 * Evaluates AnyExp and AllExp directly, with no database. The subquery's rows come from Righe,
 * which binds one value under "v" on each next call, and sub gives a Select whose only projected
 * column is v. Each value is compared with the left operand using the operator that mkIntValOp
 * builds from a character. Results print as true, false or unknown.
 */
package phrase;

import static org.junit.Assert.assertEquals;

import environment.TyEnvType;
import environment.TyEnvVal;

import org.junit.BeforeClass;
import org.junit.Test;

import phrase.sqlCommand.Select;

import TorvoLor.GestoreRecord.Record;

import type.Type;

import Utility.K;

import value.IntVal;
import value.NullVal;
import value.StrVal;
import value.Value;
import value.physicalOperators.PhysicalOperator;

/** ANY and ALL over empty and non-empty subquery results, with NULL rows and operands. */
public class AnyAllTest {

    @BeforeClass
    public static void server() {
        K.server = true;
    }

    /** The subquery's plan: it binds each value under "v" in turn. */
    static class Righe extends PhysicalOperator {
        /**
         * righe holds the values in order and i points at the next one; open resets i, so the same
         * Righe can be opened again.
         */
        Value[] righe;
        int i;

        Righe(Value[] righe) {
            this.righe = righe;
        }

        public void open(Expression condOpen, TyEnvVal venv) {
            i = 0;
        }

        public Record next(TyEnvVal venv) {
            // next returns no record, so values reach the expression only through the "v" binding;
            // isDone turns true once every value is used, so an empty array yields no rows.
            venv.add("v", righe[i++]);
            return null;
        }

        public boolean isDone() {
            return i >= righe.length;
        }

        public void close() {
        }
    }

    /** A subquery whose one projected column is v. */
    static Select sub() {
        // The overrides leave only prjAttrs in use: both conditions are NullConst, and
        // normalization, checking and printing do nothing.
        Select s = new Select() {
            public Expression giveConditionSelect() { return new NullConst(); }
            public Expression giveConditionHaving() { return new NullConst(); }
            public void normalizeCondition() {}
            public Type check(TyEnvType tenv) { return null; }
            public String toWindow(int dist) { return ""; }
        };
        s.prjAttrs.addElement(new IdeExp("v"));
        return s;
    }

    static String q(String quant, char op, Expression a, Value... righe) throws Exception {
        IntValOp o = IntValOp.mkIntValOp(op);
        AnyExp e = quant.equals("ALL") ? new AllExp(o, a, sub()) : new AnyExp(o, a, sub());
        // Setting iter after construction makes evaluation draw its rows from Righe.
        e.iter = new Righe(righe);
        return e.eval(new TyEnvVal()).toString();
    }

    static Value i(int x) {
        return new IntVal(x);
    }

    @Test
    public void vuoto() throws Exception {
        // With no rows, ANY is false and ALL is true, and ANY stays false even with a NULL left
        // operand.
        assertEquals("false", q("ANY", '>', new IntConst(5)));
        assertEquals("true", q("ALL", '>', new IntConst(5)));
        assertEquals("false", q("ANY", '=', new NullConst()));
    }

    @Test
    public void righe() throws Exception {
        IntConst cinque = new IntConst(5);
        // 5 > 7 is false but 5 > 3 is true, so ANY is true; for ALL, 5 > 7 is false, so the whole
        // is false.
        assertEquals("true", q("ANY", '>', cinque, i(7), i(3)));
        assertEquals("false", q("ANY", 'l', cinque, i(4), i(3)));
        assertEquals("false", q("ALL", '>', cinque, i(3), i(7)));
        assertEquals("true", q("ALL", 'g', cinque, i(3), i(5)));
        assertEquals("true", q("ALL", 'd', new StrConst("b"), new StrVal("a"), new StrVal("c")));
        assertEquals("false", q("ALL", 'd', new StrConst("b"), new StrVal("a"), new StrVal("b")));
        assertEquals("true", q("ANY", '=', cinque, i(1), i(5)));
    }

    @Test
    public void conNull() throws Exception {
        IntConst cinque = new IntConst(5);
        // ANY is true as soon as one row is true, and unknown when it meets a NULL without a true
        // row. ALL is false as soon as one row is false, and unknown when only NULL stops it from
        // being true. A NULL left operand gives unknown.
        assertEquals("unknown", q("ANY", '>', cinque, i(7), new NullVal()));
        assertEquals("true", q("ANY", '>', cinque, new NullVal(), i(3)));
        assertEquals("unknown", q("ALL", '>', cinque, i(3), new NullVal()));
        assertEquals("false", q("ALL", '>', cinque, new NullVal(), i(7)));
        assertEquals("unknown", q("ANY", '=', new NullConst(), i(1)));
    }
}
