package phrase.sqlCommand;

import GestAffid.GestoreAffidabilita;

import NorvaLix.TransId;

import catalog.GC_SYSFOREIGNKEYS;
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
import value.physicalOperators.PhyOp_voidIterator;

import windows.MyPrintWriter;
import windows.UserDialog;

/**
 * ALTER TABLE ... DROP FOREIGN KEY keyName. keyName names both the foreign key and the index that
 * backs it.
 */
public class DropForeignKey extends AlterTable {

	private boolean confirm = false;
	TyEnvType tenv;
	
	// DROP FOREIGN KEY
	
	public DropForeignKey(String tabName,  Vector allForeignKey,
						 String keyName, MyPrintWriter output)  
						 throws Exception {
	
	super( tabName, allForeignKey, keyName, output);
	
	}
	

	public Type check(TyEnvType tenv)throws Exception {
		
		this.tenv = tenv;
		
		// table control
		
		if (!GC_SYSTABLE.isIn(tabName)) {
			Errors.semanticError("The table " + tabName, " does not exist in the current database");
		}
		
		// The key must be one of the table's own foreign keys.
		if (!GC_SYSREF.isIn(keyName) || !GC_SYSREF.getNameFKeys(tabName).contains(keyName)) 
			Errors.semanticError("Undefined foreign key  " + keyName);
		
			
		return new NullType();
	}
	
	public Value eval(TyEnvVal venv)throws Exception {
	
		Vector attr = new Vector();
        
       	if(UserDialog.confirm("Do you want to delete the foreign key? ")){
			
			// first delete the index
			SQLCommand dropIdx = new DropIndex(this.keyName,this.output);
			((DropIndex)dropIdx).setConfirm();
			
			// DropIndex.check is not run on this path, so its refusal of foreign-key indexes does
			// not block it. The index and its GC_SYSKEYS and GC_SYSINDEXS rows go first.
			dropIdx.eval(venv);	
		
			// table control
			
			attr = GC_SYSFOREIGNKEYS.getColName(this.keyName);	
			// There is one GC_SYSFOREIGNKEYS row per column of the key. The column list must be
			// read before any row is removed, and the GC_SYSREF entry is removed last.
			for (int i = 0; i < attr.size(); i++) {
				GC_SYSFOREIGNKEYS.removeInfo(
					(String)attr.elementAt(i), this.keyName);
			}
			
			GC_SYSREF.removeInfo(keyName);
			
			// N.B. dropIdx.eval has already updated GC_SYSKEYS and GC_SYSINDEXS
			
			output.append("The Foreign Key  "+this.keyName+" has been deleted ");  
			output.append(KSQL.lineSeparator);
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
			// The transaction is committed even when the user declined the drop.
			KSQL.activeTrans = false;	

	   		// call the static method that notifies
			// the change of transaction status
			// must be called with any event
			// which involves a change in the value of activeTrans		

			Misc.signalOutOfTransaction();

    	}      
		
		return new PhyOp_voidIterator();
	}
	
	public void toPrint(int dist, MyPrintWriter output) {
		
		StringBuffer SB = new StringBuffer();
		for (int x = 0; x< dist; x++) SB.append(" ");
		String spazi = SB.toString();
	
		output.append("\n"); 
		output.append(spazi + "ALTER TABLE " + tabName + " DROP KEY " + this.keyName);
	}
	
	public String toWindow(int dist) {

		StringBuffer SB = new StringBuffer();
		for (int x = 0; x< dist; x++) SB.append(" ");
		String spazi = SB.toString();

		return
			"\n" + spazi + "ALTER TABLE " + tabName + " DROP KEY " + this.keyName;
	}
	
	
}
