package phrase.sqlCommand;

import TorvoLor.GestoreRecord.Record;

import DrateRel.BTalberoPersistente.BTattributo;
import DrateRel.BTalberoPersistente.Index;
import DrateRel.GSalbero.GSexception;

import catalog.BDConnect;
import catalog.GC_SYSCOLS;
import catalog.GC_SYSINDEXS;
import catalog.GC_SYSKEYS;
import catalog.GC_SYSTABLE;

import environment.TyEnvType;
import environment.TyEnvVal;

import java.io.IOException;
import java.util.Vector;

import meldaLio.Errors;
import meldaLio.KSQL;
import meldaLio.Misc;
import meldaLio.StringPair;

import type.NullType;
import type.Type;

import value.Value;
import value.physicalOperators.PhyOp_voidIterator;

import windows.MyPrintWriter;

/**
 * SQL CREATE INDEX command. check validates the request against the catalog; eval builds the
 * B-tree and records the index in SYSINDEXS and SYSKEYS.
 */
public class CreateIndex extends UtilityCommand
{
									/* COMPONENTI DATI */
	private String 	indName; 		// index name
	private String  tabName;		// Table Name
	private Vector	seqAttr;		// il vettore costituito da coppie di attributi con criterio di ordinamento
									// es: {{A,asc},{B,desc},{C,asc}}
	private boolean isUnique;		// uniqueness
	private String  type;			// F se normale, P se chiave primaria, Q se chiave unica, U se create unique index
	MyPrintWriter output; // il barra di stampe per il risultato su finestra

									/* COSTRUTTORI */

	public CreateIndex(String ind, String tab, Vector attr,
					   boolean unique, String type, MyPrintWriter output)throws Exception
	{

		// The connection is tested before any field is set, so a command is never built without an
		// open database.
		if (BDConnect.dbName()==null)
			Errors.execError("Connect first to a database ");
		indName = ind;
		tabName = tab;
		seqAttr = attr;
		isUnique = unique;
		this.type = type;
		this.output = output;
	}

								/* METODI */

	public Type check(TyEnvType tenv)throws Exception
	{
		// 1. Is it the case that nameIndex refers to an already defined index? -> error
		if (GC_SYSINDEXS.isIn(indName))
			Errors.execError("The Index "+indName+" already exists");

		// 2. Is it the case that table tabName does not belong to the DBMS? -> error
		if (!GC_SYSTABLE.isIn(tabName))
			Errors.semanticError("The table "+tabName+" does not exist in the current database");

		// 3. Is it the case that seqAttr contains an attribute that does not belong to table tabName? -> error
		// 4. Is it the case that there are duplicated elements in seqAttr? -> error
		Vector attributi = new Vector();
		// Only the names are kept, so the duplicate test ignores direction: {A,asc},{A,desc} is
		// still a duplicate.
		for (int i = 0; i < seqAttr.size(); i++)
		{
			attributi.addElement(((StringPair)seqAttr.elementAt(i)).first());
		}
		if (Misc.doppi(attributi))
			Errors.semanticError("Duplicated attributes", " ");
		for (int j = 0; j < seqAttr.size(); j++)
		{
			String identificatore = ((StringPair)seqAttr.elementAt(j)).first();
			if (!GC_SYSCOLS.isIn(identificatore,tabName))
			Errors.semanticError("The attribute "+ identificatore, " does not exist in the table"+tabName);
		}


		// 5. Is it the case that there exists an index already defined with attributes that are a permutation
		//    of the attributes of seqAttr? -> error
		if (!type.equals("F"))
			if  (GC_SYSINDEXS.isAlreadyDefIndex(tabName,attributi))
			Errors.semanticError("An index with attributes ", attributi +" already exists on table "+ tabName);

		// 6. if (isUnique==true) then seqAttr must not contain any attribute belonging to a schema
		//    that has been declared as NULLABLE (see the attr. "null" of the system table SYSCOLS);
		//    if isUnique==false seqAttr can contain any attribute
		if (isUnique && !type.equals("P") )
		for (int m = 0; m < attributi.size(); m++)
		{
			// Primary-key indexes skip this loop because CreateTable.check already rejects
			// nullable primary-key attributes.
			String key = (String)attributi.elementAt(m);
			// Field 5 of the SYSCOLS record is the nullability flag, and "T" marks a nullable
			// column.
			String isNull = GC_SYSCOLS.getInfo(key, tabName).getField(5);
			if (isNull.equals("T"))
				Errors.semanticError("The attribute "+ key +" must be declared NOT NULL");
		}

		// Qualsiasi cosa va bene
		return new NullType();
	}

