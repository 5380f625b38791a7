package value.physicalOperators;

import NorvaLix.DeadlockException;

import TorvoLor.GenericHeapFile;
import TorvoLor.GestoreRecord.Record;

import GestoreOrdinamento.MergeSort;
import GestoreOrdinamento.ProprietaAttributo;

import Utility.K;

import catalog.BDConnect;

import environment.TyEnvVal;

import java.util.Vector;

import phrase.AsIdeExp;
import phrase.Expression;
import phrase.IdeExp;

import meldaLio.KSQL;
import meldaLio.StringPair;
import meldaLio.StringTris;

import windows.MyPrintWriter;

/**
 * Copies the whole operand into a temporary heap file on open, sorts it with MergeSort into a
 * second temporary file, and then serves records from a forward scan of the sorted file. Both
 * files are dropped on close.
 */
public class PhyOp_Sort extends PhysicalOperator{

		Vector attrOperando=new Vector(0,1); //vettore di attributi associati alle varie colonne dell'operando 
		private PhysicalOperator operand;
		Vector attrSort=new Vector(0,1); //vettore di attributi rispetto a cui ordinare
		GenericHeapFile hf;
		Record rec;
		PhyOp_TableScan tempIteratore;
		String nomeTempOrdinata;
		String nomeTempNonOrdinata;
		Vector StrutturaChiave=new Vector(0,1);
		
		/**
		 * * Costruttore della classe
		 * @param operand
		 * @param attributiOrdinamento
		 * @param output
		 */

		public PhyOp_Sort(PhysicalOperator operand,Vector attributiOrdinamento, MyPrintWriter output) {
			attrOperando=operand.getProjAttributes();
			attrSort=	attributiOrdinamento;
			this.operand=operand;
			attributes=operand.getAttributes();
			type=operand.getType();
			attrTab=operand.getAttributesTab();
			attrCor=operand.getAttributesCor();
			
			this.output=output;
		}

		/**
		 * * Costruttore della classe
		 * @param operand
		 * @param attributiOrdinamento
		 * @param chiave
		 * @param output
		 */

		public PhyOp_Sort(PhysicalOperator operand,Vector attributiOrdinamento, Vector chiave, MyPrintWriter output) {
			attrOperando=operand.getProjAttributes();
			attrSort=	attributiOrdinamento;
			this.operand=operand;
			attributes=operand.getAttributes();
			type=operand.getType();
			attrTab=operand.getAttributesTab();
			attrCor=operand.getAttributesCor();
			
			this.output=output;
			StrutturaChiave=chiave;
		}
		
		/**
		 * Metodo per verificare se ci sono ancora record da analizzare
		 */

		public boolean isDone() {
			return nextRecord.isNull();
		}
		
		/**
		 * Metodo per verificare se ordinare lo heap-file rispetto ad un indice
		 * @param attrOperando Vector di attributi dell'operando
		 * @param attrSort Vector di attributi rispetto a cui ordinare
		 * @param attrCor Vector di attributi correlati
		 * @param attributes Vector di attributi
		 * @param type Vector del tipo degli attributi
		 * @param attrTab Vector di attributi con prefissi
		 * @return Vector di oggetti ProprietaAttributo contenenti le informazioni riguardo 
		 * all'attributo di ordinamento e al tipo di ordinamento(crescente o descrescente) 
		 * necessarie per utilizzare il mergesort
		 * @throws Exception
		 */
		
