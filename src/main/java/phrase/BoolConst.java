package phrase;

import environment.TyEnvType;
import environment.TyEnvVal;

import java.util.Hashtable;
import java.util.Vector;

import type.BoolType;
import type.Type;

import value.BoolVal;
import value.Value;

import windows.MyPrintWriter;

/**
 * Classe associata ad una costante booleana
 *
 */

public class BoolConst extends Expression{
    /**
     * booleano corrispondente alla costante
     */
    boolean val;

    /**
     * crea una nuova BoolConst
     * @param val booleano corrispondente alla costante
     */
    public BoolConst( boolean val ) {
        this.val = val;
    }

    /**
     * restituisce la stringa corrispondente alla costante booleana
     * @return stringa corrispondente alla costante booleana
     */
    public String toString() {
        return String.valueOf( val );
    }

    /**
     * stampa la costante booleana
     * @param dist grandezza spazio vuoto da mantenere ad inizio riga
     * @param output per scriere
     */
    public void toPrint( int dist, MyPrintWriter output ){
        output.append(String.valueOf(val));
    }

    /**
     * Valuta la costante booleana
     * @param venv environment
     * @return valore booleano della costante
     */
    public Value eval( TyEnvVal venv ) throws Exception{ return( new BoolVal( val ) ); }

    /**
     * check dei tipi
     * @param tenv environment dei tipi
     * @return tipo booleano
     */
    public Type check( TyEnvType tenv ) { return( new BoolType() ); }


    /**
    * restituisce il vector delle tabelle che appaiono nella condizione di guardia
    * @return vector delle tabelle di guardia
    */
    public  Vector conditionTable(Hashtable rifTable){
        // A constant guards no table, so the vector is always empty.
        return new Vector();
    }



    /**
     * seleziona la condizioni a guardia di alcune tabelle
     * condizione si appiccica alla totale
     * @param seqTab scelta le tabelle che sono contenute in seqTab
     * @return condizione valida
     */
    public Expression selectCondition(Vector seqTab, Hashtable rifTable){
        // With no tables, the constant fits any table set: selectCondition always keeps it, while
        // eliminateCondition and condJoin always drop it.
        return this;
    }



    /**
     * elimina le condizioni di selezione con vector di tabelle
     * @param seqTab andranno eliminate le tabelle qui presenti
     * @param rifTable riferimento tra sintagma forma e tabella
     * @return condizione da eliminare
     */
    public Expression eliminateCondition(Vector seqTab, Hashtable rifTable){
        return new NullConst();
    }

    /**
     * mantiene solo le condizioni di guarde dove appaiono quelle tabelle
     * le altre vengono eliminate
     * @param EsTables vector di tabelle esistenziali
     * @param InTables vector di tabelle nella operazione
     * @param rifTable riferimento tra sintagma e tabella
     * @return la condizione adatta
     */
    public Expression condJoin(Vector EsTables, Vector InTables, Hashtable rifTable ){
        return new NullConst();
    }


   /**
    * restituisce la selettivita' riguardo all'attributo
    * si assume si abbia solo pochi punti con espressioni aritmetiche
    * e' importante che appaiono specifici pezzi di codice
    * o lato sinisto o lo lato destro, non entrambi
    * @return 1 se non ci puo' fare nulla
    */
    public double selectivity(Hashtable rifTable){
         // A constant filters nothing, so its selectivity is 1 whether val is true or false.
         return 1;
     }


   /**
    * cerca una condizione di tipo di selezione su attributo indice
    * (rappresentata da costante op identificatore)
    * e restituisce la condizione sul secondo componente
    * @param tab attributo tabella
    * @param index l'indice
    * @param attributes l'attributo
    * @return la condizione forzata solo con identificatore a sinistra
    */
    public Expression selectConditionIndex(Vector tab, String index,
                                           Vector attributes, Hashtable rifTable){
        // Returning this rather than NullConst makes an enclosing BinOpExp keep its whole
        // comparison.
        return this;
    }

   /**
    * ritorna i nomi degli attributi impegnati nella condizione
    * @return il vector con attributi
    */
    public Vector selectAttributes(){
    return new Vector();
    }


   /**
    * elimina una eventuale sotto-espressione
    * @param subExpression sotto-espressione da eliminare
    * @return l'espressione nulla se e' eliminata
    */
    public Expression eliminateSubExpression(Expression subExpression){
        // Matching is by text, so any expression that prints the same value as this constant is
        // removed.
        if (toString().equals(subExpression.toString()))
           return new NullConst();
        return this;
    }


    /**
     * restituisce il numero di operazioni che deve fare
     * @return numero di operazioni aritmetiche
     */
    public int getNumOperations(){
        // A constant costs no operations.
        return 0;
    }


    /**
     * restituisce la stringa corrispondente all'espressione in
     * modalita' finestra
     * @param dist indicazione di mantenere spazialmente
     * @return la stringa corrispondente
     */
    public String toWindow(int dist){
        return String.valueOf( val );
    }

}
