package phrase.sqlCommand;

import algoritmi.IntersectAlgo;

import catalog.BDConnect;

import environment.TyEnvVal;

import opt.OptimizerOptions;

import meldaLio.Errors;

import windows.MyPrintWriter;

/**
 * Selects the records that ocur in both the inner and outer table. Inner and outer table  must have the same number of attributes,
 * and the same types.
 *
 * @extends SetOperator
 */
public class Intersect extends SetOperator {

     /**
      * Constructor
      * @param expEsterna
      * @param expInterna
      * @param output
      * @throws java.lang.Exception
      */
     public Intersect(SQLCommand expEsterna, SQLCommand expInterna, MyPrintWriter output) throws Exception {
         // Both operands are cast to Select, so any other SQLCommand fails here with a
         // ClassCastException.
         if (BDConnect.dbName()== null) Errors.execError();
         this.expInterna = (Select) expInterna;
         this.expEsterna = (Select) expEsterna;
         // The table and projection list come only from the outer operand, so the result takes the
         // outer SELECT's schema.
         table = ((Select) expEsterna).table;
         prjAttrs = ((Select) expEsterna).prjAttrs; // select attribute list
         this.output= output;
     }

     /**
      * toString
      * @return esternaStr + INTERSECT + internaStr
      */
     public String toString() {

          StringBuffer SB = new StringBuffer();
          SB.append(expEsterna.toString());
          SB.append(" INTERSECT ");
          SB.append(expInterna instanceof SetOperator ? "(" + expInterna + ")" : expInterna.toString());
          return SB.toString();
     }

     /**
      * Scopo: Stampa ASTbis
      * @param dist Spostamento
      * @param output Finestra di output di Minibase
      */
     public void toPrint(int dist, MyPrintWriter output){
            // The indent is applied only to the INTERSECT keyword line. Each operand prints itself
            // with the same dist.
            StringBuffer SB = new StringBuffer();

            for(int x = 0; x < dist; x++)
              SB.append(" ");
            String spazi = SB.toString();
            expEsterna.toPrint(dist,output);
            output.append("\n");
            output.append(spazi + "INTERSECT ");
            output.append("\n");
            expInterna.toPrint(dist,output);
     }

        /**
      * Scopo: Stampa ASTbis
      * @param dist Spostamento
      * @param output Finestra di output di Minibase
      */
     public void toPrintWithoutSelect(int dist, MyPrintWriter output){
            StringBuffer SB = new StringBuffer();

            for(int x = 0; x < dist; x++)
              SB.append(" ");
            String spazi = SB.toString();
            expEsterna.toPrintWithoutSelect(dist,output);
            output.append("\n");
            output.append(spazi + "INTERSECT ");
            output.append("\n");
            expInterna.toPrintWithoutSelect(dist,output);
     }

    /**
     * Produces the execution plan descriptor and executes bindPhysicProp() on it.
     * @param venv
     * @throws java.lang.Exception
     */
    public void evalPlanDescriptor(TyEnvVal venv)throws Exception{

        // The operand plans must exist first, because pianoEsterno and pianoInterno are passed to
        // IntersectAlgo below.
        evalOperandPlanDescriptors(venv);
        // If neither search option is set, an empty strategy name is passed. Greedy wins when both
        // are set.
        String ottim="";
        if (OptimizerOptions.GreedySearch)
           ottim="GREEDY";
        else if (OptimizerOptions.IDPSearch)
           ottim="IDP";
        piano = new IntersectAlgo(pianoEsterno, pianoInterno, ottim);
        // Physical properties are bound right after the plan is built, so a caller gets a plan
        // that is already bound.
        piano.bindPhysicProp();
    }

    /**
     * Moduli per la stampa degli AlasedSelect
     * @param dist
     * @return esterna.toWindow(dist) + "\n" + spazi + "INTERSECT \n" + interna.toWindow(dist)
     */
    public String toWindow(int dist){
           String output = "";
           StringBuffer SB = new StringBuffer();
           for(int x = 0; x < dist; x++)
               SB.append(" ");

           String spazi = SB.toString();

           // Both operands keep the same dist, and only the keyword line gets the spaces.
           output += expEsterna.toWindow(dist);
           output += "\n" + spazi + "INTERSECT \n";
           output += expInterna.toWindow(dist);

           return output;
    }

     /**
     * Moduli per la stampa degli AlasedSelect
     * @param dist
     * @return esterna.toWindowWithoutSelect(dist) + "\n" + spazi + "INTERSECT \n" + interna.toWindowWithoutSelect(dist)
     */
    public String toWindowWithoutSelect(int dist){
           String output = "";
           StringBuffer SB = new StringBuffer();
           for(int x = 0; x < dist; x++)
               SB.append(" ");

           String spazi = SB.toString();

           output += expEsterna.toWindowWithoutSelect(dist);
           output += "\n" + spazi + "INTERSECT \n";
           output += expInterna.toWindowWithoutSelect(dist);

           return output;
    }

}
