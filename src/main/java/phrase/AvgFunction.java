/*
 * Averages the non-null integer values an expression takes over a group of rows. start takes the
 * first row, step each later one, and stop stores the rounded result under the function's text.
 * Unlike the distinct variant, repeated values all count.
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

public class AvgFunction extends AggregFunction{

	Expression identifier;
	int count=0;
	Value sum=new NullVal();

	public AvgFunction(Expression identifier){
		super("AVG("+identifier+")");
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
		sum=new NullVal();
		count=0;
		if (identifier.eval(venv) instanceof IntVal){
			sum=identifier.eval(venv);
			count=1;
		}
	}

	public void step(TyEnvVal venv) throws Exception{		
		Value val=identifier.eval(venv);
		// Null rows change neither the sum nor the count.
		if (!(val instanceof NullVal)){
			if (sum instanceof NullVal)
				sum=new IntVal(((IntVal)val).val);
			else
				sum=new IntVal(((IntVal) sum).val + ((IntVal) val).val);
			count++;
		}
	}

	public void stop(TyEnvVal venv){
		// Values 3 and 4 give 7/2 = 3.5, which Math.round turns into 4. A group of only nulls
		// stores the null sum.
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
