package value.physicalOperators;

import NorvaLix.DeadlockException;

import TorvoLor.GenericHeapFile;
import TorvoLor.GestoreRecord.Record;

import GestoreOrdinamento.MergeSort;
import GestoreOrdinamento.ProprietaAttributo;

import catalog.BDConnect;
import catalog.GC_SYSCOLS;

import environment.TyEnvVal;

import java.util.Vector;

import phrase.Expression;

import meldaLio.KSQL;
import meldaLio.Misc;
import meldaLio.StringPair;

import windows.MyPrintWriter;

/**
 * Sorts a stored table with MergeSort into a temporary heap file and scans that file forward,
 * filtering by the open condition. On close only the temporary file is dropped; the base table
 * stays.
 */
public class PhyOp_SortScan extends PhysicalOperator{

		
		PhyOp_TableScan tempSortTable;
		Vector attrOrd=new Vector(); //Vettore degli attributi su cui si vuole ordinare
		String nomeTempOrdinata;
		String tabName;
		String corrName;
		StringPair nameTable;

		
		/**
		 * * Costruttore della classe
		 * @param nomeTable Tabella su cui operare
		 * @param attributi Vector di attributi su cui ordinare
		 * @param output Stringa dove riporto l'esecuzione dell'operatore
		 * @throws DeadlockException 
		 */

		public PhyOp_SortScan(StringPair nomeTable, Vector attributi, MyPrintWriter output) throws DeadlockException {
			attrOrd=attributi;
			nameTable=nomeTable;
			attributes=GC_SYSCOLS.getAttrRel(nameTable.first());
			type=GC_SYSCOLS.getTypeRel(nameTable.first());
			tabName=nameTable.first();
			corrName=nameTable.second();
			this.output=output;
			attrTab=Misc.prefissa(attributes, tabName);
			// attrCor is set here only when the table has a correlation name.
			if (corrName!=null){
				attrCor=Misc.prefissa(attributes, corrName);
			}
		}

	
		/**
		 * Metodo per verificare se ci sono ancora record da analizzare
		 */

		public boolean isDone() {
			return nextRecord.isNull();
		}
		
		/**
		 * Metodo per verificare se l'ordinare e' attuabile rispetto agli indici presenti nella tabella
		 * @param attrOrdin Vector di attributi rispetto a cui ordinare
		 * @param attrCor Vector di attributi correlati
		 * @param attributes Vector di attributi
		 * @param type Vector del tipo degli attributi
		 * @param attrTab Vector di attributi con prefissi
		 * @return Vector di oggetti ProprietaAttributo contenenti le informazioni riguardo 
		 * all'attributo di ordinamento e al tipo di ordinamento(crescente o descrescente) 
		 * necessarie per utilizzare il mergesort
		 * @throws Exception
		 */
		
		private static Vector buildKeyIndexScan(Vector attrOrdin, Vector attrCor, Vector attributes, Vector type, Vector attrTab) throws Exception{
			// Unlike buildKeyIndexSort there is no break, so every column that matches a sort
			// attribute adds its own key entry. Positions are 1-based, 'i' when the column type
			// starts with 'i' and 's' otherwise, 'c' for "asc" and 'd' for any other direction. A
			// sort attribute that matches no column adds nothing.
			Vector attrOrd=new Vector();
			attrOrd=Misc.vectorQuotedStringPair(attrOrdin);
			Vector StrutturaChiave=new Vector();
		
			for (int i=0; i<attrOrd.size();i++){
				
				if(attrCor.size()==0){
					for (int k=0;k<attributes.size(); k++){
					     if ((String.valueOf(((StringPair)attrOrd.elementAt(i)).first())).equals(String.valueOf(attributes.elementAt(k))) ||(String.valueOf(((StringPair)attrOrd.elementAt(i)).first())).equals(String.valueOf(attrTab.elementAt(k)))){
								Object x=type.elementAt(k);
								String s=x.toString();
								String p=new String(s);
								char[] vettTipi=p.toCharArray();
							
								if(vettTipi[0]=='i'){
									if (String.valueOf(((StringPair)attrOrd.elementAt(i)).second()).equals("asc")){
										StrutturaChiave.addElement(new ProprietaAttributo((k+1),'i','c'));
									}else{
										StrutturaChiave.addElement(new ProprietaAttributo((k+1),'i','d'));
									}
								} else if (String.valueOf(((StringPair)attrOrd.elementAt(i)).second()).equals("asc")){
									StrutturaChiave.addElement(new ProprietaAttributo((k+1),'s','c'));
								} else{
									StrutturaChiave.addElement(new ProprietaAttributo((k+1),'s','d'));
								}
						 }}
					}else{
						// With correlation names the loop runs over attrCor and uses the same
						// index for attrTab, attributes and type, so those must be at least as
						// long as attrCor.
						for (int k=0;k<attrCor.size();k++){
						     if ((String.valueOf(((StringPair)attrOrd.elementAt(i)).first())).equals(String.valueOf(attrCor.elementAt(k))) || (String.valueOf(((StringPair)attrOrd.elementAt(i)).first())).equals(String.valueOf(attrTab.elementAt(k)))||(String.valueOf(((StringPair)attrOrd.elementAt(i)).first())).equals(String.valueOf(attributes.elementAt(k)))){
									Object x=type.elementAt(k);
									String s=x.toString();
									String p=new String(s);
									char[] vettTipi=p.toCharArray();
								
									if(vettTipi[0]=='i'){
										if (String.valueOf(((StringPair)attrOrd.elementAt(i)).second()).equals("asc")){
											StrutturaChiave.addElement(new ProprietaAttributo((k+1),'i','c'));
										}else{
											StrutturaChiave.addElement(new ProprietaAttributo((k+1),'i','d'));
										}
									} else if (String.valueOf(((StringPair)attrOrd.elementAt(i)).second()).equals("asc")){
										StrutturaChiave.addElement(new ProprietaAttributo((k+1),'s','c'));
									} else{
										StrutturaChiave.addElement(new ProprietaAttributo((k+1),'s','d'));
									}
							 }}
					}}
			return StrutturaChiave;
		}
		

