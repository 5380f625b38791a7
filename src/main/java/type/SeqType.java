/*
 * Wraps a single element type as a sequence type, and its equivalence check is delegated entirely
 * to that element type.
 */
package type;

public class SeqType extends Type{
     
Type tipo;

public SeqType (Type t) {tipo=t;}

public boolean isNull() {return false;}

public String toString() {return "("+tipo+")";}

public boolean isEquivTo(Type other) {
	if(tipo.isEquivTo(other)) return true;
			  
	return false;
}

public int size() {return 0;}

 
}
