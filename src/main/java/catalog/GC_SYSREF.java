package catalog;

import NorvaLix.DeadlockException;

import TorvoLor.GenericHeapFile;
import TorvoLor.GestoreRecord.Record;
import TorvoLor.Rid;

import RenvaRia.IteratoriHeapFile.ScanHeapFile;

import Utility.Debug;

import environment.TyEnvType;
import environment.TyEnvVal;

import java.util.Vector;

import meldaLio.Errors;
import meldaLio.KSQL;
import meldaLio.VectorUtility;

import windows.MyPrintWriter;

/**
 * GC_SYSREF è l'interfaccia verso la classe GenericHeapFile per i record relativi
 * a SYSREFERENCES.<br>
 * SYSREFERENCES è la tabella del DBMS in cui è possibile trovare le informazioni
 * sui vincoli di integrità referenziale.<br>
 * I suoi attibuti sono:<br>
 * <ul>
 * <li>tabName</li>
 * <li>keyName</li>
 * <li>refTabName</li>
 * <li>refKeyName</li>
 * <li>onDelete</li>
 * <li>onUpdate</li>
 * </ul>
 */

public class GC_SYSREF{

	/**
	 * Inserisce i record relativi al schema di SYSREFERENCES nel catalogo.
	 */

	public static void insertCatalogueInfo() throws DeadlockException{
	
		
		// SYSREFERENCES registers itself with one SYSTABLES row, then adds its six columns to
		// SYSCOLS in field order. That order is why getField(1) to getField(6) line up with the
		// attribute list.
		Record rec = new Record(KSQL.SYSREF_REC);			//Dati di SYSREFERENCES
		GC_SYSTABLE.addInfo(rec);	
		rec = new Record(KSQL.REC_TABNAMEREF);
		GC_SYSCOLS.addInfo(rec);
		rec = new Record(KSQL.REC_KEYNAME);
		GC_SYSCOLS.addInfo(rec);
		rec = new Record(KSQL.REC_REFTABNAME);
		GC_SYSCOLS.addInfo(rec);
		rec = new Record(KSQL.REC_REFKEYNAME);
		GC_SYSCOLS.addInfo(rec);
		rec = new Record(KSQL.REC_ONDELETE);
		GC_SYSCOLS.addInfo(rec);
		rec = new Record(KSQL.REC_ONUPDATE);
		GC_SYSCOLS.addInfo(rec);
	
		
	}//InsertCatalogueInfo

	/**
	 * funzione che ritorna il Record della foreign key keyName
	 * @param keyName nome della foreign key cercata
	 * @return record di SYSREFERENCES relativo alla foreign key
	 * @throws DeadlockException
	 */

	public static Record getInfo(String keyName) throws DeadlockException{			

		// getField is 1-based here. The fields are 1 tabName, 2 keyName, 3 refTabName, 4
		// refKeyName, 5 onDelete, 6 onUpdate.
		ScanHeapFile scan;
		GenericHeapFile rel;
		boolean	trovato = false;
	   Record rec=new Record("");
	   Rid rid;								  
		
		rel = GenericHeapFile.newHeapFile(BDConnect.dbPath(), BDConnect.dbName(), "SYSREFERENCES", KSQL.transId);

		scan = new ScanHeapFile(rel);
		
		// On a match the loop stops without advancing, so rec holds the matching record. With no
		// match, rec is the last record read, or the empty Record if SYSREFERENCES has no rows.
		while(!trovato && !scan.HFS_isDone()){
			rid = scan.HFS_getCurrent();
			rec = rel.HF_getRecord(rid);
			if (rec.getField(2).equals(keyName)){
				trovato = true;
			} else		
				scan.HFS_next();
		}//while
	
		// The scan is closed before the heap file it iterates over.
		scan.HFS_close();
		rel.HF_close();

		return rec;
		
   }//getInfo


	/**
 	 * Ritorna il nome delle foreign key di tabname
 	 * @param tabName 	 
	 */
	
	public static Vector getNameFKeys(String tabName) throws DeadlockException{			

		// Full scan that collects the keyName of every row owned by tabName, in scan order. The
		// Vector is empty when the table has no foreign keys.
		ScanHeapFile scan;
		GenericHeapFile rel;
   		Record rec=new Record("");
   		Rid rid;								  
   		Vector v = new Vector();
 		
		rel = GenericHeapFile.newHeapFile(BDConnect.dbPath(), BDConnect.dbName(), "SYSREFERENCES", KSQL.transId);

		scan = new ScanHeapFile(rel);
		
		while(!scan.HFS_isDone()){
			rid = scan.HFS_getCurrent();
			rec = rel.HF_getRecord(rid);
			if (rec.getField(1).equals(tabName)){
				v.addElement(rec.getField(2));
			}
			scan.HFS_next();
		}//while
	
		scan.HFS_close();
		rel.HF_close();

		return v;
		
   }//getNameFKeys


