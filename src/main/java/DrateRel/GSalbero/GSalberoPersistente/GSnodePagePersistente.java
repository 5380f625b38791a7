package DrateRel.GSalbero.GSalberoPersistente;

import TorvoLor.Pid;

import DrateRel.GSalbero.GS;
import DrateRel.GSalbero.GSentry;
import DrateRel.GSalbero.GSnodePage;

import Utility.K;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Node page stored as one string in the buffer. parent and brother hold Pids, not node objects,
 * and are pinned on demand.
 */
public abstract class GSnodePagePersistente extends DrateRel.GSalbero.GSnodePage {

    /* -------------------
    * 
    * Costruttori 
    *
    * ------------------- */

    public GSnodePagePersistente() {
        super();
    }

    public GSnodePagePersistente( StringTokenizer paginaComeStringa,
                                  Pid pid ) {
        stringToGSnode(paginaComeStringa, pid);
    }
    
    /* -------------------
    * 
    * Metodi Get
    *
    * ------------------- */

    public GSnodePage getParent() {
        // Pins the parent page, so a non-null result must be unpinned by the caller.
        if(this.parent == null) {
            return null;
        } else {
            
            return (GSnodePagePersistente)GStoGestoreMemoria.getAndPinPage((Pid)this.parent);
        }
    }

    public GSnodePage getBrother() {
        if(this.brother == null) {
            return null;
        } else {
            // Pins the brother page, so a non-null result must be unpinned by the caller.
            return (GSnodePagePersistente)GStoGestoreMemoria.getAndPinPage((Pid)this.brother);
        }
    }

    /* ****************************************************************

    Ritorna la stringa della pagina che deve essere mandata al buffer
    GB.

    @param Nessuno.

    @return Stringa della pagina.

    ******************************************************************** */

    public String toString() {

        StringBuffer ris = new StringBuffer();

        // Header
        ris.append(this.getIdeNodePage() + K.DATA_DLM);
        ris.append(K.fixedString(String.valueOf(this.getLevel()), 5) + K.DATA_DLM);
        ris.append(K.fixedString(String.valueOf(this.getNumEntries()), 5) + K.DATA_DLM);
        ris.append(K.fixedString(String.valueOf(this.getFreeSize()), 5) + K.DATA_DLM);

        // Gestisco il PID del padre
        if(parent!=null) {
            ris.append(K.fixedString(String.valueOf(((Pid)parent).getFileIde()), 5) + K.DATA_DLM);
            ris.append(K.fixedString(String.valueOf(((Pid)parent).getPageNumber()), 5) + K.DATA_DLM);
        } else {
            // A missing parent is written as 0 0. The reader treats page number 0 as "none", which
            // leaves no clash because page 0 of the file holds the attribute dictionary.
            ris.append(K.fixedString(String.valueOf(0), 5) + K.DATA_DLM);
            ris.append(K.fixedString(String.valueOf(0), 5) + K.DATA_DLM);
        }

        // Gestisco il PID del fratello (solo se sono pagina foglia)
        if((brother!=null)&&(this.getLevel()==0)) {
            ris.append(K.fixedString(String.valueOf(((Pid)brother).getFileIde()), 5) + K.DATA_DLM);
            ris.append(K.fixedString(String.valueOf(((Pid)brother).getPageNumber()), 5) + K.DATA_DLM);
        } else {
            ris.append(K.fixedString(String.valueOf(0), 5) + K.DATA_DLM);
            ris.append(K.fixedString(String.valueOf(0), 5) + K.DATA_DLM);
        }

        // Lista di record
        if(this.getNumEntries() == 0) {
            ris.append(K.RECORD_DLM);
        } else {
            for(int i=0; i<this.getNumEntries(); i++) {
                GSentryPersistente ele = (GSentryPersistente)this.getEntries().elementAt(i);
                String sr = ele.toString();
                ris.append(sr + K.RECORD_DLM);
            }
        }

        // Estendo la stringa alla dimensione della pagina
        K.extendToPageSize(ris);

        return ris.toString();
    }
    
    public abstract GSentryPersistente creaEntry( StringTokenizer str,
                                                  Vector attributi,
                                                  int level );

    public boolean like(Object p) {
        return (this.getCurrentPid().equal((Pid) p));
    }

    /* ****************************************************************

    Estrae la stringa di informazioni di una pagina e la inserisce nella
    pagina.

    @param StringTokenizer strDaPage: stringa della pagina.
    @param Pid pid: Pid di questa pagina.

    @return Nulla.

    ******************************************************************** */