		/**
		 * * Metodo per attuare l'algortitmo Sort-Merge se possibile e quindi per creare una Table Scan su di una tabella ormai ordinata
		 * @param condOpen condizione di selezione da verificare
		 * @Param venv nell'ambiente su cui eseguire l'operazione
		 */

		public void open(Expression condOpen, TyEnvVal venv) throws Exception {
			nextRecord = new Record("");
			currentRecord = new Record("");
			Vector StrutturaChiave=new Vector();
			this.condOpen=condOpen;
			// The key is rebuilt and the table sorted again on every open; reset does neither.
			StrutturaChiave=buildKeyIndexScan(attrOrd, attrCor, attributes, type, attrTab);
			
			//applico mergeSort
			nomeTempOrdinata =MergeSort.sortInto(BDConnect.dbPath(),  BDConnect.dbName(), nameTable.first(), StrutturaChiave, KSQL.transId);
			//creo un iteratore concreto per leggere i risultati di sort
			StringPair nomeRel=new StringPair(nomeTempOrdinata, corrName);
			//costruisco la scansione della tabella temporanea ordinata
				tempSortTable =new PhyOp_TableScan(nomeRel, attributes, type, "f", output);
			
			tempSortTable.open(condOpen,venv);
			if (!tempSortTable.isDone())	{
				nextRecord = tempSortTable.next(venv);}
		}
		
		/**
		 * Metodo per ottenere il prossimo record della Table Scan 
		 */

		private Record getNextRecord(TyEnvVal venv) throws Exception{
			boolean trovato = false;
			Record theRecord = new Record("");
		
			while (! tempSortTable.isDone()) {
				theRecord = tempSortTable.next(venv);
				// Records are tested against condOpen here as well as in the scan opened with the
				// same condition. When none is left an empty record is returned, which isDone
				// reads as the end.
				if (testCondition(theRecord,condOpen,venv)) {
					trovato = true;
					break;
				}
			}
			if (trovato) return theRecord;
			else
				return new Record("");
		}
		

		
		
		/**
		 * Metodo per ottenere il prossimo record della Table Scan 
		 */

		public Record next(TyEnvVal venv) throws Exception{
			// Lookahead: the next matching record is fetched before the current one is returned.
			currentRecord = nextRecord;
			nextRecord = getNextRecord(venv);
			insertInEnv(venv, currentRecord);
			countResult++;
			return currentRecord;
		}

		/**
		 * Metodo per resettare l'albero di esecuzione
		 */

		public void reset(Expression condOpen, TyEnvVal venv) throws Exception {
			nextRecord = new Record("");
			currentRecord = new Record("");
			this.condOpen = condOpen;        
			tempSortTable.reset(condOpen, venv);
			nextRecord = getNextRecord(venv);
		}

		/**
		 * metodo per chiudere i riferimenti allo Heap-file ed i vettori che contenevano le informazioni necessarie all'ordinamento
		 */

		public void close() throws DeadlockException{
			// The scan is closed before its temporary file is dropped.
			tempSortTable.close();
			
			//rimuovo l'heap file temporaneo dal DB
			GenericHeapFile.HF_drop(BDConnect.dbPath(), BDConnect.dbName(), nomeTempOrdinata, KSQL.transId);
		}

		
	}
