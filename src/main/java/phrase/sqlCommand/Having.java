/*
 * Wraps a GroupBy with a HAVING condition and turns it into a QueryInfo for the optimizer. The
 * constructor shares the group's table, projections and grouping attributes and pushes the
 * condition down through GroupBy.changeHavingCond into the inner Select. check type-checks the
 * grouped query, requires a boolean condition and rejects non-grouping attributes outside
 * aggregates. translateToQuery starts from the GroupBy translation, merges in the HAVING
 * aggregates and moves predicates without aggregates into the WHERE condition. It can also replace
 * a MAX or MIN comparison by a plain WHERE predicate, clearing withHaving when nothing remains for
 * HAVING.
 */
package phrase.sqlCommand;

import NorvaLix.DeadlockException;

import environment.TyEnvType;

import java.util.Hashtable;
import java.util.Vector;

import opt.QueryInfo;

import phrase.AggregFunction;
import phrase.AndExp;
import phrase.AsIdeExp;
import phrase.BinOpExp;
import phrase.EqExp;
import phrase.Expression;
import phrase.GeOp;
import phrase.GtOp;
import phrase.IdeExp;
import phrase.IntConst;
import phrase.IsExp;
import phrase.IsNotExp;
import phrase.LeOp;
import phrase.LtOp;
import phrase.MaxFunction;
import phrase.MinFunction;
import phrase.NullConst;

import meldaLio.Errors;
import meldaLio.Misc;

import type.BoolType;
import type.NullType;
import type.Type;

import windows.MyPrintWriter;

public class Having extends Select {
    /**
     * The grouped query this HAVING extends; most methods delegate to it.
     */
    GroupBy group;
    TyEnvType newEnv = new TyEnvType();

    public Having(GroupBy group, Expression cond, MyPrintWriter output)
            throws Exception
    {
        this.group = group;
        this.havingCond = cond;
        this.output = output;
        this.prjAttrs = group.prjAttrs;
        this.table = group.table;
        this.attrGroup = group.attrGroup;
        // Pushing the condition down stores it in the GroupBy and, through the GroupBy, in the
        // inner Select as well.
        group.changeHavingCond(this.havingCond);
    }

    public String toString()
    {
        StringBuffer SB = new StringBuffer();
        SB.append(group.toString());
        SB.append(" Having ");
        SB.append(this.havingCond.toString());
        return SB.toString();
    }

    public void toPrint(int dist, MyPrintWriter output)
    {
        StringBuffer SB = new StringBuffer();
        for (int x=0;x<dist;x++)
            SB.append(" ");
        String spazi = SB.toString();
        group.toPrint(dist, output);
        output.append("\n");
        output.append(spazi + "HAVING   ");
        this.havingCond.toPrint(dist, output);
       
    }
    
    public void  toPrintWithoutSelect(int dist, MyPrintWriter output)
      {
        StringBuffer SB = new StringBuffer();
        for (int x=0;x<dist;x++)
          SB.append(" ");
        String spazi = SB.toString();
        group.toPrintWithoutSelect(dist, output);
        output.append("\n");
        output.append(spazi + "HAVING   ");
        this.havingCond.toPrint(dist, output);
    
      }
    
    public Vector conditionTable(Hashtable table)
    {return  this.havingCond.conditionTable(table);}
    