    private void stringToGSnode( StringTokenizer strDaPage,
                                 Pid pid ) {
        // Reading starts at the level: the ide that toString writes first must already have been
        // taken from the tokenizer.
        super.setLevel(Integer.parseInt(strDaPage.nextToken()));
        super.setNumEntries(Integer.parseInt(strDaPage.nextToken()));
        super.setFreeSize(Integer.parseInt(strDaPage.nextToken()));

        // Controllo di potere allocare PID
        int valUno = Integer.parseInt(strDaPage.nextToken());
        int valDue = Integer.parseInt(strDaPage.nextToken());

        if(valDue!=0) {
            parent = new Pid(valUno, valDue);
        }
        else
            parent = null;

        // Controllo di potere allocare PID 2
        valUno = Integer.parseInt(strDaPage.nextToken());
        valDue = Integer.parseInt(strDaPage.nextToken());
        if(valDue!=0) {
            brother = new Pid(valUno, valDue);
        }
        else
            brother = null;

        // All entries arrive as one token and are split on K.RECORD_DLM below.
        String listaEntries = strDaPage.nextToken();
        int numElementi = listaEntries.length();

        // Updato il Pid di questa pagina
        this.updCurrentPid(pid);

        // Riprendo il vector di attributi
        Pid dizionarioPid = new Pid(this.getCurrentPid().getFileIde(),
                                    0);
        // The dictionary page is pinned only long enough to copy its attribute Vector and the node
        // size limits, and is released before any entry is parsed.
        GSpageZeroPersistente dizionario = (GSpageZeroPersistente)GStoGestoreMemoria.getAndPinPage(dizionarioPid);
        Vector attributi = dizionario.GSPZ_getAttributi();
        setMaxSize(dizionario.GSPZ_getMaxSize());
        setMinSize(dizionario.GSPZ_getMinSize());
        dizionario.unpinPage();

        StringTokenizer str = new StringTokenizer(listaEntries, 
            K.RECORD_DLM);

        super.setEntries(new Vector());

        // Leggo gli elementi
        for(int i=0; i<this.getNumEntries(); i++) {
            String s = str.nextToken();
            StringTokenizer strEntry = new StringTokenizer(s,
                                                           "ß");
            GSentryPersistente temp = this.creaEntry(strEntry, 
                                                     attributi, 
                                                     this.getLevel());
            this.getEntries().addElement(temp);
        }

        // Riprendo i pezzi di chiave che in pagecompressa non sono stati inseriti.
        decompressKey(attributi);
    }

    /* ****************************************************************

    Ricostruisce le parti delle chiavi che non sono state salvate su
    pagina.

    @param Vector attributi: vector di attributi generale della chiave.

    @return Nulla.

    ******************************************************************** */
    public abstract void decompressKey(Vector attributi);


    /* -------------------
    * 
    * Modifiche 
    *
    * ------------------- */

    /* ****************************************************************

    Per la pagina singola esegue l'unpin della pagina nel buffer GB.

    @param Nessuno.

    @return Nulla.

    ******************************************************************** */
    
    public void unpinNode() {
        unpinPage();
    }
    
    /**
     * Stores the node's Pid, not the node itself. Any non-null argument must be a
     * GSnodePagePersistente. Every setter below marks the page dirty after the change.
     */
    public void setParent(Object _parent) {
        if(_parent==null)
            this.parent = _parent;
        else
            this.parent = ((GSnodePagePersistente)_parent).getCurrentPid();
        this.setDirty();
    }
    
    public void setBrother(Object _brother) {
        if(_brother==null)
            this.brother = _brother;
        else
            this.brother = ((GSnodePagePersistente)_brother).getCurrentPid();
        this.setDirty();
    }
    
    public void setLevel(int _level) {
        super.setLevel(_level);
        this.setDirty();
    }

    public void setFreeSize(int _freeSize) {
        super.setFreeSize(_freeSize);
        this.setDirty();
    }

    public void setNumEntries(int _numEntries) {
        super.setNumEntries(_numEntries);
        this.setDirty();
    }

    public void setEntries(Vector _entries) {
        super.setEntries(_entries);
        this.setDirty();
    }
    
    public GSnodePage newNode(int _level, GS R) {
        GSnodePagePersistente node2;

        // The new page is allocated through page zero with this page's ide. Level and free size
        // are then set the same way the constructors set them.
        node2 = (GSnodePagePersistente) 
                ((GSpageZeroPersistente)R.getPageZero()).GSPZ_allocaNodo(this.getIdeNodePage());
        node2.setLevel(_level);
        node2.setFreeSize(node2.getMaxSize() - 46);
        return node2;
    }

    public abstract String getIdeNodePage();
    
    public void insert(GSentry E, GS R) {
        // The free-size update inside insert already marks the page dirty. This also covers the
        // change to the entry Vector.
        super.insert(E,R);
        this.setDirty();
    }
    
    public void delete(int posizione) {
        // delete changes only the Vector, so marking the page dirty here is what records the
        // removal.
        super.delete(posizione);
        this.setDirty();
    }
    
}
