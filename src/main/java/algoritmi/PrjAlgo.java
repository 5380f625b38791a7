/*
 * Plans the projection step above one input plan. applyAlg checks whether the input already yields
 * exactly the query's projected attributes, in the same positions. If it does, the copy is marked
 * projectSuperfluo, and tree generation, toWindow and toDisplay all pass straight through to the
 * input. Otherwise generatePhysicalOperatorTree wraps the input's tree in a PhyOp_Project built
 * from the logical node's projection list.
 */
package algoritmi;

import NorvaLix.DeadlockException;

import java.util.Vector;

import operatori.ProjectionOp;

import windows.MyPrintWriter;

public class PrjAlgo extends UnaryAlgorithm {

/**
 * True when the projection adds nothing: same attribute count, no AsIdeExp, and every attribute
 * matching the input's by position. clone copies it.
 */
public boolean projectSuperfluo = false;

  public PrjAlgo(opt.SearchStrategy opt)
  {
    this.opt = opt;
  }

  public PhysicProp makePhysicProp() throws Exception {
    return new PhysicProp(this);
  }

  /**
   * Returns one alternative. The check is positional, so the same columns in a different order
   * still count as needing a projection.
   */
  public Vector applyAlg(operatori.Operator logic, Algorithm physic )  throws Exception
  {
    Vector algos = new Vector (0,1);
    PrjAlgo newPrj = (PrjAlgo) clone();
   
    boolean inutile = true;
    // The attribute list comes from opt.query, not from the logic argument.
    Vector prjAttrs = opt.query.prjAttrs;
    // A different attribute count always makes the projection needed.
    if (prjAttrs.size() == physic.phyProps().attributi.size()) 
    {
    for (int i=0;i<prjAttrs.size();i++)
    {
      // Any AsIdeExp entry makes the projection needed.
      if (prjAttrs.elementAt(i) instanceof phrase.AsIdeExp) {inutile = false;break;}
      phrase.IdeExp attr = (phrase.IdeExp) prjAttrs.elementAt(i);

      // With grouping, the whole text of the projected attribute, including any prefix, must equal
      // the input attribute's first field.
      if (opt.query.attrGroup.size() > 0)
      {
        String attributo = attr.toString();
        meldaLio.StringTris attrInput = (meldaLio.StringTris) physic.phyProps().attributi.elementAt(i);
        if (!attributo.equals(attrInput.first())) {inutile = false;break;}
      }
      else
      {
        // Without grouping, "e.name" splits into theAttr "name" and varCorr "e". For "name",
        // indexOf gives -1, so the substring starts at 0 and varCorr stays null.
        String attributo = attr.toString();
        String theAttr = attributo.substring(attributo.indexOf(".")+1,attributo.length());
        String varCorr = null;
        if (attributo.indexOf(".")>0) varCorr = attributo.substring(0,attributo.indexOf("."));
        meldaLio.StringTris attrInput = (meldaLio.StringTris) physic.phyProps().attributi.elementAt(i);
        if (!theAttr.equals(attrInput.first())) {inutile = false;break;}
        // A prefix must match the input attribute's second or third field; with no prefix, only
        // the name is checked.
        if (varCorr != null && !varCorr.equals(attrInput.second()) && !varCorr.equals(attrInput.third())) {inutile = false;break;}
      }
    }
    } else inutile = false;
    newPrj.projectSuperfluo = inutile;

    algos.addElement(newPrj);

      return algos;
  }

  /**
   * Copies only opt and projectSuperfluo.
   */
  public Object clone()
  {
    PrjAlgo newPrj = new PrjAlgo(opt);
    newPrj.projectSuperfluo = this.projectSuperfluo;
    return newPrj;
  }

  public String toString()
  {
    return "PrjAlgo " + phyProps().costo + " {" + input() + "}";
  }


