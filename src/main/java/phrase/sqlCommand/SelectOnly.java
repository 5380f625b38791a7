/*
 * Represents a SELECT that has only a projection list, with no FROM and no WHERE. The constructor
 * stores the list and sets an empty group list and a NullConst having condition. check gives back
 * a relation type built from each projected entry's name and checked type, and it raises semantic
 * errors for duplicate names, aggregate functions and non-constant expressions. eval then wraps
 * the same list in a PhyOp_ProjectOnly. The condition methods all return a NullConst, and the
 * printing methods write the list separated by commas, with or without the SELECT keyword.
 */
package phrase.sqlCommand;

import catalog.BDConnect;

import environment.TyEnvType;
import environment.TyEnvVal;

import java.util.Hashtable;
import java.util.Vector;

import opt.QueryInfo;

import phrase.AsIdeExp;
import phrase.Expression;
import phrase.IdeExp;
import phrase.NullConst;

import meldaLio.Errors;

import type.RelType;
import type.Type;

import value.Value;
import value.physicalOperators.PhyOp_ProjectOnly;

import windows.MyPrintWriter;

/** classe SelectOnly. È una Select senza clausola FROM e senza clausola WHERE.*/

public class SelectOnly extends Select
{  
	/**
	 *
	 * classe SelectOnly. Costruisce una SelectOnly con i nomi degli attributi che
	 *  deve restituire la query, output.
	 */

	public SelectOnly(Vector seqA, MyPrintWriter output) throws Exception
	{	if(BDConnect.dbName()==null) Errors.execError();
		// The vector is kept by reference, and every entry is later cast to IdeExp, so anything
		// else in it fails with a ClassCastException.
		this.prjAttrs = seqA;
		this.output = output;
		// No GROUP BY or HAVING can follow, so the group list starts empty and the having field is
		// a NullConst; giveConditionHaving still returns a fresh NullConst rather than this field.
		this.attrGroup = new Vector();
		this.havingCond = new NullConst();
	}

	/** toString: 
	 * restituisce il testo della query.
	 * @return una stringa che contiene la query effettuata
	 */
        @Override
	public String toString()  {	
    		StringBuffer SB = new StringBuffer();        
    		SB.append("SELECT ");
    		int i = 0;
    		// The separator goes only between entries, so a and b give "SELECT a, b" and an empty
    		// list gives "SELECT ".
    		while (i < this.prjAttrs.size())  {
      			SB.append(((IdeExp)this.prjAttrs.elementAt(i)).toString());
      			if(i != this.prjAttrs.size() -1)   
      				SB.append(", ");
      			i++;
    		}
    		return SB.toString();  
  	}

        @Override
public String toStringWithoutSelect()  {
    StringBuffer SB = new StringBuffer();
    // This returns an empty string, while toWindowWithoutSelect and toPrintWithoutSelect still
    // list the attributes.
    return SB.toString();
}
	/** toPrint: 
	* algoritmo di stampa dei dati verso output.
	*/
        @Override
public void toPrint(int dist, MyPrintWriter output)  {
    StringBuffer SB = new StringBuffer();
	for(int x=0;x<dist;x++) SB.append(" ");
	String spazi = SB.toString();
    output.append(spazi+"SELECT   ");
    int i = 0;
    while (i < this.prjAttrs.size())  {
      ((IdeExp)this.prjAttrs.elementAt(i)).toPrint(0,output);
      if(i != this.prjAttrs.size() -1)    output.append(", ");
      i++;
    }

}

        @Override
public void toPrintWithoutSelect(int dist, MyPrintWriter output)  {
    int i = 0;
    while (i < this.prjAttrs.size())  {
      ((IdeExp)this.prjAttrs.elementAt(i)).toPrint(0,output);
      if(i != this.prjAttrs.size() -1)    output.append(", ");
      i++;
    }

}

	/**
	* buildTypeEnv: 
	* richiamato dal check; senza clausola FROM l'ambiente dei tipi non cambia */
	public Vector buildTypeEnv(TyEnvType tenv) throws Exception 
	{
		return new Vector();
	}
  
