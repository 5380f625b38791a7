/*
 * Parses statements with Parser.parseTopStatement and checks the class of each command and,
 * through parti, the private fields it stores. Query text printed by toString is parsed again with
 * ParseQueryExpr to show that the text reads back to itself. Two tests run statements end to end
 * through Ambiente.esegui on the class's shared database, so the tables they create stay for the
 * rest of the class. The error test checks the first one or two lines of each exception message.
 */
package parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import catalog.BDConnect;
import catalog.GC_SYSINDEXS;
import catalog.GC_SYSREF;

import java.io.StringBufferInputStream;
import java.io.StringReader;
import java.lang.reflect.Field;

import javax.swing.JTextArea;

import lexer.Tokenizer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import phrase.sqlCommand.*;

import testutil.Ambiente;

import windows.MyPrintWriter;

/**
 * Every statement parsed into its command class with its parts, a view's text read back the
 * way SelectFrom reads it, and the syntax errors the parser reports.
 */
public class ParserTest {

	/**
	 * A writer on a JTextArea that nothing displays, passed to the parser for its messages.
	 */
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

	/** The named fields of the command, as the command stores them. */
	static String parti(Object o, String nomi) throws Exception {
		// Names are separated by spaces, and empty ones are skipped, so "" gives "". Each field
		// prints with toString, and runs of spaces collapse; for CreateIndex, "tabName seqAttr
		// isUnique type" gives "t [a asc, b desc] true U".
		String parti = "";
		for (String nome : nomi.split(" "))
			if (!nome.isEmpty()) {
				Field f = o.getClass().getDeclaredField(nome);
				f.setAccessible(true);
				parti += " " + f.get(o);
			}
		return parti.trim().replaceAll(" +", " ");
	}

	/** Runs the statement as the program does and gives the first field of each row. */
	static String esegui(String sql) throws Exception {
		String righe = "";
		// Each row is a comma-separated string; only the text before its first comma is kept, and
		// rows are joined by single spaces, so rows starting 3 and 1 give "3 1".
		for (String r : Ambiente.esegui(sql))
			righe += r.split(",")[0] + " ";
		return righe.trim();
	}

