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
 * to the page that followed it when the scan got there.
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
	Pid prima = z.HFPZ_getPrimaPagina();
	z.unpinPage();
	posiziona(prima == null ? 0 : prima.getPageNumber());
    }

    public void HFS_next() {
	if (currentRid == null)
	    return;
	HeapFilePage p = pagina(currentRid.getPageNumber());
	int pos = p.HFP_getNextPosition(currentRid.getPosizione());
	int seguente = p.HFP_isEmpty() ? pagSeguente : p.HFP_getPidNextPage().getPageNumber();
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
	    int pos = p.HFP_getFirstPosition();
	    pagSeguente = p.HFP_getPidNextPage().getPageNumber();
	    p.unpinPage();
	    if (pos != -1)
		currentRid = new Rid(n, pos);
	    else
		n = pagSeguente;
	}
    }
}
