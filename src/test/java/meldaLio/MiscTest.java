/*
 * Unit tests of the static helpers in Misc and VectorUtility, with no database. They cover
 * stripping and adding table prefixes, set operations on Vectors, matching condition tables
 * against a FROM list, comparing sort orders through a table of column names, the Cardenas
 * estimate and building a record from bound values.
 */
package meldaLio;

import static org.junit.Assert.*;

import Utility.K;

import environment.TyEnvVal;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;

import value.IntVal;
import value.NullVal;

public class MiscTest {

    static Vector v(Object... o) {
	return new Vector(Arrays.asList(o));
    }

    @Test
    public void nomiEVettori() {
	// quotedString drops a table prefix and leaves a plain name unchanged.
	assertEquals("a", Misc.quotedString("t.a"));
	assertEquals("a", Misc.quotedString("a"));
	assertEquals(v("t.a", "t.b"), Misc.prefissa(v("a", "b"), "t"));
	// Duplicates across both inputs are dropped and the first occurrences keep their order: a, b,
	// a with c, b gives a, b, c.
	assertEquals(v("a", "b", "c"), Misc.vectorUnion(v("a", "b", "a"), v("c", "b")));
	assertTrue(Misc.doppi(v("x", "y", "x")));
	assertFalse(Misc.doppi(v("x", "y")));
	assertTrue(Misc.isIn(v("b"), v("a", "b")));
	assertFalse(Misc.isIn(v("c"), v("a", "b")));
	// The positions where the name occurs are returned as strings: t is at 0 and 2.
	assertEquals(v("0", "2"), Misc.controlladoppi(v("t", "s", "t"), "t"));
	// Types and names are paired by position: b is second, so its type is varchar(3).
	assertEquals("varchar(3)", Misc.findTypeAttr(v("integer", "varchar(3)"), v("a", "b"), "b"));
	assertTrue(VectorUtility.areEquals(v("a", "b"), v("a", "b")));
	// areEquals also compares order.
	assertFalse(VectorUtility.areEquals(v("a", "b"), v("b", "a")));
	assertEquals("(a, b)", VectorUtility.attrsList(v("a", "b")));
    }

    @Test
    public void tabelleDelleCondizioni() {
	// Each FROM entry pairs a table with its alias, or with null when it has none; a name matches
	// either one, so x stands for t, and an empty list matches. u matches nothing, and confronto
	// must agree with compareTables.
	Vector from = v(new StringPair("t", "x"), new StringPair("s", null));
	assertTrue(Misc.compareTables(from, v("x", "s")));
	assertTrue(Misc.compareTables(from, v("t")));
	assertFalse(Misc.compareTables(from, v("t", "u")));
	assertTrue(Misc.compareTables(from, v()));
	assertEquals(Misc.compareTables(from, v("u")), Misc.confronto(from, v("u")));
    }

    @Test
    public void ordinamenti() {
	Hashtable rif = new Hashtable();
	Misc.inserisci(rif, v("a", "t.a", "b", "t.b"), "t");
	Misc.inserisci(rif, v("c", "s.c"), "s");
	Vector ordine = v(new StringTris("a", "asc", "t"), new StringTris("b", "desc", "t"));

	// change returns a new Vector with each direction flipped and leaves ordine as it was, as the
	// next assertion shows.
	Vector inverso = Misc.change(ordine);
	assertEquals("[t.a desc, t.b asc]", inverso.toString());
	assertEquals("[t.a asc, t.b desc]", ordine.toString());
	// compare looks only at the sequence of directions: asc, desc on s equals asc, desc on t,
	// while the flipped order does not.
	assertTrue(Misc.compare(ordine, v(new StringTris("c", "asc", "s"), new StringTris("d", "desc", "s"))));
	assertFalse(Misc.compare(ordine, inverso));

	// A null direction accepts either direction. A requested order must start where ordine starts:
	// b alone fails because ordine begins with a, and a desc fails against a asc.
	assertTrue(Misc.isOrdered(v(new StringPair("t.a", null)), ordine, rif));
	assertTrue(Misc.isOrdered(v(new StringPair("a", "asc"), new StringPair("b", "desc")), ordine, rif));
	assertFalse(Misc.isOrdered(v(new StringPair("b", "desc")), ordine, rif));
	assertFalse(Misc.isOrdered(v(new StringPair("a", "desc")), ordine, rif));

	Vector t = v(new StringPair("t", null));
	assertEquals(v("t.a"), Misc.findJoinAttr(v("t.a", "s.c"), t, rif));
	// The result is true only when the attributes of t among the join attributes lead ordine: t.a
	// does, t.b is second, and s.c gives none.
	assertTrue(Misc.containsVectorInVector(v("t.a", "s.c"), ordine, t, rif));
	assertFalse(Misc.containsVectorInVector(v("t.b", "s.c"), ordine, t, rif));
	assertFalse(Misc.containsVectorInVector(v("s.c"), ordine, t, rif));
	assertTrue(Misc.containsAttributes(v("t.b"), "b", new StringPair("t", null), rif));
	assertFalse(Misc.containsAttributes(v("s.c"), "c", new StringPair("t", null), rif));
    }

    @Test
    public void cardenas() {
	// The asserted values fit m(1 - (1 - 1/m)^n): 1 row on 10 pages gives 10 × 0.1 = 1, and 5 rows
	// give 10(1 - 0.59049) ≈ 4.10. The result stays within 10 even for 100000 rows and is 0 when m
	// is 0.
	assertEquals(1.0, Misc.Cardenas(1, 10), 1e-9);
	assertEquals(10 * (1 - Math.pow(0.9, 5)), Misc.Cardenas(5, 10), 1e-9);
	assertTrue(Misc.Cardenas(100000, 10) <= 10);
	assertEquals(0.0, Misc.Cardenas(5, 0), 0);
    }

    @Test
    public void recordDaAmbiente() {
	// Each named value is written in order and followed by K.FIELD_DLM, with a NullVal written as
	// K.NULL_FLD; a name such as "MAX(x)" is looked up exactly as written.
	TyEnvVal venv = new TyEnvVal();
	venv.add("MAX(x)", new IntVal(7));
	venv.add("g", new NullVal());
	assertEquals("7" + K.FIELD_DLM + K.NULL_FLD + K.FIELD_DLM,
		     Misc.createRec(v("MAX(x)", "g"), venv).toString());
    }
}