	/**
	 * Ritorna il nome delle foreign key che referenziano la tabella tabName
	 * @param tabName 	 
	 */
	
	public static Vector getReferencingFKey(String tabName) throws DeadlockException{			

		// This matches on refTabName (field 3), so it lists the keys of other tables that point at
		// tabName, not the keys owned by it.
		ScanHeapFile scan;
		GenericHeapFile rel;
   		Record rec=new Record("");
   		Rid rid;								  
   		Vector refKeysName = new Vector();
   		
 		
		rel = GenericHeapFile.newHeapFile(BDConnect.dbPath(), BDConnect.dbName(), "SYSREFERENCES", KSQL.transId);

		scan = new ScanHeapFile(rel);
		
		while(!scan.HFS_isDone()){
			rid = scan.HFS_getCurrent();
			rec = rel.HF_getRecord(rid);
			if (rec.getField(3).equals(tabName)){
				refKeysName.addElement(rec.getField(2));
			}
			scan.HFS_next();
		}//while
	
		scan.HFS_close();
		rel.HF_close();

		return refKeysName;
		
   }//getReferencingFKey



	/**
	 * Inserisce in SYSREF un record contenente informazioni di catalogo relative
	 * a una foreign key.
	 * @param rec record da inserire.
	 * 
	 */
	
	public static void addInfo(Record rec) throws DeadlockException{
		
		// rec is written as given, with no check for an existing row with the same keyName.
		if (Debug.level>4)
			Debug.stampa("Inizio addInfo() di SYSREF ");
		GenericHeapFile rel = GenericHeapFile.newHeapFile(BDConnect.dbPath(), BDConnect.dbName(), "SYSREFERENCES", KSQL.transId);

		if (Debug.level>4)
			Debug.stampa("addInfo() di SYSREF");
		rel.HF_insertRecord(rec);
		
		if (Debug.level>4)
			Debug.stampa("addInfo() di SYSREF : ha inserito il record");
		rel.HF_close();
		
	}


	/**
 	 * Ritorna true se keyName è una foreign key
 	 * @param keyName 	 
	 */
	
	public static boolean isIn(String keyName) throws DeadlockException{			

		// The loop ends after the first record whose keyName matches.
		ScanHeapFile scan;
		GenericHeapFile rel;
		boolean	trovato = false;
	    Rid rid;								  
		
		rel = GenericHeapFile.newHeapFile(BDConnect.dbPath(), BDConnect.dbName(), "SYSREFERENCES", KSQL.transId);

		scan = new ScanHeapFile(rel);
		
		while (!scan.HFS_isDone() && !trovato){
			rid = scan.HFS_getCurrent();
			Record rec = rel.HF_getRecord(rid);
			if (rec.getField(2).equals(keyName))
				trovato = true;				
			scan.HFS_next();
		}//while
	
		scan.HFS_close();
		rel.HF_close();

		return trovato;		
		
   }//isIn
	
	/** 
	 * rimuove il record relativo alla foreign key keyName da SYSREFERENCES
	 * @param keyName nome della foreign key da rimuovere
	 */
	
	public static void removeInfo(String keyName) throws DeadlockException{
		ScanHeapFile scan;
		GenericHeapFile rel;
		boolean	trovato = false;
		Rid mrid=null;
		
		rel = GenericHeapFile.newHeapFile(BDConnect.dbPath(), BDConnect.dbName(), "SYSREFERENCES", KSQL.transId);

		scan = new ScanHeapFile(rel);
		
		// The scan stops on the first match, and only that one record is deleted; with no match
		// nothing is.
		while(!trovato && !scan.HFS_isDone()){
			mrid = scan.HFS_getCurrent();
			Record rec = rel.HF_getRecord(mrid);
			if (rec.getField(2).equals(keyName))
				trovato = true;
			else
				scan.HFS_next();
		}//while
		
		scan.HFS_close();		
		if (trovato)
			rel.HF_deleteRecord(mrid);		
		rel.HF_close();

   	}//removeInfo

