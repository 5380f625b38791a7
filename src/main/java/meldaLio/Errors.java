/*
 * Reports parser, semantic, type and runtime errors of the SQL interpreter. Every method first
 * shows a warning dialog, but only when K.server is false, and then always throws a plain
 * Exception whose message repeats the dialog text line by line. So no method here ever returns
 * normally, and callers rely on the throw to stop the command.
 */
package meldaLio;

import Utility.K;

import windows.UserDialog;

/**
 *Questa classe serve per la gestione degli errori
 **/

public class  Errors
{

	public static void syntaxErrorKeyWord(String msg) throws Exception
	{
		// In server mode the dialog is skipped, but the exception is still thrown.
		if (!K.server){
			UserDialog.warning("Syntax Error",msg,"");
		}
		// The exception carries only the fixed title, so msg reaches the user only through the
		// dialog.
		throw new Exception("Syntax Error");	
	}
	
	/**
	 * Overload for an unrecognised leading command word; valoreErrato is the token actually found.
	 */
	public static void syntaxError(String valoreErrato)
	throws Exception
	{
		if (!K.server){
			UserDialog.warning("Unknown SQL command","Looking for an SQL command ",
							"I have found : "+ valoreErrato);
		}
		throw new Exception("Unknown SQL command\n"+
							"Looking for an SQL command \n"+
							" I have found : "+ valoreErrato +"\n");	
	}
	
	public static void syntaxError(String valAtteso, String valoreErrato)
	throws Exception
	{
		if (!K.server){
			UserDialog.warning("Syntax Error","Looking for  : "+valAtteso,
							"I have found : "+ valoreErrato);
		}
		throw new Exception("Syntax Error\n"+
							"Looking for  : "+valAtteso+"\n"+
							"I have found : "+ valoreErrato +"\n");	
	}


	/**
	 * Builds the same dialog and message as syntaxError(valAtteso, valoreErrato).
	 */
	public static void syntaxExpError(String valAtteso, String valoreErrato)
	throws Exception
	{
		if (!K.server){
			UserDialog.warning("Syntax Error","Looking for  : "+valAtteso,
							"I have found : "+ valoreErrato);
		}
		throw new Exception("Syntax Error\n"+
							"Looking for  : "+valAtteso+"\n"+
							"I have found : "+ valoreErrato +"\n");	
	}


	public static void semanticError(String msg)
	throws Exception
	{
		if (!K.server){
			UserDialog.warning("Semantic Error",msg,"");
		}
		throw new Exception("Semantic Error\n"+ msg + "\n" );		
	}


	public static void semanticError(String msg1, String msg2)
	throws Exception
	{	
		if (!K.server){
			UserDialog.warning("Semantic Error",msg1,msg2);
		}
		throw new Exception("Semantic Error\n"+msg1+"\n"+ msg2);
	}


	public static void semanticError(String msg1, String msg2, String msg3)
	throws Exception
	{
		if (!K.server){
			UserDialog.warning("Semantic Error",msg1,msg2,msg3);
		}
		throw new Exception("Semantic Error\n"+msg1+"\n"+msg2+"\n"+msg3 );		
	}


	public static void typeError(String exp, String tipoAtt, String tipoErr)
	throws Exception{
		if (!K.server){
			// The dialog separates the expression from the expected type with KSQL.lineSeparator,
			// while the thrown message adds a further newline after it.
			UserDialog.warning("Type error","Type clash in: "+exp+KSQL.lineSeparator+
							"Looking for  : "+tipoAtt,"I have found : "+ tipoErr);
		}
		throw new Exception("Type error\n"+
							"Type clash in: "+exp+KSQL.lineSeparator+"\n"+
							"Looking for  : "+tipoAtt+"\n"+
							"I have found : "+ tipoErr +"");	
	} 


	public static void execError(String msg)
	throws Exception
	{
		if (!K.server){
			UserDialog.warning("Execution Time Error",msg,"");
		}
		throw new Exception("Execution Time Error\n"+ msg );	
	} 


	/**
	 * UpdateStatistics.check calls this when BDConnect.dbName() is null, meaning no database is
	 * open.
	 */
	public static void execError()
	throws Exception
	{
		if (!K.server){
			UserDialog.warning("Execution Time Error",
								"A database has not been opened","");
		}
		throw new Exception("Execution Time Error\n"+
							"A database has not been opened");
    }
}
