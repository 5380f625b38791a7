/*
 * Models a full scan of one stored table as a plan alternative for the search strategy held in
 * opt. applyAlg offers two copies that differ only in mod: "f" for a forward scan and "b" for a
 * backward one. generatePhysicalOperatorTree turns the chosen copy into a PhyOp_PageTableScan that
 * writes to the first writer in outputs. toWindow and toDisplay render the same node as indented
 * text or as a tree node, taking cardinality and page count from GC_SYSTABLE.
 */
package algoritmi;

import NorvaLix.DeadlockException;

import catalog.GC_SYSCOLS;
import catalog.GC_SYSTABLE;

import java.util.Vector;

import meldaLio.StringPair;
import meldaLio.StringTris;

import value.physicalOperators.PhyOp_PageTableScan;

import windows.MyPrintWriter;

public class PageTableScanAlgo extends Algorithm{

   /**
    * Scan direction, set by applyAlg to "f" or "b"; every render treats any value other than "f"
    * as backwards. It stays null on a new instance until setMod is called.
    */
   public String mod;

  public PageTableScanAlgo(opt.SearchStrategy opt)
  {
    this.opt = opt;
  }

  public void setMod(String _mod)
  {
    mod = _mod;
  }
  public PhysicProp makePhysicProp() throws Exception {
    return new PhysicProp(this);
  }

  /**
   * Always returns two alternatives, forward first and then backward. Each is a fresh clone, so
   * setting mod on one changes neither this instance nor the other.
   */
  public Vector applyAlg(operatori.Operator logic, Algorithm inputs[] )  throws Exception
  {
    Vector algos = new Vector (0,1);
    PageTableScanAlgo newPageTableScan;
    newPageTableScan = (PageTableScanAlgo) clone();
    newPageTableScan.setMod("f");
    algos.addElement(newPageTableScan);
    newPageTableScan = (PageTableScanAlgo) clone();
    newPageTableScan.setMod("b");
    algos.addElement(newPageTableScan);
    return algos;
  }

  /**
   * Carries over only opt and mod, so each alternative from applyAlg differs only in scan
   * direction.
   */
  public Object clone()
  {
    PageTableScanAlgo newPageTableScan = new PageTableScanAlgo(opt);
    newPageTableScan.setMod(mod);
    return newPageTableScan;
  }

  public String toString()
  {
    return "PageTableScan " + mod;
  }

  /**
   * The table is the first entry of logicProps().tables, and outputs must hold a MyPrintWriter at
   * index 0.
   */
  public value.physicalOperators.PhysicalOperator generatePhysicalOperatorTree(Vector outputs) throws DeadlockException
  {
    StringPair SP = (StringPair) logicProps().tables.elementAt(0);
    MyPrintWriter output = (MyPrintWriter) outputs.elementAt(0);
    return new PhyOp_PageTableScan(SP,mod,output);
  }

  /**
   * Same as the overload above, but the caller supplies the table instead of it being read from
   * the logical properties.
   */
  public value.physicalOperators.PhysicalOperator generatePhysicalOperatorTree(StringPair SP, Vector outputs) throws DeadlockException
  {
    MyPrintWriter output = (MyPrintWriter) outputs.elementAt(0);
    return new PhyOp_PageTableScan(SP,mod,output);
  }

 
  /**
   * dist spaces prefix every line. For example, dist=2 gives "\n  PageTableScan(", then the table
   * on a line indented by 12 spaces (dist+10), and the closing parenthesis indented by 11
   * (dist+9).
   */
  public String toWindow(int dist)
  {
    String testoOut = "";
    StringBuffer SB = new StringBuffer();
    for (int x=0;x<dist;x++) SB.append(" ");
    String spazi = SB.toString();
    StringPair SP = (StringPair) logicProps().tables.elementAt(0);  
    testoOut = testoOut + "\n" + spazi + "PageTableScan(";
    testoOut = testoOut + "\n" + spazi + "          " +  SP;
    if (!mod.equals("f")) testoOut = testoOut + "\n" + spazi + "          " +  "backwards";
    testoOut = testoOut + "\n" + spazi + "         )";
    return testoOut;
  }
 
