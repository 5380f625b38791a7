package catalog;

import NorvaLix.DeadlockException;

import DrateRel.BTalberoPersistente.Index;

import TorvoLor.GestoreRecord.Record;

import java.util.Vector;

import meldaLio.KSQL;

/**
 * Interface to the heap file SYSINDEXES, one row per index (primary, unique and foreign keys
 * included): 1 indName, 2 tabName, 3 unique "t"/"f", 4 colCount, 5 NLeaf, 6 NKey,
 * 7 clustered "t"/"f", 8 type ("P" primary key, "Q" unique, "F" plain or foreign-key index).
 */
public class GC_SYSINDEXS {

	private static final int[] IND = {1}, TAB = {2};

	public static void insertCatalogueInfo() throws DeadlockException {
		Righe.descrivi(KSQL.SYSINDEXS_REC, KSQL.SYSINDEXS_COLS);
	}

	public static void addInfo(Record rec) throws DeadlockException {
		Righe.aggiungi("SYSINDEXES", rec);
	}

	/** The row of index ind, or null when there is none. */
	public static Record getInfo(String ind) throws DeadlockException {
		return Righe.prima("SYSINDEXES", IND, ind);
	}

	public static boolean isIn(String ind) throws DeadlockException {
		return getInfo(ind) != null;
	}

	/** The names of the indexes on tab. */
	public static Vector getAllIndexs(String tab) throws DeadlockException {
		return Righe.campo(Righe.trova("SYSINDEXES", null, TAB, tab), 1);
	}

	public static String getTabName(String ind) throws DeadlockException {
		return getInfo(ind).getField(2);
	}

	public static boolean isClustered(String ind) throws DeadlockException {
		return getInfo(ind).getField(7).equals("t");
	}

	public static int getNLeaf(String ind) throws DeadlockException {
		return Integer.parseInt(getInfo(ind).getField(5));
	}

	public static int getNKey(String ind) throws DeadlockException {
		return Integer.parseInt(getInfo(ind).getField(6));
	}

	/** The name of the primary-key index of tab, "" when tab has none. */
	public static String getPrimaryKey(String tab) throws DeadlockException {
		Record rec = Righe.prima("SYSINDEXES", new int[] {2, 8}, tab, "P");
		return rec == null ? "" : rec.getField(1);
	}

	/** The type texts of the key columns of ind, in key order. */
	public static Vector getTypeAttr(String ind, String tab) throws DeadlockException {
		Vector cols = GC_SYSKEYS.getColName(ind);
		Vector v = new Vector();
		for (int i = 0; i < cols.size(); i++)
			v.addElement(GC_SYSCOLS.getType((String)cols.elementAt(i), tab).toString());
		return v;
	}

	/** True when some index on tab has the columns cols, in any order. */
	public static boolean isAlreadyDefIndex(String tab, Vector cols) throws DeadlockException {
		Vector indici = getAllIndexs(tab);
		for (int i = 0; i < indici.size(); i++) {
			Vector c = GC_SYSKEYS.getColName((String)indici.elementAt(i));
			if (c.size() == cols.size() && c.containsAll(cols))
				return true;
		}
		return false;
	}

	/** True when ind backs a foreign key (every foreign key has an index of the same name). */
	public static boolean isForeingKey(String ind) throws DeadlockException {
		return GC_SYSREF.isIn(ind);
	}

	/** True when ind is a primary key that some foreign key references. */
	public static boolean isPrimaryReferenced(String ind) throws DeadlockException {
		Record rec = getInfo(ind);
		return rec != null && rec.getField(8).equals("P")
				&& !GC_SYSREF.getReferencingFKey(rec.getField(2)).isEmpty();
	}

	public static void removeInfo(String ind) throws DeadlockException {
		Righe.cancella("SYSINDEXES", true, IND, ind);
	}

	/** Removes every index on tab: its file, its row and its SYSKEYS rows. */
	public static void removeAllIndexOf(String tab) throws DeadlockException {
		Vector indici = getAllIndexs(tab);
		for (int i = 0; i < indici.size(); i++) {
			Index.I_dropIndex(BDConnect.dbPath(), BDConnect.dbName(),
				(String)indici.elementAt(i), KSQL.transId);
			GC_SYSKEYS.removeAttrOf((String)indici.elementAt(i));
		}
		Righe.cancella("SYSINDEXES", false, TAB, tab);
	}
}
