package value.physicalOperators;

import NorvaLix.DeadlockException;

import TorvoLor.GestoreRecord.Record;

import Utility.K;

import environment.TyEnvVal;

import java.util.Vector;

import phrase.AsIdeExp;
import phrase.Expression;
import phrase.IdeExp;

import meldaLio.Misc;

import type.NullType;

import windows.MyPrintWriter;

/**
 * Projection: for each input record it evaluates the select items (IdeExp, or AsIdeExp with an
 * alias) and returns their values. Columns are named by the item name (the alias for AS), also
 * without qualifier; duplicates are kept.
 */
public class PhyOp_Project extends PhysicalOperator {

	PhysicalOperator input;
	Vector prjAttrs;
	/** Input record behind nextRecord. */
	private Record inProssimo;

	public PhyOp_Project(PhysicalOperator input, Vector prjAttrs, MyPrintWriter output) {
		this.input = input;
		this.prjAttrs = prjAttrs;
		this.output = output;
		for (int i = 0; i < prjAttrs.size(); i++) {
			IdeExp item = (IdeExp) prjAttrs.elementAt(i);
			attributes.addElement(item.name);
			attrCor.addElement(Misc.quotedString(item.name));
			type.addElement(item instanceof AsIdeExp ? ((AsIdeExp) item).getType() : tipoDi(item.name));
		}
		attrTab = attributes;
	}

	/** Type of the input column the name denotes. */
	private Object tipoDi(String nome) {
		if (input != null) {
			Vector[] nomi = { input.getAttributes(), input.getAttributesTab(), input.getAttributesCor() };
			for (int n = 0; n < nomi.length; n++)
				for (int j = 0; j < nomi[n].size(); j++)
					if (nome.equals(String.valueOf(nomi[n].elementAt(j))) && j < input.getType().size())
						return input.getType().elementAt(j);
		}
		return new NullType();
	}

	public Vector getProjAttributes() { return prjAttrs; }

	public void open(Expression condOpen, TyEnvVal venv) throws Exception {
		this.condOpen = condOpen;
		input.open(condOpen, venv);
		nextRecord = prossimo(venv);
	}

	/** The values of the items in venv, as a record. */
	Record valori(TyEnvVal venv) throws Exception {
		StringBuffer campi = new StringBuffer();
		for (int i = 0; i < prjAttrs.size(); i++)
			campi.append(((Expression) prjAttrs.elementAt(i)).eval(venv).toString()).append(K.FIELD_DLM);
		return new Record(campi.toString());
	}

	Record prossimo(TyEnvVal venv) throws Exception {
		if (input == null || input.isDone()) return new Record("");
		inProssimo = input.next(venv);
		return valori(venv);
	}

	/** The input record is bound again too, so an item with AS evaluates on the current record. */
	public Record next(TyEnvVal venv) throws Exception {
		Record in = inProssimo;
		Record r = super.next(venv);
		if (input != null && !r.isNull()) {
			input.insertInEnv(venv, in);
			insertInEnv(venv, r);
		}
		return r;
	}

	public void close() throws DeadlockException {
		if (input != null) input.close();
	}
}
