/*
 * Checks how values print into record fields, two-valued and three-valued equality, and that a
 * cloned TyEnvVal keeps its bindings apart from the original.
 */
package value;

import static org.junit.Assert.*;

import TorvoLor.GestoreRecord.Record;

import Utility.K;

import environment.TyEnvVal;

import org.junit.Test;

public class ValoriTest {

    @Test
    public void nullNelRecord() {
	// Insert and Update store eval().toString() in records; NULL is the record marker
	assertEquals(K.NULL_FLD, new NullVal().toString());
	// Fields are numbered from 1: field 1 reads "-3" and field 2 the NULL marker.
	Record r = new Record(new String[] {new IntVal(-3).toString(), new NullVal().toString(), new StrVal("a b").toString()});
	assertEquals("-3", r.getField(1));
	assertEquals(K.NULL_FLD, r.getField(2));
	assertEquals("a b", r.getField(3));
    }

    @Test
    public void uguaglianze() {
	assertTrue(new IntVal(2).isEqTo(new IntVal(2)));
	assertFalse(new IntVal(2).isEqTo(new StrVal("2")));
	assertTrue(new StrVal("x").isEqTo(new StrVal("x")));
	assertTrue(new NullVal().isEqTo(new NullVal()));
	// isEqTo3L gives unknown whenever either side is NULL, even NULL against NULL, while plain
	// isEqTo treats two NULLs as equal.
	assertTrue(new IntVal(1).isEqTo3L(new NullVal()).isUnknown());
	assertTrue(new NullVal().isEqTo3L(new NullVal()).isUnknown());
	assertTrue(new StrVal("x").isEqTo3L(new StrVal("x")).isTrue());
	assertFalse(new IntVal(1).isEqTo3L(new IntVal(2)).isTrue());
	assertFalse(new IntVal(1).isEqTo3L(new IntVal(2)).isUnknown());
    }

    @Test
    public void ambienteDeiValori() {
	TyEnvVal venv = new TyEnvVal();
	venv.add("a", new IntVal(1));
	// Adding "a" to the clone leaves the original bound to 1, and fetching an unbound name gives
	// null.
	TyEnvVal copia = (TyEnvVal)venv.clone();
	copia.add("a", new IntVal(2));
	assertEquals("1", venv.fetchIde("a").toString());
	assertEquals("2", copia.fetchIde("a").toString());
	assertNull(venv.fetchIde("b"));
    }
}
