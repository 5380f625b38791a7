package parser;

import Utility.Debug;

import java.util.Vector;

import lexer.Tokenizer;

import phrase.sqlCommand.CreateView;
import phrase.sqlCommand.Select;

import meldaLio.Errors;

import windows.MyPrintWriter;

/*
CREATE VIEW name [( column-name-commalist ) ] AS select; 
*/

public class ParseCreateView {
 
  /* assumo che la parola "create" e "view" sono gia state trovate */
  public static CreateView parse (Tokenizer tokens, MyPrintWriter output) 
                                    throws Exception {
    Vector seqAttr = new Vector (); 
       /*sequenza opzionale degli atributi */

    if (Debug.level > 3) 
      {  Debug.stampa("parseCreateView() inizio"); }

    // Reads the view name after CREATE VIEW. A non-word is reported but parsing goes on.
    tokens.nextToken();
    if (tokens.ttype != tokens.TT_WORD) {
      Errors.syntaxError("viewName",Parser.tokenErrato(tokens.ttype,
                                                       tokens.sval, 
                                                       tokens.nval));
    };

    String viewName = tokens.sval;


    // A name that is not an identifier stops parsing with null.
    if (! Parser.isIde(viewName)) return null; //il nome della vista non e un identificatore


    tokens.nextToken();
    // Optional column list: each pass reads a name, then ',' or ')', and stops at ')'. Names that
    // are not identifiers are left out of seqAttr.
    if ( tokens.ttype == 40 ) { //trovato (
        // siamo nel caso 1) CREATE VIEW name (name1, name2)

       while (tokens.ttype != 41 ) { //termine quando trovo )
         tokens.nextToken();
         if (tokens.ttype != tokens.TT_WORD) {
                Errors.syntaxError("nomeAttributo",
                                    Parser.tokenErrato(tokens.ttype,
                                          tokens.sval, tokens.nval));
         }; 
         if (Parser.isIde(tokens.sval)) seqAttr.addElement(tokens.sval);
         tokens.nextToken();
         if (tokens.ttype != 44 && tokens.ttype != 41 )
                         Errors.syntaxError(", or )",
                             Parser.tokenErrato(tokens.ttype,tokens.sval, 
                                                tokens.nval));
       } /*fine while */

    } else {tokens.pushBack();};
 
   // Without a column list the token read above was pushed back, so it must be AS.
   Parser.expect(tokens, "as"); //espetto as
   Select definizione= ParseQueryExpr.parse (tokens, output);
  
      
   // seqAttr is empty when no column list was given.
   return new CreateView(viewName, seqAttr, definizione, output);
      //ritorna l'oggetto creatView

}  /*fine parse() */

}
