/*
 * Implements UNION ALL in the same way as Union, but builds a UnionAllAlgo plan node. Its own leaf
 * operands are not rewritten for duplicate removal, so repeated rows are kept. Nested set
 * operators inside it still get their own eliminaDuplicati, so a UNION nested below it still
 * receives distinct, sorted operands. The printing methods mirror Union's, with UNION ALL between
 * the operands.
 */
package phrase.sqlCommand;

import algoritmi.UnionAllAlgo;

import catalog.BDConnect;

import environment.TyEnvVal;

import opt.OptimizerOptions;

import meldaLio.Errors;

import windows.MyPrintWriter;

public class UnionAll extends SetOperator {

    public UnionAll(SQLCommand expEsterna, SQLCommand expInterna, MyPrintWriter output) throws
        Exception {
        // Requires a selected database, casts both operands to Select, and takes the table and
        // projection from the outer operand.
        if (BDConnect.dbName() == null) {
            Errors.execError();
        }
        this.expInterna = (Select) expInterna;
        this.expEsterna = (Select) expEsterna;
        table = ( (Select) expEsterna).table;
        prjAttrs = ( (Select) expEsterna).prjAttrs;
        this.output = output;
    }

    public String toString() {
        StringBuffer SB = new StringBuffer();
        SB.append(expEsterna.toString());
        SB.append(" UNION ALL ");
        // A nested set operator on the right is parenthesized, for example A UNION ALL (B UNION
        // C).
        SB.append(expInterna instanceof SetOperator ? "(" + expInterna + ")" : expInterna.toString());
        return SB.toString();
    }

    public void toPrint(int dist, MyPrintWriter output) {
        StringBuffer SB = new StringBuffer();
        for (int x = 0; x < dist; x++) {
            SB.append(" ");
        }
        String spazi = SB.toString();
        expEsterna.toPrint(dist, output);
        output.append("\n");
        // The keyword line is indented by dist spaces, between the two operands printed at the
        // same dist.
        output.append(spazi + "UNION ALL ");
        output.append("\n");
        expInterna.toPrint(dist, output);
    }

    public void toPrintWithoutSelect(int dist, MyPrintWriter output) {
        StringBuffer SB = new StringBuffer();
        for (int x = 0; x < dist; x++) {
            SB.append(" ");
        }
        String spazi = SB.toString();
        expEsterna.toPrintWithoutSelect(dist, output);
        output.append("\n");
        output.append(spazi + "UNION ALL ");
        output.append("\n");
        expInterna.toPrintWithoutSelect(dist, output);
    }

    /**
     * Overrides the inherited rewrite: leaf operands stay as written, and only nested set
     * operators are processed, each by its own version. A nested Union deduplicates and sorts its
     * leaves, while a nested UnionAll leaves them alone.
     */
    public void eliminaDuplicati() throws Exception {
        if (expEsterna instanceof SetOperator) {
            ( (SetOperator) expEsterna).eliminaDuplicati();
        }
        if (expInterna instanceof SetOperator) {
            ( (SetOperator) expInterna).eliminaDuplicati();
        }
    }

    public void evalPlanDescriptor(TyEnvVal venv) throws Exception {
        evalOperandPlanDescriptors(venv);
        // Same label as in Union: "GREEDY", "IDP", or empty for uniform-cost search.
        String ottim = "";
        if (OptimizerOptions.GreedySearch) {
            ottim = "GREEDY";
        }
        else if (OptimizerOptions.IDPSearch) {
            ottim = "IDP";
        }
        // Physical properties are bound right after the node is built, before eval can wrap it in
        // an OrderBySetAlgo.
        piano = new UnionAllAlgo(pianoEsterno, pianoInterno, ottim);
        piano.bindPhysicProp();
    }

    /**
     * Returns the toPrint layout as a string, taking the operands' text from their toWindow.
     */
    public String toWindow(int dist) {
        String output = "";
        StringBuffer SB = new StringBuffer();
        for (int x = 0; x < dist; x++) {
            SB.append(" ");
        }
        String spazi = SB.toString();
        output = output + expEsterna.toWindow(dist);
        output = output + "\n" + spazi + "UNION ALL \n";
        output = output + expInterna.toWindow(dist);
        return output;
    }
    /**
     * Same layout, built from the operands' toWindowWithoutSelect forms.
     */
    public String toWindowWithoutSelect(int dist) {
        String output = "";
        StringBuffer SB = new StringBuffer();
        for (int x = 0; x < dist; x++) {
            SB.append(" ");
        }
        String spazi = SB.toString();
        output = output + expEsterna.toWindowWithoutSelect(dist);
        output = output + "\n" + spazi + "UNION ALL \n";
        output = output + expInterna.toWindowWithoutSelect(dist);
        return output;
    }
}
