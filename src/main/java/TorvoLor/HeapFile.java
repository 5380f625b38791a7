package TorvoLor;

import BeldeRel.GMP;

import TaldeFen.GestoreDelBuffer;

import TorvoLor.GestorePagine.HeapFilePage;
import TorvoLor.GestorePagine.HeapFilePageZero;
import TorvoLor.GestoreRecord.ParteRecordLungo;
import TorvoLor.GestoreRecord.Record;
import TorvoLor.GestoreRecord.RecordLungo;

import RenvaRia.IteratoriHeapFile.ScanHeapFile;

import Utility.K;

import java.util.Arrays;
import java.util.Vector;

/**
 * The heap file: page 0 is the "Z" header, data pages "R" are chained from its first to its last
 * page, and emptied pages go to its free list. A record too long for a page is stored as a chain
 * of RecordLungo parts. A record that outgrows its slot moves: its slot keeps a Rid pointing to
 * the copy, which is flagged moved so scans skip it. Pages are pinned only within a call.
 */
public class HeapFile extends GenericHeapFile {

    private String chiave;
    private int fileIde;
    private boolean chiuso = false;

    HeapFile(String path, String db, String name) {
	chiave = path + "/" + db + "/" + name;
	fileIde = GMP.GM_openFile(path, db, name);
	Integer n = (Integer) aperti.get(chiave);
	aperti.put(chiave, Integer.valueOf(n == null ? 1 : n.intValue() + 1));
    }

    public int getFileIde() {
	return fileIde;
    }

    private HeapFilePageZero zero() {
	return (HeapFilePageZero) GestoreDelBuffer.GB_getAndPinPage(new Pid(fileIde, 0));
    }

    private HeapFilePage pagina(int n) {
	return (HeapFilePage) GestoreDelBuffer.GB_getAndPinPage(new Pid(fileIde, n));
    }

    /** The entry stored at rid, as the page holds it. */
    private Record voce(Rid rid) {
	HeapFilePage p = pagina(rid.getPageNumber());
	Record r = p.HFP_getRecord(rid.getPosizione());
	p.unpinPage();
	return r;
    }

    /** A forwarding pointer: a Rid entry not flagged moved. */
    private static boolean inoltro(Record r) {
	return r instanceof Rid && !r.isMoved();
    }

    /** The next part of a long record, or null for the last part. */
    private static Rid seguito(ParteRecordLungo parte) {
	return parte.getField(0).length() > 1 ? parte.getRidContinuazione() : null;
    }

    public Record HF_getRecord(Rid rid) {
	Record r = voce(rid);
	if (inoltro(r))
	    r = voce((Rid) r);
	if (r instanceof ParteRecordLungo) {
	    StringBuffer testo = new StringBuffer();
	    ParteRecordLungo parte = (ParteRecordLungo) r;
	    while (parte != null) {
		testo.append(parte.parteRecordLungoToString());
		Rid succ = seguito(parte);
		parte = succ == null ? null : (ParteRecordLungo) voce(succ);
	    }
	    return new Record(testo.toString());
	}
	if (r instanceof Rid) {
	    String[] campi = r.getCampi();
	    return new Record(Arrays.copyOfRange(campi, 1, campi.length));
	}
	return new Record(r.toString());
    }

    public Rid HF_insertRecord(Record rec) {
	HeapFilePageZero z = zero();
	Rid rid = inserisci(z, rec, null);
	z.HFPZ_setNumeroRecord(z.HFPZ_getNumeroRecord() + 1);
	z.unpinPage();
	return rid;
    }

    /**
     * Stores rec and returns its Rid. With a home Rid, rec is stored as the moved copy of the
     * record living at home.
     */
    private Rid inserisci(HeapFilePageZero z, Record rec, Rid home) {
	Record voce = rec;
	if (home != null) {
	    voce = Rid.toRid(new Rid(home.getPageNumber(), home.getPosizione()) + K.FIELD_DLM + rec);
	    voce.updToMoved();
	}
	if (voce.getSize() <= 486)
	    return colloca(z, voce);
	// Too long for a page: the parts are stored last first, so each learns the Rid of the next.
	Vector parti = new RecordLungo(rec).partiDelRecord();
	Rid succ = null;
	for (int i = parti.size() - 1; i >= 0; i--) {
	    ParteRecordLungo parte = (ParteRecordLungo) parti.elementAt(i);
	    if (succ != null)
		parte.updRidContinuazione(succ);
	    if (i == 0 && home != null)
		parte.updToMoved();
	    succ = colloca(z, parte);
	}
	return succ;
    }