	/**
	 * Rimuove tutte le foreign key di tabName
	 * @param tabName nome della tabella a cui appartengono le foreign key
	 */
	
	public static void removeForeignKeyOf(String tabName) throws DeadlockException{
				
		ScanHeapFile scan;
		GenericHeapFile rel;
		boolean	trovato = false;
		Rid rid=null;

		rel = GenericHeapFile.newHeapFile(BDConnect.dbPath(), BDConnect.dbName(), "SYSREFERENCES", KSQL.transId);

		scan = new ScanHeapFile(rel);
		
		// Every row owned by tabName is deleted, each while the scan is still open on it.
		// SYSFOREIGNKEYS rows for those keys are not touched here.
		while(!scan.HFS_isDone()){
			rid = scan.HFS_getCurrent();
			Record rec = rel.HF_getRecord(rid);
			if (rec.getField(1).equals(tabName))
				rel.HF_deleteRecord(rid);				
			
			scan.HFS_next();
		}//while
		
		scan.HFS_close();
		rel.HF_close();

   	}//removeForeignKeyOf


	/**
	* Per ogni foreign key di allForeignKey inserisce nella tabella SYSREFERENCES la tupla
	* relativa al vincolo e in SYSFOREIGNKEYS le tuple relative ai suoi attributi.<br>
	* Se la tabella referenziata non esiste o non ha una primary key viene ritornato true.
	* @param allForeignKey contiene tutti i vincoli "foreign key" su una o piu' colonne e su una o due tabelle.
	* @param tabName Tabella su cui è stato definito il vincolo di integrità "foreign key".
	* @return true in caso di errore, false altrimenti.
	*/
	
	public static boolean insertInSYSREF(Vector allForeignKey, String tabName,TyEnvVal venv,TyEnvType tenv, MyPrintWriter output) throws Exception
	{
		Vector actualFK = new Vector(); //Vettore che contiene le informazioni di una foreign key
		Vector attrFK = new Vector();	//Vettore che contiene gli attributi di una foreign key
		Record recRef = new Record("");
		int attrColCount = 0;
		int p=0;
		boolean trovato = false;
		String attributeName = "";

		// Each element is a Vector: 0 keyName, 1 Vector of column names, 2 refTabName, 3 "delete",
		// "update" or other, 4 the action code.
		if (allForeignKey.size() != 0){
			for (int i=0; i<allForeignKey.size(); i++)
			{
				actualFK = (Vector)allForeignKey.elementAt(i); // Prendo la i-esima foreignKey		

				String keyName = (String)actualFK.elementAt(0); //keyName del vincolo foreign key
				attrFK = (Vector)actualFK.elementAt(1);			//Attributi della foreign key
					
				String refTabName = (String)actualFK.elementAt(2);//Tabella referenziata
			
			
			//Controllo se la tabella referenziata esiste
				boolean exist = GC_SYSTABLE.isIn(refTabName);

				// Any exception raised while reporting ends the method with true before this key
				// is written. Keys earlier in allForeignKey have already been stored.
				if (!exist){
					try{
						Errors.execError("The table "+refTabName+" does not exist in the current DATABASE");
						
					}
					catch(Exception m){
						return true;
					}
				}
				
				//	Controllo se esiste la primary key della tabella referenziata

				String refKeyName = GC_SYSINDEXS.getPrimaryKey(refTabName);

				// An empty name from getPrimaryKey is taken to mean refTabName has no primary key.
				if (refKeyName.equals("")){
					try{
						Errors.execError("There is no primary key on "+refTabName+" table");
						
					}
					catch(Exception m){
						return true;
					}
				}
			
			/* Prendo le azioni on delete e on update specificato */
			
			String onDelete="", onUpdate="C";
			// Only one clause is kept per key, and the defaults are onDelete " " and onUpdate "C".
			// Example: element 3 "delete" with element 4 "S" stores onDelete "S", onUpdate "C".
			if(((String)actualFK.elementAt(3)).equals("delete")){ //caso on delete
				onDelete = (String)actualFK.elementAt(4);
				onUpdate = "C";
			}
			else if(((String)actualFK.elementAt(3)).equals("update")){//caso on update
				onDelete = " ";
				onUpdate = (String)actualFK.elementAt(4);
			}

			else{ //Caso in cui non e' presente l'on delete  e on update
				onDelete = " ";
				onUpdate = "C";
			}	
												
						// aggiungo il record del catalogo in cui relazionare la key della mia tabella
						// con a key della tabella referenziata.
						
							String[] campiRef = {tabName,
																keyName,
																refTabName,
																refKeyName,
																onDelete,
																onUpdate};

				// The order of campiRef fixes the positions read by every getter in this class,
				// from getField(1) tabName to getField(6) onUpdate.
				recRef = new Record(campiRef);
				GC_SYSREF.addInfo(recRef);

			//Inizio insert sul catalogo del record riferito alla foreign key
			
				attrColCount = attrFK.size();

				// One SYSFOREIGNKEYS row is written per column: table, key, column count, column
				// position in tabName, column name, 1-based sequence. A key on (a, b) gives two
				// rows with count 2 and sequence 1 and 2.
				for(int k = 0; k<attrFK.size(); k++){
					String attrColName = (String)attrFK.elementAt(k);
					int attrColNum = GC_SYSCOLS.getAttrPosition(tabName, attrColName);
					int attrColSeq = k + 1;
					
					String[] campiFK = {	tabName,
																keyName,
																new Integer(attrColCount).toString(),
																new Integer(attrColNum).toString(),
																attrColName,
																new Integer(attrColSeq).toString()};
					
				   Record recAttr = new Record(campiFK);
				   GC_SYSFOREIGNKEYS.addInfo(recAttr);
				}			
		}  //Parentesi del for globale

		}//Parentesi della prima if
		
		// False is also returned when allForeignKey is empty.
		return false;
		
    }//insertInSYSREF
    

