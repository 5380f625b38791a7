package algoritmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import RenvaRia.IteratoriHeapFile.ScanHeapFile;

import TorvoLor.GenericHeapFile;
import TorvoLor.Rid;

import catalog.BDConnect;
import catalog.GC_SYSINDEXS;

import environment.TyEnvType;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JTextArea;

import lexer.Tokenizer;

import meldaLio.KSQL;

import opt.Greedy;
import opt.OptimizerOptions;
import opt.SearchStrategy;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import parser.Parser;

import phrase.sqlCommand.SQLCommand;
import phrase.sqlCommand.Select;

import testutil.Ambiente;

import windows.MyPrintWriter;

/**
 * The plans the optimizer builds with the algorithms, on tables whose statistics the tests set,
 * and the rows those plans give.
 */
public class AlgoritmiTest {

	static MyPrintWriter out = new MyPrintWriter(new JTextArea());

	@BeforeClass
	public static void avvia() throws Exception {
		OptimizerOptions.DEBUG = false;
		Ambiente.avvia();
		BDConnect.connect("prova");
		esegui("CREATE TABLE r (k integer not null, a integer, b integer, PRIMARY KEY (k));");
		esegui("CREATE TABLE s (k integer not null, a integer, b integer, PRIMARY KEY (k));");
		String[] righe = {"1, 1, 10", "2, 2, 20", "3, 2, 30"};
		for (String riga : righe) {
			esegui("INSERT INTO r VALUES (" + riga + ");");
			esegui("INSERT INTO s VALUES (" + riga.replace('0', '5') + ");");
		}
		esegui("INSERT INTO s VALUES (4, 3, 45);");
	}

	@AfterClass
	public static void pulisci() {
		BDConnect.disconnect();
		Ambiente.pulisci();
		OptimizerOptions.DEBUG = true;
	}

	static SQLCommand parse(String sql) throws Exception {
		return Parser.parseTopStatement(new Tokenizer(new StringReader(sql)), out);
	}

	/** The statement run as the program runs it; its rows as text. */
	static Vector esegui(String sql) throws Exception {
		return Ambiente.esegui(sql);
	}

	/** The text of the plan the optimizer chooses for the query, found as Select.eval finds it. */
	static String piano(String sql) throws Exception {
		Select q = (Select) parse(sql);
		q.check(new TyEnvType());
		q.normalizeCondition();
		SearchStrategy optimizer = new Greedy("");
		optimizer.query = q.translateToQuery();
		Field f = Select.class.getDeclaredField("table");
		f.setAccessible(true);
		optimizer.query.rifTable = (Hashtable) f.get(q);
		optimizer.query.init();
		return optimizer.optimize().toWindow(0);
	}

	/** Sets the fields of the catalog row named nome (field 1) in the system heap file. */
	static void statistiche(String file, String nome, int campo, int valore, int valore2) throws Exception {
		GenericHeapFile hf = GenericHeapFile.newHeapFile(BDConnect.dbPath(), BDConnect.dbName(), file, KSQL.transId);
		ScanHeapFile scan = new ScanHeapFile(hf);
		for (; !scan.HFS_isDone(); scan.HFS_next()) {
			Rid rid = scan.HFS_getCurrent();
			if (hf.HF_getRecord(rid).getField(1).equals(nome)) {
				hf.HF_updateRecord(rid, campo, "" + valore);
				hf.HF_updateRecord(rid, campo + 1, "" + valore2);
			}
		}
		scan.HFS_close();
		hf.HF_close();
	}

	static void tabella(String tab, int nPag, int nReg) throws Exception {
		statistiche("SYSTABLES", tab, 4, nPag, nReg);
	}

	static void indice(String ind, int nLeaf, int nKey) throws Exception {
		statistiche("SYSINDEXES", ind, 5, nLeaf, nKey);
	}

	static final String JOIN = "SELECT x.b, y.b FROM r x, s y WHERE x.a = y.a;";

	static Vector v(Object... o) {
		return new Vector(Arrays.asList(o));
	}

	static void contiene(String piano, String... parti) {
		for (String p : parti)
			assertTrue(p + " in " + piano, piano.contains(p));
	}

