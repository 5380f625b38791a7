package DrateRel.GSalbero.GSalberoPersistente;

import TorvoLor.Pid;

import DrateRel.GSalbero.GS;
import DrateRel.GSalbero.GSnodePage;
import DrateRel.GSalbero.GSpageZero;

import java.util.Vector;

public abstract class GSpersistente extends GS
{

    private int indexIde;

    //I create a new persistent index
    public GSpersistente (String path,String bd,String indexname,Vector struttAttributiChiave,
            boolean isUnique,boolean isOrder,float fattRiemp,String tipoPagZero,String tipoPagInd)
    {
               
        //Volendo utilizzare l'indice per le strutture persistenti è necessaria  l'estenzione idx
        String indexName = indexname + ".idx";
        
        //I create the file for the foglie and index pages
        GStoGestoreMemoria.createFile(path, bd, indexName);
        // Creates the index file with the ".idx" suffix and keeps its id for every later page
        // request.
        indexIde = GStoGestoreMemoria.openFile(path, bd, indexName); //ora ho il riferimento al file indice
  
        
        //I create the page zero to save the root and the parameters
        GSpageZeroPersistente pageZero = (GSpageZeroPersistente)GStoGestoreMemoria.getNewPage (indexIde, tipoPagZero);//sara 0
        
        //setto i dati della root nella pagina zero
        pageZero.GSPZ_updOrdinato (isOrder);
        pageZero.GSPZ_updUnico (isUnique);
        
        pageZero.GSPZ_updCaricato (true);
   
        pageZero.GSPZ_updNumeroFoglie (1);
        pageZero.GSPZ_updNumeroChiavi (0);
        pageZero.GSPZ_updNumeroEnnuple (0);
        pageZero.GSPZ_updPaginaLibera (null);
            
        //setto la lunghezza di una pagina del SO immagazzinati in una pagina pagina (sempre fissa)
        pageZero.GSPZ_updMaxSize (500);
        // Defaults for a node of 500 characters. Entry limits and key size stay 0 in this form.
        pageZero.GSPZ_updMinSize (227);
        pageZero.GSPZ_updMinEntry (0);
        pageZero.GSPZ_updMaxEntry (0);
        pageZero.GSPZ_updKeySize (0);
        pageZero.GSPZ_updAttributi(struttAttributiChiave);



        GSnodePagePersistente radice = (GSnodePagePersistente)GStoGestoreMemoria.getNewPage(indexIde,tipoPagInd);

        radice.setFreeSize(radice.getMaxSize() - 46);
        
        //con il settaggio del root il sistema automaticamente lo rendera  dirty
        pageZero.GSPZ_updRoot (radice);
        
        
        setPageZero(pageZero);
        setFillFactorLoader(fattRiemp);
    }
    

