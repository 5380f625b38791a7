package DrateRel.GSalbero;

import TorvoLor.GestorePagine.Page;

import java.util.Vector;

/**
 * A tree node held as a page. Entries sit in a Vector, but their count is kept in numEntries,
 * separate from the Vector size.
 */
public abstract class GSnodePage extends Page implements GSconstants {
    /* -------------------
    * 
    * Attributi
    *
    * ------------------- */

    private int level;                  // livello del nodo
    /**
     * insert increments this together with the Vector. delete does not change it, so callers
     * adjust it with setNumEntries.
     */
    private int numEntries = 0;         // numero di elementi del nodo
    /**
     * The limits of page zero, which a persistent node copies when it is read.
     */
    private int minSize;                // valore minimo di riempimento di ogni nodo
    private int maxSize;                // valore max di riempimento di ogni nodo
    private int freeSize;               // spazio libero del nodo

    public Object parent;                // padre del nodo
    public Object brother;               // fratello del nodo

    private Vector entries;               // lista di entry

    /* -------------------
    * 
    * Costruttori 
    *
    * ------------------- */

    public GSnodePage() {
        entries = new Vector();
        level = 0;
        parent = null;
        brother = null;
        // The same 46 is subtracted in getSpazioOccupato and newNode, so the three must change
        // together. If maxSize is still 0 here, freeSize starts at -46 and isFull reports true.
        freeSize = maxSize - 46;
    }

    public GSnodePage(int _level) {
        this.level = _level;
        this.entries = new Vector();
        this.parent = null;
        this.brother = null;
        this.freeSize = maxSize - 46;
    }

        /* -------------------
    * 
    * Metodi Get 
    *
    * ------------------- */

    public GSnodePage getParent() {
        return (GSnodePage)parent;
    }

    public Vector getEntries() {
        return this.entries;
    }

    public GSentry getEntry( int index ) {
        return (GSentry)entries.elementAt(index);
    }

    public GSnodePage getBrother() {
        return (GSnodePage)brother;
    }

