package phrase.sqlCommand;

import GestAffid.GestoreAffidabilita;

import NorvaLix.TransId;

import catalog.BDConnect;
import catalog.GC_SYSFOREIGNKEYS;
import catalog.GC_SYSINDEXS;
import catalog.GC_SYSKEYS;
import catalog.GC_SYSREF;
import catalog.GC_SYSTABLE;

import environment.TyEnvType;
import environment.TyEnvVal;

import java.util.Vector;

import meldaLio.Errors;
import meldaLio.KSQL;
import meldaLio.Misc;

import type.NullType;
import type.Type;

import value.Value;
import value.physicalOperators.PhyOp_Delete;
import value.physicalOperators.PhyOp_voidIterator;

import windows.MyPrintWriter;
import windows.UserDialog;

/**
 * DROP TABLE tabName. It is refused for views and for tables referenced by another table. Foreign
 * keys of tabName that point at tabName itself do not block it.
 */
public class DropTable extends UtilityCommand {

	private String tabName; 
	MyPrintWriter output;
	private boolean confirm = false;
	Vector nameRefTab = new Vector(); // It will store the names of the tables referencing tabName
	TyEnvType tenv;
	TyEnvVal venv;
	
	public DropTable(String name, MyPrintWriter output) throws Exception {
		if (BDConnect.dbName() == null) {
			Errors.execError();
		}
		this.tabName = name;
		this.output = output;
	}
    
    public Type check(TyEnvType tenv) throws Exception {
		// controllo semantico di esistenza in GC_SYSTABLE
		// E' TABELLA e non VIEW
		// controllo integrità referenziale:
		//	a-verifiche che nessun altra tabella incroci quella da cancellare (Rinvia anche a drop foreing key)
		
		if (!GC_SYSTABLE.isIn(tabName)) {
			Errors.semanticError("The table " + tabName,
				" doesn't exist in the current DataBase");    
    	}
    	
    	// Views are also listed in GC_SYSTABLE, so isIn alone does not tell a view from a table.
    	if (GC_SYSTABLE.isView(tabName)) {
			Errors.semanticError(tabName, " is a view and not a table");    
    	}
    	
    	// We store the tenv, to type-check in eval the Delete
		// that removes the rows of the table
		
		this.tenv = tenv;
		
		// we look for the tables referencing tabName
		// N.B. the referencing table might be tabName !!!!
		
		nameRefTab = GC_SYSREF.getReferencingTable(tabName);
    	// N.B. each name can appear several times in the Vector
    	// WE CREATE A NEW VECTOR COLLECTING ONLY THE TABLES WITH NAME DIFFERENT FROM TABNAME
    	// IF IT IS NOT EMPTY THE DROP MUST BE REFUSED,
    	// FOREIGN KEYS OF TABNAME REFERENCING TABNAME ITSELF DO NOT PREVENT THE DROP
    	
    	Vector altreTab = new Vector();
    	
    	// Each name is kept once. For tabName T and references [T, A, A, B], altreTab is [A, B],
    	// and the message reports 2 referencing tables.
    	for (int j = 0; j < nameRefTab.size(); j++) {
    		// we collect the names different from TabName
    		String tabInnameRefTab = (String)nameRefTab.elementAt(j);
    		if (!tabInnameRefTab.equals(tabName) && !altreTab.contains(tabInnameRefTab)) {
    			altreTab.addElement(tabInnameRefTab);
    		}	
    	}
		
		    	
    	// One entry names the single referencing table. Larger sizes report the count and the
    	// first name only.
    	if (altreTab.size() == 1) {
	    	Errors.semanticError("The table " + tabName +
	    				" can't be dropped.",
	    				"There is the referencing table "+(String)altreTab.elementAt(0));
	    	
    	}
    	if (altreTab.size() > 0) {
	    	Errors.semanticError("The table " + tabName +
	    				" can't be dropped.",
	    				"There are " + altreTab.size() + " referencing tables: " +
	    				(String)altreTab.elementAt(0) + ", ...");
	    	
    	}
    	
    	return new NullType();
    }

