package catalog;

import NorvaLix.DeadlockException;

import TorvoLor.GestoreRecord.Record;

import java.util.Vector;

import meldaLio.KSQL;

import type.BoolType;
import type.IntType;
import type.NullType;
import type.StrType;
import type.Type;

import windows.MyPrintWriter;

/**
 * Interface to the heap file SYSCOLUMNS, one row per column of a table or view:
 * 1 colName, 2 tabName, 3 colNum (1-based), 4 type text (Type.toString()),
 * 5 nullable "T"/"F", 6 "Y" when the column alone is the primary key (so it has as many
 * distinct values as the table has rows), "N" otherwise.
 */
public class GC_SYSCOLS {

	private static final int[] COL_TAB = {1, 2}, TAB = {2};

	public static void insertCatalogueInfo() throws DeadlockException {
		Righe.descrivi(KSQL.SYSCOLS_REC, KSQL.SYSCOLS_COLS);
	}

	public static void addInfo(Record rec) throws DeadlockException {
		Righe.aggiungi("SYSCOLUMNS", rec);
	}

	/** One row per attribute of tab, in order; a one-column primary key keyAttrs is marked as key. */
	public static void insertInSYSCOLS(Vector attrs, String tab, Vector keyAttrs, Vector types, MyPrintWriter out)
			throws DeadlockException {
		for (int i = 0; i < attrs.size(); i++) {
			Type t = (Type)types.elementAt(i);
			String[] campi = {(String)attrs.elementAt(i), tab, String.valueOf(i + 1), t.toString(),
					t.isNull() ? "T" : "F", keyAttrs.size() == 1 && keyAttrs.contains(attrs.elementAt(i)) ? "Y" : "N"};
			addInfo(new Record(campi));
		}
	}

	/** The column names of tab in column order. */
	public static Vector getAttrRel(String tab) throws DeadlockException {
		return Righe.campo(Righe.ordina(Righe.trova("SYSCOLUMNS", null, TAB, tab), 3), 1);
	}

	/** The column types of tab, parallel to getAttrRel. */
	public static Vector getTypeRel(String tab) throws DeadlockException {
		Vector righe = Righe.ordina(Righe.trova("SYSCOLUMNS", null, TAB, tab), 3);
		Vector v = new Vector();
		for (int i = 0; i < righe.size(); i++)
			v.addElement(tipo((Record)righe.elementAt(i)));
		return v;
	}

	/** The Type that a row stores as text and nullability. */
	private static Type tipo(Record rec) {
		String testo = rec.getField(4);
		boolean nullable = rec.getField(5).equals("T");
		if (testo.equals("integer")) return new IntType(nullable);
		if (testo.equals("boolean")) return new BoolType(nullable);
		if (testo.startsWith("varchar("))
			return new StrType(Integer.parseInt(testo.substring(8, testo.length() - 1)), nullable);
		return new NullType();
	}

	/** The type of column col of tab, or null when there is no such column. */
	public static Type getType(String col, String tab) throws DeadlockException {
		Record rec = getInfo(col, tab);
		return rec == null ? null : tipo(rec);
	}

	/** The row of column col of tab, or null when there is none. */
	public static Record getInfo(String col, String tab) throws DeadlockException {
		return Righe.prima("SYSCOLUMNS", COL_TAB, col, tab);
	}

	public static boolean isIn(String col, String tab) throws DeadlockException {
		return getInfo(col, tab) != null;
	}

	/** True when col alone is the primary key of tab. */
	public static boolean isKey(String col, String tab) throws DeadlockException {
		Record rec = getInfo(col, tab);
		return rec != null && rec.getField(6).equals("Y");
	}

	public static void removeInfo(String col, String tab) throws DeadlockException {
		Righe.cancella("SYSCOLUMNS", true, COL_TAB, col, tab);
	}

	/** The 1-based position of col in tab (note the argument order). */
	public static int getAttrPosition(String tab, String col) throws DeadlockException {
		return Integer.parseInt(getInfo(col, tab).getField(3));
	}

	/** The positions of the named columns of tab, in the order of names. */
	public static int[] getAttrsPosition(String tab, Vector names) throws DeadlockException {
		int[] pos = new int[names.size()];
		for (int i = 0; i < pos.length; i++)
			pos[i] = getAttrPosition(tab, (String)names.elementAt(i));
		return pos;
	}
}
