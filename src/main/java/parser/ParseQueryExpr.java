/*
 * Parses a query expression: a SELECT or a parenthesized query, then any run of UNION, UNION ALL,
 * INTERSECT or EXCEPT with further operands. parse reads the first operand and hands it to
 * SetOpQueryExpr, which wraps the running tree once per operator, so A UNION B EXCEPT C becomes
 * Except(Union(A, B), C) with no precedence between operators. The token that ends the expression
 * is pushed back for the caller.
 */
package parser;

import lexer.Tokenizer;

import phrase.sqlCommand.Except;
import phrase.sqlCommand.Intersect;
import phrase.sqlCommand.Select;
import phrase.sqlCommand.Union;
import phrase.sqlCommand.UnionAll;

import meldaLio.KSQL;
import meldaLio.StringUtility;

import windows.MyPrintWriter;

public class ParseQueryExpr {

	public ParseQueryExpr() {
	}

	public static Select parse(Tokenizer tokens, MyPrintWriter output)
			throws Exception {
		return parse(tokens, output, true);
	}

	/** With folding false only the operand is read, so SetOpQueryExpr folds left to right. */
	static Select parse(Tokenizer tokens, MyPrintWriter output, boolean folding)
			throws Exception {
		String token = "";
		Select parseTree = null;

		// Anything other than '(' or SELECT is pushed back, and null is returned.
		tokens.nextToken();
		if (tokens.ttype == (int) '(') {
			// The nested call folds by default, so set operators inside the parentheses are
			// grouped before ')' is matched.
			parseTree = parse(tokens, output);
			Parser.expect(tokens, (int) ')');
			if (folding) parseTree = SetOpQueryExpr(parseTree, tokens, output);
		} else if (tokens.ttype == tokens.TT_WORD) { // <SelOrSelDist>
			token = tokens.sval.toLowerCase();
			if (token.equals("select")) {
				// ParseSelOrSelDistinct.parse starts with the token after SELECT already current.
				tokens.nextToken(); // si riaggiorna
				parseTree = ParseSelOrSelDistinct.parse(tokens, output);
				if (folding) parseTree = SetOpQueryExpr(parseTree, tokens, output);
			} else
				tokens.pushBack();
		} else {
			tokens.pushBack();
		}

		return parseTree;
	}

	public static Select SetOpQueryExpr(Select parseTree, Tokenizer tokens,
			MyPrintWriter output) throws Exception {
		String token = "";
		Select tree = null;

		tokens.nextToken();
		if (tokens.ttype == tokens.TT_WORD) {
			token = tokens.sval.toLowerCase();
			while (StringUtility.isIn(token, KSQL.SET_OPERATORS)) {
				if (token.equals("union")) {
					tokens.nextToken();
					if (tokens.ttype == tokens.TT_WORD) {
						token = tokens.sval.toLowerCase();
						// ALL is consumed here; any other token is pushed back so the operand
						// parse reads it first.
						if (token.equals("all")) {
							tree = parse(tokens, output, false);
							parseTree = new UnionAll(parseTree, tree, output);
						} else {
							tokens.pushBack();
							tree = parse(tokens, output, false);
							parseTree = new Union(parseTree, tree, output);
						}
					} else {
						tokens.pushBack();
						tree = parse(tokens, output, false);
						parseTree = new Union(parseTree, tree, output);
					}

				} else if (token.equals("intersect")) {
					tree = parse(tokens, output, false);
					parseTree = new Intersect(parseTree, tree, output);
				} else { // except
					tree = parse(tokens, output, false);
					parseTree = new Except(parseTree, tree, output);
				}
				if (tokens.nextToken() != tokens.TT_WORD)
					break;
				token = tokens.sval.toLowerCase();
			}
		}
		tokens.pushBack();
		return parseTree;
	}

}
