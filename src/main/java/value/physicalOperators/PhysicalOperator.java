package value.physicalOperators;

import NorvaLix.DeadlockException;

import TorvoLor.Rid;
import TorvoLor.GestoreRecord.Record;

import Utility.K;

import environment.TyEnvVal;

import java.util.Vector;

import phrase.BoolConst;
import phrase.Expression;
import phrase.NullConst;

import meldaLio.KSQL;
import meldaLio.PrintUtility;

import type.BoolType;
import type.IntType;
import type.RelType;
import type.Type;

import value.BoolVal;
import value.IntVal;
import value.NullVal;
import value.StrVal;
import value.Value;

import windows.MyPrintWriter;

/**
 * Base of the iterators that run a plan. open reads one record ahead into nextRecord, so isDone
 * is exact at once; next returns it, reads the following one and binds the returned record in the
 * environment under its plain, table-qualified and correlation-qualified names.
 */
public abstract class PhysicalOperator extends Value {

	protected Record nextRecord = new Record("");
	protected Record currentRecord = new Record("");
	protected Expression condOpen;
	protected int countResult = 0;
	protected Vector attributes = new Vector();
	protected Vector attrTab = new Vector();
	protected Vector attrCor = new Vector();
	protected Vector type = new Vector();
	protected MyPrintWriter output;
	/** Rid of the record the next call to next returns. */
	protected Rid rid;
	protected String lineSeparator = KSQL.lineSeparator;

	public abstract void open(Expression condOpen, TyEnvVal venv) throws Exception;

	/** Opens with no condition. */
	public void open(TyEnvVal venv) throws Exception {
		open(new BoolConst(true), venv);
	}

	/** The record after nextRecord, or an empty record at the end. */
	Record prossimo(TyEnvVal venv) throws Exception {
		return new Record("");
	}

	public Record next(TyEnvVal venv) throws Exception {
		currentRecord = nextRecord;
		if (currentRecord.isNull()) return currentRecord;
		nextRecord = prossimo(venv);
		insertInEnv(venv, currentRecord);
		countResult++;
		return currentRecord;
	}

	public boolean isDone() {
		return nextRecord.isNull();
	}

	/** Starts again from the first record, with a new condition. */
	public void reset(Expression condOpen, TyEnvVal venv) throws Exception {
		close();
		open(condOpen, venv);
	}

	public abstract void close() throws DeadlockException;

	public Rid getRid() { return rid; }

	public Vector getAttributes() { return attributes; }

	public Vector getAttributesTab() { return attrTab; }

	public Vector getAttributesCor() { return attrCor; }

	public Vector getType() { return type; }

	public Vector getProjAttributes() { return getAttributes(); }

	public void insertInEnv(TyEnvVal venv, Record rec) {
		lega(venv, rec, attributes, attrTab, attrCor, type);
	}

	/** Binds field i+1 of rec under attr[i], tab[i] and cor[i], as a Value of type tipi[i]. */
	static void lega(TyEnvVal venv, Record rec, Vector attr, Vector tab, Vector cor, Vector tipi) {
		for (int i = 0; i < rec.getNFields() && i < attr.size(); i++) {
			String f = rec.getField(i + 1);
			Object t = i < tipi.size() ? tipi.elementAt(i) : null;
			Value v;
			if (f.equals(K.NULL_FLD)) v = new NullVal();
			else if (t instanceof IntType) v = new IntVal(Integer.parseInt(f));
			else if (t instanceof BoolType) v = new BoolVal(f.equals("true"));
			else v = new StrVal(f);
			venv.add(String.valueOf(attr.elementAt(i)), v);
			if (i < tab.size()) venv.add(String.valueOf(tab.elementAt(i)), v);
			if (i < cor.size()) venv.add(String.valueOf(cor.elementAt(i)), v);
		}
	}

	/** Binds rec and tells whether cond holds for it; no condition always holds. */
	public boolean testCondition(Record rec, Expression cond, TyEnvVal venv) throws Exception {
		if (banale(cond)) return true;
		insertInEnv(venv, rec);
		return vero(cond, venv);
	}

	static boolean banale(Expression cond) {
		return cond == null || cond instanceof NullConst
			|| (cond instanceof BoolConst && cond.toString().equalsIgnoreCase("true"));
	}

	/** True only when cond evaluates to true; unknown counts as false. */
	static boolean vero(Expression cond, TyEnvVal venv) throws Exception {
		if (banale(cond)) return true;
		Value v = cond.eval(venv);
		return v instanceof BoolVal && ((BoolVal) v).isTrue();
	}

	public int[] printHeader(Type t, MyPrintWriter output) {
		return PrintUtility.printHeader((RelType) t, output);
	}

	public void printVal(int[] dimFrames, Record rec, MyPrintWriter output) {
		PrintUtility.printVal(dimFrames, rec, output);
	}

	public int printFooter(int[] dimFrames, MyPrintWriter output) {
		PrintUtility.printLine(dimFrames, output);
		output.append("\t" + countResult + (countResult == 1 ? " record" : " records") + lineSeparator);
		return countResult;
	}

	public boolean isEqTo(Value v) {
		return this == v;
	}
}
