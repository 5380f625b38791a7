package BeldeRel;

import TaldeFen.GestoreDelBuffer;

import TorvoLor.Pid;

import Utility.Debug;
import Utility.GestoreErroriGMR;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.RandomAccessFile;
import java.util.BitSet;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Static store of database directories and their files under JRS_directory. A page is 500 chars
 * written with writeChars, so it takes 2 bytes each, giving 1000 bytes on disk. Page n starts at
 * byte n*1000.
 */
public  class  GMP {


    /**
     * Bit i is set while fileIde i belongs to a file. Cleared bits are reused by GM_createFile.
     */
    private static BitSet listaIdeLiberi = new BitSet();
    /**
     * Maps "path/bd/fileName" to its fileIde as an Integer.
     */
    private static Hashtable SYSDB = new Hashtable();

    //mantiene corrispondenza tra nome del database e il path,
    //ad esempio esattamente il path dove si trova il database
    private static Hashtable nameToPath = new Hashtable();

    //mantiene corrispondenza tra fileIde di un file del database
    //e l'effettivo filepointer di tipo RandomAccessFile
    private static Hashtable idToFile = new Hashtable();

    //verifica che il file indicato si trovi all'interno di JRS_directory
    private static boolean dentroBase(File f) {
	// Comparing canonical paths resolves ".." and links before the check.
	try {
	    String base = new File("JRS_directory").getCanonicalPath();
	    String target = f.getCanonicalPath();
	    // The appended separator stops a sibling such as "JRS_directoryX" from counting as inside
	    // the base.
	    return target.equals(base) || target.startsWith(base + File.separator);
	}
	catch (IOException e) {
	    // If the path cannot be resolved, it is treated as outside, so every caller rejects it.
	    return false;
	}
    }

    //ripristina lo stato salvato su disco, o ne crea uno vuoto se il file $SYSDB$ non esiste
    public static void GM_start() {
	// The three objects are read in the same order GM_terminate writes them.
	try {
	    File thePath = new File("JRS_directory", "$SYSDB$");
	    FileInputStream inStream = new FileInputStream(thePath);
	    ObjectInputStream IN_SYSDB = new ObjectInputStream(inStream);
	    listaIdeLiberi = (BitSet)IN_SYSDB.readObject();
	    SYSDB = (Hashtable)IN_SYSDB.readObject();
	    nameToPath = (Hashtable)IN_SYSDB.readObject();
	    // Open file pointers are never saved, so each run starts with none open.
	    idToFile = new Hashtable();
	    inStream.close();
	    IN_SYSDB.close();
	}
 catch (ClassNotFoundException e) {
     GestoreErroriGMR.ioError("GM_start");
 }
 catch (FileNotFoundException e) {
     // No saved state means a first run, so everything starts empty.
     listaIdeLiberi = new BitSet();
     SYSDB = new Hashtable();
     nameToPath = new Hashtable();
     idToFile = new Hashtable();
 }
 catch (OptionalDataException e) {
     GestoreErroriGMR.ioError("GM_start");
 }
 catch (IOException e) {
     GestoreErroriGMR.ioError("GM_start");
 }
    }    
    

    //dato il path dove creare la dir del database, ne crea il relativo direttorio
    public static void GM_createBD(String path, String bd) {

	if (Debug.level > 0)
	    Debug.stampa("GM_createBD inizio" );


	//prima crea il direttorio
	File thePath;
	// Only path is stored in nameToPath, not the full directory. Other methods rebuild
	// JRS_directory/path/bd from it.
	thePath = new File("JRS_directory", path);
	thePath = new File(thePath,bd);
	// A rejected path creates no directory and records no entry.
	if (!dentroBase(thePath)) {
	    GestoreErroriGMR.ioError("GM_createBD");
	    return;
	}
	thePath.mkdirs();

	//inserisce nella tabella nameToPath una nuova entrata relativa al database creato
	nameToPath.put(bd, path);

	if (Debug.level > 0)
	    Debug.stampa("GM_createBD fine" );

    }

 public static void  GM_destroyBD(String path,String bd){

   if (Debug.level > 0)
     Debug.stampa("GM_destroyBD" );


   //trova il direttorio del  database
   File firstPath;
   firstPath = new File("JRS_directory", path);
   File secondPath = new File(firstPath,bd);
   if (!dentroBase(secondPath)) {
     GestoreErroriGMR.ioError("GM_destroyBD");
     return;
   }

   //cancella tutti i file contenuti nel direttorio e il database
   String[] lista = secondPath.list();
   // Each file goes through GM_destroyFile so that its fileIde is freed and its buffered pages are
   // invalidated. A directory missing on disk lists nothing.
   for (int i = 0; lista != null && i < lista.length; i++){
     GM_destroyFile(path,bd,lista[i]);
   }
   // The directory can only be removed once it is empty. The name stays registered if deletion
   // fails.
   if (secondPath.delete()){
       nameToPath.remove(bd);
    }
 }