		public static Vector buildKeyIndexSort(Vector attrOperando, Vector attrSort, Vector attrCor, Vector attributes, Vector type, Vector attrTab)throws Exception{
			// Each sort attribute yields at most one ProprietaAttributo, built from the first
			// operand column it matches. It holds the 1-based column position, 'i' or 's' from the
			// first character of the column type, and 'c' for "asc" or 'd' for any other
			// direction. For example, a pair ("b","desc") matching the second column of type
			// "i..." gives (2,'i','d'). A sort attribute that matches no column adds nothing, so
			// the key may be shorter than attrSort.
			Vector StrutturaChiaveMS=new Vector();
			boolean test=false;
			//scorro gli attributi di ordinamento per trovare la colonna dell'operando a cui corrisponde ciascuno
			for (int i=0; i<attrSort.size();i++){
				String AttributoSort=String.valueOf(((StringPair)attrSort.elementAt(i)).first()); //formato id.attr
				String AttributoSortDotTab="";
				// For a StringTris the qualifier before the dot is replaced by its third element,
				// so the name can be compared with the table-prefixed attrTab entries. A plain
				// pair is compared as written.
				if (attrSort.elementAt(i) instanceof StringTris){
					if (AttributoSort.indexOf(".")!=-1){
						String Attr=AttributoSort.substring(AttributoSort.indexOf(".")+1, AttributoSort.length());
						AttributoSortDotTab=((StringTris)attrSort.elementAt(i)).third()+"."+Attr;
					}
					}else{ 
						AttributoSortDotTab=AttributoSort;
					}
				for (int j=0; j<attrOperando.size(); j++){
					String attrOperandoSenzaAS;
					 if (attrOperando.elementAt(j) instanceof AsIdeExp){
					        attrOperandoSenzaAS=((AsIdeExp)attrOperando.elementAt(j)).getCorpo().toString();
					    } else if(attrOperando.elementAt(j) instanceof IdeExp){
					        attrOperandoSenzaAS=((IdeExp)attrOperando.elementAt(j)).toString();
					    } else{
					        attrOperandoSenzaAS=(String)attrOperando.elementAt(j);}
					
					String attrTabSenzaAS;
					if(attrTab.elementAt(j) instanceof AsIdeExp){
					        attrTabSenzaAS=((AsIdeExp)attrTab.elementAt(j)).getCorpo().toString();
					}else if(attrTab.elementAt(j) instanceof IdeExp){
					        attrTabSenzaAS=((IdeExp)attrTab.elementAt(j)).toString();
					    }else{
					        attrTabSenzaAS=(String)attrTab.elementAt(j);}
					
					String attributesSenzaAS;
					if(attributes.elementAt(j) instanceof AsIdeExp){
					        attributesSenzaAS=((AsIdeExp)attributes.elementAt(j)).getCorpo().toString();
					}else if(attributes.elementAt(j) instanceof IdeExp){
					        attributesSenzaAS=((IdeExp)attributes.elementAt(j)).toString();
					    }else{
					        attributesSenzaAS=(String)attributes.elementAt(j);}
					
					// attrTab, attributes, type and, when not empty, attrCor are read with the
					// same index j as attrOperando, so they must be at least as long.
					test=(attrCor.size()==0)? (( AttributoSort.equals(attrOperandoSenzaAS)) || (AttributoSortDotTab.equals(attrTabSenzaAS))|| (AttributoSort.equals(attributesSenzaAS))) : 
						(( AttributoSort.equals(attrOperandoSenzaAS)) || (AttributoSortDotTab.equals(attrTabSenzaAS))|| (AttributoSort.equals(attributesSenzaAS))||(AttributoSort.equals(String.valueOf(attrCor.elementAt(j)))));
					if (test){
							Object x=type.elementAt(j);
							String s=x.toString();
							String p=new String(s);
							char[] vettTipi=p.toCharArray();
						
							if(vettTipi[0]=='i'){
								if (String.valueOf(((StringPair)attrSort.elementAt(i)).second()).equals("asc")){
									StrutturaChiaveMS.addElement(new ProprietaAttributo((j+1),'i','c'));
								}else{
									StrutturaChiaveMS.addElement(new ProprietaAttributo((j+1),'i','d'));
								}
							} else if (String.valueOf(((StringPair)attrSort.elementAt(i)).second()).equals("asc")){
								StrutturaChiaveMS.addElement(new ProprietaAttributo((j+1),'s','c'));
							} else{
								StrutturaChiaveMS.addElement(new ProprietaAttributo((j+1),'s','d'));
							}
							// Stops at the first matching column, so a name that matches several
							// columns adds only one key entry.
							break;
					}	
				}
			}
			return StrutturaChiaveMS;
		}
		
	
		
		/**
		 * * Metodo per applicare l'algoritmo di Sort-Merge allo Heap-file in cui e' salvata precedentemente l'uscita dell'operando su cui usare sort
		 * @param condOpen condizione di selezione da verificare
		 * @Param venv nell'ambiente su cui eseguire l'operazione
		 */

