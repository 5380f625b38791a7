package phrase.sqlCommand;

import TorvoLor.GenericHeapFile;
import TorvoLor.GestoreRecord.Record;
import TorvoLor.Rid;

import DrateRel.BTalberoPersistente.Index;

import RenvaRia.IteratoriHeapFile.ScanHeapFile;

import catalog.BDConnect;

import environment.TyEnvType;
import environment.TyEnvVal;

import java.util.Hashtable;
import java.util.Vector;

import phrase.Expression;
import phrase.NullConst;

import meldaLio.Errors;
import meldaLio.KSQL;

import type.NullType;
import type.Type;

import value.Value;
import value.physicalOperators.PhyOp_voidIterator;

import windows.MyPrintWriter;

/**
 *Questa classe permette di rappresentare il comando
 * UpdateStatistics, che aggiorna le statistiche delle tabelle,
 * degli indici o di entrambi.
 **/
public class UpdateStatistics extends SQLCommand
{
	private boolean table; //è vero se il comando è UPDATE STATISTICS FOR TABLE
	private boolean index; //è vero se il comando è UPDATE STATISTICS FOR INDEX

	MyPrintWriter output;
	
	
	//Valore vero se verranno aggiornati i record di SYSTABLES
	boolean onlyTable = false;
	
	//Valore vero se verranno aggiornate le tabelle SYSINDEXES e SYSKEYS
	boolean onlyIndex = false;

	
	
	public UpdateStatistics(boolean boolTables, boolean boolIndexs, MyPrintWriter output)
	throws Exception
	{
		// If both flags are true, check takes the TABLE branch first and sets only onlyTable, so
		// only SYSTABLES is refreshed.
		table=boolTables;
		index=boolIndexs;
		
		this.output=output;
		
	}
		
	
	//***********************************************************************************
	// check
	//**********************************************************************************
	
	public Type check(TyEnvType tenv)
	throws Exception
	{
		/*Aggiornamento delle statistiche
		se si tenta di aggiornare le statistiche e non viene aperta
		alcuna database interrompo l'esecuzione
		*/
		if(BDConnect.dbName()==null)
			Errors.execError();
	
		
		/**********************************************************
		 *A seconda del tipo di comando scelgo la/le struttura
		 *di cui dovrò aggiornare le informazioni.
		 **********************************************************/
		if(!table && !index)
		{
			/*l'utente NON ha specificato TABLE,ne INDEX questo significa
			 * che ha scritto UPDATE STATISTICS volendo aggiornare sia gli
			 * elementi di un indice, sia i record di una tabella*/
			onlyTable=true;
			// With neither TABLE nor INDEX given, both flags are set, so eval refreshes
			// SYSINDEXES/SYSKEYS first and then SYSTABLES.
			onlyIndex=true;
		}
		else if(table)
		{
			//deve aggiornare i dati dei record di una tabella
			onlyTable=true;
		}
		else if(index)
		{
			// verifica che ci siano indici nel database corrente
			GenericHeapFile rel =  GenericHeapFile.newHeapFile(BDConnect.dbPath(), BDConnect.dbName(), "SYSINDEXES", KSQL.transId);
			// A null first rid means SYSINDEXES holds no rows, so INDEX alone is rejected here
			// rather than during eval.
			Rid rid = rel.HF_getFirstRid();
			if(rid==null){
				rel.HF_close();
				Errors.semanticError("No indexes in the current database");
			}

			//deve aggiornare gli elementi di un indice
			onlyIndex=true;
			rel.HF_close();
		}
		
		// eval reads onlyTable and onlyIndex, which only check sets, so check must run before
		// eval.
		return new NullType();

	}


	//***********************************************************************************
	// eval
	//**********************************************************************************
	