    //crea sul path di un database dato di nome bd un file di nome fileName, inserisce un'entrata non appena crea il file nella HashTable SYSDB, inoltre assegna un fileIde
    public  static void  GM_createFile(String path, String bd, String fileName) {
	
	try {
	    if (Debug.level > 0)
		Debug.stampa("GM_createFile");

	    File thePath;
	    thePath = new File("JRS_directory", path);
	    thePath = new File(thePath,bd);
	    thePath = new File(thePath,fileName);
	    if (!dentroBase(thePath)) {
		throw new IOException(fileName);
	    }
	    // Mode "rw" creates the file if it does not exist. It is closed again below and opened by
	    // GM_openFile when needed.
	    RandomAccessFile fileNameFile =new RandomAccessFile(thePath, "rw");
	    
	    //cerca libero primo valore da 0
	    int indice = 0;
	    // Picks the lowest free fileIde. For example, with ids 0, 1 and 3 in use, it returns 2.
	    while (listaIdeLiberi.get(indice) == true){ 
		indice = indice+1;
	    }

	    //segna come usato il fileIde trovato e lo inserisce nella SYSDB, controllando che il file non ci sia gia'
	    listaIdeLiberi.set(indice);
	    Object result = null;
	    result = SYSDB.put(path+"/"+bd+"/"+fileName,new Integer(indice));
	    // A duplicate name is only reported. The key now maps to the new fileIde.
	    if (result !=null){
		System.out.println("ERRORE in GM_crateFile si crea due volte il file  :   "+fileName);
	    }
	    

	    //chiude il file perche tanto nel createFile nooi non ecrivo niente e lo riapro nella openFile quando serve
	    fileNameFile.close();

	}
	catch  (IOException e) {
	    GestoreErroriGMR.ioError("GM_createFile");
	}
	
    } 

    //dato il nome di un file all'interno di un database che si trova in un certo path, cancella il file e lo cancella dalla SYSDB
    public  static void   GM_destroyFile(String path,String bd, String fileName){

	try {
	    if (Debug.level > 0)
		Debug.stampa("GM_destroyFile ");
	    
	    //prima di cancellare il file bisogna chiuderlo
	    //funzione hash trova il fileIde del file
	    int fileIde = ((Integer) SYSDB.get(path+"/"+bd+"/"+fileName)).intValue();
	    //trova  il filepointer relativo al fileIde trovato e lo chiude
	    RandomAccessFile filePointer = (RandomAccessFile) idToFile.get(new Integer(fileIde));
	    // Any pointer still open for this id is closed and dropped before the file is deleted.
	    if (filePointer != null){
		filePointer.close();
		idToFile.remove(new Integer(fileIde));
	    }

	    //cancella il file dalla memoria permanente
	    File thePath,theBd,tab;
	    thePath = new File("JRS_directory", path);
	    theBd = new File(thePath,bd);
	    tab = new File(theBd,fileName);
	    if (!dentroBase(tab)) {
		throw new IOException(fileName);
	    }

	    //serve ad avere informazioni sul numero di pagine del file
	    filePointer = new RandomAccessFile(tab, "rw");
	    // The page count is taken before deletion because the file must still exist to measure it.
	    // For example, 2500 bytes gives 2 pages.
	    int pageNumber = (int)(filePointer.length()/1000);
	    //chiusura del file
	    filePointer.close();
		
	    //effettua la cancellazione fisica del file e lo cancella dalla tabella hash
	    File onePath,twoPath,threePath;
	    onePath = new File("JRS_directory", path);
	    twoPath = new File(onePath,bd);
	    threePath = new File(twoPath,fileName);
	    // The fileIde is freed and the SYSDB entry is removed only when the physical delete
	    // succeeds.
	    if (threePath.delete()){
		int indiceIdentificatore = ((Integer) (SYSDB.get(path+"/"+bd+"/"+fileName))).intValue();
		//recupera l'indice corrispondente
		listaIdeLiberi.clear(indiceIdentificatore);
		//cancella ora il file
		SYSDB.remove(path+"/"+bd+"/"+fileName);
		//invalida dal buffer pool le pagine del file
		Pid pid;
		// fileIdes are reused, so pages left cached under Pid(fileIde, i) could otherwise be taken
		// for pages of a later file with the same id.
		for (int i = 0; i<pageNumber; i++){
		    pid = new Pid(fileIde,i);
		    GestoreDelBuffer.GB_invalidatePage(pid);
		}
	    }
	    else {
		System.out.println("fallito tentativo di cancellare il file "+fileName);
	    }
	}	     
	catch (IOException e) {
	    GestoreErroriGMR.ioError("GM_destroyFile");
	}

    }

