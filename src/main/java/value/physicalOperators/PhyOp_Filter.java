package value.physicalOperators;

import NorvaLix.DeadlockException;

import TorvoLor.Rid;
import TorvoLor.GestoreRecord.Record;

import environment.TyEnvVal;

import phrase.Expression;

import windows.MyPrintWriter;

/**
 * Returns the records of its input for which the condition is true. The open condition goes on to
 * the input, and the rid of each record passes through.
 */
public class PhyOp_Filter extends PhysicalOperator {

	private PhysicalOperator input;
	private Expression cond;

	public PhyOp_Filter(PhysicalOperator input, Expression cond, MyPrintWriter output) {
		this.input = input;
		this.cond = cond;
		this.output = output;
		attributes = input.getAttributes();
		attrTab = input.getAttributesTab();
		attrCor = input.getAttributesCor();
		type = input.getType();
	}

	public void open(Expression condOpen, TyEnvVal venv) throws Exception {
		this.condOpen = condOpen;
		input.open(condOpen, venv);
		nextRecord = prossimo(venv);
	}

	Record prossimo(TyEnvVal venv) throws Exception {
		while (!input.isDone()) {
			Rid r = input.getRid();
			Record rec = input.next(venv);
			if (vero(cond, venv)) {
				rid = r;
				return rec;
			}
		}
		return new Record("");
	}

	public void close() throws DeadlockException {
		input.close();
	}
}
