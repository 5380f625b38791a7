package parser;

import java.util.Vector;

import lexer.Tokenizer;

import meldaLio.Errors;

import windows.MyPrintWriter;

/**
 * Reads a foreign key body after FOREIGN KEY [name]:
 * ( cols ) [REFERENCES] refTable [( cols )] [MATCH kind] [ON DELETE | ON UPDATE action],
 * with action CASCADE, SET NULL or NO ACTION. Returns {name, Vector of columns, refTable,
 * "delete" | "update" | "", action "C" | "S" | "N"} and leaves the token after it unread.
 * The referenced columns and MATCH are read and dropped.
 */
public class ParseForeignKey {

	public static Vector parse(Tokenizer tokens, String fkName, String tabName,
			MyPrintWriter output) throws Exception {
		Parser.expect(tokens, '(');
		Vector attrFK = ParseAttrList.parse(tokens, output);
		Parser.expect(tokens, ')');
		Parser.expect(tokens, tokens.TT_WORD);
		if (tokens.sval.equalsIgnoreCase("references"))
			Parser.expect(tokens, tokens.TT_WORD);
		String refTab = tokens.sval;
		Parser.isIde(refTab);
		if (tokens.nextToken() == '(') {
			ParseAttrList.parse(tokens, output);
			Parser.expect(tokens, ')');
			tokens.nextToken();
		}
		if (isWord(tokens, "match")) {
			Parser.expect(tokens, tokens.TT_WORD);
			tokens.nextToken();
		}
		String evento = "", azione = "N";
		if (isWord(tokens, "on")) {
			Parser.expect(tokens, tokens.TT_WORD);
			evento = tokens.sval.toLowerCase();
			if (!evento.equals("delete") && !evento.equals("update"))
				Errors.syntaxError("DELETE or UPDATE", tokens.sval);
			Parser.expect(tokens, tokens.TT_WORD);
			if (isWord(tokens, "cascade"))
				azione = "C";
			else if (isWord(tokens, "set")) {
				Parser.expect(tokens, "null");
				azione = "S";
			} else if (isWord(tokens, "no"))
				Parser.expect(tokens, "action");
			else
				Errors.syntaxError("CASCADE, SET NULL or NO ACTION", tokens.sval);
			tokens.nextToken();
		}
		tokens.pushBack();

		Vector foreignKey = new Vector();
		foreignKey.addElement(fkName);
		foreignKey.addElement(attrFK);
		foreignKey.addElement(refTab);
		foreignKey.addElement(evento);
		foreignKey.addElement(azione);
		return foreignKey;
	}

	private static boolean isWord(Tokenizer tokens, String w) {
		return tokens.ttype == tokens.TT_WORD && tokens.sval.equalsIgnoreCase(w);
	}
}
