/*
 * Gives an expression an output name. Evaluation, type checking and the attribute and aggregate
 * queries all pass straight to the wrapped expression, while the name is used only for printing
 * and for deciding index conditions. check records the wrapped expression's type so that getType
 * can return it later, which means getType yields null until check has run.
 */
package phrase;

import NorvaLix.DeadlockException;

import catalog.GC_SYSINDEXS;

import environment.TyEnvType;
import environment.TyEnvVal;

import java.util.Hashtable;
import java.util.Vector;

import meldaLio.Misc;
import meldaLio.StringPair;

import type.Type;

import value.Value;

import windows.MyPrintWriter;

public class AsIdeExp extends IdeExp{
	public Expression corpo;
	/**
	 * Set only by check and read back by getType.
	 */
	private Type type;


	public AsIdeExp(String name, Expression corpo){ 
		super(name);
		this.corpo = corpo;
	}

	public AsIdeExp(Expression corpo){ 
		super(corpo.toString());
		this.corpo = corpo;
	}

	public String toString(){
		// Without an alias the name is the expression's own text, which " AS " would not read back.
		return name.equals(corpo.toString()) ? name : corpo.toString()+" AS "+name;
	}

	/**
	 * Unlike toString, this appends the alias even when the name equals the expression's text.
	 */
	public void toPrint(int dist, MyPrintWriter output){
		corpo.toPrint(dist, output);
		output.append(" AS "+name);
	}


	public Value eval(TyEnvVal venv) throws Exception{
		return corpo.eval(venv);
	}

	public Type check(TyEnvType tenv) throws Exception{
		type = corpo.check(tenv);
		return type;
	}
	
	public Type getType(){
		return type;
	}

	public Expression getCorpo(){
		return corpo;
	}
	
	/**
	 * Keeps this expression only when two tests pass. First, the alias, looked up in rifTable,
	 * must name the index's table or match the correlation variable held as the second part of
	 * some StringPair in tab. Second, the quoted alias must be among attributes. Any other case
	 * returns NullConst.
	 */
	public Expression selectConditionIndex(Vector tab,java.lang.String index,Vector attributes,  Hashtable rifTable) throws DeadlockException{
		// the alias belongs to the indexed table, either directly or through a correlation variable
	  	boolean cont=GC_SYSINDEXS.getTabName(index).equals(rifTable.get(name));
						
		if (!cont){
			String variabileCorrelazione=(String) rifTable.get(name);
			
			for (int i=0; i<tab.size(); i++){	
				String corr= ((StringPair) tab.elementAt(i)).second();		
					
				if (corr!=null)
					if (corr.equals(variabileCorrelazione))
						cont=true;
			}
		}
		
		if (cont)
			if(Misc.containsStringInVector(attributes,Misc.quotedString(name))) 
				return this;
			else
				return new NullConst();
		else		
		 	return new NullConst();
	}

	public Vector selectAttributes(){
		return corpo.selectAttributes();
	}	

	/**
	 * No sub-expression is removed here, so the alias is returned whole.
	 */
	public Expression eliminateSubExpression(Expression subExpression){
		return this;
	}
	
	public boolean isAggregFunction(){		
		return corpo.isAggregFunction();
	}
	
	public boolean isConst(){
		return corpo.isConst();
	}
	
	public Vector getAggregFunc(){
		return corpo.getAggregFunc();
	}

	public String toWindow(int dist){
		String output="";

		output=output+corpo.toWindow(dist);
		output=output+" AS "+name;
		
		return output;
	}
	
	public Vector getAttribute(){
		return corpo.getAttribute();		
	}
}
