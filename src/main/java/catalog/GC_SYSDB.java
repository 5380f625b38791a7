package catalog;

import BeldeRel.GMP;

/**
 * The registry of databases (name to path). It is GMP's own registry, saved with GMP's state.
 */
public class GC_SYSDB {

	public static boolean isIn(String db) {
		return GMP.GM_SYSDB_isIn(db);
	}

	/** The path of db. */
	public static String getInfo(String db) {
		return GMP.GM_SYSDB_getInfo(db);
	}
}
