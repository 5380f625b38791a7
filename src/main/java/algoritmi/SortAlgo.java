/*
 * Sort enforcer that gives an input plan a requested order. generatePlanToPlan either loads this
 * instance with the requested order and key structure and binds it above the given plan, or
 * returns the plan unchanged when no order is requested. generatePhysicalOperatorTree builds a
 * PhyOp_Sort over the input's tree from order alone. myGeneratePhysicalOperatorTree also passes
 * StrutturaChiave when it is non-empty.
 */
package algoritmi;

import NorvaLix.DeadlockException;

import java.util.Vector;

import phrase.Expression;

import windows.MyPrintWriter;

public class SortAlgo extends UnaryAlgorithm {

/**
 * Set from the logical node's condition in generatePlanToPlan.
 */
public Expression joinCond;
/**
 * Stays empty unless the requested property carries a key structure, in which case it is assigned
 * that same Vector, not a copy.
 */
public Vector StrutturaChiave = new Vector (0,1);

  public SortAlgo(opt.SearchStrategy opt)
  {
    this.opt = opt;
    // order starts empty so that clone and toWindow can read its size.
    this.order = new Vector(0,1);
  }

  public PhysicProp makePhysicProp() throws Exception {
    return new PhysicProp(this);
  }

  /**
   * Builds a new order Vector, so adding to the copy's order leaves this one unchanged; the
   * StringTris entries themselves are shared. joinCond and StrutturaChiave are not copied.
   */
  public Object clone()
  {
    SortAlgo newAlgo = new SortAlgo(opt);
    for (int i=0;i<order.size();i++) newAlgo.order.addElement((meldaLio.StringTris) order.elementAt(i));
    return newAlgo;
  }

  /**
   * For example, a requested order of two entries is copied into this sort, which is bound over
   * physic and returned as the only element. An empty order returns physic itself.
   */
  public Vector generatePlanToPlan(operatori.Operator logic,Algorithm physic, PhysicProp physicProp) throws Exception
  {
    Vector ops = new Vector(0,1);
    if (physicProp.order.size() > 0)
       {
       // A new Vector replaces order, so entries from an earlier call do not mix with the new
       // ones.
       this.order = new Vector(0,1);
       this.joinCond = logic.logicProps().condition;
       for (int i=0;i<physicProp.order.size();i++) this.order.addElement((meldaLio.StringTris) physicProp.order.elementAt(i) );
       if (physicProp.StrutturaChiave.size() > 0) this.StrutturaChiave = physicProp.StrutturaChiave;
       bindToTree(physic.logicNode(),physic);
       bindPhysicProp();
       ops.addElement(this);
       }
    else ops.addElement(physic);

    return ops;
  }

  /**
   * Yields a single clone; there are no alternative variants.
   */
  public Vector applyAlg(operatori.Operator logic, Algorithm physic )  throws Exception
  {
    Vector algos = new Vector (0,1);
    SortAlgo newAlgo = (SortAlgo) clone();
    algos.addElement(newAlgo);
    return algos;
  }

  public boolean isEnforcer()
  {
    return true;
  }

  public String toString()
  {
    return "Sort" + phyProps().costo + " {" + input() + "}";
  }

  /**
   * Ignores StrutturaChiave; myGeneratePhysicalOperatorTree is the variant that passes it.
   */
  public value.physicalOperators.PhysicalOperator generatePhysicalOperatorTree(Vector outputs) throws DeadlockException
  {
    return new value.physicalOperators.PhyOp_Sort(input().generatePhysicalOperatorTree(outputs),order,(MyPrintWriter) outputs.elementAt(0));
  }

  public String toWindow(int dist)
  {
    String testoOut = "";
    StringBuffer SB = new StringBuffer();
    for (int x=0;x<dist;x++) SB.append(" ");
    String spazi = SB.toString();
    testoOut = testoOut + "\n" + spazi + "Sort(";
    testoOut = testoOut + input().toWindow(dist+5);
    String string = "";
    // The loop bound comes from order, while the printed entries come from phyProps().order. The
    // first entry is printed without a comma, and each entry prints as its first and second
    // fields.
    if (order.size() != 0) string = string + ((meldaLio.StringTris) phyProps().order.elementAt(0)).first() + " " + ((meldaLio.StringTris) phyProps().order.elementAt(0)).second();
    for (int x=1;x<order.size();x++)
    string = string + "," + ((meldaLio.StringTris) phyProps().order.elementAt(x)).first() + " " + ((meldaLio.StringTris) phyProps().order.elementAt(x)).second();
    testoOut = testoOut + "\n" + spazi + "     {" + string + "}";
    testoOut = testoOut + "\n" + spazi + "    )";
    return testoOut;
  }

  public meldaLio.LTree toDisplay()
  {
    String testoOut = "";
    meldaLio.LTree nodo = null;
      testoOut = "Operator    : Sort";
      testoOut = testoOut + "\nAttributes  : ";
      // Attribute names are the first fields of phyProps().attributi, joined with ", ".
      for (int i=0;i<phyProps().attributi.size();i++) testoOut = testoOut + ((i==0) ? ((meldaLio.StringTris) phyProps().attributi.elementAt(i)).first() : ", " + ((meldaLio.StringTris) phyProps().attributi.elementAt(i)).first());
      testoOut = testoOut + "\nOrder       : ";
      if (phyProps().order.size() == 0) testoOut = testoOut + "none";
      else {
      for (int i = 0; i < phyProps().order.size(); i++)
      testoOut = testoOut + ((i == 0) ? ((meldaLio.StringTris) phyProps().order.elementAt(i)).first() + " " + ((meldaLio.StringTris) phyProps().order.elementAt(i)).second() : ", " + ((meldaLio.StringTris) phyProps().order.elementAt(i)).first() + " " + ((meldaLio.StringTris) phyProps().order.elementAt(i)).second());
      }
      testoOut = testoOut + "\nCardinality : " +  logicProps().numTuples() + " Records";
      testoOut = testoOut + "\nCost        : " +  phyProps().costo + " Logical Reads";
      nodo = new meldaLio.LTree("Sort",testoOut);
      meldaLio.LTree figlio = input().toDisplay();
      figlio.makeChildOf(nodo);
      return nodo;
  }

  /**
   * Uses the PhyOp_Sort constructor that takes the key structure only when StrutturaChiave is
   * non-empty.
   */
  public value.physicalOperators.PhysicalOperator myGeneratePhysicalOperatorTree(Vector outputs) throws DeadlockException
  {
    if (this.StrutturaChiave.size() > 0) return new value.physicalOperators.PhyOp_Sort(input().generatePhysicalOperatorTree(outputs),order,StrutturaChiave,(MyPrintWriter) outputs.elementAt(0));
    else return new value.physicalOperators.PhyOp_Sort(input().generatePhysicalOperatorTree(outputs),order,(MyPrintWriter) outputs.elementAt(0));
  }

  
}
