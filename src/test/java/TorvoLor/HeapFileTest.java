/*
 * Tests the heap file: storing, reading, updating and deleting short and long records, forward and
 * backward scans, reuse of emptied pages, and two handles on one file. Records are written through
 * a handle and checked, then checked again after Ambiente.riavvia and reopening, so what is found
 * is what was saved.
 */
package TorvoLor;

import static org.junit.Assert.*;

import BeldeRel.GMP;

import TorvoLor.GestoreRecord.Record;

import RenvaRia.IteratoriHeapFile.BackScanHeapFile;
import RenvaRia.IteratoriHeapFile.IteratoreHeapFile;
import RenvaRia.IteratoriHeapFile.ScanHeapFile;

import testutil.Ambiente;

import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class HeapFileTest {

    static final String P = "p", DB = "db", T = "T";

    @Before
    public void avvia() throws Exception {
	Ambiente.avvia();
	GMP.GM_createBD(P, DB);
	GenericHeapFile.HF_create(P, DB, T, null);
    }

    @After
    public void pulisci() {
	Ambiente.pulisci();
    }

    static GenericHeapFile apri() throws Exception {
	return GenericHeapFile.newHeapFile(P, DB, T, null);
    }

    static Record rec(int i, String s) {
	return new Record(new String[] { String.valueOf(i), s });
    }

    static String lungo(char c, int n) {
	// A new char array is all '\0', so replacing it gives n copies of c: lungo('m', 3) is "mmm".
	return new String(new char[n]).replace('\0', c);
    }

    /** The records a scan visits, as text. */
    static Vector leggi(GenericHeapFile hf, IteratoreHeapFile scan) throws Exception {
	Vector v = new Vector();
	for (; !scan.HFS_isDone(); scan.HFS_next())
	    v.addElement(hf.HF_getRecord(scan.HFS_getCurrent()).toString());
	return v;
    }

    static Vector rovescia(Vector v) {
	// Gives the order a BackScanHeapFile is expected to visit.
	Vector r = new Vector();
	for (int i = v.size() - 1; i >= 0; i--)
	    r.addElement(v.elementAt(i));
	return r;
    }

    @Test
    public void conservaAggiornaCancellaEScorreAncheDopoRiavvio() throws Exception {
	GenericHeapFile hf = apri();
	Vector atteso = new Vector();
	Rid[] rid = new Rid[80];
	Record lungo = null;
	for (int i = 0; i < 80; i++) {
	    // Row 40 gets a third field and 1100 characters in its second, making it a long record
	    // among short ones.
	    Record r = i == 40 ? new Record(new String[] { "40", lungo('x', 1100), "coda" }) : rec(i, "v" + i);
	    rid[i] = hf.HF_insertRecord(r);
	    atteso.addElement(r.toString());
	}
	// 80 rows, one of them long, take more than three pages.
	assertTrue(hf.HF_getNpag() > 3);
	assertEquals(atteso.elementAt(40), hf.HF_getRecord(rid[40]).toString());
	// A copy: changing it leaves the stored record alone.
	hf.HF_getRecord(rid[3]).updField(2, "cambiato");
	assertEquals("v3", hf.HF_getRecord(rid[3]).getField(2));

	hf.HF_updateRecord(rid[3], 2, "w3");                  // in place
	hf.HF_updateRecord(rid[5], 2, lungo('m', 300));       // outgrows its page: moves
	hf.HF_updateRecord(rid[5], 1, "55");                  // updates the moved copy
	hf.HF_updateRecord(rid[7], 2, lungo('n', 700));       // becomes a long record
	hf.HF_updateRecord(rid[40], 3, "fine");               // a long record moves
	hf.HF_deleteRecord(rid[7]);                          // a moved record goes with its copy
	hf.HF_deleteRecord(rid[9]);
	hf.HF_deleteRecord(rid[41]);
	atteso.setElementAt(rec(3, "w3").toString(), 3);
	atteso.setElementAt(rec(55, lungo('m', 300)).toString(), 5);
	atteso.setElementAt(new Record(new String[] { "40", lungo('x', 1100), "fine" }).toString(), 40);
	// Removed from the highest position down, so each removal leaves the positions of the next
	// ones unchanged.
	atteso.removeElementAt(41);
	atteso.removeElementAt(9);
	atteso.removeElementAt(7);

	assertEquals(atteso, leggi(hf, new ScanHeapFile(hf)));
	assertEquals(rovescia(atteso), leggi(hf, new BackScanHeapFile(hf)));
	// 80 rows less the three deleted.
	assertEquals(77, hf.HF_getNreg());
	hf.HF_close();

	Ambiente.riavvia();
	hf = apri();
	assertEquals(atteso, leggi(hf, new ScanHeapFile(hf)));
	assertEquals(rovescia(atteso), leggi(hf, new BackScanHeapFile(hf)));
	// rid[5] still reaches the moved record after the restart.
	assertEquals(atteso.elementAt(5), hf.HF_getRecord(rid[5]).toString());
	assertEquals(77, hf.HF_getNreg());
	hf.HF_close();
    }

    /** After a reload a page still counts its records: deleting one neither empties nor frees it. */
    @Test
    public void paginaRiletta() throws Exception {
	GenericHeapFile hf = apri();
	Rid a = hf.HF_insertRecord(rec(1, "a"));
	hf.HF_insertRecord(rec(2, "b"));
	hf.HF_close();
	Ambiente.riavvia();
	hf = apri();
	assertEquals(a, hf.HF_getFirstRid());
	hf.HF_deleteRecord(a);
	// The page still holds record 2, so the file keeps its single page.
	assertEquals(1, hf.HF_getNpag());
	Vector v = leggi(hf, new ScanHeapFile(hf));
	assertEquals(1, v.size());
	assertEquals(rec(2, "b").toString(), v.elementAt(0));
	hf.HF_close();
    }

    /** Pages emptied by deletions are reused before the file grows. */
    @Test
    public void riusaLePagineLibere() throws Exception {
	HeapFile hf = (HeapFile) apri();
	Vector rids = new Vector();
	for (int i = 0; i < 200; i++)
	    rids.addElement(hf.HF_insertRecord(rec(i, "valore" + i)));
	// blocchi is the GMP page count of the file and pagine the heap file's own count; the
	// deletions must lower pagine, and the 80 new rows must fit without raising blocchi.
	int blocchi = GMP.GM_getNPage(hf.getFileIde());
	int pagine = hf.HF_getNpag();
	for (int i = 0; i < 120; i++)
	    hf.HF_deleteRecord((Rid) rids.elementAt(i));
	assertTrue(hf.HF_getNpag() < pagine);
	for (int i = 0; i < 80; i++)
	    hf.HF_insertRecord(rec(i, "valore" + i));
	assertEquals(blocchi, GMP.GM_getNPage(hf.getFileIde()));
	// 200 - 120 + 80 = 160 records.
	assertEquals(160, leggi(hf, new ScanHeapFile(hf)).size());
	hf.HF_close();
    }

    /** Closing one handle leaves the file open for another handle on it. */
    @Test
    public void dueManiglie() throws Exception {
	GenericHeapFile uno = apri();
	GenericHeapFile due = apri();
	// uno is closed before due writes anything.
	uno.HF_close();
	for (int i = 0; i < 150; i++)
	    due.HF_insertRecord(rec(i, "b" + i));
	assertEquals(150, due.HF_getNreg());
	due.HF_close();
    }
}