	public Value eval(TyEnvVal venv)
	throws Exception
	{
		Record recKey = new Record("");
		//Deve aggiornare gli elementi di un indice
		if(onlyIndex)
		{
			/*Apertura delle tabelle SYSINDEXES e SYSKEYS*/
			GenericHeapFile relInd = GenericHeapFile.newHeapFile(BDConnect.dbPath(), BDConnect.dbName(), "SYSINDEXES", KSQL.transId);
			GenericHeapFile relKey = GenericHeapFile.newHeapFile(BDConnect.dbPath(), BDConnect.dbName(), "SYSKEYS", KSQL.transId);
			
			ScanHeapFile scanRelKey = new ScanHeapFile(relKey);
			ScanHeapFile scanRelInd = new ScanHeapFile(relInd);
			
			/*Attraversa tutta la tabella  SYSINDEXES*/
			while(!scanRelInd.HFS_isDone())
			{
				Rid ridKey = scanRelKey.HFS_getCurrent();
				Rid rid = scanRelInd.HFS_getCurrent();
				Record rec = relInd.HF_getRecord(rid,null);
				
				/*Nome dell'indice*/
				String indName = rec.getField(1);
				// Field 1 of the SYSINDEXES row is the index name used to open its B-tree.
				Index indUpdate = new Index( BDConnect.dbPath(),BDConnect.dbName(), indName, KSQL.transId);
				
				/*Il numero delle chiavi presenti nell'indice viene prelevato dal B-Albero*/
				String nKey = new Integer(indUpdate.I_getNKey()).toString();

				/* Il numero delle foglie della struttura ad indice viene prelevato dal B-Albero*/
				String nLeaf = new Integer(indUpdate.I_getNLeaf()).toString();

				/*Rinnovo del record con i nuovi dati dell'indice*/
				relInd.HF_updateRecord(rid,5,nLeaf);
				// SYSINDEXES field 5 holds the leaf count and field 6 the key count, both stored
				// as strings.
				relInd.HF_updateRecord(rid,6,nKey);
	
				Vector minVal = indUpdate.I_getMinValAttr();
				Vector maxVal = indUpdate.I_getMaxValAttr();
				
				// When the tree returns no min or max vectors, no SYSKEYS row of this index is
				// touched.
				if(minVal!=null && maxVal!=null)
				{
					/*Scansione di SYSKEYS */
					while(!scanRelKey.HFS_isDone())
					{
						ridKey = scanRelKey.HFS_getCurrent();
						recKey = relKey.HF_getRecord(ridKey,null);
						
						//vero se l'attributo appartiene all'indice corrente
						if(indName.equals(recKey.getField(1)))
						{
							// colSeq is the 1-based position of the attribute in the key, so
							// colSeq 2 reads element 1 of each vector.
							int colSeq = Integer.parseInt(recKey.getField(3));
							
							/*Valore minimo dell'attributo, reperito dal B-Albero*/
							String min = (String)minVal.elementAt(colSeq-1);
							
							/*Valore massimo dell'attributo*/
							String max = (String)maxVal.elementAt(colSeq-1);
							// SYSKEYS field 5 receives the minimum and field 6 the maximum of the
							// attribute.
							relKey.HF_updateRecord(ridKey,5,min);
							relKey.HF_updateRecord(ridKey,6,max);
						}
						scanRelKey.HFS_next();
					}
					 
				}
				
					
				scanRelInd.HFS_next();
				// SYSKEYS is rescanned from the start for every index; without the reset every
				// index after the first would see a finished scan.
				scanRelKey.HFS_reset();
				indUpdate.I_close();
			}
			
			//Chiudo i file
			relInd.HF_close();
			// The heap files are closed before their scans.
			relKey.HF_close();
			scanRelInd.HFS_close();
			scanRelKey.HFS_close();
			scanRelInd=null;
			scanRelKey=null;

		}

		/**********************************************************************
		  Devono essere aggiornati i parametri dei record di una tabella.
		 **********************************************************************/
		if(onlyTable)
		{
			/*Apro le SYSTABLES*/
			
			
			GenericHeapFile relTab = GenericHeapFile.newHeapFile(BDConnect.dbPath(), BDConnect.dbName(), "SYSTABLES", KSQL.transId);
			
			
			//Scansione della SYSTABLES
			ScanHeapFile scanRelTab = new ScanHeapFile(relTab);
			while(!scanRelTab.HFS_isDone())
			{
				Rid rid = scanRelTab.HFS_getCurrent();
				Record rec = relTab.HF_getRecord(rid,null);
								
				String tabName = rec.getField(1);

				String type = rec.getField(2);
				
				// Only rows of type "T" are read as tables; every other row is skipped unchanged.
				if(type.equals("T"))
				{
					/*statistiche della tabella*/
					GenericHeapFile relUpdate= GenericHeapFile.newHeapFile(BDConnect.dbPath(),BDConnect.dbName(),tabName, KSQL.transId);
					String numRec= new Integer(relUpdate.HF_getNreg()).toString();
					String numPage = new Integer(relUpdate.HF_getNpag()).toString();
					
					//Aggiorno numero di pagine e numero di record del record presente in SYSTABLES
					relTab.HF_updateRecord(rid,4,numPage);
					relTab.HF_updateRecord(rid,5,numRec);
					// Both branches advance the scan; a branch without HFS_next would loop forever
					// on the same row.
					scanRelTab.HFS_next();
					
					/*Chiudo il file*/
					relUpdate.HF_close();
				}
				else
					scanRelTab.HFS_next();
			}
			/*Chiudo File*/
			relTab.HF_close();
			scanRelTab.HFS_close();
			scanRelTab=null;
		}
		
		// The message is printed whichever structures were refreshed.
		output.append("Statistics have been updated");
		output.append(KSQL.lineSeparator);
		return new PhyOp_voidIterator();
	}

	
	
	public Expression selectConditionIndex(Vector tab, String indice,
			Vector attributi, Hashtable Tabella)  {
		// This command never yields a selection condition.
		return new NullConst();
	}




	/**
	 * dist spaces of indentation; zero or a negative dist gives none.
	 */
	public void toPrint(int dist, 
			windows.MyPrintWriter output)
	{
		StringBuffer SB = new StringBuffer();
		
		for (int x=0; x<dist; x++)
		{
			SB.append(" ");
		}
		String spazi = SB.toString();
		
		output.append("\n");
		
		output.append(spazi+"UPDATE STATISTICS ");
		
		
	}
	
	
	public String toWindow(int dist)
	{
		StringBuffer SB = new StringBuffer();
		
		for (int x=0; x<dist; x++)
			{
				SB.append(" ");
			}
		String spazi = SB.toString();
		
		return "\n"+spazi+"UPDATE STATISTICS ";
	}
	
	
}
