package meldaLio;

import NorvaLix.DeadlockException;

import TorvoLor.Rid;

import Utility.K;

import catalog.GC_SYSKEYS;

import environment.TyEnvVal;

import java.util.Hashtable;
import java.util.Vector;

import phrase.Expression;

/**
 * Static helpers of the SQL layer on names, vectors of names, sort orders (Vectors of
 * StringTris(attr, "asc"/"desc", table)) and the tables of FROM lists (Vectors of
 * StringPair(table, correlation name)).
 */
public class Misc {

	/** The name without its "table." or "corr." qualifier. */
	public static String quotedString(String s) {
		return s.substring(s.indexOf('.') + 1);
	}

	/** p+"."+attr for each attr. */
	public static Vector prefissa(Vector attrs, String p) {
		Vector v = new Vector();
		for (int i = 0; i < attrs.size(); i++)
			v.addElement(p + "." + attrs.elementAt(i));
		return v;
	}

	/** Binds each name to tab in rif. */
	public static void inserisci(Hashtable rif, Vector names, String tab) {
		for (int i = 0; i < names.size(); i++)
			rif.put(names.elementAt(i), tab);
	}

	/** The positions, as Strings, of the entries of names equal to t. */
	public static Vector controlladoppi(Vector names, String t) {
		Vector v = new Vector();
		for (int i = 0; i < names.size(); i++)
			if (names.elementAt(i).equals(t))
				v.addElement(String.valueOf(i));
		return v;
	}

	/** True when the Strings of v hold a repetition. */
	public static boolean doppi(Vector v) {
		return !StringUtility.isSetOf(StringUtility.vectorToArray(v));
	}

	/** True when every String of sub is in sup. */
	public static boolean isIn(Vector sub, Vector sup) {
		return StringUtility.isSubsetOf(StringUtility.vectorToArray(sub), StringUtility.vectorToArray(sup));
	}

	/** The elements of v1 then those of v2, each once, in order of first occurrence. */
	public static Vector vectorUnion(Vector v1, Vector v2) {
		Vector v = new Vector();
		for (int i = 0; i < v1.size() + v2.size(); i++) {
			Object o = i < v1.size() ? v1.elementAt(i) : v2.elementAt(i - v1.size());
			if (!v.contains(o))
				v.addElement(o);
		}
		return v;
	}

	/** True when every name of names is the table or the correlation name of some pair in tables. */
	public static boolean compareTables(Vector tables, Vector names) {
		for (int i = 0; i < names.size(); i++)
			if (!inTables((String)names.elementAt(i), tables))
				return false;
		return true;
	}

	/** The same test as compareTables: the tables of a condition are among tables. */
	public static boolean confronto(Vector tables, Vector names) {
		return compareTables(tables, names);
	}

	private static boolean inTables(String name, Vector tables) {
		for (int j = 0; j < tables.size(); j++) {
			StringPair t = (StringPair)tables.elementAt(j);
			if (name != null && (name.equals(t.first()) || name.equals(t.second())))
				return true;
		}
		return false;
	}

	public static boolean contains(Vector v, String s) {
		return v.contains(s);
	}

	public static boolean containsStringInVector(Vector v, String s) {
		return contains(v, s);
	}

	/** The part of cond that the index ind can evaluate, or a NullConst. */
	public static Expression selectConditionIndex(Vector tab, Expression cond, String ind, Hashtable rif)
			throws DeadlockException {
		return cond.selectConditionIndex(tab, ind, GC_SYSKEYS.getColName(ind), rif);
	}

	/** A copy of order with "asc" and "desc" swapped, the order of a backward scan. */
	public static Vector change(Vector order) {
		Vector v = new Vector();
		for (int i = 0; i < order.size(); i++) {
			StringTris t = (StringTris)order.elementAt(i);
			v.addElement(new StringTris(t.first(), "asc".equals(t.second()) ? "desc" : "asc", t.third()));
		}
		return v;
	}

