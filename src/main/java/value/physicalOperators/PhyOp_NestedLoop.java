package value.physicalOperators;

import NorvaLix.DeadlockException;

import TorvoLor.GestoreRecord.Record;

import environment.TyEnvVal;

import java.util.Vector;

import phrase.BoolConst;
import phrase.Expression;

import windows.MyPrintWriter;

/**
 * Join of any condition: for each outer record the inner input is read again from the start (opened
 * the first time, reset afterwards) and each pair that satisfies the condition is returned as the
 * outer fields followed by the inner fields, in the outer order.
 */
public class PhyOp_NestedLoop extends PhysicalOperator {

	PhysicalOperator opEsterno, opInterno;
	Expression condJ;
	/** Condition handed to the inner input when it is opened or reset. */
	Expression condInterno = new BoolConst(true);
	private Record esterno;
	private boolean internoAperto;

	public PhyOp_NestedLoop(PhysicalOperator opEsterno, PhysicalOperator opInterno, Expression condJ, MyPrintWriter output) {
		this.opEsterno = opEsterno;
		this.opInterno = opInterno;
		this.condJ = condJ;
		this.output = output;
		attributes = unisci(opEsterno.getAttributes(), opInterno.getAttributes());
		attrTab = unisci(opEsterno.getAttributesTab(), opInterno.getAttributesTab());
		type = unisci(opEsterno.getType(), opInterno.getType());
		// A side without correlation names contributes its table-qualified names, so the vector
		// stays aligned with attributes.
		Vector corE = opEsterno.getAttributesCor(), corI = opInterno.getAttributesCor();
		if (corE.size() + corI.size() > 0)
			attrCor = unisci(corE.size() > 0 ? corE : opEsterno.getAttributesTab(),
					corI.size() > 0 ? corI : opInterno.getAttributesTab());
	}

	private static Vector unisci(Vector a, Vector b) {
		Vector v = new Vector(a);
		v.addAll(b);
		return v;
	}

	public void open(Expression condOpen, TyEnvVal venv) throws Exception {
		this.condOpen = condOpen;
		esterno = null;
		internoAperto = false;
		opEsterno.open(condOpen, venv);
		nextRecord = prossimo(venv);
	}

	Record prossimo(TyEnvVal venv) throws Exception {
		while (true) {
			if (esterno == null) {
				if (opEsterno.isDone()) return new Record("");
				esterno = opEsterno.next(venv);
				if (internoAperto) opInterno.reset(condInterno, venv);
				else opInterno.open(condInterno, venv);
				internoAperto = true;
			}
			while (!opInterno.isDone()) {
				// The outer record is bound again, since the caller may have bound another pair.
				opEsterno.insertInEnv(venv, esterno);
				Record interno = opInterno.next(venv);
				opEsterno.insertInEnv(venv, esterno);
				if (vero(condJ, venv))
					return new Record(esterno.toString() + interno.toString());
			}
			esterno = null;
		}
	}

	public void close() throws DeadlockException {
		opEsterno.close();
		if (internoAperto) opInterno.close();
		internoAperto = false;
	}
}
