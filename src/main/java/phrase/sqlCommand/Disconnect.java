/*
 * Implements DISCONNECT FROM. check accepts the command only when the named database is the one
 * currently connected. eval then closes the connection through BDConnect and returns a
 * PhyOp_voidIterator.
 */
package phrase.sqlCommand;

import catalog.BDConnect;

import environment.TyEnvType;
import environment.TyEnvVal;

import meldaLio.Errors;

import type.NullType;
import type.Type;

import value.Value;
import value.physicalOperators.PhyOp_voidIterator;

import windows.MyPrintWriter;

public class Disconnect extends UtilityCommand {

    private String dbName; 
    MyPrintWriter output;
    
    public Disconnect(String name, MyPrintWriter output) 
    		throws Exception {
        dbName = name; 
		this.output = output;
    }

    /**
     * The null test comes first, so equals is never called on a null name when no database is
     * connected. Names are compared case-sensitively by String.equals.
     */
    public Type check(TyEnvType tenv) throws Exception {

		// It checks that the database to disconnect from is in use
		if (BDConnect.dbName() == null
			|| !BDConnect.dbName().equals(dbName)) {
			Errors.semanticError("The database " + dbName
								 + " is not in use");
		}

		return new NullType();
    }
    
    public Value eval(TyEnvVal venv)
    		throws Exception {

		BDConnect.disconnect();
       	return new PhyOp_voidIterator();
    }
    

    public void toPrint(int dist, MyPrintWriter output) {

        StringBuffer SB = new StringBuffer();
		for (int x = 0; x< dist; x++) SB.append(" ");
		String spazi = SB.toString();
	
		output.append("\n"); 
		output.append(spazi + "DISCONNECT FROM  " + dbName);
	}
	
	
    public String toWindow(int dist) {

        StringBuffer SB = new StringBuffer();
		for (int x = 0; x< dist; x++) SB.append(" ");
		String spazi = SB.toString();

		return
			"\n" + spazi + "DISCONNECT FROM  " + dbName;
	}


}

//=============== End of File ======================
