package phrase.sqlCommand;

import GestAffid.GestoreAffidabilita;

import NorvaLix.TransId;

import BeldeRel.GenericBD;

import catalog.BDConnect;
import catalog.GC_SYSDB;

import environment.TyEnvType;
import environment.TyEnvVal;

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
 * DROP DATABASE dbName. The database must be listed in GC_SYSDB.
 */
public class DropDataBase extends UtilityCommand {

    private String dbName; 
    MyPrintWriter output;
        
    public DropDataBase(String name, MyPrintWriter output) {
        dbName = name; 
        this.output = output;
    }
        
    public Type check(TyEnvType tenv)throws Exception {
        if (!GC_SYSDB.isIn(dbName)) {
            Errors.semanticError("The database " + dbName
            			 + " does not exist");
        }
        return new NullType();
    }

    public Value eval(TyEnvVal venv)throws Exception {
               	
    	// 1)  read the path of dbName from the system catalog
    	//     for the destruction phase
		
		String path = GC_SYSDB.getInfo(dbName);
		
		// If the user declines, nothing is destroyed. Any active transaction is still committed
		// below, and the connection is still closed.
		if (UserDialog.confirm(
			"Do you want to delete the database?")) {
	   		
			// 2)  call DestroyBD	
		   	GenericBD.destroyBD(
		   		path, dbName, KSQL.transId);
		   		
			// This is reached only after destroyBD returns. An exception from it skips the commit
			// and the disconnect.
			output.append("The database " + dbName +
							 			" has been removed"); 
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
			KSQL.activeTrans = false;	
			
			// call the static method that notifies
			// the change of transaction status
			// must be called with any event
			// which involves a change in the value of activeTrans		

			Misc.signalOutOfTransaction();

	
	    }
        
        // This runs whether or not the user confirmed, so the session is always left with no
        // current database.
        BDConnect.disconnect();

       	return new PhyOp_voidIterator();
    }

    public void toPrint(int dist, MyPrintWriter output) {

        StringBuffer SB = new StringBuffer();
		for (int x = 0; x< dist; x++) SB.append(" ");
		String spazi = SB.toString();
	
		output.append("\n"); 
		output.append(spazi + "DROP DATABASE " + dbName);
	}
	
	
    public String toWindow(int dist) {

        StringBuffer SB = new StringBuffer();
		for (int x = 0; x< dist; x++) SB.append(" ");
		String spazi = SB.toString();

		return
			"\n" + spazi + "DROP DATABASE " + dbName;
	}

}

//=============== End of File ======================
