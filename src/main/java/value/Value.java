package value;

import environment.TypeOrVal;

/**
 * A value of the language. toString() is the field text written into records.
 */
public abstract class Value extends TypeOrVal {

/** Two-valued equality. */
public abstract boolean isEqTo(Value other);

/** Three-valued equality: unknown when either side is NULL. */
public BoolVal isEqTo3L(Value other) {
	if (this instanceof NullVal || other instanceof NullVal)
		return new BoolVal();
	return new BoolVal(isEqTo(other));
}

}
