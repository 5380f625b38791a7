package value.physicalOperators;

import NorvaLix.DeadlockException;

import TorvoLor.GenericHeapFile;
import TorvoLor.GestoreRecord.Record;

import RenvaRia.IteratoriHeapFile.BackScanHeapFile;
import RenvaRia.IteratoriHeapFile.IteratoreHeapFile;
import RenvaRia.IteratoriHeapFile.ScanHeapFile;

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
 * Forward or backward scan of one heap file with a one-record lookahead. Only records that pass
 * testCondition with condOpen are returned.
 */
public class PhyOp_TableScan extends PhysicalOperator {
/**
 * Implementa l'operatore di Table Scan attraverso l'uso di un iteratore di scansione di tipo ScanHeapFile o il suo duale
 *
 */
		private StringPair argTab;
		IteratoreHeapFile scanHF = null;  // l'iteratore di scansione usato
		GenericHeapFile hf=null;
		String correlationIde;
		String tableName;
		/**
		 * "f" selects ScanHeapFile; any other value selects BackScanHeapFile.
		 */
		String mod;
		
		/**
		 *Costruttore della classe.
		 * @param nameTablCorrIde Nome della Tabella con eventuale nome di correlazione.
		 * @param mod modificatore dell'Operazione, f=Forward, b=Backward
		 * @param output Stringa dove riportare l'esecuzione dell'operatore.
		 * @throws DeadlockException 
		 */
		
		public PhyOp_TableScan(StringPair nameTablCorrIde, String mod, MyPrintWriter output) throws DeadlockException {

			argTab=nameTablCorrIde;
			this.mod=mod;
			tableName=argTab.first();
			attributes=GC_SYSCOLS.getAttrRel(tableName);
			type=GC_SYSCOLS.getTypeRel(tableName);
			correlationIde=argTab.second();
			this.output=output;
			// Names and types come from the catalog; attrCor is derived only when a correlation
			// name is given.
			attrTab=Misc.prefissa(attributes, tableName);
			if (correlationIde!=null){
				attrCor=Misc.prefissa(attributes, correlationIde);
			}
		}

                /**
                 * Costruttore della classe.
                 * @param output Stringa dove riporto l'esecuzione dell'operatore.
                 * @param nameTablCorrIde Nome della Tabella con eventuale nome di corrlazione. Se null non viene considerato.
                 * @param attributes Vector degli attributi.
                 * @param type Vector dei tipi.
                 * @param mod modificatore dell'Operazione, f=Forward, b=Backward.
                 */

		public PhyOp_TableScan(StringPair nameTablCorrIde, Vector attributes, Vector type, String mod, MyPrintWriter output) {
			argTab=nameTablCorrIde;
			this.mod=mod;
			tableName=argTab.first();
			this.attributes=attributes;
			this.type=type;
			correlationIde=argTab.second();
			this.output=output;
			attrTab=Misc.prefissa(attributes, tableName);
			if (correlationIde!=null){
				attrCor=Misc.prefissa(attributes, correlationIde);
			}
		}

		/**
		 * Costruttore della classe.
		 * @param output Stringa dove riporto l'esecuzione dell'operatore.
		 * @param nameTablCorrIde Nome della Tabella con eventuale nome di correlazione. Se null non considerare altrimenti si considera come qualificatore di attributi.
		 * @param attributes Vector degli attributi.
		 * @param attributesCorIde Vector degli attributi qualificati con Ide.
		 * @param type Vector dei tipi.
		 * @param mod modificatore dell'Operazione, f=Forward, b=Backward.
		 */
		
		public PhyOp_TableScan(
			StringPair nameTablCorrIde,
			Vector attributes,
			Vector attributesCorIde,
			Vector type,
			String mod,
			MyPrintWriter output) {

			argTab=nameTablCorrIde;
			this.mod=mod;
			tableName=argTab.first();
			this.attributes=attributes;
			this.type=type;
			// The correlation-qualified names are taken as given; unlike the other constructors,
			// they are not derived from the correlation name.
			attrCor=attributesCorIde;
			correlationIde=argTab.second();
			this.output=output;
			attrTab=Misc.prefissa(attributes, tableName);

		}

                /**
                 * Metodo per verificare se ci sono ancora record da analizzare
                 */

		public boolean isDone() {
			return nextRecord.isNull();
		}

                /**
                 * Metodo per creare un ScanHeapFile su di una tabella
              
		 * @param condOpen condizione di selezione da verificare
		 * @Param venv nell'ambiente su cui eseguire l'operazione
         
                 */
		
		public void open(Expression condOpen, TyEnvVal venv)throws Exception {

			this.condOpen=condOpen;
			nextRecord = new Record("");
			currentRecord = new Record("");
			hf= GenericHeapFile.newHeapFile(BDConnect.dbPath(),BDConnect.dbName(),tableName, KSQL.transId);
			if (mod.equals("f")){
				scanHF=new ScanHeapFile(hf);
			}else{
				scanHF=new BackScanHeapFile(hf);
			}
			nextRecord = this.getNextRecord(venv);
		}
		
              /**
           * Metodo per ottenere il prossimo record della Table Scan 
 */
		
		
		
		private Record getNextRecord(TyEnvVal venv) throws Exception {
			boolean trovato = false;
			Record theRecord = new Record("");
			while (!scanHF.HFS_isDone()) {
				// rid is read before the iterator advances and is set for every record examined.
				// After a match it identifies the record held in nextRecord, not the one last
				// returned by next.
				rid = scanHF.HFS_getCurrent();
				theRecord = hf.HF_getRecord(rid);
				scanHF.HFS_next();
				if (testCondition(theRecord,condOpen,venv)) {
					trovato = true;
					break;
				}
			}
			if (trovato)
				return theRecord;
			else
				return new Record("");
		}

                /**
                 * Metodo per ottenere il prossimo record.
                 */
		
		public Record next(TyEnvVal venv) throws Exception {
			currentRecord=nextRecord;
			nextRecord=getNextRecord(venv);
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
			this.condOpen=condOpen;
			// Rewinds the iterator over the heap file already open, so open must have run first.
			scanHF.HFS_reset();			//reinizializzo l'iteratore dell'heap file
			nextRecord = getNextRecord(venv);

		}

                /**
                 * metodo per chiudere i riferimenti allo Heap-file.
                 */
		
		public void close()throws DeadlockException {
			// The iterator is closed before its heap file, and both references are cleared, so the
			// operator has to be opened again before further use.
			scanHF.HFS_close();		//chiudo l'iteratore dell'heap file
			scanHF=null;
			hf.HF_close();			//chiudo l'heap file
			hf=null;
		}

	}
