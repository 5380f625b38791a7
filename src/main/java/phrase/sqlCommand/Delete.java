/*
 * Implements the SQL DELETE command in two phases. check validates the target table against the
 * catalog, adds its columns to the type environment and requires a condition typed boolean or
 * null. eval evaluates the condition's sub-selects, may print the DeleteAlgo plan, and returns a
 * PhyOp_Delete over a forward table scan. eval relies on check having run first, because the
 * condition is typed only there. The returned operator does no work by itself: the caller must
 * open it, iterate it and close it.
 */
package phrase.sqlCommand;

import algoritmi.Algorithm;
import algoritmi.DeleteAlgo;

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
import value.physicalOperators.PhyOp_Delete;
import value.physicalOperators.PhyOp_TableScan;
import value.physicalOperators.PhysicalOperator;

import windows.MyPrintWriter;

public class Delete extends SQLCommand {

	private String  tabName;
	private Expression condition;
	Vector attr = new Vector();
	Vector type = new Vector();
	MyPrintWriter output;
	Hashtable<String,Vector> table = new Hashtable<String,Vector>();
	
	TyEnvType tenv;
	/**
	 * Scan target: the table name paired with the string "null". It is built once in the
	 * constructor and handed to the table scan in eval.
	 */
	StringPair tableName;
	
	
    public Delete(String tabName, Expression condition,
    		MyPrintWriter output)
		throws Exception {

		if (BDConnect.dbName() == null) {
			Errors.execError();
		}

        this.tabName = tabName;
        this.condition = condition;	
		this.output = output;
		tableName = new StringPair(tabName, "null");	
    }


    public Type check(TyEnvType tenv)
    	throws Exception {

       /*
		* semantic control for name
		*
		* semantic control for types
		*/
		
		if (!GC_SYSTABLE.isIn(tabName)) {
			Errors.semanticError("The table " + tabName,
							     " does not exist in the current database");
		}
		
		// extend the environment with the columns of the table, plain and prefixed
		
		attr = GC_SYSCOLS.getAttrRel(tabName);
		type = GC_SYSCOLS.getTypeRel(tabName); 
		
		tenv.extend(attr, type);
		tenv.extend(Misc.prefissa(attr, tabName), type);
		
	    this.tenv = tenv;
		
		Type tipoCA = condition.check(tenv);
         
		// NullType is accepted alongside BoolType. DropTable builds a Delete with a NullConst
		// condition and runs check on it.
		if (! ((tipoCA instanceof BoolType) || (tipoCA instanceof NullType))) { 
			Errors.typeError(condition.toString(), "boolean", tipoCA.toString());
		}
		
		
		
		return new NullType();
	}


    public Value eval(TyEnvVal venv)
    	throws Exception {

		// processa sotto select
		
		long timeStart = System.currentTimeMillis();
		// Sub-selects inside the condition are evaluated against venv before the plan is built.
		// The gap between the two timestamps covers this step and the plan construction, and it is
		// passed to the plan printout.
		condition.evalSottoselect(venv);
		Algorithm piano = new DeleteAlgo(tabName,condition);	
        long timeFinish = System.currentTimeMillis();
		if(piano == null)
   	     	System.out.println("OPT non ha generato un piano");
   	     	
   	     else if(!BDConnect.s.equals("Execute")){
   	     	String pianoDaStampare = piano.toWindowLeo(timeFinish-timeStart,toWindow(0),"");
   	     	output.append("\n"+pianoDaStampare+"\n");
   	     }
		
		PhysicalOperator opPhysical;
		
		opPhysical = new PhyOp_TableScan(this.tableName, "forward", output);
		
		// The operator is returned unstarted. Rows are removed only when the caller opens it,
		// calls next until isDone and then calls close, as DropTable does.
		return new PhyOp_Delete (opPhysical,tabName,condition,output);
    }
    
    
	
    /**
     * Always returns a NullConst, whatever the arguments.
     */
    public Expression selectConditionIndex(Vector tab, String indice,Vector attributi,Hashtable table){
   		return new NullConst();
   	}	
    
	
	
    public void toPrint(int dist, MyPrintWriter output) {

        StringBuffer SB = new StringBuffer();
		for (int x = 0; x< dist; x++) SB.append(" ");
		String spazi = SB.toString();
	
		output.append("\n"); 
		output.append(spazi + "DELETE ");
		output.append("\n");  
	  	output.append(spazi + "FROM     " + tabName);
		// A WHERE clause is printed only for a real condition; a NullConst condition means no
		// WHERE is printed.
		if (!(condition instanceof NullConst)) {
			output.append("\n"); 
		    output.append(spazi + "WHERE    ");
			condition.toPrint(dist, output);
		}
	}
	
	
	
	
	public String toWindow(int dist) {

		String output = "";

        StringBuffer SB = new StringBuffer();
		for (int x = 0; x< dist; x++) SB.append(" ");
		String spazi = SB.toString();

		output = output + "\n" + spazi + "DELETE \n"; 
	  	output = output + spazi + "FROM     " + tabName;
		if (!(condition instanceof NullConst)) {
			output = output + "\n" + spazi + "WHERE    ";
			output = output + condition.toWindow(dist);
		}

		return output;
	}

}

//=============== End of File ======================
