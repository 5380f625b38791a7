package catalog;

import NorvaLix.DeadlockException;

import TorvoLor.GenericHeapFile;
import TorvoLor.GestoreRecord.Record;
import TorvoLor.Rid;

import RenvaRia.IteratoriHeapFile.ScanHeapFile;

import java.util.Vector;

import meldaLio.Errors;
import meldaLio.KSQL;
import meldaLio.StringUtility;

 /**
  * E' l'interfaccia verso la classe heapfile di SYSTABLES; esiste un record di
  * SYSTABLES per ogni relazione.
  * SYSTABLES contiene, oltre a nome e tipo, il numero di colonne, il numero
  * di pagine e altri dati della relazione.
  */

public class GC_SYSTABLE{


	/** 
   	 * Elimina la tupla relativa al nome tabella tabName
   	 * dal catalogo sistema SYSTABLE.
   	 * @param tabName nome della tabella di cui si vogliono elminare i dati
   	 * dal catalogo.
   	 */
	
	public static void removeInfo(String tabName) throws DeadlockException{
		// The scan stops at the first row whose name (field 1) matches. mrid keeps that rid even
		// though the scan advances once more. With no match nothing is deleted.
		ScanHeapFile scan;
		GenericHeapFile rel;
		Rid rid = null;
		boolean	trovato = false;
		Rid mrid=null;
		
		rel = GenericHeapFile.newHeapFile(BDConnect.dbPath(), BDConnect.dbName(), "SYSTABLES", KSQL.transId);

		scan = new ScanHeapFile(rel);
		
		while(!trovato && !scan.HFS_isDone()){
			mrid = scan.HFS_getCurrent();
			Record rec = rel.HF_getRecord(mrid);
			if (rec.getField(1).equals(tabName))
				trovato = true;
			scan.HFS_next();
		}//while
		
		scan.HFS_close();
		
		if (trovato)
			rel.HF_deleteRecord(mrid);
		
		rel.HF_close();

   	}//removeInfo

	/** 
   	 * Preso il nome di una tabella tabName ne ricava il record di SYSTABLES.
   	 * @param tabName nome della tabella di cui si vogliono ricavare le informazioni.
   	 * @return record di SYSTABLES relativo alla tabella cercata.
   	 */
	
	public static Record getInfo(String tabName) throws DeadlockException{
		// Field layout follows insertCatalogueInfo: 1 name, 2 type, 3 column count, 4 pages, 5
		// nreg, 6 lreg. When tabName is absent the result is the last record read, or the empty
		// Record if SYSTABLES has no rows.
		ScanHeapFile scan;
		GenericHeapFile rel;
		boolean	trovato = false;
		Rid rid;							  

   		Record rec=new Record("");
	
		rel = GenericHeapFile.newHeapFile(BDConnect.dbPath(), BDConnect.dbName(), "SYSTABLES", KSQL.transId);

		scan = new ScanHeapFile(rel);
		
		while(!trovato && !scan.HFS_isDone()){
			rid = scan.HFS_getCurrent();
			rec = rel.HF_getRecord(rid);
			if (rec.getField(1).equals(tabName))
				trovato = true;
			scan.HFS_next();
		}//while

		scan.HFS_close();
		rel.HF_close();	
		
		return rec;
		
   }//getInfo
   

	 /**
	  * Ritorna true se tabName è una tabella esistente sul catalogo sistema SYSTABLE
	  * @param tabName nome della tabella cercata
	  */

	 public static boolean isIn(String tabName) throws DeadlockException{
		 ScanHeapFile sc;
		 GenericHeapFile rel;
		 boolean		trovato=false;
		 Rid			rid;


			rel = GenericHeapFile.newHeapFile(BDConnect.dbPath(), BDConnect.dbName(), "SYSTABLES", KSQL.transId);

			sc = new ScanHeapFile(rel);
	
			// The loop ends after the first row whose name matches.
			while ((!sc.HFS_isDone()) && (!trovato)){
				rid=sc.HFS_getCurrent();              //prendo il rid corrente
				Record rec = rel.HF_getRecord(rid, null);
				if (rec.getField(1).equals(tabName))
					trovato = true;
				
				sc.HFS_next();
			}//while

			sc.HFS_close();
			rel.HF_close();

			return trovato;

    }//isIn

	 
	 /**
	  * Aggiunge alla lista delle tabelle nel database la
	  * nuova tabella rec di SYSTABLE_REC
	  * @param rec nuova tabella da aggiungere a SYSTABLES
	  */

