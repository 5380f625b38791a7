package RenvaRia.IteratoriHeapFile;

import TorvoLor.GenericHeapFile;
import TorvoLor.GestorePagine.HeapFilePage;
import TorvoLor.GestorePagine.HeapFilePageZero;
import TorvoLor.Pid;

/**
 * Backward scan of a heap file, from its last page to its first. Like ScanHeapFile it survives
 * the deletion of its current record, even when that frees the page (a freed page's prevPage
 * links the free list, so the previous page is remembered).
 */
public class BackScanHeapFile extends ScanHeapFile {

    public BackScanHeapFile(GenericHeapFile hf) {
	super(hf);
    }

    protected Pid inizio(HeapFilePageZero z) {
	return z.HFPZ_getUltimaPagina();
    }

    protected int prima(HeapFilePage p) {
	return p.HFP_getLastPosition();
    }

    protected int dopo(HeapFilePage p, int pos) {
	return p.HFP_getPrevPosition(pos);
    }

    protected Pid seguente(HeapFilePage p) {
	return p.HFP_getPidPrevPage();
    }
}