    /*
     * CREO UN NUOVO INDICE CON NUMERO MINIMO E MASSIMO DI ENTRY PER NODO
     * */
    public GSpersistente (String path,String bd,String indexname,Vector struttAttributiChiave,boolean isUnique,boolean isOrder,float fattRiemp,int minEntries,int maxEntries,String tipoPagZero,String tipoPagInd)
    {
        
        //correggo eventuali incongruenze di minimo maggiore del massimo
        if(minEntries>(maxEntries+1)/2)
            minEntries=maxEntries/2;
        

        String indexName = indexname + ".idx";
        
        //I create the file for the foglie and index pages
        GStoGestoreMemoria.createFile(path, bd, indexName);
        indexIde = GStoGestoreMemoria.openFile(path, bd, indexName); //ora ho il riferimento al file indice
  
        
        //I create the page zero to save the root and the parameters
        GSpageZeroPersistente pageZero = (GSpageZeroPersistente)GStoGestoreMemoria.getNewPage (indexIde, tipoPagZero);//sara 0
        
        
        //setto i dati della root nella pagina zero
        pageZero.GSPZ_updOrdinato (isOrder);
        pageZero.GSPZ_updUnico (isUnique);
        
        pageZero.GSPZ_updCaricato (true);
   
        pageZero.GSPZ_updNumeroFoglie (1);
        pageZero.GSPZ_updNumeroChiavi (0);
        pageZero.GSPZ_updNumeroEnnuple (0);
        pageZero.GSPZ_updPaginaLibera (null);
        
        //ora setto la lunghezza di una chiave e successivamente lo spazio minimo che deve essere riempito
        //in totale ho a disposizione 500 caratteri quindi il dato strutturato anagraphical non eccedera la pagina
        //arrotondo sempre per difetto visto che non e necessario un'elevato grado di precisione su quest'argomento
        int freeSizeTemp   = 454;
        // 454 is 500 minus the 46-character header, and each entry takes keySize+14. Integer
        // division rounds down. For example, max=10 gives 454/10-14=31, and min=5 gives
        // minSize=(31+14)*5=225.
        int keySize = freeSizeTemp/maxEntries-14;
        int minSizeTemp = (keySize + 14)*minEntries;
        
        pageZero.GSPZ_updMinSize (minSizeTemp);
        pageZero.GSPZ_updMaxSize (500);
        
        //ora dovro settare anche il numero di ennuple minime e massime in un nodo del dizionario
        pageZero.GSPZ_updMinEntry (minEntries);
        pageZero.GSPZ_updMaxEntry (maxEntries);
        pageZero.GSPZ_updKeySize (keySize);
        
        pageZero.GSPZ_updAttributi(struttAttributiChiave);

        GSnodePagePersistente radice = (GSnodePagePersistente)GStoGestoreMemoria.getNewPage(indexIde,tipoPagInd);

        //lascio 46 caratteri per l'intestazione del nodo
        radice.setFreeSize(radice.getMaxSize() - 46);
        
        //con il settaggio del root il sistema automaticamente lo rendera  dirty
        pageZero.GSPZ_updRoot (radice);
        
        
        setPageZero(pageZero);
        setFillFactorLoader(fattRiemp);

    }


    /**
     * opens an existing index
     * @param path: physical path
     * @param bd: db name
     * @param indexName: index name
     */
    public GSpersistente (String path,String bd,String indexName)
    {
        indexName = indexName + ".idx";
        indexIde = GStoGestoreMemoria.openFile (path, bd, indexName);
        
        Pid pageZeroPid = new Pid(indexIde,0);
        
        GSpageZeroPersistente pageZero = (GSpageZeroPersistente)GStoGestoreMemoria.getAndPinPage (pageZeroPid);
        
        // The root stays pinned while the index is open. close releases it.
        pageZero.GSPZ_updRoot ((GSnodePagePersistente)GStoGestoreMemoria.getAndPinPage (pageZero.GSPZ_getRootPid ()));
        
        setPageZero(pageZero);
    }
    
    /**
     * @return the indexIde
     */
    public int getIndexIde ()
    {
        return indexIde;
    }

    /**
     * unpin the root
     * unpin the pageZero
     * closes the file
     */
    public void close ()
    {
        // The flag is cleared before the unpin so that the dirty page zero is written out with
        // caricato false.
        getPageZero ().GSPZ_updCaricato (false);
        GStoGestoreMemoria.unpinPage (getPageZero ().GSPZ_getRoot ().getCurrentPid());
        GStoGestoreMemoria.unpinPage (getPageZero ().getCurrentPid());
        GStoGestoreMemoria.closeFile (indexIde);
    }

    public static void dropIndex (String path,String bd,String indexName)
    {
        // The name is used as given, with no ".idx" appended, so callers must pass the full file
        // name.
        GStoGestoreMemoria.destroyFile (path, bd, indexName);
    }

    @Override
    public GSnodePage CreateNode ()
    {
        return null;
    }

    @Override
    public GSpageZero creaPageZero (Vector struttAttributiChiave, boolean isUnique, boolean isOrder)
    {
        return null;
    }

}
