package DrateRel.GSalbero.GSalberoPersistente;

import TorvoLor.Pid;

import DrateRel.GSalbero.GSattributo;
import DrateRel.GSalbero.GSnodePage;
import DrateRel.GSalbero.GSpageZero;

import Utility.Debug;
import Utility.K;

import java.util.StringTokenizer;
import java.util.Vector;

public abstract class GSpageZeroPersistente extends GSpageZero
{
    /*
     * Strutture dati per il mantenimento persistente dello stato del dizionario
     */
    private Pid rootPid; //serve perche la root puo cambiare ad esempio rendendo height maggiore
    private Pid paginaLibera;

    //COSTRUTTORI DELLA PAGINA PERSISTENTE
    public GSpageZeroPersistente(StringTokenizer paginaComeStringa,Pid pid)
    {
        stringToGSpageZeroPersistente(paginaComeStringa,pid);
    }

    /**
     * Parses the text written by toString back into this page. The tokenizer must already stand on
     * the ordinato flag, because the page-type token that toString writes first is not read here.
     * Fields are read in exactly the order toString writes them, so changing one method means
     * changing the other.
     */
    public void stringToGSpageZeroPersistente(StringTokenizer strDaPage,Pid pid)
    {        
        if(Debug.level>0)
        {
            Debug.stampa("stringToDizionario inizio ");
        }
        
        //il pid della pagina deve essere propriamente settato
        updCurrentPid(pid);
                    
        //INZIALIZZAIONE DEL DIZIONARIO (Questi dati vengono letti dalla stringa passata)
        //setto il flag order
        int carInt = Integer.parseInt(strDaPage.nextToken());
        // The super setters are called on purpose: they skip this class's overrides, so loading a
        // page does not mark it dirty.
        if(carInt == 1)
            super.GSPZ_updOrdinato (true);
        else
            super.GSPZ_updOrdinato (false);

        //setto il flag unique
        carInt = Integer.parseInt(strDaPage.nextToken());
        if(carInt == 1)
            super.GSPZ_updUnico (true);
        else
            super.GSPZ_updUnico (false);

        //setto il flag loaded
        carInt = Integer.parseInt(strDaPage.nextToken());
        if(carInt == 1)
            super.GSPZ_updCaricato(true);
        else
            super.GSPZ_updCaricato(false);

        //setto il numero di chiavi
        super.GSPZ_updNumeroChiavi(Integer.parseInt(strDaPage.nextToken()));
        
        //setto il numro di ennuple
        super.GSPZ_updNumeroEnnuple(Integer.parseInt (strDaPage.nextToken()));

        //setto il numero di foglie
        super.GSPZ_updNumeroFoglie(Integer.parseInt(strDaPage.nextToken()));
        

        int paginaLiberaRelId   = Integer.parseInt(strDaPage.nextToken());
        int paginaLiberaPageNumber = Integer.parseInt(strDaPage.nextToken());
               
        //setto il num della prima pagina libera a null se non ne ho a disposizione
        if(paginaLiberaPageNumber != 0)
            paginaLibera = new Pid(paginaLiberaRelId,paginaLiberaPageNumber);
        else
            paginaLibera = null;
               
        //leggo il pid della root dalla pagina (null se il numero di pagina e 0)
        int rootRelId = Integer.parseInt(strDaPage.nextToken());
        int rootPageNumber = Integer.parseInt(strDaPage.nextToken());
        
        // As with the free list, page 0 stands for no root. For example, "3 0" yields a null
        // rootPid whatever the relation id is.
        if(rootPageNumber!=0)
            rootPid = new Pid(rootRelId,rootPageNumber);
        else
            rootPid = null;


        super.GSPZ_updMinSize (Integer.parseInt(strDaPage.nextToken()));
               
        super.GSPZ_updMaxSize (Integer.parseInt(strDaPage.nextToken()));

        super.GSPZ_updMinEntry (Integer.parseInt(strDaPage.nextToken()));

        super.GSPZ_updMaxEntry (Integer.parseInt(strDaPage.nextToken()));

        super.GSPZ_updKeySize (Integer.parseInt(strDaPage.nextToken()));
                   
        
        
        String listaAttributi = strDaPage.nextToken();
        
        
        //CREAZIONE E AGGIUNTA DEGLI ATTRIBUTI AL DIZIONARIO
        StringTokenizer str = new StringTokenizer(listaAttributi, K.RECORD_DLM);
        
        int numAttributi = str.countTokens();
        Vector vettTemp = new Vector();
        // The list stays empty while GSPZ_creaAttributo runs and is replaced in one step after
        // every attribute is built.
        super.GSPZ_updAttributi(new Vector());
        for(int i=0; i<numAttributi; i++)
        {   //recupero i dati sull'attributo dalla stringa
            String s = str.nextToken();
            // Attributes are separated by K.RECORD_DLM and their own fields by "#".
            StringTokenizer strAttr = new StringTokenizer(s, "#");
            
            GSattributo temp = GSPZ_creaAttributo(strAttr);
            
            vettTemp.addElement(temp);
        }
        
        //aggiungo al dizionario attributi(vettore attributi) gli attributi dati
        super.GSPZ_updAttributi(vettTemp);
               
        if(Debug.level>0){
            Debug.stampa("stringTodizionario fine ");
        }
    }