    public Value eval(TyEnvVal venv)throws Exception {
		
		// setConfirm non e' attiva, si effettua la conferma direttamente
		
		Vector indiciSuTab;
		this.venv = venv;
        
        if(UserDialog.confirm("Do you want to delete the table?")){
        	// we delete tuples
						
			SQLCommand delete = new Delete(tabName, new phrase.NullConst ( ),output);
			// A NullConst condition means no WHERE, so every row is deleted. It uses the tenv
			// stored by check, so check must run before eval.
			delete.check(tenv);
			PhyOp_Delete  alberoDelete = (PhyOp_Delete)delete.eval(venv);
			alberoDelete.setConfirm();//cosi non mi chiede nulla
			// Rows are removed while the table is still in the catalog. Catalog entries are
			// dropped only after close.
			alberoDelete.open(venv);
			while(!alberoDelete.isDone()){
				alberoDelete.next(venv);
			}
			alberoDelete.close();
			
			// indici su tab
			indiciSuTab = GC_SYSINDEXS.getAllIndexs(tabName);
			GC_SYSINDEXS.removeAllIndexOf(tabName);
			// table control
			GC_SYSTABLE.dropTable(tabName);
						
			// we delete the foreign keys referencing tabName
			
			Vector fkKey = GC_SYSREF.getReferencingFKey(tabName);
			// After check, the foreign keys referencing tabName can only be declared by tabName
			// itself. Each one loses its column rows, key rows, index entry and GC_SYSREF entry.
			for (int j = 0; j < fkKey.size(); j++) {
				String nameFK = (String)fkKey.elementAt(j);
				GC_SYSFOREIGNKEYS.removeAttrOf(nameFK);
				GC_SYSKEYS.removeAttrOf(nameFK);
				// KEY and INDEX are the same concept
				GC_SYSINDEXS.removeInfo(nameFK);
				GC_SYSREF.removeInfo(nameFK);
			}
			// Then any remaining foreign keys declared by tabName are removed.
			GC_SYSFOREIGNKEYS.removeAllInfo(tabName);
			GC_SYSREF.removeForeignKeyOf(tabName);
			
			// N.B. dropping a table that is referenced by 
			//      one or more tables in the database is not allowed
			
			output.append("The table " + tabName +
							 			 " has been deleted");  
			output.append(KSQL.lineSeparator);
		    for (int j = 0; j < indiciSuTab.size(); j++)
		    {
		    	output.append("The index " + (String)indiciSuTab.elementAt(j) +
				 			 			 " has been deleted");  
		    	output.append(KSQL.lineSeparator);    	
		    }
		    output.append(KSQL.lineSeparator);
		}
			
		// if there is an ongoing transaction
	   	if (KSQL.activeTrans) {
			
			// commit
			GestoreAffidabilita.commit(KSQL.transId);
			
			output.append(KSQL.lineSeparator); 
	  		output.append("Current transaction has been committed ");
	  		output.append(KSQL.lineSeparator); 
	  		
			// we reset the transaction identifier
			// the transaction is no longer active		
			KSQL.transId = new TransId("-1");		
			// The commit and reset happen even when the user declined the drop.
			KSQL.activeTrans = false;	

			// call the static method that notifies
			// the change of transaction status
			// must be called with any event
			// which involves a change in the value of activeTrans		

			Misc.signalOutOfTransaction();
	    }
			
		return new PhyOp_voidIterator();
	}

	public void setConfirm() {
		confirm = true;
	}
	
	public void toPrint(int dist, MyPrintWriter output) {
	
		StringBuffer SB = new StringBuffer();
		for (int x = 0; x< dist; x++) SB.append(" ");
		String spazi = SB.toString();

		output.append("\n"); 
		output.append(spazi + "DROP TABLE " + tabName);
	}

	
	public String toWindow(int dist) {
    
        StringBuffer SB = new StringBuffer();
		for (int x = 0; x< dist; x++) SB.append(" ");
		String spazi = SB.toString();

		return
			"\n" + spazi + "DROP TABLE " + tabName;
	}

}

//=============== End of File ======================
