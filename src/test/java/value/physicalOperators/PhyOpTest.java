/*
 * Checks each physical operator against table r (a, b) with three rows and table s (c, d), whose d
 * refers to r with ON DELETE CASCADE. Some tests go through SQL with Ambiente.esegui. Others build
 * operator trees directly over PhyOp_TableScan and read them with Ambiente.righe, which opens the
 * operator, pulls rows until isDone and then closes it. prepara starts the managers and loads the
 * same rows before each test, and chiudi disconnects and deletes the data folder afterwards.
 */
package value.physicalOperators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import Utility.K;

import catalog.BDConnect;

import environment.TyEnvVal;

import java.util.Arrays;
import java.util.Collections;
import java.util.Vector;

import javax.swing.JTextArea;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import phrase.BinOpExp;
import phrase.EqExp;
import phrase.Expression;
import phrase.IdeExp;
import phrase.IntConst;
import phrase.IntValOp;

import meldaLio.StringPair;

import testutil.Ambiente;

import windows.MyPrintWriter;

/** The operators on small tables, built by SQL statements or directly for each join and index access. */
public class PhyOpTest {

	/**
	 * Writer over a JTextArea that is never shown, passed to each operator built here.
	 */
	private MyPrintWriter out = new MyPrintWriter(new JTextArea());

	@Before
	public void prepara() throws Exception {
		Ambiente.avvia();
		BDConnect.connect("prova");
		esegui("create table r (a integer not null, b varchar(10) not null, primary key pk_r (a))");
		esegui("create table s (c integer not null, d integer, primary key pk_s (c),"
			+ " foreign key fk_s (d) references r on delete cascade)");
		for (String v : new String[] { "1,'x'", "2,'y'", "3,'z'" })
			esegui("insert into r values (" + v + ")");
		for (String v : new String[] { "10,1", "20,2", "30,2" })
			esegui("insert into s values (" + v + ")");
	}

	@After
	public void chiudi() {
		BDConnect.disconnect();
		Ambiente.pulisci();
	}

	/**
	 * The rows are not sorted, so an expected list also fixes their order; ordinate sorts only
	 * where the order is not checked.
	 */
	private Vector<String> esegui(String sql) throws Exception {
		return Ambiente.esegui(sql + ";");
	}

	private static Vector<String> righe(PhysicalOperator op, TyEnvVal venv) throws Exception {
		return Ambiente.righe(op, venv);
	}

	private static Vector<String> ordinate(Vector<String> v) {
		Collections.sort(v);
		return v;
	}

	private static Vector<String> attese(String... righe) {
		return new Vector<String>(Arrays.asList(righe));
	}

	/**
	 * A full scan of table t with no alias, with "f" passed as it stands.
	 */
	private PhysicalOperator scan(String t) throws Exception {
		return new PhyOp_TableScan(new StringPair(t, null), "f", out);
	}

	/**
	 * Builds the expression "x op y"; for example, confronto('<', "r.a", y) gives r.a < y.
	 */
	private static Expression confronto(char op, String x, Expression y) {
		return new BinOpExp(IntValOp.mkIntValOp(op), new IdeExp(x), y);
	}

	@Test
	public void filtroEProiezione() throws Exception {
		assertEquals(attese("2,y", "3,z"), esegui("select a, b from r where a > 1"));
		// Only the row with b = 'y' passes, and its a = 2 doubles to 4.
		assertEquals(attese("4,y"), esegui("select a * 2 as doppio, b from r where b = 'y'"));
		assertEquals(attese("7"), esegui("select 3 + 4 as sette"));
		// d + 1 over d = 1, 2, 2 gives 2, 3, 3, so a = 2 and a = 3 qualify.
		assertEquals(attese("2", "3"), esegui("select a from r where a in (select d + 1 as e from s)"));
	}

