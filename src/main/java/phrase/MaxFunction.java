/*
 * Computes the MAX aggregate over integer or string values, skipping NULLs, and publishes the
 * result in the value environment under this node's name.
 */
package phrase;

import environment.TyEnvType;
import environment.TyEnvVal;

import java.util.Vector;

import meldaLio.Errors;

import type.IntType;
import type.StrType;
import type.Type;

import value.BoolVal;
import value.NullVal;
import value.Value;

public class MaxFunction
    extends AggregFunction {
	
	/**
	 * Stays NullVal until a non-NULL value is seen, so an all-NULL group yields NULL.
	 */
	Value max;
  Expression identifier;

  public MaxFunction(Expression identifier) {
    super("MAX("+identifier+")");
    this.identifier=identifier;
    max=new NullVal();
  }
  
  public Type check(TyEnvType tenv)throws Exception  {
    tipo=identifier.check(tenv);
    if (!(tipo instanceof IntType)&&!(tipo instanceof StrType))Errors.semanticError("The type of "+identifier+" must be integer or string");
    return tipo;
  }
  
  public boolean isAggregFunction(){
    return true;
  }
  
  public void start(TyEnvVal venv)throws Exception{
    max=identifier.eval(venv);
  }
  
  /**
   * A non-NULL value replaces a NullVal maximum; after that GtOp decides, e.g. 3 then 7 makes the
   * maximum 7, and a later 5 leaves it there.
   */
  public void step(TyEnvVal venv)throws Exception{
		Value newVal=identifier.eval(venv);
		if (newVal instanceof NullVal)return;
		if (this.max instanceof NullVal)max=newVal;
		else {
			BinOp be= new GtOp();
			BoolVal mayBeNewMax=(BoolVal)be.eval(newVal,this.max);
			if (mayBeNewMax.val)max=newVal;
		}
	}
  
  /**
   * Binds the result under this node's toString() name so later expressions can read it from the
   * environment.
   */
  public void stop(TyEnvVal venv){
    venv.add(toString(),max);
  }
  
	public Vector getAggregFunc() {
		Vector v = new Vector();
		v.addElement(this);
		return v;
	}

  public Vector getAttribute() {
      return identifier.getAttribute();
  }
}
