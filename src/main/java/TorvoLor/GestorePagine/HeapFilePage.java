package TorvoLor.GestorePagine;

import TorvoLor.GestoreRecord.BeginCampoLungo;
import TorvoLor.GestoreRecord.BeginRecordLungo;
import TorvoLor.GestoreRecord.EndRecordLungo;
import TorvoLor.GestoreRecord.InizioCampoLungo;
import TorvoLor.GestoreRecord.ParteCampoLungo;
import TorvoLor.GestoreRecord.ParteRecordLungo;
import TorvoLor.GestoreRecord.Record;
import TorvoLor.Pid;
import TorvoLor.Rid;

import Utility.K;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A heap file data page. Its text form is the tag "R", the previous and next page numbers, then
 * the record list; page number 0 means there is no neighbour. Positions used by the HFP_ methods
 * are 1-based: position p is element p-1 of dati.
 */
public class HeapFilePage extends Page {

	private int prevPage ;	
 
	private int nextPage ;
	
	private int spazioLibero ;
	
	private int numRecord ;
	
	private String listaRecord;
	
	/**
	 * Container dei record contenuti nella pagina.
	 */
	private Vector dati;
	public HeapFilePage(StringTokenizer paginaComeStringa, Pid pid) {
		stringToHeapFilePage(paginaComeStringa, pid);
	}
	

	/**
	 * Reads the tokens in the order toString writes them, so the tokenizer must already be past
	 * the "R" tag.
	 */
	private void stringToHeapFilePage(StringTokenizer strDaPage, Pid pid) {
		
		prevPage = Integer.parseInt(strDaPage.nextToken());
		nextPage = Integer.parseInt(strDaPage.nextToken());
		listaRecord = strDaPage.nextToken();
		int listaRecordLength = listaRecord.length();
		updCurrentPid(pid);
		
		// Free space is 486 minus the list length minus one. A 100-character list leaves 385; a
		// full 486-character list gives 0 instead of -1.
		if (listaRecordLength == 486)  spazioLibero = 0;
		else  spazioLibero = (486 - listaRecordLength) - 1;
		
	    // istanzia tanto spaziio quanto mi serve
		if (listaRecordLength == 1) {
		   numRecord = 0;
		   dati = new Vector();
		} else {   
		   StringTokenizer str = new StringTokenizer(listaRecord, K.RECORD_DLM);
		   // This starts as the count of all entries. The null entries are then taken off, so
		   // numRecord and dati.size() can differ.
		   numRecord = str.countTokens();
		   dati = new Vector();
		   Record r;
		   int j = 0;
		   
		   for (int i=0; i < numRecord; i++) {
		        // crea record e lo aggiunge
		        String s =  (str.nextToken());
		        // The kind of entry is chosen by its first character alone, so the first
		        // characters of the K.RID_STRT constants must all differ. The _MV kinds are parsed
		        // like their base kind and then flagged as moved.
		        if (s.charAt(0) == K.RID_STRT.charAt(0)) {
		           r = Rid.toRid(s);
		        } else if (s.charAt(0) == K.RID_STRT_MV.charAt(0)) {
		           r  = Rid.toRid(s);
		           r.updToMoved();
		        } else if (s.charAt(0) == K.RID_STRT_BLR.charAt(0)) {
		           r = new BeginRecordLungo(s);
		        } else if (s.charAt(0) == K.RID_STRT_BLR_MV.charAt(0)) {
		           r =  new BeginRecordLungo(s);
		           r.updToMoved();
		        } else if (s.charAt(0) == K.RID_STRT_PLR.charAt(0)) {
		           r = new ParteRecordLungo(s);
		        } else if (s.charAt(0) == K.RID_STRT_ELR.charAt(0)) {
		           r = new EndRecordLungo(s);
		        } else if (s.charAt(0) == K.RID_STRT_SLF.charAt(0)) {
		           r = new InizioCampoLungo(s);
		        } else if (s.charAt(0) == K.RID_STRT_PLF.charAt(0)) {
		           r = new ParteCampoLungo(s);
		        } else if (s.charAt(0) == K.RID_STRT_BLF.charAt(0)) {
		           r = new BeginCampoLungo(s);
		        } else if (s.charAt(0) == K.RID_STRT_BLF_MV.charAt(0)) {
		           r = new BeginCampoLungo(s);
		           r.updToMoved();
		        } else {
		           r = new Record(s);
		           if (r.isNull()) j++;
		        }
		        
		        dati.addElement(r);
		     }
		     numRecord = numRecord - j; 
		 }
	}

