package value;

import Utility.K;

/**
 * The NULL value. Its text is the record marker K.NULL_FLD, so records store it as NULL. Two
 * NULLs are equal under isEqTo (grouping), while isEqTo3L gives unknown.
 */
public class NullVal extends Value {

public NullVal () {}

public String toString() {return K.NULL_FLD;}

public boolean isEqTo(Value other) {return other instanceof NullVal;}

}
