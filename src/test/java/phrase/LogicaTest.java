/*
 * Checks three-valued AND, OR and NOT, and that the printed text of logical and arithmetic trees
 * parses back to a tree with the same text and value. U is unknown because it compares 1 with
 * NULL. leggi feeds text through Tokenizer and ParseExpression, and riletto compares the original
 * and reparsed trees both by toString and by evaluated value.
 */
package phrase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import environment.TyEnvVal;

import java.io.StringReader;

import javax.swing.JTextArea;

import lexer.Tokenizer;

import org.junit.BeforeClass;
import org.junit.Test;

import parser.ParseExpression;

import Utility.K;

import windows.MyPrintWriter;

/** Three-valued AND, OR and NOT, and the text of AND/OR read back by the parser. */
public class LogicaTest {
    /**
     * With U, these constants cover each pair of truth values the tests below combine.
     */
    static final Expression T = new BoolConst(true);
    static final Expression F = new BoolConst(false);
    /** 1 < NULL is unknown. */
    static final Expression U = new BinOpExp(IntValOp.mkIntValOp('<'), new IntConst(1), new NullConst());

    @BeforeClass
    public static void server() {
        K.server = true;
    }

    static String val(Expression e) throws Exception {
        return e.eval(new TyEnvVal()).toString();
    }

    @Test
    public void andConUnknown() throws Exception {
        // false wins over unknown in AND whichever side it is on, while true AND unknown stays
        // unknown.
        assertEquals("false", val(new AndExp(U, F)));
        assertEquals("false", val(new AndExp(F, U)));
        assertEquals("unknown", val(new AndExp(T, U)));
        assertEquals("unknown", val(new AndExp(U, U)));
        assertEquals("true", val(new AndExp(T, T)));
    }

    @Test
    public void orConUnknown() throws Exception {
        // Dually, true wins over unknown in OR, while false OR unknown stays unknown.
        assertEquals("true", val(new OrExp(U, T)));
        assertEquals("true", val(new OrExp(T, U)));
        assertEquals("unknown", val(new OrExp(F, U)));
        assertEquals("false", val(new OrExp(F, F)));
    }

    @Test
    public void notConUnknown() throws Exception {
        // NOT of unknown stays unknown.
        assertEquals("unknown", val(new NotExp(U)));
        assertEquals("false", val(new NotExp(T)));
        // De Morgan: NOT (true AND unknown) is false OR unknown.
        assertEquals("unknown", val(new NotExp(new AndExp(T, U)).EliminaNot()));
    }

    static Expression leggi(String testo) throws Exception {
        // The tokenizer reads the text followed by ";", and any parse messages go to a writer over
        // a JTextArea that is never shown.
        Tokenizer t = new Tokenizer(new StringReader(testo + ";"));
        return ParseExpression.parse(t, true, true, new MyPrintWriter(new JTextArea()));
    }

    /** The text parses back to a tree of the same value and the same text. */
    static void riletto(Expression e) throws Exception {
        // Comparing the texts catches lost parentheses; comparing values catches a reparse that
        // groups differently. e.toString() is passed as the message, so it names the failing
        // expression.
        Expression letto = leggi(e.toString());
        assertEquals(e.toString(), letto.toString());
        assertEquals(e.toString(), val(e), val(letto));
    }

    /** Parentheses keep OR under AND, and a right operand of the same connective. */
    @Test
    public void testoLogicoRiletto() throws Exception {
        // The three low bits of n give each combination of x, y and z as n runs from 0 to 7; for
        // example n = 5 gives x true, y false and z true.
        for (int n = 0; n < 8; n++) {
            Expression x = new BoolConst((n & 1) != 0), y = new BoolConst((n & 2) != 0),
                    z = new BoolConst((n & 4) != 0);
            // Without parentheses, (x OR y) AND z would reparse as x OR (y AND z), which differs
            // when x is true and z is false.
            riletto(new AndExp(new OrExp(x, y), z));
            riletto(new OrExp(x, new AndExp(y, z)));
            riletto(new AndExp(new NotExp(new OrExp(x, y)), new OrExp(y, z)));
            // A right operand of the same connective must keep its parentheses as well.
            riletto(new OrExp(x, new OrExp(y, z)));
        }
        // Reading the field b of the parsed AndExp checks that the explicit parentheses leave the
        // inner AND as the right child instead of regrouping it to the left.
        assertTrue(((AndExp) leggi("a < 1 AND (b < 2 AND c < 3)")).b instanceof AndExp);
    }

    static Expression op(char op, Expression a, Expression b) {
        return new BinOpExp(IntValOp.mkIntValOp(op), a, b);
    }

    /** Arithmetic keeps its grouping: (1 + 2) * 3, 10 - (4 - 3), -(1 - 2), x = ((5 - 2) * 3). */
    @Test
    public void testoAritmeticoRiletto() throws Exception {
        // Each tree below prints correctly only if the subexpression on the right, or under the
        // minus sign, keeps its parentheses: 10 - (4 - 3) is 9, while 10 - 4 - 3 is 3.
        Expression uno = new IntConst(1), due = new IntConst(2), tre = new IntConst(3);
        riletto(op('*', new PiuExp(uno, due), tre));
        riletto(op('-', new IntConst(10), op('-', new IntConst(4), tre)));
        riletto(new NegExp(op('-', uno, due)));
        // 9 / 3 < (3 - 1) * 2 reads as 3 < 4, which is true.
        riletto(op('<', op('/', new IntConst(9), tre), op('*', op('-', tre, uno), due)));
        // 9 = (5 - 2) * 3 reads as 9 = 9, which is true.
        riletto(new EqExp(new IntConst(9), op('*', op('-', new IntConst(5), due), tre)));
    }
}
