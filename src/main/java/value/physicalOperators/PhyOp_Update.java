package value.physicalOperators;

import NorvaLix.DeadlockException;

import TorvoLor.GestoreRecord.Record;

import catalog.GC_SYSCOLS;

import environment.TyEnvVal;

import java.util.Vector;

import phrase.BoolConst;
import phrase.Expression;
import phrase.NullConst;

import meldaLio.Errors;
import meldaLio.UpdateUtility;

import type.Type;

import windows.MyPrintWriter;

/**
 * Applies the SET values to every record the operand yields under the update condition. next()
 * returns only empty records; the result is the count printed by printFooter.
 */
public class PhyOp_Update extends PhysicalOperator {

	private PhysicalOperator operand;
	String tabName;
	Vector attrNames=new Vector();
	Vector valExp=new Vector();
	Expression condition;

	public PhyOp_Update(
		PhysicalOperator operand,
		String tabName,
		Vector attrNames,
		Vector valExp,
		Expression cond,
		MyPrintWriter output)
		throws DeadlockException {
		this.operand = operand;
		this.tabName=tabName;
		condition=cond;
		// A missing WHERE arrives as NullConst and becomes the constant true, so every record is
		// updated.
		if (condition instanceof NullConst) condition=new BoolConst(true);
		this.output = output;
		this.attrNames=attrNames;
		this.valExp=valExp;
	}


	/**
	     * Metodo per creare un Update su di una tabella
	     * @param condOpen non usata, l'operando viene aperto con la condizione dell'update
	     * @param venv nell'ambiente su cui eseguire
	     * @throws Exception
	     */
    	
	public void open(Expression condOpen, TyEnvVal venv)
		throws Exception {
		// condOpen is ignored; the operand is filtered by the update condition.
		operand.open(condition,venv);
		if (! operand.isDone()) {
			// The rid is taken before next(), because next() makes the operand read ahead. For a
			// table scan the rid then moves on to the following record.
			rid=operand.getRid();
			nextRecord = operand.next(venv);
		}
	}

	/**
     * Metodo per ottenere il prossimo record
     * @param venv nell'ambiente su cui eseguire
     * @return il prossimo record
     * @throws Exception
     */
	
	public Record next(TyEnvVal venv)	throws Exception {

		Record newRecord = new Record("");
		int posAtts[] = GC_SYSCOLS.getAttrsPosition(tabName, attrNames);
		Vector stringValAttrs = new Vector();
		
			for (int i = 0; i < valExp.size(); i++) {
				// The SET expressions are evaluated in venv, where the operand's next() bound the
				// record being updated, so they can use its old values. posAtts and valExp are
				// paired by index.
				stringValAttrs.addElement(((Expression)valExp.elementAt(i)).eval(venv).toString());
		}
			
			newRecord = new Record(nextRecord.toString());
			for (int i = 0; i < posAtts.length; i++) {
				newRecord.updField(posAtts[i], (String)stringValAttrs.elementAt(i));
			}
		
		// An unchanged record skips the key checks and is not counted. The checks run primary,
		// unique, then foreign key; on the first failure an error is reported and the record is
		// not written.
		if (! nextRecord.equalsTo(newRecord)) {
			if (!UpdateUtility.testPkeyOnUpdate(tabName, nextRecord, newRecord))
				Errors.semanticError(
					"UPDATE Failure: The new record breaks primary key integrity",
					newRecord.toPrint());
			else
				if (!UpdateUtility.testUkeyOnUpdate(tabName, nextRecord, newRecord))
					Errors.semanticError(
						"UPDATE Failure: The new record breaks an unique key integrity",
						newRecord.toPrint());
				else
					if (!UpdateUtility.testFkeyOnUpdate(tabName, nextRecord, newRecord))
						Errors.semanticError(
							"UPDATE Failure: The new record breaks the referential integrity",
							newRecord.toPrint());
					else {
						UpdateUtility.doUpdate(tabName, rid, nextRecord, newRecord);
						countResult++;
					}
		}
		nextRecord = new Record("");
		if (! operand.isDone()) {
			rid=operand.getRid();
			nextRecord = operand.next(venv);
		}
		return new Record("");

	}

	/**
     * Metodo per stabilire la terminazione dell'iteratore
     * @return true se può concludersi
     */
	
	public boolean isDone() {
		return nextRecord.isNull();
	}

	/**
     * Metodo per chiudere l'iteratore
     */
	
	public void close() throws DeadlockException {
		operand.close();
	}

	/**
	 * metodo per stampare l'esecuzione dell'operazione di update
	 * @param tipo tipo 
	 * @param output stringa dove appoggiare l'output
	 * @return un array
	 */
	
	public int[] printHeader(Type tipo, MyPrintWriter output) {
		output.append(lineSeparator);
		return null;
	}
	
	/**
	 * 
	 * @param dimFrames non usato
	 * @param rec record da stampare
	 * @param output Stringa dove appoggiare l'output
	 */
	public void printVal(int dimFrames[], Record rec, MyPrintWriter output) {
	}
	
	/**
	 * metodo per stampare il numero delle tuple modificate dopo l'operaizone di UPDATE
	 * @param dimFrames non usato
	 * @param output stringa dove appoggiare l'output
	 * @return il numero dei record modificati
	 */
	
	public int printFooter(int dimFrames[], MyPrintWriter output) {// stampa di quanto restituito dalla query
		// Zero and one both print "record has", e.g. "0 record has been updated".
		output.append("\t"+countResult +(countResult>1?" records have":" record has")+" been updated"+lineSeparator);

		return countResult;
	}

}
