/*
 * Static helpers keep the B-tree indexes of the catalogued tables in step with row changes, and
 * enforce foreign-key rules. Each index primitive (tryInsert, tryDelete, tryUpdate, search,
 * searchRid) opens an Index on BDConnect's database under KSQL.transId, does one operation and
 * closes it. checkForeignKey runs a chain of checks over foreign-key descriptors, and
 * createIndexFKey builds an index for each descriptor. cascadeAndSetNull, cascade and setNull call
 * one another recursively to carry a deleted row's effects down the tables that reference it. A
 * descriptor is a Vector holding the key name at 0, the attribute list at 1, the referenced table
 * at 2 and the action at 4.
 */
package meldaLio;

import NorvaLix.DeadlockException;

import TorvoLor.GenericHeapFile;
import TorvoLor.GestoreRecord.Record;
import TorvoLor.Rid;

import DrateRel.BTalberoPersistente.Index;
import DrateRel.GSalbero.GSexception;
import DrateRel.GSalbero.IteratoreIndex;

import RenvaRia.IteratoriIndiciB.ScanIndex;

import Utility.K;

import catalog.BDConnect;
import catalog.GC_SYSCOLS;
import catalog.GC_SYSFOREIGNKEYS;
import catalog.GC_SYSINDEXS;
import catalog.GC_SYSKEYS;
import catalog.GC_SYSREF;
import catalog.GC_SYSTABLE;

import environment.TyEnvType;
import environment.TyEnvVal;

import java.util.Vector;

import phrase.sqlCommand.CreateIndex;
import phrase.sqlCommand.SQLCommand;

import type.Type;

import windows.MyPrintWriter;

/**
* classe che fornisce i metodi
* di utilita' per gli indici
*/

public class IndexUtility{

    /**
     * Replaces the entry of rid in index indName by deleting the old key and then inserting the
     * new one. If the new key is too long or duplicated, the old key is inserted again, so the
     * index keeps its previous entry for the row.
     */
    public static boolean tryUpdate(String indName, Vector struttChiave,
				 Vector newStruttChiave, Rid rid) throws Exception {
	// Set when an error path was taken, so the method returns true when the new key could not
	// replace the old one. The reports below throw and are caught here, so the index stays open
	// until the final close.
	boolean exception = false;
	Index indice = new Index(BDConnect.dbPath(),BDConnect.dbName(),
					 indName,KSQL.transId);
	try{
	    indice.I_deleteEntry(struttChiave,rid);
	}catch(GSexception.NotFoundKeyException e){
	    try{
		Errors.execError("Key not found");
	    }catch(Exception m){ exception = true;	}
	}
	// If the old key was not found, the new one is not inserted either, so no second entry is made
	// for a row whose old entry is missing.
	if(!exception){
	    try{
		indice.I_insertEntry(newStruttChiave,rid);
	    }catch(GSexception.LongKeyException e){
		try{
		    Errors.execError("Key too long");
		}catch(Exception m){
		    exception = true;
		    // Restores the deleted old key so the index still matches the unchanged row; a failure
		    // on this re-insertion is ignored.
		    try{
			indice.I_insertEntry(struttChiave,rid);
		    }catch(GSexception.DuplicateKeysException r){ }
		    catch(GSexception.LongKeyException r){ }
		}
	    }catch(GSexception.DuplicateKeysException e){
		try{
		    // The message shows the key with Vector.toString, for example "[10, abc]".
		    String attrKey = newStruttChiave.toString();
		    Errors.execError("Duplicate Key: "+attrKey);
		}catch(Exception m){
		    exception = true;
		    // Same restore of the old key as in the too-long case.
		    try{
			indice.I_insertEntry(struttChiave,rid);
		    }catch(GSexception.DuplicateKeysException r){ }
		    catch(GSexception.LongKeyException r){ }
		}
	    }
	}
	indice.I_close();
	return exception;
    }


