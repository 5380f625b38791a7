/*
 * Wraps a Select with a GROUP BY attribute list and delegates most of the work to it. The
 * constructor copies the inner select's table and projections and pushes the group list into it
 * through changeAttrGroup. changeHavingCond likewise forwards the HAVING condition, so the wrapped
 * Select and this object hold the same grouping state. Type checking, condition decomposition and
 * index selection go straight to the inner Select, while translateToQuery extends the inner query
 * with ordered grouping attributes and aggregate functions.
 */
package phrase.sqlCommand;

import NorvaLix.DeadlockException;

import environment.TyEnvType;

import java.util.Hashtable;
import java.util.Vector;

import opt.QueryInfo;

import phrase.Expression;
import phrase.IdeExp;

import meldaLio.Misc;
import meldaLio.StringPair;

import type.Type;

import windows.MyPrintWriter;

public class GroupBy extends Select {
    /**
     * The query being grouped; every delegating method forwards to it.
     */
    Select select;

    public GroupBy(Select select, Vector attrsGroup, MyPrintWriter output)
            throws Exception
    {
        // attrsGroup is expected to hold String attribute names, because check and
        // translateToQuery cast each element to String.
        attrGroup= attrsGroup;
        this.select = select;
        this.table = select.table;
        this.output = output;
        this.prjAttrs = select.prjAttrs;
        table = select.table;
        this.select.changeAttrGroup(attrGroup);
    }

    public void       changeHavingCond(Expression cond)
    //cond della Having
    { 
        select.changeHavingCond(cond);
        // The condition is stored both in the inner Select and here, where giveConditionHaving
        // reads it.
        this.havingCond= cond;
    }



    public String toString()
    {
        StringBuffer SB = new StringBuffer();
        SB.append(select.toString());
        SB.append(" GROUP BY ");
        String attrGroupStr = attrGroup.toString();
        // Vector.toString yields the form [a, b]; dropping the first and last characters leaves a,
        // b.
        SB.append(attrGroupStr.substring(1,(attrGroupStr.length()-1)));
        return SB.toString();
    }

    public void toPrint(int dist, MyPrintWriter output)
    {
        StringBuffer SB = new StringBuffer();
        for (int x=0;x<dist;x++)
            SB.append(" ");
        String spazi = SB.toString();
        select.toPrint(dist, output);
        output.append("\n");
        output.append(spazi + "GROUP BY ");
        // Names are joined with commas and no spaces, so [a, b] prints as a,b; elementAt(0) needs
        // at least one grouping attribute, and an empty list throws here.
        String attrGroupNuovo = attrGroup.elementAt(0).toString();
        for (int x=1; x<attrGroup.size();x++)
            attrGroupNuovo = attrGroupNuovo + ","+ attrGroup.elementAt(x);
        output.append(attrGroupNuovo);
    } 
    
    public void  toPrintWithoutSelect(int dist, MyPrintWriter output)
    {
      StringBuffer SB = new StringBuffer();
      for (int x=0;x<dist;x++)
        SB.append(" ");
      String spazi = SB.toString();
      select.toPrintWithoutSelect(dist, output);
      output.append("\n");
      output.append(spazi + "GROUP BY ");
      String attrGroupNuovo = attrGroup.elementAt(0).toString();
      for (int x=1; x<attrGroup.size();x++)
        attrGroupNuovo = attrGroupNuovo + ","+ attrGroup.elementAt(x);
      output.append(attrGroupNuovo);
      
    }
    
    public Vector conditionTable(Hashtable table)
    //Scompone la condWhere restituisce un vettore di tutte le singole condizioni di selezione
    {return  select.conditionTable(table);}
    
    public Type check(TyEnvType tenv) throws Exception
    {
        Type tiporel = this.select.check(tenv);
        for (int j = 0; j < attrGroup.size(); j++) {
            String theIde = (String) attrGroup.elementAt(j);
            // Each grouping name is looked up in the environment after the inner select has been
            // checked; the relation type returned is the inner select's, unchanged by grouping.
            tenv.fetchIde(theIde);  // error if 'column does not exist'
        }

        return tiporel;
    }
    
    public Expression selectConditionIndex(Vector tab, String indice,
            Vector attributi, Hashtable table)
            throws DeadlockException
    //scompone la condizione mettendo in testa quelle che possono
    //essere calcolate con l'indice e in coda quelle che dovranno essere calcolate
    // sul risultato della query. Se nessuna condizione può essere eseguita con 
    //l'indice restituisce NullConst
    {
        return select.selectConditionIndex(tab, indice, attributi, table);
    }
    
    public Expression giveConditionSelect() {
        return (select.giveConditionSelect());
    }; //condizioni da associare qll'operatore select
    public Expression giveConditionHaving() {
        return this.havingCond;
    }
    
    public void normalizeCondition() throws Exception
    {select.normalizeCondition();}
    public Vector tablesInFrom() {return select.tablesInFrom();}
    
    public QueryInfo  translateToQuery()
      //Scompone la query in blocchi, restituisce la query.condition nella forma normalizzata
        {
        QueryInfo query = select.translateToQuery();
        Vector attrGroupOrd = new Vector();
        String criterioAsc = "asc";
        // Every grouping attribute is paired with asc, so GROUP BY a, b becomes the pairs (a, asc)
        // and (b, asc) in query.attrGroup.
        for (int i=0; i<this.attrGroup.size(); i++)
          {String valore = (String)attrGroup.elementAt(i);
           StringPair ele = new StringPair(valore,criterioAsc);
           attrGroupOrd.addElement(ele);
          }
        query.attrGroup = attrGroupOrd;
        query.withGroupBy = true; 
        // Aggregates are gathered from the projection only when the inner translation found none;
        // each projected element is cast to IdeExp, so any other expression type throws
        // ClassCastException here.
        if (query.aggregFun.size() == 0 ) {
            // collect the aggregate functions of the projected attributes
            Vector aggregFunc= new Vector();
            for (int s=0; s<prjAttrs.size(); s++) {
                IdeExp identificatore;
                identificatore = (IdeExp)prjAttrs.elementAt(s);
                aggregFunc = Misc.vectorUnion(aggregFunc,identificatore.getAggregFunc());
            }
            query.aggregFun = aggregFunc;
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

    output = output + select.toWindow(dist);
    output = output+"\n"+ spazi + "GROUP BY ";
    // Uses the same comma joining as toPrint and has the same need for a non-empty group list.
    String attrGroupNuovo = attrGroup.elementAt(0).toString();
    for(int x=1; x<attrGroup.size();x++)
       attrGroupNuovo=attrGroupNuovo+","+attrGroup.elementAt(x);
    output = output + attrGroupNuovo;
    
    return output;
    }
    
    public String       toWindowWithoutSelect(int dist)
    {
    String    output = "";
    StringBuffer SB = new StringBuffer();
    for (int x=0;x<dist;x++)   
             SB.append(" ");
    String spazi = SB.toString();

    // Works the same as toWindow, but the inner select is rendered through its
    // toWindowWithoutSelect.
    output = output + select.toWindowWithoutSelect(dist);
    output = output+"\n"+ spazi + "GROUP BY ";
    String attrGroupNuovo = attrGroup.elementAt(0).toString();
    for(int x=1; x<attrGroup.size();x++)
       attrGroupNuovo=attrGroupNuovo+","+attrGroup.elementAt(x);
    output = output + attrGroupNuovo;
    
    return output;
    }
}