    //outputs a string object that represents the Data. 
    @Override
    public String toString()
    {
        //This string is needed at the time of writing the serialized data to the file.
        StringBuffer ris   = new StringBuffer();
        //setto il tipo pagina Dizionario
        ris.append(getIdePageZero() + K.DATA_DLM);
        //setto se e ordinato o no
        if(GSPZ_getOrdinato())
            ris.append(K.fixedString(String.valueOf(1),5) + K.DATA_DLM);
        else
            ris.append(K.fixedString(String.valueOf(0),5) + K.DATA_DLM);
        //setto se e unico oppure no
        if(GSPZ_getUnico())
            ris.append(K.fixedString(String.valueOf(1),5) + K.DATA_DLM);
        else
            ris.append(K.fixedString(String.valueOf(0),5) + K.DATA_DLM);
        //setto se e caricato oppure no
        if(GSPZ_getCaricato())
            ris.append(K.fixedString(String.valueOf(1),5) + K.DATA_DLM);
        else
            ris.append(K.fixedString(String.valueOf(0),5) + K.DATA_DLM);
        //ora setto il numero di chiavi della struttura
        ris.append(K.fixedString(String.valueOf(GSPZ_getNumeroChiavi()),5)   + K.DATA_DLM);
        //ora setto il numero di ennuple della struttura
        ris.append(K.fixedString(String.valueOf(GSPZ_getNumeroEnnuple()),5) + K.DATA_DLM);
        //ora setto il numero di foglie della struttura
        ris.append(K.fixedString(String.valueOf(GSPZ_getNumeroFoglie()),5)   + K.DATA_DLM);
        //scrivo la pagina di testa del dizionario delle pagine libere
        if(paginaLibera!=null)
        {
            // Every numeric field is written with a width of 5 through K.fixedString. A null Pid
            // is written as "0 0", which the parser reads back as null.
            ris.append(K.fixedString(String.valueOf(paginaLibera.getFileIde()),5)       + K.DATA_DLM);
            ris.append(K.fixedString(String.valueOf(paginaLibera.getPageNumber()),5)    + K.DATA_DLM);
        }
        else
        {
            ris.append(K.fixedString(String.valueOf(0),5)    + K.DATA_DLM);
            ris.append(K.fixedString(String.valueOf(0),5)    + K.DATA_DLM);
        }
        //scrivo la pagina radice dell'albero
        if(rootPid!=null)
        {
            ris.append(K.fixedString(String.valueOf(rootPid.getFileIde()),5)    + K.DATA_DLM);
            ris.append(K.fixedString(String.valueOf(rootPid.getPageNumber()),5)    + K.DATA_DLM);
        }
        else
        {
            ris.append(K.fixedString(String.valueOf(0),5)    + K.DATA_DLM);
            ris.append(K.fixedString(String.valueOf(0),5)    + K.DATA_DLM);
        }
        //scrivo la lunghezza minima di un nodo dell'albero
        ris.append(K.fixedString(String.valueOf(GSPZ_getMinSize()),5)    + K.DATA_DLM);
        //scrivo la lunghezza massima di un nodo dell'albero
        ris.append(K.fixedString(String.valueOf(GSPZ_getMaxSize()),5)    + K.DATA_DLM);
        //scrivo il numero minimo di ennuple in un nodo
        ris.append(K.fixedString(String.valueOf(GSPZ_getMinEntry()),5)    + K.DATA_DLM);
        //scrivo il numero massimo di ennuple in un nodo
        ris.append(K.fixedString(String.valueOf(GSPZ_getMaxEntry()),5)    + K.DATA_DLM);
        //scrivo la lunghezza di una chiave
        ris.append(K.fixedString(String.valueOf(GSPZ_getKeySize()),5)    + K.DATA_DLM);


        //salvataggio sul file dei dati degli attributi
        if(GSPZ_getAttributi().size()==0)
        {
            // A lone RECORD_DLM keeps a field in the place of the attribute list, and the parser
            // splits it into zero attributes.
            ris.append(K.RECORD_DLM);
            System.out.println("ERRORE NELLA MEMEORIZZAZIONE DEL DIZIONARIO");
        }
        else
        {
            //salvo sul disco tutte le istanze degli attributi
            for(int i=0; i<GSPZ_getAttributi().size(); i++)
            {
                GSattributo ele = (GSattributo)GSPZ_getAttributi().elementAt(i);
                String sr = ele.toString();
                ris.append(sr + K.RECORD_DLM);
            }
        }
        
        
        //The record is now a certain length, which is not necessarily a multiple of the page size.
        //The record gets extended until its size is a multiple of the pagesize
        K.extendToPageSize(ris);        
        
        return ris.toString();
    }