    /**
     * Builds a key in the column order given by GC_SYSKEYS for indName. Each column is found by
     * name in seqAttrRel, and column j of seqAttrRel is field j+1 of rec. Example: index columns
     * [b,a] and seqAttrRel [a,b,c] give [field 2, field 1]. A column missing from seqAttrRel adds
     * nothing, so the key comes out shorter.
     */
    public static Vector buildKeyIndex(Record rec,  Vector seqAttrRel,
					String indName) throws DeadlockException{
	//costruisco il vettore del record che deve essere usato per l' eliminazione
	Vector struttChiave = new Vector();
	Vector attriIndice = new Vector();
	String nomeA,val;
	attriIndice = GC_SYSKEYS.getColName(indName);
	for (int z=0;z<attriIndice.size();z++){
	    nomeA = (String) attriIndice.elementAt(z);
	    for(int j=0;j< seqAttrRel.size();j++){
		if(String.valueOf(seqAttrRel.elementAt(j)).equals(nomeA)){
		    val = rec.getField(j+1);
		    struttChiave.addElement(val);
		}
	    }
	}
	return struttChiave;
    }


     /**
      * Returns true when keyInd is present as a key of index refKeyName.
      */
     public static boolean search(String refKeyName,
				 Vector keyInd) throws Exception {

	boolean trovato = false;
	Index idx = new Index(BDConnect.dbPath(),BDConnect.dbName(),
			      refKeyName,KSQL.transId);
	trovato = idx.I_isKey(keyInd);
	idx.I_close();
	return trovato;
    }


    /**
     * Collects the rid of every entry whose key equals keyInd, using a range scan with keyInd as
     * both lower and upper bound. Several rids come back when many rows share the key, and none
     * when it is absent.
     */
    public static Vector searchRid(String refKeyName,
				 Vector keyInd) throws Exception {

	IteratoreIndex scanIdx = null;
	Rid rid = null;
	Vector vectRid = new Vector();
	Index idx = new Index(BDConnect.dbPath(),BDConnect.dbName(),
			      refKeyName,KSQL.transId);
	try{
	    scanIdx = new ScanIndex(idx,keyInd,keyInd);
	}catch(GSexception.InvalidKeyException e){
	    // The index is closed before the invalid key is reported.
	    idx.I_close();
	    Errors.execError("Invalid Key");
	}
	while(!scanIdx.IS_isDone()){
	    rid = scanIdx.IS_getCurrent().getRid();
            vectRid.addElement(rid);
            scanIdx.IS_next();
        }
        // The scan is closed before its index.
        scanIdx.IS_close();
        idx.I_close();
        return vectRid;
    }



    /**
     * For each foreign-key name it reads the key's columns, the name of the referenced index
     * (field 4 of the GC_SYSREF row) and the matching values of rec, then looks the values up in
     * that index. A key with K.NULL_FLD in any column is not looked up and counts as satisfied.
     * The loop stops at the first value not found. An empty list returns true.
     */
    public static boolean checkForeignVincolo(Vector keyForeign,
	    String tabName,Record rec) throws Exception{
	//quando faccio update controllo l' integrita' su una
	//nuova tupla ben strutturata
	Vector valPK;
	Vector nameKeyAttr = new Vector();
	boolean trovato = true;
	String nameKey;
	String nameIdxPK;
	for(int m=0;trovato && m<keyForeign.size();m++){
	    nameKey = (String) keyForeign.elementAt(m);
	    nameKeyAttr = GC_SYSFOREIGNKEYS.getColName(nameKey);
	    nameIdxPK = GC_SYSREF.getInfo(nameKey).getField(4);
	    valPK = UpdateUtility.getValAttr(nameKeyAttr, tabName, rec);
	    if(!valPK.contains(K.NULL_FLD))
		trovato = search(nameIdxPK,valPK);
	}
	return trovato;
    }


