package parser;

import lexer.Tokenizer;

import phrase.sqlCommand.Select;

import windows.MyPrintWriter;

/**
 * Picks the SELECT body parser: the token after SELECT is already current, and DISTINCT goes to
 * ParseSelDistFromWhere, anything else back to ParseSelectFromWhere.
 */
public class ParseSelOrSelDistinct {

	public static Select parse(Tokenizer tokens, MyPrintWriter output)
			throws Exception {
		if (tokens.ttype == tokens.TT_WORD
				&& tokens.sval.toLowerCase().equals("distinct"))
			return ParseSelDistFromWhere.parse(tokens, output);
		tokens.pushBack();
		return ParseSelectFromWhere.parse(tokens, output);
	}
}
