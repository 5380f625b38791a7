/*
 * Reads the table list of a FROM clause into a Vector of StringPair entries, each a table name
 * with its alias or null. The loop runs while the current token is a comma or a word that is not a
 * keyword. It stops at the first keyword or other token, which is pushed back for the caller.
 */
package parser;

import java.io.StreamTokenizer;
import java.util.Vector;

import lexer.Tokenizer;

import meldaLio.Errors;
import meldaLio.StringPair;

import windows.MyPrintWriter;

/**Questa classe serve per raggruppare in un unico metodo le funzioni che mi
   permettono di costruire sequenza di tabelle presenti in un'interrogazione
   e analizzare quindi il FROM
 */

public class ParseFrom
{
//<From>  ::= <FromItemList> ;
//<FromItemList> ::= TabName [Alias] {, <FromItemList> }* ;

    public static Vector parse(Tokenizer tokens, MyPrintWriter output) throws Exception
    {   Vector seqTab = new Vector();
        tokens.nextToken();
        // The clause must open with a word; anything else is reported before the loop starts.
        if (!(tokens.ttype == tokens.TT_WORD)) Errors.syntaxError("tabName", Parser.tokenErrato(tokens.ttype,tokens.sval, tokens.nval));
        boolean oneTab = false;
        while ((tokens.ttype == ',') || ((tokens.ttype == tokens.TT_WORD) && !Parser.isKeyWord(tokens.sval.toLowerCase()) && tokens.ttype != ';' && tokens.ttype != ')'))
        {
            switch (tokens.ttype)
            {
                case StreamTokenizer.TT_WORD:
                {
                    //Mettersi nella posizione di leggere una tabName
                    String ideTab = tokens.sval;
                    Parser.isIde(ideTab);
                    tokens.nextToken();
                    // A non-keyword word right after a table name is its alias: "emp e, dept
                    // where" yields (emp, e) and (dept, null), and where ends the loop.
                    if ((tokens.ttype == tokens.TT_WORD) && !(Parser.isKeyWord(tokens.sval.toLowerCase())))
                    {   String ideCorr = tokens.sval;
                        Parser.isIde(ideCorr);
                        StringPair seqName = new StringPair(ideTab, ideCorr);
                        oneTab = true;
                        seqTab.addElement(seqName);
                        tokens.nextToken();
                    }
                    else
                    {   StringPair seqName = new StringPair(ideTab, null);
                        seqTab.addElement(seqName);
                        oneTab = true;
                    }
                    break;
                }
                case ',':
                    // A comma needs a table before it and a word after it; when that word is
                    // where, group or order the missing table name is reported.
                    if (!oneTab) Errors.syntaxError("tabName", ",");
                    Parser.expect(tokens, tokens.TT_WORD);
                    if (tokens.sval.toLowerCase().equals("where") || tokens.sval.toLowerCase().equals("group") || tokens.sval.toLowerCase().equals("order"))
                        if (tokens.sval.toLowerCase().equals("where"))
                            Errors.syntaxError("tabName", "where");
                        else
                        if (tokens.sval.toLowerCase().equals("order"))
                            Errors.syntaxError("tabName", "order by");
                        else Errors.syntaxError("tabName", "group by");
                    break;
                default:
                {
                }
            }
        }
        // The token that stopped the loop, such as where, is left for the caller to read.
        tokens.pushBack();
        if (!oneTab) Errors.syntaxError("tabName", Parser.tokenErrato(tokens.ttype,tokens.sval, tokens.nval));
        return seqTab;
    }
}
