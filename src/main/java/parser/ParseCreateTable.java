package parser;

import java.util.Vector;

import lexer.Tokenizer;

import phrase.sqlCommand.CreateTable;

import meldaLio.Errors;

import type.Type;

import windows.MyPrintWriter;

/* 
--------- Grammatica --------------
CREATE TABLE fattura ( nf Inte PRIMARY KEY, data Data);
CREATE TABLE fattura ( nf Inte, data Data, PRIMARY KEY (nf));
CREATE TABLE fattura ( nf Inte, data Data, PRIMARY KEY nf_pk (nf)); 

PRIMARY KEY (attr1 attr2...)
UNIQUE nome_unique (attr1 attr2...)
FOREIGN KEY fratr (f) REFERENCES frateliFuoco(p) MATCH PARTIAL ONUPDATE CASCADE;

----------------------------------	
*/

public class ParseCreateTable {


 /**
  * Parses "name (columns, constraints)" after CREATE TABLE. ParseType reads the columns, and the
  * loop then reads PRIMARY KEY, FOREIGN KEY and UNIQUE clauses until ')'. It returns null after
  * reporting a second primary key or an unknown clause.
  */
 public static CreateTable parse (Tokenizer tokens, MyPrintWriter output) 
                                   throws Exception{

    Vector key = new Vector();
    String namePrimaryKey = "";
    Type  type = null;
    Vector uniqueKey = new Vector();
    Vector allUniqueKey = new Vector();
    Vector allUniqueName = new Vector();

    String nameUniqueKey = "";
    boolean foundPK = false;
    int uk=0; //numero delle unique key
    int fk=0; //numero delle foreign key
    String nameForeignKey = "";
    Vector allForeignKey = new Vector();
    Vector  foreignKey=new Vector();

    Parser.expect (tokens, tokens.TT_WORD); //nome
    String tabName = tokens.sval; Parser.isIde(tabName);

    type = ParseType.parse(tokens, output);
    
    // Each branch leaves the current token as the next clause keyword (after a comma) or as the
    // closing ')', which ends the loop.
    while ( tokens.ttype != 41) { //la dichiarazione termina con )

      //la parola chiave e gia stata letta: la si rilegge
      tokens.pushBack();
      // The current token is pushed back and read again so that expect checks it is a word.
      Parser.expect (tokens, tokens.TT_WORD); //nome

      if ((tokens.sval).toLowerCase().equals("primary")) {
         // Only one primary key is accepted per table.
         if (foundPK ) {
   	    Errors.syntaxError ("One primary key only", "Several primary keys"); 
            return null;
         } else {
              Parser.expect(tokens,"key");

               //  PRIMARY KEY  nomechiave (attr1, attr2) 
               //  oppure
               //  PRIMARY KEY  (attr1, attr2)

               tokens.nextToken();
               // Without a name the key becomes "pks_" plus the table, e.g. "pks_fattura".
               if (tokens.ttype == tokens.TT_WORD) 
                  { namePrimaryKey = tokens.sval; }
               else { namePrimaryKey = "pks_" + tabName; tokens.pushBack();};

              Parser.expect (tokens, 40); //(
              key = ParseAttrList.parse (tokens, output);

 	      Parser.expect(tokens, 41); //)
	      foundPK = true;


          //dopo la ) se segue la virgola si legge la prossima
          //parola chiave
          tokens.nextToken();

          // After a comma the next keyword is read, and the loop top reads it again.
          if (tokens.ttype == 44) {
                           Parser.expect (tokens, tokens.TT_WORD);
          } 
         }
      } /*fine primary key */

      else { //qindi posso trovare la foreign o la unique
         if ((tokens.sval).toLowerCase().equals("foreign")) {
            Parser.expect(tokens,"key");

            //caso1: FOREIGN KEY name (attr1 attr2) REFERENCES tab(att1, att2..)
            //caso2: FOREIGN KEY () REFERENCES 

		tokens.nextToken();

                // Unnamed foreign keys are numbered from 0 within this statement, e.g. the second
                // one in fattura is "fks_1_fattura".
                if (tokens.ttype == tokens.TT_WORD) 
                        nameForeignKey = tokens.sval;
                  else { nameForeignKey = "fks_" + fk + "_" + tabName; fk++;
                         tokens.pushBack();};


		foreignKey = ParseForeignKey.parse(tokens, nameForeignKey, tabName,
     							           output);
                allForeignKey.addElement(foreignKey);
                //se segue la virgola si legge la prossima parola chiave
                tokens.nextToken();
                if (tokens.ttype == 44) {
                           Parser.expect (tokens, tokens.TT_WORD);
                }
         } else {
           
            if ((tokens.sval).toLowerCase().equals("unique")) {
                 //la unique  key ha la forma
                 //UNIQUE nome (att1, att2)   oppure UNIQUE (att1, att2) 
                 //se lanome non e sopecificato posso usare un default
                 tokens.nextToken();
                 // allUniqueName grows with allUniqueKey, so name and attribute list share an
                 // index. Unnamed keys get "uks_0_fattura", "uks_1_fattura" and so on.
                 if (tokens.ttype == tokens.TT_WORD) {
                        nameUniqueKey = tokens.sval;
                        allUniqueName.addElement(nameUniqueKey);
                 } else {
                   //definisco il nome default
                   nameUniqueKey = "uks_" +uk + "_" + tabName;
                   allUniqueName.addElement(nameUniqueKey);
                   uk++;
                   tokens.pushBack();};
                   

                 Parser.expect (tokens, 40); //(
                 uniqueKey = ParseAttrList.parse (tokens, output);

	         Parser.expect(tokens, 41); //)
                 allUniqueKey.addElement(uniqueKey);

                 //se segue la virgola si legge la prossima parola chiave
                 tokens.nextToken();
                 if (tokens.ttype == 44) {
                            Parser.expect (tokens, tokens.TT_WORD);
                 }
            } else {
                 //non ho trovato nessuno di questi:
                 //primary, foreign o unique 
                 Errors.syntaxError ("PRIMARY, UNIQUE or FOREIGN or ) ",
				     Parser.tokenErrato(tokens.ttype,
						       tokens.sval, tokens.nval));
                 // No recognised clause, so null is returned after the error is reported.
                 return null;
                  
            }

         } //fine else
      } //fine else

    } //fine while

    return new CreateTable (tabName, type,   //con key
			                key,  namePrimaryKey,
                                        allUniqueKey, allUniqueName,
					allForeignKey, output);
    
} /* fine parse() */
}
