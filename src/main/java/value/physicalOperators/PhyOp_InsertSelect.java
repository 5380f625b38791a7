package value.physicalOperators;

import NorvaLix.DeadlockException;

import TorvoLor.GestoreRecord.Record;

import environment.TyEnvVal;

import phrase.Expression;

import meldaLio.StringPair;

import windows.MyPrintWriter;

/**
 * INSERT ... SELECT: inserts, with the checks of the insert it extends, every record of the
 * SELECT plan, which it opens and closes itself.
 */
public class PhyOp_InsertSelect extends PhyOp_Insert {

	private PhysicalOperator select;

	public PhyOp_InsertSelect(StringPair table, PhysicalOperator select, MyPrintWriter output) {
		super(table, new Record(""), output);
		this.select = select;
	}

	public void open(Expression condOpen, TyEnvVal venv) throws Exception {
		countResult = 0;
		select.open(venv);
		nextRecord = prossimo(venv);
	}

	Record prossimo(TyEnvVal venv) throws Exception {
		return select.isDone() ? new Record("") : select.next(venv);
	}

	public void close() throws DeadlockException {
		select.close();
	}
}