	/**
	 * Ritorna le tabelle referenziate da tabName
	 * @param tabName nome della tabella i cui vincoli foreign key devono essere esaminati.
	*/
	
	public static Vector getReferencedTable(String tabName) throws DeadlockException{			

		ScanHeapFile scan;
		GenericHeapFile rel;
   		Record rec=new Record("");
   		Rid rid;								  
   		Vector referencedTable = new Vector();
 		
		rel = GenericHeapFile.newHeapFile(BDConnect.dbPath(), BDConnect.dbName(), "SYSREFERENCES", KSQL.transId);

		scan = new ScanHeapFile(rel);
		
		// There is one entry per foreign key, so a table referenced by two keys appears twice.
		while(!scan.HFS_isDone()){
			rid = scan.HFS_getCurrent();
			rec = rel.HF_getRecord(rid);
			if (rec.getField(1).equals(tabName))
				referencedTable.addElement(rec.getField(3));

			scan.HFS_next();
		}//while
	
		scan.HFS_close();
		rel.HF_close();

		return referencedTable;
		
   }//getReferencedTable
    
  	/**
	 * Data la chiave esterna, ricava l'azione on delete di questo vincolo.
	 * @param keyName chiave esterna di riferimento.
	 * @return azione on delete della foreign key, stringa vuota se non trovata.
	 */

	public static String getAction(String keyName) throws DeadlockException{			

		ScanHeapFile scan;
		GenericHeapFile rel;
   		Record rec=new Record("");
   		Rid rid;								  
   		Vector refKeysName = new Vector();
   		String action = "";
 		
		rel = GenericHeapFile.newHeapFile(BDConnect.dbPath(), BDConnect.dbName(), "SYSREFERENCES", KSQL.transId);

		scan = new ScanHeapFile(rel);
		
		// The whole table is scanned, so if several rows share keyName the last one wins. Field 5
		// is onDelete, so the update action is never returned here.
		while(!scan.HFS_isDone()){
			rid = scan.HFS_getCurrent();
			rec = rel.HF_getRecord(rid);
			if (rec.getField(2).equals(keyName)){
				action = rec.getField(5);			
			}
			scan.HFS_next();
		}//while
	
		scan.HFS_close();
		rel.HF_close();

		return action;
		
   }//getAction



	/**
	 * Ricava l'insieme delle tabelle che referenziano la table refTabName.
	 * @param refTabName tabella riferita cui bisogna trovare le tabelle referenzianti.
	 * @return nome delle tabelle  che possiedono chiavi esterne riferenti refTabName.
	 */

