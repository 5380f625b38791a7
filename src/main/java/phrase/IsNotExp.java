/*
 * Models "a IS NOT b" as a boolean node. Evaluation is true exactly when the left operand does not
 * yield NullVal. Type checking, table collection and the planner's grouping follow the same rules
 * as IsExp. Selectivity is derived as the complement of an equality on the same operands. A
 * subquery on the right can be run ahead of time by evalSottoselect.
 */
package phrase;

import NorvaLix.DeadlockException;

import catalog.BDConnect;

import environment.TyEnvType;
import environment.TyEnvVal;

import java.util.Hashtable;
import java.util.Vector;

import phrase.sqlCommand.Select;

import meldaLio.Errors;
import meldaLio.Misc;

import type.BoolType;
import type.Type;

import value.BoolVal;
import value.NullVal;
import value.Value;

import windows.MyPrintWriter;

public class IsNotExp
    extends Expression {
  Expression a;
  Phrase b;

  public IsNotExp(Expression a, Phrase b) {
    this.a = a;
    this.b = b;
  }

  public String toString() {
    return a.toString() + " IS NOT " + b.toString();
  }

  public void toPrint(int dist, MyPrintWriter output) {
    output.append(a.toString());
    output.append(" IS NOT " + b.toString());
  }

  /**
   * The right operand is not evaluated; the result is the opposite of IsExp's and is never
   * unknown.
   */
  public Value eval(TyEnvVal venv) throws Exception {
    Value aVal = a.eval(venv);
    if (aVal instanceof NullVal)return new BoolVal(false);
    return new BoolVal(true);
  }

  public Type check(TyEnvType tenv) throws Exception {
    Type aType = a.check(tenv);
    Type bType = b.check(tenv);
    if (! aType.isEquivTo(bType) && ! bType.isEquivTo(aType)) {
      Errors.typeError(this.toString(), aType.toString(), bType.toString());
    }
    return new BoolType();
  }

  public Vector conditionTable(Hashtable rifTable) {
    Vector v1 = a.conditionTable(rifTable);
    Vector v2 = b.conditionTable(rifTable);
    return Misc.vectorUnion(v1, v2);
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
   * A subquery on the right always keeps the node; otherwise Misc.confronto against either table
   * set decides.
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

  /**
   * Kept only when its tables span both sets together but fit neither set alone.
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
   * Complement of an equality test: if EqExp on the same operands reports 0.3, this returns 0.7.
   */
  public double selectivity(Hashtable rifTable) throws DeadlockException{
    Expression nuova = new EqExp(a, b);
    return 1 - (nuova.selectivity(rifTable));
  }

  public Expression selectConditionIndex(Vector tab, String index,
                                         Vector attributes, Hashtable rifTable)
      throws DeadlockException {
    return new NullConst();

  }

  public Vector selectAttributes() {
    Vector v1 = a.selectAttributes();
    Vector v2 = b.selectAttributes();
    return Misc.vectorUnion(v1, v2);
  }

  public Expression eliminateSubExpression(Expression subExpression) {
    return this;
  }

  /**
   * Only a subquery right operand is run. A header line is pushed onto BDConnect.stack before its
   * plan, and the result is stored in the inherited iter field. Any other right operand leaves
   * iter untouched.
   */
  public void evalSottoselect(TyEnvVal venv) throws Exception {
    if (b instanceof Select) {
    BDConnect.stack.push("   NESTED SUBQUERY PLAN _________________");      
      iter = ( (Select) b).eval(venv);
    }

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

  public String toWindow(int dist) {
    String output = "";
    output = output + a.toString();
    output = output + " IS NOT " + b.toString();
    return output;
  }

}
