/*
 * Holds one int, equal under isEqTo only to an IntVal of the same number.
 */
package value;

/** An integer value. */
public class IntVal extends Value {

public int val;

public IntVal (int v) {val = v;}

public String toString() {return String.valueOf(val);}

public boolean isEqTo(Value other) {
	return other instanceof IntVal && ((IntVal)other).val == val;
}

}
