package parser;

import java.util.Vector;

import lexer.Tokenizer;

import phrase.AsIdeExp;
import phrase.Expression;
import phrase.IdeExp;

import meldaLio.Errors;

import windows.MyPrintWriter;

public class ParseSelect {

	/**
	 *
	 * <select> : select <Aggr> | select <CompList>
	 *
	 * <AttrName> : {Aggr} <ide> | <ide> . <attrName> | KEY WORD !
	 *
	 * <Aggr> : aggrOp ( <attrName> )
	 *
	 * <CompAttrList> : <AttrName> [as <AttrName>] <CompAttrListR>
	 *
	 * <CompAttrListR> : $ | , <CompAttrList>
	 *
	 */

	public ParseSelect() {
	}

	/**
	 * Returns the select items in order. Any item that is not an IdeExp is wrapped in AsIdeExp.
	 * For '*' the list is empty and FROM is consumed here.
	 */
	public static Vector parse(Tokenizer tokens, MyPrintWriter output)
			throws Exception {
		boolean SemicolonOrFrom = false;
		Vector seqAttr = new Vector();
		String token;

		tokens.nextToken();
		if (tokens.ttype == (int) '*') {
			Parser.expect(tokens, "from");
		} else {
			tokens.pushBack();
			while (!SemicolonOrFrom) {
				// ParseExpression leaves the token that follows the expression current, and the
				// branches below test it.
				Expression ideAttr = ParseExpression.parse(tokens, true, false,
						output);

				if (tokens.ttype == (int) ',') { // segue un altro attributo

					if (ideAttr instanceof IdeExp) {
						seqAttr.addElement(ideAttr);

					} else {
						seqAttr.addElement(new AsIdeExp(ideAttr));
					}
				} else if (tokens.ttype == tokens.TT_WORD) {
					token = tokens.sval.toLowerCase();

					// After AS the alias must be a word and not a key word. Once the alias is
					// stored, ';' or FROM ends the list. Any other token, normally ',', starts
					// another loop turn.
					if (token.equals("as")) { // si ha a in presenza di un as
						tokens.nextToken(); // si fa questo pper vedere qually'è
						// il nome attributo
						if (tokens.ttype != tokens.TT_WORD) { // si dere
							// essere per
							// forza un
							// nome attributo
							Errors.syntaxError("attrName", Parser.tokenErrato(
									tokens.ttype, tokens.sval, tokens.nval));
						}
						token = tokens.sval;

						if (Parser.isIde(token)) {

							ideAttr = new AsIdeExp(token, ideAttr);
							seqAttr.addElement(ideAttr);

							tokens.nextToken();

							// On exit, ';' or FROM stays current for the caller, which tests ttype
							// directly; else a ',' must follow.
							if (isSemicolonOrFrom(tokens))
								break;
							// manca la virgola
							if (tokens.ttype != (int) ',')
								Errors.syntaxError(", from or ;", Parser.tokenErrato(
										tokens.ttype, tokens.sval, tokens.nval));

						} else { // non è un nome attributo
							Errors.syntaxError(", as, from or ;",
									new Character((char) tokens.ttype).toString());
						}
					} else if (token.equals("from")) {

						if (ideAttr instanceof IdeExp) {
							seqAttr.addElement(ideAttr);

						} else {
							seqAttr.addElement(new AsIdeExp(ideAttr));
						}
						break;
					} else {
						// manca la virgola
						Errors.syntaxError(", as or from", token);
					}
				} else if (tokens.ttype == (int) ';') {
					if (ideAttr instanceof IdeExp) {
						seqAttr.addElement(ideAttr);

					} else {
						seqAttr.addElement(new AsIdeExp(ideAttr));
					}
					break;
				} else {
					// manca la virgola
					Errors.syntaxError(", as, from or ;",
							new Character((char) tokens.ttype).toString());
				}
			}
		}
		return seqAttr;
	}

	/**
	 * True for ';' or for the word from in any letter case.
	 */
	public static boolean isSemicolonOrFrom(Tokenizer tokens)
			throws Exception {
		return (tokens.ttype == (int) ';')
				|| (tokens.ttype == tokens.TT_WORD && tokens.sval.toLowerCase()
						.equals("from"));
	}

}
