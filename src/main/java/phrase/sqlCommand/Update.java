/*
 * Handles an SQL UPDATE of one table: column names paired by index with value expressions, plus a
 * WHERE condition. check consults the catalog to verify that the table exists, that no column is
 * named twice, that each value's type matches its column and that the condition is boolean or
 * null-typed. eval evaluates the subqueries in the condition and passes everything to a single
 * UpdateAlgo node, with no optimizer search. It then prints the plan unless the mode is "Execute"
 * and runs it.
 */
package phrase.sqlCommand;

import algoritmi.Algorithm;
import algoritmi.UpdateAlgo;

import catalog.BDConnect;
import catalog.GC_SYSCOLS;
import catalog.GC_SYSTABLE;

import environment.TyEnvType;
import environment.TyEnvVal;

import java.util.Hashtable;
import java.util.Vector;

import phrase.Expression;
import phrase.NullConst;

import meldaLio.Errors;
import meldaLio.Misc;
import meldaLio.StringPair;

import type.BoolType;
import type.NullType;
import type.Type;

import value.Value;

import windows.MyPrintWriter;

public class Update extends ChangeCommand {
    private String tabName;
    /**
     * Column names, matched by position with the expressions in valExp.
     */
    private Vector attrName;
    private Vector valExp;
    private Expression cond;
    /**
     * Column names and types of the target table, loaded from the catalog by check.
     */
    Vector attr = new Vector();
    Vector type = new Vector();
    MyPrintWriter output;
    StringPair tableName;
    Vector indiciSuTab = new Vector();


    public Update(String tabName, Vector attrName, Vector val, Expression cond, MyPrintWriter output) throws
        Exception {
        if (BDConnect.dbName() == null) {
            Errors.execError();
        }
        this.tabName = tabName;
        this.attrName = attrName;
        valExp = val;
        this.cond = cond;
        this.output = output;
        // The second part is the string "null", not a Java null.
        tableName = new StringPair(tabName, "null");
    }

    public Type check(TyEnvType tenv) throws Exception {
        if (! (GC_SYSTABLE.isIn(tabName))) {
            Errors.semanticError("The table " + tabName +
                                 " does not exist in the current database");
        }
        // Rejects a column listed twice, such as SET a = 1, a = 2.
        if (Misc.doppi(attrName)) {
            Errors.semanticError("Duplicated attributes");
        }
        attr = GC_SYSCOLS.getAttrRel(tabName);
        type = GC_SYSCOLS.getTypeRel(tabName);
        //extension environment is in order to execute the evaluation of the setting expr on the same table

        tenv.extend(attr, type);
        // Adds the plain column names and the names built by Misc.prefissa from tabName, with the
        // same types, so value expressions and the condition can use either form.
        tenv.extend(Misc.prefissa(attr, tabName), type);
        // The h-th name receives the h-th expression, so valExp needs at least as many entries as
        // attrName. A mismatch reports the column, its type and the expression's type.
        for (int h = 0; h < attrName.size(); h++) {
            Type tipoattr = tenv.fetchIde( (String) attrName.elementAt(h));
            Expression appoggio = (Expression) valExp.elementAt(h);
            if (! (appoggio.check(tenv).isEquivTo(tipoattr))) {
                Errors.
                    typeError( (String) attrName.elementAt(h),
                              tipoattr.toString(), appoggio.check(tenv).toString());
            }
        }
        Type tipoCA = cond.check(tenv);
        // NullType is accepted alongside BoolType for the condition.
        if (! (tipoCA instanceof BoolType) && ! (tipoCA instanceof NullType)) {
            Errors.typeError(cond.toString(), "boolean", tipoCA.toString());
        }
        return new NullType();
    }

    public Value eval(TyEnvVal venv) throws Exception {

        /** per i piani toWindow del percorso di esecuzione: */
        long timeStart = System.currentTimeMillis();

        // Subqueries inside the condition are evaluated before the plan node takes the condition.
        cond.evalSottoselect(venv);

        // The plan is built directly, with no search strategy, so the measured time covers only
        // this construction.
        Algorithm piano = new UpdateAlgo(tableName, attrName, valExp, cond);

        long timeFinish = System.currentTimeMillis();

        if (piano == null) {
          System.out.println("OPT non ha generato un piano");
        }

        else if (!BDConnect.s.equals("Execute")) {
            String pianoDaStampare = piano.toWindowLeo(timeFinish - timeStart,
                toWindow(0), "");
            output.append("\n" + pianoDaStampare + "\n");
          }

        // param carries output down to every node of the physical tree.
        Vector param = new Vector(0, 1);
        // metto in param ogni informazione che deve pervenire ad ogni foglia o nodo dell'albero
        param.addElement(output);
        return piano.generatePhysicalOperatorTree(
            param);
    }


    /**
     * An UPDATE derives no index condition.
     */
    public Expression selectConditionIndex(Vector tab, String indice,
                                           Vector attributi, Hashtable Tabella) {
        return new NullConst();
    }

    /**
     * With dist 0 and two assignments, this prints "UPDATE   t" and then "SET      a = 1, b = 2"
     * on separate lines. Commas go only between pairs, and a WHERE line follows only when cond is
     * not a NullConst.
     */
    public void toPrint(int dist, MyPrintWriter output) {
        StringBuffer SB = new StringBuffer();

        for (int x = 0; x < dist; x++) {
            SB.append(" ");
        }
        String spazi = SB.toString();
        output.append("\n");
        output.append(spazi + "UPDATE   " + tabName);
        SB = new StringBuffer();
        for (int i = 0; i < attrName.size(); i++) {
            SB.append( (String) attrName.elementAt(i));
            SB.append(" = ");
            SB.append( ( (Expression) valExp.elementAt(i)).toString());
            if (i != attrName.size() - 1) {
                SB.append(", ");
            }
        }
        output.append("\n");
        output.append(spazi + "SET      " + SB.toString());
        if (! (cond instanceof NullConst)) {
            output.append("\n");
            output.append(spazi + "WHERE    ");
            cond.toPrint(dist, output);
        }
    }

    /**
     * Builds the toPrint layout as a string that starts with a newline; the condition text comes
     * from cond.toWindow.
     */
    public String toWindow(int dist) {
      String output = "";
      StringBuffer SB = new StringBuffer();

      for (int x = 0; x < dist; x++) {
          SB.append(" ");
      }
      String spazi = SB.toString();
      output = output + "\n" + spazi + "UPDATE   " + tabName;
      SB = new StringBuffer();
      for (int i = 0; i < attrName.size(); i++) {
          SB.append( (String) attrName.elementAt(i));
          SB.append(" = ");
          SB.append( ( (Expression) valExp.elementAt(i)).toString());
          if (i != attrName.size() - 1) {
              SB.append(", ");
          }
      }
      output = output + "\n" + spazi + "SET      " + SB.toString();
      if (! (cond instanceof NullConst)) {
          output = output + "\n" + spazi + "WHERE    ";
          output = output + cond.toWindow(dist);
      }
      return output;
    }

}