	/**
	*
 	* metodo check. 
 	* <ul>
  	* <li> per ogni attributo della select only, lo traduce in attributi elementari;
  	* <li> costruisce i tipi. 
	* </ul>
  	*/
        @Override
	public Type check(TyEnvType tenv) throws Exception 
	{
		Vector attr	      = new Vector();
		Vector type1	  = new Vector();		
		RelType tiporel;

		// Without a FROM clause this changes nothing in tenv, so identifiers are resolved only
		// against what tenv already held.
		buildTypeEnv(tenv);

    		if (this.prjAttrs.size() != 0)  {
      			int j = 0;
      			while (j < this.prjAttrs.size())  	{  
        			IdeExp identificatore = (IdeExp)this.prjAttrs.elementAt(j);
        				// Names are compared with equals through Vector.contains, so two entries
        				// with the same name field raise the duplicate-attribute error.
        				if (attr.contains(identificatore.name))
          Errors.semanticError("There are attributes"," with same name in the select clause");
        			else
          		attr.addElement(identificatore.name);
        			// Each type is added at the same index as its name in attr, which keeps the
        			// columns of the RelType aligned.
        			Type tipoCA = identificatore.check(tenv);
        			type1.addElement(tipoCA);
        			j = j + 1; 
      			}
		   }
			
		//cerco funzioni di aggregazione
		boolean trovato = false;
		int s = 0;
		// Any aggregate function is refused here, because there are no rows to aggregate.
		while (s < this.prjAttrs.size()) {
			IdeExp identificatore = (IdeExp)this.prjAttrs.elementAt(s);
			trovato = identificatore.isAggregFunction();
			if (trovato)
        Errors.semanticError("the expression " + (IdeExp)this.prjAttrs.elementAt(s) + " is not allowed");
      		s = s + 1; 
		}
			
		s = 0; 
		while (s < this.prjAttrs.size()){
			Expression ide;
			// For an AsIdeExp the constancy test is applied to the aliased body returned by
			// getCorpo, not to the alias wrapper.
			if (this.prjAttrs.elementAt(s) instanceof AsIdeExp)   
				ide = ((AsIdeExp)this.prjAttrs.elementAt(s)).getCorpo();
			else  
				ide = (IdeExp)this.prjAttrs.elementAt(s);
			// With no table to draw values from, every projected expression must be constant.
			if (! ide.isConst()) 
				Errors.semanticError("the expression " + ide + " isn't constant");
			s = s + 1;
		}

		tiporel = new RelType(attr, type1);
    		return tiporel;
  	}

	/** eval: 
	* restituisce l'operatore fisico che proietta gli attributi costanti.
	*/
        @Override
	public Value eval(TyEnvVal venv) throws Exception
	{
		// Each call builds a new operator over the same prjAttrs vector and the output writer.
		return new PhyOp_ProjectOnly(prjAttrs, output);
	}

        @Override
	public Expression selectConditionIndex(Vector tab, String indice, Vector attributi, Hashtable table)
	{
		return new NullConst();
	}

        @Override
	public Expression giveConditionSelect()
	{
		return new NullConst();
	}

        @Override
	public Expression giveConditionHaving()
	{
		return new NullConst();
	}

        @Override
	public void normalizeCondition() throws Exception
	{
		return;
	}

        @Override
	public QueryInfo translateToQuery()
	{
		// Nothing is added to the base QueryInfo, since there are no tables, aggregates or view
		// plans to record.
		return super.translateToQuery();
	}

        @Override
public String toWindow(int dist)  {
    String output = "";
    StringBuffer SB = new StringBuffer();
	for(int x=0;x<dist;x++) SB.append(" ");
	String spazi = SB.toString();
    output = output + spazi + "SELECT   ";
    int i = 0;
    while (i < this.prjAttrs.size())  {
      // Each entry is rendered with indent 0; the dist indentation is applied only once, before
      // SELECT.
      output = output + ((IdeExp)this.prjAttrs.elementAt(i)).toWindow(0);
      if(i != this.prjAttrs.size() -1)    output = output + ", ";
      i++;
    }
    return output;
}

        @Override
public String toWindowWithoutSelect(int dist)  {
    String output = "";
    int i = 0;
    while (i < this.prjAttrs.size())  {
      output = output + ((IdeExp)this.prjAttrs.elementAt(i)).toWindow(0);
      if(i != this.prjAttrs.size() -1)    output = output + ", ";
      i++;
    }
    return output;
}

}
