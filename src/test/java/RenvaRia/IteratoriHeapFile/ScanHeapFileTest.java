/*
 * Tests heap file scans that go on while the records they visit are deleted or moved: forward and
 * backward scans that delete as they go, and a forward scan whose updates grow each record. The
 * file holds 150 records whose field 1 is 0..149 in insertion order.
 */
package RenvaRia.IteratoriHeapFile;

import static org.junit.Assert.*;

import BeldeRel.GMP;

import TorvoLor.GenericHeapFile;
import TorvoLor.GestoreRecord.Record;

import testutil.Ambiente;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ScanHeapFileTest {

    GenericHeapFile hf;

    @Before
    public void avvia() throws Exception {
	Ambiente.avvia();
	GMP.GM_createBD("p", "db");
	GenericHeapFile.HF_create("p", "db", "T", null);
	hf = GenericHeapFile.newHeapFile("p", "db", "T", null);
	for (int i = 0; i < 150; i++)
	    hf.HF_insertRecord(new Record(new String[] { String.valueOf(i), "valore" + i }));
    }

    @After
    public void pulisci() throws Exception {
	// The handle is closed before Ambiente.pulisci clears the environment.
	hf.HF_close();
	Ambiente.pulisci();
    }

    /** Deleting each current record, pages emptying and freed on the way, visits every record once. */
    private void cancellaScorrendo(IteratoreHeapFile scan, int primo, int passo) throws Exception {
	int atteso = primo;
	// atteso moves by passo with each visit: after 150 backward visits it is 149 - 150 = -1.
	for (; !scan.HFS_isDone(); scan.HFS_next(), atteso += passo) {
	    assertEquals(String.valueOf(atteso), hf.HF_getRecord(scan.HFS_getCurrent()).getField(1));
	    hf.HF_deleteRecord(scan.HFS_getCurrent());
	}
	assertEquals(primo + 150 * passo, atteso);
	assertEquals(0, hf.HF_getNreg());
	assertNull(hf.HF_getFirstRid());
    }

    @Test
    public void avantiSopravviveAllaCancellazione() throws Exception {
	cancellaScorrendo(new ScanHeapFile(hf), 0, 1);
    }

    @Test
    public void indietroSopravviveAllaCancellazione() throws Exception {
	cancellaScorrendo(new BackScanHeapFile(hf), 149, -1);
    }

    /** A record moved by an update during the scan is not visited again. */
    @Test
    public void aggiornamentoCheSpostaDuranteLaScansione() throws Exception {
	int visti = 0;
	for (ScanHeapFile scan = new ScanHeapFile(hf); !scan.HFS_isDone(); scan.HFS_next(), visti++)
	    hf.HF_updateRecord(scan.HFS_getCurrent(), 2, "valore lungo, tanto che non sta piu' nella pagina");
	assertEquals(150, visti);
	assertEquals(150, hf.HF_getNreg());
    }
}