	/** Each query, its class and its text; the text, stored as a view is, parses to itself. */
	@Test
	public void select() throws Exception {
		// Each case gives the input, the expected class and the expected toString text with runs
		// of spaces collapsed. The text shows how queries are normalized: nested arithmetic gets
		// parentheses, a lone column loses its own, so "(c) / 2" prints as "(c / 2)", and NOT IN
		// prints as not(... in ...).
		String[][] casi = {
			{"SELECT DISTINCT a, b FROM t_1 x, u;", "SelectDistinct", "SELECT DISTINCT a, b FROM t_1 x, u"},
			{"SELECT * FROM t x WHERE x.a = 1;", "SFWhere", "SELECT * FROM t x WHERE x.a = 1"},
			{"select a*2+b-1 as d, b/2 as f, 'x' as e from t where not (a < 3 or b >= 4) and a <> -b;", "SFWhere",
				"SELECT ((a * 2) + b) - 1 AS d, b / 2 AS f, 'x' AS e FROM t WHERE not(a < 3 OR b >= 4) AND a <> -b"},
			{"SELECT a * (b + 1) AS y FROM t WHERE (a = 1 OR b = 2) AND (c = 3 OR a = 4);", "SFWhere",
				"SELECT a * (b + 1) AS y FROM t WHERE (a = 1 OR b = 2) AND (c = 3 OR a = 4)"},
			{"SELECT a FROM t WHERE a = (b + 1) * 2 - c AND b > (c) / 2;", "SFWhere",
				"SELECT a FROM t WHERE a = (((b + 1) * 2) - c) AND b > (c / 2)"},
			{"SELECT a FROM t WHERE a BETWEEN 1 AND 5 OR b IS NULL OR b IS NOT NULL;", "SFWhere",
				"SELECT a FROM t WHERE a BETWEEN 1 AND 5 OR b IS NULL OR b IS NOT NULL"},
			{"SELECT a FROM t WHERE a IN (1, 2) AND b NOT IN (SELECT c FROM u WHERE c <= a);", "SFWhere",
				"SELECT a FROM t WHERE a in (1, 2) AND not(b in (SELECT c FROM u WHERE c <= a))"},
			{"SELECT a FROM t WHERE EXISTS (SELECT c FROM u) AND a > ANY (SELECT c FROM u)"
				+ " AND a = ALL (SELECT c FROM u) AND b = (SELECT MAX(c) FROM u);", "SFWhere",
				"SELECT a FROM t WHERE exists (SELECT c FROM u) AND a > ANY (SELECT c FROM u)"
				+ " AND a = ALL (SELECT c FROM u) AND b = (SELECT MAX(c) FROM u)"},
			{"SELECT a, COUNT(*), SUM(DISTINCT b), AVG(b) FROM t WHERE b > 0 GROUP BY a HAVING MIN(b) > 1;",
				"Having", "SELECT a, COUNT(*), SUM(DISTINCT b), AVG(b) FROM t WHERE b > 0 GROUP BY a Having MIN(b) > 1"},
			{"SELECT DISTINCT a FROM t WHERE a > 0 GROUP BY a;", "SelectDistinct",
				"SELECT DISTINCT a FROM t WHERE a > 0 GROUP BY a"},
			{"SELECT a FROM t UNION SELECT a FROM u INTERSECT SELECT a FROM w;", "Intersect",
				"SELECT a FROM t UNION SELECT a FROM u INTERSECT SELECT a FROM w"},
			{"SELECT a FROM t EXCEPT (SELECT a FROM u UNION ALL SELECT a FROM w);", "Except",
				"SELECT a FROM t EXCEPT (SELECT a FROM u UNION ALL SELECT a FROM w)"},
			{"SELECT 1 + 2 AS x;", "SelectOnly", "SELECT 1 + 2 AS x"},
		};
		for (String[] c : casi) {
			SQLCommand q = parse(c[0]);
			assertEquals(c[0], c[1], q.getClass().getSimpleName());
			assertEquals(c[0], c[2], q.toString().replaceAll(" +", " "));
			// The text plus a semicolon is what a view stores; reading it back from a stream must
			// give exactly the same text, spacing included.
			String vista = q.toString() + ";";
			assertEquals(vista, q.toString(), ParseQueryExpr.parse(
					new Tokenizer(new StringBufferInputStream(vista)), out).toString());
		}
	}

	/** Each change statement, its class, its parts and its plan text. */
	@Test
	public void dml() throws Exception {
		// Each case gives the input, the class, space-separated field names, their printed values
		// and the toWindow(0) text with newlines shown as |. An INSERT without a column list
		// leaves seqAttributes empty. A DELETE without WHERE prints its condition as NULL and has
		// no WHERE line.
		String[][] casi = {
			{"INSERT INTO t (a, b) VALUES (1, -2);", "Insert", "seqAttributes", "[a, b]",
				"|INSERT|INTO t|VALUES (1, -2)"},
			{"INSERT INTO t VALUES ('x', NULL);", "Insert", "seqAttributes", "[]",
				"|INSERT|INTO t|VALUES ('x', NULL)"},
			{"INSERT INTO t (a) SELECT c FROM u WHERE c > 0;", "InsertSelect", "seqAttributes valFromSelect",
				"[a] SELECT c FROM u WHERE c > 0", "|INSERT |INTO t| SELECT c| FROM u| WHERE c > 0"},
			{"INSERT INTO t (SELECT c FROM u UNION SELECT c FROM w);", "InsertSelect", "valFromSelect",
				"SELECT c FROM u UNION SELECT c FROM w", "|INSERT |INTO t| SELECT c| FROM u| UNION | SELECT c| FROM w"},
			{"UPDATE t SET a = a + 1, b = 2 WHERE a IN (1, 2);", "Update", "attrName", "[a, b]",
				"|UPDATE t|SET a = a + 1, b = 2|WHERE a IN (1, 2)"},
			{"DELETE FROM t WHERE a IS NULL;", "Delete", "tabName", "t", "|DELETE |FROM t|WHERE a IS NULL"},
			{"DELETE FROM t;", "Delete", "condition", "NULL", "|DELETE |FROM t"},
			{"UPDATE STATISTICS TABLES, INDEX;", "UpdateStatistics", "table index", "true true",
				"|UPDATE STATISTICS "},
		};
		for (String[] c : casi) {
			SQLCommand q = parse(c[0]);
			assertEquals(c[0], c[1], q.getClass().getSimpleName());
			assertEquals(c[0], c[3], parti(q, c[2]));
			assertEquals(c[0], c[4], q.toWindow(0).replace('\n', '|').replaceAll(" +", " "));
		}
	}

