/*
 * Implements DROP INDEX. The constructor reports an execution error when no database is connected.
 * check rejects unknown indexes, foreign keys and primary keys that are still referenced. After
 * confirmation, eval removes the index from the catalog and then drops its stored structure.
 * setConfirm lets a caller that has already asked the user skip the dialog.
 */
package phrase.sqlCommand;

import DrateRel.BTalberoPersistente.Index;

import catalog.BDConnect;
import catalog.GC_SYSINDEXS;
import catalog.GC_SYSKEYS;

import environment.TyEnvType;
import environment.TyEnvVal;

import java.util.Vector;

import meldaLio.Errors;
import meldaLio.KSQL;

import type.NullType;
import type.Type;

import value.Value;
import value.physicalOperators.PhyOp_voidIterator;

import windows.MyPrintWriter;
import windows.UserDialog;

public class DropIndex extends UtilityCommand {
	
	private String indName; 
	MyPrintWriter output;
	/**
	 * False by default, so a standalone DROP INDEX always asks the user.
	 */
	private boolean confirm = false;
	
	
	public DropIndex(String name, 
					 MyPrintWriter output) throws Exception {
		if (BDConnect.dbName() == null) {
			Errors.execError();
		}
		this.indName = name;
		this.output = output;
	}
    
    public Type check(TyEnvType tenv) throws Exception {
    	
    	if (!GC_SYSINDEXS.isIn(indName)) {
        	Errors.semanticError("The index " + indName, 
        " does not exist in the current database");    
    	}
    	
    	// We require that a key can NOT be deleted
    	// We report an error for foreign keys and for referenced primary keys
    	
    	if (GC_SYSINDEXS.isForeingKey(indName)) {
			Errors.semanticError("The index " + indName,
								 " is a foreing key: ",
	"Use Alter Table Drop Foreign Key to delete it");    
    	}  
    	      				
		// This check is reached only for indexes that are not foreign keys. A primary key still
		// referenced by a foreign key is refused, so that dropping it does not break referential
		// integrity.
		if (GC_SYSINDEXS.isPrimaryReferenced(indName)) {
			Errors.semanticError("The index " + indName,
				" cannot be deleted:", " breaks referential integrity");    
    	}
    	
        return new NullType();
    }

    public Value eval(TyEnvVal venv)throws Exception {

		Vector attr = new Vector();
        
		// A caller that has already asked (DropForeignKey) sets confirm, so no second question.
		if(confirm || UserDialog.confirm("Do you want to delete the index?")){           
			
			// table control
			attr = GC_SYSKEYS.getColName(indName);
			
			// Each column recorded for this key in GC_SYSKEYS is removed one by one. An index with
			// no recorded columns skips the loop and still proceeds to remove the index entry.
			for (int i = 0; i < attr.size(); i++) {
				GC_SYSKEYS.removeInfo(
					(String)attr.elementAt(i), indName);
			}
			
			// The catalog entries are removed first. Index.I_dropIndex then removes the stored
			// index, using the current database path and name under the active transaction id.
			GC_SYSINDEXS.removeInfo(indName);

			// consider index deletion phase
			Index.I_dropIndex(BDConnect.dbPath(), BDConnect.dbName(), 
					indName,KSQL.transId);
			
			output.append("The index " + indName +
							 			 " has been deleted");  
			output.append(KSQL.lineSeparator);
		    output.append(KSQL.lineSeparator);
		}
			
		// Nothing is committed here, unlike DropView and DropTable. The result is a
		// PhyOp_voidIterator whether or not the user confirmed.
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
		output.append(spazi + "DROP INDEX " + indName);
	}

	
	public String toWindow(int dist) {
    
        StringBuffer SB = new StringBuffer();
		for (int x = 0; x< dist; x++) SB.append(" ");
		String spazi = SB.toString();

		return
			"\n" + spazi + "DROP INDEX " + indName;
	}

}

//=============== End of File ======================