    //I get the IDE identifier of the page
    public abstract String getIdePageZero();
        
    public Pid GSPZ_getRootPid ()
    {
        return rootPid;
    }

    public Pid GSPZ_getPaginaLibera ()
    {
        return paginaLibera;
    }
    
    public void GSPZ_updPaginaLibera (Pid _paginaLibera)
    {
        paginaLibera = _paginaLibera;
        // Every setter below marks the page dirty so that the change is written back when the page
        // leaves the buffer.
        setDirty();
    }

    @Override
    public void GSPZ_updOrdinato (boolean _ordinato)
    {
        super.GSPZ_updOrdinato (_ordinato);
        setDirty();
    }

    @Override
    public void GSPZ_updUnico (boolean _unico)
    {
        super.GSPZ_updUnico (_unico);
        setDirty();
    }

    @Override
    public void GSPZ_updCaricato (boolean _caricato)
    {
        super.GSPZ_updCaricato (_caricato);
        setDirty();
    }


    
    @Override
    public void GSPZ_updNumeroFoglie (int _numeroFoglie)
    {
        super.GSPZ_updNumeroFoglie(_numeroFoglie);
        setDirty();
    }

    @Override
    public void GSPZ_updNumeroChiavi (int _numeroChiavi)
    {
        super.GSPZ_updNumeroChiavi(_numeroChiavi);
        setDirty();
    }
    
    //modify the number of entry
    @Override 
    public void GSPZ_updNumeroEnnuple(int _numeroEnnuple) 
    {
        super.GSPZ_updNumeroEnnuple(_numeroEnnuple);
        setDirty();
    }
    
    @Override
    public void GSPZ_updAttributi (Vector _attributi)
    {
        super.GSPZ_updAttributi (_attributi);
        setDirty();
    }
    
    //setto anche il pid della root
    @Override
    public void GSPZ_updRoot (GSnodePage _root)
    {
        // The root must be non-null here, since its Pid is cached at once. rootPid is what the
        // opening constructor uses to load the root again.
        super.GSPZ_updRoot (_root);
        rootPid = GSPZ_getRoot().getCurrentPid();
        setDirty();
    }

    @Override
    public void GSPZ_updMaxSize (int _maxSize)
    {
        super.GSPZ_updMaxSize (_maxSize);
        setDirty();
    }

    @Override
    public void GSPZ_updMinSize (int _minSize)
    {
        super.GSPZ_updMinSize (_minSize);
        setDirty();
    }