	@Test
	public void joinSuUguaglianzaEDisuguaglianza() throws Exception {
		Expression uguale = new EqExp(new IdeExp("r.a"), new IdeExp("s.d"));
		Expression minore = confronto('<', "r.a", new IdeExp("s.d"));
		// r.a = s.d pairs a = 1 with c = 10 and a = 2 with c = 20 and 30, while r.a < s.d pairs
		// only a = 1 with the two rows where d = 2.
		Vector<String> eq = attese("1,x,10,1", "2,y,20,2", "2,y,30,2");
		Vector<String> lt = attese("1,x,20,2", "1,x,30,2");
		TyEnvVal venv = new TyEnvVal();
		// One venv is shared by all the operators, each opened and closed in turn by righe. The
		// nested loop, sort merge and page nested loop joins must return the expected rows in the
		// same order.
		assertEquals(eq, righe(new PhyOp_NestedLoop(scan("r"), scan("s"), uguale, out), venv));
		assertEquals(lt, righe(new PhyOp_NestedLoop(scan("r"), scan("s"), minore, out), venv));
		assertEquals(eq, righe(new PhyOp_SortMerge(scan("r"), scan("s"), uguale, out), venv));
		assertEquals(lt, righe(new PhyOp_PageNestedLoop(scan("r"), scan("s"), minore, out), venv));
		StringPair r = new StringPair("r", null);
		// With s as the outer input, each row lists s's fields before r's, and the inner
		// PhyOp_IndexFilterNL reads r through pk_r.
		assertEquals(attese("10,1,1,x", "20,2,2,y", "30,2,2,y"), righe(new PhyOp_IndexNestedLoop(scan("s"),
			new PhyOp_IndexFilterNL(r, "pk_r", "f", new EqExp(new IdeExp("a"), new IdeExp("c")), out), uguale, out), venv));
		esegui("create table q (x integer not null, primary key pk_q (x))");
		for (int x = 1; x <= 3; x++)
			esegui("insert into q values (" + x + ")");
		// q.x <= r.a over x = 1 to 3 gives one row for a = 1, two for a = 2 and three for a = 3,
		// six in all.
		assertEquals(attese("1,x,1", "2,y,1", "2,y,2", "3,z,1", "3,z,2", "3,z,3"), righe(new PhyOp_IndexNestedLoop(scan("r"),
			new PhyOp_IndexFilterNL(new StringPair("q", null), "pk_q", "f", new EqExp(new IdeExp("x"), new IdeExp("c")), out),
			confronto('l', "q.x", new IdeExp("r.a")), out), venv));
	}

	@Test
	public void indexFilterPerChiaveEIntervallo() throws Exception {
		// Table r is read under the alias k, so a condition may name the column as k.a or as plain
		// a.
		StringPair r = new StringPair("r", "k");
		TyEnvVal venv = new TyEnvVal();
		assertEquals(attese("2,y"), righe(new PhyOp_IndexFilter(r, "pk_r", "f",
			new EqExp(new IdeExp("k.a"), new IntConst(2)), out), venv));
		assertEquals(attese("2,y", "3,z"), righe(new PhyOp_IndexFilter(r, "pk_r", "f",
			confronto('>', "a", new IntConst(1)), out), venv));
		// With a NullConst as the condition and "b" in place of "f", the test expects every row in
		// descending key order.
		assertEquals(attese("3,z", "2,y", "1,x"), righe(new PhyOp_IndexFilter(r, "pk_r", "b",
			new phrase.NullConst(), out), venv));
		Vector<String> soloA = new Vector<String>(Arrays.asList("a"));
		// Only column a, the one listed in soloA, comes back, and a <= 2 keeps 1 and 2.
		assertEquals(attese("1", "2"), righe(new PhyOp_IndexOnlyFilter(r, "pk_r", "f",
			confronto('l', "a", new IntConst(2)), soloA, out), venv));
	}

	@Test
	public void operatoriInsiemistici() throws Exception {
		// UNION drops the repeated d values, UNION ALL keeps all six, EXCEPT leaves 3 as the only
		// a missing from d, and INTERSECT keeps 1 and 2.
		assertEquals(attese("1", "2", "3"), ordinate(esegui("select a from r union select d from s")));
		assertEquals(attese("1", "1", "2", "2", "2", "3"), ordinate(esegui("select a from r union all select d from s")));
		assertEquals(attese("3"), esegui("select a from r except select d from s"));
		assertEquals(attese("1", "2"), ordinate(esegui("select a from r intersect select d from s")));
	}