		public void open(Expression condOpen, TyEnvVal venv) throws Exception {
			nextRecord = new Record("");
			currentRecord = new Record("");
			this.condOpen=condOpen;
			//creo un heap-file temporaneo dove memorizzare l'operando prima di ordinare
			
			nomeTempNonOrdinata="STMP" + K.nameRnd();
			GenericHeapFile.HF_create(BDConnect.dbPath(), BDConnect.dbName(), nomeTempNonOrdinata, KSQL.transId);
			hf = GenericHeapFile.newHeapFile(BDConnect.dbPath(), BDConnect.dbName(), nomeTempNonOrdinata, KSQL.transId);
			//..apro il flusso degli operatori padri
			operand.open(condOpen, venv);
			// The type vector is read again once the operand is open; this one is used for the key
			// and for the scan of the sorted file.
			type=operand.getType();
			try {
				while(!operand.isDone()){
					rec=operand.next(venv);
					hf.HF_insertRecord(rec);
				}
			} catch (Exception e) {
				// a failed read leaves no temporary file behind and the operand closed
				hf.HF_close();
				operand.close();
				GenericHeapFile.HF_drop(BDConnect.dbPath(), BDConnect.dbName(), nomeTempNonOrdinata, KSQL.transId);
				throw e;
			}
			//chiudo il temporaneo
			hf.HF_close();
			operand.close();
			
			//costruisco vettore di oggetti ProprietaAttributo
			if (StrutturaChiave.size()==0 ){
				StrutturaChiave=buildKeyIndexSort(attrOperando, attrSort, attrCor, attributes, type, attrTab);
				}
		
			
//			 applico il mergeSort 
			nomeTempOrdinata =MergeSort.sortInto(BDConnect.dbPath(),  BDConnect.dbName(), nomeTempNonOrdinata, StrutturaChiave, KSQL.transId);
			//creo un iteratore concreto per leggere i risultati di sort
			String varCorrelazione=null;
			String mod="f";
			//creo l'insieme di nomi degli attributi
			Vector attrOnly=new Vector(0,1);
			// AS aliases are dropped: for an AsIdeExp only the text of its body is kept as the
			// column name.
			for (int i=0;i<attributes.size(); i++){
				if (attributes.elementAt(i) instanceof AsIdeExp){
				        attrOnly.addElement(((AsIdeExp)attributes.elementAt(i)).getCorpo().toString());
				} else if(attributes.elementAt(i) instanceof IdeExp){
				        attrOnly.addElement(((IdeExp)attributes.elementAt(i)).toString());
				    } else{
				        attrOnly.addElement((String)attributes.elementAt(i));
				    }
			}
			//costruisco la scansione della tabella temporanea ordinata
			StringPair nomeRel=new StringPair(nomeTempOrdinata,varCorrelazione );
			// varCorrelazione is null, so the scan derives no correlation-prefixed names itself.
			// The operand's attrCor is passed on when it has any.
			if (attrCor.size()!=0){
				tempIteratore=new PhyOp_TableScan(nomeRel, attrOnly, attrCor, type, mod, output);
			}else{		
				tempIteratore=new PhyOp_TableScan(nomeRel, attrOnly, type, mod, output);
			}
			// condOpen was already given to the operand and is given again to the scan of the
			// sorted file.
			tempIteratore.open(condOpen,venv);
			if (!tempIteratore.isDone())	{
				nextRecord = tempIteratore.next(venv);
			}
		}
		
		/**
		 * Metodo per ottenere il prossimo record della Table Scan 
		 */

		public Record next(TyEnvVal venv) throws Exception{
			// One-record lookahead: isDone reports the end when nextRecord is an empty record, so
			// the following record is fetched before the current one is returned.
			currentRecord = nextRecord;
			nextRecord = new Record("");
			if (! tempIteratore.isDone())
					nextRecord = tempIteratore.next(venv);
			insertInEnv(venv, currentRecord);
			countResult++;
			return currentRecord;
		}

		/**
		 * Metodo per resettare l'albero di esecuzione
		 */

		public void reset(Expression condOpen, TyEnvVal venv) throws Exception{
			nextRecord = new Record("");
			currentRecord = new Record("");
			this.condOpen = condOpen;    
			// Rewinds only the scan of the sorted file; the operand is not run again and the sort
			// is not repeated.
			tempIteratore.reset(condOpen, venv);
			if (! tempIteratore.isDone())
				nextRecord = tempIteratore.next(venv);
		}

		/**
		 * metodo per chiudere i riferimenti allo Heap-file ed i vettori che contenevano le informazioni necessarie all'ordinamento
		 */

		public void close() throws DeadlockException {
			// The scan is closed before the sorted file it reads is dropped; the unsorted copy is
			// dropped as well.
			tempIteratore.close();
			//rimuovo gli heap file temporanei dal DB
			GenericHeapFile.HF_drop(BDConnect.dbPath(), BDConnect.dbName(), nomeTempOrdinata, KSQL.transId);
			GenericHeapFile.HF_drop(BDConnect.dbPath(), BDConnect.dbName(), nomeTempNonOrdinata, KSQL.transId);
		}

		
	}
