package value;

/** A string value; its text is stored in records as it is, with no quotes. */
public class StrVal extends Value {

public String val;

public StrVal (String s) {val = s;}

public String toString() {return val;}

public boolean isEqTo(Value other) {
	return other instanceof StrVal && ((StrVal)other).val.equals(val);
}

}