	/** Each schema and connection statement, its class and its parts. */
	@Test
	public void ddl() throws Exception {
		// Unnamed constraints get generated names: pks_ plus the table for the primary key, and
		// uks_ and fks_ with a count from 0 for unique and foreign keys; the named key fk keeps
		// its name. A foreign-key entry holds its name, columns, referenced table, action and
		// code: SET NULL gives S, CASCADE gives C, and no ON clause gives an empty action with N.
		// Index direction defaults to asc, and UNIQUE gives type U where a plain index gives F.
		String[][] casi = {
			{"CREATE TABLE t (a integer NOT NULL, b varchar(10) NOT NULL, c integer, PRIMARY KEY (a),"
				+ " UNIQUE (b), FOREIGN KEY fk (c) REFERENCES u (d) ON DELETE SET NULL, FOREIGN KEY (c, b) w);",
				"CreateTable", "tabKey nameInd allUniqueKey allUniqueName allForeignKey",
				"[a] pks_t [[b]] [uks_0_t] [[fk, [c], u, delete, S], [fks_0_t, [c, b], w, , N]]"},
			{"CREATE UNIQUE INDEX i ON t (a, b DESC);", "CreateIndex", "tabName seqAttr isUnique type",
				"t [a asc, b desc] true U"},
			{"CREATE INDEX i ON t (a ASC);", "CreateIndex", "isUnique type", "false F"},
			{"CREATE VIEW v (x, y) AS SELECT a, b FROM t WHERE a > 1;", "CreateView",
				"viewName seqAttributes definizione", "v [x, y] SELECT a, b FROM t WHERE a > 1"},
			{"ALTER TABLE t ADD FOREIGN KEY (c) REFERENCES u MATCH FULL ON UPDATE CASCADE;", "AlterTable",
				"tabName allForeignKey", "t [[fks_0_t, [c], u, update, C]]"},
			{"ALTER TABLE t DROP FOREIGN KEY fk;", "DropForeignKey", "", ""},
			{"DROP TABLE t;", "DropTable", "tabName", "t"},
			{"DROP INDEX i;", "DropIndex", "indName", "i"},
			{"DROP VIEW v;", "DropView", "viewName", "v"},
			{"DROP DATABASE d;", "DropDataBase", "dbName", "d"},
			{"DISCONNECT FROM d;", "Disconnect", "dbName", "d"},
		};
		for (String[] c : casi) {
			SQLCommand q = parse(c[0]);
			assertEquals(c[0], c[1], q.getClass().getSimpleName());
			assertEquals(c[0], c[3], parti(q, c[2]));
		}
	}

