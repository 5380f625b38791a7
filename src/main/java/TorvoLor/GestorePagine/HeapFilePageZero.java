/*
 * Holds the header page of a heap file: the head of the free-page list, the first and last data
 * pages, the record count and the occupied page count. It is parsed from a token stream and
 * written back as a fixed-width string. Through the buffer manager it also edits the doubly linked
 * chain of data pages: it unlinks a page and pushes it onto the free list, or hands out a page
 * from that list or a brand-new one. Free pages are chained only through their prevPage field, and
 * a page number of 0 means "no page" in both chains. Every setter marks the header dirty.
 */
package TorvoLor.GestorePagine;

import TaldeFen.GestoreDelBuffer;

import TorvoLor.Pid;

import Utility.Debug;
import Utility.K;

import java.util.StringTokenizer;

public class HeapFilePageZero extends Page {

	/**
	 * Numero di pagine occupate dall'heap file.
	 */
	private int numPagineOccupate;

	/**
	 * Numero di record contenuti nell'heap file.
	 */
	private int numeroRecord ;

	/**
	 * Contiene il pid della prima pagina libera dell'heap file.
	 */
	private Pid paginaLibera ;

	/**
	 * Contiene il pid della prima pagina dell'heap file.
	 */
	private Pid  primaPagina ;

	/**
	 * Contiene il pid dell'ultima pagina dell'heap file.
	 */
	private Pid  ultimaPagina ;
	
	public HeapFilePageZero(StringTokenizer paginaComeStringa, Pid pid) {
		stringToHeapFilePageZero(paginaComeStringa, pid);
	}
	/**
	 * Tokens are read in the same order that toString writes them after its "Z" tag: free-list
	 * head, first page and last page (each as a file id and a page number), then the record count
	 * and the page count.
	 */
	private void stringToHeapFilePageZero(StringTokenizer strDaPage, Pid pid) {
     	 // legge dalla string riempe range
		if (Debug.level > 0) Debug.stampa("stringToHeapFilePageZero inizio ");
		updCurrentPid(pid);
		int paginaLiberaHFId = Integer.parseInt(strDaPage.nextToken());
		int paginaLiberaPageNumber = Integer.parseInt(strDaPage.nextToken());
		// A page number of 0 stands for no page, so the pid becomes null whatever file id was
		// stored.
		if (paginaLiberaPageNumber != 0) paginaLibera = new Pid(paginaLiberaHFId, paginaLiberaPageNumber);
		else paginaLibera = null;
		
		int primaPaginaHFId = Integer.parseInt(strDaPage.nextToken());
		int primaPaginaPageNumber = Integer.parseInt(strDaPage.nextToken());
        if (primaPaginaPageNumber != 0) primaPagina = new Pid(primaPaginaHFId, primaPaginaPageNumber);
        else primaPagina = null;
        
        int ultimaPaginaHFId = Integer.parseInt(strDaPage.nextToken());
		int ultimaPaginaPageNumber = Integer.parseInt(strDaPage.nextToken());
		if (ultimaPaginaPageNumber != 0) ultimaPagina = new Pid(ultimaPaginaHFId, ultimaPaginaPageNumber);
		else ultimaPagina = null;
		
		  numeroRecord = Integer.parseInt(strDaPage.nextToken());
		  numPagineOccupate= Integer.parseInt(strDaPage.nextToken()) ;
	
	}
	/**
	 * Each value is padded to width 5 by K.fixedString. A null pid is written as two zeros, which
	 * the parser turns back into null.
	 */
	public String toString() {
		StringBuffer ris = new StringBuffer();
		
	    ris.append("Z" + K.DATA_DLM);
 
	    if (paginaLibera != null) {
	       ris.append(K.fixedString(String.valueOf(paginaLibera.getFileIde()),5) + K.DATA_DLM);
	       ris.append(K.fixedString(String.valueOf(paginaLibera.getPageNumber()), 5) + K.DATA_DLM);
	    } else {
	       ris.append(K.fixedString(String.valueOf(0), 5) + K.DATA_DLM);
	       ris.append(K.fixedString(String.valueOf(0), 5) + K.DATA_DLM);
	    }
	    
	    if (primaPagina != null) {
	      ris.append(K.fixedString(String.valueOf(primaPagina.getFileIde()),5) + K.DATA_DLM);
	      ris.append(K.fixedString(String.valueOf(primaPagina.getPageNumber()), 5) + K.DATA_DLM);
	    } else {
	       ris.append(K.fixedString(String.valueOf(0), 5) + K.DATA_DLM);
	       ris.append(K.fixedString(String.valueOf(0), 5) + K.DATA_DLM);
	    }
	    
	    if (ultimaPagina != null) {
	       ris.append(K.fixedString(String.valueOf(ultimaPagina.getFileIde()),5) + K.DATA_DLM);
	       ris.append(K.fixedString(String.valueOf(ultimaPagina.getPageNumber()), 5) + K.DATA_DLM);
	    } else {
	       ris.append(K.fixedString(String.valueOf(0), 5) + K.DATA_DLM);
	       ris.append(K.fixedString(String.valueOf(0), 5) + K.DATA_DLM);
	    }
	   
	    ris.append(K.fixedString(String.valueOf(numeroRecord), 5) + K.DATA_DLM);
	    ris.append(K.fixedString(String.valueOf(numPagineOccupate), 5) + K.DATA_DLM);
	    
	    K.extendToPageSize(ris);
	    return ris.toString();
   }
	