    @Override
    public void GSPZ_updMinEntry (int _minEntry)
    {
        super.GSPZ_updMinEntry (_minEntry);
        setDirty();
    }

    @Override
    public void GSPZ_updMaxEntry (int _maxEntry)
    {
        super.GSPZ_updMaxEntry (_maxEntry);
        setDirty();
    }

    @Override
    public void GSPZ_updKeySize (int _keySize)
    {
        super.GSPZ_updKeySize (_keySize);
        setDirty();
    }

    
    //put the node in the free space list
    @Override
    public void GSPZ_addToFreeList (GSnodePage node)
    {
        //salve l'attuale pagina libera pronta per essere riutlizzata
        GSnodePage tempNode;
        
        
        //prendo la pagina dalla free list e setto i valori
        if(paginaLibera != null)
            tempNode = (GSnodePagePersistente)GStoGestoreMemoria.getAndPinPage (paginaLibera);
        else
            tempNode = null;
        
        // Free pages form a linked list that runs through the parent field: each node's parent is
        // the previous head, and paginaLibera is the head.
        node.setNumEntries(0);
        node.setBrother(null);
        node.setParent(tempNode);//uso il campo parent per memorizzare il nodo precedente
        // 46 characters are reserved for the node header, so with 500 the free size is 454.
        node.setFreeSize(node.getMaxSize() - 46);
                
        //la testa della lista delle pagine libere viene aggiornata col pid della pagina
        paginaLibera = ((GSnodePagePersistente)node).getCurrentPid();
        
        if(tempNode != null)
        {
            // The previous head was pinned only to be linked in, so it is unpinned at once. The
            // node being freed is not unpinned here.
            tempNode.unpinNode();
        }
        setDirty();
    }

    //GET FREE PAGE
    public GSnodePage GSPZ_allocaNodo (String Tipo)
    {
        // With no free page, a fresh page is asked for in the same file as page zero.
        if (paginaLibera == null)
        {
            //Ask for a new page from the memory manager.
            return (GSnodePagePersistente)GStoGestoreMemoria.getNewPage (getCurrentPid ().getFileIde (), Tipo);
        }
        
        // The free list is not empty at this point, so a non-null page comes back already pinned.
        // The caller owns that pin.
        GSnodePagePersistente tempNode =  (GSnodePagePersistente)GSPZ_getFreePage();
        
        //setto tutti i valori necessari al nodo
        //il livello verra sostituito sicuramente poi, ma anche solo per un attimo deve avere un valore
        tempNode.setLevel(0);
        tempNode.setNumEntries(0);
        tempNode.setParent(null);
        tempNode.setBrother(null);
        tempNode.setFreeSize(tempNode.getMaxSize() - 46);
        
        return tempNode;
    }
    
      //if it is possible take a free page from the free list
    private GSnodePage GSPZ_getFreePage()
    {
        GSnodePage tempNode1;
        // Removing the head changes paginaLibera, which must be saved. The page is marked dirty
        // even when the list is empty.
        setDirty();
        
        //I control if there are free pages
        if (paginaLibera == null)
        {
            return null;
        }
        
        tempNode1 = (GSnodePagePersistente)GStoGestoreMemoria.getAndPinPage (paginaLibera);
        
        //salvo il nodo dal quale prelevo (terra il primo dal quale prelevo)
        GSnodePagePersistente tempParent = (GSnodePagePersistente)tempNode1.getParent();
        
        //back up the parent of the page removed from the free page list
        if(tempParent!=null)
        {
            // The popped node's parent is the next free page, and it becomes the new head.
            paginaLibera = tempParent.getCurrentPid();//qua salvo il nuovo free list head, considerandolo il parent precedente (uso questo campo per memorizzare il next)
            tempParent.unpinPage();
        }
        else
        {
            paginaLibera = null;
        }
        return(tempNode1);
    }
    
    /**
     * @param strAttributo is the string containing the arguments used in the toString() function
     * the strArributo identify the complete attribute 
     * @return the object attribute created 
     */
    public abstract GSattributo GSPZ_creaAttributo(StringTokenizer strAttributo);


}
