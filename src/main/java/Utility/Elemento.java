package Utility;

import TorvoLor.Rid;

import java.util.Vector;

/** An index entry as a scan returns it: the key (a Vector of Strings) and the Rid of its record. */
public class Elemento {

    private Vector chiave;
    private Rid rid;

    public Elemento(Vector chiave, Rid rid) {
	this.chiave = chiave;
	this.rid = rid;
    }

    public Vector getChiave() {
	return chiave;
    }

    public Rid getRid() {
	return rid;
    }
}