  public value.physicalOperators.PhysicalOperator generatePhysicalOperatorTree(Vector outputs) throws DeadlockException
  {
    MyPrintWriter output = (MyPrintWriter) outputs.elementAt(0);
    value.physicalOperators.PhysicalOperator PhyOp;
    // A superfluous projection returns the input tree as is; SELECT * still projects, since a
    // join gives its columns in the join's order, not in the order of FROM. outputs must still
    // hold at least one writer, since element 0 is read above.
    if (projectSuperfluo) PhyOp = input().generatePhysicalOperatorTree(outputs);
    else PhyOp = new value.physicalOperators.PhyOp_Project(input().generatePhysicalOperatorTree(outputs),((ProjectionOp) logicNode()).prjAttrs,output);
    return PhyOp;
  }

  /**
   * When superfluous, the input is rendered at the same indent with no wrapper; otherwise the
   * input is indented by dist+8 inside "Project(".
   */
  public String toWindow(int dist)
  {
    String testoOut = "";
    StringBuffer SB = new StringBuffer();
    for (int x=0;x<dist;x++) SB.append(" ");
    String spazi = SB.toString();
    if (!projectSuperfluo)
    {
    testoOut = testoOut + "\n" + spazi + "Project(";
    testoOut = testoOut + input().toWindow(dist+8);
    // Every projection entry is cast to IdeExp. The first one is taken separately, so "a" and "b"
    // print as "{a,b}" with no leading comma.
    String attributo = ((phrase.IdeExp) ((ProjectionOp) logicNode()).prjAttrs.elementAt(0)).toString();
    String stringa = attributo;
    for (int x=1;x<((ProjectionOp) logicNode()).prjAttrs.size();x++)
    {
      attributo = ((phrase.IdeExp) ((ProjectionOp) logicNode()).prjAttrs.elementAt(x)).toString();
      stringa = stringa + "," + attributo;
    }
    testoOut = testoOut + "\n" + spazi + "        {" + stringa + "}";
    testoOut = testoOut + "\n" + spazi + "       )";
    } else testoOut = testoOut + input().toWindow(dist);
    return testoOut;
  }

  /**
   * When superfluous, the input's own tree is returned. Otherwise cardinality comes from
   * logicProps and cost from phyProps.
   */
  public meldaLio.LTree toDisplay()
  {
      if (!projectSuperfluo)
      {
      String testoOut = "";
      meldaLio.LTree nodo = null;
      String attributo = ((phrase.IdeExp) ((ProjectionOp) logicNode()).prjAttrs.elementAt(0)).toString();
      String stringa = attributo;
      for (int x=1;x<((ProjectionOp) logicNode()).prjAttrs.size();x++)
      {
       attributo = ((phrase.IdeExp) ((ProjectionOp) logicNode()).prjAttrs.elementAt(x)).toString();
       stringa = stringa + "," + attributo;
      }
      testoOut = "Operator    : Project";
      testoOut = testoOut + "\nAttributes  : " + stringa;
      testoOut = testoOut + "\nOrder       : ";
      if (phyProps().order.size() == 0) testoOut = testoOut + "none";
      else {
      for (int i = 0; i < phyProps().order.size(); i++)
      testoOut = testoOut + ((i == 0) ? ((meldaLio.StringTris) phyProps().order.elementAt(i)).first() + " " + ((meldaLio.StringTris) phyProps().order.elementAt(i)).second() : ", " + ((meldaLio.StringTris) phyProps().order.elementAt(i)).first() + " " + ((meldaLio.StringTris) phyProps().order.elementAt(i)).second());
      }
      testoOut = testoOut + "\nCardinality : " +  logicProps().numTuples() + " Records";
      testoOut = testoOut + "\nCost        : " +  phyProps().costo + " Logical Reads";
      nodo = new meldaLio.LTree("Project",testoOut);
      // The input's tree is attached as the child of the Project node.
      meldaLio.LTree figlio = input().toDisplay();
      figlio.makeChildOf(nodo);
      return nodo;
      }
      else return input().toDisplay();
  }
  
}
