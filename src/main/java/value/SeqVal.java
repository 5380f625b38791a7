/*
 * Holds a tuple of values in a vector and prints them comma-separated inside parentheses.
 */
package value;

import java.util.Vector;

public class SeqVal extends Value{

/**The values of the tuple.
 */
public Vector ennupla=new Vector(); 

public SeqVal(Vector val) {ennupla=val;}


public String toString() {
	String risultato="(";
	for (int i=0;i<ennupla.size();i++){
		// Only the last element is followed by the closing parenthesis instead of a comma.
		if (i==ennupla.size()-1)
        risultato=risultato+ennupla.elementAt(i)+")";
		else
			risultato=risultato+ennupla.elementAt(i)+",";
	}
			
	return risultato;}

public boolean isEqTo(Value other) { return true;}
}
