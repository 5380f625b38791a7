/*
 * Represents a BETWEEN test on an expression and two bound expressions. check requires the bounds
 * to match the tested type, and eval compares the three values at run time. The optimizer-facing
 * methods report the tables involved, decide whether the condition belongs to a table sequence or
 * an index, and estimate selectivity from catalog min and max statistics. simplify turns a range
 * whose bounds read the same into an equality.
 */
package phrase;

import NorvaLix.DeadlockException;

import catalog.GC_SYSCOLS;
import catalog.GC_SYSINDEXS;
import catalog.GC_SYSKEYS;
import catalog.GC_SYSTABLE;

import environment.TyEnvType;
import environment.TyEnvVal;

import java.util.Hashtable;
import java.util.Vector;

import meldaLio.Errors;
import meldaLio.Misc;

import type.BoolType;
import type.IntType;
import type.NullType;
import type.StrType;
import type.Type;

import value.BoolVal;
import value.NullVal;
import value.Value;

import windows.MyPrintWriter;

public class BetweenExp extends Expression {
	public Expression ide;
	public Expression minExp;
	public Expression maxExp;

	public BetweenExp(Expression ide, Expression minExp, Expression maxExp) { 		
		this.ide= ide;
		this.minExp= minExp;
		this.maxExp= maxExp;
	}

	public String toString() {		
		StringBuffer SB=new StringBuffer();
		String id=this.ide.toString();
		
		SB.append(id+" BETWEEN ");
		SB.append(this.minExp.toString());
		SB.append(" AND "); 
		SB.append(this.maxExp.toString());
		
		return SB.toString();
	}

	public void toPrint(int dist,MyPrintWriter output) {
		String id=this.ide.toString();
		
		output.append(id+" BETWEEN ");
		this.minExp.toPrint(dist,output);
		output.append(" AND "); 
		this.maxExp.toPrint(dist,output);		
	}
	
	/**
	 * Returns the union of the tables referenced by the tested expression and both bounds, as
	 * resolved through rifTable.
	 */
	public Vector conditionTable(Hashtable rifTable){
		Vector v1=ide.conditionTable(rifTable);
		Vector v2=minExp.conditionTable(rifTable);
		Vector v3=maxExp.conditionTable(rifTable);	
		Vector v=Misc.vectorUnion(v1,v2);
		
		v=Misc.vectorUnion(v,v3);
		
		return v;
	}
	
	/**
	 * Returns this only when compareTables accepts seqTab against those tables. eliminateCondition
	 * makes the opposite choice on the same test, so a condition taken by one is dropped by the
	 * other.
	 */
	public Expression selectCondition(Vector seqTab,Hashtable rifTable){
		Expression condizione= new NullConst();
						
		Vector v=conditionTable(rifTable);					
		if (Misc.compareTables(seqTab,v)) {												
			condizione=this;
		}
		return condizione;
	}
	
	/**
	 * A BETWEEN is never offered as a join condition.
	 */
	public Expression condJoin(Vector EsTables,Vector InTables,Hashtable rifTable){
		return new NullConst();
	}

	public Expression eliminateCondition(Vector seqTab,Hashtable rifTable){
								
		Vector v=conditionTable(rifTable);					
		if (Misc.compareTables(seqTab,v)) {												
			return new NullConst();
		}
		return this;
	}


	/**
	 * For integer or string tested values, both bounds must be equivalent to the tested type. When
	 * the tested type is NullType, the bounds need only be equivalent to each other in both
	 * directions. Any other type is reported. The result type is BoolType whenever checking
	 * completes.
	 */
	public Type check(TyEnvType tenv) throws Exception {
		Type t= this.ide.check(tenv);
		Type minExpType= this.minExp.check(tenv);
		Type maxExpType= this.maxExp.check(tenv);
		
		if (t instanceof IntType){		
			if (!(minExpType.isEquivTo(t))) 			
				Errors.typeError(this.toString(), "IntType", minExpType.toString());
			if (!(maxExpType.isEquivTo(t))) 			
				Errors.typeError(this.toString(), "IntType", maxExpType.toString());
		}else
			if (t instanceof StrType){
				if (!(minExpType.isEquivTo(t))) 			
					Errors.typeError(this.toString(), "StrType", minExpType.toString());
				if (!(maxExpType.isEquivTo(t))) 			
					Errors.typeError(this.toString(), "StrType", maxExpType.toString());
			}else
				if (t instanceof NullType){
					if (!((minExpType.isEquivTo(maxExpType))&&(maxExpType.isEquivTo(minExpType))))
						Errors.typeError(this.toString(), " varchar(n) | integer ", t.toString());
				}
				else
					Errors.typeError(this.toString(), " varchar(n) | integer ", t.toString());
		
		return new BoolType();		
	}
	
	public Value eval(TyEnvVal venv) throws Exception {
		Value ival= this.ide.eval(venv);
		Value minExpval= this.minExp.eval(venv);
		Value maxExpval= this.maxExp.eval(venv);
		
		// Any null operand yields the no-argument BoolVal rather than true or false.
		if ((ival instanceof NullVal)||(minExpval instanceof NullVal)||(maxExpval instanceof NullVal))
			return new BoolVal();
		else{	
			// The bounds are compared with each other first. Only when that test holds are both
			// value comparisons made, and both must hold for the result to be true.
			BoolVal testminExp=(BoolVal) IntValOp.mkIntValOp('l').eval(minExpval,maxExpval);
								
			if (testminExp.isTrue()){
				BoolVal testminExp2=(BoolVal) IntValOp.mkIntValOp('l').eval(ival,maxExpval);
				BoolVal testmaxExp=(BoolVal) IntValOp.mkIntValOp('g').eval(ival,minExpval);
				
				if ((testminExp2.isTrue())&&(testmaxExp.isTrue()))
					return new BoolVal(true);
				else
					return new BoolVal(false);	
			}else
				return new BoolVal(false);
		}
	}

