/*
 * Averages the distinct non-null integer values an expression takes over a group of rows. start
 * resets the running state from the first row, step folds in each later row, and stop writes the
 * rounded average into the value environment under the function's text. Distinctness is judged by
 * the values' string forms.
 */
package phrase;

import environment.TyEnvType;
import environment.TyEnvVal;

import java.util.Vector;

import meldaLio.Errors;

import type.IntType;
import type.Type;

import value.IntVal;
import value.NullVal;
import value.Value;

public class AvgDistinctFunction extends AggregFunction{

	Expression identifier;
	int count=0;
	Value sum=new NullVal();
	/**
	 * Holds the string forms of the values already summed, so that repeats can be skipped.
	 */
	Vector valFound=new Vector();

	public AvgDistinctFunction(Expression identifier){
		super("AVG(DISTINCT "+identifier+")");
		this.identifier=identifier;
	}

	public Type check(TyEnvType tenv) throws Exception{
		tipo=identifier.check(tenv);
		if (!(tipo instanceof IntType))
			Errors.semanticError("The attribute "+identifier+" isn't integer");

		return new IntType();
	}

			
   	public boolean isAggregFunction(){
    		return true;
    }   

	public void start(TyEnvVal venv) throws Exception{
		valFound=new Vector();
		sum=new NullVal();
		count=0;
		Value val=identifier.eval(venv);

		if (val instanceof IntVal){
			sum=identifier.eval(venv);
			valFound.addElement(val.toString());
			count=1;
		}		
	}

	public void step(TyEnvVal venv) throws Exception{
		Value val=identifier.eval(venv);
		String valString=val.toString();

		// values already seen are skipped, so each distinct value is summed once
		if (!(val instanceof NullVal))
			if (!valFound.contains(valString)){
				if (sum instanceof NullVal)
					sum=new IntVal(((IntVal) val).val);
				else
					((IntVal) sum).val=((IntVal) sum).val + ((IntVal) val).val;
				count++;
				valFound.addElement(valString);
			}
	}

	public void stop(TyEnvVal venv){
		// With values 1, 2 and 2 the sum is 3 over a count of 2, and 1.5 rounds to 2. If no
		// non-null value was found, the null sum is stored instead.
		if (!(sum instanceof NullVal))
			venv.add(toString(), new IntVal(Math.round((float) ((IntVal) sum).val/count)));
		else
			venv.add(toString(), sum);		
	}	

	public Vector getAggregFunc(){
		Vector v=new Vector();
		v.addElement(this);
		return v;
	}
	
	public Vector getAttribute(){
		return identifier.getAttribute();
	}
}
