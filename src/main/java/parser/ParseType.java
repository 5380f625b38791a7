/*
 * Parses a parenthesized list of attribute names and types into a RelType. parse reads each name
 * and gets its type from parseAttrType, which reads integer, boolean or varchar(n) and asks
 * checkNotNull for an optional NOT NULL; parse then expects ',' or ')'. For (id integer not null,
 * name varchar(20)) the names are [id, name] and the types are IntType(false) and StrType(20,
 * true).
 */
package parser;

import java.io.StreamTokenizer;
import java.util.Vector;

import lexer.Tokenizer;

import meldaLio.Errors;
import meldaLio.KSQL;
import meldaLio.StringUtility;

import type.BoolType;
import type.IntType;
import type.RelType;
import type.StrType;
import type.Type;

import windows.MyPrintWriter;

public class ParseType {

	public ParseType() {

	}

	/**
	 *
	 * <Optionalnot null> : $ | not null
	 *
	 */

	public static boolean checkNotNull(Tokenizer tokens, MyPrintWriter output)
			throws Exception {
		// True means nullable; only NOT NULL makes it false, and a non-word token is pushed back
		// for the caller.
		boolean isnull = true;
		tokens.nextToken();
		if (tokens.ttype == tokens.TT_WORD) {
			String token = tokens.sval.toLowerCase();
			if (token.equals("not")) {
				Parser.expect(tokens, "null");
				isnull = false;
			} else {
				Errors.syntaxError("NOT", Parser.tokenErrato(tokens.ttype,
						tokens.sval, tokens.nval));
			}
		} else {
			tokens.pushBack();
		}
		return isnull;
	}

	/**
	 *
	 * <AttrType> : integer <Optionalnot null> | boolean <Optionalnot null> |
	 * varchar ( NUM ) <Optionalnot null>
	 *
	 */

	public static Type parseAttrType(Tokenizer tokens, MyPrintWriter output)
			throws Exception {
		Type result = null;
		int in = 0;
		tokens.nextToken();
		// These tokens are reported here because sval holds no word for them.
		if (tokens.ttype == (int) ',') {
			Errors.syntaxError("integer or varchar(n) or boolean", " , ");
		}
		if (tokens.ttype == (int) ')') {
			Errors.syntaxError("integer or varchar(n) or boolean", " ) ");
		}
		if (tokens.ttype != tokens.TT_WORD) {
			Errors.syntaxError("integer or varchar(n) or boolean", Parser.tokenErrato(tokens.ttype, tokens.sval, tokens.nval));
		}

		String token = tokens.sval;
		token = token.toLowerCase();
		if (token.equals("integer")) {
			result = new IntType(checkNotNull(tokens, output));
		} else if (token.equals("boolean")) {
			result = new BoolType(checkNotNull(tokens, output));
		} else if (token.equals("varchar")) {
			Parser.expect(tokens, (int) '(');
			// The int cast below drops any fraction of the number, so a length read as 20.5
			// becomes 20.
			Parser.expect(tokens, tokens.TT_NUMBER);
			in = (int) tokens.nval;
			Parser.expect(tokens, (int) ')');
			result = new StrType(in, checkNotNull(tokens, output));
		} else {
			Errors.syntaxError("integer or varchar(n) or boolean", token);
		}

		return result;
	}

	/**
	 *
	 * <Type> : ( <Attribtypelist> )
	 *
	 * <Attrtypelist> : ide <AttrType> | ide <AttrType> , <Attrtypelist>
	 *
	 *
	 */

	public static Type parse(Tokenizer tokens, MyPrintWriter output)
			throws Exception {
		Type type1 = null;
		Vector seqAttr = new Vector(), seqType = new Vector();

		Parser.expect(tokens, (int) '('); // prende la prima paertnesi
		// Pushing the matched '(' back lets the switch read it again, so only a token other than
		// '(' reaches the other cases.
		tokens.pushBack();

		switch (tokens.nextToken()) {

		case StreamTokenizer.TT_EOF:
			throw new Exception("Unexpected end of input");

		case (int) '(':
			Parser.expect(tokens, tokens.TT_WORD);

			// A word in KSQL.KIND_OF_KEY ends the list and stays the current token.
			while (tokens.ttype != (int) ')'
					&& !StringUtility.isIn(
							tokens.sval.toLowerCase(),
							KSQL.KIND_OF_KEY)) {
				String ideAttr = tokens.sval;

				// isIde reports keywords and names over 25 characters; when it returns false, the
				// whole type is null.
				if (Parser.isIde(ideAttr) == true) {
					type1 = parseAttrType(tokens, output);
					seqAttr.addElement(ideAttr);
					seqType.addElement(type1);
					tokens.nextToken();

					if (tokens.ttype == (int) ',') {
						// The loop test checks this new word against KIND_OF_KEY before it is
						// taken as a name.
						Parser.expect(tokens, tokens.TT_WORD);
					} else if (tokens.ttype == (int) ')')
						break;
					else {
						Errors.syntaxError(")",
								Parser.tokenErrato(tokens.ttype, tokens.sval,
										tokens.nval));
					}
				} else {
					return null;
				}
			}
			break;

		case (int) ';':
			throw new Exception("Malformed type expression - unexpected ';'");

		default:
			throw new Exception("Unrecognised token " + (char) tokens.ttype);
		}
		return new RelType(seqAttr, seqType);
	}

}