    //apre un file di un determinato database passato come parametro e torna il fileIde dello stesso
    public  static int  GM_openFile(String path,String bd,String fileName) {
	
	int identificatore = -1;
	try {

	    if (Debug.level > 0) {
		Debug.stampa("GM_openFile inizio " );
		Debug.stampa("path " +path+" bd " + bd+ " fileName " + fileName );
	    }

	    
	    // The file must already be registered in SYSDB by GM_createFile under the same path, bd
	    // and fileName.
	    identificatore = ((Integer)(SYSDB.get(path+"/"+bd+"/"+fileName))).intValue();
	    if (Debug.level > 0) {
		Debug.stampa("GM_openFile: prima di istruzione new File");
		Debug.stampa("identificatore " +identificatore);
	    }

	    File thePath;
	    thePath = new File("JRS_directory", path);
	    thePath = new File(thePath,bd);
	    thePath = new File(thePath,fileName);
	    if (!dentroBase(thePath)) {
		throw new IOException(fileName);
	    }

	    if (Debug.level > 0)
		Debug.stampa("GM_openFile: prima di istruzione RandomAccessFile");


	    RandomAccessFile fileNameFilePointer = new RandomAccessFile(thePath, "rw");
	    
       	    if (Debug.level > 0) {
		Debug.stampa("GM_openFile: prima di istruzione (RandomAccessFile)idToFile.put");
		Debug.stampa("identificatore " +identificatore+ " fileNameFilePointer " + fileNameFilePointer );
	    }

	    // Reopening replaces the stored pointer and closes the old one, so each id keeps at most
	    // one open pointer.
	    RandomAccessFile oldPointer = (RandomAccessFile) idToFile.put(new Integer(identificatore),fileNameFilePointer);


	    if (Debug.level > 0)
		Debug.stampa("GM_openFile: dopo istruzione RandomAccessFile");

	    if (oldPointer != null){
		oldPointer.close();
	    }
	    if (Debug.level > 0)
		Debug.stampa("GM_openFile fine ritorna " +identificatore);

	    return identificatore;
	}
	catch (IOException e) {
	    GestoreErroriGMR.ioError("GM_openFile (era initListaIdeLiberi??) ");	    
	}
	// Returns -1 on I/O failure.
	return -1;
    }
    
    //chiude il file di indice fileIde
    public  static void  GM_closeFile(int fileIde){
	
	try {
	    
	    if (Debug.level > 0)
		Debug.stampa("GM_closeFile");

	    //trova  il filepointer relativo al fileIde dato e lo chiude
	    Integer ide = new Integer(fileIde);
	    RandomAccessFile p = (RandomAccessFile) idToFile.get(ide);
	    // Closing an id that is not open does nothing.
	    if (p !=null) p.close();
	    idToFile.remove(ide);
	} 
	catch (IOException e) {
	    GestoreErroriGMR.ioError("GM_closeFile");
	}
    }

    //legge la pagina di indice pageNumber del file di indice fileIde
    public static String GM_readBlock(Pid pid) {
	try {
	    if (Debug.level > 0)
		Debug.stampa("GM_readPage inizio e pid "+pid.toString() );
	    
	    // 500 chars read with readChar take 2 bytes each, which fills one 1000-byte block.
	    char[] paginaDati = new char[500];

	    //recupera il fileIde del file su disco in cui eseguire la lettura
	    int identificatore = pid.getFileIde();
	    //recupera il file su cui effettuare la lettura
	    RandomAccessFile filePointer = (RandomAccessFile) idToFile.get(new Integer(identificatore));


	    //la posizione su disco inizio del particolare blocco su cui eseguo la read e' pagenumber*1000 byte
	    long p = pid.getPageNumber()*1000;
	    // The file must have been opened with GM_openFile first, since only idToFile is consulted.
	    // For example, page 3 starts at byte 3000.
	    filePointer.seek(p);
	    
	    if (Debug.level > 0)
           	Debug.stampa("GM_readPage lettura di PAGE_SIZE 500");
	    //operazione di lettura della pagina, non e' accumulato nessun dato nel buffer pool
	    for (int i = 0; i < 500; i++){
		paginaDati[i] = filePointer.readChar();
	    }
	    String paginaDatiString = new String(paginaDati);

	    if (Debug.level > 0) {
	      Debug.stampa("GM_readPage fine con pagina  " + paginaDatiString);
	      Debug.stampa(paginaDatiString);
	    }
	    return paginaDatiString;
	    
	}
	catch  (IOException e) {
	    GestoreErroriGMR.ioError("GM_readPage");
	}
	// Returns "" on failure, including reading past the end of the file.
	return "";
    }

