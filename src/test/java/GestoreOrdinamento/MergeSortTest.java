/*
 * Tests MergeSort.sortInto on a heap file of N rows, for each field type and both orders. Each run
 * reads the source with a ScanHeapFile, sorts into a new table whose name sortInto returns, and
 * checks the result's size and the order of every adjacent pair.
 */
package GestoreOrdinamento;

import static org.junit.Assert.*;

import BeldeRel.GMP;

import TorvoLor.GenericHeapFile;
import TorvoLor.GestoreRecord.Record;

import RenvaRia.IteratoriHeapFile.ScanHeapFile;

import testutil.Ambiente;

import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class MergeSortTest {

    static final int N = 2300;   // more than two runs

    @Before
    public void avvia() throws Exception {
	Ambiente.avvia();
	GMP.GM_createBD("p", "db");
	GenericHeapFile.HF_create("p", "db", "T", null);
	GenericHeapFile hf = GenericHeapFile.newHeapFile("p", "db", "T", null);
	for (int i = 0; i < N; i++)
	    hf.HF_insertRecord(new Record(new String[] { String.valueOf((i * 7919) % 1000 - 500), "s" + (i * 31) % 997 }));
	hf.HF_close();
    }

    @After
    public void pulisci() {
	Ambiente.pulisci();
    }

    static Vector leggi(String nome) throws Exception {
	GenericHeapFile hf = GenericHeapFile.newHeapFile("p", "db", nome, null);
	Vector v = new Vector();
	for (ScanHeapFile s = new ScanHeapFile(hf); !s.HFS_isDone(); s.HFS_next())
	    v.addElement(hf.HF_getRecord(s.HFS_getCurrent()));
	hf.HF_close();
	return v;
    }

    private void ordina(int pos, char tipo, char criterio) throws Exception {
	Vector sorgente = leggi("T");
	Vector key = new Vector();
	key.addElement(new ProprietaAttributo(pos, tipo, criterio));
	String nome = MergeSort.sortInto("p", "db", "T", key, null);
	Vector ordinati = leggi(nome);
	assertEquals(N, ordinati.size());
	for (int i = 1; i < N; i++) {
	    String a = ((Record) ordinati.elementAt(i - 1)).getField(pos), b = ((Record) ordinati.elementAt(i)).getField(pos);
	    int c = tipo == 'i' ? Integer.compare(Integer.parseInt(a), Integer.parseInt(b)) : a.compareTo(b);
	    // 'c' is checked as ascending and any other criterion as descending; equal neighbours pass
	    // either way.
	    assertTrue(a + " before " + b, criterio == 'c' ? c <= 0 : c >= 0);
	}
	// The source is intact and no run file is left: only the source and the result remain.
	assertEquals(sorgente.toString(), leggi("T").toString());
	assertEquals(2, GMP.GM_SYSDB_showDBTables("p", "db").length);
	// Dropping the result lets the next call in the same test find exactly two tables again.
	GenericHeapFile.HF_drop("p", "db", nome, null);
    }

    @Test
    public void perInteroCrescenteEDecrescente() throws Exception {
	ordina(1, 'i', 'c');
	ordina(1, 'i', 'd');
    }

    @Test
    public void perStringaCrescenteEDecrescente() throws Exception {
	ordina(2, 's', 'c');
	ordina(2, 's', 'd');
    }
}