    public int getNumEntries() {
        return numEntries;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public int getMinSize() {
        return minSize;
    }

    public int getFreeSize() {
        return freeSize;
    }

    public int getLevel() {
        return level;
    }

    /**
     * Linear scan using equal. Returns the first matching position, or -1 when no entry matches.
     */
    public int getPosition(GSentry E, GS R){
        int position = -1;
        for (int i=0; i < numEntries; i++){
                if(((GSentry)entries.elementAt(i)).equal(E, R)){    // Cerco la posizione nel dove l'entry viene trovata
                        position = i;
                        break;
                }
        }
        return position;
    }

    /* ****************************************************************

    Ritorna lo spazio occupato = dimensione della pagina meno lo spazio libero
    (parametri di riferimento: MaxSize e freeSize).

    @param Nessuno. 

    @return int: spazio occupato.

    ******************************************************************** */

    public int getSpazioOccupato() {
            // Example: maxSize 4096 and freeSize 1000 give (4096-46)-1000 = 3050 occupied.
            return (getMaxSize() - 46) - getFreeSize();
    }

    /* -------------------
    * 
    * Interrogazioni 
    *
    * ------------------- */

    /* ****************************************************************

    Ritorna la lista di TUTTE entry del nodo foglia che soddisfano 
    il predicato di ricerca q passato alla funzione.

    In questa fase stiamo cercando di riempire la lista che dovrà essere
    restituita dalla ricerca con le sole entry di pagina (chiavi di ricerca
                                                        e relativi rid).

    @param GSpredicate q: Predicato di ricerca.
    @param GS R: GiST.

    @return GSlist: lista di entry che soddisfano il predicato q.

    ******************************************************************** */
    public GSlist search(GSpredicate q, GS R) {
        GSnodePage tempNode = null; // Figlio del nodo

        // A leaf returns its own consistent entries. Other levels descend only into children whose
        // entry is consistent and collect their results in order.
        if (level == 0) {   // Sono in pagina foglia
            GSlist results = new GSlist();
            for(int i=0; i < numEntries; i++)
                {
                if((q.consistent((GSentry) entries.elementAt(i), R)))
                    results.append((GSentry) entries.elementAt(i));
            }
            return results;
        }
        else {  // Sono in pagina non foglia
            GSlist l = new  GSlist();
            for (int i=0; i < numEntries; i++) {
                if((q.consistent((GSentry) entries.elementAt(i), R))){
                    tempNode = ((GSentry)entries.elementAt(i)).getPtr();
                    // getPtr may pin the child page, so the child is unpinned only after its whole
                    // subtree has been searched.
                    l.join(tempNode.search(q, R));
                    tempNode.unpinNode();
                }
            }
            return l;
        }
    }

    public boolean like(Object p) {
        // Identity comparison. A null argument gives false, and an argument that is not a
        // GSnodePage throws ClassCastException.
        return (this == (GSnodePage) p);
    }

    public abstract GSkey union(GS R);

    public boolean isFull(){
        // Only negative free space counts as full: an entry that uses exactly the remaining space
        // still fits. insert subtracts first, so freeSize can go below zero.
        return (freeSize < 0);
    }

    public boolean tooFew(){
        return (getSpazioOccupato() < minSize);
    }
    
    /* -------------------
    * 
    * Modifiche
    *
    * ------------------- */

    public void unpinNode() {}
    
    /* **********************************************************

    Inserisce un'entry E nello spazio libero (freeSize) della pagina.
    Se il puntatore di E è null non aggiorna il padre del figlio.

    @param GSentry E: entry da inserire.
    @param GS R: GiST.

    @return Nulla.


    ************************************************************** */
    public void insert(GSentry E, GS R) {
        // On an ordered page E goes before the first entry whose compare(E,R) is true, or at the
        // end if none is. On an unordered page it always goes at the end.
        int insertPos;      // Posizione in cui mettere la nuova entry
        GSnodePage tempNode = null;
        // Se la page e' ordinata
        if(R.getPageZero().GSPZ_getOrdinato())
        {
                // Se sono nel primo elemento
                if(numEntries==0) {
                        // For the first entry on the page, the child's parent is set and the child
                        // unpinned here, before returning.
                        entries.addElement(E);
                        numEntries++;
                        setFreeSize(freeSize - E.computeEntrySize(R));
                        tempNode = E.getPtr();
                        if (tempNode!=null) {
                                tempNode.setParent(this);
                                tempNode.unpinNode();
                        }
                        return;
                }
                // Cerco la giusta posizione dove aggiungere l'entry (lasciando la lista ordinata)
                for(insertPos=0; insertPos<numEntries; insertPos++){
                        if(((GSentry)entries.elementAt(insertPos)).compare(E,R)){
                                break;
                        }
                }
                // Se devo inserire in ultima posizione, faccio addElement
                if (insertPos==numEntries)
                        entries.addElement(E);
                else
                        entries.insertElementAt(E,insertPos);
                numEntries++;
                setFreeSize(freeSize - E.computeEntrySize(R));
        }else {
                // Se non è ordinata aggiungo alla fine
                entries.addElement(E);
                numEntries++;
                setFreeSize(freeSize - E.computeEntrySize(R));
        }
        // getPtr may pin the child, so it is unpinned right after its parent link is set to this
        // node.
        tempNode = E.getPtr();
        if (tempNode!=null) {
                tempNode.setParent(this);
                tempNode.unpinNode();
        }
    }

    /* *************************************************

    Cancella l'elemento in posizione <posizione> dell'elenco delle entry

    ***************************************************** */
    public void delete(int posizione) {
        // Removes from the Vector only. numEntries and freeSize are left as they were.
        entries.removeElementAt(posizione);
    }

    public abstract GSnodePage pickSplit(GS R);
    
    public abstract GSnodePage newNode(int _level, GS R);

    public void setLevel(int _level) {
        this.level = _level;
    }

    public void setFreeSize(int _freeSize) {
        this.freeSize = _freeSize;
    }

    public void setNumEntries(int _numEntries) {
        this.numEntries = _numEntries;
    }

    public void setParent(Object _parent) {
        this.parent = _parent;
    }

    public void setBrother(Object _brother) {
        this.brother = _brother;
    }

    public void setMaxSize(int _maxSize) {
        this.maxSize = _maxSize;
    }

    public void setMinSize(int _minSize) {
        this.minSize = _minSize;
    }

    public void setEntries(Vector _entries) {
        this.entries = _entries;
    }
}
