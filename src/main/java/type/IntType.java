package type;

/** The type integer; the flag tells whether the attribute admits NULL. */
public class IntType extends TipoBase {

public boolean isnull;

public IntType () {}

public IntType (boolean isNull) {isnull = isNull;}

public String toString() {return "integer";}

/** An integer, or the NULL literal, fits an integer. */
public boolean isEquivTo(Type other) {
	return other instanceof IntType || other instanceof NullType;
}

public boolean isNull() {return isnull;}

public int size() {return 4;}

}
