package phrase.sqlCommand;

/**
 * A statement that changes the schema or the connection: CREATE, DROP, ALTER, DISCONNECT.
 */
public abstract class UtilityCommand extends SQLCommand {
}