	/** True when the two orders have the same length and the same direction at each position. */
	public static boolean compare(Vector o1, Vector o2) {
		if (o1.size() != o2.size())
			return false;
		for (int i = 0; i < o1.size(); i++)
			if (!((StringPair)o1.elementAt(i)).second().equals(((StringPair)o2.elementAt(i)).second()))
				return false;
		return true;
	}

	/** The attrs that rif binds to one of tables. */
	public static Vector findJoinAttr(Vector attrs, Vector tables, Hashtable rif) {
		Vector v = new Vector();
		for (int i = 0; i < attrs.size(); i++)
			if (inTables((String)rif.get(attrs.elementAt(i)), tables))
				v.addElement(attrs.elementAt(i));
		return v;
	}

	/** True when the entry o of an order names the attribute attr. */
	private static boolean stessoAttr(String attr, StringTris o, Hashtable rif) {
		return quotedString(attr).equals(quotedString(o.first()))
				&& (o.third() == null || o.third().equals(rif.get(attr)));
	}

	/** True when order begins with the join attributes that belong to tables, in their order. */
	public static boolean containsVectorInVector(Vector joinAttrs, Vector order, Vector tables, Hashtable rif) {
		Vector j = findJoinAttr(joinAttrs, tables, rif);
		if (j.isEmpty() || j.size() > order.size())
			return false;
		for (int i = 0; i < j.size(); i++)
			if (!stessoAttr((String)j.elementAt(i), (StringTris)order.elementAt(i), rif))
				return false;
		return true;
	}

	/** True when some attribute of sel is attr and belongs to rel. */
	public static boolean containsAttributes(Vector sel, String attr, StringPair rel, Hashtable rif) {
		Vector r = new Vector();
		r.addElement(rel);
		for (int i = 0; i < sel.size(); i++) {
			String s = (String)sel.elementAt(i);
			if (quotedString(s).equals(quotedString(attr)) && inTables((String)rif.get(s), r))
				return true;
		}
		return false;
	}

	/**
	 * True when order satisfies the ORDER BY list attrOrd (StringPair(attr, direction), a null
	 * direction meaning "asc"): it begins with the same attributes in the same directions.
	 */
	public static boolean isOrdered(Vector attrOrd, Vector order, Hashtable rif) {
		if (attrOrd.size() > order.size())
			return false;
		for (int i = 0; i < attrOrd.size(); i++) {
			StringPair a = (StringPair)attrOrd.elementAt(i);
			StringTris o = (StringTris)order.elementAt(i);
			String dir = a.second() == null ? "asc" : a.second();
			if (!stessoAttr(a.first(), o, rif) || !dir.equals(o.second()))
				return false;
		}
		return true;
	}

	/** The pairs with the qualifier dropped from their first string. */
	public static Vector vectorQuotedStringPair(Vector v) {
		Vector r = new Vector();
		for (int i = 0; i < v.size(); i++) {
			StringPair p = (StringPair)v.elementAt(i);
			r.addElement(new StringPair(quotedString(p.first()), p.second()));
		}
		return r;
	}

	/**
	 * Expected number of pages touched when k records are fetched from a table of n pages
	 * (Cardenas' formula): n(1-(1-1/n)^k).
	 */
	public static double Cardenas(int k, int n) {
		if (n <= 0)
			return 0;
		return n * (1 - Math.pow(1 - 1.0 / n, k));
	}

	/** The type text of the attribute name, from the parallel vectors types and attrs. */
	public static String findTypeAttr(Vector types, Vector attrs, String name) {
		return types.elementAt(attrs.indexOf(name)).toString();
	}

	public static boolean ridIsInVect(Rid rid, Vector v) {
		return v.contains(rid);
	}

	/** The record text of the values that venv binds to items, each ended by K.FIELD_DLM. */
	public static StringBuffer createRec(Vector items, TyEnvVal venv) {
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < items.size(); i++)
			b.append(venv.fetchIde(items.elementAt(i).toString()).toString()).append(K.FIELD_DLM);
		return b;
	}

	/** Called when a command ends the current transaction; the window shows no transaction state, so nothing is to be signalled. */
	public static void signalOutOfTransaction() {
	}
}
