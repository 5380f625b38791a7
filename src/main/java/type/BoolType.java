package type;

/** The type boolean; the flag tells whether the attribute admits NULL. */
public class BoolType extends TipoBase {

public boolean isnull;

public BoolType () {}

public BoolType (boolean isNull) {isnull = isNull;}

public String toString() {return "boolean";}

/** A boolean, or the NULL literal, fits a boolean. */
public boolean isEquivTo(Type other) {
	return other instanceof BoolType || other instanceof NullType;
}

public boolean isNull() {return isnull;}

public int size() {return 1;}

}
