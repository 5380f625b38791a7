package value.physicalOperators;

import NorvaLix.DeadlockException;

import TorvoLor.GestoreRecord.Record;

import Utility.K;

import environment.TyEnvVal;

import java.util.Vector;

import phrase.AggregFunction;
import phrase.CountDistinctFunction;
import phrase.CountFunction;
import phrase.CountStarFunction;
import phrase.Expression;

import meldaLio.Misc;

import type.Type;

import value.Value;

import windows.MyPrintWriter;

/**The class physical operator <code>PhyOp_Group</code> represents the operator group
 * in a physical query execution plan.
 */
public class PhyOp_Group extends PhysicalOperator {

private PhysicalOperator operand;
private Vector aggregFunc = new Vector(); // aggregation functions to compute
private Vector attrGroup = new Vector(); //attributes to group by
private Vector currentAttrGroupVal = new Vector();
Record firstGroupRec = new Record("");
Record lastGroupRec = new Record("");
boolean fine =false;



/**Creates the group operator.
 * @param op the operator whose records are grouped
 * @param aggFun aggregation functions to compute
 * @param attrGrp attributes to group by
 * @param output the writer used for the results
 */
public PhyOp_Group(PhysicalOperator op, Vector aggFun, 
		   Vector attrGrp,MyPrintWriter output) {
    operand = op;
    aggregFunc = aggFun;
    attrGroup = attrGrp;
    this.output=output;
    // These calls resolve to this class's overrides, which read attrGroup, aggregFunc and operand,
    // so those fields must be assigned first.
    attributes = getAttributes();
    attrTab = getAttributesTab();
    attrCor = getAttributesCor();
    type = getType();
}

/**
 * Values of the grouping attributes as currently held in venv, in attrGroup order.
 */
public Vector groupVal(TyEnvVal venv) {
    Vector vect = new Vector();
    for (int i=0; i<attrGroup.size(); i++){
	Value val = venv.fetchIde((String) attrGroup.elementAt(i));
	vect.addElement(val);
    }
    return vect;
}

/**
 * True as soon as one grouping attribute differs from the values saved at group start, and always
 * false with no grouping attributes. Only adjacent records with equal keys end up in one group.
 */
public boolean isNewVal(TyEnvVal venv) throws Exception 
{
    boolean changeVal =false;
    // with no grouping attributes all records belong to the same group
    for (int i=0; i<attrGroup.size(); i++){ 
	Value val = (Value) currentAttrGroupVal.elementAt(i);
	Value newVal = venv.fetchIde((String) attrGroup.elementAt(i));
	changeVal= !(val.isEqTo(newVal));
	if (changeVal) break;
    }
    
    return changeVal;
}

public void open (Expression condOpen, TyEnvVal venv) throws Exception {
    // try to get the first record
    nextRecord = new Record("");
    currentRecord = new Record("");
    operand.open(condOpen,venv);
    // Execute group
    if (!operand.isDone()){
	// The first input record is held back as the start of the first group.
	firstGroupRec = operand.next(venv);
	lastGroupRec = firstGroupRec;
	// One group is always computed ahead, so isDone can tell from nextRecord whether another row
	// exists.
	nextRecord = getNextRecord(venv);
    } else if (attrGroup.size()==0) { // no grouping attributes
	// create a record of zeros for the count functions and nulls for the others.
	StringBuffer values = new StringBuffer();
	// One field per aggregate, in aggregFunc order, each followed by the delimiter: count(*) and
	// sum(x) give 0, delimiter, K.NULL_FLD, delimiter.
	for (int i=0; i<aggregFunc.size(); i++){
	    if (aggregFunc.elementAt(i) instanceof CountStarFunction ||
		aggregFunc.elementAt(i) instanceof CountFunction  ||
		aggregFunc.elementAt(i) instanceof CountDistinctFunction)
		values.append(String.valueOf(0));
	    else values.append(K.NULL_FLD);
	    values.append(K.FIELD_DLM);
	}
	nextRecord = new Record(values.toString());
    }
}

private Record getNextRecord(TyEnvVal venv) throws Exception {
    StringBuffer val1 = new StringBuffer();
    StringBuffer val2 = new StringBuffer();
    StringBuffer outBuf = new StringBuffer();
    boolean unGruppo = true;
    Record nextRec = new Record("");
    // APPLY AGGREGATE FUNCTIONS
    operand.insertInEnv(venv,firstGroupRec);
    currentAttrGroupVal = groupVal(venv);
    for (int i=0; i<aggregFunc.size(); i++)
	((AggregFunction)aggregFunc.elementAt(i)).start(venv);
    // inner loop to get records of the same group
    while (!operand.isDone()) {
	// isNewVal reads venv right after next, so it sees the values of the record just read.
	nextRec = operand.next(venv);
	if (isNewVal(venv)) {
	    // The record that opened a new group is not stepped into this one; it becomes
	    // firstGroupRec of the next group.
	    unGruppo = false;
	    break;
	}
	for (int i=0; i<aggregFunc.size(); i++)
	    ((AggregFunction)aggregFunc.elementAt(i)).step(venv);
	lastGroupRec = nextRec;	 
    }
    // Input ran out inside this group; an empty firstGroupRec tells next that no further group
    // follows.
    if (unGruppo)
	firstGroupRec = new Record("");
    else 
	firstGroupRec = nextRec;
    for (int i=0; i<aggregFunc.size(); i++) 
	((AggregFunction)aggregFunc.elementAt(i)).stop(venv);
    // venv may now hold the first record of the following group; restoring this group's last
    // record makes createRec read this group's keys.
    if (attrGroup.size()!=0) {
	operand.insertInEnv(venv,lastGroupRec);
    }
    val1 = Misc.createRec(aggregFunc,venv);
    val2 = Misc.createRec(attrGroup,venv);
    // Row layout is grouping values first, then aggregates, matching getAttributes and getType.
    outBuf.append(val2.toString()).append(val1.toString());
    return new Record(outBuf.toString());	
}

public Record next (TyEnvVal venv) throws Exception {
    currentRecord = nextRecord;
    // After the last group nextRecord stays empty, which makes isDone true.
    nextRecord = new Record(""); // empty until the next group is computed
    if (!firstGroupRec.isNull()){
	lastGroupRec = firstGroupRec;
	nextRecord = getNextRecord(venv);
    }
    insertInEnv(venv,currentRecord);	
    countResult++;
    return currentRecord;
}

public boolean isDone () { 
    return  (nextRecord.isNull()); 
}

public void reset (Expression condOpen, TyEnvVal venv) throws Exception {
    nextRecord = new Record("");
    currentRecord = new Record("");
    this.condOpen=condOpen;
    operand.reset(condOpen,venv);
    if (!operand.isDone()){
	firstGroupRec = operand.next(venv);
	lastGroupRec = firstGroupRec;
	nextRecord = getNextRecord(venv);
    } else if (attrGroup.size()==0) { // no grouping attributes: the same row of zeros and nulls as open
	StringBuffer values = new StringBuffer();
	for (int i=0; i<aggregFunc.size(); i++){
	    if (aggregFunc.elementAt(i) instanceof CountStarFunction ||
		aggregFunc.elementAt(i) instanceof CountFunction  ||
		aggregFunc.elementAt(i) instanceof CountDistinctFunction)
		values.append(String.valueOf(0));
	    else values.append(K.NULL_FLD);
	    values.append(K.FIELD_DLM);
	}
	nextRecord = new Record(values.toString());
    }
}

public void close () throws DeadlockException { operand.close(); }

// GENERATES THE ATTRIBUTE NAMES VECTOR

public Vector getAttributes() {
    Vector temp = new Vector();
    for (int i=0;i<attrGroup.size();i++)
	temp.addElement(attrGroup.elementAt(i).toString());
    for(int i=0;i<aggregFunc.size();i++)
	temp.addElement(aggregFunc.elementAt(i).toString());
    return temp;
}

public Vector getAttributesCor() {
    return new Vector();
}

public Vector getAttributesTab() {
    return getAttributes();	
}


// GENERATES THE DATA TYPES VECTOR
public Vector getType() {
    // Each grouping attribute's type is found by matching its name as given against the operand's
    // attribute names, then table-qualified names, then correlation names when present, so a
    // qualified name finds its own column. A name with no match adds no entry.
    boolean trovato = false;
    Vector resultType = new Vector();
    for (int i=0;i<attrGroup.size();i++) {
	String attributo = attrGroup.elementAt(i).toString();
	String attr=attributo; 
	trovato = false;
	for (int j=0;j<operand.attributes.size();j++)
            if(attr.equals((String)operand.attributes.elementAt(j))){
		trovato=true;
		resultType.addElement((Type)operand.type.elementAt(j));
		break;
	    }
	    else if	(attr.equals((String)operand.attrTab.elementAt(j))){
		trovato=true;
		resultType.addElement((Type)operand.type.elementAt(j));
		break;				
	    } else if(operand.attrCor.size()>0){
		if	(attr.equals((String)operand.attrCor.elementAt(j))){
		    trovato=true;
		    resultType.addElement((Type)operand.type.elementAt(j));
		    break;			
		}
            }
	
    }
    for (int i=0;i<aggregFunc.size();i++)
    {
	// Aggregate types come from each function's own tipo field.
	Type tipoEl= ((AggregFunction )aggregFunc.elementAt(i)).tipo;
	resultType.addElement(tipoEl);
    }
    return resultType; 
}


}