    /**
     * Returns true when some row referencing rec is under action "N". For action "C" each
     * referencing row is checked in turn against its own referencing tables, recursively; the
     * loops stop as soon as a blocking reference is found, so a later key of the same table
     * under another action does not clear it.
     */
    public static boolean checkReferIntegrityConstr(Vector nameRefTab,
	    String tabName, Record rec) throws Exception{
	boolean esisteRecord = false;
	String action = "";
	String refTabName = "";
	Vector nameFK = new Vector();
	Vector nameRef = new Vector();
	boolean vincolo = false;
	boolean noAction = false;
	for(int n=0;n<nameRefTab.size() && !noAction;n++){
	    refTabName = (String) nameRefTab.elementAt(n);
	    // Gets the foreign keys that refTabName defines towards tabName.
	    nameFK = GC_SYSREF.getNameFK(refTabName,tabName);
	    for(int m=0;m<nameFK.size() && !noAction;m++){
		GC_SYSFOREIGNKEYS.getColName((String)nameFK.elementAt(m));
		String nameKey = GC_SYSINDEXS.getPrimaryKey(tabName);
		Vector nameKeyAttr = GC_SYSKEYS.getColName(nameKey);
		// Reads the values of tabName's primary key from rec. The foreign-key index is then
		// searched with those same values to find the referencing rows.
		Vector valori = UpdateUtility.getValAttr(nameKeyAttr,tabName,rec);
		Vector vectRid= searchRid((String)nameFK.elementAt(m),valori);
		if(!vectRid.isEmpty()){
		    action = GC_SYSREF.getAction((String)nameFK.elementAt(m));
		    if(action.equals("N")) noAction = true;
		    else if(action.equals("C")){
			// Each referencing row is read from refTabName's heap file and checked in turn against
			// the tables that reference it.
			GenericHeapFile hf = GenericHeapFile.newHeapFile(
			BDConnect.dbPath(), BDConnect.dbName(),refTabName, KSQL.transId);
			Record referenceRec;
			for(int k=0; k<vectRid.size() && !noAction; k++){
			    referenceRec = hf.HF_getRecord((Rid)vectRid.elementAt(k));
			    nameRef = GC_SYSREF.getReferencingTable(refTabName);
			    vincolo = checkReferIntegrityConstr(nameRef,refTabName,referenceRec);
			    noAction = vincolo;
			}
			hf.HF_close();
		    }
		    else noAction = false;
		}
	    }//fine for m
	}//fine for n
	return noAction;
    }


    /**
     * Returns the type of each foreign-key attribute, in the attribute order of attrFK, found
     * through Misc.findTypeAttr over the parallel vectors seqType and seqAttributes.
     */
    public static Vector createVectType(Vector attrFK, String tabName,
				  Vector seqType,Vector seqAttributes){

	//creo un vettore dei tipi dei foreign keys
	Vector typeForeign = new Vector();
	String name = "";
	String tipo = "";
	for(int g=0;g<attrFK.size();g++){
	    name = (String)attrFK.elementAt(g);
	    tipo = Misc.findTypeAttr(seqType,seqAttributes,name);
	    typeForeign.addElement(tipo);
	}
	return typeForeign;
    }


    /**
     * Scans the whole of index nameIdx from I_getMin to I_getMax. For each entry whose rid is in
     * vectRid it builds a new key: a column named in nameToUpd takes the value at the same
     * position in valToUpd, or K.NULL_FLD when valToUpd is empty. Example: columns [x,y],
     * nameToUpd [y], empty valToUpd and key [5,7] give [5, K.NULL_FLD]. The changes are applied
     * only after the scan is closed, so the index is not modified while the scan over it is open.
     */
    public static void updateIndex(String nameIdx, Vector vectRid,
	    Vector nameToUpd,Vector valToUpd) throws Exception{
	//nameIdx--> indice da fare update
	//vectRid --> vettore delle rid da fare update
	//nameToUpd--> vettore degli atributi da fare update
	Vector valKey = new Vector();
	Vector attrName = GC_SYSKEYS.getColName( nameIdx);
	//apro l' indice
	Index idx = new Index(BDConnect.dbPath(),BDConnect.dbName(),
		nameIdx, KSQL.transId);
	//creo lo scanning
	Vector min = idx.I_getMin();
	Vector max = idx.I_getMax();
	ScanIndex scan = new ScanIndex(idx,min,max);
	Rid rid;
	Vector newKey = new Vector();
	boolean trovato;
	Vector oldValKey = new Vector();
	Vector newValKey = new Vector();
	Vector ridToUpd = new Vector();
	int j=0;
	trovato = false;
	while(!scan.IS_isDone()){
	    rid = scan.IS_getCurrent().getRid();
	    if (Misc.ridIsInVect(rid, vectRid)){
		valKey = scan.IS_getCurrent().getChiave();
		newValKey = new Vector();
		for(int i=0; i<attrName.size(); i++){
		    j=0;
		    trovato = false;
		    while (!trovato && j<nameToUpd.size()){
			    if ( ((String) attrName.elementAt(i)).equals(
			    ( (String) nameToUpd.elementAt(j)) ) ){
				if ( valToUpd.isEmpty() )
				    newValKey.addElement(K.NULL_FLD);
				else
				    newValKey.addElement(
					(String) valToUpd.elementAt(j));
				trovato = true;
			    }
			j++;
		    }
		    // A column not being updated keeps its old value at the same position i. This relies
		    // on entry keys following GC_SYSKEYS column order.
		    if(!trovato) newValKey.addElement(valKey.elementAt(i));
		}

	     // Keys that come out unchanged are skipped, so tryUpdate is not asked to delete and
	     // re-insert the same key.
	     if( !VectorUtility.areEquals(valKey,newValKey) ){
		 oldValKey.addElement(valKey);
		 newKey.addElement(newValKey);
		 ridToUpd.addElement(rid);
	     }
	    }
	 scan.IS_next();
	}
	scan.IS_close();
	idx.I_close();
	//sostituisce nell' indice ogni vecchia chiave con la nuova
	for (int i=0; i< oldValKey.size(); i++ )
	    tryUpdate(nameIdx, (Vector) oldValKey.elementAt(i),
		(Vector) newKey.elementAt(i), (Rid) ridToUpd.elementAt(i) );
    }



