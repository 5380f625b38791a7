package parser;

import java.util.Vector;

import lexer.Tokenizer;

import windows.MyPrintWriter;

/**
 * <AttrList> : ide {, ide}. Returns the names as Strings and leaves the token after the list
 * unread.
 */
public class ParseAttrList {

	public static Vector parse(Tokenizer tokens, MyPrintWriter output)
			throws Exception {
		Vector attrs = new Vector();
		do {
			Parser.expect(tokens, tokens.TT_WORD);
			Parser.isIde(tokens.sval);
			attrs.addElement(tokens.sval);
		} while (tokens.nextToken() == ',');
		tokens.pushBack();
		return attrs;
	}
}
