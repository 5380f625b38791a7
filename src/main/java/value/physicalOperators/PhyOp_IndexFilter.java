package value.physicalOperators;

import NorvaLix.DeadlockException;

import TorvoLor.GenericHeapFile;
import TorvoLor.Rid;
import TorvoLor.GestoreRecord.Record;

import DrateRel.BTalberoPersistente.Index;
import DrateRel.GSalbero.GSexception;
import DrateRel.GSalbero.IteratoreIndex;

import RenvaRia.IteratoriIndiciB.ScanIndex;

import catalog.BDConnect;
import catalog.GC_SYSCOLS;
import catalog.GC_SYSKEYS;

import environment.TyEnvVal;

import java.util.Vector;

import phrase.BetweenExp;
import phrase.BinOpExp;
import phrase.EqExp;
import phrase.Expression;
import phrase.GeOp;
import phrase.GtOp;
import phrase.IdeExp;
import phrase.LeOp;
import phrase.LtOp;
import phrase.Phrase;

import meldaLio.KSQL;
import meldaLio.Misc;
import meldaLio.StringPair;

import windows.MyPrintWriter;

/**
 * Index access to one table: reads the index entries in the key interval that the conditions fix
 * (an exact key when every key column is compared for equality, a range on a one-column key,
 * otherwise the whole index), in index order for mod "f" and in reverse order otherwise, and returns
 * the table records that satisfy the condition and the open condition.
 */
public class PhyOp_IndexFilter extends PhysicalOperator {

	String tableName, corr, index, mod;
	Expression condition;
	/** When true the index key comes from the open condition alone (inner side of a join). */
	boolean nl = false;
	Vector filtri;
	Vector rids, chiavi;
	int pos;
	/** All the columns of the table. */
	Vector colonneTab;
	private GenericHeapFile hf;

	public PhyOp_IndexFilter(StringPair relation, String index, String mod, Expression condition, MyPrintWriter output) throws DeadlockException {
		tableName = relation.first();
		corr = relation.second();
		this.index = index;
		this.mod = mod;
		this.condition = condition;
		this.output = output;
		attributes = colonneTab = GC_SYSCOLS.getAttrRel(tableName);
		type = GC_SYSCOLS.getTypeRel(tableName);
		attrTab = Misc.prefissa(attributes, tableName);
		if (corr != null) attrCor = Misc.prefissa(attributes, corr);
	}

	public void open(Expression condOpen, TyEnvVal venv) throws Exception {
		this.condOpen = condOpen;
		filtri = new Vector();
		if (!nl) filtri.addElement(condition);
		filtri.addElement(condOpen);
		scandisci(venv);
		apri();
		nextRecord = prossimo(venv);
	}

	void apri() throws Exception {
		hf = GenericHeapFile.newHeapFile(BDConnect.dbPath(), BDConnect.dbName(), tableName, KSQL.transId);
	}

	/** Rid (and key) of the entry at position i of the scan, in the order of mod. */
	Object elemento(Vector v, int i) {
		return v.elementAt(mod.equals("f") ? i : v.size() - 1 - i);
	}

	Record prossimo(TyEnvVal venv) throws Exception {
		while (pos < rids.size()) {
			Rid r = (Rid) elemento(rids, pos++);
			Record rec = hf.HF_getRecord(r);
			if (passa(rec, venv)) {
				rid = r;
				return rec;
			}
		}
		return new Record("");
	}

	boolean passa(Record rec, TyEnvVal venv) throws Exception {
		for (int i = 0; i < filtri.size(); i++)
			if (!testCondition(rec, (Expression) filtri.elementAt(i), venv)) return false;
		return true;
	}

	public void close() throws DeadlockException {
		hf.HF_close();
	}

	/** Collects the rids and keys of the index entries in the interval fixed by the conditions. */
	void scandisci(TyEnvVal venv) throws Exception {
		rids = new Vector();
		chiavi = new Vector();
		pos = 0;
		Index idx = new Index(BDConnect.dbPath(), BDConnect.dbName(), index, KSQL.transId);
		if (!idx.I_isEmpty()) {
			Vector[] lim = limiti(idx, venv);
			IteratoreIndex scan;
			try {
				scan = new ScanIndex(idx, lim[0], lim[1]);
			} catch (GSexception.InvalidKeyException e) {
				// a value of the wrong type for the key: the conditions still filter every record
				scan = new ScanIndex(idx, idx.I_getMin(), idx.I_getMax());
			}
			while (!scan.IS_isDone()) {
				rids.addElement(scan.IS_getCurrent().getRid());
				chiavi.addElement(scan.IS_getCurrent().getChiave());
				scan.IS_next();
			}
			scan.IS_close();
		}
		idx.I_close();
	}

