package RenvaRia.IteratoriHeapFile;

import TaldeFen.GestoreDelBuffer;

import TorvoLor.GenericHeapFile;
import TorvoLor.GestorePagine.HeapFilePage;
import TorvoLor.GestorePagine.HeapFilePageZero;
import TorvoLor.HeapFile;
import TorvoLor.Pid;
import TorvoLor.Rid;

/**
 * Backward scan of a heap file, from its last page to its first. Like ScanHeapFile it survives
 * the deletion of its current record, even when that frees the page (a freed page's prevPage
 * links the free list, so the previous page is remembered).
 */
public class BackScanHeapFile extends IteratoreHeapFile {

    /** The page before the current one, as it was when the scan reached the current record. */
    private int pagPrecedente;

    public BackScanHeapFile(GenericHeapFile hf) {
	currentHF = (HeapFile) hf;
	HFS_reset();
    }

    private HeapFilePage pagina(int n) {
	return (HeapFilePage) GestoreDelBuffer.GB_getAndPinPage(new Pid(currentHF.getFileIde(), n));
    }

    public void HFS_reset() {
	HeapFilePageZero z = (HeapFilePageZero) GestoreDelBuffer.GB_getAndPinPage(new Pid(currentHF.getFileIde(), 0));
	Pid ultima = z.HFPZ_getUltimaPagina();
	z.unpinPage();
	posiziona(ultima == null ? 0 : ultima.getPageNumber());
    }

    public void HFS_next() {
	if (currentRid == null)
	    return;
	HeapFilePage p = pagina(currentRid.getPageNumber());
	int pos = p.HFP_getPrevPosition(currentRid.getPosizione());
	int precedente = p.HFP_isEmpty() ? pagPrecedente : p.HFP_getPidPrevPage().getPageNumber();
	p.unpinPage();
	if (pos != -1) {
	    currentRid = new Rid(currentRid.getPageNumber(), pos);
	    pagPrecedente = precedente;
	} else
	    posiziona(precedente);
    }

    /** Moves to the last record on page n or before it; none leaves currentRid null. */
    private void posiziona(int n) {
	currentRid = null;
	while (n != 0 && currentRid == null) {
	    HeapFilePage p = pagina(n);
	    int pos = p.HFP_getLastPosition();
	    pagPrecedente = p.HFP_getPidPrevPage().getPageNumber();
	    p.unpinPage();
	    if (pos != -1)
		currentRid = new Rid(n, pos);
	    else
		n = pagPrecedente;
	}
    }
}