	// estimates the fraction of rows in range from the min/max stored for an index on the attribute
	public double selectivity(Hashtable rifTable) throws DeadlockException {
		// Uses catalog statistics only when both bounds are integer constants, the tested
		// expression is an identifier, and its table is in the catalog. Every other case falls
		// back to 0.25.
		int min=0;
		int max=0;
		Expression A=minExp;
		Expression B=maxExp;

		if ((A instanceof IntConst)&&(B instanceof IntConst)) 
			if (ide instanceof IdeExp){
				String table=(String) rifTable.get(((IdeExp)ide).name);				

				if (GC_SYSTABLE.isIn(table)){					
					Vector indexs=GC_SYSINDEXS.getAllIndexs(table);					
					String nameAttr,index;
					Type type1,intType;
					Vector attrs;

					// The first index whose key columns include the attribute decides the result.
					// An integer column gives the computed ratio and any other type gives 0.25,
					// with no further indexes tried.
					for (int x=0; x< indexs.size(); x++){
						index=(String) indexs.elementAt(x);
						attrs=GC_SYSKEYS.getColName(index);						

						if (Misc.containsStringInVector(attrs,Misc.quotedString(((IdeExp) ide).name))){							
							nameAttr=Misc.quotedString(((IdeExp) ide).name);							
							type1=GC_SYSCOLS.getType(nameAttr,table);
														
							intType=new IntType();
															
							if (intType.isEquivTo(type1)){																						
								// The stored bounds come back as strings and are parsed with
								// Integer.parseInt, which throws NumberFormatException on text
								// that is not an integer.
								min=Integer.parseInt(GC_SYSKEYS.getMin(index,Misc.quotedString(((IdeExp) ide).name)));								
								max=Integer.parseInt(GC_SYSKEYS.getMax(index,Misc.quotedString(((IdeExp) ide).name)));								
														
								// With stored min 0 and max 100, BETWEEN 10 AND 35 gives 25/100 =
								// 0.25. A negative width gives 0, and anything above 1 is capped
								// at 1.0. When stored min equals max, a positive width divides by
								// zero in double arithmetic and is capped at 1.0, and a zero width
								// gives 0.
								double diff=((IntConst) maxExp).val - ((IntConst) minExp).val;
								double maxMin=max-min;
								double sel=diff/maxMin;
								
								if (sel<0 || Double.isNaN(sel))
									sel=0;
								return Math.min(sel,1.0);
							}else
								return 0.25;						
						}
					}
				}							
			}
			
		return 0.25;
	}
	
	/**
	 * The decision rests on the tested expression alone. When it qualifies for the index, the
	 * whole BETWEEN is kept.
	 */
	public Expression selectConditionIndex(Vector tab,java.lang.String index,Vector attributes,Hashtable rifTable) throws DeadlockException{
		Expression A=ide.selectConditionIndex(tab,index,attributes,rifTable);
		
		if (A instanceof NullConst)
			return new NullConst();
		else
			return this;
	}		

	public Vector selectAttributes(){
		return ide.selectAttributes();			
	}

	/**
	 * No subselect can appear here, so the subselect methods return nothing, return the expression
	 * itself, or do nothing.
	 */
	public Expression findSottoselect(){
		return new NullConst();
	}

	public Expression eliminateSottoselect(){
		return this;
	}

	public Expression eliminateSubExpression(Expression subExpression){
		return this;
	}

	public void evalSottoselect(TyEnvVal venv) throws Exception{
	}
	
	public boolean isConst(){
		return false;
	}

	public Vector getAggregFunc(){
		return ide.getAggregFunc();
	}
	
	/**
	 * Counts as a single operation.
	 */
	public int getNumOperations(){
		return 1;
	}
	
	public Vector getAttribute(){
		return ide.getAttribute();
	}
		
	public String toWindow(int dist){
		String output="";		
		String id=this.ide.toString();
		
		output=output+id+" BETWEEN ";
		output=output+this.minExp.toWindow(dist);
		output=output+" AND "; 
		output=output+this.maxExp.toWindow(dist);
		
		return output;
	}
	
	// a range with equal bounds becomes an equality
	public Expression simplify(){
	
		// Both bounds are simplified for the comparison, but when they differ, this is returned
		// with its original bounds. BETWEEN 5 AND 5 becomes ide = 5 through EqExp.
		Expression A=minExp.simplify();
		Expression B=maxExp.simplify();
		
		if (A.toString().equals(B.toString()))
			return new EqExp(ide,A);
		else
			if ((A instanceof IntConst)&&(B instanceof IntConst))
				if (((IntConst) A).toString().equals(((IntConst) B).toString()))
					return new EqExp(ide,A);
				else
					return this;
			else
				if ((A instanceof StrConst)&&(B instanceof StrConst))
					if (((StrConst) A).toString().equals(((StrConst) B).toString()))
						return new EqExp(ide,A);
					else
						return this;				
				else
					return this;		
	}	
}
