package TorvoLor;

import BeldeRel.GMP;

import TaldeFen.GestoreDelBuffer;

import TorvoLor.GestoreRecord.Record;

import NorvaLix.DeadlockException;
import NorvaLix.TransId;

import java.util.Hashtable;

/**
 * A file of records in the database path/db, named after its table. newHeapFile opens one and
 * returns a HeapFile; several handles on one file may be open at once, and the file stays open
 * in GMP until the last of them is closed.
 */
public abstract class GenericHeapFile {

    /** Open handles per file, keyed "path/db/name". */
    protected static Hashtable aperti = new Hashtable();

    public static GenericHeapFile newHeapFile(String path, String db, String name, TransId t) throws DeadlockException {
	return new HeapFile(path, db, name);
    }

    /** Creates an empty heap file: its header page "Z" becomes page 0. */
    public static void HF_create(String path, String db, String name, TransId t) throws DeadlockException {
	GMP.GM_createFile(path, db, name);
	int fileIde = GMP.GM_openFile(path, db, name);
	GestoreDelBuffer.GB_getNewPage(fileIde, "Z").unpinPage();
	if (!aperti.containsKey(path + "/" + db + "/" + name))
	    GMP.GM_closeFile(fileIde);
    }

    /** Deletes the file and forgets its buffered pages. */
    public static void HF_drop(String path, String db, String name, TransId t) throws DeadlockException {
	aperti.remove(path + "/" + db + "/" + name);
	GMP.GM_destroyFile(path, db, name);
    }

    /** A copy of the record, followed if it was moved and reassembled if it is long. */
    public abstract Record HF_getRecord(Rid rid) throws DeadlockException;

    /** The same as HF_getRecord(rid); callers pass null as the second argument. */
    public Record HF_getRecord(Rid rid, Object nonUsato) throws DeadlockException {
	return HF_getRecord(rid);
    }

    public abstract Rid HF_insertRecord(Record rec) throws DeadlockException;

    public abstract void HF_deleteRecord(Rid rid) throws DeadlockException;

    /** Sets field fieldNum (1-based); the record keeps its Rid even when it has to move. */
    public abstract void HF_updateRecord(Rid rid, int fieldNum, String value) throws DeadlockException;

    /** The first record of a forward scan, or null if the file is empty. */
    public abstract Rid HF_getFirstRid() throws DeadlockException;

    public abstract int HF_getNreg() throws DeadlockException;

    public abstract int HF_getNpag() throws DeadlockException;

    public abstract void HF_close() throws DeadlockException;
}