    public static void checkForeignKey(Vector allForeignKey, Vector seqAttributes,
				    Vector seqType, String tabName,
				    String nameInd,Vector type) throws Exception{

	// A referenced table must be found by GC_SYSTABLE.isIn, or else be tabName itself, which is
	// how a table references itself.
	isInDBRefTab(allForeignKey, tabName);
	//controllare che esistono gli attributi della foreign key all' interno
	//della tabella
	attrFKIsInTabCheck(allForeignKey,seqAttributes, tabName ) ;
	//controllare che per una certa chiave non ci siano vincoli di integrita
	//riferenziali diversi.
	uniqueFKeyCheck(allForeignKey, tabName);
	//dove nel vettore di foreign key non ci sono attributi uguali
	attrDistinctFKeyCheck(allForeignKey);
	//controllare che gli attributi della foreign key siano compatibili
	//con quelli della primary key della tabella cui fanno riferimento
	// tra le due deve essere massima la correlazione
	checkTypeFKandPk(allForeignKey, tabName,seqType,seqAttributes,nameInd,type);
	//controllo che se di un vincolo l' azione è S allora gli attributi non
	// devono essere nulli
	notNullFKeyCheck(allForeignKey, seqAttributes, seqType, tabName);
    }



    public static void isInDBRefTab(Vector allForeignKey,
				    String tabName) throws Exception{

	String name;
	Vector nameRefTab = getNameRefTab(allForeignKey);
    	for(int i=0; i<nameRefTab.size();i++){
    	    name = (String)nameRefTab.elementAt(i);
	    if ( !GC_SYSTABLE.isIn(name) && !tabName.equals(name)){
		Errors.semanticError("The table  " + name + " does not defined"," in the current database ");
	    }
	}
    }


    /**
     * Each descriptor's attribute list (element 1) must lie within the table's attributes, as
     * tested by Misc.isIn.
     */
    public static void attrFKIsInTabCheck(Vector allForeignKey,
                                      Vector seqAttributes, String tabName )
                                      throws Exception{

        for (int i=0; i<allForeignKey.size(); i++ )
            if ( !Misc.isIn( (Vector) ((Vector)allForeignKey.elementAt(i)).elementAt(1) , seqAttributes) ){
                Errors.semanticError("Some attributes of ",
				     ((Vector)allForeignKey.elementAt(i)).elementAt(1).toString(),
                                     " hasn't attributes on table " + tabName);
            }

    }



