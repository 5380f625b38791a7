package phrase;

import environment.TyEnvType;
import environment.TyEnvVal;

import java.util.Vector;

import type.IntType;
import type.Type;

import value.IntVal;
import value.NullVal;
import value.Value;

/**
* COUNT(DISTINCT fld)
*/

public class CountDistinctFunction extends AggregFunction{

	int count;
    IdeExp identifier;

	//tiene conto dei valori in modo da poter eliminare i duplicati
	Vector valFound = new Vector();

 	/**
   * Crea una nuova funzione aggregata
   * @param identifier che va contato
   */
	public CountDistinctFunction( IdeExp identifier ) {
	    super( "COUNT(DISTINCT " + identifier + ")" );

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

	       // start resets both valFound and count, so the object can serve the next group. A null
	       // first row leaves count at 0. Example: a, null, a, b gives 2.
	       valFound = new Vector();
	       Value val = identifier.eval( venv );
	       if (!(val instanceof NullVal)){
	           count =1;
	           valFound.addElement(val.toString());
	       }
	       else
	           count =0;
	    }


	    /**
	     *aggiunge al conteggio un valore
	     * @param venv environment
	     */
	    public void step( TyEnvVal venv ) throws Exception{

	       Value val = identifier.eval( venv );
	       String valString = val.toString();


	       if (!(val instanceof NullVal))
		   if (!valFound.contains(valString)){
				   count++;
				   valFound.addElement(valString);
				}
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
	     * inserisco l'attributo per capire al quel attributo e' associato
	     */
	    public Vector getAttribute(){
	    	return identifier.getAttribute();
	    }

}
