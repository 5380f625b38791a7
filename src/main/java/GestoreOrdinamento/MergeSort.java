package GestoreOrdinamento;

import TorvoLor.GenericHeapFile;
import TorvoLor.GestoreRecord.Record;

import RenvaRia.IteratoriHeapFile.ScanHeapFile;

import NorvaLix.DeadlockException;
import NorvaLix.TransId;

import Utility.K;

import java.util.Collections;
import java.util.Vector;

/**
 * External merge sort of a heap file: runs of RUN records are sorted in memory into temporary
 * heap files, then merged into one new heap file. The source file is left as it is.
 */
public class MergeSort {

    private static final int RUN = 1000;

    /**
     * Sorts the heap file src of path/db by key (a Vector of ProprietaAttributo, applied in order)
     * and returns the name of the new heap file holding the result.
     */
    public static String sortInto(String path, String db, String src, Vector key, TransId t) throws DeadlockException {
	GenericHeapFile in = GenericHeapFile.newHeapFile(path, db, src, t);
	ScanHeapFile scan = new ScanHeapFile(in);
	Vector runs = new Vector();
	Vector buf = new Vector();
	while (!scan.HFS_isDone()) {
	    buf.addElement(in.HF_getRecord(scan.HFS_getCurrent()));
	    scan.HFS_next();
	    if (buf.size() == RUN || scan.HFS_isDone()) {
		runs.addElement(scriviRun(path, db, buf, key, t));
		buf = new Vector();
	    }
	}
	scan.HFS_close();
	in.HF_close();
	if (runs.isEmpty())
	    return scriviRun(path, db, buf, key, t);
	if (runs.size() == 1)
	    return (String) runs.elementAt(0);
	return fondi(path, db, runs, key, t);
    }

    private static String nuovoFile(String path, String db, TransId t) throws DeadlockException {
	String nome = "STMP" + K.nameRnd();
	GenericHeapFile.HF_create(path, db, nome, t);
	return nome;
    }

    private static String scriviRun(String path, String db, Vector buf, Vector key, TransId t) throws DeadlockException {
	Collections.sort(buf, (a, b) -> confronta((Record) a, (Record) b, key));
	String nome = nuovoFile(path, db, t);
	GenericHeapFile f = GenericHeapFile.newHeapFile(path, db, nome, t);
	for (int i = 0; i < buf.size(); i++)
	    f.HF_insertRecord((Record) buf.elementAt(i));
	f.HF_close();
	return nome;
    }

    /** Merges the sorted runs into a new file and drops them. Ties go to the earlier run. */
    private static String fondi(String path, String db, Vector runs, Vector key, TransId t) throws DeadlockException {
	int k = runs.size();
	GenericHeapFile[] f = new GenericHeapFile[k];
	ScanHeapFile[] s = new ScanHeapFile[k];
	Record[] corrente = new Record[k];
	for (int i = 0; i < k; i++) {
	    f[i] = GenericHeapFile.newHeapFile(path, db, (String) runs.elementAt(i), t);
	    s[i] = new ScanHeapFile(f[i]);
	    corrente[i] = f[i].HF_getRecord(s[i].HFS_getCurrent());
	}
	String nome = nuovoFile(path, db, t);
	GenericHeapFile out = GenericHeapFile.newHeapFile(path, db, nome, t);
	while (true) {
	    int min = -1;
	    for (int i = 0; i < k; i++)
		if (corrente[i] != null && (min == -1 || confronta(corrente[i], corrente[min], key) < 0))
		    min = i;
	    if (min == -1)
		break;
	    out.HF_insertRecord(corrente[min]);
	    s[min].HFS_next();
	    corrente[min] = s[min].HFS_isDone() ? null : f[min].HF_getRecord(s[min].HFS_getCurrent());
	}
	out.HF_close();
	for (int i = 0; i < k; i++) {
	    s[i].HFS_close();
	    f[i].HF_close();
	    GenericHeapFile.HF_drop(path, db, (String) runs.elementAt(i), t);
	}
	return nome;
    }

    /** Compares two records field by field along key. */
    static int confronta(Record a, Record b, Vector key) {
	for (int i = 0; i < key.size(); i++) {
	    ProprietaAttributo p = (ProprietaAttributo) key.elementAt(i);
	    String x = a.getField(p.getPosizione());
	    String y = b.getField(p.getPosizione());
	    int c = p.getTipo() == 'i' ? Integer.compare(intero(x), intero(y)) : x.compareTo(y);
	    if (c != 0)
		return p.getCriterio() == 'c' ? c : -c;
	}
	return 0;
    }

    /** A NULL or empty integer field sorts lowest, as in the index. */
    private static int intero(String s) {
	return s.equals(K.NULL_FLD) || s.equals(K.VOID_FLD) ? K.MIN_VAL_INT : Integer.parseInt(s);
    }
}
