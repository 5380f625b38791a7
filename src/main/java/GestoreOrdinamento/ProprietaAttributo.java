package GestoreOrdinamento;

/**
 * One sort key attribute: its 1-based field position, its type ('i' integer, else string) and its
 * order ('c' ascending, else descending).
 */
public class ProprietaAttributo {

    private int posizione;
    private char tipo;
    private char criterio;

    public ProprietaAttributo(int posizione, char tipo, char criterio) {
	this.posizione = posizione;
	this.tipo = tipo;
	this.criterio = criterio;
    }

    public int getPosizione() {
	return posizione;
    }

    public char getTipo() {
	return tipo;
    }

    public char getCriterio() {
	return criterio;
    }
}
