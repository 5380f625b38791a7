package catalog;

import NorvaLix.DeadlockException;

import TorvoLor.GestoreRecord.Record;

import java.util.Vector;

import meldaLio.KSQL;
import meldaLio.StringPair;
import meldaLio.StringTris;

import windows.MyPrintWriter;

/**
 * Interface to the heap file SYSKEYS, one row per column of an index: 1 indName, 2 colName,
 * 3 colSeq (1-based position in the key), 4 "asc"/"desc", 5 min, 6 max (kept up to date by
 * UPDATE STATISTICS). The table and the kind of the index are in SYSINDEXES.
 */
public class GC_SYSKEYS {

	private static final int[] IND = {1}, IND_COL = {1, 2};

	public static void insertCatalogueInfo() throws DeadlockException {
		Righe.descrivi(KSQL.SYSKEYS_REC, KSQL.SYSKEYS_COLS);
	}

	/**
	 * One row per (column, "asc"/"desc") pair of cols, in key order; min and max start as the
	 * whole integer range until the statistics are updated.
	 */
	public static void insertInSYSKEYS(Vector cols, String type, String tab, String ind, MyPrintWriter out)
			throws DeadlockException {
		for (int i = 0; i < cols.size(); i++) {
			StringPair c = (StringPair)cols.elementAt(i);
			String[] campi = {ind, c.first(), String.valueOf(i + 1), c.second(),
					String.valueOf(Integer.MIN_VALUE), String.valueOf(Integer.MAX_VALUE)};
			Righe.aggiungi("SYSKEYS", new Record(campi));
		}
	}

	/** The column names of ind in key order (empty for an unknown index). */
	public static Vector getColName(String ind) throws DeadlockException {
		return Righe.campo(Righe.ordina(Righe.trova("SYSKEYS", null, IND, ind), 3), 2);
	}

	/** StringTris(column, "asc"/"desc", corr) for the columns of ind, in key order. */
	public static Vector getColNameOrder(String ind, String corr) throws DeadlockException {
		Vector righe = Righe.ordina(Righe.trova("SYSKEYS", null, IND, ind), 3);
		Vector cols = Righe.campo(righe, 2), dirs = Righe.campo(righe, 4);
		Vector v = new Vector();
		for (int i = 0; i < cols.size(); i++)
			v.addElement(new StringTris((String)cols.elementAt(i), (String)dirs.elementAt(i), corr));
		return v;
	}

	public static String getMin(String ind, String col) throws DeadlockException {
		return Righe.prima("SYSKEYS", IND_COL, ind, col).getField(5);
	}

	public static String getMax(String ind, String col) throws DeadlockException {
		return Righe.prima("SYSKEYS", IND_COL, ind, col).getField(6);
	}

	/** The primary-key columns of tab in key order, empty when tab has no primary key. */
	public static Vector getAttrPrimaryKey(String tab) throws DeadlockException {
		return getColName(GC_SYSINDEXS.getPrimaryKey(tab));
	}

	public static void removeInfo(String col, String ind) throws DeadlockException {
		Righe.cancella("SYSKEYS", true, IND_COL, ind, col);
	}

	/** Removes every row of ind. */
	public static void removeAttrOf(String ind) throws DeadlockException {
		Righe.cancella("SYSKEYS", false, IND, ind);
	}
}
