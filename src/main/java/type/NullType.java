package type;

/**
 * The type of the NULL literal, and the "no type" that commands return from check. NULL fits
 * any type, so isEquivTo is always true.
 */
public class NullType extends Type {

public NullType () {}

public String toString() {return "null";}

public boolean isEquivTo(Type other) {return true;}

public boolean isNull() {return true;}

public int size() {return 0;}

}
