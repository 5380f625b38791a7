package catalog;

import NorvaLix.DeadlockException;

import TorvoLor.GestoreRecord.Record;

import java.util.Vector;

import meldaLio.KSQL;

/**
 * Interface to the heap file SYSFOREIGNKEYS, one row per column of a foreign key, written by
 * GC_SYSREF.insertInSYSREF: 1 tabName, 2 keyName, 3 colCount, 4 colNum (position in tabName),
 * 5 colName, 6 colSeq (1-based). Its column lists agree with the SYSKEYS rows of the index that
 * backs each key, since both are written in the order of the key's declaration.
 */
public class GC_SYSFOREIGNKEYS {

	private static final int[] KEY = {2}, COL_KEY = {5, 2}, TAB = {1};

	public static void insertCatalogueInfo() throws DeadlockException {
		Righe.descrivi(KSQL.SYSFK_REC, KSQL.SYSFK_COLS);
	}

	public static void addInfo(Record rec) throws DeadlockException {
		Righe.aggiungi("SYSFOREIGNKEYS", rec);
	}

	/** The column names of key in key order. */
	public static Vector getColName(String key) throws DeadlockException {
		return Righe.campo(Righe.ordina(Righe.trova("SYSFOREIGNKEYS", null, KEY, key), 6), 5);
	}

	/** The row of column col of key, or null when there is none. */
	public static Record getInfo(String col, String key) throws DeadlockException {
		return Righe.prima("SYSFOREIGNKEYS", COL_KEY, col, key);
	}

	public static void removeInfo(String col, String key) throws DeadlockException {
		Righe.cancella("SYSFOREIGNKEYS", true, COL_KEY, col, key);
	}

	/** Removes every row of key. */
	public static void removeAttrOf(String key) throws DeadlockException {
		Righe.cancella("SYSFOREIGNKEYS", false, KEY, key);
	}

	/** Removes every row of the foreign keys of tab. */
	public static void removeAllInfo(String tab) throws DeadlockException {
		Righe.cancella("SYSFOREIGNKEYS", false, TAB, tab);
	}
}