	@Test
	public void distinctRaggruppamentoOrdinamento() throws Exception {
		assertEquals(attese("1", "2"), esegui("select distinct d from s"));
		// For d = 2 the group holds c = 20 and 30, giving count 2, sum 50, min 20, max 30 and avg
		// 25.
		assertEquals(attese("1,1,10,10,10,10", "2,2,50,20,30,25"),
			esegui("select d, count(*), sum(c), min(c), max(c), avg(c) from s group by d"));
		assertEquals(attese("1", "2", "3"), esegui("select a from r order by a asc"));
		assertEquals(attese("3", "2", "1"), esegui("select a from r order by a desc"));
	}

	@Test
	public void vista() throws Exception {
		esegui("create view v as select a, b from r where a > 1");
		assertEquals(attese("2,y", "3,z"), esegui("select * from v"));
		// The view's own filter a > 1 combines with the outer a = 3.
		assertEquals(attese("z"), esegui("select b from v where a = 3"));
	}

	@Test
	public void inserimenti() throws Exception {
		// The unique index on b makes 'x' already taken, so (4, 'x') is refused just like the
		// repeated key 2, and (40, 7) refers to no row of r.
		esegui("create unique index ub on r (b)");
		String[][] rifiutati = { { "insert into r values (2, 'w')", "Duplicate Key" },
			{ "insert into r values (4, 'x')", "Duplicate Key" }, { "insert into s values (40, 7)", "referential integrity" } };
		for (String[] rifiutato : rifiutati)
			try {
				esegui(rifiutato[0]);
				fail(rifiutato[0]);
			} catch (Exception atteso) {
				assertTrue(atteso.getMessage(), atteso.getMessage().contains(rifiutato[1]));
			}
		// After the refusals, a new key with a new b, and a d that exists in r, are both accepted.
		esegui("insert into r values (4, 'v')");
		esegui("insert into s values (40, 3)");
		esegui("create table w (e integer not null, f varchar(10), primary key pk_w (e))");
		// INSERT ... SELECT copies the row of r with a = 3 into w.
		esegui("insert into w select a, b from r where a = 3");
		assertEquals(attese("1,x", "2,y", "3,z", "4,v"), esegui("select * from r"));
		assertEquals(attese("40,3"), esegui("select * from s where d = 3"));
		assertEquals(attese("3,z"), esegui("select * from w"));
	}

	@Test
	public void aggiornamentiECancellazioniConAzioniReferenziali() throws Exception {
		// t's references are set to null when r rows are deleted and u's block the delete, while
		// s, from prepara, cascades.
		esegui("create table t (e integer not null, f integer, primary key pk_t (e),"
			+ " foreign key fk_t (f) references r on delete set null)");
		esegui("create table u (g integer not null, primary key pk_u (g), foreign key fk_u (g) references r on delete no action)");
		esegui("insert into t values (5, 1)");
		esegui("insert into u values (3)");
		// The test expects both rows of s with d = 2 to follow the key change to 9.
		esegui("update r set a = 9 where a = 2");
		assertEquals(attese("10,1", "20,9", "30,9"), esegui("select * from s"));
		// Deleting a = 1 removes the row (10,1) of s by cascade and sets t.f to the NULL marker.
		esegui("delete from r where a = 1");
		assertEquals(attese("20,9", "30,9"), esegui("select * from s"));
		assertEquals(attese("5," + K.NULL_FLD), esegui("select e, f from t"));
		try {
			// u holds g = 3, so deleting a = 3 is refused under NO ACTION, and r keeps the rows
			// with a = 3 and a = 9.
			esegui("delete from r where a = 3");
			fail();
		} catch (Exception atteso) {
			assertTrue(atteso.getMessage(), atteso.getMessage().contains("referential integrity"));
		}
		assertEquals(attese("3,z", "9,y"), ordinate(esegui("select * from r")));
	}
}
