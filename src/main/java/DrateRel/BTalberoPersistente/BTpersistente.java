package DrateRel.BTalberoPersistente;

import NorvaLix.DeadlockException;
import NorvaLix.TransId;

import TorvoLor.GenericHeapFile;
import TorvoLor.GestoreRecord.Record;
import TorvoLor.Pid;
import TorvoLor.Rid;

import DrateRel.GSalbero.GSalberoPersistente.GSpageZeroPersistente;
import DrateRel.GSalbero.GSalberoPersistente.GSpersistente;
import DrateRel.GSalbero.GSalberoPersistente.GStoGestoreMemoria;
import DrateRel.GSalbero.GSconstants;
import DrateRel.GSalbero.GSentry;
import DrateRel.GSalbero.GSexception;
import DrateRel.GSalbero.GSnodePage;
import DrateRel.GSalbero.GSpageZero;
import DrateRel.GSalbero.IteratoreIndex;

import RenvaRia.IteratoriHeapFile.ScanHeapFile;

import Utility.K;

import java.io.IOException;
import java.util.Vector;

/**
 * B+-tree index in a file of pages: the keys sit in ordered leaves chained left to right, and every
 * upper entry holds the greatest key of its child. Page zero keeps the counts of distinct keys,
 * tuples and leaves, and the smallest and greatest value of each key attribute.
 */
public class BTpersistente extends GSpersistente {

    /** Opens the index indexName. */
    public BTpersistente(String path, String bd, String indexName) {
        super(path, bd, indexName);
    }

    private BTpersistente(String path, String bd, String indexName, Vector struttAttributiChiave,
                          boolean isUnique, boolean isOrder, float fattRiemp) {
        super(path, bd, indexName, struttAttributiChiave, isUnique, isOrder, fattRiemp,
              GSconstants.PAGINA_ZERO, GSconstants.PAGINA_NODO);
    }

    /**
     * Creates the index indexName on the rows of relName, keyed by the record fields (1-based) the
     * BTattributo of struttAttributiChiave give, and closes it. Rows are loaded in key order, so that
     * each leaf fills up to fattRiemp before the next begins. A failure leaves no index file behind.
     */
    public static void createIndex(String path, String bd, String relName, String indexname,
                                   Vector struttAttributiChiave, boolean isUnique, boolean isOrder,
                                   float fattRiemp, TransId tx)
            throws IOException, GSexception.DuplicateKeysException, GSexception.LongKeyException,
                   GSexception.InvalidKeyException {
        BTpersistente albero = new BTpersistente(path, bd, indexname, struttAttributiChiave,
                                                 isUnique, isOrder, fattRiemp);
        boolean fatto = false;
        try {
            Vector<GSentry> voci = new Vector<GSentry>();
            GenericHeapFile hf = GenericHeapFile.newHeapFile(path, bd, relName, tx);
            ScanHeapFile scan = new ScanHeapFile(hf);
            for (; !scan.HFS_isDone(); scan.HFS_next()) {
                Rid rid = scan.HFS_getCurrent();
                Record rec = hf.HF_getRecord(rid);
                Vector chiave = new Vector();
                for (int i = 0; i < struttAttributiChiave.size(); i++)
                    chiave.addElement(rec.getField(((BTattributo) struttAttributiChiave.elementAt(i)).getPosizione()));
                voci.addElement(albero.entry(albero.chiave(chiave, true), rid));
            }
            scan.HFS_close();
            hf.HF_close();
            // b precedes or equals a when a.compare(b) holds
            voci.sort((a, b) -> b.compare(a, albero) ? (a.compare(b, albero) ? 0 : -1) : 1);
            for (GSentry E : voci)
                albero.inserisci(E);
            fatto = true;
        } catch (DeadlockException e) {
            throw new IOException(e);
        } finally {
            albero.close();
            if (!fatto)
                dropIndex(path, bd, indexname + ".idx");
        }
    }

    public int getNKey() {
        return getPageZero().GSPZ_getNumeroChiavi();
    }

    public int getNEnnuple() {
        return getPageZero().GSPZ_getNumeroEnnuple();
    }

    public int getNLeaf() {
        return getPageZero().GSPZ_getNumeroFoglie();
    }

    /** Key of the first entry in index order, null when the index is empty. */
    public Vector getMin() {
        GSentry e = cerca(null, foglia(null, false), 0, null);
        return e == null ? null : chiaveDi(e);
    }

    /** Key of the last entry in index order, null when the index is empty. */
    public Vector getMax() {
        GSnodePage f = pin(foglia(null, true));
        Vector ris = f.getNumEntries() == 0 ? null : chiaveDi(f.getEntry(f.getNumEntries() - 1));
        f.unpinNode();
        return ris;
    }

