package DrateRel.GSalbero;

/**
 * Codes of the persistent trees' pages: the first token of each page, on which Page.decodifica
 * chooses the page class.
 */
public interface GSconstants {
    String PAGINA_NODO = "I";           // nodo dell'albero
    String PAGINA_ZERO = "D";           // pagina zero (dizionario)
}
