package meldaLio;

import NorvaLix.TransId;

/**
 * Constants and state of the SQL layer: the key words the parsers look for, the current
 * transaction, and the rows with which the catalog describes its own heap files.
 */
public class KSQL {

	/** The current transaction; "-1" means none is active. */
	public static TransId transId = new TransId("-1");
	public static boolean activeTrans = false;

	public static String lineSeparator = "\n";

	/** First words of the statements, lower case. */
	public static final String[] DMLStatement = {"select", "insert", "update", "delete"};
	public static final String[] DDLStatement = {"create", "drop", "alter"};
	public static final String[] DCLStatement = {"disconnect"};

	/** Words that may not be used as names (they end a FROM list or an alias). */
	public static final String[] KEY_WORDS = {"select", "distinct", "from", "where", "group",
		"by", "having", "order", "asc", "desc", "union", "intersect", "except", "all", "any",
		"exists", "in", "not", "and", "or", "between", "is", "null", "true", "false", "as",
		"insert", "into", "values", "update", "set", "delete", "statistics", "create", "drop",
		"alter", "add", "table", "view", "index", "database", "primary", "foreign", "unique",
		"key", "references", "on", "cascade", "integer", "varchar", "boolean", "disconnect"};

	public static final String[] SET_OPERATORS = {"union", "intersect", "except"};
	public static final String[] AGGR_FUN = {"count", "min", "max", "sum", "avg"};
	public static final String[] BOOLVALS = {"true", "false"};
	public static final String[] KIND_OF_KEY = {"primary", "foreign", "unique"};

	/** The catalog's heap files, hidden from the list of the user's tables. */
	public static final String[] SYSTABLES = {"SYSTABLES", "SYSCOLUMNS", "SYSREFERENCES",
		"SYSINDEXES", "SYSKEYS", "SYSFOREIGNKEYS", "SYSVIEWS"};

	/*
	 * Self-description of the catalog. A SYSTABLES row is {name, kind, colCount, nPag, nReg,
	 * lReg}, with 10 pages and 100 records as for a new table and lReg twice the sum of the
	 * column sizes; a SYSCOLUMNS row is {colName, tabName, colNum, type, nullable, key}.
	 */
	private static final String V = "varchar(25)", C = "varchar(1)", I = "integer";

	private static String[] col(String name, String tab, int num, String type) {
		return new String[] {name, tab, String.valueOf(num), type, "F", "N"};
	}

	public static final String[] SYSTABLE_REC = {"SYSTABLES", "T", "6", "10", "100", "84"};
	public static final String[] REC_TABNAME = col("tabName", "SYSTABLES", 1, V);
	public static final String[] REC_TYPE = col("kind", "SYSTABLES", 2, C);
	public static final String[] REC_COLCOUNT = col("colCount", "SYSTABLES", 3, I);
	public static final String[] REC_NPAG = col("nPag", "SYSTABLES", 4, I);
	public static final String[] REC_NREG = col("nReg", "SYSTABLES", 5, I);
	public static final String[] REC_LREG = col("lReg", "SYSTABLES", 6, I);

	public static final String[] SYSREF_REC = {"SYSREFERENCES", "T", "6", "10", "100", "204"};
	public static final String[] REC_TABNAMEREF = col("tabName", "SYSREFERENCES", 1, V);
	public static final String[] REC_KEYNAME = col("keyName", "SYSREFERENCES", 2, V);
	public static final String[] REC_REFTABNAME = col("refTabName", "SYSREFERENCES", 3, V);
	public static final String[] REC_REFKEYNAME = col("refKeyName", "SYSREFERENCES", 4, V);
	public static final String[] REC_ONDELETE = col("onDelete", "SYSREFERENCES", 5, C);
	public static final String[] REC_ONUPDATE = col("onUpdate", "SYSREFERENCES", 6, C);

	public static final String[] SYSCOLS_REC = {"SYSCOLUMNS", "T", "6", "10", "100", "162"};
	public static final String[][] SYSCOLS_COLS = {col("colName", "SYSCOLUMNS", 1, V),
		col("tabName", "SYSCOLUMNS", 2, V), col("colNum", "SYSCOLUMNS", 3, I),
		col("colType", "SYSCOLUMNS", 4, V), col("nullable", "SYSCOLUMNS", 5, C),
		col("isKey", "SYSCOLUMNS", 6, C)};

	public static final String[] SYSINDEXS_REC = {"SYSINDEXES", "T", "8", "10", "100", "130"};
	public static final String[][] SYSINDEXS_COLS = {col("indName", "SYSINDEXES", 1, V),
		col("tabName", "SYSINDEXES", 2, V), col("isUnique", "SYSINDEXES", 3, C),
		col("colCount", "SYSINDEXES", 4, I), col("nLeaf", "SYSINDEXES", 5, I),
		col("nKey", "SYSINDEXES", 6, I), col("clustered", "SYSINDEXES", 7, C),
		col("indType", "SYSINDEXES", 8, C)};

	public static final String[] SYSKEYS_REC = {"SYSKEYS", "T", "6", "10", "100", "216"};
	public static final String[][] SYSKEYS_COLS = {col("indName", "SYSKEYS", 1, V),
		col("colName", "SYSKEYS", 2, V), col("colSeq", "SYSKEYS", 3, I),
		col("ordering", "SYSKEYS", 4, "varchar(4)"), col("minVal", "SYSKEYS", 5, V),
		col("maxVal", "SYSKEYS", 6, V)};

	public static final String[] SYSFK_REC = {"SYSFOREIGNKEYS", "T", "6", "10", "100", "174"};
	public static final String[][] SYSFK_COLS = {col("tabName", "SYSFOREIGNKEYS", 1, V),
		col("keyName", "SYSFOREIGNKEYS", 2, V), col("colCount", "SYSFOREIGNKEYS", 3, I),
		col("colNum", "SYSFOREIGNKEYS", 4, I), col("colName", "SYSFOREIGNKEYS", 5, V),
		col("colSeq", "SYSFOREIGNKEYS", 6, I)};

	public static final String[] SYSVIEW_REC = {"SYSVIEWS", "T", "2", "10", "100", "550"};
	public static final String[][] SYSVIEW_COLS = {col("viewName", "SYSVIEWS", 1, V),
		col("definition", "SYSVIEWS", 2, "varchar(250)")};
}
