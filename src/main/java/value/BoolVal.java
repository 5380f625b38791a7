package value;

/**Represents values of boolean type.
 * The field <code>val</code> specifies the represented value.
 * @see BoolType
 */
public class BoolVal extends Value {

public boolean val;

/**
 * Non-null only after the no-argument constructor; it marks the unknown truth value, while val
 * keeps its default false.
 */
private String unknown = null;

/**Creates an instance of this class specifying its value.
 * @param v the boolean value represented.
 */
public BoolVal (boolean v) {val = v;}

public BoolVal () { unknown = "unknown"; }

public boolean isUnknown () { return unknown != null; }

public boolean isTrue () { return val; }

/**Returns the string representation of the represented value.
 */
public String toString () { 
    if (unknown != null)
	return "unknown";
    else
	return String.valueOf(val); 
}

/**Checks if the boolean value represented by <code>this</code>
 *is equal to <code>other</code>.
 * @param other the second boolean value represented;
 * @return <code>true</code> if the following condition is
 * <code>true</code> (see above), <code>false</code> otherwise
 */
public boolean isEqTo(Value other) { 
    // The two-valued comparison reads only val, so an unknown value compares equal to a false one.
    if (other instanceof BoolVal)
      return val == ((BoolVal)other).val; 
    else
	return false;
}

/**
 * Three-valued: unknown on either side gives unknown, and a non-boolean other gives false.
 */
public BoolVal isEqTo3L(Value other) { 
    if (isUnknown()) 
	return new BoolVal();
    else if ( other instanceof BoolVal) {
	if (((BoolVal)other).isUnknown())
	    return new BoolVal();
	else
	    return new BoolVal(val == ((BoolVal)other).val);
    } else
	return new BoolVal(false);
}

}
