package phrase.sqlCommand;

import GestAffid.GestoreAffidabilita;

import NorvaLix.TransId;

import TorvoLor.GenericHeapFile;
import TorvoLor.GestoreRecord.Record;

import catalog.BDConnect;
import catalog.GC_SYSTABLE;
import catalog.GC_SYSVIEW;

import environment.TyEnvType;
import environment.TyEnvVal;

import java.util.Vector;

import meldaLio.Errors;
import meldaLio.KSQL;
import meldaLio.Misc;

import type.IntType;
import type.RelType;
import type.StrType;
import type.Type;

import value.Value;
import value.physicalOperators.PhyOp_voidIterator;

import windows.MyPrintWriter;

/**
 * SQL CREATE VIEW command. It stores the view's columns in the catalog and its SELECT definition
 * as text in SYSVIEWS.
 */
public class CreateView extends UtilityCommand
{
									/* COMPONENTI DATI */

	private String 		viewName;
	private Vector		seqAttributes=new Vector();
	private Select 		definizione; // definition
	Vector tipi;
	MyPrintWriter output;

									/* COSTRUTTORI */

	public CreateView(String viewName,Vector seqAttributes,Select definizione, MyPrintWriter output)
   		throws Exception
    {
    	if (BDConnect.dbName()==null)
			Errors.execError();

    	this.viewName	   = viewName;
    	this.seqAttributes = seqAttributes;
    	this.definizione   = definizione;
		this.output   = output;


	}


								/* METODI */

	public Type check(TyEnvType tenv)throws Exception
	{
		// 1. is it the case viewName already belongs to the DBMS? -> error
		if (GC_SYSTABLE.isIn(viewName))
			Errors.semanticError("The identifier "+viewName, " already exists in the current database");

		// il check della definizione ritorna una relazione, quindi cast
		RelType relazione = (RelType)definizione.check(tenv);

		// tipi is set only here, so eval needs check to have run first.
		tipi = relazione.tipoattr;

		// An empty column list means the view takes the column names of the SELECT.
		if (seqAttributes.size() == 0)
			seqAttributes = relazione.attrRel;
		// 2. is it the case  the actual parameter of seqAttributes does not match
		//    the length of the view row?   -> error
		if (seqAttributes.size() !=  tipi.size())
			Errors.semanticError("Wrong number of attributes");

		// 3. is it the case there are duplicated elements in seqAttributes? -> error
		if (Misc.doppi(seqAttributes))
			Errors.semanticError("Duplicated attribute names");

		// 4. is it the case that viewName is an element in seqAttributes? -> error
		if (seqAttributes.contains(viewName))
			Errors.semanticError("The table name "+viewName+" must be different from its attribute names");

		return new RelType(seqAttributes, tipi);

	}







	public Value eval(TyEnvVal venv)throws Exception
	{
		int lReg			= 0;
		int colNum			= 0;
		String colName    	= "";
		String relName		= "";
		String colType		= "";
		String isNull		= "";
		String isKey		= "";

		// 1. Update the system table SYSTABLE
		for (int i = 0; i < tipi.size(); i++)
		{
			// Row length for a view: 20 per integer, twice the declared length per string, 2 for
			// any other type. For example, (integer, string of length 10) gives 20 + 20 = 40.
			if ((Type)tipi.elementAt(i) instanceof IntType)
			lReg = lReg+20;
			else
			if ((Type)tipi.elementAt(i) instanceof StrType)
			lReg= lReg + ((StrType)tipi.elementAt(i)).lung*2;
			else lReg = lReg+2;
		}
		String campiVie[] = {viewName,"V",new Integer(seqAttributes.size()).toString(),new Integer(10).toString(),
									  new Integer(100).toString(),new Integer(lReg).toString()};
		Record rec = new Record(campiVie);
		GC_SYSTABLE.addInfo(rec);

     // 2. Update the system table SYSCOLUMNS
     GenericHeapFile rel = GenericHeapFile.newHeapFile(BDConnect.dbPath(), BDConnect.dbName(),
				"SYSCOLUMNS", KSQL.transId);
		// Columns are numbered from 1. The row order is name, view, number, type, null flag, key
		// flag.
		for (int i = 0; i < seqAttributes.size(); i++)
		{
			colName =  (String)seqAttributes.elementAt(i);
			relName = viewName;
			colNum = i+1;
			Type tipo = (Type)this.tipi.elementAt(i);
			colType = tipo.toString();
			if	(tipo.isNull()) isNull = "T"; else isNull = "F";
			isKey = "N";   // gli attributi di una vista non sono chiave
			String campiAttr[] = {colName, relName, new Integer(colNum).toString(), colType, isNull, isKey};
			rec = new Record(campiAttr);
			 rel.HF_insertRecord(rec);

		}
		// The file is closed once, after all rows are inserted.
		rel.HF_close();

		// 3. Update the system table SYSVIEWS
		// Questa è la definizione come stringa
		String def = definizione.toString()+";";
		// The stored definition ends with ";".
		GC_SYSVIEW.insertViewDefinition(viewName, def);

		output.append("The view "+viewName+" has been created");
		output.append(KSQL.lineSeparator);

		// Creating a view commits any open transaction. transId is reset to "-1" and later
		// statements run outside a transaction.
		if (KSQL.activeTrans)
		{
			GestoreAffidabilita.commit(KSQL.transId);
			output.append(KSQL.lineSeparator);
			output.append("Current transaction has been committed ");
			output.append(KSQL.lineSeparator);

			KSQL.transId = new TransId("-1");
			KSQL.activeTrans = false;
			Misc.signalOutOfTransaction();
		}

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
		output.append(spazi+"CREATE VIEW "+viewName+" AS");
		output.append("\n");
		definizione.toPrint(dist+3,output);

	}


	/************************************************** METODO PER INTERFACCIA ***************************************************/


	public  String toWindow(int dist)
	{
		String output = "";
		StringBuffer SB= new StringBuffer();
		for(int x=0;x<dist;x++)
			SB.append(" ");
		String spazi=SB.toString();
		output = output +"\n"+spazi+"CREATE VIEW "+viewName+" AS \n";
		output= output+ definizione.toWindow(dist+3);
		return output;

	}
}