	/**
	 * Builds one BTattributo per key column in seqAttr order, creates the index, reads its
	 * statistics back, then writes the catalog rows.
	 */
	public Value eval(TyEnvVal venv)throws Exception
	{
		boolean isClustered = false;// By default the index is not clustered
		float fattRiemp = 1;
		Vector strutturaAttributiChiave = new Vector();
		String criterio = "asc";
		String pos = "";
		Record rec = new Record("");
		Type tipo;
		String stringTipo;
		String crit = "asc";
		Record recordInd = new Record("");
		for (int i = 0; i < seqAttr.size(); i++)
		{
			criterio = ((StringPair)seqAttr.elementAt(i)).second();
			String nomeAttr = ((StringPair)seqAttr.elementAt(i)).first();
			// mi costruisco un elemento di tipo BTattributo
			 tipo = GC_SYSCOLS.getType(nomeAttr, tabName);
			rec = GC_SYSCOLS.getInfo(nomeAttr, tabName);
			pos = rec.getField(3);
			// Field 3 is the column position; a non-numeric value throws NumberFormatException
			// here.
			int posizione = Integer.parseInt(pos);
			stringTipo = new String(tipo.toString());
			crit = new String(criterio);

			// Only the type string "integer" gives an 'i' key. Every other type is keyed as 's'.
			if (stringTipo.equals("integer"))
			{
				BTattributo attributoChiave;
				// Any criterion other than exactly "asc" gives a descending ('d') key.
				if (crit.equals("asc"))
				{
					attributoChiave = new BTattributo(posizione,'i','c');
				}
				else
				{
					attributoChiave = new BTattributo(posizione,'i','d');
				}
				strutturaAttributiChiave.addElement(attributoChiave);
			}
			else
			{
				BTattributo attributoChiave;
				if (crit.equals("asc"))
				{
					attributoChiave = new BTattributo(posizione,'s','c');
				}
				else
				{
					attributoChiave = new BTattributo(posizione,'s','d');
				}
				strutturaAttributiChiave.addElement(attributoChiave);
			}
		}
		// These three failures are turned into execution errors with a short message. Any other
		// exception propagates unchanged.
		try {
				Index.I_createIndex( BDConnect.dbPath(), BDConnect.dbName(), tabName, indName, strutturaAttributiChiave, isUnique, fattRiemp,KSQL.transId);
			}
		catch (IOException e) {Errors.execError("IOException ");}
		catch (GSexception.LongKeyException e){Errors.execError(" Long Key ");}
		catch (GSexception.DuplicateKeysException e){Errors.execError("CREATE INDEX Failure: Duplicate Key ");}
		// Devo ancora eseguire la inspect index per determinate NLeaf ed NKey che mi serviranno per il catalogo
		Index indice = new Index(BDConnect.dbPath(), BDConnect.dbName(), indName, KSQL.transId);
		// An empty table yields zero statistics. They are stored as NLeaf 1 and NKey 10 instead.
		int NLeaf = indice.I_getNLeaf();
		if (NLeaf == 0) NLeaf = 1;
		int NKey = indice.I_getNKey();
		if (NKey == 0) NKey = 10;
		int colCount = seqAttr.size();
		// The index is closed before the catalog is touched, so the catalog writes never overlap
		// an open handle.
		indice.I_close();


		// recordInd è l'elemento dell'indice prima da mettere nel catalogo
		String unique; if (isUnique) unique = "t"; else unique = "f";
		// un indice unico creato esplicitamente viene registrato come chiave unica
		if (isUnique && type.equals("U"))
		{
			// This changes the field itself, so SYSKEYS also receives "Q" for an explicit unique
			// index.
			type = "Q";
		}


		String clustered; if (isClustered) clustered = "t"; else clustered = "f";
		// SYSINDEXS row order is name, table, unique, column count, NLeaf, NKey, clustered, type.
		// For example, a unique two-column index on an empty table gives
		// {...,"t","2","1","10","f","Q"}.
		String[]campiInd = {indName, tabName,unique, new Integer(colCount).toString(), new Integer(NLeaf).toString(),
							new Integer(NKey).toString(), clustered, type};

		recordInd = new Record(campiInd);
		// ora posso inserirlo nel catalogo (ossia in SYSINDEXS)
	GC_SYSINDEXS.addInfo(recordInd);

	// Devo adesso inserirlo dentro SYSKEYS
	GC_SYSKEYS.insertInSYSKEYS(seqAttr, type, tabName, indName, output);

		output.append("The index "+indName+" has been created");
		output.append(KSQL.lineSeparator);

		return new PhyOp_voidIterator();


	}

									/* METODO DI DISPLAY */

	public void toPrint(int dist,MyPrintWriter output)
	{
		StringBuffer SB= new StringBuffer();
		for(int x=0;x<dist;x++)
			SB.append(" ");
		String spazi=SB.toString();

		output.append("\n");
		output.append(spazi+"CREATE INDEX "+indName);

	}

	/************************************************** METODO PER INTERFACCIA ***************************************************/


	public  String toWindow(int dist)
	{
		StringBuffer SB= new StringBuffer();
		for(int x=0;x<dist;x++)
			SB.append(" ");
		String spazi=SB.toString();
		return  "\n"+ spazi+"CREATE INDEX "+indName;
	}
}
