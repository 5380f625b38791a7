/*
 * Implements DROP VIEW. check requires the name to be in GC_SYSTABLE and not marked as a table.
 * After the user confirms, eval removes the view's columns from GC_SYSCOLS and its entries from
 * GC_SYSTABLE and GC_SYSVIEW. Whether or not the user confirms, any active transaction is
 * committed and the global transaction state in KSQL is reset.
 */
package phrase.sqlCommand;

import GestAffid.GestoreAffidabilita;

import NorvaLix.TransId;

import catalog.BDConnect;
import catalog.GC_SYSCOLS;
import catalog.GC_SYSTABLE;
import catalog.GC_SYSVIEW;

import environment.TyEnvType;
import environment.TyEnvVal;

import java.util.Vector;

import meldaLio.Errors;
import meldaLio.KSQL;
import meldaLio.Misc;

import type.NullType;
import type.Type;

import value.Value;
import value.physicalOperators.PhyOp_voidIterator;

import windows.MyPrintWriter;
import windows.UserDialog;

public class DropView extends UtilityCommand {

	private String viewName; 
	MyPrintWriter output;
	
	public DropView(String name, MyPrintWriter output) throws Exception {
		if (BDConnect.dbName() == null) {
			Errors.execError();
		}
		this.viewName = name;
		this.output = output;
	}
    
    public Type check(TyEnvType tenv) throws Exception {  	
    	
    	if (!GC_SYSTABLE.isIn(viewName)) {
			Errors.semanticError("The view " + viewName,
				 " does not exist in the current database");    
    	}
    	
    	// Being present in GC_SYSTABLE is not enough, since tables are recorded there too; isTable
    	// tells the two apart.
    	if (GC_SYSTABLE.isTable(viewName)) {
			Errors.semanticError(viewName , " is a table and not a view");    
    	}   
    	
        return new NullType();
    }

    public Value eval(TyEnvVal venv)throws Exception {

		Vector attr = new Vector();
        
        if(UserDialog.confirm("Do you want to delete the view?")){
        	          
			// table control
			attr = GC_SYSCOLS.getAttrRel(viewName);
			
			// The column names are read before GC_SYSTABLE.removeInfo runs, while the view is
			// still catalogued. Each column is removed together with the view name, so only this
			// view's columns are affected.
			for (int i = 0; i < attr.size(); i++) {
				GC_SYSCOLS.removeInfo(
					(String)attr.elementAt(i), viewName);
			}
			
			GC_SYSTABLE.removeInfo(viewName);	
			GC_SYSVIEW.removeInfo(viewName);									 
			
			output.append("The view " + viewName +
							 			 " has been deleted");  
			output.append(KSQL.lineSeparator);
		    output.append(KSQL.lineSeparator);
		}
			
		// if there is an ongoing transaction
	   	if (KSQL.activeTrans) {
			
			// commit
			GestoreAffidabilita.commit(KSQL.transId);
			
			// This commit happens even if the user declined the drop, because the activeTrans test
			// lies outside the confirmation branch.
			output.append(KSQL.lineSeparator); 
	  		output.append("Current transaction has been committed ");
	  		output.append(KSQL.lineSeparator); 
	  		
			// we reset the transaction identifier
			// the transaction is no longer active		
			KSQL.transId = new TransId("-1");		
			KSQL.activeTrans = false;	

			// call the static method that notifies
			// the change of transaction status
			// must be called with any event
			// which involves a change in the value of activeTrans		

			Misc.signalOutOfTransaction();
	    }
			
		// The empty iterator is returned in every case, including a declined drop.
		return new PhyOp_voidIterator();
	}
	
	public void toPrint(int dist, MyPrintWriter output) {
	
		StringBuffer SB = new StringBuffer();
		for (int x = 0; x< dist; x++) SB.append(" ");
		String spazi = SB.toString();

		output.append("\n"); 
		output.append(spazi + "DROP VIEW " + viewName);
	}

	
	public String toWindow(int dist) {
    
        StringBuffer SB = new StringBuffer();
		for (int x = 0; x< dist; x++) SB.append(" ");
		String spazi = SB.toString();

		return
			"\n" + spazi + "DROP VIEW " + viewName;
	}

}

//=============== End of File ======================
