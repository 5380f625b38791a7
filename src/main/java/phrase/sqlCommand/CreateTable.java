package phrase.sqlCommand;

import TorvoLor.GenericHeapFile;
import TorvoLor.GestoreRecord.Record;

import catalog.BDConnect;
import catalog.GC_SYSCOLS;
import catalog.GC_SYSINDEXS;
import catalog.GC_SYSREF;
import catalog.GC_SYSTABLE;

import environment.TyEnvType;
import environment.TyEnvVal;

import java.util.Vector;

import meldaLio.Errors;
import meldaLio.IndexUtility;
import meldaLio.KSQL;
import meldaLio.Misc;
import meldaLio.StringPair;
import meldaLio.VectorUtility;

import type.RelType;
import type.Type;

import value.Value;
import value.physicalOperators.PhyOp_voidIterator;

import windows.MyPrintWriter;

/**
 * SQL CREATE TABLE command. It creates the heap file and catalog rows, then builds the indexes for
 * the primary, unique and foreign keys.
 */
public class CreateTable extends UtilityCommand
{

									/* COMPONENTI DATI */

	private String 	tabName; 		// table name
	private Vector	seqAttributes=new Vector();
	private Vector  seqType=new Vector();
	private RelType	typeRel;
	private Vector  tabKey = new Vector();
	private Vector allUniqueKey = new Vector();
	private Vector	allUniqueName = new Vector();
	private Vector allForeignKey = new Vector();
	private String nameInd;
	MyPrintWriter output;
	TyEnvType tenv;

									/* COSTRUTTORI */

	public CreateTable(String name, Type tipo, Vector key, String indName,Vector allUniqueKey,
					   Vector allUniqueName, Vector allForeignKey, MyPrintWriter output) throws Exception
	{
  		if (BDConnect.dbName()==null)
           Errors.execError();

		// This must come before the casts below, which assume a RelType.
		if (!(tipo instanceof RelType))
			Errors.semanticError("The type "+tipo+" is not a relation type");

		tabName = name;
		// Names and types are the RelType's own vectors, not copies.
		seqAttributes = ((RelType)tipo).attrRel;
		seqType = ((RelType)tipo).tipoattr;

		typeRel	= (RelType)tipo;
		tabKey  = key;
		nameInd = indName;
		this.allUniqueKey = allUniqueKey;
		this.allUniqueName = allUniqueName;
		this.allForeignKey = allForeignKey;
		this.output = output;

	}


								/* METODI */

	// Procedure che crea tutti gli indici per le UniqueKey
	public static void createIndexUniqueKey (Vector allUniqueKey, Vector allUniqueName, TyEnvVal venv, TyEnvType tenv,
											 String tabName, MyPrintWriter output) throws Exception
	{
		// Each unique key becomes a unique index with every column ascending and type "Q".
		// allUniqueName is matched by position, so it needs one name per key.
		Vector attrIdxUniqueKey = new Vector();	// uno alla volta è un vettore di stringpair
		Vector vect = new Vector();
	if (allUniqueKey.size() != 0)
		for (int r = 0; r < allUniqueKey.size(); r++)
		{
			vect = (Vector)allUniqueKey.elementAt(r);
			attrIdxUniqueKey = new Vector();
			for (int k = 0; k < vect.size(); k++)
			{
				StringPair pairUniqueKey = new StringPair((String)vect.elementAt(k), "asc");
				attrIdxUniqueKey.addElement(pairUniqueKey);
			}
			String nameIdxUniqueKey = (String)allUniqueName.elementAt(r);
			boolean isUnique = true;
			SQLCommand sqlIdxUniqueKey = new CreateIndex(nameIdxUniqueKey, tabName, attrIdxUniqueKey, isUnique, "Q", output);
			try
			{
				sqlIdxUniqueKey.check(tenv);
				sqlIdxUniqueKey.eval(venv);
			}
			catch (Exception e)
			{
				// Any failure in a key index drops the whole table before the error is raised.
				dropTable(tabName, venv, tenv, output);
				Errors.execError("The table "+tabName+" can not been created");


			}
		}
	}
		// Creazione dell'indice per la chiave primaria
	public static void createIndexPrimaryKey(Vector tabKey, String nameIdx, TyEnvVal venv, TyEnvType tenv, String tabName,
											 MyPrintWriter output) throws Exception
	{
		Vector attrIdxPrimary = new Vector();
		// With no primary key, no primary index is created.
		if (tabKey.size() != 0)
		{
			for (int i = 0; i < tabKey.size(); i++)
			{
				StringPair pairPrimary = new StringPair((String)tabKey.elementAt(i), "asc");
				attrIdxPrimary.addElement(pairPrimary);
			}
			// Only an empty name is replaced. For example, table EMP gives "pks_EMP".
			if ("".equals(nameIdx)) nameIdx = "pks_"+tabName;
			boolean unique = true;
			SQLCommand sqlIdxPrimary = new CreateIndex(nameIdx, tabName, attrIdxPrimary, unique, "P",output);
			try
			{
				sqlIdxPrimary.check(tenv);
				sqlIdxPrimary.eval(venv);
			}
			catch (Exception e){dropTable(tabName, venv, tenv, output); Errors.execError("The table "+ tabName +" can not  been created ");}
		}
	}