	public static  Vector getReferencingTable(String refTabName) throws DeadlockException{			

		ScanHeapFile scan;
		GenericHeapFile rel;
   		Record rec=new Record("");
   		Rid rid;								  
   		Vector v = new Vector();
 		
		rel = GenericHeapFile.newHeapFile(BDConnect.dbPath(), BDConnect.dbName(), "SYSREFERENCES", KSQL.transId);

		scan = new ScanHeapFile(rel);
		
		// Duplicates are kept: a table with two keys on refTabName is listed twice.
		while(!scan.HFS_isDone()){
			rid = scan.HFS_getCurrent();
			rec = rel.HF_getRecord(rid);
			if (rec.getField(3).equals(refTabName))
				v.addElement(rec.getField(1));

			scan.HFS_next();
		}//while
	
		scan.HFS_close();
		rel.HF_close();

		return v;
		
   }//getReferencingTable
   
   
  	/**
	 * Ricava le chiavi esterne relative alla coppia  (tabella referenziante, tabella riferita), se ne esistono.
	 * @param tabName tabella cui cerchiamo le chiavi riferite alla tabella riferita.
	 * @param refTabName tabella riferita.
	 * @return nomi delle chiavi esterne di tabName riferenti refTabName; vettore vuoto se non ce ne sono.
	 */

	public static Vector getNameFK(String tabName, String refTabName) throws DeadlockException{			

		ScanHeapFile scan;
		GenericHeapFile rel;
   		Record rec=new Record("");
   		Rid rid;								  
   		Vector v = new Vector();
		
		rel = GenericHeapFile.newHeapFile(BDConnect.dbPath(), BDConnect.dbName(), "SYSREFERENCES", KSQL.transId);

		scan = new ScanHeapFile(rel);
		
		while(!scan.HFS_isDone()){
			rid = scan.HFS_getCurrent();
			rec = rel.HF_getRecord(rid);
			if (rec.getField(1).equals(tabName) && rec.getField(3).equals(refTabName) ){
				v.addElement(rec.getField(2));
			}
			scan.HFS_next();
		}//while
	
		scan.HFS_close();
		rel.HF_close();

		return v;
		
   }//getNameFK
  
	
	/**
	 * Controlla che la foreign key non sia gia' definita.
	 * @param tabName tabella su cui si vuole definire un vincolo foreign key.
	 * @param attr attributi su cui si vuole definire un vincolo foreign key.
	 * @return true se attr appartengono gia' ad una foreign key sulla tabella tabName.
     */

	public static boolean isAlreadyDefForeignKey(String tabName, Vector attr) throws DeadlockException{

		Vector foreignKey = getNameFKeys(tabName);
		Vector attributi = new Vector();
		boolean esiste = false;

		// Column names for each key come from GC_SYSFOREIGNKEYS and are compared with attr by
		// VectorUtility.areEquals. The loop stops at the first equal set, and a table with no
		// foreign keys gives false.
		for (int i=0; !esiste && i<foreignKey.size(); i++){
			attributi = GC_SYSFOREIGNKEYS.getColName((String)(foreignKey.elementAt(i)));
			esiste = VectorUtility.areEquals(attributi, attr);
		}

		return esiste;
	}//isAlreadyDefForeignKey


  	/**
	 * Ricava le informazioni per la stampa di foreign key tramite DESCRIBE.
	 * @param tabName nome tabella cui sono legate le chiavi esterne.
	 * @return descrizioni testuali delle foreign key di tabName.
	 */

	public static Vector getFkDef(String tabName) throws DeadlockException{			

		ScanHeapFile scan;
		GenericHeapFile rel;
		Record rec=new Record("");
   		Rid rid;								  
   		Vector risultato = new Vector();

		rel = GenericHeapFile.newHeapFile(BDConnect.dbPath(), BDConnect.dbName(), "SYSREFERENCES", KSQL.transId);

		scan = new ScanHeapFile(rel);
		
		while(!scan.HFS_isDone()){
			rid = scan.HFS_getCurrent();
			rec = rel.HF_getRecord(rid);
			if (rec.getField(1).equals(tabName)){
				String fkName = rec.getField(2);
				String azione = rec.getField(5);
				
				// onDelete is decoded as "S" set null, "N" no action, and anything else, including
				// the blank default, prints cascade. The update line is fixed text; field 6 is not
				// read.
				String stampa =
					"   foreign key "+fkName+
					VectorUtility.attrsList(GC_SYSFOREIGNKEYS.getColName(fkName))+"\n"+
					"      references "+rec.getField(3)+"\n"+
					"      on delete    "+((azione.equals("S")) ? "set null" : ((azione.equals("N")) ? "no action" : "cascade"))+"\n"+
					"      on update   no action ";
				risultato.addElement(stampa);
			}
		scan.HFS_next();								  	
		}//while
		
		scan.HFS_close();
		rel.HF_close();
	
		return risultato;
				
	}//getFkDef

	
}//classe GC_SYSREF