	/**
	 * Every entry of dati is written, null ones included, so positions stay the same after a save
	 * and reload. An empty page is written as one RECORD_DLM, which the parser reads back as
	 * length 1.
	 */
	public String toString() {
		StringBuffer ris = new StringBuffer();
	   
		ris.append("R" + K.DATA_DLM);
	     ris.append(K.fixedString(String.valueOf(prevPage), 5) + K.DATA_DLM);
	     ris.append(K.fixedString(String.valueOf(nextPage), 5) + K.DATA_DLM);
		
	     // The following lists all the tuples, deleted and not.
	     int numEle = dati.size();
	
	     if (numEle == 0) {
	        ris.append(K.RECORD_DLM);
	     } else  {   
	        for (int i = 0; i < numEle; i++) {
	            Object ele = dati.elementAt(i);
	            Record r = (Record) ele;
	            String sr = r.toString();
	            ris.append(sr + K.RECORD_DLM);
	        }
	     }
	     K.extendToPageSize(ris);
	
	     return ris.toString();
	}


	public Pid HFP_getPidNextPage() {
	 return new Pid(getCurrentPid().getFileIde(), nextPage);
	}


	public Pid HFP_getPidPrevPage() {
	 return new Pid(getCurrentPid().getFileIde(), prevPage);
	}


	public void HFP_setNextPage(int nextPageNumber) {
		nextPage =nextPageNumber;
		setDirty();
	}


	public void HFP_setPrevPage(int prevPageNumber) {
	     prevPage = prevPageNumber;
	     setDirty();
	}

	/**
	 * is empty.
	 * 
	 * @return true se la pagina non ha valori
	 */
	public boolean HFP_isEmpty(){
		return numRecord == 0;
	}
	/**
	 * is last.
	 * 
	 * @return true se e' la ultima
	 */
	public boolean HFP_isLast(){
		return nextPage == 0;
	}
	/**
	 * is first.
	 * 
	 * @return true se e' la prima
	 */
	public boolean HFP_isFirst(){
		return prevPage == 0;
	}

	/**
	 * gets the number of records.
	 * 
	 * @return the number of records inside the page (not null)
	 */

	public int HFP_getRecNo() {
		return numRecord;
	}
	
	/**
	 * gets the first position.
	 * 
	 * @return the first position (with content != null) inside the page
	 */
	public int HFP_getFirstPosition() {
        // Returns -1 when numRecord is 0 or no entry qualifies. Null entries, moved entries and
        // ParteRecordLungo entries other than BeginRecordLungo are skipped. Setting i past the end
        // stops the loop at the first hit.
        if (HFP_isEmpty()) return -1;
        int dimVettore = dati.size();
        int pos = -1;
        Record r;
        Object ele;
        for (int i = 0; i<dimVettore; i++) {
            ele = dati.elementAt(i);
            r = (Record) ele;
            if ((r.isNull()) || (r.isMoved()) || ((r instanceof ParteRecordLungo) && !(r instanceof BeginRecordLungo))) {
               continue;
            }
            else {
            pos = i+1;
            i = dimVettore + 1;
            }
         }
         return pos;
	}

