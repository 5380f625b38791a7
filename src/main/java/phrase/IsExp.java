/*
 * Models the test "a IS b" as a boolean node that the planner can type-check, evaluate per row and
 * sort into groups. Evaluation only asks whether the left operand yields NullVal. The right
 * operand matters only for type checking and for the tables and attributes gathered through
 * conditionTable. The planner methods compare those tables with Misc helpers and return NullConst
 * when the node does not belong in the requested group.
 */
package phrase;

import NorvaLix.DeadlockException;

import environment.TyEnvType;
import environment.TyEnvVal;

import java.util.Hashtable;
import java.util.Vector;

import phrase.sqlCommand.Select;

import meldaLio.Errors;
import meldaLio.Misc;
import meldaLio.StringPair;

import type.BoolType;
import type.Type;

import value.BoolVal;
import value.NullVal;
import value.Value;

import windows.MyPrintWriter;

public class IsExp
    extends Expression {
  public Expression a;
  public Phrase b;

  public IsExp(Expression a, Phrase b) {
    this.a = a;
    this.b = b;
  }

  public String toString() {
    return a.toString() + " IS " + b.toString();
  }

  public void toPrint(int dist, MyPrintWriter output) {
    output.append(a.toString());
    output.append(" IS " + b.toString());
  }

  /**
   * The right operand is never evaluated: a NULL left value gives true and any other value gives
   * false, so the result is never unknown.
   */
  public Value eval(TyEnvVal venv) throws Exception {
    Value aVal = a.eval(venv);
    if (aVal instanceof NullVal)return new BoolVal(true);
    return new BoolVal(false);
  }

  /**
   * Accepted when either type is equivalent to the other in one direction; otherwise the mismatch
   * goes to Errors.typeError.
   */
  public Type check(TyEnvType tenv) throws Exception {
    Type aType = a.check(tenv);
    Type bType = b.check(tenv);
    if (! aType.isEquivTo(bType) && ! bType.isEquivTo(aType)) {
      Errors.typeError(this.toString(), aType.toString(), bType.toString());
    }
    return new BoolType();
  }

  public Vector conditionTable(Hashtable rifTable) {
	  //ritorna il vettore contenente i nomi delle tabelle nelle quali sono
    //definiti gli attributi nella clausola
    Vector v1 = a.conditionTable(rifTable);
    Vector v2 = b.conditionTable(rifTable);
    return Misc.vectorUnion(v1, v2);
  }

  /**
   * A subquery on the right always keeps the condition; otherwise it is kept when Misc.confronto
   * matches its tables against either table set.
   */
  public Expression eliminateCondJoin(Vector EsTables, Vector InTables,
                                      Hashtable rifTable) {
    Expression condizione = new NullConst();
    Vector v = new Vector();
    if (b instanceof Select) {
      condizione = this;
    }
    else {
      v = conditionTable(rifTable);
      if (Misc.confronto(EsTables, v) || Misc.confronto(InTables, v)) {
        condizione = this;
      }
    }
    return condizione;
  }

  public Expression eliminateCondition(Vector seqTab, Hashtable rifTable) {
    Vector v = conditionTable(rifTable);
    if (Misc.compareTables(seqTab, v)) {
      return new NullConst();
    }
    else {
      return this;
    }

  }

  public Expression selectCondition(Vector seqTab, Hashtable rifTable) {
    Expression condizione = new NullConst();
    Vector v = conditionTable(rifTable);
    if (Misc.compareTables(seqTab, v)) {

      condizione = this;
    }
    return condizione;

  }

  /**
   * Kept as a join condition only when its tables fit the union of both sets but neither set
   * alone, so it really spans the two sides.
   */
  public Expression condJoin(Vector EsTables, Vector InTables,
                             Hashtable rifTable) {
    Expression condizione = new NullConst();
    Vector v = conditionTable(rifTable);
    Vector newv = Misc.vectorUnion(EsTables, InTables);
    if (Misc.compareTables(newv, v) && !Misc.compareTables(EsTables, v) &&
        ! Misc.compareTables(InTables, v)) {
      condizione = this;
    }
    return condizione;
  }

  /**
   * Two attributes give the smaller selectivity; any other pairing gives the larger, e.g. 0.2
   * against a literal's 0 gives 0.2.
   */
  public double selectivity(Hashtable rifTable) throws DeadlockException{
    double t = 1;
    if (a instanceof IdeExp && b instanceof IdeExp) {
      t = Math.min(a.selectivity(rifTable), b.selectivity(rifTable));
      return t;
    }
    if (a.selectivity(rifTable) > b.selectivity(rifTable)) {
      t = a.selectivity(rifTable);
    }
    else {
      t = b.selectivity(rifTable);
    }
    return t;
  }

  /**
   * Returns NullConst when both operands start with the same table, or when two attributes meet
   * and one names no table; otherwise the node is offered only if an operand gave a non-NullConst
   * result.
   */
  public Expression selectConditionIndex(Vector tab, String index,
                                         Vector attributes, Hashtable rifTable)
      throws DeadlockException {
    Expression A, B;
    A = a.selectConditionIndex(tab, index, attributes, rifTable);
    B = b.selectConditionIndex(tab, index, attributes, rifTable);
    if (a.conditionTable(rifTable).size() > 0 &&
        b.conditionTable(rifTable).size() > 0 &&
        ( (String) a.conditionTable(rifTable).elementAt(0))
        .equals( (String) b.conditionTable(rifTable).elementAt(0))) {
      return new NullConst();

    }
    if (a instanceof IdeExp && b instanceof IdeExp && (a.conditionTable(rifTable).size() == 0 || b.conditionTable(rifTable).size() == 0) )
      return new NullConst();

    if (A instanceof NullConst && B instanceof NullConst) {
      return new NullConst();
    }
    else {
      return this;
    }
  }

  public Vector selectAttributes() {
    Vector v1 = a.selectAttributes();
    Vector v2 = b.selectAttributes();
    return Misc.vectorUnion(v1, v2);

  }

  public Expression eliminateSubExpression(Expression subExpression) {
    return this;
  }

  public boolean isAggregFunction() {
    if (a.isAggregFunction()) {
      return true;
    }
    if (b.isAggregFunction()) {
      return true;
    }
    return false;
  }

  public boolean isConst() {
    return a.isConst() && b.isConst();
  }

  public Vector getAggregFunc() {
    Vector v1 = a.getAggregFunc();
    Vector v2 = b.getAggregFunc();
    return Misc.vectorUnion(v1, v2);
  }
  
	public int getNumOperations() {
		return 1;
	}
  
  /**
   * Two attributes give one pair of both names; an attribute with a boolean, integer or string
   * literal gives the attribute and an empty name; any other shape returns null.
   */
  public Vector getTabellaLegami() { //null: non lavoro però continua l'estrazione di condizioni delle select
    Vector v = new Vector(0, 1);
    if (a instanceof IdeExp) {
      if (b instanceof IdeExp) {
        v.addElement(new StringPair(a.toString(), b.toString()));
      }
      else
      if (b instanceof BoolConst || b instanceof IntConst ||
          b instanceof StrConst) {
        v.addElement(new StringPair(a.toString(), ""));
      }
      else {
        return null;
      }
      return v;
    }
    if (b instanceof IdeExp) {
      if (a instanceof BoolConst || a instanceof IntConst ||
          a instanceof StrConst) {
        v.addElement(new StringPair(b.toString(), ""));
      }
      else {
        return null;
      }
      return v;
    }
    return null;
  }


  public String toWindow(int dist) {
    String output = "";
    output = output + a.toString();
    output = output + " IS " + b.toString();
    return output;
  }
  
  public boolean isAndOfEqual(){
    return true;
  }
  
  /**
   * False only when both sides are attributes.
   */
  public boolean isOrOfSimpleEqual(){
      if(a instanceof IdeExp && b instanceof IdeExp)return false;
      else return true;
  }

}
