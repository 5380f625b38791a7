package type;

import environment.TyEnvType;

import java.util.Vector;

import meldaLio.Errors;

/**
 * The type of a relation: the attribute names in attrRel and their types, in the same order,
 * in tipoattr.
 */
public class RelType extends Type {

public Vector attrRel;
public Vector tipoattr;

public RelType (Vector attrs, Vector types) {attrRel = attrs; tipoattr = types;}

/** Written as "( a:integer b:varchar(10))". */
public String toString() {
	StringBuffer s = new StringBuffer("(");
	for (int i = 0; i < attrRel.size(); i++)
		s.append(" ").append(attrRel.elementAt(i)).append(":").append(tipoattr.elementAt(i));
	return s.append(")").toString();
}

/**
 * Two relations are equivalent with the same arity and pairwise equivalent column types; a
 * one-column relation is compared with a scalar type through its column.
 */
public boolean isEquivTo(Type other) {
	if (other instanceof RelType) {
		Vector t = ((RelType)other).tipoattr;
		if (t.size() != tipoattr.size()) return false;
		for (int i = 0; i < t.size(); i++)
			if (!((Type)tipoattr.elementAt(i)).isEquivTo((Type)t.elementAt(i))) return false;
		return true;
	}
	return tipoattr.size() == 1 && ((Type)tipoattr.elementAt(0)).isEquivTo(other);
}

public boolean isNull() {return false;}

public int size() {
	int n = 0;
	for (int i = 0; i < tipoattr.size(); i++) n += ((Type)tipoattr.elementAt(i)).size();
	return n;
}

/**
 * Reports a repeated attribute name, then binds each attribute to its type in tenv.
 */
public void isWellFormed(TyEnvType tenv) throws Exception {
	for (int i = 0; i < attrRel.size(); i++)
		if (attrRel.indexOf(attrRel.elementAt(i)) != i)
			Errors.semanticError("Duplicated attribute name " + attrRel.elementAt(i));
	tenv.extend(attrRel, tipoattr);
}

}