    public Type check(TyEnvType tenv) throws Exception
    {
        Vector condHavPredicates = new Vector(0,1);
        Type tiporel = this.group.check(tenv);
        Type tipoCA = this.havingCond.check(tenv);
        // NullType is accepted as well as BoolType, so a condition typed as null passes; any other
        // type goes to Errors.typeError.
        if (!(tipoCA instanceof BoolType) && !(tipoCA instanceof NullType))
           {
            Errors.typeError(this.havingCond.toString(),"boolean",tipoCA.toString());
        };
           
        // attributes outside aggregate functions must be group by attributes
        if (this.havingCond instanceof BinOpExp || this.havingCond instanceof EqExp || this.havingCond instanceof AndExp)  {
          condHavPredicates = havingCond.getConditionVector();
          for (int i=0;i<condHavPredicates.size();i++) {
              Expression onePredicate = (Expression)condHavPredicates.elementAt(i);
              Vector allAttrsInonePredicate = onePredicate.getAttribute();
                   for (int j=0;j<allAttrsInonePredicate.size();j++) {
                        String theAttribute = (String) allAttrsInonePredicate.elementAt(j);
                        if (onePredicate.isAggregFunction() == false )  { 
                           if (!(attrGroup.contains(theAttribute)))
                              Errors.semanticError("the attribute "+theAttribute+" isn't a group by attribute");
                          };
                     }
              }
        }                                                                                         
        return tiporel;
    }
    
    public void setAttrOrderBy(Vector attrCriterio)    
    {this.attrOrderBy = attrCriterio; this.group.setAttrOrderBy(attrCriterio);}
    
    public Expression selectConditionIndex(Vector tab, String indice,
            Vector attributi, Hashtable table)
            throws DeadlockException
    //scompone la condizione mettendo in testa quelle che possono
    //essere calcolate con l'indice e in coda quelle che dovranno essere calcolate
    // sul risultato della query. Se nessuna condizione può essere eseguita con 
    //l'indice restituisce NullConst
    { 
        //using Having condition
        return Misc.selectConditionIndex(tab,this.havingCond,indice, table);
    }
    
    public Expression giveConditionSelect(){return group.giveConditionSelect();};//condizioni da associare qll'operatore select
    public Expression giveConditionHaving(){
        return this.havingCond;
    }
    
    public void normalizeCondition() throws Exception
    {group.normalizeCondition();}
    public Vector tablesInFrom() {return group.tablesInFrom();}
    
