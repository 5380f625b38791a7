package parser;

import java.util.Vector;

import lexer.Tokenizer;

import meldaLio.StringPair;

import windows.MyPrintWriter;

/**
 * <AttrOrdList> : ide [ASC | DESC] {, ide [ASC | DESC]}, for ORDER BY and CREATE INDEX. Returns
 * StringPair(attribute, "asc" or "desc"), "asc" by default, and leaves the token after the list
 * unread.
 */
public class ParseAttListWithOrder {

	public static Vector parse(Tokenizer tokens, MyPrintWriter output)
			throws Exception {
		Vector attrOrd = new Vector();
		do {
			Parser.expect(tokens, tokens.TT_WORD);
			String attr = tokens.sval;
			Parser.isIde(attr);
			String criterio = "asc";
			if (tokens.nextToken() == tokens.TT_WORD
					&& (tokens.sval.equalsIgnoreCase("asc") || tokens.sval
							.equalsIgnoreCase("desc")))
				criterio = tokens.sval.toLowerCase();
			else
				tokens.pushBack();
			attrOrd.addElement(new StringPair(attr, criterio));
		} while (tokens.nextToken() == ',');
		tokens.pushBack();
		return attrOrd;
	}
}
