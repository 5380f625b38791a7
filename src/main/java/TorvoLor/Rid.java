package TorvoLor;

import TorvoLor.GestoreRecord.Record;

import Utility.K;

/**
 * Record identifier: a page number and a 1-based slot of a heap file. Its text is 4 characters,
 * a kind marker then three characters coding the page (two) and the slot (one), so it fits in
 * the room a long-record part leaves. As a page entry it is a forwarding pointer, or, flagged
 * moved and followed by fields, the relocated copy of a record.
 */
public class Rid extends Record {

    /** Digits are chars from BASE up, below the surrogates and clear of every delimiter. */
    private static final int BASE = 0x100;
    private static final int SPAN = 0x4000;

    private int pageNumber;
    private int posizione;

    public Rid(int pageNumber, int posizione) {
	this(K.RID_STRT + (char) (BASE + pageNumber / SPAN) + (char) (BASE + pageNumber % SPAN)
	     + (char) (BASE + posizione));
    }

    /** Parses a rid text, or a page entry that starts with one; its first character is ignored. */
    private Rid(String s) {
	super(s);
	String t = campi[0];
	pageNumber = (t.charAt(1) - BASE) * SPAN + (t.charAt(2) - BASE);
	posizione = t.charAt(3) - BASE;
    }

    public static Rid toRid(String s) {
	return new Rid(s);
    }

    public int getPageNumber() {
	return pageNumber;
    }

    public int getPosizione() {
	return posizione;
    }

    /** Orders by page, then slot. */
    public int compares(Rid r) {
	if (pageNumber != r.pageNumber)
	    return pageNumber < r.pageNumber ? -1 : 1;
	return posizione < r.posizione ? -1 : (posizione == r.posizione ? 0 : 1);
    }

    public boolean equals(Object o) {
	return o instanceof Rid && compares((Rid) o) == 0;
    }

    public int hashCode() {
	return pageNumber * 31 + posizione;
    }

    /** The rid text alone, or for a relocated copy the marked rid followed by its fields. */
    public String toString() {
	if (isNull())
	    return K.FIELD_DLM;
	StringBuffer b = new StringBuffer(isMoved() ? K.RID_STRT_MV : K.RID_STRT);
	b.append(campi[0].substring(1));
	if (campi.length > 1)
	    b.append(K.FIELD_DLM);
	for (int i = 1; i < campi.length; i++)
	    b.append(campi[i] + K.FIELD_DLM);
	return b.toString();
    }
}
