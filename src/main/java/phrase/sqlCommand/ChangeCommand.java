package phrase.sqlCommand;

/**
 * A statement that changes the rows of a table: INSERT and UPDATE.
 */
public abstract class ChangeCommand extends SQLCommand {
}
