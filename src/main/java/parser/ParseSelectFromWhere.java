/*
 * Builds the tree for a plain SELECT: a SelectOnly when the attribute list ends with ';',
 * otherwise a SelectFrom over the FROM tables, wrapped in SFWhere for a WHERE condition and passed
 * to ParseGroupBy when GROUP follows.
 */
package parser;

import java.util.Vector;

import lexer.Tokenizer;

import phrase.Expression;
import phrase.NullConst;
import phrase.sqlCommand.SFWhere;
import phrase.sqlCommand.Select;
import phrase.sqlCommand.SelectFrom;
import phrase.sqlCommand.SelectOnly;

import windows.MyPrintWriter;

// Creazione della where/groupby+from+Select
public class ParseSelectFromWhere {

	public ParseSelectFromWhere() {
	}

	public static Select parse(Tokenizer tokens, MyPrintWriter output)
			throws Exception {
		Vector seqAttr = new Vector(), seqTab = new Vector();
		Expression seqCond = new NullConst();

		seqAttr = ParseSelect.parse(tokens, output);

		// ParseSelect.parse stops on ';' or FROM; ';' is pushed back so the caller can match the
		// statement end.
		if (tokens.ttype == (int) ';') { // caso in cui la select non ha la from
			tokens.pushBack();
			return new SelectOnly(seqAttr, output);
		}

		seqTab = ParseFrom.parse(tokens, output);

		Select select = new SelectFrom(seqAttr, seqTab, output);

		tokens.nextToken();
		if (tokens.ttype == tokens.TT_WORD
				&& tokens.sval.toLowerCase().equals("where")) {
			seqCond = ParseExpression.parse(tokens, true, true, output);
			tokens.pushBack();
			select = new SFWhere(select, seqCond, output);
			tokens.nextToken();
		}

		if (tokens.ttype == tokens.TT_WORD
				&& tokens.sval.toLowerCase().equals("group")) {
			select = ParseGroupBy.parse(select, tokens, output);
		}

		// Whatever ended the clauses goes back to the stream.
		tokens.pushBack();

		return select;
	}
}
