package parser;

import java.util.Vector;

import lexer.Tokenizer;

import phrase.sqlCommand.CreateIndex;
import phrase.sqlCommand.DropDataBase;
import phrase.sqlCommand.DropIndex;
import phrase.sqlCommand.DropTable;
import phrase.sqlCommand.DropView;
import phrase.sqlCommand.SQLCommand;

import meldaLio.Errors;

import windows.MyPrintWriter;

/**
 * Parses CREATE, DROP and ALTER statements. The key word is unread on entry, and the ';' is left
 * unread.
 *
 * <Create> : create table ... | create view ... | create [unique] index ide on ide ( <AttrOrdList> )
 * <Drop>   : drop (table | index | view | database) ide
 * <Alter>  : alter table ...
 */
public class DDLStatement {

	public static SQLCommand parse(Tokenizer tokens, MyPrintWriter output)
			throws Exception {
		tokens.nextToken();
		String token = tokens.sval.toLowerCase();
		Parser.expect(tokens, tokens.TT_WORD);
		String what = tokens.sval.toLowerCase();
		if (token.equals("create")) {
			if (what.equals("table"))
				return ParseCreateTable.parse(tokens, output);
			if (what.equals("view"))
				return ParseCreateView.parse(tokens, output);
			boolean unique = what.equals("unique");
			if (unique)
				Parser.expect(tokens, "index");
			else if (!what.equals("index"))
				Errors.syntaxError("TABLE, VIEW, INDEX or UNIQUE INDEX", tokens.sval);
			String indName = DMLStatement.parseName(tokens);
			Parser.expect(tokens, "on");
			String tabName = DMLStatement.parseName(tokens);
			Parser.expect(tokens, '(');
			Vector attrs = ParseAttListWithOrder.parse(tokens, output);
			Parser.expect(tokens, ')');
			// "U" is the explicitly unique index, "F" the plain one.
			return new CreateIndex(indName, tabName, attrs, unique, unique ? "U" : "F", output);
		}
		if (token.equals("alter")) {
			if (!what.equals("table"))
				Errors.syntaxError("TABLE", tokens.sval);
			return ParseAlterTable.parse(tokens, output);
		}
		if (token.equals("drop")) {
			Parser.expect(tokens, tokens.TT_WORD);
			if (what.equals("table"))
				return new DropTable(tokens.sval, output);
			if (what.equals("index"))
				return new DropIndex(tokens.sval, output);
			if (what.equals("view"))
				return new DropView(tokens.sval, output);
			if (what.equals("database"))
				return new DropDataBase(tokens.sval, output);
			Errors.syntaxError("TABLE, INDEX, VIEW or DATABASE", what);
		}
		Errors.syntaxError(token);
		return null;
	}
}
