package catalog;

import BeldeRel.GMP;

import NorvaLix.DeadlockException;

import TorvoLor.GenericHeapFile;

import java.util.Stack;
import java.util.Vector;

import meldaLio.KSQL;

/**
 * The connection to the current database: its name (null when none is open) and path, the run
 * mode s ("Execute" runs statements silently; any other mode also prints statistics and plans
 * and opens the plan windows), the plan headers of nested subqueries, and the tables repeated
 * in the current FROM.
 */
public class BDConnect {

	/** Directory, under GMP's data folder, that holds the databases created here. */
	private static final String PATH = "db";

	private static String nome = null, percorso = null;

	public static String s = "Execute";
	public static Stack stack = new Stack();
	public static Vector seqTabDoppie = new Vector();

	public static String dbName() {
		return nome;
	}

	public static String dbPath() {
		return percorso;
	}

	/**
	 * Opens the database dbName. When GMP's registry lacks it, it is created first: its
	 * directory, the catalog's heap files, and the catalog's description of itself.
	 */
	public static void connect(String dbName) throws DeadlockException {
		if (!GC_SYSDB.isIn(dbName)) {
			GMP.GM_createBD(PATH, dbName);
			nome = dbName;
			percorso = PATH;
			for (int i = 0; i < KSQL.SYSTABLES.length; i++)
				GenericHeapFile.HF_create(PATH, dbName, KSQL.SYSTABLES[i], KSQL.transId);
			GC_SYSTABLE.insertCatalogueInfo();
			GC_SYSCOLS.insertCatalogueInfo();
			GC_SYSREF.insertCatalogueInfo();
			GC_SYSINDEXS.insertCatalogueInfo();
			GC_SYSKEYS.insertCatalogueInfo();
			GC_SYSFOREIGNKEYS.insertCatalogueInfo();
			GC_SYSVIEW.insertCatalogueInfo();
		}
		nome = dbName;
		percorso = GC_SYSDB.getInfo(dbName);
		s = "Execute";
	}

	/** Closes the current database: afterwards dbName() is null. */
	public static void disconnect() {
		nome = null;
		percorso = null;
	}
}
