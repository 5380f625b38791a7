package type;

/**
 * The type of the NULL literal, and the "no type" that commands return from check. NULL fits
 * only a type that admits NULL, so a column declared NOT NULL refuses it.
 */
public class NullType extends Type {

public NullType () {}

public String toString() {return "null";}

public boolean isEquivTo(Type other) {return other.isNull();}

public boolean isNull() {return true;}

public int size() {return 0;}

}
