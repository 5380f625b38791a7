/*
 * The whole class shares one database, whose catalog gets three two-column tables r, s and t,
 * keyed on their first column. Tests that rewrite page and row counts or add an index restore them
 * in finally blocks, so later tests see 10 pages and 1000 rows again. piano takes a query through
 * parsing, checking, normalization and translation and then asks a strategy for a plan. forma and
 * join read that plan back as text for the assertions. DEBUG is off while the class runs and set
 * back to true afterwards.
 */
package opt;

import static org.junit.Assert.*;

import algoritmi.Algorithm;
import algoritmi.OrderByAlgo;

import catalog.BDConnect;
import catalog.GC_SYSCOLS;
import catalog.GC_SYSINDEXS;
import catalog.GC_SYSKEYS;
import catalog.GC_SYSTABLE;

import TorvoLor.GestoreRecord.Record;

import environment.TyEnvType;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JTextArea;

import lexer.Tokenizer;

import meldaLio.StringPair;

import operatori.JoinOp;
import operatori.ProjectionOp;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import parser.Parser;

import phrase.sqlCommand.Select;

import testutil.Ambiente;

import type.IntType;

import windows.MyPrintWriter;

/**
 * The plans the search strategies choose, on tables whose statistics the tests set in the catalog:
 * complete plans from every strategy, index or scan, the join algorithm, and the sorts of GROUP BY,
 * DISTINCT and ORDER BY.
 */
public class StrategieTest {

    /**
     * A writer on a JTextArea that nothing displays, passed wherever the parser and catalog
     * helpers take output.
     */
    static MyPrintWriter out = new MyPrintWriter(new JTextArea());

    @BeforeClass
    public static void avvia() throws Exception {
	Ambiente.avvia();
	BDConnect.connect("prova");
	OptimizerOptions.DEBUG = false;
	// Each entry is a table followed by its two columns; the first column becomes the key and is
	// not nullable, the second is nullable.
	for (String[] t : new String[][] {{"r", "a", "b"}, {"s", "c", "d"}, {"t", "e", "f"}}) {
	    statistiche(t[0], 10, 1000);
	    GC_SYSCOLS.insertInSYSCOLS(new Vector(Arrays.asList(t[1], t[2])), t[0], new Vector(Arrays.asList(t[1])),
				       new Vector(Arrays.asList(new IntType(false), new IntType(true))), out);
	}
    }

    @AfterClass
    public static void pulisci() {
	OptimizerOptions.DEBUG = true;
	BDConnect.disconnect();
	Ambiente.pulisci();
    }

    static void statistiche(String tab, int nPag, int nReg) throws Exception {
	// Removing any old row first keeps one statistics row per table when a test changes its
	// counts.
	if (GC_SYSTABLE.isIn(tab)) GC_SYSTABLE.removeInfo(tab);
	// Fields in SYSTABLES order: name, kind "T", 2 columns, pages, rows and 20-byte rows.
	GC_SYSTABLE.addInfo(new Record(new String[] {tab, "T", "2", "" + nPag, "" + nReg, "20"}));
    }

    static void indice(String nome, String tab, String col, int nLeaf, int nKey, boolean clustered) throws Exception {
	// A one-column, non-unique "F" index; nLeaf and nKey fill the fifth and sixth fields, and
	// clustered puts "t" in the seventh.
	GC_SYSINDEXS.addInfo(new Record(new String[] {nome, tab, "f", "1", "" + nLeaf, "" + nKey, clustered ? "t" : "f", "F"}));
	GC_SYSKEYS.insertInSYSKEYS(new Vector(Arrays.asList(new StringPair(col, "asc"))), "F", tab, nome, out);
    }

    static void togliIndice(String nome) throws Exception {
	// Both the SYSINDEXES row and its SYSKEYS rows must go, or later plans in the class would
	// still see the index.
	GC_SYSINDEXS.removeInfo(nome);
	GC_SYSKEYS.removeAttrOf(nome);
    }

    /** The plan the strategy chooses for the query, prepared as Select.eval prepares it. */
    static Algorithm piano(SearchStrategy s, String sql) throws Exception {
	Select q = (Select) Parser.parseTopStatement(new Tokenizer(new StringReader(sql)), out);
	q.check(new TyEnvType());
	q.normalizeCondition();
	s.query = q.translateToQuery();
	// Select keeps its table map in a private field named table, read here by reflection because
	// the query needs it as rifTable before init runs.
	Field table = Select.class.getDeclaredField("table");
	table.setAccessible(true);
	s.query.rifTable = (Hashtable) table.get(q);
	s.query.init();
	return s.optimize();
    }

    static Algorithm piano(String sql) throws Exception {
	return piano(new UniformCost(""), sql);
    }

