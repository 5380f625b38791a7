/*
 * Holds the top-level statement parser and the token helpers shared by the other parsers.
 * parseTopStatement dispatches to ParseQueryExpr, DMLStatement, DDLStatement or DCLStatement, then
 * reads the next token to check for ORDER BY and ';'. expect consumes one token and reports it
 * when it is not the wanted kind or word, and tokenErrato turns the token into message text.
 */
package parser;

import java.io.StreamTokenizer;
import java.util.Vector;

import lexer.Tokenizer;

import phrase.sqlCommand.OrderBy;
import phrase.sqlCommand.SQLCommand;
import phrase.sqlCommand.Select;

import meldaLio.Errors;
import meldaLio.KSQL;
import meldaLio.StringUtility;

import windows.MyPrintWriter;

public class Parser {

	public Parser() {

	}

//	istruzioni supportate dall'applicazione
	/**
	 * 
	 * QueryExpr ::= <Select> | <Insert> | <Update> | <Delete> | <CreateT> |
	 * <DropTable> | <TransactionStatement> | <EndCommand> |
	 * <UpdateStatistics> | <AddRegistration> | <RemoveRegistration>
	 * 
	 * 
	 */

	public static SQLCommand parseTopStatement(Tokenizer tokens,
			MyPrintWriter output) throws Exception {
		String token = "";
		SQLCommand parseTree = null;

		// The first token picks the branch. Only a Select tree can take ORDER BY. Either way the
		// statement must end with ';'.
		tokens.nextToken();

		if (tokens.ttype == (int) '(') {
			// The '(' is pushed back so ParseQueryExpr.parse reads it again as a parenthesized
			// operand.
			tokens.pushBack();
			parseTree = ParseQueryExpr.parse(tokens, output);
		} else {
			if (tokens.ttype != tokens.TT_WORD) {
				Errors.syntaxError(tokenErrato(tokens.ttype, tokens.sval,
						tokens.nval));
			}
			token = tokens.sval.toLowerCase();
			if (StringUtility.isIn(token,
					KSQL.DMLStatement)) { // controlla la presenza di un
				// istruzione
				// DML
				if (token.equals("select")) { // controlla che
					// presenza di una select
					tokens.pushBack();
					parseTree = ParseQueryExpr.parse(tokens, output);
				} else { // controlla presenza insert, update, delete

					tokens.pushBack();
					parseTree = DMLStatement.parse(tokens, output);
				}
			} else if (StringUtility.isIn(token,
					KSQL.DDLStatement)) { // controlla presenza
				// di CREATE TABLE or DROP
				// TABLE
				tokens.pushBack();
				parseTree = DDLStatement.parse(tokens, output);
			} else if (StringUtility.isIn(token,
					KSQL.DCLStatement)) { // controlla presenza Grant,
				// revoke
				tokens.pushBack();
				parseTree = DCLStatement.parse(tokens, output);
			} else {
				Errors.syntaxError(tokens.sval);
			}
		}
		tokens.nextToken();
		if (parseTree instanceof Select && (tokens.ttype == tokens.TT_WORD && tokens.sval.toLowerCase().equals("order"))) {
			expect(tokens, "by");
			Vector attrOrd = ParseAttListWithOrder.parse(tokens, output);
			parseTree = new OrderBy((Select) parseTree, attrOrd, output);
			// The token after the ORDER BY list is read so the ';' test applies to it.
			tokens.nextToken();
		}

		if (tokens.ttype != ';')
			Errors.syntaxError(";", tokenErrato(tokens.ttype, tokens.sval,
					tokens.nval));

		return parseTree;
	}

//	 verifica se name è un identificatore
	public static boolean isIde(String name) throws Exception {
		boolean temp = false;
		// Both the length check and the keyword check are reported; the result is true only when
		// the lowercased name is not in KSQL.KEY_WORDS.
		if (name.length() > 25) {
			Errors
					.syntaxErrorKeyWord(name + " has more than "
							+ 25 + " characters");
		}
		temp = StringUtility.isIn(name.toLowerCase(), KSQL.KEY_WORDS);
		if (temp) {
			Errors.syntaxErrorKeyWord(name + " is a key word");
		}
		return !temp;
	}
	
	/**
	 * Uses the same length check as isIde, but a keyword is returned as true instead of being
	 * reported.
	 */
	public static boolean isKeyWord(String name) throws Exception{
		if(name.length() > 25){
			Errors.syntaxErrorKeyWord(name + " has more than "
						+ 25 + " characters");
		}
		return StringUtility.isIn(name.toLowerCase(),KSQL.KEY_WORDS);
	}

	/**
	 * Always consumes one token. On a mismatch the message expects 'identifier' for TT_WORD,
	 * 'NUMBER' for TT_NUMBER, or else the character itself, so expect(tokens, ')') names ')'.
	 */
	public static void expect(Tokenizer tokens, int exp) throws Exception {
		if (tokens.nextToken() != exp) {
			if (exp == tokens.TT_WORD) {
				Errors.syntaxError("identifier", tokenErrato(tokens.ttype,
						tokens.sval, tokens.nval));
			} else if (exp == tokens.TT_NUMBER) {
				Errors.syntaxError("NUMBER", tokenErrato(tokens.ttype,
						tokens.sval, tokens.nval));
			} else {
				Character c = new Character((char) exp);
				Errors.syntaxError(c.toString(), tokenErrato(tokens.ttype,
						tokens.sval, tokens.nval));
			}
		}

	}

	/**
	 * The word is lowercased before the comparison, so exp must be lowercase, as in expect(tokens,
	 * "by").
	 */
	public static void expect(Tokenizer tokens, String exp) throws Exception {
		tokens.nextToken();
		if ((tokens.ttype != tokens.TT_WORD)
				|| !tokens.sval.toLowerCase().equals(exp)) {
			Errors.syntaxError(exp, tokenErrato(tokens.ttype, tokens.sval,
					tokens.nval));
		}

	}

	/**
	 * A number comes back through Double.toString, so 25 shows as 25.0; an ordinary token shows as
	 * its single character.
	 */
	public static String tokenErrato(int ttype, String sval, double nval) {
		if (ttype == StreamTokenizer.TT_WORD)
			return sval;
		else if (ttype == StreamTokenizer.TT_NUMBER)
			return Double.toString(nval);
		else {
			Character c = new Character((char) ttype);
			return c.toString();
		}
	}

}