	// Check per le chiavi Uniche
	public static void  checkUnique(Vector allUniqueKey, Vector allUniqueName, Vector seqAttributes,
										String tabName, String nameInd, Vector tabKey, TyEnvType tenv) throws Exception
	{
		// Every attribute of every unique key must belong to the table.
		for (int i = 0; i < allUniqueKey.size(); i++)
			if (!Misc.isIn((Vector)allUniqueKey.elementAt(i), seqAttributes))
			Errors.semanticError("An attribute of ", ((Vector)allUniqueKey.elementAt(i)).toString(),
																	" dooes not belong to table "+ tabName);

		// Una chiave unica non può contenere attributi duplicati
		for (int i = 0; i < allUniqueKey.size(); i++)
			if (Misc.doppi((Vector)allUniqueKey.elementAt(i)))
				Errors.semanticError("Unique Key clause with ",  " duplicated attributes "+ ((Vector)allUniqueKey.elementAt(i)).toString());

		// Non si possono definire chiave primaria e chiavi unique aventi la stessa struttura
		Vector chiavi = new Vector();
		// The primary key is appended so each unique key is compared with it as well as with the
		// other unique keys. Every pair is visited in both orders.
		for (int i = 0; i < allUniqueKey.size(); i++) chiavi.addElement(allUniqueKey.elementAt(i));
		chiavi.addElement(tabKey);
		for (int i = 0; i < chiavi.size(); i++)
			for (int j = 0; j < chiavi.size(); j++)
				if (i != j)
					if (VectorUtility.areEquals((Vector)chiavi.elementAt(i), (Vector)chiavi.elementAt(j)))
					Errors.semanticError("An unique key with attributes",
						(Vector)chiavi.elementAt(i) +" already exists on table "+ tabName);

		// Ogni attributo che fa parte di una unique key deve essere dichiarato not null
		for (int i = 0; i < allUniqueKey.size(); i++)
		{
			Vector attr = (Vector)allUniqueKey.elementAt(i);
			for (int m = 0; m < attr.size(); m++)
			{
				String key = (String)attr.elementAt(m);
				Type tipo = tenv.fetchIde(key);
				if (tipo.isNull())
					Errors.semanticError("The attribute "+ key +" must be declared NOT NULL");
			}
		}
	}