    /** Smallest value of each key attribute, null when the index is empty. */
    public Vector getMinValAttr() {
        Vector v = pz().GSPZ_getMinValAttr();
        return v.isEmpty() ? null : v;
    }

    /** Greatest value of each key attribute, null when the index is empty. */
    public Vector getMaxValAttr() {
        Vector v = pz().GSPZ_getMaxValAttr();
        return v.isEmpty() ? null : v;
    }

    public boolean isKey(Vector key) throws GSexception.InvalidKeyException {
        return trova(chiave(key, true)) != null;
    }

    /** Rid of the first entry with this key. */
    public Rid getRid(Vector key) throws GSexception.InvalidKeyException, GSexception.NotFoundKeyException {
        GSentry e = trova(chiave(key, true));
        if (e == null)
            throw new GSexception.NotFoundKeyException("chiave " + key + " non trovata");
        return (Rid) e.getData();
    }

    public void insertEntry(Vector key, Rid rid) throws GSexception.InvalidKeyException,
            GSexception.DuplicateKeysException, GSexception.LongKeyException {
        inserisci(entry(chiave(key, true), rid));
    }

    /** Deletes the entry with this key and, unless the index is unique, this Rid. */
    public void deleteEntry(Vector key, Rid rid) throws GSexception.InvalidKeyException,
            GSexception.NotFoundKeyException {
        BTkeyField k = chiave(key, true);
        GSentry E = entry(k, rid);
        GSnodePage f = pin(foglia(k, false));
        int pos;
        // Entries with key k may go on in the next leaves.
        while ((pos = f.getPosition(E, this)) < 0) {
            int n = f.getNumEntries();
            GSnodePage fratello = n > 0 && campo(f.getEntry(n - 1)).sec_compares(k, this) <= 0
                                  ? f.getBrother() : null;
            f.unpinNode();
            if (fratello == null)
                throw new GSexception.NotFoundKeyException("chiave " + key + " non trovata");
            f = fratello;
        }
        rimuovi(f, pos);
        riduciRadice();
        GSpageZero pz = getPageZero();
        pz.GSPZ_updNumeroEnnuple(pz.GSPZ_getNumeroEnnuple() - 1);
        if (trova(k) == null)
            pz.GSPZ_updNumeroChiavi(pz.GSPZ_getNumeroChiavi() - 1);
        if (tocca(pz().GSPZ_getMinValAttr(), k) || tocca(pz().GSPZ_getMaxValAttr(), k))
            ricalcolaMinMax();
    }

    /** The key as the tree compares it; more fields than the index has, or (completa) fewer, are refused. */
    public BTkeyField chiave(Vector key, boolean completa) throws GSexception.InvalidKeyException {
        int n = getPageZero().GSPZ_getAttributi().size();
        if (key.size() > n || completa && key.size() < n)
            throw new GSexception.InvalidKeyException("chiave con numero errato di attributi");
        return new BTkeyField(key, this);
    }

    /** The key of e as callers give keys: Strings, K.NULL_FLD for a null integer. */
    public Vector chiaveDi(GSentry e) {
        Vector ris = new Vector();
        BTkeyField k = campo(e);
        for (int i = 0; i < k.size(); i++)
            ris.addElement(testo(k.elementAt(i)));
        return ris;
    }

    /**
     * Pid of the leaf reached from the root taking at each level the first entry whose key is not
     * below k, else the last: the leftmost leaf that can hold k. With k null it is the first leaf,
     * or the last when ultimo.
     */
    public Pid foglia(BTkeyField k, boolean ultimo) {
        Pid pid = ((GSpageZeroPersistente) getPageZero()).GSPZ_getRootPid();
        GSnodePage n = pin(pid);
        while (n.getLevel() > 0) {
            int i = 0;
            while (i < n.getNumEntries() - 1
                   && (ultimo || k != null && campo(n.getEntry(i)).sec_compares(k, this) < 0))
                i++;
            pid = (Pid) n.getEntry(i).ptr;
            n.unpinNode();
            n = pin(pid);
        }
        n.unpinNode();
        return pid;
    }

