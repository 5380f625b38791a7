package TorvoLor.GestorePagine;

import TaldeFen.GestoreDelBuffer;

import TorvoLor.Pid;

import DrateRel.BTalberoPersistente.BTnodePagePersistente;
import DrateRel.BTalberoPersistente.BTpageZeroPersistente;
import DrateRel.GSalbero.GSconstants;

import Utility.K;

import java.util.StringTokenizer;

/**
 * A buffered page. Its 500-char text starts with a type tag ("R", "Z", "I", "D"); decodifica
 * builds the page of that type. Changes and unpins are reported to the buffer.
 */
public abstract class Page {

    private Pid currentPid;

    public Pid getCurrentPid() {
	return currentPid;
    }

    public void updCurrentPid(Pid pid) {
	currentPid = pid;
    }

    public void setDirty() {
	GestoreDelBuffer.GB_setDirty(currentPid);
    }

    public void unpinPage() {
	GestoreDelBuffer.GB_unpinPage(currentPid);
    }

    /** Throws IllegalArgumentException for a page it cannot read, e.g. the "" of a failed read. */
    public static Page decodifica(String pagina, Pid pid) {
	StringTokenizer tok = new StringTokenizer(pagina, K.DATA_DLM);
	String tipo = tok.hasMoreTokens() ? tok.nextToken() : "";
	if (tipo.equals("R"))
	    return new HeapFilePage(tok, pid);
	if (tipo.equals("Z"))
	    return new HeapFilePageZero(tok, pid);
	if (tipo.equals(GSconstants.PAGINA_NODO))
	    return new BTnodePagePersistente(tok, pid);
	if (tipo.equals(GSconstants.PAGINA_ZERO))
	    return new BTpageZeroPersistente(tok, pid);
	throw new IllegalArgumentException("Page.decodifica: pagina " + pid + " illeggibile");
    }
}
