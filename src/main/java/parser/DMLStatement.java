package parser;

import java.util.Vector;

import lexer.Tokenizer;

import phrase.Expression;
import phrase.NullConst;
import phrase.sqlCommand.Delete;
import phrase.sqlCommand.Insert;
import phrase.sqlCommand.InsertSelect;
import phrase.sqlCommand.SQLCommand;
import phrase.sqlCommand.Select;
import phrase.sqlCommand.Update;

import meldaLio.Errors;

import windows.MyPrintWriter;

/**
 * Parses INSERT, UPDATE, UPDATE STATISTICS and DELETE (SELECT goes to ParseQueryExpr). The key
 * word is unread on entry, and the ';' is left unread.
 *
 * <Insert> : insert into ide [( <AttrList> )] ( values ( <Expr> {, <Expr>} ) | <QueryExpr> )
 * <Update> : update ide set ide = <Expr> {, ide = <Expr>} [where <Exp>]
 * <Delete> : delete from ide [where <Exp>]
 */
public class DMLStatement {

	public static SQLCommand parse(Tokenizer tokens, MyPrintWriter output)
			throws Exception {
		tokens.nextToken();
		String token = tokens.sval.toLowerCase();
		if (token.equals("insert"))
			return parseInsert(tokens, output);
		if (token.equals("delete")) {
			Parser.expect(tokens, "from");
			String tabName = parseName(tokens);
			tokens.nextToken();
			return new Delete(tabName, parseWhere(tokens, output), output);
		}
		if (token.equals("update")) {
			tokens.nextToken();
			if (tokens.ttype == tokens.TT_WORD
					&& tokens.sval.toLowerCase().equals("statistics"))
				return ParseUpdateStatistics.parse(tokens, output);
			tokens.pushBack();
			String tabName = parseName(tokens);
			Parser.expect(tokens, "set");
			Vector attrs = new Vector(), vals = new Vector();
			do {
				attrs.addElement(parseName(tokens));
				Parser.expect(tokens, '=');
				vals.addElement(ParseExpression.parseExpr(tokens, false, false, output));
			} while (tokens.nextToken() == ',');
			return new Update(tabName, attrs, vals, parseWhere(tokens, output), output);
		}
		Errors.syntaxError(tokens.sval);
		return null;
	}

	private static SQLCommand parseInsert(Tokenizer tokens, MyPrintWriter output)
			throws Exception {
		Parser.expect(tokens, "into");
		String tabName = parseName(tokens);
		Vector attrs = new Vector();
		if (tokens.nextToken() == '(') {
			// After '(' either a column list or a parenthesized query follows.
			tokens.nextToken();
			boolean query = tokens.ttype == '('
					|| (tokens.ttype == tokens.TT_WORD && tokens.sval.toLowerCase().equals("select"));
			tokens.pushBack();
			if (query) {
				Select select = ParseQueryExpr.parse(tokens, output);
				Parser.expect(tokens, ')');
				return new InsertSelect(tabName, attrs,
						ParseQueryExpr.SetOpQueryExpr(select, tokens, output), output);
			}
			attrs = ParseAttrList.parse(tokens, output);
			Parser.expect(tokens, ')');
			tokens.nextToken();
		}
		if (tokens.ttype == tokens.TT_WORD
				&& tokens.sval.toLowerCase().equals("values")) {
			Parser.expect(tokens, '(');
			Vector vals = new Vector();
			do {
				vals.addElement(ParseExpression.parseExpr(tokens, false, false, output));
			} while (tokens.nextToken() == ',');
			tokens.pushBack();
			Parser.expect(tokens, ')');
			return new Insert(tabName, attrs, vals, output);
		}
		tokens.pushBack();
		Select select = ParseQueryExpr.parse(tokens, output);
		if (select == null)
			Errors.syntaxError("VALUES or SELECT", Parser.tokenErrato(tokens.ttype,
					tokens.sval, tokens.nval));
		return new InsertSelect(tabName, attrs, select, output);
	}

	/** Reads one identifier. */
	static String parseName(Tokenizer tokens) throws Exception {
		Parser.expect(tokens, tokens.TT_WORD);
		Parser.isIde(tokens.sval);
		return tokens.sval;
	}

	/**
	 * The current token is the one after the statement body: WHERE starts a condition, which may
	 * hold subqueries but no aggregates. The token after it is left unread. Without WHERE the
	 * condition is a NullConst.
	 */
	private static Expression parseWhere(Tokenizer tokens, MyPrintWriter output)
			throws Exception {
		Expression cond = new NullConst();
		if (tokens.ttype == tokens.TT_WORD
				&& tokens.sval.toLowerCase().equals("where"))
			cond = ParseExpression.parse(tokens, false, true, output);
		tokens.pushBack();
		return cond;
	}
}
