/*
 * Represents an integer literal in a query expression tree. It evaluates to an IntVal of its
 * stored value and type-checks as IntType. It names no table attribute, so it reports no tables or
 * attributes and offers no selection, join or index condition.
 */
package phrase;

import environment.TyEnvType;
import environment.TyEnvVal;

import java.util.Hashtable;
import java.util.Vector;

import type.IntType;
import type.Type;

import value.IntVal;
import value.Value;

import windows.MyPrintWriter;

public class IntConst
    extends Expression {
  public int val;

  public IntConst(int val) {
    this.val = val;
  }

  public String toString() {
    return "" + val;
  }

  public void toPrint(int dist, MyPrintWriter output) {
    output.append("" + val);
  }

  public Value eval(TyEnvVal venv) throws Exception {
    return new IntVal(val);
  }

  public Type check(TyEnvType tenv) {
    return new IntType();
  }

  /**
   * Empty because a literal names no table; enclosing nodes such as IsExp union this with their
   * other operand's tables.
   */
  public Vector conditionTable(Hashtable rifTable) {
    return new Vector();
  }

  public Expression eliminateCondition(Vector seqTab, Hashtable rifTable) {
    return this;
  }

  public Expression selectCondition(Vector seqTab, Hashtable rifTable) {
    return new NullConst();
  }

  public Expression condJoin(Vector EsTables, Vector InTables,
                             Hashtable rifTable) {
    return new NullConst();
  }

  /**
   * A literal adds no selectivity of its own; how the zero is used depends on the enclosing node,
   * e.g. IsExp takes the larger of 0 and its attribute's value.
   */
  public double selectivity(Hashtable rifTable) {
    return 0;
  }

  public Expression selectConditionIndex(Vector tab, String index,
                                         Vector attributes, Hashtable rifTable) {
    return new NullConst();

  }

  public Vector selectAttributes() {
    return new Vector();
  }

  public Expression eliminateSubExpression(Expression subExpression) {
    return this;
  }

  public String toWindow(int dist) {
    return val + "";
  }

}
