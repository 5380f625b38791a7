package RenvaRia.IteratoriIndiciB;

import TorvoLor.Pid;
import TorvoLor.Rid;

import DrateRel.BTalberoPersistente.BTkeyField;
import DrateRel.BTalberoPersistente.BTkeyPersistente;
import DrateRel.BTalberoPersistente.BTpersistente;
import DrateRel.BTalberoPersistente.Index;
import DrateRel.GSalbero.GSentry;
import DrateRel.GSalbero.GSexception;
import DrateRel.GSalbero.IteratoreIndex;

import Utility.Elemento;

import java.util.Vector;

/**
 * Scans, in index order, the entries of an index whose keys lie between a left and a right key
 * (both included; a key of fewer fields bounds by its prefix), walking the chain of leaves.
 */
public class ScanIndex extends IteratoreIndex {

    /** Null bounds (those of an empty index) give an empty scan. */
    public ScanIndex(Index ind, Vector leftKey, Vector rightKey) throws GSexception.InvalidKeyException {
        super(ind, leftKey, rightKey);
        currentIndex = ind;
        if (leftKey != null) {
            BTkeyField sinistra = albero().chiave(leftKey, false);
            BTkeyField destra = albero().chiave(rightKey, false);
            currentLeftKey = new BTkeyPersistente(sinistra, sinistra);
            currentRightKey = new BTkeyPersistente(destra, destra);
        }
        IS_reset();
    }

    public void IS_reset() {
        if (currentLeftKey == null) {
            currentElement = null;
            return;
        }
        BTkeyField sinistra = ((BTkeyPersistente) currentLeftKey).getUpperBound();
        fermati(albero().cerca(this, albero().foglia(sinistra, false), 0, sinistra));
    }

    public void IS_next() {
        fermati(albero().cerca(this, (Pid) currentElementPid, currentElementPosition + 1, null));
    }

    public Elemento IS_getCurrent() {
        return new Elemento(albero().chiaveDi(currentElement), (Rid) currentElement.getData());
    }

    /** The scan stands on e, or ends when e is past the right key. */
    private void fermati(GSentry e) {
        BTkeyField destra = ((BTkeyPersistente) currentRightKey).getUpperBound();
        boolean dentro = e != null
            && ((BTkeyPersistente) e.getKey()).getUpperBound().sec_compares(destra, albero()) <= 0;
        currentElement = dentro ? e : null;
    }

    private BTpersistente albero() {
        return ((Index) currentIndex).getIndice();
    }
}
