package meldaLio;

import NorvaLix.DeadlockException;

import TorvoLor.GenericHeapFile;
import TorvoLor.GestoreRecord.Record;
import TorvoLor.Rid;

import Utility.K;

import catalog.BDConnect;
import catalog.GC_SYSCOLS;
import catalog.GC_SYSINDEXS;
import catalog.GC_SYSKEYS;
import catalog.GC_SYSREF;

import java.util.Vector;

/**
 * The key and referential checks of UPDATE and DELETE, and the writes that carry out a row's
 * update or deletion on its table, its indexes and the rows that reference it. The tests return
 * true when the operation is allowed.
 */
public class UpdateUtility {

	/** The values of the columns cols in rec, a row of tab, in the order of cols. */
	public static Vector getValAttr(Vector cols, String tab, Record rec) throws DeadlockException {
		Vector attrs = GC_SYSCOLS.getAttrRel(tab);
		Vector v = new Vector();
		for (int i = 0; i < cols.size(); i++)
			v.addElement(rec.getField(attrs.indexOf(cols.elementAt(i)) + 1));
		return v;
	}

	/**
	 * A changed primary key must not exist already, and the rows that reference the old key
	 * must not be under ON UPDATE NO ACTION.
	 */
	public static boolean testPkeyOnUpdate(String tab, Record old, Record neu) throws Exception {
		String pk = GC_SYSINDEXS.getPrimaryKey(tab);
		if (pk.equals(""))
			return true;
		Vector cols = GC_SYSKEYS.getColName(pk);
		Vector oldK = getValAttr(cols, tab, old), newK = getValAttr(cols, tab, neu);
		if (oldK.equals(newK))
			return true;
		if (IndexUtility.search(pk, newK))
			return false;
		Vector fks = GC_SYSREF.getReferencingFKey(tab);
		for (int i = 0; i < fks.size(); i++) {
			String fk = (String)fks.elementAt(i);
			if (GC_SYSREF.getInfo(fk).getField(6).equals("N") && !IndexUtility.searchRid(fk, oldK).isEmpty())
				return false;
		}
		return true;
	}

	/** A changed key of a unique index other than the primary key must not exist already. */
	public static boolean testUkeyOnUpdate(String tab, Record old, Record neu) throws Exception {
		Vector attrs = GC_SYSCOLS.getAttrRel(tab);
		Vector indici = GC_SYSINDEXS.getAllIndexs(tab);
		String pk = GC_SYSINDEXS.getPrimaryKey(tab);
		for (int i = 0; i < indici.size(); i++) {
			String ind = (String)indici.elementAt(i);
			if (ind.equals(pk) || !GC_SYSINDEXS.getInfo(ind).getField(3).equals("t"))
				continue;
			Vector newK = IndexUtility.buildKeyIndex(neu, attrs, ind);
			if (!IndexUtility.buildKeyIndex(old, attrs, ind).equals(newK) && IndexUtility.search(ind, newK))
				return false;
		}
		return true;
	}

	/** Every foreign key of the new row must find its referenced row (a key with a NULL passes). */
	public static boolean testFkeyOnUpdate(String tab, Record old, Record neu) throws Exception {
		return IndexUtility.checkForeignVincolo(GC_SYSREF.getNameFKeys(tab), tab, neu);
	}

