/*
 * Checks type equivalence and nullability, the catalog text of each type and the size of a
 * relation type. It also checks that RelType.isWellFormed binds each attribute in the type
 * environment and rejects a repeated attribute name.
 */
package type;

import static org.junit.Assert.*;

import environment.TyEnvType;

import java.util.Arrays;
import java.util.Vector;

import Utility.K;

import org.junit.Test;

public class TipiTest {

    /**
     * Builds a raw Vector of the arguments, since RelType takes its names and types as two
     * parallel vectors.
     */
    static Vector v(Object... o) {
	return new Vector(Arrays.asList(o));
    }

    @Test
    public void equivalenzaENull() {
	// NULL fits only a type that admits it, and the nullable flag is not NullType
	assertTrue(new NullType().isEquivTo(new IntType(true)));
	assertFalse(new NullType().isEquivTo(new StrType(3)));
	assertTrue(new IntType().isEquivTo(new NullType()));
	// The nullable flag does not affect whether two BoolTypes are equivalent.
	assertTrue(new BoolType(true).isEquivTo(new BoolType(false)));
	assertFalse(new IntType().isEquivTo(new StrType(3)));
	assertFalse(new BoolType().isEquivTo(new IntType()));
	assertTrue(new IntType(true).isNull());
	assertFalse(new IntType().isNull());
    }

    @Test
    public void testiDelCatalogo() {
	assertEquals("integer", new IntType(true).toString());
	assertEquals("boolean", new BoolType().toString());
	assertEquals("varchar(7)", new StrType(7, false).toString());
	// The expected size is written as 4 + 7, one term per column, the second matching the varchar
	// length 7.
	assertEquals(4 + 7, new RelType(v("a", "b"), v(new IntType(), new StrType(7))).size());
    }

    @Test
    public void relazioni() throws Exception {
	RelType r = new RelType(v("a", "b"), v(new IntType(), new StrType(5)));
	// Attribute names and string lengths are ignored here; only the number of columns and the
	// order of their types matter.
	assertTrue(r.isEquivTo(new RelType(v("x", "y"), v(new IntType(), new StrType(9)))));
	assertFalse(r.isEquivTo(new RelType(v("x"), v(new IntType()))));
	assertFalse(r.isEquivTo(new RelType(v("x", "y"), v(new StrType(5), new IntType()))));
	// a one-column relation against a scalar (scalar subquery)
	assertTrue(new RelType(v("x"), v(new IntType())).isEquivTo(new IntType()));
	assertFalse(r.isEquivTo(new IntType()));

	TyEnvType tenv = new TyEnvType();
	// After the check, the attributes are bound in tenv, so b can be fetched with its type.
	r.isWellFormed(tenv);
	assertTrue(tenv.fetchIde("b") instanceof StrType);
	// The duplicate must surface as an exception whose message contains "Duplicated".
	K.server = true;
	try {
	    new RelType(v("a", "a"), v(new IntType(), new IntType())).isWellFormed(new TyEnvType());
	    fail("duplicated attribute accepted");
	} catch (Exception e) {
	    assertTrue(e.getMessage().contains("Duplicated"));
	}
    }
}
