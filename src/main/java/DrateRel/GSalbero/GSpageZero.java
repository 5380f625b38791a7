package DrateRel.GSalbero;

import TorvoLor.GestorePagine.Page;

import java.util.Vector;

/**
 * Page zero of a tree: its flags, counts, key attributes, node size limits and live root. These
 * setters only change the fields; the persistent page zero adds the marking of the page as dirty.
 */
public abstract class GSpageZero extends Page {
    private boolean ordinato;           // entry ordinate nei nodi
    private boolean unico;              // indice unico
    private boolean caricato;           // indice in fase di caricamento
    private int numeroChiavi;           // chiavi distinte nelle foglie
    private int numeroEnnuple;          // ennuple indicizzate
    private int numeroFoglie;
    private Vector attributi = new Vector();
    private GSnodePage root;
    private int minSize;
    private int maxSize;
    private int minEntry;
    private int maxEntry;
    private int keySize;

    public boolean GSPZ_getOrdinato() { return ordinato; }
    public boolean GSPZ_getUnico() { return unico; }
    public boolean GSPZ_getCaricato() { return caricato; }
    public int GSPZ_getNumeroChiavi() { return numeroChiavi; }
    public int GSPZ_getNumeroEnnuple() { return numeroEnnuple; }
    public int GSPZ_getNumeroFoglie() { return numeroFoglie; }
    public Vector GSPZ_getAttributi() { return attributi; }
    public GSnodePage GSPZ_getRoot() { return root; }
    public int GSPZ_getMinSize() { return minSize; }
    public int GSPZ_getMaxSize() { return maxSize; }
    public int GSPZ_getMinEntry() { return minEntry; }
    public int GSPZ_getMaxEntry() { return maxEntry; }
    public int GSPZ_getKeySize() { return keySize; }

    public void GSPZ_updOrdinato(boolean _ordinato) { ordinato = _ordinato; }
    public void GSPZ_updUnico(boolean _unico) { unico = _unico; }
    public void GSPZ_updCaricato(boolean _caricato) { caricato = _caricato; }
    public void GSPZ_updNumeroChiavi(int _numeroChiavi) { numeroChiavi = _numeroChiavi; }
    public void GSPZ_updNumeroEnnuple(int _numeroEnnuple) { numeroEnnuple = _numeroEnnuple; }
    public void GSPZ_updNumeroFoglie(int _numeroFoglie) { numeroFoglie = _numeroFoglie; }
    public void GSPZ_updAttributi(Vector _attributi) { attributi = _attributi; }
    public void GSPZ_updRoot(GSnodePage _root) { root = _root; }
    public void GSPZ_updMinSize(int _minSize) { minSize = _minSize; }
    public void GSPZ_updMaxSize(int _maxSize) { maxSize = _maxSize; }
    public void GSPZ_updMinEntry(int _minEntry) { minEntry = _minEntry; }
    public void GSPZ_updMaxEntry(int _maxEntry) { maxEntry = _maxEntry; }
    public void GSPZ_updKeySize(int _keySize) { keySize = _keySize; }

    /** Puts a node no longer in the tree on the list of free nodes. */
    public abstract void GSPZ_addToFreeList(GSnodePage node);
}
