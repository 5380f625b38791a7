package catalog;

import NorvaLix.DeadlockException;

import TorvoLor.GenericHeapFile;
import TorvoLor.GestoreRecord.Record;
import TorvoLor.Rid;

import RenvaRia.IteratoriHeapFile.ScanHeapFile;

import java.util.Vector;

import meldaLio.KSQL;

/**
 * Row access shared by the catalog classes: each call opens the heap file of the current
 * database, scans it and closes it, as GC_SYSTABLE does.
 */
class Righe {

	/**
	 * The rows of file whose field campi[i] equals valori[i] for every i, in scan order; with
	 * rids non-null, their Rids are added to it in the same order.
	 */
	static Vector trova(String file, Vector rids, int[] campi, String... valori) throws DeadlockException {
		GenericHeapFile rel = GenericHeapFile.newHeapFile(BDConnect.dbPath(), BDConnect.dbName(), file, KSQL.transId);
		ScanHeapFile scan = new ScanHeapFile(rel);
		Vector risultato = new Vector();
		while (!scan.HFS_isDone()) {
			Rid rid = scan.HFS_getCurrent();
			Record rec = rel.HF_getRecord(rid);
			boolean ok = true;
			for (int i = 0; ok && i < campi.length; i++)
				ok = rec.getField(campi[i]).equals(valori[i]);
			if (ok) {
				risultato.addElement(rec);
				if (rids != null) rids.addElement(rid);
			}
			scan.HFS_next();
		}
		scan.HFS_close();
		rel.HF_close();
		return risultato;
	}

	/** The first row that trova finds, or null. */
	static Record prima(String file, int[] campi, String... valori) throws DeadlockException {
		Vector v = trova(file, null, campi, valori);
		return v.isEmpty() ? null : (Record)v.elementAt(0);
	}

	/** The rows in the order of the 1-based position held in their field campoPos. */
	static Vector ordina(Vector righe, int campoPos) {
		Vector v = new Vector(), pos = new Vector();
		for (int i = 0; i < righe.size(); i++) {
			Record rec = (Record)righe.elementAt(i);
			Integer p = Integer.valueOf(rec.getField(campoPos));
			int j = 0;
			while (j < pos.size() && ((Integer)pos.elementAt(j)).intValue() < p.intValue())
				j++;
			pos.insertElementAt(p, j);
			v.insertElementAt(rec, j);
		}
		return v;
	}

	/** Field campo of each row. */
	static Vector campo(Vector righe, int campo) {
		Vector v = new Vector();
		for (int i = 0; i < righe.size(); i++)
			v.addElement(((Record)righe.elementAt(i)).getField(campo));
		return v;
	}

	/** Deletes the rows that trova finds; with soloPrima only the first of them. */
	static void cancella(String file, boolean soloPrima, int[] campi, String... valori) throws DeadlockException {
		Vector rids = new Vector();
		trova(file, rids, campi, valori);
		if (rids.isEmpty()) return;
		GenericHeapFile rel = GenericHeapFile.newHeapFile(BDConnect.dbPath(), BDConnect.dbName(), file, KSQL.transId);
		for (int i = 0; i < (soloPrima ? 1 : rids.size()); i++)
			rel.HF_deleteRecord((Rid)rids.elementAt(i));
		rel.HF_close();
	}

	/** Inserts rec into file. */
	static void aggiungi(String file, Record rec) throws DeadlockException {
		GenericHeapFile rel = GenericHeapFile.newHeapFile(BDConnect.dbPath(), BDConnect.dbName(), file, KSQL.transId);
		rel.HF_insertRecord(rec);
		rel.HF_close();
	}

	/** Writes the SYSTABLES row of a catalog file, then one SYSCOLUMNS row per column. */
	static void descrivi(String[] tabRec, String[][] colonne) throws DeadlockException {
		GC_SYSTABLE.addInfo(new Record(tabRec));
		for (int i = 0; i < colonne.length; i++)
			GC_SYSCOLS.addInfo(new Record(colonne[i]));
	}
}
