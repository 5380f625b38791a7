package value.physicalOperators;

import NorvaLix.DeadlockException;

import TorvoLor.GestoreRecord.Record;

import catalog.GC_SYSCOLS;

import environment.TyEnvVal;

import phrase.Expression;

import meldaLio.Misc;
import meldaLio.StringPair;

import windows.MyPrintWriter;

/**
 * A view in FROM: the records of the view's own plan, by position, under the view's column names
 * (also qualified by the view name and by its correlation name). The open condition, which names
 * those columns, is tested here.
 */
public class PhyOp_View extends PhysicalOperator {

	private PhysicalOperator input;

	public PhyOp_View(PhysicalOperator input, StringPair view, MyPrintWriter output) throws DeadlockException {
		this.input = input;
		this.output = output;
		attributes = GC_SYSCOLS.getAttrRel(view.first());
		type = GC_SYSCOLS.getTypeRel(view.first());
		attrTab = Misc.prefissa(attributes, view.first());
		if (view.second() != null) attrCor = Misc.prefissa(attributes, view.second());
	}

	public void open(Expression condOpen, TyEnvVal venv) throws Exception {
		this.condOpen = condOpen;
		input.open(venv);
		nextRecord = prossimo(venv);
	}

	Record prossimo(TyEnvVal venv) throws Exception {
		while (!input.isDone()) {
			Record r = input.next(venv);
			if (testCondition(r, condOpen, venv)) return r;
		}
		return new Record("");
	}

	public void close() throws DeadlockException {
		input.close();
	}
}