	// Controlla che i nomi delle chiavi non esistano già e siano distinti
	public static void checkName(Vector allForeignKey, Vector allUniqueName, String nameInd, String tabName) throws Exception
	{
		// Names from the primary key, unique keys and foreign keys are pooled, so a name reused
		// across kinds is also rejected. Index names are checked against SYSINDEXS and foreign-key
		// names against SYSREF.
		Vector nomi = new Vector();
		String nome = "";
		if (GC_SYSINDEXS.isIn(nameInd)) Errors.semanticError("The primary key "+nameInd+" already exists");
		nomi.addElement(nameInd);
		for (int i = 0; i < allUniqueName.size(); i++)
		{
			nome =  (String)allUniqueName.elementAt(i);
			if (GC_SYSINDEXS.isIn(nome)) Errors.semanticError("The unique key "+nome+" already exists");
			nomi.addElement(nome);
		}
		for (int i = 0; i < allForeignKey.size(); i++)
		{
			// The foreign-key name is element 0 of each foreign-key vector.
			nome = (String)((Vector)allForeignKey.elementAt(i)).elementAt(0);
			if (GC_SYSREF.isIn(nome)) Errors.semanticError("The foreign key "+nome+" already exists");
			nomi.addElement(nome);
		}
		if (Misc.doppi(nomi))
			Errors.semanticError(" Duplicated attributes  " );

	}
	/**
	 * check must run before eval. tenv is stored here and stays null until then, and eval passes
	 * it to the index commands.
	 */
	public Type check(TyEnvType tenv) throws Exception
	{

		// tenv viene memorizzato per essere usato anche in eval
		this.tenv = tenv;
		// 1. Is it the case that tabName already belongs to the DBMS?-> error
		if (GC_SYSTABLE.isIn(tabName))
			Errors.semanticError("The table "+tabName+" already exists", " in the current database");

	//2. Is it the case typeRel does not correspond to a well-formed RelType? -> error
		typeRel.isWellFormed(tenv);
		//  3. Is it the case that in seqAttr it has been defined an attribute equal to the table
		//     name? -> error
		if (seqAttributes.contains(tabName))
			Errors.semanticError("The table name "+tabName+" must be different from its attribute names");

		// 4. is it the case that tabKey is-not empty and there is an attribute in it declared NULLABLE? -> error
		//	  se la chiave è vuota non capita mai....
		// Prendo i vari tipi della primary key
		Vector typePrimary = new Vector();
		// typePrimary holds the primary-key type strings in key order for the foreign-key check
		// below.
		if (tabKey.size() != 0)
			for (int i = 0; i < tabKey.size(); i++)
			{
				String key = (String)tabKey.elementAt(i);
				Type tipo = tenv.fetchIde(key);
				if (tipo.isNull())
				Errors.semanticError("The key "+ key +" must be declared NOT NULL");
				typePrimary.addElement(tipo.toString());
			}

		// 5. is it the case that nameInd, allUniqueName and the foreign key names
		//    contain duplicated or already existing names? -> error
		checkName(allForeignKey, allUniqueName, nameInd, tabName);
		IndexUtility.getSeqAttrFK(allForeignKey);

		// 6. Controllo delle chiavi uniche
		checkUnique(allUniqueKey, allUniqueName, seqAttributes, tabName, nameInd, tabKey, tenv);

		// 7. Is it the case that "type.refTabName"  is a table into the current database -> error
		//    and that refKey matches the primary key of that table -> error?
		//For each table referred by one or more FK definition, the foreign keys
		//must match one, not-more-than-one, of its own defined keys (primary or unique);
		IndexUtility.checkForeignKey(allForeignKey, seqAttributes, seqType, tabName, nameInd, typePrimary);


	return typeRel;
	}

	/**
	 * The order matters. The index commands look the table up in SYSTABLE and its columns in
	 * SYSCOLS, so both must be written first.
	 */
	public Value eval(TyEnvVal venv) throws Exception
	{

		int attrCount 	= 0;
		int lReg		= 0;

		//1. Create a file correspoding to tabName
		GenericHeapFile.HF_create(BDConnect.dbPath(), BDConnect.dbName(), tabName, KSQL.transId);

	//2. Update the system table SYSTABLE
		attrCount = seqAttributes.size();
		// calcolo lReg
		for (int i = 0; i < seqType.size(); i++)
		{
			Type tipo = (Type)seqType.elementAt(i);
			// The row length is twice the sum of the type sizes. For example, sizes 4 and 20 give
			// 2*4 + 2*20 = 48.
			lReg = lReg + 2*tipo.size();
		}
		// SYSTABLE row: name, kind "T", attribute count, 10, 100, row length. CreateView writes
		// the same layout with kind "V".
		String campiTab[] = {tabName,"T",new Integer(attrCount).toString(),new Integer(10).toString(),
				                    new Integer(100).toString(),new Integer(lReg).toString()};
		Record rec = new Record(campiTab);
		GC_SYSTABLE.addInfo(rec);

	// 3. and the system table SYSCOLS
		GC_SYSCOLS.insertInSYSCOLS(seqAttributes, tabName, tabKey, seqType, output);

		createIndexPrimaryKey(tabKey, nameInd, venv, tenv, tabName, output);
		createIndexUniqueKey(allUniqueKey, allUniqueName, venv, tenv, tabName, output);
		// This drop raises no error, unlike the index helpers, so eval still returns normally.
		if(IndexUtility.createIndexFKey(allForeignKey, venv, tenv, tabName, output)) dropTable(tabName, venv, tenv, output);

		// Qualsiasi cosa va bene
		return new PhyOp_voidIterator();


	}

	// Droppa la tabella
	private static void dropTable(String tabName, TyEnvVal venv, TyEnvType tenv, MyPrintWriter output)
	throws Exception
	{
		SQLCommand sqlDropTable = new DropTable(tabName, output);
		sqlDropTable.setConfirm();
		sqlDropTable.check(tenv);
		sqlDropTable.eval(venv);
	}


									/* METODO DI DISPLAY */
	public  String toWindow(int dist)
	{
		StringBuffer SB= new StringBuffer();
		for(int x=0;x<dist;x++)
			SB.append(" ");
		String spazi=SB.toString();
		return  "\n"+ spazi+"CREATE TABLE "+tabName;
	}
}
