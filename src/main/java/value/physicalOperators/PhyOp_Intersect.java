package value.physicalOperators;

import TorvoLor.GestoreRecord.Record;

import environment.TyEnvVal;

import java.util.Hashtable;

import phrase.Expression;

import windows.MyPrintWriter;

/**
 * Intersection: each distinct left record that the right input also yields. The right input is
 * read whole on open.
 */
public class PhyOp_Intersect extends PhyOp_Union {

	/** Whether a left record is kept when the right input has it. */
	boolean seInDestra = true;
	private Hashtable destra;

	public PhyOp_Intersect(PhysicalOperator left, PhysicalOperator right, MyPrintWriter output) {
		super(left, right, output);
	}

	public void open(Expression condOpen, TyEnvVal venv) throws Exception {
		this.condOpen = condOpen;
		visti = new Hashtable();
		destra = new Hashtable();
		right.open(condOpen, venv);
		while (!right.isDone()) {
			Record r = right.next(venv);
			destra.put(r.toString(), r);
		}
		left.open(condOpen, venv);
		nextRecord = prossimo(venv);
	}

	Record prossimo(TyEnvVal venv) throws Exception {
		while (!left.isDone()) {
			Record r = left.next(venv);
			if (destra.containsKey(r.toString()) == seInDestra && nuovo(r)) return r;
		}
		return new Record("");
	}
}
