package type;

/**Represents the type of attributes that contain character strings.
 * The attribute <code>lung</code> of this class shows the maximum length
 * of the represented strings.
 */

/*
 * No control is executed when varying a varchar
 */
public class StrType extends TipoBase {

public int lung;
/**
 * Stays false for the one-argument and no-argument constructors.
 */
public boolean isnull;

/**Creates an instance of this type specifying its length
 * => new StrType(n) rappresents the set of all varchar(x)
 * where x <= n
 * @param ncar the length of the represented strings.
 * @param isNull whether the type is marked as null.
 */
public StrType (int ncar,boolean isNull){lung=ncar; isnull=isNull;}

/**Creates an instance of this type specifying its length
 * => new StrType(n) rappresents the set of all varchar(x)
 * where x <= n
 * @param ncar the length of the represented strings.
 */
public StrType (int ncar){lung=ncar;}

/**
 * Leaves lung at 0 and isnull false.
 */
public StrType () {}

/**Writes the type varchar (x)
 * where x is the length of the strings. The method redefines the corresponding
 * one of the superclass and is used when you need to write the type
 * of an attribute when displaying a table.
 * @return the string representation.
 */
public String toString(){return "varchar(" + lung + ")";}

/** Checks if the type of the strings represented by <code>this</code> is
 * a subtype of <code>other</code>, ie if its length is not greater than
 * that of <code>other</code>.
 * @param other the representation of the other type;
 * @return <code>true</code> if the following condition is
 * <code>true</code> (see above), <code>false</code> otherwise
 */

public boolean isEquivTo (Type other) {

	// Only the length is compared: varchar(10) fits varchar(20), varchar(20) does not fit
	// varchar(10), and equal lengths pass.
	if (!(other instanceof StrType)) return false;
	
	if (lung > ((StrType)other).lung) return false;
	
	return true;
}

/** Returns the <code>isnull</code> flag of this type.
 * The method overrides the corresponding one of the superclass.
 * @return <code>true</code> if <code>this</code> is marked as null,
 * <code>false</code> otherwise
 */
public boolean isNull () { if (isnull) return true; return false; }


/**If the field is a varchar, returns the length of the string representing
 * the value
 * 
 */

public int size() {
	// This is the declared maximum length of the type, not the length of any particular stored
	// value.
	return lung;
}

}
