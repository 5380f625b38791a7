/*
 * Tests the catalog classes on a database named "prova", which each test opens in a fresh
 * environment and closes afterwards, so no test sees another's rows. Rows are written straight
 * into the catalog tables through addInfo and the insert helpers, then read back through the
 * lookup methods. The first test also reconnects after Ambiente.riavvia and checks that the same
 * catalog answers. The helpers build rows in the field order each catalog table expects, so the
 * assertions depend on that order.
 */
package catalog;

import static org.junit.Assert.*;

import BeldeRel.GMP;

import TorvoLor.GestoreRecord.Record;

import environment.TyEnvType;
import environment.TyEnvVal;

import java.util.Arrays;
import java.util.Vector;

import meldaLio.KSQL;
import meldaLio.StringPair;

import testutil.Ambiente;

import type.IntType;
import type.StrType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class CatalogoTest {

    /**
     * The environment must exist before connect; pulisci undoes the two steps in reverse order.
     */
    @Before
    public void avvia() throws Exception {
	Ambiente.avvia();
	BDConnect.connect("prova");
    }

    @After
    public void pulisci() {
	BDConnect.disconnect();
	Ambiente.pulisci();
    }

    /**
     * Wraps the arguments in a raw Vector so expected lists compare, element by element and in
     * order, with the Vectors the catalog returns.
     */
    static Vector v(Object... o) {
	return new Vector(Arrays.asList(o));
    }

    /** The catalog a new database describes itself with. */
    static void controllaCatalogo() throws Exception {
	// The directory listing must hold every system table name, while getAllTables must give
	// exactly those names in the same order and getTableAndViewNames none at all.
	Vector file = v((Object[])GMP.GM_SYSDB_showDBTables(BDConnect.dbPath(), "prova"));
	assertTrue(file.containsAll(v((Object[])KSQL.SYSTABLES)));
	assertEquals(v((Object[])KSQL.SYSTABLES), v((Object[])GC_SYSTABLE.getAllTables()));
	assertEquals(0, GC_SYSTABLE.getTableAndViewNames().length);
	assertEquals(v("tabName", "kind", "colCount", "nPag", "nReg", "lReg"), GC_SYSCOLS.getAttrRel("SYSTABLES"));
	assertEquals("[varchar(25), varchar(1), integer, integer, integer, integer]",
		     GC_SYSCOLS.getTypeRel("SYSTABLES").toString());
	assertEquals(8, GC_SYSCOLS.getAttrRel("SYSINDEXES").size());
	assertEquals(2, GC_SYSCOLS.getAttrRel("SYSVIEWS").size());
	assertEquals(84, GC_SYSTABLE.getLenght("SYSTABLES"));
	assertTrue(GC_SYSTABLE.isTable("SYSFOREIGNKEYS"));
    }

    @Test
    public void nuovoDatabaseRitrovatoDopoIlRiavvio() throws Exception {
	assertEquals("prova", BDConnect.dbName());
	assertEquals("Execute", BDConnect.s);
	assertTrue(GC_SYSDB.isIn("prova"));
	assertEquals(BDConnect.dbPath(), GC_SYSDB.getInfo("prova"));
	controllaCatalogo();

	// Disconnecting clears the current name to null; running the same checks after the restart
	// shows the catalog is found again.
	BDConnect.disconnect();
	assertNull(BDConnect.dbName());
	Ambiente.riavvia();
	BDConnect.connect("prova");
	controllaCatalogo();
    }

    @Test
    public void colonneTipiEChiavi() throws Exception {
	// Arguments are the column names, the table, the key columns, the types in column order and an
	// output writer, here null; the nullability flag of each type comes back unchanged through
	// isNull.
	GC_SYSCOLS.insertInSYSCOLS(v("a", "b"), "t", v("a"), v(new IntType(false), new StrType(10, true)), null);
	assertEquals(v("a", "b"), GC_SYSCOLS.getAttrRel("t"));
	Vector tipi = GC_SYSCOLS.getTypeRel("t");
	assertEquals("[integer, varchar(10)]", tipi.toString());
	assertFalse(((IntType)tipi.elementAt(0)).isNull());
	assertTrue(((StrType)tipi.elementAt(1)).isNull());
	assertTrue(GC_SYSCOLS.isKey("a", "t"));
	assertFalse(GC_SYSCOLS.isKey("b", "t"));
	// a column of a two-column key is not a key by itself
	GC_SYSCOLS.insertInSYSCOLS(v("c", "d"), "u", v("c", "d"), v(new IntType(), new IntType()), null);
	assertFalse(GC_SYSCOLS.isKey("c", "u"));
	// Positions count from 1, so b, the second column of t, is 2; getAttrsPosition keeps the order
	// of the names asked for, giving {2, 1} for b, a.
	assertEquals(2, GC_SYSCOLS.getAttrPosition("t", "b"));
	assertArrayEquals(new int[] {2, 1}, GC_SYSCOLS.getAttrsPosition("t", v("b", "a")));
	// c belongs to u, so isIn checks the column and table together.
	assertFalse(GC_SYSCOLS.isIn("c", "t"));
	GC_SYSCOLS.removeInfo("a", "t");
	assertEquals(v("b"), GC_SYSCOLS.getAttrRel("t"));
    }

    /** An index row as CreateIndex writes it, then its keys. */
    static void tabella(String tab) throws Exception {
	// Fields follow the SYSTABLES columns: a table of kind "T" with 2 columns, 10 pages, 100 rows
	// and 16-byte rows.
	GC_SYSTABLE.addInfo(new Record(new String[] {tab, "T", "2", "10", "100", "16"}));
    }

    /**
     * The third field is "f" only for an "F" index and "t" for any other kind, such as "P"; the
     * fourth is the number of key columns.
     */
    static void indice(String ind, String tab, String tipo, Vector colonne) throws Exception {
	GC_SYSINDEXS.addInfo(new Record(new String[] {ind, tab, tipo.equals("F") ? "f" : "t",
		String.valueOf(colonne.size()), "1", "10", "f", tipo}));
	GC_SYSKEYS.insertInSYSKEYS(colonne, tipo, tab, ind, null);
    }

    @Test
    public void indiciChiaviEVincoli() throws Exception {
	tabella("r");
	tabella("s");
	GC_SYSCOLS.insertInSYSCOLS(v("a", "b"), "r", v("a"), v(new IntType(false), new IntType(true)), null);
	GC_SYSCOLS.insertInSYSCOLS(v("x", "y"), "s", v(), v(new IntType(true), new IntType(true)), null);
	indice("pk_r", "r", "P", v(new StringPair("a", "asc")));
	indice("i_s", "s", "F", v(new StringPair("y", "desc"), new StringPair("x", "asc")));

	// An empty name matches no index.
	assertFalse(GC_SYSINDEXS.isIn(""));
	assertEquals("pk_r", GC_SYSINDEXS.getPrimaryKey("r"));
	// A table with no primary key gives an empty index name and an empty key list.
	assertEquals("", GC_SYSINDEXS.getPrimaryKey("s"));
	assertEquals(v("a"), GC_SYSKEYS.getAttrPrimaryKey("r"));
	assertEquals(v(), GC_SYSKEYS.getAttrPrimaryKey("s"));
	// Key columns come back in index order, qualified with the table and carrying their direction,
	// so y comes before x as declared.
	assertEquals("[s.y desc, s.x asc]", GC_SYSKEYS.getColNameOrder("i_s", "s").toString());
	assertEquals(Integer.MIN_VALUE, Integer.parseInt(GC_SYSKEYS.getMin("i_s", "x")));
	// Asking for x, y finds i_s, declared as y, x, so column order is not compared here; x alone
	// matches no index.
	assertTrue(GC_SYSINDEXS.isAlreadyDefIndex("s", v("x", "y")));
	assertFalse(GC_SYSINDEXS.isAlreadyDefIndex("s", v("x")));
	assertEquals(v("integer"), GC_SYSINDEXS.getTypeAttr("pk_r", "r"));
	// getNKey reads the "10" that indice stores in the sixth field, not the number of columns.
	assertEquals(10, GC_SYSINDEXS.getNKey("i_s"));

	// a foreign key of s on r, through the existing GC_SYSREF
	Vector fk = v("fk_s", v("y"), "r", "delete", "S");
	assertFalse(GC_SYSREF.insertInSYSREF(v(fk), "s", new TyEnvVal(), new TyEnvType(), null));
	assertEquals(v("y"), GC_SYSFOREIGNKEYS.getColName("fk_s"));
	assertEquals("2", GC_SYSFOREIGNKEYS.getInfo("y", "fk_s").getField(4));
	// After insertInSYSREF, fk_s counts as a foreign key and i_s does not; pk_r counts as
	// referenced because fk_s points at r.
	assertTrue(GC_SYSINDEXS.isForeingKey("fk_s"));
	assertFalse(GC_SYSINDEXS.isForeingKey("i_s"));
	assertTrue(GC_SYSINDEXS.isPrimaryReferenced("pk_r"));
	assertFalse(GC_SYSINDEXS.isPrimaryReferenced("i_s"));

	// removing what is not there deletes nothing (DropTable removes FK indexes twice)
	GC_SYSINDEXS.removeInfo("fk_s");
	GC_SYSKEYS.removeAttrOf("fk_s");
	// fk_t and t do not exist; the assertions below check that these removals leave every other
	// row in place.
	GC_SYSREF.removeInfo("fk_t");
	GC_SYSTABLE.removeInfo("t");
	assertTrue(GC_SYSREF.isIn("fk_s"));
	assertTrue(GC_SYSTABLE.isIn("s"));
	assertTrue(GC_SYSINDEXS.isIn("i_s"));
	assertEquals(v("a"), GC_SYSKEYS.getColName("pk_r"));
	// removeAllInfo works by table name and clears the foreign-key column rows of every key of s.
	GC_SYSFOREIGNKEYS.removeAllInfo("s");
	assertEquals(v(), GC_SYSFOREIGNKEYS.getColName("fk_s"));
    }

    @Test
    public void definizioneDiVista() throws Exception {
	// The quoted semicolon and the closing one must both come back unchanged.
	String def = "SELECT a, 'x;y' FROM r WHERE a > 1;";
	GC_SYSVIEW.insertViewDefinition("v", def);
	assertEquals(def, GC_SYSVIEW.getViewDefinition("v"));
	GC_SYSVIEW.removeInfo("v");
	// The 600 NUL characters become 'x', so a definition of more than 600 characters must also
	// come back unchanged.
	String lunga = def.replace(";", "") + " UNION " + new String(new char[600]).replace('\0', 'x') + ";";
	GC_SYSVIEW.insertViewDefinition("w", lunga);
	assertEquals(lunga, GC_SYSVIEW.getViewDefinition("w"));
    }
}
