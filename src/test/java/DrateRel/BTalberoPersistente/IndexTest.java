/*
 * Tests a persistent B-tree index built over a heap file T of 300 rows, first on one integer field
 * and then on a key of a string and an integer. Each test creates the index, inserts and deletes
 * entries until nodes split and shrink, and checks the keys a ScanIndex visits, the Rids found,
 * the statistics and the leaf chain. It then reopens the index after Ambiente.riavvia and checks
 * it again.
 */
package DrateRel.BTalberoPersistente;

import static org.junit.Assert.*;

import BeldeRel.GMP;

import TorvoLor.GenericHeapFile;
import TorvoLor.GestoreRecord.Record;
import TorvoLor.Pid;
import TorvoLor.Rid;

import DrateRel.GSalbero.GSalberoPersistente.GStoGestoreMemoria;
import DrateRel.GSalbero.GSexception;
import DrateRel.GSalbero.GSnodePage;

import RenvaRia.IteratoriIndiciB.ScanIndex;

import testutil.Ambiente;

import java.io.File;
import java.util.Arrays;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class IndexTest {

    static final String P = "p", DB = "db", T = "T";

    /** Rid of the row (i, "k" + i % 10) of T, for i from 0 to 299, stored out of order. */
    Rid[] rid = new Rid[300];

    @Before
    public void avvia() throws Exception {
	Ambiente.avvia();
	GMP.GM_createBD(P, DB);
	GenericHeapFile.HF_create(P, DB, T, null);
	GenericHeapFile hf = GenericHeapFile.newHeapFile(P, DB, T, null);
	for (int k = 0; k < 300; k++) {
	    // 37 and 300 share no factor, so k * 37 % 300 takes each value 0..299 once: k = 1 gives
	    // 37, k = 9 gives 33, and every rid[i] is set.
	    int i = k * 37 % 300;
	    rid[i] = hf.HF_insertRecord(new Record(new String[] { "" + i, "k" + i % 10 }));
	}
	hf.HF_close();
    }

    @After
    public void pulisci() {
	Ambiente.pulisci();
    }

    static Vector v(Object... o) {
	return new Vector(Arrays.asList(o));
    }

    /** The keys a scan from sx to dx visits. */
    static Vector scorri(Index idx, Vector sx, Vector dx) throws Exception {
	Vector ris = new Vector();
	ScanIndex s = new ScanIndex(idx, sx, dx);
	for (; !s.IS_isDone(); s.IS_next())
	    ris.addElement(s.IS_getCurrent().getChiave().toString());
	s.IS_close();
	return ris;
    }

    /** The Rids of the entries with this key. */
    static Vector rids(Index idx, Vector chiave) throws Exception {
	Vector ris = new Vector();
	for (ScanIndex s = new ScanIndex(idx, chiave, chiave); !s.IS_isDone(); s.IS_next())
	    ris.addElement(s.IS_getCurrent().getRid());
	return ris;
    }

    /** The leaves on the chain. */
    static int foglie(Index idx) {
	int n = 0;
	GSnodePage f = (GSnodePage) GStoGestoreMemoria.getAndPinPage(idx.getIndice().foglia(null, false));
	// Each brother is read before its node is unpinned, and the count stops at the first null
	// brother.
	for (; f != null; n++) {
	    GSnodePage b = f.getBrother();
	    f.unpinNode();
	    f = b;
	}
	return n;
    }

    /** Each node's free space is what its entries leave of it. */
    static void controllaSpazio(Index idx) {
	int fid = idx.getIndice().getIndexIde();
	// Page 0 is skipped, and every other page of the index file is read as a node.
	for (int p = 1; p < GMP.GM_getNPage(fid); p++) {
	    GSnodePage n = (GSnodePage) GStoGestoreMemoria.getAndPinPage(new Pid(fid, p));
	    int libero = n.getMaxSize() - 46;
	    for (int i = 0; i < n.getNumEntries(); i++)
		libero -= n.getEntry(i).computeEntrySize(idx.getIndice());
	    n.unpinNode();
	    assertEquals(libero, n.getFreeSize());
	}
    }

    static String z(int n) {
	// A fresh char array is all '\0', so replacing it gives n 'z' characters: z(3) is "zzz".
	return new String(new char[n]).replace('\0', 'z');
    }

    static Rid altroRid(int i) {
	// Distinct for i in 0..999, on pages 50 to 59 and slots 1 to 100: altroRid(700) is page 57
	// slot 1, altroRid(5) page 50 slot 6.
	return new Rid(50 + i / 100, i % 100 + 1);
    }

    /** Keys from..999 present, with their statistics. */
    static void controlla(Index idx, int da) throws Exception {
	Vector atteso = new Vector();
	for (int i = da; i < 1000; i++)
	    atteso.addElement("[" + i + "]");
	assertEquals(atteso, scorri(idx, idx.I_getMin(), idx.I_getMax()));
	// The range 600..699 is the slice of atteso starting at 600 - da: with da = 500 it is
	// positions 100 to 199.
	assertEquals(atteso.subList(600 - da, 700 - da), scorri(idx, v("600"), v("699")));
	assertEquals(1000 - da, idx.I_getNKey());
	assertEquals(foglie(idx), idx.I_getNLeaf());
	assertEquals(v("" + da), idx.I_getMinValAttr());
	assertEquals(v("999"), idx.I_getMaxValAttr());
	assertEquals(altroRid(700), idx.I_getRid(v("700")));
	assertFalse(idx.I_isKey(v("" + (da - 1))));
    }

    @Test
    public void indiceUnicoSuInteroSiDivideCercaScorreCancellaERestaDopoRiavvio() throws Exception {
	// A unique index on field 1 as integers ascending, filled from the 300 rows already in T.
	Index.I_createIndex(P, DB, T, "IX", v(new BTattributo(1, 'i', 'c')), true, 1, null);
	Index idx = new Index(P, DB, "IX", null);
	assertEquals(300, idx.I_getNKey());
	assertEquals(rid[77], idx.I_getRid(v("77")));
	for (int k = 0; k < 700; k++) {
	    // 3 and 700 share no factor, so i covers 300..999 once each, out of order: k = 234 gives
	    // 302.
	    int i = 300 + k * 3 % 700;
	    idx.I_insertEntry(v("" + i), altroRid(i));
	}
	try {
	    idx.I_insertEntry(v("5"), altroRid(5));
	    fail();
	} catch (GSexception.DuplicateKeysException e) {
	}
	try {
	    // A two-value key on a one-attribute index is rejected as InvalidKeyException, not as a
	    // duplicate.
	    idx.I_insertEntry(v("5", "6"), altroRid(5));
	    fail();
	} catch (GSexception e) {
	    assertTrue(e instanceof GSexception.InvalidKeyException);
	}
	// More leaves than a node can point to: the root is two levels above them.
	assertTrue(idx.getIndice().getPageZero().GSPZ_getRoot().getLevel() >= 2);
	controlla(idx, 0);
	int primaFoglie = idx.I_getNLeaf();
	for (int i = 0; i < 500; i++)
	    idx.I_deleteEntry(v("" + i), i < 300 ? rid[i] : altroRid(i));
	try {
	    idx.I_deleteEntry(v("7"), rid[7]);
	    fail();
	} catch (GSexception.NotFoundKeyException e) {
	}
	assertTrue(idx.I_getNLeaf() < primaFoglie);
	controlla(idx, 500);
	idx.I_close();
	// The same checks after reopening show that the nodes and statistics were saved.
	Ambiente.riavvia();
	idx = new Index(P, DB, "IX", null);
	controlla(idx, 500);
	idx.I_close();
    }

    @Test
    public void indiceSuStringaCrescenteEInteroDecrescente() throws Exception {
	try {
	    Index.I_createIndex(P, DB, T, "IU", v(new BTattributo(2, 's', 'c')), true, 1, null);
	    fail();
	} catch (GSexception.DuplicateKeysException e) {
	}
	assertFalse(new File("JRS_directory/p/db/IU.idx").exists());
	try {
	    // Field 2 holds "k0".."k9", which an integer key does not accept.
	    Index.I_createIndex(P, DB, T, "IK", v(new BTattributo(2, 'i', 'c')), false, 1, null);
	    fail();
	} catch (GSexception e) {
	    assertTrue(e instanceof GSexception.InvalidKeyException);
	}

	Index.I_createIndex(P, DB, T, "IS", v(new BTattributo(2, 's', 'c'), new BTattributo(1, 'i', 'd')),
			    false, 1, null);
	Index idx = new Index(P, DB, "IS", null);
	// altroRid(0) differs from every altroRid(k + 1) below, so the key ("k3", "13") ends up with
	// two distinct Rids.
	Rid altro = altroRid(0);
	idx.I_insertEntry(v("k3", "13"), altro);
	// Keys "z", "zz", ... of 1 to 150 characters, out of order: upper keys change length.
	for (int k = 0; k < 150; k++)
	    idx.I_insertEntry(v(z(1 + k * 53 % 150), "0"), altroRid(k + 1));
	controllaSpazio(idx);
	try {
	    idx.I_insertEntry(v(z(250), "1"), altro);
	    fail();
	} catch (GSexception.LongKeyException e) {
	}
	// 300 row keys plus 150 z keys; the second ("k3", "13") entry adds an entry but no key, giving
	// 451 entries.
	assertEquals(450, idx.I_getNKey());
	assertEquals(451, idx.I_getNEnnuple());
	assertTrue(idx.I_getNLeaf() > 1);
	assertEquals(foglie(idx), idx.I_getNLeaf());
	// Minimum and maximum are taken per attribute: (z(150), "299") is no stored key.
	assertEquals(v("k0", "0"), idx.I_getMinValAttr());
	assertEquals(v(z(150), "299"), idx.I_getMaxValAttr());
	assertEquals(2, rids(idx, v("k3", "13")).size());
	idx.I_deleteEntry(v("k3", "13"), rid[13]);
	assertEquals(v(altro), rids(idx, v("k3", "13")));

	// Strings ascending, and within each string integers descending.
	Vector atteso = new Vector(), k3 = new Vector();
	for (int s = 0; s < 10; s++)
	    for (int i = 299; i >= 0; i--)
		if (i % 10 == s)
		    atteso.addElement("[k" + s + ", " + i + "]");
	for (int n = 1; n <= 150; n++)
	    atteso.addElement("[" + z(n) + ", 0]");
	// The deleted entry had a twin with Rid altro, so "[k3, 13]" stays in this list.
	for (int i = 293; i >= 3; i -= 10)
	    k3.addElement("[k3, " + i + "]");
	idx.I_close();
	Ambiente.riavvia();
	idx = new Index(P, DB, "IS", null);
	assertEquals(atteso, scorri(idx, idx.I_getMin(), idx.I_getMax()));
	// A bound on the first attribute alone covers every key beginning with "k3".
	assertEquals(k3, scorri(idx, v("k3"), v("k3")));
	assertEquals(450, idx.I_getNEnnuple());
	idx.I_close();
    }
}
