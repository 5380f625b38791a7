package type;

import environment.TypeOrVal;

/**
 * Type of an expression, attribute or relation. toString() is the text stored in SYSCOLUMNS
 * ("integer", "boolean", "varchar(n)").
 */
public abstract class Type extends TypeOrVal {

/** True when a value of this type may be stored where other is expected. */
public abstract boolean isEquivTo(Type other);

/** True when the type admits NULL (the column has no NOT NULL). */
public abstract boolean isNull();

/** Size of a value of this type, used for the record length of SYSTABLES. */
public abstract int size();

}