    /**
     * Compares each descriptor with every other one, in both orders. Two with equal attribute
     * lists and the same referenced table are rejected. Equal attribute lists with different
     * actions are rejected too. Example: (a,b) referencing T with action C and (a,b) referencing U
     * with action S fail with the second message.
     */
    public static void uniqueFKeyCheck(Vector allForeignKey,String tabName)
                                                        throws Exception{

        Vector fk1 = new Vector();
        Vector fk2 = new Vector();
        boolean already = false;
        String action1 = "";
        String action2 = "";
        String tabRefName1 = "";
        String tabRefName2 = "";

        for(int i = 0; i<allForeignKey.size(); i++){
            fk1 = (Vector) allForeignKey.elementAt(i);
            action1 = (String) fk1.elementAt(4);
            tabRefName1 = (String) fk1.elementAt(2);
            for(int j = 0; j<allForeignKey.size(); j++){
                if(i != j) {
                    fk2 = (Vector) allForeignKey.elementAt(j);
                    action2 = (String) fk2.elementAt(4);
                    tabRefName2 = (String) fk2.elementAt(2);
                    already = VectorUtility.areEquals( (Vector) fk2.elementAt(1),
                                             (Vector) fk1.elementAt(1));
               }

                if(already && tabRefName1.equals(tabRefName2)){
                      Errors.semanticError("Already definined a "
                                           + " foreign key with attributes",
                                           (Vector) fk2.elementAt(1) + " on table " + tabName,
                                           "referencing " + tabRefName2) ;
                }
                if(already && !action1.equals(action2))
                      Errors.semanticError(
                      "The actions for deleting are not tehe same");
            }
        }
    }



    /**
     * Rejects any descriptor whose own attribute list has a repeated name, as reported by
     * Misc.doppi.
     */
    public static void attrDistinctFKeyCheck(Vector allForeignKey)
                                                throws Exception{
        Vector attrFK = new Vector();

        for(int i = 0; i<allForeignKey.size(); i++){
            attrFK = (Vector)((Vector)allForeignKey.elementAt(i)).elementAt(1);
            if(Misc.doppi(attrFK)){
                Errors.semanticError( "The attributes name is repeted"," in Foreign Key clause "
                + ((Vector)((Vector)allForeignKey.elementAt(i)).elementAt(1)).toString() );
            }
	}
    }



    /**
     * For each descriptor it finds the referenced key and its column types, then compares them
     * with the types of the foreign-key columns. VectorUtility.areEquals fails on a different
     * count as well as on a different type, so three foreign-key columns against a two-column
     * primary key are rejected.
     */
    public static void checkTypeFKandPk(Vector allForeignKey, String tabName, Vector seqType,
                               Vector seqAttributes,String nameInd,Vector type)
						throws Exception{

        Vector actualFK = new Vector();
        Vector attrFK = new Vector();
        String refTabName = "";
        String refKeyName;
        Vector typePrimary = new Vector();
        Vector typeForeign = new Vector();

        for(int i = 0; i<allForeignKey.size(); i++){
	    actualFK = (Vector)allForeignKey.elementAt(i);
            String keyName = (String)actualFK.elementAt(0);
            attrFK = (Vector)actualFK.elementAt(1);
            refTabName = (String)actualFK.elementAt(2);

	    if(!GC_SYSTABLE.isIn(refTabName) && !tabName.equals(refTabName)){
		Errors.semanticError( "The table " + refTabName + " does not exist in the current DATABASE" );
	    }

	    // When the table references itself, the key name and its types come from the arguments
	    // nameInd and type rather than from the catalog.
	    if(tabName.equals(refTabName))
		refKeyName = nameInd;
	    else
		refKeyName = GC_SYSINDEXS.getPrimaryKey(refTabName);

            // An empty key name from GC_SYSINDEXS means the referenced table has no primary key.
            if(refKeyName.equals("")){
                Errors.semanticError( "There is no primary key on " + refTabName + " table" );
	    }

	    if(!tabName.equals(refTabName))
		typePrimary = GC_SYSINDEXS.getTypeAttr(refKeyName,refTabName);
	    else
		typePrimary = type;

            typeForeign = createVectType(attrFK,tabName,seqType,seqAttributes);

            boolean resultEqualType;

            resultEqualType = VectorUtility.areEquals(typePrimary,typeForeign);

            if(!resultEqualType){
                Errors.semanticError( "The type or the number of attributes",
				      "of Foreign Key are not the same"
				      ," as in the Primary Key of "
				      + refTabName );
            }

        }

    }


    /**
     * Returns the attribute list of each descriptor, in descriptor order.
     */
    public static Vector getSeqAttrFK(Vector allForeignKey)  throws Exception{

         Vector vect =  new Vector();
         Vector attr = new Vector();

         for(int i = 0; i < allForeignKey.size(); i++){
             attr = (Vector)((Vector)allForeignKey.elementAt(i)).elementAt(1);
             vect.addElement(attr);
         }

         return vect;
     }



