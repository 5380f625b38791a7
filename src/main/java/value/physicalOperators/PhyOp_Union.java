package value.physicalOperators;

import NorvaLix.DeadlockException;

import TorvoLor.GestoreRecord.Record;

import environment.TyEnvVal;

import java.util.Hashtable;

import phrase.Expression;

import windows.MyPrintWriter;

/**
 * Union: the records of the left input, then those of the right input, each distinct record once.
 * The result takes the names and types of the left input.
 */
public class PhyOp_Union extends PhysicalOperator {

	PhysicalOperator left, right;
	/** Records already returned. */
	Hashtable visti;
	boolean distinti = true;

	public PhyOp_Union(PhysicalOperator left, PhysicalOperator right, MyPrintWriter output) {
		this.left = left;
		this.right = right;
		this.output = output;
		attributes = left.getAttributes();
		attrTab = left.getAttributesTab();
		attrCor = left.getAttributesCor();
		type = left.getType();
	}

	public void open(Expression condOpen, TyEnvVal venv) throws Exception {
		this.condOpen = condOpen;
		visti = new Hashtable();
		left.open(condOpen, venv);
		right.open(condOpen, venv);
		nextRecord = prossimo(venv);
	}

	/** True the first time the record is seen. */
	boolean nuovo(Record r) {
		return !distinti || visti.put(r.toString(), r) == null;
	}

	Record prossimo(TyEnvVal venv) throws Exception {
		while (!left.isDone() || !right.isDone()) {
			Record r = (left.isDone() ? right : left).next(venv);
			if (nuovo(r)) return r;
		}
		return new Record("");
	}

	public void close() throws DeadlockException {
		left.close();
		right.close();
	}
}
