package RenvaRia.IteratoriHeapFile;

import TaldeFen.GestoreDelBuffer;

import TorvoLor.GenericHeapFile;
import TorvoLor.GestorePagine.HeapFilePage;
import TorvoLor.GestorePagine.HeapFilePageZero;
import TorvoLor.HeapFile;
import TorvoLor.Pid;
import TorvoLor.Rid;

/**
 * Forward scan of a heap file, from its first page to its last. It survives the deletion or
 * update of its current record: if that deletion emptied and freed the page, the scan goes on
 * to the page that followed it when the scan got there. BackScanHeapFile turns its direction.
 */
public class ScanHeapFile extends IteratoreHeapFile {

    /** The page after the current one, as it was when the scan reached the current record. */
    private int pagSeguente;

    public ScanHeapFile(GenericHeapFile hf) {
	currentHF = (HeapFile) hf;
	HFS_reset();
    }

    private HeapFilePage pagina(int n) {
	return (HeapFilePage) GestoreDelBuffer.GB_getAndPinPage(new Pid(currentHF.getFileIde(), n));
    }

    public void HFS_reset() {
	HeapFilePageZero z = (HeapFilePageZero) GestoreDelBuffer.GB_getAndPinPage(new Pid(currentHF.getFileIde(), 0));
	Pid prima = inizio(z);
	z.unpinPage();
	posiziona(prima == null ? 0 : prima.getPageNumber());
    }

    public void HFS_next() {
	if (currentRid == null)
	    return;
	HeapFilePage p = pagina(currentRid.getPageNumber());
	int pos = dopo(p, currentRid.getPosizione());
	int seguente = p.HFP_isEmpty() ? pagSeguente : seguente(p).getPageNumber();
	p.unpinPage();
	if (pos != -1) {
	    currentRid = new Rid(currentRid.getPageNumber(), pos);
	    pagSeguente = seguente;
	} else
	    posiziona(seguente);
    }

    /** Moves to the first record on page n or after it; none leaves currentRid null. */
    private void posiziona(int n) {
	currentRid = null;
	while (n != 0 && currentRid == null) {
	    HeapFilePage p = pagina(n);
	    int pos = prima(p);
	    pagSeguente = seguente(p).getPageNumber();
	    p.unpinPage();
	    if (pos != -1)
		currentRid = new Rid(n, pos);
	    else
		n = pagSeguente;
	}
    }

    /** The page the scan starts from. */
    protected Pid inizio(HeapFilePageZero z) {
	return z.HFPZ_getPrimaPagina();
    }

    /** The first position of page p in the scan's direction, or -1. */
    protected int prima(HeapFilePage p) {
	return p.HFP_getFirstPosition();
    }

    /** The position after pos on page p in the scan's direction, or -1. */
    protected int dopo(HeapFilePage p, int pos) {
	return p.HFP_getNextPosition(pos);
    }

    /** The page after p in the scan's direction. */
    protected Pid seguente(HeapFilePage p) {
	return p.HFP_getPidNextPage();
    }
}