    /** The plan as nested algorithm names, e.g. Prj(Filter(TableScan)). */
    static String forma(Algorithm a) {
	// Children are separated by commas inside one pair of parentheses, and a leaf with no children
	// prints only its name. "Algo" is removed from class names, so SortMergeAlgo shows as
	// SortMerge.
	String figli = "";
	for (int i = 0; a.figli != null && i < a.figli.length; i++)
	    figli += (i == 0 ? "(" : ",") + forma(a.figli[i]) + (i == a.figli.length - 1 ? ")" : "");
	return a.getClass().getSimpleName().replace("Algo", "") + figli;
    }

    /** The algorithm of the first join met from the root. */
    static String join(Algorithm a) {
	// Only the first child is followed, so a join reached only through another child is not found;
	// the result is null when the path ends without a join.
	if (a.logicNode() instanceof JoinOp) return a.getClass().getSimpleName();
	return a.figli == null ? null : join(a.figli[0]);
    }

    @Test
    public void ogniStrategiaDaUnPianoCompleto() throws Exception {
	String sql = "SELECT a, d, f FROM r, s, t WHERE b = c AND d = e AND a = 5;";
	for (SearchStrategy s : new SearchStrategy[] {new UniformCost(""), new Greedy(""), new IDP("")}) {
	    Algorithm p = piano(s, sql);
	    String f = forma(p);
	    assertTrue(f, p.logicNode() instanceof ProjectionOp);
	    assertEquals(f, 3, p.logicProps().tables.size());
	    assertTrue(f, p.logicProps().noMoreToApply());
	    // Splitting on "Scan" and subtracting one counts its occurrences; this works because the
	    // text ends with a closing parenthesis, not with "Scan".
	    assertEquals(f, 3, f.split("Scan").length - 1);
	    assertTrue(f, f.contains("Filter("));
	}
    }

    @Test
    public void indiceSoloSeCostaMenoDellaScansione() throws Exception {
	// ib has 5 leaves and 500 keys. With r on 200 pages the index filter is chosen; with 2 pages a
	// scan is cheaper and no index appears in the plan.
	indice("ib", "r", "b", 5, 500, false);
	try {
	    statistiche("r", 200, 1000);
	    assertTrue(forma(piano("SELECT a, b FROM r WHERE b = 7;")).contains("IndexFilter("));
	    statistiche("r", 2, 1000);
	    String f = forma(piano("SELECT a, b FROM r WHERE b = 7;"));
	    assertFalse(f, f.contains("Index"));
	} finally {
	    togliIndice("ib");
	    statistiche("r", 10, 1000);
	}
    }

    @Test
    public void algoritmoDiJoinSecondoICosti() throws Exception {
	String sql = "SELECT a, d FROM r, s WHERE b = c;";
	try {
	    // Statistics alone decide the join: small tables give a page nested loop, 50 pages and
	    // 5000 rows each give sort-merge, an extra selection on a gives a plain nested loop, and a
	    // one-page r against a large s indexed on c gives an index nested loop.
	    statistiche("r", 2, 100);
	    statistiche("s", 2, 100);
	    assertEquals("PageNestedLoopAlgo", join(piano(sql)));
	    statistiche("r", 50, 5000);
	    statistiche("s", 50, 5000);
	    assertEquals("SortMergeAlgo", join(piano(sql)));
	    statistiche("r", 10, 1000);
	    statistiche("s", 10, 1000);
	    assertEquals("NestedLoopAlgo", join(piano("SELECT a, d FROM r, s WHERE b = c AND a = 5;")));
	    indice("ic", "s", "c", 50, 10000, false);
	    statistiche("r", 1, 10);
	    statistiche("s", 100, 10000);
	    assertEquals("IndexNestedLoopAlgo", join(piano(sql)));
	} finally {
	    togliIndice("ic");
	    statistiche("r", 10, 1000);
	    statistiche("s", 10, 1000);
	}
    }

    @Test
    public void ordinamentiDiGroupByDistinctOrderBy() throws Exception {
	// GROUP BY sorts its input right below the grouping, and DISTINCT also sorts. Without an
	// index, ORDER BY either sorts at the OrderByAlgo root or reads through a SortScan.
	assertTrue(forma(piano("SELECT b FROM r GROUP BY b;")).contains("GroupBy(Sort("));
	assertTrue(forma(piano("SELECT DISTINCT b FROM r;")).contains("Sort("));
	Algorithm p = piano("SELECT a, b FROM r ORDER BY b;");
	assertTrue(forma(p), ((OrderByAlgo) p).toSort || forma(p).contains("SortScan"));
	indice("ib", "r", "b", 5, 1000, true);
	try {
	    // With a clustered index on b, the plan is expected to need no sort anywhere.
	    p = piano("SELECT a, b FROM r ORDER BY b;");
	    assertFalse(forma(p), ((OrderByAlgo) p).toSort);
	    assertFalse(forma(p), forma(p).contains("Sort"));
	} finally {
	    togliIndice("ib");
	}
    }
}