    //scrive su disco la pagina identificata da pid; se il file non e' aperto lo apre e poi lo richiude
    public  static void  GM_writeBlock(Pid pid,String page){
	try {
	    if (Debug.level > 0) {
		Debug.stampa("GM_writePage: inizio e parametri pid e pagina");
		Debug.stampa(pid.toString());
		Debug.stampa(page);
	    }
	    boolean trovato = false;
	    String currentKey = null;
	    Integer currentIde = null;
	    //identificatore del file di cui eseguire la scrittura della pagina
	    int identificatore = pid.getFileIde();
	    //recupera il filepointer relativo del file su cui eseguire la write.
	    RandomAccessFile filePointer = (RandomAccessFile) idToFile.get(new Integer(identificatore));
	    //non e' aperto lo apro
	    if (filePointer == null) {
		// The file is not open, so its name is found by scanning SYSDB for the entry whose value
		// equals this fileIde.
		Enumeration chiavi = SYSDB.keys();
		while (!trovato){
		    //chiave del database
		    currentKey = (String)chiavi.nextElement();
		    //corrispondente identificatore
		    currentIde = (Integer)SYSDB.get(currentKey);
		    if (currentIde.intValue() == identificatore) trovato = true;
		}
		

		
		// estraggo dal currentKey path database bd e fileName per chiamare openFile
		StringTokenizer tokens = new StringTokenizer(currentKey, "/");
		// The key is split on "/", so path, bd and fileName must contain no "/" for the three
		// tokens to come back correctly.
		String path = tokens.nextToken();
		String bd = tokens.nextToken();
		String fileName = tokens.nextToken();
		if (Debug.level > 0){
		    Debug.stampa("GM_writePage: chiama GM_openFile di ");
		    Debug.stampa("path " +path+" bd " + bd+ " fileName " + fileName );
		}
		GM_openFile(path,bd,fileName);
		//adesso filePointer sul giusto e il file e' aperto
		filePointer = (RandomAccessFile) idToFile.get(new Integer(identificatore));
	    }
	    
	    //la posizione su disco inizio del particolare blocco su cui eseguo la write e' pageNumber*1000 byte
	    long p = pid.getPageNumber()*1000;
	    //su disco si posiziona nella posizione iniziale del blocco in cui scrivere
	    filePointer.seek(p);
	    
	    //operazione di scrittura sul blocco su disco
	    filePointer.writeChars(page);
	    // trovato is true only when the file was opened here, so only that case is closed again.
	    // Files the caller opened stay open.
	    if (trovato) GM_closeFile(identificatore);
	    if (Debug.level > 0)
		Debug.stampa("GM_writePage: fine ");
	}
	catch (IOException e) {
	    GestoreErroriGMR.ioError("GM_writePage");
	}	    
    }

    //da il  numero di pagine di un file avente fileIde dato
    public static  int GM_getNPage(int fileIde) {
	
	try {
	    
	    //recupera dalla Hashtable il file pointer corretto in modo da eseguire l'operazione su quello su cui si vuole calcolare
	    //il numero di pagine
	    RandomAccessFile filePointer = (RandomAccessFile) idToFile.get(new Integer(fileIde));
	    // Integer division drops a partial trailing block. For example, 2500 bytes gives 2 pages.
	    // The file must be open.
	    return (int)(filePointer.length()/1000);
	}
	catch (IOException e) {
	    GestoreErroriGMR.ioError("GM_getPageNumber");
	}
	return -1;
    }
    
