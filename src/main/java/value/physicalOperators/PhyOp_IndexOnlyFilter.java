/*
 * Answers from the index keys alone. The constructor maps the index key columns, in key order, to
 * table types and finds where each projected column sits in the key. open picks the filters, and
 * the inherited scan collects keys and rids. prossimo binds each key, tests the filters, and
 * builds the record from key fields, so no heap file is opened.
 */
package value.physicalOperators;

import NorvaLix.DeadlockException;

import TorvoLor.Rid;
import TorvoLor.GestoreRecord.Record;

import environment.TyEnvVal;

import java.util.Vector;

import catalog.GC_SYSKEYS;

import phrase.Expression;

import meldaLio.Misc;
import meldaLio.StringPair;

import windows.MyPrintWriter;

/**
 * Index filter that reads the index alone: the conditions are tested on the key of each entry and
 * the record returned holds the onlyAttrProject key columns, in that order. When a join passes an
 * open condition, that condition takes the place of the one given here.
 */
public class PhyOp_IndexOnlyFilter extends PhyOp_IndexFilter {

	private Vector chiaveAttr = new Vector(), chiaveTab, chiaveCor = new Vector(), chiaveTipi = new Vector();
	/**
	 * posizioni[j] is the key position of projected column j; for key (a, b) projecting (b),
	 * posizioni is {1}.
	 */
	private int[] posizioni;

	public PhyOp_IndexOnlyFilter(StringPair relation, String index, String mod, Expression condition, Vector onlyAttrProject, MyPrintWriter output) throws DeadlockException {
		super(relation, index, mod, condition, output);
		Vector colonne = GC_SYSKEYS.getColNameOrder(index, tableName);
		for (int k = 0; k < colonne.size(); k++) {
			String c = Misc.quotedString(((StringPair) colonne.elementAt(k)).first());
			chiaveAttr.addElement(c);
			// Key column types come from the table types, looked up by the column's place in
			// colonneTab.
			chiaveTipi.addElement(type.elementAt(colonneTab.indexOf(c)));
		}
		chiaveTab = Misc.prefissa(chiaveAttr, tableName);
		if (corr != null) chiaveCor = Misc.prefissa(chiaveAttr, corr);
		attributes = new Vector();
		Vector tipi = new Vector();
		posizioni = new int[onlyAttrProject.size()];
		for (int j = 0; j < posizioni.length; j++) {
			String c = Misc.quotedString(String.valueOf(onlyAttrProject.elementAt(j)));
			posizioni[j] = chiaveAttr.indexOf(c);
			attributes.addElement(c);
			tipi.addElement(chiaveTipi.elementAt(posizioni[j]));
		}
		type = tipi;
		attrTab = Misc.prefissa(attributes, tableName);
		if (corr != null) attrCor = Misc.prefissa(attributes, corr);
	}

	public void open(Expression condOpen, TyEnvVal venv) throws Exception {
		// A non-trivial open condition sets nl, so the inherited open keeps only condOpen in
		// filtri.
		nl = !banale(condOpen);
		super.open(condOpen, venv);
	}

	void apri() {}

	Record prossimo(TyEnvVal venv) throws Exception {
		while (pos < chiavi.size()) {
			int i = pos++;
			Vector chiave = (Vector) elemento(chiavi, i);
			// Filters name key columns, so the key is bound under its plain, table and correlation
			// names before they are evaluated.
			lega(venv, new Record((String[]) chiave.toArray(new String[0])), chiaveAttr, chiaveTab, chiaveCor, chiaveTipi);
			boolean ok = true;
			for (int f = 0; ok && f < filtri.size(); f++)
				ok = vero((Expression) filtri.elementAt(f), venv);
			if (ok) {
				// The same i reads both vectors, so the rid belongs to this key.
				rid = (Rid) elemento(rids, i);
				String[] campi = new String[posizioni.length];
				for (int j = 0; j < campi.length; j++)
					campi[j] = (String) chiave.elementAt(posizioni[j]);
				return new Record(campi);
			}
		}
		return new Record("");
	}

	/**
	 * apri opens nothing, and scandisci already closes the index.
	 */
	public void close() {}
}
