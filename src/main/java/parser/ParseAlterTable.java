package parser;

import catalog.GC_SYSREF;

import java.util.Vector;

import lexer.Tokenizer;

import phrase.sqlCommand.AlterTable;
import phrase.sqlCommand.DropForeignKey;

import meldaLio.Errors;

import windows.MyPrintWriter;

/*
we assume use schema

ALTER TABLE t ADD FOREIGN KEY (name)	[REFERENCES]      tableName [(name)] [MATCH kindLink][onCascade]; 

ALTER TABLE t DROP FOREIGN KEY keyName; 
*/




public class ParseAlterTable {

  /**
   * Parses the rest of ALTER TABLE after the keywords. ADD yields an AlterTable holding one
   * foreign key; DROP yields a DropForeignKey for the named key.
   */
  public static AlterTable parse (Tokenizer tokens, MyPrintWriter output)
                                       throws Exception{
    Vector foreignKey = new Vector();
    Vector allForeignKey = new Vector();


    Parser.expect (tokens, tokens.TT_WORD); //nome
    String tabName = tokens.sval;
    /* Quanti FOREIGN KEY ha la tabella? */
    int s = (GC_SYSREF.getNameFKeys(tabName)).size();
    
    tokens.nextToken();

    if ( (tokens.sval).toLowerCase().equals("add")) {
        //parte comune a tutti quelli che vogliono ADD FK
        Parser.expect (tokens, "foreign");
        Parser.expect (tokens, "key");


        //troviamo il nome della chiave a seconda dei casi:
        //1) ALTER TABLE name_tab ADD FOREIGN KEY name_keys
        //2) ALTER TABLE name_tab ADD FOREIGN KEY ... <- caso in cui non c'e il nomechiave
        //in questi caso definice un nome default
        String nameForeignKey;
        tokens.nextToken();
        // A word after KEY is taken as the key name. Anything else starts the column list.
        if (tokens.ttype == tokens.TT_WORD) {
            nameForeignKey = tokens.sval;
        } else {
            // An unnamed key is numbered by the table's existing key count, e.g. table ordini with
            // 2 keys gets "fks_2_ordini", or by the next number whose name no key has yet.
            while (GC_SYSREF.isIn("fks_" + s + "_" + tabName)) s++;
            nameForeignKey = "fks_" + s + "_" + tabName; s++;
            // The token belongs to the foreign key body, so it is returned for ParseForeignKey to
            // read.
            tokens.pushBack();
        };
        foreignKey = ParseForeignKey.parse(tokens, nameForeignKey, tabName, output);
        // AlterTable takes a list of keys, so the single key is wrapped in one.
        allForeignKey.addElement(foreignKey);
        Parser.expect (tokens, 59); // ;
        // The ';' is only checked here and pushed back, so the caller still reads the statement
        // end.
        tokens.pushBack();
        return new AlterTable (tabName, allForeignKey, "", output);
    } else {
         if ( (tokens.sval).toLowerCase().equals("drop")) {
           
           /*"ALTER TABLE name " + 
		" DROP FOREIGN " +
        	" KEY name  ; ";
            */
	    Parser.expect (tokens, "foreign");
            Parser.expect (tokens, "key");
            Parser.expect (tokens, tokens.TT_WORD); //nome
	    String keyName = tokens.sval;
	    return new DropForeignKey (tabName, new Vector(), keyName,
				       output);
         } else {
           Errors.syntaxError("ADD or DROP ",Parser.tokenErrato(tokens.ttype,
                                                    tokens.sval, tokens.nval));
         }
    }
    // Reached only if Errors.syntaxError returns instead of throwing.
    return null;
  };
}