  /**
   * Same layout as toWindow(int), but with the table passed in and a 14-space inner indent.
   */
  public String toWindow(int dist,StringPair SP)
  {
    String testoOut = "";
    StringBuffer SB = new StringBuffer();
    for (int x=0;x<dist;x++) SB.append(" ");
    String spazi = SB.toString();
    testoOut = testoOut + "\n" + spazi + "PageTableScan(";
    testoOut = testoOut + "\n" + spazi + "              " +  SP;
    if (!mod.equals("f")) testoOut = testoOut + "\n" + spazi + "              " +  "backwards";
    testoOut = testoOut + "\n" + spazi + "             )";
    return testoOut;
  }

  /**
   * If the catalog throws a DeadlockException, the error is printed and the node is still returned
   * with the text built up to that point.
   */
  public meldaLio.LTree toDisplay()
  {
    String testoOut = "";
    StringPair SP = (StringPair) logicProps().tables.elementAt(0);
    testoOut = "Operator    : PageTableScan";
    testoOut = testoOut + "\nTable       : " +  SP;
    if (!mod.equals("f")) testoOut = testoOut + "\nScan mode   : backwards";
    try {
    // Both catalog lookups use the table's first field as the key; the page count is reported as
    // the cost in logical reads.
    testoOut = testoOut + "\nCardinality : " +  GC_SYSTABLE.getEreg(SP.first()) + " Records";
    testoOut = testoOut + "\nCost        : " +  GC_SYSTABLE.getNPag(SP.first()) + " Logical Reads";
    } catch (DeadlockException e) {System.out.println("ERRORE nel metodo toDisplay di PageTableScan : " + e);}
    return new meldaLio.LTree("PageTableScan",testoOut);
  }
  
  /**
   * Adds the column list from GC_SYSCOLS and the clustered index order from GC_SYSTABLE. Any
   * exception stops the text at that point, and the partial node is still returned.
   */
  public meldaLio.LTree toDisplay(StringPair SP)
  {
    String testoOut = "";
    testoOut = "Operator    : PageTableScan";
    testoOut = testoOut + "\nAttributes  : ";
    try { Vector attrN = GC_SYSCOLS.getAttrRel(SP.first());
    // The first name gets no leading separator, so columns a, b and c print as "a, b, c".
    for (int i=0;i<attrN.size();i++) testoOut = testoOut + ((i==0) ? (String) attrN.elementAt(i) : ", " + (String) attrN.elementAt(i));
    testoOut = testoOut + "\nTable       : " +  SP;  
    if (!mod.equals("f")) testoOut = testoOut + "\nScan mode   : backwards";
    testoOut = testoOut + "\nOrder       : ";
    Vector order = GC_SYSTABLE.getClusteredIndex(SP.first(),SP.first());
    // An empty clustered-index list prints "none"; otherwise each entry prints its first and
    // second fields.
    if (order.size() == 0) testoOut = testoOut + "none";
    else {
    for (int i = 0; i < order.size(); i++)
    testoOut = testoOut + ((i == 0) ? ((StringTris) order.elementAt(i)).first() + " " + ((StringTris) order.elementAt(i)).second() : ", " + ((StringTris) order.elementAt(i)).first() + " " + ((StringTris) order.elementAt(i)).second());
    }
    testoOut = testoOut + "\nCardinality : " +  GC_SYSTABLE.getEreg(SP.first()) + " Records";
    testoOut = testoOut + "\nCost        : " +  GC_SYSTABLE.getNPag(SP.first()) + " Logical Reads";
    } catch (DeadlockException e) {System.out.println("ERRORE nel metodo toDisplay di PageTableScan : " + e);} 
    catch (Exception e) {System.out.println("ERRORE nel metodo toDisplay di PageTableScan : " + e);}
    return new meldaLio.LTree("PageTableScan",testoOut);
  }


}