    /**
     * The first leaf entry, from entry pos of leaf pid on, whose key is not below k (the one at pos
     * when k is null); null past the last leaf. A scan s is told the entry's leaf and position.
     */
    public GSentry cerca(IteratoreIndex s, Pid pid, int pos, BTkeyField k) {
        GSnodePage f = pin(pid);
        while (pos >= f.getNumEntries() || k != null && campo(f.getEntry(pos)).sec_compares(k, this) < 0) {
            if (pos < f.getNumEntries()) {
                pos++;
                continue;
            }
            GSnodePage fratello = f.getBrother();
            f.unpinNode();
            if (fratello == null)
                return null;
            f = fratello;
            pos = 0;
        }
        if (s != null) {
            s.currentElementPid = f.getCurrentPid();
            s.currentElementPosition = pos;
        }
        GSentry e = f.getEntry(pos);
        f.unpinNode();
        return e;
    }

    /** First leaf entry with key k, null when there is none. */
    private GSentry trova(BTkeyField k) {
        GSentry e = cerca(null, foglia(k, false), 0, k);
        return e != null && campo(e).sec_compares(k, this) == 0 ? e : null;
    }

    /**
     * Puts E into the leaf its Penalty leads to, unless it is too long for a node to take it and still
     * split, or its key is already in a unique index; then keeps the statistics.
     */
    private void inserisci(GSentry E) throws GSexception.InvalidKeyException,
            GSexception.DuplicateKeysException, GSexception.LongKeyException {
        GSpageZero pz = getPageZero();
        BTkeyField k = campo(E);
        if (E.computeEntrySize(this) > (pz.GSPZ_getMaxSize() - 46) / 2)
            throw new GSexception.LongKeyException("chiave troppo lunga: " + k);
        boolean presente = trova(k) != null;
        if (presente && pz.GSPZ_getUnico())
            throw new GSexception.DuplicateKeysException("chiave duplicata: " + k);
        GSnodePage n = pin(((GSpageZeroPersistente) pz).GSPZ_getRootPid());
        while (n.getLevel() > 0) {
            int i = 0;
            while (i < n.getNumEntries() - 1 && n.getEntry(i).Penalty(E, this).getAmount().equals("dx"))
                i++;
            GSnodePage figlio = n.getEntry(i).getPtr();
            n.unpinNode();
            n = figlio;
        }
        n.insert(E, this);
        sistema(n, E);
        pz.GSPZ_updNumeroEnnuple(pz.GSPZ_getNumeroEnnuple() + 1);
        if (!presente)
            pz.GSPZ_updNumeroChiavi(pz.GSPZ_getNumeroChiavi() + 1);
        Vector min = pz().GSPZ_getMinValAttr(), max = pz().GSPZ_getMaxValAttr();
        estendi(min, max, k);
        pz().GSPZ_updMinValAttr(min);
        pz().GSPZ_updMaxValAttr(max);
    }

    /**
     * After an insert into n (pinned): splits n while it overflows, giving the new node its entry in
     * the parent (in a new root when n was the root), and carries n's range up while n is its
     * parent's last child or the parent overflows. Unpins n.
     */
    private void sistema(GSnodePage n, GSentry E) {
        GSpageZero pz = getPageZero();
        while (true) {
            GSnodePage padre = n.getParent();
            if (!n.isFull()) {
                boolean sali = false;
                if (padre != null) {
                    int i = posizione(padre, n);
                    aggiorna(padre, i, n);
                    sali = i == padre.getNumEntries() - 1 || padre.isFull();
                }
                n.unpinNode();
                if (!sali) {
                    if (padre != null)
                        padre.unpinNode();
                    return;
                }
                n = padre;
                continue;
            }
            GSnodePage nuovo = n.pickSplit(this);
            if (n.getLevel() == 0) {
                nuovo.brother = n.brother;
                n.setBrother(nuovo);
                pz.GSPZ_updNumeroFoglie(pz.GSPZ_getNumeroFoglie() + 1);
            }
            if (padre == null) {
                // The new root keeps its pin for the open index; the old root loses the one it had.
                GSnodePage radice = n.newNode(n.getLevel() + 1, this);
                radice.insert(voce(E, n, radice), this);
                radice.insert(voce(E, nuovo, radice), this);
                pz.GSPZ_updRoot(radice);
                n.unpinNode();
            } else {
                aggiorna(padre, posizione(padre, n), n);
                padre.insert(voce(E, nuovo, padre), this);
            }
            nuovo.unpinNode();
            n.unpinNode();
            if (padre == null)
                return;
            n = padre;
        }
    }

    /** Gives entry i of padre the range of its child figlio, keeping padre's free space right. */
    private void aggiorna(GSnodePage padre, int i, GSnodePage figlio) {
        GSentry e = padre.getEntry(i);
        int prima = e.computeEntrySize(this);
        e.setKey(figlio.union(this));
        padre.setFreeSize(padre.getFreeSize() + prima - e.computeEntrySize(this));
    }

