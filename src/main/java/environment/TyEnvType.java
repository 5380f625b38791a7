/*
 * Looks up and checks attribute types for type analysis on the inherited name table; fetchIde
 * reports unbound names through Errors.semanticError, and seqElimina drops a list of names.
 */
package environment;

import java.util.Hashtable;
import java.util.Vector;

import meldaLio.Errors;

import type.Type;

/** ambiente per l'analisi di tipo */
public class TyEnvType extends TyEnv implements Cloneable {
    public TyEnvType (Hashtable env) {
	super(env);
    }

    public TyEnvType () {
    }

    public Type fetchIde(String name) throws Exception {
	Type t = (Type) env.get(name);

	if (t == null) {
	    Errors.semanticError("Unbound attribute " + name);
	    // Reached only if semanticError returns normally, so callers may get null.
	    return null;
	} else return t;
    }

    public boolean exist(String name) {
	Type t = (Type) env.get(name);
	if (t == null)
	    return false; // non e' presente
	else
	    return true;
    }
    
    public void seqElimina(Vector vector) {
	// vector e' un vettore di stringhe
	for (int i = 0; i < vector.size(); i++) {
	    // Each element must be a String or the cast throws; names not present are simply skipped.
	    elimina((String)vector.elementAt(i));
	}
    }
}