	 public static void addInfo(Record rec) throws DeadlockException{
	 	 
	 
			// No check is made for an existing row with the same table name.
			GenericHeapFile rel = GenericHeapFile.newHeapFile(BDConnect.dbPath(), BDConnect.dbName(), "SYSTABLES", KSQL.transId);
	 
			rel.HF_insertRecord(rec);
	 
			rel.HF_close();
	  }//addInfo
		
	 
	 /**
	  * Ritorna true se tabName è una tabella (tipo "T"), ricavandone il tipo con una getInfo
	  * @param tabName nome della tabella di cui si vuole sapere il tipo
	  */
	 
	 public static boolean isTable(String tabName) throws DeadlockException{
			 
			 // This relies on tabName being in SYSTABLES. Any type other than "T" gives false,
			 // views included.
			 Record rec = getInfo(tabName);
			 String isTab = rec.getField(2);
			 if (isTab.equals("T"))
			 		return true;
			 else
			 		return false;
	 }//isTable
	

	 /**
	  * Ritorna true se tablename è una view (tipo "V")
	  * @param tabName nome della view di cui si vuole sapere il tipo
	  */
		 
	 public static boolean isView(String tabName) throws DeadlockException{
		
		Record rec = getInfo(tabName);
		String isTab = rec.getField(2);
		 
		if (isTab.equals("V"))
				return true;
		else
				return false;
	 }//isView


	 /**
	  * Ritorna array di nomi di tabelle/view  presenti sul database, escluse quelle di sistema. 
	  */

	 public static String[] getTableAndViewNames() throws DeadlockException{
		 
		ScanHeapFile scan;
		GenericHeapFile rel;
		Record rec = new Record("");
		Rid  rid;
		Vector risultato = new Vector();
		 
	
		rel = GenericHeapFile.newHeapFile(BDConnect.dbPath(), BDConnect.dbName(), "SYSTABLES", KSQL.transId);

		scan = new ScanHeapFile(rel);
		
		while(!scan.HFS_isDone()){
			rid = scan.HFS_getCurrent();
			rec = rel.HF_getRecord(rid);
			String tabName = rec.getField(1);
			// Names listed in KSQL.SYSTABLES are left out here, whereas getAllTables keeps them.
			if (!StringUtility.isIn(tabName, KSQL.SYSTABLES))
				risultato.addElement(tabName);
			scan.HFS_next();
		}//while
	
		scan.HFS_close();
		rel.HF_close();
		 
		 return StringUtility.vectorToArray(risultato); 	
	 }//getTableAndViewNames
	 
	/**
	  * Ritorna array di nomi di tutte le tabelle presenti su SYSTABLES. 
	  */

	 public static String[] getAllTables() throws DeadlockException{
		 
		ScanHeapFile scan;
		GenericHeapFile rel;
		Record rec = new Record("");
		Rid  rid;
		Vector risultato = new Vector();
		 
	
		rel = GenericHeapFile.newHeapFile(BDConnect.dbPath(), BDConnect.dbName(), "SYSTABLES", KSQL.transId);

		scan = new ScanHeapFile(rel);
		
		while(!scan.HFS_isDone()){
			rid = scan.HFS_getCurrent();
			rec = rel.HF_getRecord(rid);
			String tabName = rec.getField(1);
			risultato.addElement(tabName);
			scan.HFS_next();
		}//while
	
		scan.HFS_close();
		rel.HF_close();
		 
		 return StringUtility.vectorToArray(risultato); 	
	 }//getAllTables
	 
	   
	 
	 /**
	  * Inserisce i record relativi al schema di 
	  * SYSTABLES nel catalogo SYSCOLS.
	  */

	 public static void insertCatalogueInfo() throws DeadlockException{
		 
		 // SYSTABLES first registers its own row, then its six columns in field order 1 to 6,
		 // which is the order the getters below rely on.
		 Record rec = new Record(KSQL.SYSTABLE_REC);
		 addInfo(rec);	
		 
		 rec = new Record(KSQL.REC_TABNAME);
		 GC_SYSCOLS.addInfo(rec);
		 rec = new Record(KSQL.REC_TYPE);
		 GC_SYSCOLS.addInfo(rec);
		 rec = new Record(KSQL.REC_COLCOUNT);
		 GC_SYSCOLS.addInfo(rec);
		 rec = new Record(KSQL.REC_NPAG);
		 GC_SYSCOLS.addInfo(rec);
		 rec = new Record(KSQL.REC_NREG);
		 GC_SYSCOLS.addInfo(rec);
		 rec = new Record(KSQL.REC_LREG);
		 GC_SYSCOLS.addInfo(rec);
		 
	 }//InsertCatalogueInfo
	 