    /** Puts one page entry in the last page, or in a page appended to the chain. */
    private Rid colloca(HeapFilePageZero z, Record voce) {
	Pid ultima = z.HFPZ_getUltimaPagina();
	HeapFilePage p = null;
	if (ultima != null) {
	    p = pagina(ultima.getPageNumber());
	    if (!p.HFP_canInsert(voce)) {
		p.unpinPage();
		p = null;
	    }
	}
	if (p == null) {
	    int vecchia = ultima == null ? 0 : ultima.getPageNumber();
	    p = z.HFPZ_allocaPagina();
	    p.HFP_setPrevPage(vecchia);
	    if (vecchia == 0)
		z.HFPZ_setPrimaPagina(p.getCurrentPid());
	    else {
		HeapFilePage v = pagina(vecchia);
		v.HFP_setNextPage(p.getCurrentPid().getPageNumber());
		v.unpinPage();
	    }
	}
	Rid rid = new Rid(p.getCurrentPid().getPageNumber(), p.HFP_insertRecord(voce));
	p.unpinPage();
	return rid;
    }

    public void HF_deleteRecord(Rid rid) {
	HeapFilePageZero z = zero();
	cancella(z, rid);
	z.HFPZ_setNumeroRecord(z.HFPZ_getNumeroRecord() - 1);
	z.unpinPage();
    }

    /** Deletes the entry at rid and whatever it leads to: a moved copy, the rest of a long record. */
    private void cancella(HeapFilePageZero z, Rid rid) {
	while (rid != null) {
	    HeapFilePage p = pagina(rid.getPageNumber());
	    Record r = p.HFP_getRecord(rid.getPosizione());
	    Rid succ = null;
	    if (inoltro(r))
		succ = new Rid(((Rid) r).getPageNumber(), ((Rid) r).getPosizione());
	    else if (r instanceof ParteRecordLungo)
		succ = seguito((ParteRecordLungo) r);
	    p.HFP_deleteRecord(rid.getPosizione());
	    if (p.HFP_isEmpty())
		z.HFPZ_addToFreeList(p);
	    p.unpinPage();
	    rid = succ;
	}
    }

    public void HF_updateRecord(Rid rid, int fieldNum, String value) {
	HeapFilePage p = pagina(rid.getPageNumber());
	int pos = rid.getPosizione();
	Record r = p.HFP_getRecord(pos);
	if (!(r instanceof Rid) && !(r instanceof ParteRecordLungo) && p.HFP_canUpdate(pos, fieldNum, value)) {
	    p.HFP_updateRecord(pos, fieldNum, value);
	    p.unpinPage();
	    return;
	}
	p.unpinPage();
	if (inoltro(r)) {
	    // The moved copy holds the rid text before the fields, so field n is its field n+1.
	    Rid dove = (Rid) r;
	    HeapFilePage q = pagina(dove.getPageNumber());
	    boolean fatto = q.HFP_getRecord(dove.getPosizione()) instanceof Rid
		&& q.HFP_canUpdate(dove.getPosizione(), fieldNum + 1, value);
	    if (fatto)
		q.HFP_updateRecord(dove.getPosizione(), fieldNum + 1, value);
	    q.unpinPage();
	    if (fatto)
		return;
	}
	// The record moves: its old copy or its other parts go, the new version is stored flagged
	// moved, and the slot at rid points to it.
	Record nuovo = HF_getRecord(rid);
	nuovo.updField(fieldNum, value);
	HeapFilePageZero z = zero();
	if (inoltro(r))
	    cancella(z, new Rid(((Rid) r).getPageNumber(), ((Rid) r).getPosizione()));
	else if (r instanceof ParteRecordLungo)
	    cancella(z, seguito((ParteRecordLungo) r));
	Rid dove = inserisci(z, nuovo, rid);
	p = pagina(rid.getPageNumber());
	p.HFP_replaceRecord(pos, new Rid(dove.getPageNumber(), dove.getPosizione()));
	p.unpinPage();
	z.unpinPage();
    }

    public Rid HF_getFirstRid() {
	return new ScanHeapFile(this).HFS_getCurrent();
    }

    public int HF_getNreg() {
	HeapFilePageZero z = zero();
	int n = z.HFPZ_getNumeroRecord();
	z.unpinPage();
	return n;
    }

    public int HF_getNpag() {
	HeapFilePageZero z = zero();
	int n = z.HFPZ_getNumPagineOccupate();
	z.unpinPage();
	return n;
    }

    /** Closes the GMP file only when no other handle on it is open. */
    public void HF_close() {
	if (chiuso)
	    return;
	chiuso = true;
	Integer n = (Integer) aperti.get(chiave);
	if (n == null || n.intValue() <= 1) {
	    aperti.remove(chiave);
	    if (n != null)
		GMP.GM_closeFile(fileIde);
	} else
	    aperti.put(chiave, Integer.valueOf(n.intValue() - 1));
    }
}