     /**
      * Returns the referenced table of each descriptor in descriptor order; duplicates are kept.
      */
     public static Vector getNameRefTab(Vector allForeignKey) throws Exception{
         Vector vect =  new Vector();
         for(int i = 0; i < allForeignKey.size(); i++){
             String name = (String)((Vector)allForeignKey.elementAt(i)).elementAt(2);
             vect.addElement(name);
         }
         return vect;
     }



     /**
      * For descriptors with action "S", each foreign-key column found in seqAttributes must have a
      * type whose isNull() is true. Columns not found are skipped. The search stops at the match,
      * so k indexes that column's type in seqType.
      */
     public static void notNullFKeyCheck(Vector allForeignKey, Vector seqAttributes,
                                     Vector seqType, String tabName) throws Exception{
         boolean trovato = false;
         Vector attrFK = new Vector();
         int k = 0;

         for(int i = 0; i<allForeignKey.size(); i++){
             String action = (String)((Vector)allForeignKey.elementAt(i)).elementAt(4);
             if(action.equals("S")) {
                 attrFK = (Vector)((Vector)allForeignKey.elementAt(i)).elementAt(1);
                 for(int j = 0; j<attrFK.size(); j++){
                     k=0;
                     trovato = false;
                     while((k < seqAttributes.size()) && !trovato){
                         if( ((String)attrFK.elementAt(j)).equals((String)seqAttributes.elementAt(k))){
                             trovato = true;
                         }
                         else
                             k++;
                     }
                     if(trovato && !((Type)seqType.elementAt(k)).isNull()){
                         Errors.semanticError(
                         "The attribute " + (String)seqAttributes.elementAt(k) + " is declared NOT NULL");
                     }
                 }
            }
         }
     }



    /**
     * Creates one index per descriptor, named after the descriptor and ascending on each
     * foreign-key column, through a CreateIndex command that is checked and then evaluated. It
     * returns true as soon as one creation throws, and the descriptors after it are not processed.
     * Otherwise it returns the result of GC_SYSREF.insertInSYSREF. With no descriptors it returns
     * false.
     */
    public static boolean createIndexFKey(Vector allForeignKey, TyEnvVal venv,
                                          TyEnvType tenv, String tabName,
	                                  MyPrintWriter output)  throws Exception{
	Vector vect =  new Vector();
	Vector attributes = new Vector();
	Vector attrIdxFKey = new Vector();
	String nameIdxFKey;
	StringPair pairFKey;

	if(allForeignKey.size() != 0){
	    for(int r=0; r<allForeignKey.size(); r++){
		vect = (Vector)allForeignKey.elementAt(r);
		attributes = (Vector)vect.elementAt(1);
		attrIdxFKey = new Vector();
		for(int k=0; k<attributes.size(); k++){
		    pairFKey = new StringPair((String)attributes.elementAt(k),"asc");
		    attrIdxFKey.addElement(pairFKey);
		}
		nameIdxFKey = (String)vect.elementAt(0);
		SQLCommand sqlIdxFKey = new CreateIndex(
			    nameIdxFKey,tabName,attrIdxFKey,false,"F",output);
		try{
		    sqlIdxFKey.check(tenv);
		    sqlIdxFKey.eval(venv);
		}catch(Exception e){
		    return true;
		}
	    }//fine for r
	    return GC_SYSREF.insertInSYSREF(allForeignKey,tabName,venv,tenv,output);
	}
	return false;
    }


    public static void tryInsert(String indName, Vector struttChiave,
						 Rid rid)   throws Exception {

	Index indice = new Index(BDConnect.dbPath(),BDConnect.dbName(),
					 indName,KSQL.transId);
	try{indice.I_insertEntry(struttChiave,rid);
	}catch(GSexception.LongKeyException e){
	    // The index is closed before the error is reported.
	    indice.I_close();
	    Errors.execError("The key is too long");
	}
	catch(GSexception.DuplicateKeysException e){
	    indice.I_close();
	    String attrKey = struttChiave.toString();
	    Errors.execError("Duplicate Key: "+attrKey);
	}
	indice.I_close();
    }