    public QueryInfo  translateToQuery()
    //Scompone la query in blocchi, restituisce la query.condition nella forma normalizzata
    {
        QueryInfo query = group.translateToQuery();
        query.condHaving = this.havingCond;
        query.withHaving = true;
        // Each HAVING aggregate is added only if no aggregate already in the query has the same
        // string form. For example, with COUNT(id) projected and HAVING COUNT(id) > 2 AND SUM(x) >
        // 0, only SUM(x) is added. When the query has no aggregates yet, every HAVING aggregate is
        // taken without this comparison.
        Vector aggregFunc = this.havingCond.getAggregFunc(); 
        Vector aggregFuncToAdd = new Vector(0,1);
        for (int i=0; i<aggregFunc.size(); i++) { // all aggregate function
          if (query.aggregFun.size()==0)  aggregFuncToAdd.addElement( aggregFunc.elementAt(i) );
          else {
             boolean toAdd = true;
             for (int j=0; j<query.aggregFun.size(); j++) { 
                if (query.aggregFun.elementAt(j).toString().equals(aggregFunc.elementAt(i).toString())) {
                    toAdd = false;
                    break;
                 }
              }
              if (toAdd == true) aggregFuncToAdd.addElement( aggregFunc.elementAt(i) );
           }
         }
        query.aggregFun = Misc.vectorUnion(query.aggregFun,aggregFuncToAdd);    
      
        // Any aggregate, whether from the projection or from HAVING, marks the query as grouped.
        if (query.aggregFun.size() > 0)
            query.withGroupBy = true;
        
        Expression condHav = query.condHaving;
        
        Expression newcondDaHav = new NullConst(); // for case of MIN(A)/MAX(A) in select and >= in having
        Expression newAndExp = new NullConst();    // for case of MIN(A)/MAX(A) in select and >= in having
        
        // split condHav into 2 parts:     
        
        Vector condHavWithAggFunPred = new Vector(0,1);
        Vector condHavWithoutAggFunPred = new Vector(0,1);
        Vector condHavPredicates = new Vector(0,1);
        Expression newAndWithAggFunPred = new NullConst();
        Expression newAndWithoutAggFunPred = new NullConst();
        
        
        if (query.withHaving) {
             if (condHav instanceof BinOpExp || condHav instanceof EqExp || condHav instanceof AndExp
                   || condHav instanceof IsExp || condHav instanceof IsNotExp)  {
               System.out.println(" START split ");  
               // getConditionVector breaks the condition into predicates, and each predicate goes
               // into one list or the other according to isAggregFunction.
               condHavPredicates = condHav.getConditionVector(); 
               for (int i=0;i<condHavPredicates.size();i++) {
                  Expression onePredicate = (Expression)condHavPredicates.elementAt(i);
                  if (onePredicate.isAggregFunction() == true )  condHavWithAggFunPred.addElement(onePredicate);
                  else condHavWithoutAggFunPred.addElement(onePredicate);
               }
               
            }
            // Any other shape, such as an OR or a NOT, stays whole as the HAVING condition.
            else condHavWithAggFunPred.addElement(condHav);
            // Each list is folded back into a left-nested AND, starting from NullConst: predicates
            // p1, p2, p3 become AndExp(AndExp(p1, p2), p3), and an empty list leaves NullConst.
            for (int i=0; i<condHavWithAggFunPred.size(); i++) { 
               Expression onePredicate = (Expression)condHavWithAggFunPred.elementAt(i);
               if (newAndWithAggFunPred instanceof NullConst) newAndWithAggFunPred = onePredicate;
               else newAndWithAggFunPred = new AndExp(newAndWithAggFunPred, onePredicate);
            }
            for (int i=0; i<condHavWithoutAggFunPred.size(); i++) { 
               Expression onoPredicate = (Expression)condHavWithoutAggFunPred.elementAt(i);
               if (newAndWithoutAggFunPred instanceof NullConst) newAndWithoutAggFunPred = onoPredicate;
               else newAndWithoutAggFunPred = new AndExp(newAndWithoutAggFunPred, onoPredicate);
            }
            // predicates without aggregate functions move to the where condition
            if (!(newAndWithoutAggFunPred instanceof NullConst)) {
               System.out.println("  anticipoHaving cond attr ragg = true; ");
                  // Moved predicates are ANDed after any existing WHERE condition. For example,
                  // WHERE a > 1 with HAVING dept = 5 AND COUNT(id) > 2 gives WHERE a > 1 AND dept
                  // = 5 and keeps COUNT(id) > 2 in HAVING; if every predicate moved, withHaving
                  // becomes false.
                  if (query.condition instanceof NullConst) newAndExp = newAndWithoutAggFunPred;
                  else newAndExp = new AndExp(query.condition,newAndWithoutAggFunPred);
                  if (newAndWithAggFunPred instanceof NullConst) query.withHaving = false;
                  query.condition = newAndExp;
               }
            // From here on, both the local condHav and query.condHaving hold only the aggregate
            // part, possibly NullConst, and that is what the MIN/MAX rewrite below tests.
            condHav = newAndWithAggFunPred; 
            query.condHaving = newAndWithAggFunPred;      
                        
        }
         
        // Detects an aggregate in the projection, either bare or as the body of an AsIdeExp alias.
        boolean someFunAggInSelect = false;
        for( int i=0; i<query.prjAttrs.size(); i++) {
           if ((query.prjAttrs.elementAt(i) instanceof AsIdeExp) && (((AsIdeExp)query.prjAttrs.elementAt(i)).getCorpo() instanceof AggregFunction))  {
              someFunAggInSelect = true;
              break;
           };
           if (query.prjAttrs.elementAt(i) instanceof AggregFunction) 
              { someFunAggInSelect = true; break;
            };
        }
        
        // The rewrite is tried only when HAVING is still active, the projection has an aggregate,
        // and the remaining HAVING is a single comparison whose only aggregate is MAX or MIN.
        if (query.withHaving && someFunAggInSelect && condHav instanceof BinOpExp
            && ((BinOpExp) condHav).isAggregFunction()
            && (((BinOpExp) condHav).getAggregFunc()).size() == 1
            && ( (((BinOpExp) condHav).getAggregFunc()).elementAt(0) instanceof MaxFunction
               || (((BinOpExp) condHav).getAggregFunc()).elementAt(0) instanceof MinFunction) 
           )  {
           // The attribute is taken from the first attribute of the HAVING comparison and is
           // compared with the attribute of the query's only aggregate.
           String attrFunAggHaving = (String) ((BinOpExp) condHav).getAttribute().elementAt(0);
           String attrFunAggSelect = null;
           if (query.aggregFun.size() == 1 &&
                (query.aggregFun.elementAt(0) instanceof MaxFunction || query.aggregFun.elementAt(0) instanceof MinFunction))  
              { attrFunAggSelect = (String) ((IdeExp)query.aggregFun.elementAt(0)).getAttribute().elementAt(0);
                // The rewrite applies when the select's only aggregate is MAX or MIN on the same
                // attribute, with MAX paired to > or >= and MIN paired to < or <=. For example,
                // SELECT MAX(price) ... HAVING MAX(price) > 10 becomes WHERE price > 10, and
                // HAVING is dropped. The right-hand side must be an integer constant; any other
                // stays in HAVING.
                if ( attrFunAggSelect.equals(attrFunAggHaving) && ((BinOpExp) condHav).b instanceof IntConst &&  
                     ( (((BinOpExp) condHav).op instanceof GtOp || ((BinOpExp) condHav).op instanceof GeOp)
                     && (((BinOpExp) condHav).getAggregFunc()).elementAt(0) instanceof MaxFunction  
                     || (((BinOpExp) condHav).op instanceof LtOp || ((BinOpExp) condHav).op instanceof LeOp)
                     && (((BinOpExp) condHav).getAggregFunc()).elementAt(0) instanceof MinFunction
                     )
                   ) {
                   // The new WHERE predicate reuses the same operator on a fresh IdeExp of the
                   // attribute and a new IntConst with the same value.
                   newcondDaHav = new BinOpExp(((BinOpExp) condHav).op,new IdeExp((String) ((BinOpExp) condHav).getAttribute().elementAt(0)), 
                                            new IntConst( ((IntConst)((BinOpExp) condHav).b).val )  
                                            );
                  if (query.condition instanceof NullConst) newAndExp = newcondDaHav;
                  else newAndExp = new AndExp(query.condition,newcondDaHav);
                  // Clearing withHaving is what takes the comparison out of HAVING;
                  // query.condHaving itself keeps its value.
                  query.withHaving = false;
                  query.condition = newAndExp;
                }
              }
            System.out.println("\nNEW HAVING cond " + newcondDaHav); 
            System.out.println("\nNEW WHERE cond " + newAndExp); 
           }
        return query;
    }

    
    public String       toWindow(int dist)
    {
    String    output = "";
    StringBuffer SB = new StringBuffer();
    for (int x=0;x<dist;x++)   
             SB.append(" ");
    String spazi = SB.toString();
                
    output = output + group.toWindow(dist);
    output = output+"\n"+ spazi + "HAVING   ";
    // The HAVING condition is rendered with its own toWindow in both window forms; only the group
    // part differs between them.
    output = output + havingCond.toWindow(dist);

    return output;
    }
    
    public String       toWindowWithoutSelect(int dist)
    {
    String    output = "";
    StringBuffer SB = new StringBuffer();
    for (int x=0;x<dist;x++)   
             SB.append(" ");
    String spazi = SB.toString();
                
    output = output + group.toWindowWithoutSelect(dist);
    output = output+"\n"+ spazi + "HAVING   ";
    output = output + havingCond.toWindow(dist);

    return output;
    }
}
