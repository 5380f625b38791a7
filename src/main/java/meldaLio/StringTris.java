/*
 * Adds an optional third string which, when not null, prefixes the first with a dot, as in
 * "t.name", for both thirdAndFirst and toString.
 */
package meldaLio;

public class StringTris extends StringPair {

	String trd;
	
	public StringTris (String s1, String s2, String s3) {
		super(s1,s2);
		trd=s3;
	}
	public String third() {
		return trd;
	}
	public String thirdAndFirst() {
		if (trd==null) return fst;
		else return trd+"."+fst;
	}
	
	public String toString() {
		if (trd==null)
			return Misc.quotedString(fst)+" "+snd;
		else
			return trd+"."+Misc.quotedString(fst)+" "+snd;
	}
	
}