    /**
     * For each foreign-key column it parses field 4 of its GC_SYSFOREIGNKEYS row as an integer, so
     * a non-numeric field throws NumberFormatException. The positions come back in column order
     * and are used by setNull as field numbers for HF_updateRecord.
     */
    public static Vector getPosFK(String idxName) throws Exception {
        //leggo dal catalogo delle foreign key la posizione
        //di ogni attributo della chiave
        Vector tabNamePKattr = GC_SYSFOREIGNKEYS.getColName(idxName);
        Vector position = new Vector();
        for(int i=0;i<tabNamePKattr.size();i++){
            String info = GC_SYSFOREIGNKEYS.getInfo( (String)tabNamePKattr.elementAt(i),idxName).getField(4);
            Integer pos = new Integer(Integer.parseInt(info));
            position.addElement(pos);
        }
        //ritorna degli interi che mi posso utilizzare direttamente per la update
        return position;
    }



    /**
     * Removes rec's key from each listed index. A failure on one index is ignored, so the
     * remaining indexes are still processed.
     */
    public static void deleteElementFromIndex(Rid rid, Record rec,
	    Vector indiciSuTab, Vector seqAttrRel) throws  DeadlockException {
	//elimina da ogni indice di un record la relativa key
	Vector struttChiave = new Vector();
	String idxName ="";
	for(int p=0; p< indiciSuTab.size(); p++){
	    idxName = (String)indiciSuTab.elementAt(p);
	    struttChiave = buildKeyIndex(rec, seqAttrRel, idxName);
	    try{
		tryDelete(idxName,struttChiave,rid);
	    }catch(Exception e){ }
	}
    }


    /**
     * Deletes row rid of tabName together with its index entries. For the foreign-key index
     * nameIdx the caller's values are deleted directly, since the row was found by them. Every
     * other index gets a key rebuilt from rec using GC_SYSCOLS column order. The heap record is
     * removed after its index entries.
     */
    public static void cascade(String tabName,String nameIdx,
			Vector valori,Record rec, Rid rid)throws Exception{
	Vector supp = GC_SYSREF.getReferencingTable(tabName);
        GenericHeapFile rel  = GenericHeapFile.newHeapFile(BDConnect.dbPath(),
			    BDConnect.dbName(),tabName,KSQL.transId);
	Vector attributes = GC_SYSCOLS.getAttrRel(tabName);
	String indice;
	Vector val;
	rel.HF_getRecord(rid);
	//prendo tutti gli indici dela tabella
	Vector nameIdxOnTable = GC_SYSINDEXS.getAllIndexs(tabName);
	Vector nameKeyAttr = new Vector();

	for(int j=0;j<nameIdxOnTable.size();j++){
	    indice = (String) nameIdxOnTable.elementAt(j);
	    nameKeyAttr = GC_SYSKEYS.getColName(indice);
	    if(indice.equals(nameIdx))
		tryDelete(indice,valori,rid);
	    else{
		val = buildKeyIndex(rec,attributes,indice);
		tryDelete(indice,val,rid);
	    }
	}

	rel.HF_deleteRecord(rid);
	rel.HF_close();

	// Moves on to the tables that reference tabName. This recursion through cascadeAndSetNull
	// follows the chain of references.
	if(supp.size()!=0)
	    cascadeAndSetNull(supp,tabName,rec);
    }