	public int HFPZ_getNumPagineOccupate() {
		return numPagineOccupate;
	}

	public int HFPZ_getNumeroRecord() {
		return numeroRecord;
	}
	
	public Pid HFPZ_getPaginaLibera() {
		return paginaLibera;
	}
	
	public Pid HFPZ_getPrimaPagina() {
		return primaPagina;
	}
	
	public Pid HFPZ_getUltimaPagina() {
		return ultimaPagina;
	}
	
	public void HFPZ_setPaginaLibera(Pid _paginaLibera) {
		paginaLibera = _paginaLibera;
		setDirty();
	}

	public void HFPZ_setNumeroRecord(int _numeroRecord) {
		numeroRecord =_numeroRecord;
		setDirty();
	}

	public void HFPZ_setNumPagineOccupate(int _numPagineOccupate) {
		numPagineOccupate = _numPagineOccupate;
	    setDirty();
	}

	public void HFPZ_setPrimaPagina(Pid _primaPagina) {
	     primaPagina = _primaPagina;
	     setDirty();
	}

	public void HFPZ_setUltimaPagina(Pid _ultimaPagina) {
	     ultimaPagina = _ultimaPagina;
	     setDirty();
	}
	
	
	/**
	 * toglie una pagina dalla catena dell'heap file e la aggiunge all'inizio della lista delle pagine libere.
	 * 
	 * @param page pagina che e' da aggiungere alla lista delle pagine libere
	 */
	
	public void HFPZ_addToFreeList(HeapFilePage page) {
		 // The header is marked dirty before any branch runs. The branches compare page numbers
		 // only, not file ids.
		 setDirty();

		 Pid nextPid = page.HFP_getPidNextPage();
		 Pid prevPid = page.HFP_getPidPrevPage();
		
       // A page that is both first and last is only emptied. It stays in the chain, is not pushed
       // onto the free list, and the page count does not change.
       if((page.getCurrentPid().getPageNumber() == primaPagina.getPageNumber()) && page.getCurrentPid().getPageNumber() == ultimaPagina.getPageNumber()) {
    	  page.HFP_setToEmpty();
    	  return;
        }
		 
       // Removing the first page makes its successor the new first page, and that successor's
       // prevPage is cleared to 0.
       if(page.getCurrentPid().getPageNumber() == primaPagina.getPageNumber()) { 
    	   HeapFilePage nextPage = (HeapFilePage) GestoreDelBuffer.GB_getAndPinPage(nextPid);
    	   nextPage.HFP_setPrevPage(0);
		   nextPage.unpinPage();
		   primaPagina = nextPid; 
		   page.HFP_setToEmpty();
		   aggiungiListaLibera(page);
		   return;
          		 
  		}
       // For a middle page, both neighbours are pinned and linked to each other. For example,
       // chain 2-5-8 with page 5 removed becomes 2-8. Both neighbours are then unpinned.
       if((page.getCurrentPid().getPageNumber() != primaPagina.getPageNumber()) && (page.getCurrentPid().getPageNumber() != ultimaPagina.getPageNumber() )) {
   		  
		
	    	  HeapFilePage nextPage = (HeapFilePage) GestoreDelBuffer.GB_getAndPinPage(nextPid);
	    	  HeapFilePage prevPage = (HeapFilePage) GestoreDelBuffer.GB_getAndPinPage(prevPid);
	    	  prevPage.HFP_setNextPage(page.HFP_getPidNextPage().getPageNumber());
	    	  nextPage.HFP_setPrevPage(page.HFP_getPidPrevPage().getPageNumber());
	    	 
			  prevPage.unpinPage();
	          nextPage.unpinPage();
	          
			  page.HFP_setToEmpty();
			  aggiungiListaLibera(page);
			  return;
			  
       }
			
		// Removing the last page makes its predecessor the new last page, and that predecessor's
		// nextPage is cleared to 0.
		if(page.getCurrentPid().getPageNumber() == ultimaPagina.getPageNumber()) { 
			HeapFilePage prevPage = (HeapFilePage) GestoreDelBuffer.GB_getAndPinPage(prevPid);
			prevPage.HFP_setNextPage(0);
			prevPage.unpinPage();
			ultimaPagina = prevPid;
			page.HFP_setToEmpty();
			aggiungiListaLibera(page);
			return;
			
        }	
	        		
	}
	
