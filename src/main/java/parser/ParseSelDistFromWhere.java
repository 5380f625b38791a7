/*
 * Builds a SelectDistinct tree from the attribute list read by ParseSelect and the FROM tables
 * held in a SelectFrom. An SFWhere wrapper is added when WHERE follows, and ParseGroupBy is called
 * when GROUP follows.
 */
package parser;

import java.util.Vector;

import lexer.Tokenizer;

import phrase.Expression;
import phrase.NullConst;
import phrase.sqlCommand.SFWhere;
import phrase.sqlCommand.Select;
import phrase.sqlCommand.SelectDistinct;
import phrase.sqlCommand.SelectFrom;

import windows.MyPrintWriter;

// Creazione della where/groupby+from+Select
public class ParseSelDistFromWhere {

	public ParseSelDistFromWhere() {
	}

	public static SelectDistinct parse(Tokenizer tokens, MyPrintWriter output)
			throws Exception {
		Vector seqAttr = new Vector(), seqTab = new Vector();
		Expression seqCond = new NullConst();

		seqAttr = ParseSelect.parse(tokens, output);

		seqTab = ParseFrom.parse(tokens, output);

		Select selDistinct = new SelectFrom(seqAttr, seqTab, output);

		tokens.nextToken();
		if (tokens.ttype == tokens.TT_WORD
				&& tokens.sval.toLowerCase().equals("where")) {
			seqCond = ParseExpression.parse(tokens, true, true, output);
			// The pushBack and nextToken pair leaves the token after the condition current, so
			// GROUP can be tested next.
			tokens.pushBack();
			selDistinct = new SFWhere(selDistinct, seqCond, output);
			tokens.nextToken();
		}

		if (tokens.ttype == tokens.TT_WORD
				&& tokens.sval.toLowerCase().equals("group")) {
			selDistinct = ParseGroupBy.parse(selDistinct, tokens, output);
		}

		// The token that ended the clauses is returned to the stream for the caller.
		tokens.pushBack();

		return new SelectDistinct(selDistinct,
				false, output);
	}

}