     /**
      * For every foreign key that a table in nameRefTab defines towards tabName, it finds the
      * referencing rows by looking up rec's primary-key values in that foreign-key index. Action
      * "S" nulls the foreign-key columns of those rows, action "C" deletes each row through
      * cascade, and any other action does nothing here.
      */
     public static void cascadeAndSetNull(Vector nameRefTab, String tabName,
					  Record rec) throws Exception{
	//nameRefTab --> tutte le tabelle che hanno chiavi collegate a tabName
	//per ogni riferimento applico SET NULL o CASCADE
	String action = "";
	GenericHeapFile hf;
	Record referencingRec;
	Vector nameFK = new Vector();
	Vector position = new Vector();
	Vector vectRid= new Vector();
	String nameIdx;
	String nameKey ;
	Vector attributes;
	for(int i=0; i<nameRefTab.size(); i++){
	    nameFK = GC_SYSREF.getNameFK((String)nameRefTab.elementAt(i),tabName);
	    for(int j=0; j< nameFK.size(); j++){
		nameIdx = ((String)nameFK.elementAt(j));
		action = GC_SYSREF.getAction(nameIdx);
		attributes = GC_SYSFOREIGNKEYS.getColName(nameIdx);
		nameKey = GC_SYSINDEXS.getPrimaryKey(tabName);
		Vector nameKeyAttr = GC_SYSKEYS.getColName(nameKey);
		Vector valori = UpdateUtility.getValAttr(nameKeyAttr,tabName,rec);

		position = getPosFK(nameIdx);
		vectRid= searchRid((String)nameFK.elementAt(j),valori);
		// setNull is called even when vectRid is empty; then no heap row changes.
		if(action.equals("S")) {
		    setNull((String)nameRefTab.elementAt(i),nameIdx,valori,
			vectRid,attributes,position);
	   	}else if(!vectRid.isEmpty()){
		    if(action.equals("C")){
			hf = GenericHeapFile.newHeapFile(BDConnect.dbPath(),
			BDConnect.dbName(),(String)nameRefTab.elementAt(i), KSQL.transId);
			for(int k=0; k<vectRid.size(); k++){
			    referencingRec = hf.HF_getRecord((Rid)vectRid.elementAt(k));
			    cascade((String)nameRefTab.elementAt(i),nameIdx,
					     valori,referencingRec,
						     (Rid)vectRid.elementAt(k));
			}
			hf.HF_close();
		    }
		}
	    }
	}
     }



    /**
     * Deletes the entry (struttChiave, rid) from index indName, closing the index before a missing
     * key is reported.
     */
    public static void tryDelete(String indName, Vector struttChiave, Rid rid)
					throws Exception{
	 Index indice = new Index(BDConnect.dbPath(),BDConnect.dbName(),
				   indName,KSQL.transId);
	try{indice.I_deleteEntry(struttChiave,rid); }

	catch(GSexception.NotFoundKeyException e){
	    indice.I_close();
	    Errors.execError("Key not found");
	}
	indice.I_close();
    }


    /**
     * Nulls the foreign key of the rows in vectRid by first updating every index on tabName and
     * then the heap records. The foreign-key index itself gets all its columns set to K.NULL_FLD.
     * Any other index has only those of its columns that belong to the foreign key replaced.
     */
    public static void setNull(String tabName, String indice, Vector valKey, Vector vectRid,
	    Vector attributes, Vector posAttrRel) throws Exception {
	//set null on a foreign key
	IteratoreIndex scanIdx = null;
	Record rec = new Record("");
	GenericHeapFile rel = GenericHeapFile.newHeapFile(BDConnect.dbPath(),
			BDConnect.dbName(), tabName,KSQL.transId);
	Vector nameIdxOnTable = GC_SYSINDEXS.getAllIndexs(tabName);
	Vector nameKeyAttr = new Vector();
	Vector nameToUpd = new Vector();
	for(int j=0;j<nameIdxOnTable.size();j++){
	    String nameIdx = (String) nameIdxOnTable.elementAt(j);
	    nameKeyAttr = GC_SYSKEYS.getColName(nameIdx);
	    //processare l' indice
	    if (nameIdx.equals(indice) ){
		//se sull' indice devo fare un setnull
		updateIndex(indice, vectRid, nameKeyAttr, new Vector());
	    }else{
		for(int k=0;k< nameKeyAttr.size();k++){
		    for(int h=0;h<attributes.size();h++){
			if( ((String)nameKeyAttr.elementAt(k)).equals(
			((String)attributes.elementAt(h)))){
			    nameToUpd.addElement((String)nameKeyAttr.elementAt(k));
			}
		    }
		    if(!nameToUpd.isEmpty())
			updateIndex(nameIdx,vectRid,nameToUpd,new Vector());
		}
	    }
	}

	// Writes K.NULL_FLD into each foreign-key field of each row, at the positions given by
	// getPosFK.
	for(int i=0; i<vectRid.size(); i++){
	    Rid rid = (Rid)vectRid.elementAt(i);
	    rec = rel.HF_getRecord(rid);
	    for(int k=0; k<posAttrRel.size(); k++)
		rel.HF_updateRecord(rid,(Integer)posAttrRel.elementAt(k),K.NULL_FLD);

	}
	rel.HF_close();
    }



}//fine classe
