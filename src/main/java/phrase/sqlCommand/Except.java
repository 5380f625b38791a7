/*
 * Represents an SQL EXCEPT between two Select operands, the outer (left) one and the inner (right)
 * one. The constructor takes the result table and the projected attributes from the left operand.
 * The print and window methods render the left operand, then the keyword, then the right operand,
 * all at the same indentation. evalPlanDescriptor builds an ExceptAlgo plan from both operand
 * plans, using the search strategy chosen in OptimizerOptions.
 */
package phrase.sqlCommand;

import algoritmi.ExceptAlgo;

import catalog.BDConnect;

import environment.TyEnvVal;

import opt.OptimizerOptions;

import meldaLio.Errors;

import windows.MyPrintWriter;

public class Except extends SetOperator
{  
  public Except(SQLCommand expEsterna, SQLCommand expInterna, MyPrintWriter output) 
  throws Exception {
  // The database check runs before the casts, and both operands are cast to Select, so any other
  // kind of SQLCommand fails here with ClassCastException.
  if (BDConnect.dbName() == null) Errors.execError();
  this.expInterna = (Select)expInterna;
  this.expEsterna = (Select)expEsterna;
  this.table = ((Select)expEsterna).table; 
  this.prjAttrs = ((Select)expEsterna).prjAttrs;
  
  this.output = output;
    }
  
    public String toString()
    {
    StringBuffer SB = new StringBuffer();
    SB.append(expEsterna.toString());
    SB.append(" EXCEPT ");
    // Only the right operand is parenthesized, and only when it is itself a set operator, so A
    // EXCEPT (B EXCEPT C) prints with its grouping intact.
    SB.append(expInterna instanceof SetOperator ? "(" + expInterna + ")" : expInterna.toString());
    return SB.toString();
     }
    
    public void toPrint(int dist, MyPrintWriter output)
      {
        StringBuffer SB = new StringBuffer();
        for (int x=0;x<dist;x++)
           SB.append(" ");
        String spazi = SB.toString();
        expEsterna.toPrint(dist,output); 
        output.append("\n");
        output.append(spazi + "EXCEPT ");  
        output.append("\n");
        expInterna.toPrint(dist,output); 
      } 
    
    public void  toPrintWithoutSelect(int dist, MyPrintWriter output)
    {
      StringBuffer SB = new StringBuffer();
      for (int x=0;x<dist;x++)
        SB.append(" ");
      String spazi = SB.toString();
      expEsterna.toPrintWithoutSelect(dist,output);
      output.append("\n");
      output.append(spazi + "EXCEPT ");
      output.append("\n");
      expInterna.toPrintWithoutSelect(dist,output);
      
    }
    
    public void evalPlanDescriptor(TyEnvVal venv) throws Exception 
  {evalOperandPlanDescriptors(venv);
   String ottim="";
   // GreedySearch takes precedence if both flags are set; if neither is set, ExceptAlgo receives
   // an empty string.
   if (OptimizerOptions.GreedySearch) 
     {ottim="GREEDY";
      }
   else if (OptimizerOptions.IDPSearch )
     { ottim = "IDP";
      }; 
   // The operand plans are evaluated on the line above, before they are handed to ExceptAlgo, and
   // physical properties are bound only after the plan object exists.
   piano = new ExceptAlgo(pianoEsterno, pianoInterno,ottim); 
   piano.bindPhysicProp();
  }
    
 public String       toWindow(int dist)
  {
  String    output = "";
  StringBuffer SB = new StringBuffer();
  for (int x=0;x<dist;x++)   
           SB.append(" ");
  String spazi = SB.toString();
                
  output = output + expEsterna.toWindow(dist);
  output = output+"\n"+ spazi + "EXCEPT \n";
  output = output + expInterna.toWindow(dist);

  return output;
  }
  
  public String       toWindowWithoutSelect(int dist)
  {
  String    output = "";
  StringBuffer SB = new StringBuffer();
  for (int x=0;x<dist;x++)   
           SB.append(" ");
  String spazi = SB.toString();
                
  output = output + expEsterna.toWindowWithoutSelect(dist);
  output = output+"\n"+ spazi + "EXCEPT \n";
  output = output + expInterna.toWindowWithoutSelect(dist);

  return output;
  }
}
