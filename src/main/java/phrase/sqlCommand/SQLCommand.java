package phrase.sqlCommand;

import phrase.Phrase;

/**
 * An SQL statement, as Parser.parseTopStatement returns it: checked, then evaluated to the
 * physical operator that runs it.
 */
public abstract class SQLCommand extends Phrase {

	/** Makes the command run without asking the user; most commands ask nothing. */
	public void setConfirm() {
	}
}
