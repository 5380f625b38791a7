/*
 * Represents logical NOT over a single boolean expression. EliminaNot pushes the negation inward,
 * applying De Morgan to AND and OR, cancelling double negations and replacing comparisons by their
 * opposites, so later planning sees conditions without a leading NOT. Evaluation follows
 * three-valued logic, and the planning methods mostly forward to the operand's tables, attributes
 * and subqueries, while never offering the NOT as a join or index condition.
 */
package phrase;

import NorvaLix.DeadlockException;

import environment.TyEnvType;
import environment.TyEnvVal;

import java.util.Hashtable;
import java.util.Vector;

import meldaLio.Errors;
import meldaLio.Misc;

import type.BoolType;
import type.Type;

import value.BoolVal;
import value.Value;

import windows.MyPrintWriter;

// -- NotExp -----------------------------------------------------------------

public class NotExp extends Expression {

    Expression a;
    Expression b;

    public NotExp(Expression e) {
        a = e;
    }

    public Expression normalize() {
        return this;
    }

    /**
     * Works recursively on the operand: for example not(x = 1 and y <> 2) becomes not(x = 1) or
     * not(y <> 2), whose halves then reduce to x <> 1 or y = 2. Operand kinds not listed fall
     * through and keep the NOT.
     */
    public Expression EliminaNot()
            throws Exception {
        if (a instanceof AndExp) {
            Expression op1 = new NotExp(((AndExp) a).a);
            Expression op2 = new NotExp(((AndExp) a).b);
            return new OrExp(op1.EliminaNot(), op2.EliminaNot());
        }
        if (a instanceof OrExp) {
            Expression op1 = new NotExp(((OrExp) a).a);
            Expression op2 = new NotExp(((OrExp) a).b);
            return new AndExp(op1.EliminaNot(), op2.EliminaNot());
        }
        if (a instanceof NotExp) {
            // Double negation: the inner operand is returned after its own EliminaNot, so
            // not(not(e)) reduces to the normalised form of e.
            Expression op1 = ((NotExp) a).a;
            return op1.EliminaNot();
        }
//       Arriviamo dopo all'idenificatore e alle costanti che non sono posizioni
        if (a instanceof IdeExp) {
            // A bare identifier cannot be negated further, so the NOT stays on it.
            return this;
        }
        if (a instanceof BoolConst) {
            if (((BoolConst) a).val) {
                return new BoolConst(false);
            } else {
                return new BoolConst(true);
            }
        }
        if (a instanceof BinOpExp) {
            // The comparison operator is replaced by the one IntValOp.Inverti returns, keeping
            // both operands in place.
            return new BinOpExp(IntValOp.Inverti(((BinOpExp) a).op), ((BinOpExp) a).a, ((BinOpExp) a).b);
        }
        if (a instanceof EqExp) {
            return new NotEqExp(((EqExp) a).a, ((EqExp) a).b);
        }
        if (a instanceof NotEqExp) {
            return new EqExp(((NotEqExp) a).a, ((NotEqExp) a).b);
        }
        if (a instanceof IsExp) {
            return new IsNotExp(((IsExp) a).a, ((IsExp) a).b);
        }
        if (a instanceof IsNotExp) {
            return new IsExp(((IsNotExp) a).a, ((IsNotExp) a).b);
        }
        if (a instanceof BetweenExp) {
            // not(ide between min and max) becomes ide < min or ide > max.
            return new OrExp(
                    new BinOpExp(
                            IntValOp.mkIntValOp('<'), ((BetweenExp) a).ide, ((BetweenExp) a).minExp), new BinOpExp(
                    IntValOp.mkIntValOp('>'), ((BetweenExp) a).ide, ((BetweenExp) a).maxExp));
        }
        return this;
    }

    public Expression selectCondition(Vector seqTab,Hashtable rifTable){
        Expression condizione = new NullConst();
        Vector v = conditionTable(rifTable);
        // Becomes a selection when compareTables matches its tables to seqTab; otherwise NullConst
        // means no condition.
        if(Misc.compareTables(seqTab,v)) {
            condizione=this;
        }
        return condizione;
    }

    /**
     * Returns the NOT as a single condition, not split into parts.
     */
    public Vector getConditionVector(){
        Vector v = new Vector();
        v.addElement(this);
        return v;
    }

    public Expression eliminateCondition(Vector seqTab,Hashtable rifTable){
//  Controllo che se la condizione non sia da eliminare
        Expression condizione = new NullConst();
        Vector v = conditionTable(rifTable);
        if(Misc.compareTables(seqTab,v)) {
            condizione = new NullConst();
        }	else {
            condizione=this;
        }
        return condizione;
    }

