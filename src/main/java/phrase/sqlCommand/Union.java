/*
 * Implements UNION. The constructor exposes the outer operand's table and projected attributes as
 * its own, and evalPlanDescriptor plans both operands and joins them under a UnionAlgo node. Leaf
 * operands go through the inherited eliminaDuplicati, so each one reaches the union distinct and
 * sorted. The remaining methods render the statement as text, with UNION between the operands.
 */
package phrase.sqlCommand;

import algoritmi.UnionAlgo;

import catalog.BDConnect;

import environment.TyEnvVal;

import opt.OptimizerOptions;

import meldaLio.Errors;

import windows.MyPrintWriter;

public class Union extends SetOperator {

    public Union(SQLCommand expEsterna, SQLCommand expInterna, MyPrintWriter output) throws
        Exception {
        // Raises an execution error when no database is selected; operands that are not Select
        // instances make the casts below throw.
        if (BDConnect.dbName() == null) {
            Errors.execError();
        }
        this.expInterna = (Select) expInterna;
        this.expEsterna = (Select) expEsterna;
        // The union reports the outer operand's table and projection, so its column names come
        // from its left side.
        table = ( (Select) expEsterna).table;
        prjAttrs = ( (Select) expEsterna).prjAttrs;
        this.output = output;

    }

    public String toString() {
        StringBuffer SB = new StringBuffer();
        SB.append(expEsterna.toString());
        SB.append(" UNION ");
        // Only a nested set operator on the right is parenthesized, giving for example A UNION (B
        // UNION C); a nested left side prints bare.
        SB.append(expInterna instanceof SetOperator ? "(" + expInterna + ")" : expInterna.toString());
        return SB.toString();
    }

    public void toPrint(int dist, MyPrintWriter output) {
        StringBuffer SB = new StringBuffer();
        // dist spaces indent the keyword line, and both operands are printed at the same dist.
        for (int x = 0; x < dist; x++) {
            SB.append(" ");
        }
        String spazi = SB.toString();
        expEsterna.toPrint(dist, output);
        output.append("\n");
        output.append(spazi + "UNION ");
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
        output.append(spazi + "UNION ");
        output.append("\n");
        expInterna.toPrintWithoutSelect(dist, output);
    }

    public void evalPlanDescriptor(TyEnvVal venv) throws Exception {
        evalOperandPlanDescriptors(venv);
        String ottim = "";
        // The label tells UnionAlgo which search ran: "GREEDY", "IDP", or empty for any other
        // setting, which includes uniform-cost search.
        if (OptimizerOptions.GreedySearch) {
            ottim = "GREEDY";
        }
        else if (OptimizerOptions.IDPSearch) {
            ottim = "IDP";
        }
        piano = new UnionAlgo(pianoEsterno, pianoInterno, ottim);
        piano.bindPhysicProp();
    }

    /**
     * Builds the same layout as toPrint, but returns it as a string.
     */
    public String toWindow(int dist) {
        String output = "";
        StringBuffer SB = new StringBuffer();
        for (int x = 0; x < dist; x++) {
            SB.append(" ");
        }
        String spazi = SB.toString();
        output = output + expEsterna.toWindow(dist);
        output = output + "\n" + spazi + "UNION \n";
        output = output + expInterna.toWindow(dist);
        return output;
    }
    public String toWindowWithoutSelect(int dist) {
        String output = "";
        StringBuffer SB = new StringBuffer();
        for (int x = 0; x < dist; x++) {
            SB.append(" ");
        }
        String spazi = SB.toString();
        output = output + expEsterna.toWindowWithoutSelect(dist);
        output = output + "\n" + spazi + "UNION \n";
        output = output + expInterna.toWindowWithoutSelect(dist);
        return output;
    }
}