	/** WHERE and ORDER BY reach the plan, WHERE sits under GROUP BY, and ORDER BY sorts a UNION. */
	@Test
	public void ordina() throws Exception {
		// The rows are (1,2), (3,4) and (5,0). WHERE b > 1 keeps a = 1 and 3, printed in
		// descending order as 3 1. a > 1 keeps b = 4 and 0, and the groups come out as 0 4. The
		// UNION holds 1, 3, 5, 2, 4 and 0, sorted in descending order.
		esegui("CREATE TABLE r (a integer, b integer);");
		esegui("INSERT INTO r VALUES (1, 2);");
		esegui("INSERT INTO r VALUES (3, 4);");
		esegui("INSERT INTO r VALUES (5, 0);");
		assertEquals("3 1", esegui("SELECT a FROM r WHERE b > 1 ORDER BY a DESC;"));
		assertEquals("0 4", esegui("SELECT b, COUNT(*) FROM r WHERE a > 1 GROUP BY b;"));
		assertEquals("5 4 3 2 1 0", esegui("SELECT a FROM r UNION SELECT b FROM r ORDER BY a DESC;"));
	}

	/** ALTER TABLE adds a foreign key with its index, refuses its name twice, and drops it. */
	@Test
	public void chiaveEsterna() throws Exception {
		// The name fkf is used for both the GC_SYSREF entry and its index, and dropping the key
		// removes both.
		esegui("CREATE TABLE p (k integer NOT NULL, PRIMARY KEY (k));");
		esegui("CREATE TABLE f (x integer);");
		esegui("ALTER TABLE f ADD FOREIGN KEY fkf (x) REFERENCES p;");
		assertTrue(GC_SYSREF.isIn("fkf") && GC_SYSINDEXS.isIn("fkf"));
		try {
			esegui("ALTER TABLE f ADD FOREIGN KEY fkf (x) REFERENCES p;");
			// fail throws an AssertionError, which is not an Exception, so the catch below cannot
			// swallow it.
			fail();
		} catch (Exception atteso) {
			assertEquals("Semantic Error", atteso.getMessage().split("\\n")[0]);
		}
		esegui("ALTER TABLE f DROP FOREIGN KEY fkf;");
		assertTrue(!GC_SYSREF.isIn("fkf") && !GC_SYSINDEXS.isIn("fkf"));
		esegui("CREATE TABLE g (x integer, y integer);");
		// g's unnamed keys get fks_0_g and fks_1_g; after fks_0_g is dropped, the next one gets
		// fks_2_g, so a freed number is not used again.
		esegui("ALTER TABLE g ADD FOREIGN KEY (x) REFERENCES p;");
		esegui("ALTER TABLE g ADD FOREIGN KEY (y) REFERENCES p;");
		esegui("ALTER TABLE g DROP FOREIGN KEY fks_0_g;");
		esegui("ALTER TABLE g ADD FOREIGN KEY (x) REFERENCES p;");
		assertTrue(GC_SYSREF.isIn("fks_1_g") && GC_SYSREF.isIn("fks_2_g"));
	}

	/** The first line of the message of each statement the parser refuses. */
	@Test
	public void errori() throws Exception {
		// Each case gives the input, the first message line and an optional second line, checked
		// only when it is not null. A missing semicolon and trailing tokens both report what was
		// expected, and a reserved word used as a name is a syntax error. An unknown first word
		// such as GRANT is an unknown command, while CREATE TRIGGER is a syntax error.
		String[][] casi = {
			{"SELECT a FROM t", "Syntax Error", "Looking for  : ;"},
			{"SELECT a FROM t ORDER BY a DESC SELECT", "Syntax Error", "Looking for  : ;"},
			{"DELETE FROM t WHERE a = 1 b;", "Syntax Error", "Looking for  : ;"},
			{"CREATE TABLE select (a integer);", "Syntax Error", null},
			{"SELECT a FROM t WHERE from = 1;", "Syntax Error", null},
			{"GRANT ALL ON t TO u;", "Unknown SQL command", null},
			{"CREATE TRIGGER x;", "Syntax Error", null},
		};
		for (String[] c : casi) {
			try {
				parse(c[0]);
				fail(c[0]);
			} catch (Exception e) {
				String[] righe = e.getMessage().split("\n");
				assertEquals(c[0], c[1], righe[0]);
				if (c[2] != null)
					assertEquals(c[0], c[2], righe[1]);
			}
		}
	}
}
