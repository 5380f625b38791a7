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
import type.RelType;
import type.SeqType;
import type.Type;

import value.BoolVal;
import value.NullVal;
import value.SeqVal;
import value.Value;
import value.physicalOperators.PhysicalOperator;

import windows.MyPrintWriter;

/**
 * Evaluates `ide IN (valori)`, where valori is either a subselect or a constant collection. It
 * uses three-valued logic: true on a match, false when nothing matches, and unknown (a BoolVal
 * built with no argument) when nothing matches but a null was met.
 */
public class InExp
    extends Expression {

  Expression ide;//IDE
  Phrase valori; //SELECT o (TIPO|IdeExp)Const [passati 1 allla volta]

  public InExp(Expression ide, Phrase valori) {
    this.ide = ide;
    this.valori = valori;
  }

  public String toString() {
    StringBuffer SB = new StringBuffer();
    String risultato = ide.toString();
    SB.append(risultato + " in " + "(");
    SB.append(valori.toString());
    SB.append(")");
    return SB.toString();
  }

  public void toPrint(int dist, MyPrintWriter output) {
    StringBuffer SB = new StringBuffer();
    for (int x = 0; x < (dist + 9 - 1); x++) {
      SB.append(" ");
    }
    String spazi = SB.toString();
    String id = ide.toString();
    if (valori instanceof Select) {
      output.append(id + " IN ");
      output.append("\n");
      output.append(spazi + "(");
      output.append("\n");
      valori.toPrint(dist + 9, output);
      output.append("\n");
      output.append(spazi + ")");
    }
    else {
      output.append(id + " IN " + "(");
      valori.toPrint(dist, output);
      output.append(")");
    }
  }

  public Vector conditionTable(Hashtable rifTable) {
    //ritorna il vettore contenente i nomi delle tabelle nelle quali sono
    //definiti gli attributi nella clausola
    Vector v1 = ide.conditionTable(rifTable);
    Vector v2 = valori.conditionTable(rifTable);
    return Misc.vectorUnion(v1, v2);
  }

  public Expression selectCondition(Vector seqTab, Hashtable rifTable) {
    Expression condizione = new NullConst();
    Vector v = conditionTable(rifTable);
    // The condition is kept only when compareTables accepts its tables against seqTab. Otherwise a
    // NullConst stands for "no condition".
    if (Misc.compareTables(seqTab, v)) {
      condizione = this;
    }
    return condizione;
  }

  /**
   * An IN is never offered as a join condition.
   */
  public Expression condJoin(Vector EsTables, Vector InTables,
                             Hashtable rifTable) {
    return new NullConst();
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

  //controllo dei tipi di un comando select-from-where:
  //metodo che controlla i due tipi di una qualsiasi espressione
  //boooleana (isequivto || inequivto)
  public Type check(TyEnvType tenv) throws Exception {
    Type tipo = ide.check(tenv);
    // valori is checked against a clone of tenv rather than tenv itself.
    TyEnvType copiaenv = (TyEnvType) tenv.clone();
    Type ctipo = valori.check(copiaenv);
    if (! (ctipo instanceof RelType) && ! (ctipo instanceof SeqType)) {
      Errors.typeError(this.toString(), "RelType | Collection",
                       ctipo.toString());
    }
    // Equivalence in either direction is accepted.
    if (! ctipo.isEquivTo(tipo) && ! tipo.isEquivTo(ctipo)) {
      Errors.typeError(this.toString(), tipo.toString(),
                       ctipo.toString());
    }
    return new BoolType();
  }

  public Value eval(TyEnvVal venv) throws Exception {
    BoolVal ok = new BoolVal(false);
    boolean valIsUnknown = false;
    Value ival = ide.eval(venv); //ival è l'identificatore
    if (valori instanceof Select) {
      {
        // iter must already hold the subquery plan stored by evalSottoselect, so that method has
        // to run before eval.
        TyEnvVal copiaEnv = (TyEnvVal) venv.clone();
        ( (PhysicalOperator) iter).open(copiaEnv);
        // Only the first projected attribute is compared, so the subselect is expected to project
        // one column.
        Expression ideAttr = (IdeExp) ( (Select) valori).prjAttrs.elementAt(0);
        // An empty subquery gives false even for a null left side. That is why this test comes
        // before the null test below.
        if ( ( (PhysicalOperator) iter).isDone()) {
          ( (PhysicalOperator) iter).close();
          return ok; // l"expression" non ha risultati quindi' siamo sicuri che
                    //l'in ritorna false
        }
        if (ival instanceof NullVal) { //torna unknow perchè confronto con null
          ( (PhysicalOperator) iter).close();
          return new BoolVal();
        }
        while (! ( (PhysicalOperator) iter).isDone()) {
          ( (PhysicalOperator) iter).next(copiaEnv);
          Value ideval = ideAttr.eval(copiaEnv);
          // A null row makes the result unknown unless a later row matches, so the loop keeps
          // going.
          if (ideval instanceof NullVal) {
            valIsUnknown = true;
            ok = new BoolVal(false);
          }
          else {
            ok = new BoolVal(ideval.isEqTo(ival));
            // A match stops the scan early. The plan is still closed after the loop.
            if (ok.val)break;
          }
        }
        ( (PhysicalOperator) iter).close();
      }
    }
    else {
      // Unlike the subquery branch, a null left side gives unknown here even when the collection
      // is empty.
      if (ival instanceof NullVal) return new BoolVal(); // si usa il fatto che se
      //null inter collection allora unknow

      iter =  valori.eval(venv);
      Vector ennupla = ( (SeqVal) iter).ennupla;

      for (int i = 0; i < ennupla.size(); i++) {
        Value listEle = (Value) ennupla.elementAt(i);

        if (listEle instanceof NullVal) {valIsUnknown = true;ok = new BoolVal(false);

        // la condizione in cui all'interno della lista c'è un null: si può avere
        //l'in di unknown che alla fine divent false: es 21 in { null,33 } e se il
        //numero che ho a sinistra e diverso da quelli non posso dire che è false
        //ma devo finire il ciclo perchè non so con quel null cosa fare; tuttavia
        //se trovo il numero allora sicuramente l'in è ok quindi va bene lo stesso
        //(es 33 in {null,33}) e non serve il valisunouknow

        }
        else ok = new BoolVal(listEle.isEqTo(ival));

        if (ok.val)break;

      }
    }
    if (valIsUnknown && !ok.val) {
      //nessuna corrispondenza ma almeno un null: il risultato è unknown
      ok = new BoolVal();

    }

    return ok;

  }

  /**
   * The selectivity is the product of both sides, capped at 1, and a subselect always gives 1. For
   * example, 0.5 * 3 = 1.5 becomes 1.
   */
  public double selectivity(Hashtable rifTable) throws DeadlockException{
    double t;
    double fs=valori.selectivity(rifTable);
    t=(ide.selectivity(rifTable))*fs;
    if(valori instanceof Select || (t>1))t=1;
    return t;
  }

  public Expression selectConditionIndex(Vector tab, String index,
                                         Vector attributes, Hashtable rifTable) {

    return new NullConst();

  }

  public Vector selectAttributes() {
    Vector v1 = ide.selectAttributes();
    Vector v2 = valori.selectAttributes();
    return Misc.vectorUnion(v1, v2);
  }

  /**
   * findSottoselect and eliminateSottoselect are complementary: exactly one of them returns this.
   */
  public Expression findSottoselect() {
    if (valori instanceof Select)return this;
    else return new NullConst();
  }

  public Expression eliminateSottoselect() {
    if (valori instanceof Select)return new NullConst();
    else return this;
  }

  public Expression eliminateSubExpression(Expression subExpression) {
    return this;
  }

  /**
   * Marks the subselect and stores its plan in iter for eval, after pushing a header line onto
   * BDConnect.stack.
   */
  public void evalSottoselect(TyEnvVal venv) throws Exception {
    if (valori instanceof Select) {
    BDConnect.stack.push("   NESTED SUBQUERY PLAN _________________");
      ((Select) valori).isSubSelect = true;
      iter = ( (Select) valori).eval(venv);
    }

  }

  public boolean isConst() {return false; }

  public Vector getAggregFunc() {
    return this.valori.getAggregFunc();
  }
  
	public int getNumOperations() {
		return 1;
	}
  
  /**
   * A subselect is indented to dist + 9, with its parentheses preceded by dist + 8 spaces.
   */
  public String toWindow(int dist) {
    String output = "";
    StringBuffer SB = new StringBuffer();
    for (int x = 0; x < (dist + 9 - 1); x++) {
      SB.append(" ");
    }
    String spazi = SB.toString();
    String id = ide.toString();
    if (valori instanceof Select) {
      output = output+id + " IN \n";
      output = output+spazi + "( \n";
      output = output+valori.toWindow(dist + 9);
      output = output+"\n" + spazi + ")";
    }
    else {
      output = output+id + " IN " + "(";
      output = output+valori.toWindow(dist);
      output = output+")";
    }
    return output;

  }

}