    /*
     metodo che restituisce la condizione su due tabelle
     (cioè su cui si effetua un join) della condizione  */
    public Expression eliminateCondJoin(Vector EsTables, Vector InTables, Hashtable rifTable) {
        Expression condizione = new NullConst();
        Expression sottoselect = findSottoselect();
//       Controllo che se potrebbe fare la in e exist ma non corrette e nemmeno il join
        if(sottoselect instanceof NullConst){
          Vector vv = conditionTable(rifTable);
//          Controllo l'AND originario anche se va bene per gli OR
        if ((Misc.confronto(EsTables,vv))||(Misc.confronto(InTables,vv))) {
             condizione = this;
             } else condizione = new NullConst();
        } else condizione = this;
          return condizione;
        }

                       
    public Expression condJoin(Vector EsTables, Vector InTables, Hashtable rifTable) {
        return new NullConst();
        }


    public String toString() {
        return "not(" + a.toString() + ")";
    }

    public void toPrint(int dist, MyPrintWriter output) {
        // IN and EXISTS operands print through their own layout after NOT, keeping subquery
        // indentation; others are flattened inside parentheses.
        if (!(a instanceof InExp) && !(a instanceof ExistExp)) {
            output.append("NOT (" + a.toString() + ")");
        } else {
            output.append("NOT ");
            a.toPrint(dist, output);
        }
    }

    public Value eval(TyEnvVal venv)
            throws Exception {
        Value aval = a.eval(venv);
        // An unknown operand stays unknown, so NOT keeps three-valued logic; the cast assumes the
        // operand is boolean, as check requires.
        boolean aIsUnknown = ((BoolVal) aval).isUnknown();
        if (aIsUnknown) {
            return new BoolVal();
        }
        return new BoolVal(!((BoolVal) aval).val);
    }

    public Type check(TyEnvType tenv)
            throws Exception {
        Type aRepT = a.check(tenv);
        // A non-boolean operand is reported, and null is returned if typeError comes back.
        if (!(aRepT instanceof BoolType)) {
            Errors.typeError(toString(), "boolean", aRepT.toString());
            return null;
        }
        return aRepT;
    }

    /**
     * *****************************************************************************
     * metodo che restituisce la tabella dei nomi di tabelle della condizione
     * **
     *
     * @return Vector : tabella dei legami
     * ******************************************************************************
     */
    public Vector conditionTable(Hashtable rifTable) {
        return a.conditionTable(rifTable);
    }

    public Vector getAggregFunc() {
        return a.getAggregFunc();
    }

    public double selectivity(Hashtable rifTable)
            throws DeadlockException {
        // A fixed estimate of 1.0, so a NOT condition is costed as keeping every row.
        return 1.0;
    }

    public Expression selectConditionIndex(Vector tab, String index, Vector attributes, Hashtable rifTable)
            throws DeadlockException {
        return new NullConst();
    }

    public Vector selectAttributes() {
        return a.selectAttributes();
    }

    public Expression findSottoselect() {
        // Reports this whole NOT as the subquery holder when the operand contains one, otherwise
        // passes on the operand's NullConst.
        Expression A = a.findSottoselect();
        if (A instanceof NullConst) {
            return A;
        } else {
            return this;
        }
    }

    public Expression eliminateSottoselect() {
        // Mirror of findSottoselect: keeps the NOT only when its operand holds no subquery.
        Expression A = a.findSottoselect();
        if (A instanceof NullConst) {
            return this;
        } else {
            return new NullConst();
        }
    }

    public Expression eliminateSubExpression(Expression subExpression) {
        return this;
    }

    public void evalSottoselect(TyEnvVal venv) throws Exception {
        a.evalSottoselect(venv);
    }

    public boolean isAggregFunction() {
        return a.isAggregFunction();
    }

    public boolean isConst() {
        return a.isConst();
    }

    public int getNumOperations() {
        return a.getNumOperations();
    }

    public Vector getTabellaLegami() {
        return null;
    }

    public String toWindow(int dist) {
        String output = "";
        if (!(a instanceof InExp) && !(a instanceof ExistExp)) {
            output = output + "NOT (" + a.toString() + ")";
        } else {
            output = output + "NOT ";
            output = output + a.toWindow(dist);
        }
        return output;
    }

    public boolean isAndOfEqual() {
        return false;
    }

    public boolean isOrOfSimpleEqual() {
        return false;
    }

    public Expression eliminaSottoEspressioni(Expression e) {
        // Matching is by printed form, and a match returns null rather than NullConst.
        if (toString().equals(e.toString())) {
            return null;
        } else {
            return this;
        }
    }

    public boolean isAnd() {
        return false;
    }

    public boolean isOr() {
        return false;
    }

    public Expression getLeftOperand() {
        return a;
    }

    /**
     * There is no right operand, so NullConst is returned in its place.
     */
    public Expression getRightOperand() {
        return new NullConst();
    }

    public Expression simplify() {
        // Simplification happens only inside the operand; the NOT itself is rebuilt around the
        // result.
        return new NotExp(a.simplify());
    }
}
