package phrase;

import environment.TyEnvType;
import environment.TyEnvVal;

import java.util.Vector;

import type.IntType;
import type.Type;

import value.IntVal;

/**
 * COUNT( * )
 */
public class CountStarFunction extends AggregFunction {


    int count;



    /**
     * crea un nuovo CountStarFunction
     */
    public CountStarFunction() {
        super( "COUNT(*)" );
    }


    /**
     *  chek dei tipi
     *  @param tenv environment dei tipi
     *  @return tipo intero
     */
    public Type check( TyEnvType tenv ) throws Exception{

        // There is no identifier, so nothing is looked up in tenv.
        tipo = new IntType();
        return( tipo );
    }


    /**
     * restituisce vero, dato che e' una funzione aggrezata
     * @return vero
     */
    public boolean isAggregFunction(){return true;}


    /**
     * setta il conteggio a partire dal primo valore
     * @param venv environment
     */
    public void start( TyEnvVal venv ){
        // The first row counts as 1 and each step adds 1, nulls included, so three rows give 3.
        count =1;
    }


    /**
     *aggiunge al conteggio un valore
     * @param venv environment
     */
    public void step( TyEnvVal venv ){
        count++;
    }


    /**
     * imposta il valore a count
     * @param venv environment
     */
    public void stop( TyEnvVal venv ){ venv.add( toString(), new IntVal( count ) );}


    /**
     * restituisce il vector con le funzioni aggregate per trattare qualche riga
     * @return il vector delle funzioni aggregate
     */
    public Vector getAggregFunc(){
        Vector v = new Vector();
        v.addElement(this);
        return v;

    }

    /**
     * non esiste un attributo associato
     * @return vector vuoto
     */
    public Vector getAttribute(){
    	return new Vector(0,1);
    }

}
