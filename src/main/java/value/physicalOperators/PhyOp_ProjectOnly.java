package value.physicalOperators;

import environment.TyEnvVal;

import java.util.Vector;

import phrase.Expression;

import windows.MyPrintWriter;

/**
 * SELECT without FROM: one record with the values of the constant items.
 */
public class PhyOp_ProjectOnly extends PhyOp_Project {

	public PhyOp_ProjectOnly(Vector prjAttrs, MyPrintWriter output) {
		super(null, prjAttrs, output);
	}

	public void open(Expression condOpen, TyEnvVal venv) throws Exception {
		this.condOpen = condOpen;
		nextRecord = valori(venv);
	}
}