    //aggiunge una nuova pagina in coda al file e ne restituisce il pid
    public static Pid GM_newBlock(int fileIde, String page){
	try {
	    if (Debug.level > 0) {
		Debug.stampa("GM_newPage e pagina " + fileIde);
		Debug.stampa(page);
	    }

	    //identifica su quale file eseguire la newpage
	    RandomAccessFile filePointer = (RandomAccessFile) idToFile.get(new Integer(fileIde));
	    //sposta il filePointer  sulla fine del file, altrimenti 
	    //verrebbe sovrascritto il contenuto

	    long position = filePointer.length();
	    // Writing at the current length appends the page after all existing blocks.
	    filePointer.seek(position);
	    //crea il pid corrispondente che viene restituito all'utente
	    Pid pid = new Pid(fileIde,(int)(position/1000));
	    //operazion ereale di scrittura 
	    filePointer.writeChars(page);
	    if (Debug.level > 0){
		Debug.stampa("GM_newPage fine e pid " + pid.toString());
	    }
	    return pid;
	}
	catch (IOException e) {
	    GestoreErroriGMR.ioError("GM_newPage");
	}
	return null;
    }
    
    //salva lo stato su disco nel file $SYSDB$
    public  static void GM_terminate(){
	// Overwrites $SYSDB$ with the three objects, in the order GM_start reads them back.
	try {
	    if (Debug.level > 0) Debug.stampa("GM_terminate: inizio");

	    File thePath = new File("JRS_directory", "$SYSDB$");
	    FileOutputStream outSteam = new FileOutputStream(thePath );
	    ObjectOutputStream OUT_SYSDB = new ObjectOutputStream(outSteam);
	    OUT_SYSDB.writeObject(listaIdeLiberi);
	    OUT_SYSDB.writeObject(SYSDB);
	    OUT_SYSDB.writeObject(nameToPath);
	    // The tables are nulled after saving, so GMP calls that use them fail until GM_start runs
	    // again.
	    listaIdeLiberi = null;
	    SYSDB = null;
	    nameToPath = null;
	    outSteam.close();
	    OUT_SYSDB.close();
	} 
	catch (IOException e) {
	    GestoreErroriGMR.ioError("GM_terminate"+e);
	}
    }

    public static boolean GM_SYSDB_isIn(String dbName){
	return nameToPath.containsKey(dbName);
    }

    public static Enumeration GM_SYSDB_showDB(){
	return nameToPath.keys();
    }

    public static String[] GM_SYSDB_showDBTables(String dbPath, String dbName){
	// A null path or a location outside JRS_directory yields an empty array. list() gives null if
	// the directory does not exist.
	if (dbPath == null) return new String[0];
	File thePath = new File("JRS_directory", dbPath);
	thePath = new File(thePath,dbName);
	if (!dentroBase(thePath)) return new String[0];
	return thePath.list();
    }
	
    /**
     * This registers the name only. No directory is created.
     */
    public static void GM_SYSDB_addInfo(String dbName, String path){
	nameToPath.put(dbName,path);
    }

    private static void GM_SYSDB_removeInfo(String dbName){
	nameToPath.remove(dbName);
    }

    public static String GM_SYSDB_getInfo(String dbName){
	return (String)nameToPath.get(dbName);
    }


} 

  //                                          GMP 
  //----------------------------+-----------------------------------------------------
  //                           |
  //                           |BitSet listaIdeLiberi     //tabella bit per associare ide ad un file                           
  //                           |                          //viene usato nella createFile per cercare un ide libero
  //                           |                          // usato nella destroyFile per liberare l'ide corrispondenete
  //                           |HashTable SYSDB           //associa il nome del file col fileIde
  //                           |                          //usato per conoscere il fileIde di un certo file
  //                           |CAMPI DATO
  //                           |
  //                           |                          METODI
  //                           |
  //                           |Public static void GM_createFile(String path, String bd, String fileName) //crea sul path di un database dato di nome bd un file di nome fileName // inserisce un'entrata non appena crea il file nella HashTable SYSDB // inoltre assegna un fileIde
  //                           |Public static void GM_destroyFile(String path, String bd, String fileName) //dato il nome di un file all'interno di un database che si trova in un certo path // cancella il file e lo cancella dalla SYSDB
  //                           |Public static int GM_openFile(String path, String bd, String fileName)    //apre un file di un determinato database passato come parametro //restituisce il fileIde dello stesso
  //                           |Public static void GM_closeFile(int fileIde)                              //chiude il file di indice fileIde
  //                           |Public static String GM_readBlock(Pid pid)                                //legge la pagina identificata da pid
  //                           |Public static void GM_writeBlock(Pid pid, String page)                    //scrive la pagina identificata da pid
  //                           |Public static int GM_getNPage(int fileIde)                                //da il  numero di pagine del file fileIde
  //                           |
  //-----------------------------------------------------------------------------------
