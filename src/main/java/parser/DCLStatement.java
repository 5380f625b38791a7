package parser;

import lexer.Tokenizer;

import phrase.sqlCommand.Disconnect;
import phrase.sqlCommand.SQLCommand;

import meldaLio.Errors;

import windows.MyPrintWriter;

/**
 * Parses the connection statement DISCONNECT FROM ide (no command class exists for GRANT or
 * REVOKE, so they are reported as unknown). The key word is unread on entry, and the ';' is left
 * unread.
 */
public class DCLStatement {

	public static SQLCommand parse(Tokenizer tokens, MyPrintWriter output)
			throws Exception {
		tokens.nextToken();
		if (!tokens.sval.toLowerCase().equals("disconnect"))
			Errors.syntaxError(tokens.sval);
		Parser.expect(tokens, "from");
		Parser.expect(tokens, tokens.TT_WORD);
		return new Disconnect(tokens.sval, output);
	}
}
