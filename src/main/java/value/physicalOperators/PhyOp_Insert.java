package value.physicalOperators;

import NorvaLix.DeadlockException;

import TorvoLor.GenericHeapFile;
import TorvoLor.Rid;
import TorvoLor.GestoreRecord.Record;

import catalog.BDConnect;
import catalog.GC_SYSCOLS;
import catalog.GC_SYSINDEXS;
import catalog.GC_SYSREF;

import environment.TyEnvVal;

import java.util.Vector;

import phrase.Expression;

import meldaLio.Errors;
import meldaLio.IndexUtility;
import meldaLio.KSQL;
import meldaLio.StringPair;

import type.Type;

import windows.MyPrintWriter;

/**
 * Inserts one record into a table. Each next inserts nextRecord: the foreign keys must find their
 * referenced rows, then the record goes into the heap file and into every index of the table; a
 * duplicate key in a unique index takes the record out again. next returns empty records and the
 * footer prints the count.
 */
public class PhyOp_Insert extends PhysicalOperator {

	String tabName;
	private Record rec;

	public PhyOp_Insert(StringPair table, Record rec, MyPrintWriter output) {
		tabName = table.first();
		this.rec = rec;
		this.output = output;
	}

	public void open(Expression condOpen, TyEnvVal venv) throws Exception {
		countResult = 0;
		nextRecord = rec;
	}

	public Record next(TyEnvVal venv) throws Exception {
		Record r = nextRecord;
		if (r.isNull()) return r;
		nextRecord = prossimo(venv);
		inserisci(r);
		countResult++;
		return new Record("");
	}

	private void inserisci(Record r) throws Exception {
		if (!IndexUtility.checkForeignVincolo(GC_SYSREF.getNameFKeys(tabName), tabName, r))
			Errors.semanticError("INSERT Failure: The new record breaks the referential integrity", r.toPrint());
		Vector attr = GC_SYSCOLS.getAttrRel(tabName);
		Vector indici = GC_SYSINDEXS.getAllIndexs(tabName);
		Vector fatti = new Vector();
		GenericHeapFile hf = GenericHeapFile.newHeapFile(BDConnect.dbPath(), BDConnect.dbName(), tabName, KSQL.transId);
		Rid nuovo = hf.HF_insertRecord(r);
		try {
			for (int i = 0; i < indici.size(); i++) {
				String idx = (String) indici.elementAt(i);
				IndexUtility.tryInsert(idx, IndexUtility.buildKeyIndex(r, attr, idx), nuovo);
				fatti.addElement(idx);
			}
		} catch (Exception e) {
			IndexUtility.deleteElementFromIndex(nuovo, r, fatti, attr);
			hf.HF_deleteRecord(nuovo);
			hf.HF_close();
			throw e;
		}
		hf.HF_close();
	}

	public void close() throws DeadlockException {}

	public int[] printHeader(Type tipo, MyPrintWriter output) {
		output.append(lineSeparator);
		return null;
	}

	public void printVal(int[] dimFrames, Record record, MyPrintWriter output) {}

	public int printFooter(int[] dimFrames, MyPrintWriter output) {
		output.append("\t" + countResult + (countResult > 1 ? " records have" : " record has") + " been inserted" + lineSeparator);
		return countResult;
	}
}