	private Vector[] limiti(Index idx, TyEnvVal venv) throws Exception {
		Vector colonne = GC_SYSKEYS.getColNameOrder(index, tableName);
		int n = colonne.size();
		String[] uguale = new String[n];
		String basso = null, alto = null;
		for (int f = 0; f < filtri.size(); f++) {
			Vector parti = ((Expression) filtri.elementAt(f)).getConditionVector();
			for (int p = 0; p < parti.size(); p++) {
				Object c = parti.elementAt(p);
				if (c instanceof EqExp) {
					EqExp e = (EqExp) c;
					int k = colonna(e.a, colonne);
					if (k >= 0 && libero(e.b)) uguale[k] = valore(e.b, venv);
					else if ((k = colonna(e.b, colonne)) >= 0 && libero(e.a)) uguale[k] = valore(e.a, venv);
				} else if (c instanceof BinOpExp) {
					BinOpExp b = (BinOpExp) c;
					boolean minore = b.op instanceof LtOp || b.op instanceof LeOp;
					if (!minore && !(b.op instanceof GtOp || b.op instanceof GeOp)) continue;
					if (colonna(b.a, colonne) == 0 && libero(b.b)) {
						if (minore) alto = valore(b.b, venv); else basso = valore(b.b, venv);
					} else if (colonna(b.b, colonne) == 0 && libero(b.a)) {
						if (minore) basso = valore(b.a, venv); else alto = valore(b.a, venv);
					}
				} else if (c instanceof BetweenExp) {
					BetweenExp b = (BetweenExp) c;
					if (colonna(b.ide, colonne) == 0 && libero(b.minExp) && libero(b.maxExp)) {
						basso = valore(b.minExp, venv);
						alto = valore(b.maxExp, venv);
					}
				}
			}
		}
		Vector sx = new Vector(), dx = new Vector();
		for (int k = 0; k < n; k++) {
			sx.addElement(uguale[k]);
			dx.addElement(uguale[k]);
		}
		if (n > 0 && !sx.contains(null)) return new Vector[] { sx, dx };
		if (n == 1 && (basso != null || alto != null)) {
			// a descending key puts the larger values first in index order
			if ("desc".equals(((StringPair) colonne.elementAt(0)).second())) {
				String t = basso;
				basso = alto;
				alto = t;
			}
			sx = new Vector();
			dx = new Vector();
			sx.addElement(basso);
			dx.addElement(alto);
			return new Vector[] { basso != null ? sx : idx.I_getMin(), alto != null ? dx : idx.I_getMax() };
		}
		return new Vector[] { idx.I_getMin(), idx.I_getMax() };
	}

	/** Position in the key of the column that p names in this table, or -1. */
	private int colonna(Phrase p, Vector colonne) {
		if (!(p instanceof IdeExp) || !nostro(((IdeExp) p).name)) return -1;
		String nome = Misc.quotedString(((IdeExp) p).name);
		for (int k = 0; k < colonne.size(); k++)
			if (Misc.quotedString(((StringPair) colonne.elementAt(k)).first()).equals(nome)) return k;
		return -1;
	}

	/** The name may denote a column of this table. */
	boolean nostro(String nome) {
		int punto = nome.indexOf('.');
		if (punto < 0) return colonneTab.contains(nome);
		String q = nome.substring(0, punto);
		return q.equals(tableName) || q.equals(corr);
	}

	/** p can be evaluated before reading this table: it names none of its columns. */
	private boolean libero(Phrase p) {
		if (!(p instanceof Expression)) return false;
		Vector nomi = ((Expression) p).getAttribute();
		for (int i = 0; i < nomi.size(); i++)
			if (nostro(String.valueOf(nomi.elementAt(i)))) return false;
		return true;
	}

	private static String valore(Phrase p, TyEnvVal venv) throws Exception {
		return ((Expression) p).eval(venv).toString();
	}
}
