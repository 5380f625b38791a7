package BeldeRel;

import NorvaLix.TransId;

/** Database-level operations over GMP. */
public class GenericBD {

    /** Deletes the database dbName at path with all its files. */
    public static void destroyBD(String path, String dbName, TransId t) {
	GMP.GM_destroyBD(path, dbName);
    }
}
