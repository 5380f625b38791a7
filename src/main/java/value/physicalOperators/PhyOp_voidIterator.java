package value.physicalOperators;

import TorvoLor.GestoreRecord.Record;

import environment.TyEnvVal;

import phrase.Expression;

import type.Type;

import windows.MyPrintWriter;

/**
 * The empty result of a command that has already done its work and printed its own message:
 * done at once, and it prints nothing.
 */
public class PhyOp_voidIterator extends PhysicalOperator {

	public void open(Expression condOpen, TyEnvVal venv) {}

	public void close() {}

	public int[] printHeader(Type t, MyPrintWriter output) { return null; }

	public void printVal(int[] dimFrames, Record rec, MyPrintWriter output) {}

	public int printFooter(int[] dimFrames, MyPrintWriter output) { return 0; }
}
