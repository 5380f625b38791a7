/*
 * Mutable pair of strings whose text form is the first string alone, or first and second joined by
 * a space.
 */
package meldaLio;

public class StringPair {
	String fst,snd;
	public StringPair (String s1, String s2) {
		fst=s1;snd=s2;
	}
        public StringPair () {}
	public String toString() {
		if (snd==null) return fst; else return fst+" "+snd;
	}
	public String first() {
		return fst;
	}
	public String second() {
		return snd;
	}
	public void updSecond(String x) {
		snd=x;
	}
}
