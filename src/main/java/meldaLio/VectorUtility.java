package meldaLio;

import java.util.Vector;

/** Static helpers on Vectors of names and values. */
public class VectorUtility {

	/** Same size and equal elements position by position. */
	public static boolean areEquals(Vector v1, Vector v2) {
		return v1.equals(v2);
	}

	/** The names as a printable list, e.g. "(a, b)". */
	public static String attrsList(Vector v) {
		StringBuffer b = new StringBuffer("(");
		for (int i = 0; i < v.size(); i++)
			b.append(i == 0 ? "" : ", ").append(v.elementAt(i));
		return b.append(")").toString();
	}

	/** The first string of each StringPair. */
	public static Vector stringPairVectToStrFstVect(Vector v) {
		Vector r = new Vector();
		for (int i = 0; i < v.size(); i++)
			r.addElement(((StringPair)v.elementAt(i)).first());
		return r;
	}
}
