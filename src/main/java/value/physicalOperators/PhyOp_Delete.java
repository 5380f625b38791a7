package value.physicalOperators;

import NorvaLix.DeadlockException;

import TorvoLor.GenericHeapFile;
import TorvoLor.GestoreRecord.Record;

import environment.TyEnvVal;

import java.util.Vector;

import phrase.BoolConst;
import phrase.Expression;
import phrase.NullConst;

import meldaLio.Errors;
import meldaLio.UpdateUtility;

import type.Type;

import windows.MyPrintWriter;
import windows.UserDialog;

/**The class physical operator <code>PhyOp_Delete</code> represents the operator of
 * elimination in physical query execution plan.
 */
public class PhyOp_Delete extends PhysicalOperator {

// the operator that yields the records to delete
private PhysicalOperator operand;
String tabName; //name of the table from which you want to delete records
Vector seqAttrRel = new Vector();
boolean esistonoIndici=false;
Vector indiciSuTab=new Vector();
boolean exception = false;
GenericHeapFile hf;
Expression condition;
boolean confirm = false; 

/**Creates the delete operator.
 * @param oper the operator that yields the records to delete
 * @param tabName name of the table containing the rows to be deleted
 * @param condition the condition that must satisfy the records to be deleted
 * @param output the writer used for the results
 */
public PhyOp_Delete(PhysicalOperator oper, String tabName, Expression condition, MyPrintWriter output) {
    this.operand = oper;
    this.tabName = tabName;
    this.condition = condition;
    // A missing condition becomes constant true, so every record the operand yields is a candidate
    // for deletion.
    if (condition instanceof NullConst)
	this.condition = new BoolConst(true);
    this.output=output;
    // The schema is taken from the operand unchanged; the delete adds no columns.
    attributes = oper.getAttributes();
    attrTab = oper.getAttributesTab();
    attrCor = oper.getAttributesCor();
    type = oper.getType();	
}

/** Asks the user to confirm the deletion. If confirmed, the <code>open</code>
 * of the operand is invoked with the condition that must satisfy the records
 * to be deleted, and the first record that satisfies it is read.
 * @param condOpen not used, the delete condition is used instead
 * @param venv structure containing the values of the attributes to the
 * current iteration step.
 */
public void open(Expression condOpen, TyEnvVal venv) throws Exception {
    // Nothing is opened when the user declines; close checks the same flag before closing the
    // operand.
    if (!confirm) confirm = UserDialog.confirm("Do you want to delete the records?");
    if (confirm) {
	// Starts empty, so isDone reports true when the operand finds no matching record.
	nextRecord = new Record("");
	operand.open(condition,venv);
	if (!operand.isDone()){
	    // The rid is read before next, so it pairs with the record that next returns.
	    rid = operand.getRid();
	    nextRecord = operand.next(venv); 
	}
    }	
}

/** It applies the physical operator <code>Delete</code> to the record <code>nextRecord</code>
 *return by the previous call to <code>next</ code>. The method deletes the record on file,
 *updating <code>countResult</ code>, then reopens the operand to read the next record.
 * @param venv structure containing the values of the attributes to the
 * current iteration step.
 * @return an empty record
 */
public Record next (TyEnvVal venv) throws Exception {
    // CHECK REFERENTIAL INTEGRITY    
    if (UpdateUtility.testDelete(tabName,nextRecord,tabName,rid)) {
	// the operation can be done
     	UpdateUtility.doDelete(tabName,rid,nextRecord);
	// Counted only when the referential check passes; refused records are reported through Errors
	// instead.
	countResult++;
    } else {
	// the record to delete breaks the referential integrity
	Errors.semanticError("DELETE Failure: The record breaks the referential integrity",nextRecord.toPrint());
    }
    // The scan restarts from the beginning after every row instead of advancing, so the cursor
    // never has to step past a record that was just removed.
    operand.close();
    nextRecord = new Record("");
    operand.open(condition,venv);  
    if (!operand.isDone()){
	rid = operand.getRid();
	nextRecord = operand.next(venv);	
    }
    // Callers get no row data back; the outcome shows only through countResult and the footer.
    return new Record("");
}

/** The method checks if there are still records to read checking the value
 * of the field <code>nextRecord</code>.
 * @return<code>true</code> If the field is null,indicating that all the
 * records have been read,<code>false</code> otherwise
 */
public boolean isDone () {	return nextRecord.isNull(); }

/** The method closes the operand, if it was opened.
 * @throws DeadlockException
 */

public void close () throws DeadlockException {if (confirm) operand.close();}

/**
 * No column header is written, only a separator line, and the null frame widths go to printVal,
 * which writes nothing.
 */
public int[] printHeader (Type tipo,MyPrintWriter output) {
    output.append(lineSeparator);
    return null;
}

public void printVal (int[] dimFrames, Record record,MyPrintWriter output) {}

public int printFooter (int[] dimFrames,MyPrintWriter output) {
    // The singular wording is used only for exactly one; zero takes the plural form.
    output.append("\t"+countResult+(countResult>1?" records have": " record has")+
		      " been deleted"+lineSeparator);
    return countResult;
}

/**
 * open then asks the user nothing.
 */
public void setConfirm () { confirm = true; }

}
