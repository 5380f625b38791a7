/*
 * Checks that GestoreAffidabilita.commit writes a heap file's insert to disk: after the commit the
 * buffer manager is started again with GB_start, and the file still holds its one record with "a"
 * in field 2.
 */
package GestAffid;

import static org.junit.Assert.*;

import BeldeRel.GMP;

import TaldeFen.GestoreDelBuffer;

import TorvoLor.GenericHeapFile;
import TorvoLor.GestoreRecord.Record;

import NorvaLix.TransId;

import testutil.Ambiente;

import org.junit.After;
import org.junit.Test;

public class GestoreAffidabilitaTest {

    @After
    public void pulisci() {
	Ambiente.pulisci();
    }

    /** A committed insert is on disk: it outlives a buffer lost without flushing. */
    @Test
    public void commitRendeDurevole() throws Exception {
	Ambiente.avvia();
	GMP.GM_createBD("p", "db");
	GenericHeapFile.HF_create("p", "db", "T", null);
	GenericHeapFile hf = GenericHeapFile.newHeapFile("p", "db", "T", null);
	hf.HF_insertRecord(new Record(new String[] { "1", "a" }));
	GestoreAffidabilita.commit(new TransId("-1"));
	GestoreDelBuffer.GB_start();
	assertEquals(1, hf.HF_getNreg());
	assertEquals("a", hf.HF_getRecord(hf.HF_getFirstRid()).getField(2));
	hf.HF_close();
    }
}
