package phrase;

import environment.TyEnvType;
import environment.TyEnvVal;

import java.util.Vector;

import type.IntType;
import type.Type;

import value.IntVal;
import value.NullVal;

/**
 * COUNT( fld )
 */

public class CountFunction extends AggregFunction {

        int count;
        IdeExp identifier;


    /**
     * crea una nuova CountFunction
     * @param identifier attributo con valori da contare
     */
    public CountFunction( IdeExp identifier ) {
      super( "COUNT(" + identifier + ")" );
      this.identifier = identifier;
    }


     /**
      *  chek dei tipi
      *  @param tenv environment dei tipi
      *  @return tipo intero
      */
     public Type check( TyEnvType tenv ) throws Exception{

         identifier.check( tenv );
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
     public void start( TyEnvVal venv )throws Exception{

        // Unlike COUNT(*), nulls are skipped here and in step, so values 5, null, 7 give 2. The
        // first row sets count anew, so no reset is needed between groups.
        if (!(identifier.eval( venv ) instanceof NullVal))
            count =1;
        else count =0;


     }


     /**
      *aggiunge al conteggio un valore
      * @param venv environment
      */
     public void step( TyEnvVal venv ) throws Exception{

        if (!(identifier.eval( venv ) instanceof NullVal))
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
      * ritorno l'attributo che associato
      * @return attributo
      */
     public Vector getAttribute(){
    	 return identifier.getAttribute();
     }
}