	 /**
	  * Ritorna la lunghezza (attributo di SYSTABLE) della tabella tabname
	  * @param tabName nome della tabella di cui si vuol sapere la lunghezza.
	  */
	 
	 public static int getLenght(String tabName) throws DeadlockException{
		 
			 Record DatiTabella = getInfo(tabName);
			 // Field 6 (lreg) is parsed in base 10, and non-numeric text raises
			 // NumberFormatException.
			 return Integer.parseInt(DatiTabella.getField(6), 10);	
	 }


	 /**
	  * Ritorna il numero di pagine (attributo di SYSTABLE) della tabella tabname
	  * @param tabName nome della tabella di cui si vuol sapere il numero di pagine.
	  */

	 public static int getNPag(String tabName) throws DeadlockException{
		 
			 Record DatiTabella = getInfo(tabName);
			 // Field 4 holds the page count.
			 return Integer.parseInt(DatiTabella.getField(4), 10);	
	 }
	 
	 /**
	  * Ritorna il quinto attributo di SYSTABLE (nreg) della tabella tabname
	  * @param tabName nome della tabella di cui si vuol sapere il valore.
	  */
	 
	 public static int getEreg(String tabName) throws DeadlockException{
		 
			 Record DatiTabella = getInfo(tabName);
			 // Field 5 holds nreg.
			 return Integer.parseInt(DatiTabella.getField(5), 10);	
	 } 
	 

	 
	 /**
	  * Ritorna i nomi delle colonne dell'indice clustered della tabella tabname
	  * @param tabName nome della tabella di cui si cerca l'indice clustered.
	  */
	 
	 public static Vector getClusteredIndex(String tabName,String corr) throws Exception{
		 
					Vector indexs = GC_SYSINDEXS.getAllIndexs(tabName);
           			boolean find = false;
           		//in order vi saranno memorizzati i nomi delle colonne che formano l'indice,
           		//nell'ordine in cui le abbiamo definite.
					Vector order = new Vector();
					// A second clustered index is reported through Errors.execError, and order
					// keeps the columns of the first one found. With no clustered index the Vector
					// stays empty.
					for(int x = 0; x<indexs.size(); x++){
							String index = (String)indexs.elementAt(x);
							boolean isClustered = GC_SYSINDEXS.isClustered(index);
							if  (isClustered){
								if(find)
									Errors.execError("Exist too many clustered index");
								else{
									find = true;
									order = GC_SYSKEYS.getColNameOrder(index, corr);
								}
							}
					}
	     return order;
	 }
	 
	 
	/**
	 * Rimuove la tabella tabname dal database.
	 * @param tabName nome della tabella da distruggere
	 */
	 
	 public static void dropTable(String tabName) throws DeadlockException{
		 		 
	 		// The SYSCOLS entries are removed first, then the SYSTABLES row, and the heap file is
	 		// dropped last.
	 		Vector attr = GC_SYSCOLS.getAttrRel(tabName);
	 		for (int i=0; i<attr.size(); i++)
	 			GC_SYSCOLS.removeInfo((String)(attr.elementAt(i)), tabName);
	 		
	 		removeInfo(tabName);
	 		
	 		GenericHeapFile.HF_drop(BDConnect.dbPath(), BDConnect.dbName(), tabName, KSQL.transId);
	 		}
	 
	 /**
	  * Controlla se la tabella tabName è vuota
	  * @param tabName nome della tabella di cui vogliamo sapere se è vuota
	  * @return  true se è vuota
	  */

	 public static boolean isEmpty(String tabName) throws DeadlockException{
		 
		 	ScanHeapFile scan;
			GenericHeapFile rel;
		 
			rel = GenericHeapFile.newHeapFile(BDConnect.dbPath(), BDConnect.dbName(), tabName, KSQL.transId);
		
			scan = new ScanHeapFile(rel);
			// The table counts as empty when a fresh scan is already done; no record is read.
			boolean vuota = scan.HFS_isDone();
			scan.HFS_close();
			rel.HF_close();
			if (vuota)
				return true;
			else
				return false;
		 
	 }//isEmpty
 
}//class GC_SYSTABLE
