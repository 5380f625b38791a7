package environment;

import java.util.Hashtable;
import java.util.Vector;

/** un ambiente e' una tabella nella cui chiave e' il nome di un
    attributo e il cui valore e' un tipo per attributi oppure un
    valore per parametri */

public class TyEnv implements Cloneable{
    /**
     * The Hashtable given to the constructor is used as is, not copied, so changes made here also
     * show in the caller's table. Hashtable rejects null names and bounds with a
     * NullPointerException.
     */
    Hashtable env;

    public TyEnv (Hashtable env) {
	this.env = env;
    }

    public TyEnv () {
	this(new Hashtable()); // costruisco un ambiente vuoto
    }

    public void add(String name, TypeOrVal bound) {
	// aggiunge l'associazione tra name e bound all'ambiente
	env.put(name, bound);
    }

    public void extend(Vector names, Vector bounds) {
	// suppongo |names| = |bounds| e la estendo per associazione
	// ordinata
	int n = names.size();
	for (int i = 0; i < n; i++) {
	    // The bounds must have at least as many entries as names, or elementAt throws. Extra bounds
	    // are ignored, and a repeated name keeps its last bound.
	    env.put(names.elementAt(i), bounds.elementAt(i));
	}
    }

    public void clear() {
	// Rende vuoto l'ambiente
	env = new Hashtable();
    }

    public boolean emptyEnv() {
	if (env.isEmpty())
	    return true;
	else return false;
    }

    public synchronized Object clone() {
	// esegue una copia dell'ambiente originale
	try {
	    TyEnv ret = (TyEnv) super.clone();
	    // The copy gets its own table, so adding to or removing from it leaves the original
	    // unchanged. The bound objects themselves stay shared.
	    ret.env = (Hashtable) env.clone();
	    return ret;
	} catch (Exception e) {
	    System.err.println("Errore mentre eseguo il metodo 'clone()' " + e);
	    return null;
	}
    }

    public void elimina(String name) {
	env.remove(name); // toglie name dall'ambiente
    }    
}