	/**
	 * Writes the update of the row rid of tab from old to neu: its changed index keys, its
	 * changed fields, then, when its primary key changed, the rows that reference it: under ON
	 * UPDATE CASCADE they take the new key, under SET NULL a NULL, each by this same method. A
	 * key that an index refuses leaves the row as it was and fails the update.
	 */
	public static void doUpdate(String tab, Rid rid, Record old, Record neu) throws Exception {
		Vector attrs = GC_SYSCOLS.getAttrRel(tab);
		Vector indici = GC_SYSINDEXS.getAllIndexs(tab);
		for (int i = 0; i < indici.size(); i++) {
			String ind = (String)indici.elementAt(i);
			Vector oldK = IndexUtility.buildKeyIndex(old, attrs, ind);
			Vector newK = IndexUtility.buildKeyIndex(neu, attrs, ind);
			if (!oldK.equals(newK) && IndexUtility.tryUpdate(ind, oldK, newK, rid)) {
				// The new key can not be stored (too long, or a duplicate): the row keeps its old
				// values, so the indexes changed before this one take their old keys back.
				for (int j = 0; j < i; j++) {
					String fatto = (String)indici.elementAt(j);
					Vector prima = IndexUtility.buildKeyIndex(old, attrs, fatto), dopo = IndexUtility.buildKeyIndex(neu, attrs, fatto);
					if (!prima.equals(dopo))
						IndexUtility.tryUpdate(fatto, dopo, prima, rid);
				}
				Errors.execError("UPDATE Failure: The new key can not replace the old one in the index " + ind);
			}
		}
		GenericHeapFile rel = GenericHeapFile.newHeapFile(BDConnect.dbPath(), BDConnect.dbName(), tab, KSQL.transId);
		for (int i = 1; i <= old.getNFields(); i++)
			if (!old.getField(i).equals(neu.getField(i)))
				rel.HF_updateRecord(rid, i, neu.getField(i));
		rel.HF_close();

		String pk = GC_SYSINDEXS.getPrimaryKey(tab);
		if (pk.equals(""))
			return;
		Vector cols = GC_SYSKEYS.getColName(pk);
		Vector oldK = getValAttr(cols, tab, old), newK = getValAttr(cols, tab, neu);
		if (oldK.equals(newK))
			return;
		Vector fks = GC_SYSREF.getReferencingFKey(tab);
		for (int i = 0; i < fks.size(); i++) {
			String fk = (String)fks.elementAt(i);
			Record ref = GC_SYSREF.getInfo(fk);
			String azione = ref.getField(6);
			if (!azione.equals("C") && !azione.equals("S"))
				continue;
			Vector pos = IndexUtility.getPosFK(fk);
			Vector rids = IndexUtility.searchRid(fk, oldK);
			GenericHeapFile hf = GenericHeapFile.newHeapFile(BDConnect.dbPath(), BDConnect.dbName(), ref.getField(1), KSQL.transId);
			for (int r = 0; r < rids.size(); r++) {
				Rid ridRef = (Rid)rids.elementAt(r);
				Record vecchio = hf.HF_getRecord(ridRef);
				Record nuovo = new Record(vecchio.toString());
				for (int k = 0; k < pos.size(); k++)
					nuovo.updField(((Integer)pos.elementAt(k)).intValue(),
							azione.equals("C") ? (String)newK.elementAt(k) : K.NULL_FLD);
				doUpdate(ref.getField(1), ridRef, vecchio, nuovo);
			}
			hf.HF_close();
		}
	}

	/**
	 * A row may be deleted unless a row that references it is under ON DELETE NO ACTION (also
	 * through a cascade). The check depends on tab and rec alone; tab2 and rid are the caller's.
	 */
	public static boolean testDelete(String tab, Record rec, String tab2, Rid rid) throws Exception {
		return !IndexUtility.checkReferIntegrityConstr(GC_SYSREF.getReferencingTable(tab), tab, rec);
	}

	/**
	 * Deletes the row rid of tab from its indexes and its table, then applies ON DELETE CASCADE
	 * and SET NULL to the rows that reference it.
	 */
	public static void doDelete(String tab, Rid rid, Record rec) throws Exception {
		IndexUtility.deleteElementFromIndex(rid, rec, GC_SYSINDEXS.getAllIndexs(tab), GC_SYSCOLS.getAttrRel(tab));
		GenericHeapFile rel = GenericHeapFile.newHeapFile(BDConnect.dbPath(), BDConnect.dbName(), tab, KSQL.transId);
		rel.HF_deleteRecord(rid);
		rel.HF_close();
		Vector ref = Misc.vectorUnion(GC_SYSREF.getReferencingTable(tab), new Vector());
		if (!ref.isEmpty())
			IndexUtility.cascadeAndSetNull(ref, tab, rec);
	}
}