	/** Each join algorithm where its cost is the lowest; every plan gives the same five rows. */
	@Test
	public void joinSecondoICosti() throws Exception {
		// small tables, several rows a page: the page nested loop
		tabella("r", 2, 20);
		tabella("s", 2, 20);
		contiene(piano(JOIN), "PageNestedLoop(", "PageTableScan(");
		assertEquals(5, esegui(JOIN).size());
		// large tables: both sorted on the join column and merged
		tabella("r", 100, 1000);
		tabella("s", 100, 1000);
		contiene(piano(JOIN), "MergeJoin(", "SortScan(");
		assertEquals(5, esegui(JOIN).size());
		// a selection on the key leaves one outer row: a nested loop over the inner table
		indice(GC_SYSINDEXS.getPrimaryKey("r"), 10, 1000);
		String sel = "SELECT x.b, y.b FROM r x, s y WHERE x.k = 2 AND x.a = y.a;";
		contiene(piano(sel), "NestedLoop(", "Filter(");
		assertFalse(piano(sel).contains("PageNestedLoop("));
		assertEquals(v("20,25", "20,35"), esegui(sel));
		// a small outer side and a selective index on the inner join column
		esegui("CREATE INDEX sa ON s (a);");
		tabella("r", 1, 5);
		indice("sa", 10, 1000);
		contiene(piano(JOIN), "IndexNestedLoop(");
		assertEquals(5, esegui(JOIN).size());
		esegui("DROP INDEX sa;");
	}

	/** A selective condition on the key reads the index on a large table, the table on a small one. */
	@Test
	public void selezioneIndiceOScansione() throws Exception {
		String q = "SELECT x.b FROM r x WHERE x.k = 2;";
		String pk = GC_SYSINDEXS.getPrimaryKey("r");
		tabella("r", 100, 1000);
		indice(pk, 10, 1000);
		contiene(piano(q), "Filter(", "IndexFilter(");
		assertEquals(v("20"), esegui(q));
		tabella("r", 1, 3);
		indice(pk, 1, 3);
		String p = piano(q);
		contiene(p, "Filter(", "TableScan(");
		assertFalse(p, p.contains("IndexFilter("));
		assertEquals(v("20"), esegui(q));
	}

	/** GROUP BY sorts its input on the grouping column, unless an index gives that order. */
	@Test
	public void groupByOrdinato() throws Exception {
		String q = "SELECT x.a, COUNT(*) FROM r x GROUP BY x.a;";
		tabella("r", 100, 1000);
		contiene(piano(q), "GroupBy(", "Sort(");
		assertEquals(v("1,1", "2,2"), esegui(q));
		esegui("CREATE INDEX ra ON r (a);");
		indice("ra", 5, 10);
		String p = piano(q);
		contiene(p, "GroupBy(", "IndexOnlyFilter(");
		assertFalse(p, p.contains("Sort("));
		assertEquals(v("1,1", "2,2"), esegui(q));
		esegui("DROP INDEX ra;");
	}

	/** DISTINCT sorts its input and keeps one row of each run. */
	@Test
	public void distinctOrdinato() throws Exception {
		String q = "SELECT DISTINCT x.a FROM r x;";
		tabella("r", 100, 1000);
		contiene(piano(q), "Distinct(", "Sort(");
		assertEquals(v("1", "2"), esegui(q));
	}

	/** ORDER BY sorts, unless the plan below already gives the order (here read from an index). */
	@Test
	public void orderBy() throws Exception {
		tabella("r", 100, 1000);
		String q = "SELECT x.k, x.b FROM r x WHERE x.a = 2 ORDER BY x.b desc;";
		contiene(piano(q), "OrderBy(");
		assertEquals(v("3,30", "2,20"), esegui(q));
		indice(GC_SYSINDEXS.getPrimaryKey("r"), 10, 1000);
		q = "SELECT x.k FROM r x ORDER BY x.k desc;";
		String p = piano(q);
		contiene(p, "IndexOnlyFilter(", "backwards");
		assertFalse(p, p.contains("OrderBy(") || p.contains("Sort("));
		assertEquals(v("3", "2", "1"), esegui(q));
	}

	/** EXCEPT and INTERSECT give the rows of their plans; INSERT ... SELECT stores the rows of its query. */
	@Test
	public void insiemiEInsertSelect() throws Exception {
		tabella("r", 1, 3);
		tabella("s", 1, 4);
		assertEquals(v("3"), esegui("SELECT y.a FROM s y EXCEPT SELECT x.a FROM r x;"));
		assertEquals(v("1", "2"), esegui("SELECT y.a FROM s y INTERSECT SELECT x.a FROM r x;"));
		esegui("CREATE TABLE u (a integer);");
		esegui("INSERT INTO u SELECT x.a FROM r x WHERE x.a = 2;");
		assertEquals(v("2", "2"), esegui("SELECT u.a FROM u;"));
	}
}