	/**
	 * alloca una pagina.
	 * 
	 * @return la nuova pagina
	 */
	public HeapFilePage HFPZ_allocaPagina() {
		// The page count goes up on every call, whichever source supplies the page.
		// aggiungiListaLibera lowers it again when a page is freed.
		numPagineOccupate++; 
		setDirty();
		HeapFilePage newPage;
		if (paginaLibera == null) {
		   // nessuna pagina libera: se ne chiede una nuova al buffer
		   newPage = (HeapFilePage) GestoreDelBuffer.GB_getNewPage(getCurrentPid().getFileIde(), "R"); 
		   // The new page from the buffer is recorded as the last page of the chain.
		   ultimaPagina = newPage.getCurrentPid(); 
		   return newPage;
		}
		else {  
			HeapFilePage tempPage;
			// HFPZ_getFreePage returns the page still pinned. Its nextPage is set to 0 because it
			// becomes the tail.
			tempPage = HFPZ_getFreePage();
			ultimaPagina = tempPage.getCurrentPid();
			tempPage.HFP_setNextPage(0);
			return tempPage; 
		}
	}
	

	/**
	 * ricava in base alla configurazione HFPZ la testa della lista della pagine libere.
	 * 
	 * @return la pagina, oppure null se la lista e' vuota
	 */
	public HeapFilePage HFPZ_getFreePage() {
		
		if (paginaLibera == null) {
			return null;
		}
			HeapFilePage tempPage = (HeapFilePage) GestoreDelBuffer.GB_getAndPinPage(paginaLibera);

			// The free list runs through prevPage, and a prevPage of 0 ends it. For example, if
			// head page 7 has prevPage 3, the head becomes page 3 of this header's file.
			if ((tempPage.HFP_getPidPrevPage()).getPageNumber() == 0) {
				paginaLibera = null;
			} 
			else {
				paginaLibera = new Pid(getCurrentPid().getFileIde(),tempPage.HFP_getPidPrevPage().getPageNumber());
			}
			setDirty();
			return tempPage;
		
	}

	/**
	 * aggiunge una pagina vuota all'inizio della lista delle pagine libere.
	 * 
	 * @param page pagina che e' da aggiungere alla lista delle pagine libere
	 */
	private void aggiungiListaLibera(HeapFilePage page) {
		 // Freeing a page undoes the increment made in HFPZ_allocaPagina.
		 numPagineOccupate--;
		 setDirty();
		HeapFilePage tempPage;
		if (paginaLibera != null)
			tempPage = (HeapFilePage) GestoreDelBuffer.GB_getAndPinPage(paginaLibera);
		else
			tempPage = null;
	    // The freed page is pushed onto the front of the free list. The old head is pinned only to
	    // read its page number, which is stored in the freed page's prevPage (0 when the list was
	    // empty), and then unpinned.
	    paginaLibera = page.getCurrentPid();
		if (tempPage != null) {
			page.HFP_setPrevPage(tempPage.getCurrentPid().getPageNumber());
			tempPage.unpinPage();		 
		}
		else {
			page.HFP_setPrevPage(0);
		}
	}
	 
	
}