    /** Entry of padre's level pointing to figlio, keyed by figlio's range. */
    private GSentry voce(GSentry E, GSnodePage figlio, GSnodePage padre) {
        GSentry v = E.newEntry(figlio, figlio.union(this));
        v.setLevel(padre.getLevel());
        return v;
    }

    /**
     * Takes entry pos out of n (pinned). A node left empty, unless it is the root, goes to the free
     * list (leaving the chain of leaves) and its entry leaves the parent in turn. Unpins n.
     */
    private void rimuovi(GSnodePage n, int pos) {
        GSpageZero pz = getPageZero();
        n.setFreeSize(n.getFreeSize() + n.getEntry(pos).computeEntrySize(this));
        n.delete(pos);
        n.setNumEntries(n.getNumEntries() - 1);
        GSnodePage padre = n.getParent();
        if (n.getNumEntries() > 0 || padre == null) {
            if (padre != null)
                padre.unpinNode();
            n.unpinNode();
            return;
        }
        if (n.getLevel() == 0) {
            GSnodePage prec = prevOnLevel(0, n);
            if (prec != null) {
                prec.brother = n.brother;
                prec.setDirty();
                prec.unpinNode();
            }
            pz.GSPZ_updNumeroFoglie(pz.GSPZ_getNumeroFoglie() - 1);
        }
        int i = posizione(padre, n);
        pz.GSPZ_addToFreeList(n);
        n.unpinNode();
        rimuovi(padre, i);
    }

    /** While the root is an upper node with a single child, the child becomes the root. */
    private void riduciRadice() {
        GSpageZero pz = getPageZero();
        GSnodePage radice = pz.GSPZ_getRoot();
        while (radice.getLevel() > 0 && radice.getNumEntries() == 1) {
            GSnodePage figlio = radice.getEntry(0).getPtr();    // this pin is the open index's now
            figlio.setParent(null);
            pz.GSPZ_updRoot(figlio);
            radice.delete(0);
            pz.GSPZ_addToFreeList(radice);
            radice.unpinNode();
            radice = figlio;
        }
    }

    /** Widens the smallest and greatest value kept (as text) for each attribute by k; a null integer widens nothing. */
    private void estendi(Vector min, Vector max, BTkeyField k) throws GSexception.InvalidKeyException {
        if (min.isEmpty()) {
            for (int i = 0; i < k.size(); i++) {
                min.addElement(testo(k.elementAt(i)));
                max.addElement(testo(k.elementAt(i)));
            }
            return;
        }
        BTkeyField kMin = new BTkeyField(min, this), kMax = new BTkeyField(max, this);
        for (int i = 0; i < k.size(); i++) {
            Comparable v = (Comparable) k.elementAt(i);
            if (v.equals(K.MIN_VAL_INT))
                continue;
            if (kMin.elementAt(i).equals(K.MIN_VAL_INT) || v.compareTo(kMin.elementAt(i)) < 0)
                min.setElementAt(testo(v), i);
            if (v.compareTo(kMax.elementAt(i)) > 0)
                max.setElementAt(testo(v), i);
        }
    }

    /** True when some value of k is the one kept in bound for its attribute. */
    private boolean tocca(Vector bound, BTkeyField k) throws GSexception.InvalidKeyException {
        BTkeyField b = new BTkeyField(bound, this);
        for (int i = 0; i < b.size(); i++)
            if (b.elementAt(i).equals(k.elementAt(i)))
                return true;
        return false;
    }

    private void ricalcolaMinMax() throws GSexception.InvalidKeyException {
        Vector min = new Vector(), max = new Vector();
        GSnodePage f = pin(foglia(null, false));
        while (f != null) {
            for (int i = 0; i < f.getNumEntries(); i++)
                estendi(min, max, campo(f.getEntry(i)));
            GSnodePage fratello = f.getBrother();
            f.unpinNode();
            f = fratello;
        }
        pz().GSPZ_updMinValAttr(min);
        pz().GSPZ_updMaxValAttr(max);
    }

    private static String testo(Object valore) {
        return valore.equals(K.MIN_VAL_INT) ? K.NULL_FLD : valore.toString();
    }

    private BTentryPersistente entry(BTkeyField k, Rid rid) {
        return new BTentryPersistente(new BTkeyPersistente(k, k), rid);
    }

    private static BTkeyField campo(GSentry e) {
        return ((BTkeyPersistente) e.getKey()).getUpperBound();
    }

    private BTpageZeroPersistente pz() {
        return (BTpageZeroPersistente) getPageZero();
    }

    private static GSnodePage pin(Pid pid) {
        return (GSnodePage) GStoGestoreMemoria.getAndPinPage(pid);
    }
}
