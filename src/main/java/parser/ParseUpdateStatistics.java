/*
 * Reads the word list of an update-statistics statement up to ';'. It sets one flag when TABLE or
 * TABLES appears and another when INDEX or INDEXES does, and returns both flags in an
 * UpdateStatistics node.
 */
package parser;

import java.io.StreamTokenizer;

import lexer.Tokenizer;

import phrase.sqlCommand.UpdateStatistics;

import meldaLio.Errors;

import windows.MyPrintWriter;

public class ParseUpdateStatistics {

	public ParseUpdateStatistics() {
	}

	/**
	 * 
	 * <UpdateStatistics> : update statistics <StatList ;
	 * 
	 * <StatList> : $ | ide | ide , <StatList>
	 * 
	 */

	public static UpdateStatistics parse(Tokenizer tokens, MyPrintWriter output)
			throws Exception {
		boolean boolIndexes = false;
		boolean boolTables = false;

		// An empty list leaves both flags false, and a repeated word sets its flag again.
		tokens.nextToken();
		while (tokens.ttype != (int) ';') {
			switch (tokens.ttype) {
			case StreamTokenizer.TT_WORD:

				if (tokens.ttype == tokens.TT_WORD
						&& (tokens.sval.toLowerCase().equals("tables") || tokens.sval
								.toLowerCase().equals("table"))) {
					boolTables = true;

				}

				else if (tokens.ttype == tokens.TT_WORD
						&& (tokens.sval.toLowerCase().equals("indexes") || tokens.sval
								.toLowerCase().equals("index"))) {
					boolIndexes = true;

				} else {
					Errors.syntaxError("TABLES or INDEXES", Parser
							.tokenErrato(tokens.ttype, tokens.sval, tokens.nval));
				}

				tokens.nextToken();

				break;

			// The word after ',' stays current and is checked on the next pass.
			case (int) ',':
				Parser.expect(tokens, tokens.TT_WORD);
				break;

			default: {
				Errors.syntaxError("Errore", Parser.tokenErrato(tokens.ttype,
						tokens.sval, tokens.nval));
			}

			}
		}

		// The ';' goes back so the top-level parser can match the statement end.
		tokens.pushBack();
		return new UpdateStatistics(boolTables, boolIndexes, output);
	}

}