	/**
	 * gets the last position.
	 * 
	 * @return the last position (with content != null) inside the page
	 */
	public int HFP_getLastPosition() {
		// Uses the same skipping rules as HFP_getFirstPosition but scans from the end. Element
		// dimVettore-1-i is position dimVettore-i.
		if (HFP_isEmpty()) return -1; 
        int dimVettore = dati.size();
        int pos = -1;
        Record r;
        Object ele;
        for (int i = 0; i<dimVettore; i++) {
            ele = dati.elementAt(dimVettore-1-i);
            r = (Record) ele;
            if ((r.isNull()) || (r.isMoved()) || ((r instanceof ParteRecordLungo) && !(r instanceof BeginRecordLungo))) {
               continue;
            }
            else {
            pos = (dimVettore - i);
            i = dimVettore + 1;
            }
         }
         return pos;	
        
	}


	/**
     * gets the next position.
     * 
     * @param posizione   the position from which the search is done
     * @return la prima posizione dopo posizione con record utile
     */
	public int HFP_getNextPosition(int posizione) {
		if (HFP_isEmpty()) return -1;
        int dimVettore = dati.size();
        int pos = -1;
        Record r;
        Object ele;
        // Index posizione is the element just after 1-based position posizione, so the scan starts
        // at position posizione+1. Returns -1 if posizione is already at or past the last element.
        if ((dimVettore - posizione) <= 0) return -1; 
        for (int i = posizione; i<dimVettore; i++) {
            ele = dati.elementAt(i);
            r = (Record) ele;
            if ((r.isNull()) || (r.isMoved()) || ((r instanceof ParteRecordLungo) && !(r instanceof BeginRecordLungo))) {
               continue;
            } else  {
            pos = i+1;
            i = dimVettore + 1;
            }
         }
         return pos;			
	}

	/**
	 * gets the previous position.
	 * 
	 * @param posizione   the position from which the search is done
	 * @return la prima posizione prima di posizione con record utile
	 */
	public int HFP_getPrevPosition(int posizione) {
		if (HFP_isEmpty()) return -1;
        int dimVettore = dati.size();
        int pos = -1;
        Record r;
        Object ele;
        if (posizione == 1) return -1; 
        // The first index visited is dimVettore-1-i = posizione-2, which is position posizione-1.
        // With 5 entries and posizione 3, the scan starts at element 1 and can return 2.
        for (int i = dimVettore - posizione + 1; i<dimVettore; i++) {
            ele = dati.elementAt(dimVettore-1-i);
            r = (Record) ele;
            if ((r.isNull()) || (r.isMoved()) || ((r instanceof ParteRecordLungo) && !(r instanceof BeginRecordLungo))) {
               continue;
            }
            else {
            pos = (dimVettore - i);
            i = dimVettore + 1;
            }
         }
         return pos;			
	}

	/**
	 * gets the Record on a given Position.
	 * 
	 * @param recNum la posizione del record da processare
	 * @return il record alla posizione recNum
	 */
	
	public Record HFP_getRecord(int recNum) {
		// recNum is 1-based. A value of 0 or one beyond dati.size() makes elementAt throw
		// ArrayIndexOutOfBoundsException.
		return (Record) dati.elementAt(recNum - 1);
	}


	/**
	  * Mark the Record on a given Position as deleted.
	  * 
	  * @param posizione   the position of the record
	  */
	public void HFP_deleteRecord(int posizione) {
	    Record rec = HFP_getRecord(posizione);
	    int size = rec.getSize();
	    // The entry stays in dati marked null, so other positions keep their numbers and
	    // HFP_insertRecord can reuse the slot. A record of size 20 frees 18.
	    spazioLibero = spazioLibero + size - 2;
	    numRecord -- ;
	    rec.updToNull();
		setDirty();
	}

	/**
	 * is Record on Position null?.
	 * 
	 * @param posizione la posizione del record da processare
	 * @return true se il record e' nullo
	 */
	public boolean HFP_isRecordNull(int posizione) {
		Record rec = HFP_getRecord(posizione);
		return rec.isNull();
	}

