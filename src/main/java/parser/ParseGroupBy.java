package parser;

import java.util.Vector;

import lexer.Tokenizer;

import phrase.Expression;
import phrase.sqlCommand.GroupBy;
import phrase.sqlCommand.Having;
import phrase.sqlCommand.Select;

import windows.MyPrintWriter;

public class ParseGroupBy
{
    //<GroupBy> ::= <Select> group by <AttrList> <having> <CondList>;
    //<having> ::= e | having ;

    public static Select parse(Select select, Tokenizer tokens, MyPrintWriter output) throws Exception
    {
        Vector attrGroup = new Vector();
        // The caller has already consumed "group", so only "by" is expected.
        Parser.expect(tokens, "by");//Per by
        attrGroup = ParseAttrList.parse(tokens, output);
        Select newSelect = new GroupBy(select, attrGroup, output);
        tokens.nextToken();
        if ((tokens.ttype == tokens.TT_WORD) &&
                (tokens.sval.toLowerCase().equals("having")))
        {
            // A having condition may use both aggregates and subqueries.
            Expression havingCond = ParseExpression.parse(tokens, true, true, output);
            // parse leaves the token after the condition consumed. Pushing it back and reading it
            // again below puts both paths in the same state for the final pushBack.
            tokens.pushBack();
            // The cast holds because newSelect was just built as a GroupBy.
            newSelect = new Having((GroupBy) newSelect, havingCond, output);
            tokens.nextToken();
        }
        tokens.pushBack();  // adjust tokens, needed for next condition in QueryExpr
        return newSelect;
    }
}
