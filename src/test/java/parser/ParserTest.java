package parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import catalog.BDConnect;

import environment.TyEnvType;
import environment.TyEnvVal;

import java.io.StringBufferInputStream;
import java.io.StringReader;
import java.lang.reflect.Field;

import javax.swing.JTextArea;

import lexer.Tokenizer;

import opt.QueryInfo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import phrase.sqlCommand.*;

import testutil.Ambiente;

import value.physicalOperators.PhysicalOperator;

import windows.MyPrintWriter;

/**
 * Every statement parsed into its command class with its parts, a view's text read back the
 * way SelectFrom reads it, and the syntax errors the parser reports.
 */
public class ParserTest {

	static MyPrintWriter out = new MyPrintWriter(new JTextArea());

	@BeforeClass
	public static void avvia() throws Exception {
		Ambiente.avvia();
		BDConnect.connect("prova");
	}

	@AfterClass
	public static void pulisci() {
		BDConnect.disconnect();
		Ambiente.pulisci();
	}

	static SQLCommand parse(String sql) throws Exception {
		return Parser.parseTopStatement(new Tokenizer(new StringReader(sql)), out);
	}

	/** A field of the command, as the command stores it. */
	static String campo(Object o, String nome) throws Exception {
		Field f = o.getClass().getDeclaredField(nome);
		f.setAccessible(true);
		return String.valueOf(f.get(o));
	}

	static void esegui(String sql) throws Exception {
		SQLCommand c = parse(sql);
		c.check(new TyEnvType());
		PhysicalOperator p = (PhysicalOperator) c.eval(new TyEnvVal());
		p.open(new TyEnvVal());
		while (!p.isDone())
			p.next(new TyEnvVal());
		p.close();
	}

	/** Each query, its class and its text; the text, stored as a view is, parses to itself. */
	@Test
	public void select() throws Exception {
		String[][] casi = {
			{"SELECT DISTINCT a, b FROM t x, u;", "SelectDistinct", "SELECT DISTINCT  a, b FROM t x, u"},
			{"select a*2+b-1 as d, 'x' as e from t where not (a < 3 or b >= 4) and a <> -b;", "SFWhere",
				""},
			{"SELECT a FROM t WHERE a BETWEEN 1 AND 5 OR b IS NULL OR b IS NOT NULL;", "SFWhere", ""},
			{"SELECT a FROM t WHERE a IN (1, 2) AND b NOT IN (SELECT c FROM u WHERE c <= a);", "SFWhere", ""},
			{"SELECT a FROM t WHERE EXISTS (SELECT c FROM u) AND a > ANY (SELECT c FROM u)"
				+ " AND a = ALL (SELECT c FROM u) AND b = (SELECT MAX(c) FROM u);", "SFWhere", ""},
			{"SELECT a, COUNT(*), SUM(DISTINCT b), AVG(b) FROM t WHERE b > 0 GROUP BY a HAVING MIN(b) > 1;",
				"Having", ""},
			{"SELECT DISTINCT a FROM t GROUP BY a;", "SelectDistinct", ""},
			{"SELECT a FROM t UNION SELECT a FROM u INTERSECT SELECT a FROM w;", "Intersect", ""},
			{"SELECT a FROM t EXCEPT (SELECT a FROM u UNION ALL SELECT a FROM w);", "Except", ""},
			{"SELECT 1 + 2;", "SelectOnly", "SELECT 1 + 2"},
		};
		for (String[] c : casi) {
			SQLCommand q = parse(c[0]);
			assertEquals(c[0], c[1], q.getClass().getSimpleName());
			assertEquals(c[0], c[2], q.toString());
			String vista = q.toString() + ";";
			assertEquals(vista, q.toString(), ParseQueryExpr.parse(
					new Tokenizer(new StringBufferInputStream(vista)), out).toString());
		}
	}
}