	/**
	 * determines if we can insert one.
	 * 
	 * @param rec  the record to be inserted in the page
	 * @return true se si puo' inserire
	 */
	public boolean HFP_canInsert(Record rec) {

		int recSize = rec.getSize();
		// The test is strictly greater, so a record exactly as large as the free space is refused.
		return spazioLibero  > recSize;
	}

	 /**
	   * determines if a field can be updated.
	   * 
	   * @param posizione   the position of the  record
	   * @param fieldNum   the position of the field inside the record
	   * @param newField  the field to be inserted in the page
	   * @return true se si puo' aggiornare
	   */
	public boolean HFP_canUpdate(int posizione, int fieldNum, String newField) {
		Record rec = HFP_getRecord(posizione);
		int lungOldCampo = rec.getField(fieldNum).length();
		int lungNewCampo = newField.length();
		// Only the growth of the field has to fit in the free space.
		return (lungNewCampo - lungOldCampo) <= spazioLibero;
	}
	
	/**
	 * replaces the record on a given Position with another one.
	 * 
	 * @param posizione    the position
	 * @param newRec    the new record
	 */
	public void HFP_replaceRecord(int posizione, Record newRec) {

		Record rec = HFP_getRecord(posizione);
		
		int sizeOldRec = rec.getSize();
		int sizeNewRec = newRec.getSize();
		
		dati.setElementAt(newRec, posizione - 1);
	    // Free space changes by the size difference: replacing a 30 with a 40 uses 10 more.
	    spazioLibero = (spazioLibero - sizeNewRec) + sizeOldRec;
	    
		// HFP_deleteRecord stopped counting a null slot, so filling it counts the record again.
		if (rec.isNull()) {
		    numRecord++; 
		}
			
		setDirty();
	}

	/**
	 * Updates a field inside a record.
	 * 
	 * @param posizione   la posizione del record
	 * @param fieldNum      posizione del campo all'interno del record
	 * @param newField  il nuovo valore del campo
	 */
	public void HFP_updateRecord(int posizione, int fieldNum, String newField) {

		Record rec = HFP_getRecord(posizione);
		int lungOldCampo = rec.getField(fieldNum).length();
		int lungNewCampo = newField.length();
		
		rec.updField(fieldNum, newField);
		
	    // Free space changes by the field's length difference, not by rec.getSize().
	    spazioLibero = spazioLibero + lungOldCampo - lungNewCampo;
	    
		setDirty();
	}

	/**
	 * inserts a Record in the first free position.
	 * 
	 * @param rec  the record to be inserted in the page
	 * @return posizione di inserimento
	 */
	public int HFP_insertRecord(Record rec) {
		
		boolean inseritoPrima = false;
		int dimVettore = dati.size();
		int recSize = rec.getSize();
		// At least 10 is charged: a record of size 4 costs 10, one of size 25 costs 25. The charge
		// is the same whether the record fills a null slot or is appended.
		spazioLibero -= (recSize > 10 ? recSize : 10);
		int dove = 0;
        //cerco un Null in mezzo a record esistenti
		Record ro;
		Object o;
        for (int i = 0; i<dimVettore; i++) {
            o = dati.elementAt(i);
            ro = (Record) o;
            // The first null slot is reused before appending. The returned position is 1-based.
            if ((ro).isNull()) {
            	dati.setElementAt(rec, i);
            	inseritoPrima = true;
            	dove = i + 1;
                break;
            }
         } 
        if (!inseritoPrima) {
			dati.addElement(rec);
			dove = dimVettore + 1;
		}

		numRecord++;
		setDirty();
		return dove;
	}

	/**
	 *  	sets the page to  empty .
	 */
	public void HFP_setToEmpty() {
		// prevPage, nextPage and numRecord are left unchanged. HeapFilePageZero rewrites prevPage
		// when it links the page into the free list.
		dati = new Vector();
		spazioLibero = 484;
		setDirty();
	}

}
