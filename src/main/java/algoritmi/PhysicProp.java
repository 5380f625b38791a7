/*
 * Estimates the physical properties of a query-plan node: I/O cost, the ordering of its output,
 * the index it uses, its output attribute list and whether its ordering is interesting. Each
 * constructor takes one kind of algorithm node. Leaf scans and index filters read catalog
 * statistics from GC_SYSTABLE, GC_SYSINDEXS, GC_SYSKEYS and GC_SYSCOLS. Other nodes build on the
 * phyProps() of their inputs, so those inputs must yield their properties first. Several
 * constructors call the private interestingOrder check, and equality and hashing look only at the
 * string form of the ordering.
 */
package algoritmi;

import catalog.GC_SYSCOLS;
import catalog.GC_SYSINDEXS;
import catalog.GC_SYSKEYS;
import catalog.GC_SYSTABLE;

import java.util.Vector;

import operatori.LeafOp;
import operatori.OrderByOp;
import operatori.ViewOp;

import opt.OptUtility;
import opt.OptimizerOptions;

import phrase.Expression;
import phrase.IdeExp;

import meldaLio.Errors;
import meldaLio.Misc;
import meldaLio.StringPair;
import meldaLio.StringTris;

import type.Type;

/** Physical properties of an <tt>Algorithm</tt>
 */

public class PhysicProp{

	/** estimated I/O cost */
  public double costo;
	/**
	 * Name of the index the plan reads through. Index scans and index filters set it, most unary
	 * operators copy it from their input, and joins reset it to null.
	 */
	public String index;

  /** Operator output ordering.
	 * List of the attribute names and modality (asc or desc)
	 * on which the output of this plan is ordered
   * (a[asc] by, b[asc]--> [(a,asc),(b,asc)])
	 * <p>
	 * order is represented using a Vector of StringTris
   * where the first String is the attribute name, the second is the modality of ordering </p>
   */
  public Vector order = new Vector(0, 1);

  /** Names of (base, view, output of a subquery) output attributes  */
  public Vector attributi = new Vector(0, 1);

  /** Auxiliary condition structure, used to keep the part of the where condition
   * of a query that has been filtered down as much as possible.
   */
  public Expression auxCondition = null;

       /** when the PhysicProps are compared, this flag tells us if the order related
          PhysicProps are useful, e.g. when the order is used by a join
          or by a final ORDER BY.
       */
       public boolean isInteresting;

			 public Vector StrutturaChiave = new Vector(0, 1);

  public PhysicProp(PhysicProp pp)
  {
       order = new Vector(0, 1);
          costo = 0;
  }

  /**
   * Starts with an empty ordering and zero cost; index stays null, isInteresting false and
   * attributi empty.
   */
  public PhysicProp()
  {
       order = new Vector(0, 1);
          costo = 0;
  }

  /**
   * Cost is the table's page count, or 0 when the catalog reports no records. Order comes from the
   * clustered index, passed through Misc.change unless mod is "f". For a single-table query with
   * mod not "f", the scan is interesting only if each of the first min(ORDER BY length, key
   * length) ORDER BY entries is desc and names the primary-key column at the same position.
   * Example: key (a,b) with ORDER BY a desc, b desc gives true; ORDER BY a asc gives false. With
   * mod "f" or several tables, isInteresting keeps its default false.
   */
  public PhysicProp(TableScanAlgo algoritmo)
       throws Exception
  {
    String relationName = ((LeafOp) algoritmo.logicNode()).relation().first();
    int Nreg = GC_SYSTABLE.getEreg(relationName);
    costo = 0;
    // An empty table costs 0 even if the catalog still lists pages for it.
    if (Nreg > 0)
      costo = GC_SYSTABLE.getNPag(relationName);

    order = GC_SYSTABLE.getClusteredIndex(relationName, relationName);
    if (!(algoritmo.mod.equals("f"))){
      order = Misc.change(order);
       if(algoritmo.logicNode().opt.query.seqTab.size()==1){
        Vector attributiChiave=GC_SYSKEYS.getAttrPrimaryKey(relationName);
        Vector ordine=algoritmo.logicNode().opt.query.attrOrd;
        isInteresting=true;
        // Compares only the common prefix: ORDER BY (a desc) against key (a,b) checks one entry.
        // With no ORDER BY, min is 0, no check runs and isInteresting stays true.
        int min = ordine.size() < attributiChiave.size() ? ordine.size() : attributiChiave.size();
        for(int i=0;i<min;i++){
          String mod=((StringPair)ordine.elementAt(i)).second();
          // A missing modality counts as not desc and clears the flag.
          if((mod==null) || (!mod.equals("desc"))){isInteresting=false;break;}

          if (!((StringPair)ordine.elementAt(i)).first().equals(attributiChiave.elementAt(i).toString())){isInteresting=false;break;}
        }
      }
    }
    // Each output attribute is kept as (column, correlation variable, relation), and later
    // operators compare order entries against these forms.
    String varCor = ((LeafOp)(algoritmo.logicNode())).relation().second();
    Vector attrN = GC_SYSCOLS.getAttrRel(relationName);
    for (int i = 0; i < attrN.size(); i++)
      attributi.addElement(new StringTris((String)attrN.elementAt(i), varCor, relationName));
  }

  /**
   * Cost is five times the page count for a non-empty table, for example 20 pages gives 100. Order
   * is taken from orderAttr, and the flag is always true.
   */
  public PhysicProp(SortScanAlgo algoritmo)
       throws Exception
  {

          String relation =
                           ((LeafOp)(algoritmo.logicNode())).relation().first();

          double numeroPagine = GC_SYSTABLE.getNPag(relation);
          int Nreg = GC_SYSTABLE.getEreg(relation);

          costo = 0;
          if (Nreg > 0)
                  costo = 5 * numeroPagine;

          if (costo < 0)
                  Errors.execError("Cost out of Bounds");

          // Each (attribute, modality) pair becomes a tris that carries the relation name as its
          // third part, the form interestingOrder and projection matching expect.
          for (int x = 0; x < algoritmo.orderAttr.size(); x++) {
                  String attr = ((StringPair)
                            algoritmo.orderAttr.elementAt(x)).first();

                  String crit = ((StringPair)
                            algoritmo.orderAttr.elementAt(x)).second();

                  order.
                          addElement(new StringTris(attr, crit, relation));
          }
          isInteresting = true;

    String varCor = ((LeafOp)(algoritmo.logicNode())).relation().second();
    Vector attrN = GC_SYSCOLS.getAttrRel(relation);
    for (int i = 0; i < attrN.size(); i++)
      attributi.addElement(new StringTris((String)attrN.elementAt(i), varCor, relation));

  }

  /**
   * A clustered index costs its leaves plus every data page. A non-clustered one costs its leaves
   * plus ceil(nKey × Misc.Cardenas(records / nKey, pages)). Order follows the index attributes,
   * and interestingOrder decides the flag.
   */
  public PhysicProp(IndexScanAlgo algoritmo)
       throws Exception
  {
    String relationName = ((LeafOp) algoritmo.logicNode()).relation().first();
    index = algoritmo.index;

    if (GC_SYSINDEXS.isClustered(index))
    {
			if (OptimizerOptions.DEBUG) System.out.println("PhysicProp Clustered");

      costo = GC_SYSINDEXS.getNLeaf(index) +
        GC_SYSTABLE.getNPag(relationName);
    }
    else // index non Clustered
    {
			if (OptimizerOptions.DEBUG) System.out.println("PhysicProp NOT Clustered");

      int nKey = GC_SYSINDEXS.getNKey(index);
      // Both getEreg and nKey are ints, so the ratio truncates: 1000 records over 300 keys passes
      // 3.
      double CD = 0;
      costo = 0;
      // With no keys recorded, the cost stays 0 and the division is never reached.
      if (nKey > 0)
      {
        CD = Math.ceil(nKey * Misc.Cardenas(GC_SYSTABLE.getEreg(relationName) /
          nKey, GC_SYSTABLE.getNPag(relationName)));
        costo = GC_SYSINDEXS.getNLeaf(index) + CD;
      }
    }

    if (costo < 0)
      Errors.execError("Cost out of Bounds");

    Vector indexAttr = algoritmo.indexAttr;
    for (int x = 0; x < indexAttr.size(); x++){
      String attr = ((StringPair) indexAttr.elementAt(x)).first();
      String crit = ((StringPair) indexAttr.elementAt(x)).second();
      order.addElement(new StringTris(attr, crit, relationName));
    }

    isInteresting=interestingOrder(order,algoritmo);

		if (OptimizerOptions.DEBUG) System.out.println("END PhysicProp(IndexScan)"); 
    String varCor = ((LeafOp)(algoritmo.logicNode())).relation().second();

    Vector attrN = GC_SYSCOLS.getAttrRel(relationName);
    for (int i = 0; i < attrN.size(); i++)
      attributi.addElement(new StringTris((String)attrN.elementAt(i), varCor, relationName));

  }

  /**
   * Adds a sort cost of 6 × nPag to the input's cost and takes its order from the sort's own order
   * list. The result is never interesting, and the attributes are copied from the input.
   */
  public PhysicProp(SortAlgo algoritmo)
       throws Exception
  {

    for (int i = 0; i < algoritmo.order.size(); i++)
            order.addElement(algoritmo.order.elementAt(i));

    int nPag; // numero pagine

    double costOrd = 0; // costo per ordinamento
    double lenght = algoritmo.logicProps().lReg(); // lunghezza record

    // Prints to standard output whether or not DEBUG is set.
    System.out.println("============= SortProp: nPag=");

		nPag = 0;


   // Over a table scan, the scan's cost is already the page count and is reused as nPag. Otherwise
   // nPag is ceil(record length × tuples / 486.0).
   if (algoritmo.input() instanceof TableScanAlgo)
           nPag = (int)algoritmo.input().phyProps().costo;
	else
          nPag =  (int) Math.ceil(lenght * algoritmo.logicProps().numTuples() /
		                                  486.0);

        System.out.println("============= SortProp: nPag="+nPag);
    // Example: nPag 10 gives a sort cost of 60, added to the input's cost.
    costOrd =  2*nPag + 4*nPag;

    costo = algoritmo.input().phyProps().costo + costOrd;

    if (costo < 0)
      Errors.execError("Cost out of Bounds");

          isInteresting=false;

    for (int i = 0; i < algoritmo.input().phyProps().attributi.size(); i++)
      attributi.addElement(algoritmo.input().phyProps().attributi.elementAt(i));
  }

  /**
   * A filter adds no cost and keeps its input's order, index and attributes.
   */
  public PhysicProp(FilterAlgo algoritmo)
    throws Exception
  {
    PhysicProp inputProps = algoritmo.input().phyProps();


          costo = inputProps.costo;

          if (costo < 0)
                  System.out.println("Cost out of Bounds");

          for (int y = 0; y < inputProps.order.size(); y++)
                  order.addElement((StringTris) inputProps.order.elementAt(y));

          index = inputProps.index;
// Without an index, the input's interesting flag is inherited. With one, it is recomputed against
// the remaining query condition.
if (index == null )
{
				isInteresting=inputProps.isInteresting;
}
else
        isInteresting=interestingOrder(order,algoritmo);

          for (int i = 0; i < algoritmo.input().phyProps().attributi.size(); i++)
            attributi.addElement(algoritmo.input().phyProps().attributi.elementAt(i));
  }

  /**
   * Cost is the sum of the index pages read (CI) and the data pages read (CD), both scaled by the
   * condition's selectivity. Order comes from the index key columns in GC_SYSKEYS, and the flag is
   * always false.
   */
  public PhysicProp(IndexFilterAlgo algoritmo)
       throws Exception
  {

    isInteresting=false;

    index = algoritmo.index;
    double selectivity =
       algoritmo.condition.selectivity(
             algoritmo.opt.query.rifTable);

    String relationName = GC_SYSINDEXS.getTabName(index);

    double CI = 0;
    // A clustered index reads one index page only when IndexFilterScanAvailable is on; otherwise
    // it falls back to leaves × selectivity. Example: clustered with the option on, selectivity
    // 0.1 and 50 pages gives CI 1, CD 5, cost 6.
    if (GC_SYSINDEXS.isClustered(index) && OptimizerOptions.IndexFilterScanAvailable){ // clustered
      CI = 1;
    }
    else {
                        CI = Math.ceil(GC_SYSINDEXS.getNLeaf(index) * selectivity);
    }



    double CD = 0;
    if (GC_SYSINDEXS.isClustered(index)) // Clustered
                        CD = Math.ceil(selectivity * GC_SYSTABLE.getNPag(relationName));
    else
    {
      int nKey = GC_SYSINDEXS.getNKey(index);
      CD = 0;
      // As in the index scan, zero keys leave CD at 0 and skip the division.
      if (nKey > 0)
        CD = Math.ceil(selectivity * nKey *
          Misc.Cardenas(GC_SYSTABLE.getEreg(relationName) / nKey, GC_SYSTABLE.getNPag(relationName)));
    }


    System.out.println("IndexFilter -> " + algoritmo.condition +  " CI=" + CI + " CD=" + CD + " tab "+ relationName);

    costo = CI + CD;


    if (costo < 0)
      Errors.execError("Cost out of Bounds");

    Vector indexAttr = GC_SYSKEYS.getColNameOrder(index, relationName);
    // Mod "f" keeps the index order as is; any other mode passes it through Misc.change.
    order = algoritmo.mod.equals("f") ? indexAttr : Misc.change(indexAttr);

    for (int i = 0; i < algoritmo.input().phyProps().attributi.size(); i++)
      attributi.addElement(algoritmo.input().phyProps().attributi.elementAt(i));
  }



  /**
   * Cost is the outer cost plus outer tuples times the inner cost. Order comes from the outer
   * input, and attributes are the outer ones followed by the inner ones.
   */
  public PhysicProp(NestedLoopAlgo algoritmo)
       throws Exception
  {

    Algorithm esterno = algoritmo.input(0);
    Algorithm interno = algoritmo.input(1);

    costo = esterno.phyProps().costo;

	 // When the inner side is a view, its page count comes from the summed column type sizes and
	 // its tuple count. Cost is then outer cost + outer tuples × nPag + inner cost − nPag.
	 // Example: 10 + 100 × 4 + 20 − 4 = 426.
	 if(algoritmo.input(1) instanceof ViewAlgo){
           int lenght = 0;
           String vista = ((ViewOp)algoritmo.input(1).logicNode()).relation().first();
           Vector tipiAttrVista = GC_SYSCOLS.getTypeRel(vista);
           for (int x = 0; x < tipiAttrVista.size(); x++) {
                Type tipo = (Type) tipiAttrVista.elementAt(x);
                lenght += tipo.size();
          }

		double eReg = 0;

    // A view over a set operation has no logic node beneath it, so the tuple count is read from
    // the set algorithm's numTuples. Any other type leaves eReg 0, which gives nPag 0.
    if(algoritmo.input(1).input().logicNode() != null){
	      eReg = (double) algoritmo.input(1).input().logicNode().logicProps().numTuples();
      }
       else{ // input di view e' un'operazione insiemistica
	        if(algoritmo.input(1).input() instanceof UnionAlgo){
           eReg = ((UnionAlgo)algoritmo.input(1).input()).numTuples;
          }
          else if(algoritmo.input(1).input() instanceof UnionAllAlgo){
           eReg = ((UnionAllAlgo)algoritmo.input(1).input()).numTuples;
          }
         else if(algoritmo.input(1).input() instanceof IntersectAlgo){
           eReg = ((IntersectAlgo)algoritmo.input(1).input()).numTuples;
          }
         else if(algoritmo.input(1).input() instanceof ExceptAlgo){
           eReg = ((ExceptAlgo)algoritmo.input(1).input()).numTuples;
          }
      }

          int nPag =  (int) Math.ceil(lenght * eReg / 486.0);

          costo =   costo + esterno.logicProps().numTuples() * nPag + interno.phyProps().costo - nPag;
	 }
	else
          costo = costo + esterno.logicProps().numTuples() * interno.phyProps().costo;


    if (costo < 0)
      System.out.println("Cost out of Bounds");

    for (int i = 0; i < esterno.phyProps().order.size(); i++)
      order.addElement((StringTris) esterno.phyProps().order.elementAt(i));

    index = null;
          isInteresting=interestingOrder(order,algoritmo);

    for (int i = 0; i < esterno.phyProps().attributi.size(); i++)
      attributi.addElement(esterno.phyProps().attributi.elementAt(i));
    for (int i = 0; i < interno.phyProps().attributi.size(); i++)
      attributi.addElement(interno.phyProps().attributi.elementAt(i));
  }

        /**
         * Cost is the outer cost plus the product of the page counts of the first table listed on
         * each side. Example: 30 + 30 × 40 = 1230. The output has no order and is not interesting.
         */
        public PhysicProp(PageNestedLoopAlgo algoritmo)
                        throws Exception
        {
			String relName;
                Algorithm esterno = algoritmo.input(0);
                Algorithm interno = algoritmo.input(1);

		relName = ((StringPair) esterno.logicProps().tables.elementAt(0)).first();
			int nPagEsterno = GC_SYSTABLE.getNPag(relName);

		relName = ((StringPair) interno.logicProps().tables.elementAt(0)).first();
			int nPagInterno = GC_SYSTABLE.getNPag(relName);
			costo = esterno.phyProps().costo + nPagEsterno * nPagInterno;

                if (costo < 0)
                        Errors.execError("Cost out of Bounds");

                order = new Vector(0, 1);

                isInteresting = false;
                index = null;
			     for (int i = 0; i < esterno.phyProps().attributi.size(); i++)
              attributi.addElement(esterno.phyProps().attributi.elementAt(i));
          for (int i = 0; i < interno.phyProps().attributi.size(); i++)
             attributi.addElement(interno.phyProps().attributi.elementAt(i));

        }

  /**
   * Cost is just the sum of both inputs' costs, and order is taken from the left input.
   */
  public PhysicProp(SortMergeAlgo algoritmo)
       throws Exception
  {
    Algorithm esterno = algoritmo.leftInput();
    Algorithm interno = algoritmo.rightInput();

    costo = esterno.phyProps().costo + interno.phyProps().costo;

    if (costo < 0)
      System.out.println("Cost out of Bounds");

    for (int i = 0; i < esterno.phyProps().order.size(); i++)
      order.addElement((StringTris) esterno.phyProps().order.elementAt(i));

    index = null;
          isInteresting=interestingOrder(order,algoritmo);
         for (int i = 0; i < esterno.phyProps().attributi.size(); i++)
      attributi.addElement(esterno.phyProps().attributi.elementAt(i));
    for (int i = 0; i < interno.phyProps().attributi.size(); i++)
      attributi.addElement(interno.phyProps().attributi.elementAt(i));
     
  }

  /**
   * Same formula as the nested loop: the inner cost is paid once per outer tuple. Example: outer
   * cost 10 with 100 tuples and inner cost 3 gives 310.
   */
  public PhysicProp(IndexNestedLoopAlgo algoritmo)
       throws Exception
  {

    Algorithm opEsterno = algoritmo.leftInput();
    Algorithm opInterno = algoritmo.rightInput();

    index = null;

    costo = opEsterno.phyProps().costo;
      costo = costo + opEsterno.logicProps().numTuples() * opInterno.phyProps().costo;

    if (costo < 0)
      System.out.println("Cost out of Bounds");

    for (int i = 0; i < opEsterno.phyProps().order.size(); i++)
      order.addElement((StringTris) opEsterno.phyProps().order.elementAt(i));

    isInteresting=interestingOrder(order,algoritmo);
      
      for (int i = 0; i < opEsterno.phyProps().attributi.size(); i++)
         attributi.addElement(opEsterno.phyProps().attributi.elementAt(i));
      for (int i = 0; i < opInterno.phyProps().attributi.size(); i++)
         attributi.addElement(opInterno.phyProps().attributi.elementAt(i));
  }

  /**
   * A projection adds no cost. It keeps the longest prefix of the input order whose attributes are
   * still projected, and its output attributes are the projected names with no variable or table.
   */
  public PhysicProp(PrjAlgo algoritmo)
       throws Exception
  {


          PhysicProp inputProp = algoritmo.input().phyProps();

          Vector projection = algoritmo.opt.query.prjAttrs;

          Vector outputOrder = algoritmo.opt.query.attrOrd;

//                        NEL CASO DI UNA PROIEZIONE SECCA PUO' AVERE ORDINE
//                                SOLO SE VIENE ORDINATA !!!
          if (outputOrder.size() == 0)
                  isInteresting = false;
          else
                  isInteresting=interestingOrder(inputProp.order,algoritmo);


          costo = inputProp.costo;

          Vector attPrj = new Vector(0, 1);


          for (int i = 0; i < projection.size(); i++){
		  String attrP=((IdeExp)projection.elementAt(i)).name;
                  attPrj.addElement(attrP);
	  }


  // Each FROM entry is a (table, correlation variable) pair, used to rebuild the var.column form
  // of an order attribute.
  Vector tabelleFrom=algoritmo.opt.query.seqTab; /* contiene la lista
                                                      delle tabelle nel from
                                                   */
  for (int y = 0; y < inputProp.order.size(); y++){// tutti gli attr
                                                   // dell'ordinamento

//        l'ordine del figlio si mantiene finche' le sue colonne
//                compaiono nella proiezione

          StringTris attrOrd = ((StringTris)inputProp.order.elementAt(y));
         String varCor="";
      // When no FROM table matches, varCor stays empty and the third test looks for "." + name.
      for(int t=0;t<tabelleFrom.size();t++) {
        StringPair tabella =((StringPair) tabelleFrom.elementAt(t));
        if (attrOrd.third().equals(tabella.first())){
          varCor = tabella.second();
          break;
        }
      }

                  // An order attribute survives if it is projected bare, in thirdAndFirst form or
                  // as var.column. The first one missing ends the loop, so only a prefix is kept:
                  // input order (a,b,c) with projection a,c keeps just a.
                  if ((!attPrj.contains(attrOrd.first()) &&
                                 !attPrj.contains(attrOrd.thirdAndFirst()) &&
                                !attPrj.contains(varCor+"." + attrOrd.first())
                                               // var Correlazione
                                  ))
                                          break;
                  else
                                    {
                                              order.addElement(attrOrd);
                                  }
          }

          order = OptUtility.changeOrder(order, algoritmo);

          index = inputProp.index;

          for (int i = 0; i < projection.size(); i++){
            String attr=((IdeExp)projection.elementAt(i)).name;
            attributi.addElement(new StringTris(attr,null,null));
          }

  } // end PrjAlgo phyProps metod


  /**
   * Without toSort, the input cost passes through. Otherwise 6 × nPag is added, as in the sort
   * node. The order is rebuilt from the ORDER BY list, and the flag is always false.
   */
  public PhysicProp(OrderByAlgo algoritmo)
       throws Exception
  {


          PhysicProp inputProp = algoritmo.input().phyProps();


          isInteresting = false;

          if( !algoritmo.toSort){
              costo = inputProp.costo;

          }
          else //ordinamento in memoria secondaria
          {

            double costOrdMat=0;
            double lenght = algoritmo.logicProps().lReg(); // lunghezza record

            int nPag;
            // Over a table scan, or a projection of one, the scan's cost stands for the page
            // count; any other input gets an estimate from record length and tuple count.
            if (algoritmo.input() instanceof TableScanAlgo){
              nPag = (int)inputProp.costo;
              System.out.println("============= OrderByAlgo: nPag="+nPag);
	    }
                else if (algoritmo.input() instanceof PrjAlgo &&
                           algoritmo.input().input() instanceof TableScanAlgo)
              nPag = (int)algoritmo.input().input().phyProps().costo;
            else
              nPag =  (int) Math.ceil(lenght * algoritmo.input().logicProps().numTuples() / 486.0);
             
            System.out.println("============= OrderByAlgo: nPag="+nPag);
	    costOrdMat =  2*nPag + 4*nPag;
            costo = inputProp.costo  + costOrdMat;
          }


          if (costo < 0)
                  Errors.execError("Cost out of Bounds");


          OrderByOp nodoLogico=((OrderByOp)algoritmo.logicNode());
          Vector attrOrder = nodoLogico.attrOrd; // Attributi che compaiono nell'order by

          for (int y = 0; y < attrOrder.size(); y++){// tutti gli attr dell'ordinamento
             String attr =  ((StringPair)attrOrder.elementAt(y)).first();
             // The table for each ORDER BY attribute is looked up in rifTable and stored as the
             // tris's third part.
             String tab  = (String)algoritmo.opt.query.rifTable.get(attr);
             StringTris ST = new StringTris(attr, ((StringPair)attrOrder.elementAt(y)).second(),tab);

             order.addElement( ST);
          }

             index = inputProp.index;

             for(int i=0;i<inputProp.attributi.size();i++)
                attributi.addElement(inputProp.attributi.elementAt(i));

  } // end OrderByAlgo phyProps metod


  /**
   * A distinct adds no cost and copies its input's order, index and attributes. isInteresting
   * keeps its default false.
   */
  public PhysicProp(DistinctAlgo algoritmo)
       throws Exception
  {


          PhysicProp inputProp = algoritmo.input().phyProps();


          costo = inputProp.costo;


          for (int y = 0; y < inputProp.order.size(); y++){// tutti gli attr dell'ordinamento
             order.addElement((StringTris) inputProp.order.elementAt(y));
          }

          index = inputProp.index;

          for(int i=0;i<inputProp.attributi.size();i++)
                attributi.addElement(inputProp.attributi.elementAt(i));


  } // end DistinctAlgo phyProps metod


  /**
   * Hashes only the order's string form, matching isEqualTo. Props with the same order but
   * different cost hash alike.
   */
  public int hashCode()
   {
          return order.toString().hashCode();
  }

  /**
   * Returns true if some attribute in the ordering is a join attribute of the query condition left
   * after eliminateCondition against this node's tables. It also returns true when the query has
   * an ORDER BY that Misc.isOrdered finds satisfied by this ordering.
   */
  private boolean interestingOrder(Vector order, Algorithm algo)
       throws Exception
  {

          if (OptimizerOptions.DEBUG)
            System.out.println("IN interestingOrder\n");

          boolean result = false;


          Expression condition =
                           algo.opt.query.condition.selectCondition(
                                                              algo.opt.query.seqTab,
                                                              algo.opt.query.rifTable);

          if (OptimizerOptions.DEBUG)
            System.out.println("condition " + condition);

          Expression complCondition =
                           condition.
                           eliminateCondition(algo.logicProps().tables,
                           algo.opt.query.rifTable);

          if (OptimizerOptions.DEBUG)
            System.out.println("complCondition " + complCondition);

          Vector attrCondition = complCondition.selectAttributes();

          if (OptimizerOptions.DEBUG)
            System.out.println("attrCondition " + attrCondition);

          Vector joinAttributes =
                           Misc.
                           findJoinAttr(attrCondition,
                                                algo.logicProps().tables,
                                                algo.opt.query.rifTable);

          if (OptimizerOptions.DEBUG)
            System.out.println("joinAttributes " + joinAttributes);

          if (joinAttributes.size() > 0)
          {

                  Vector ordAttributes = new Vector();

                  for (int i = 0; i < joinAttributes.size(); i++){
                  // Join attributes are quoted with Misc.quotedString before Misc.contains
                  // compares them with order attribute names.
                  ordAttributes.addElement(
                          Misc.quotedString((String) joinAttributes.elementAt(i)));
				  }

                  // Any position in the order counts, not just the first, and later misses never
                  // reset a match.
                  for (int i = 0; i < order.size(); i++) {

                          String attr = ((StringTris) order.elementAt(i)).first();

                          if (Misc.contains(ordAttributes, attr))
                                  result = true;

                  }
          }
          if (algo.opt.query.attrOrd.size() > 0
                  && Misc.isOrdered(algo.opt.query.attrOrd, order,algo.opt.query.rifTable)){
                  result = true;
          }

          if (OptimizerOptions.DEBUG){
            System.out.println("interestingOrder -> " + result + "\n");
	   }


          return result;
  }

  public boolean isInteresting() { return isInteresting; }

  /**
   * Compares only orderings, by size and then by string form. Cost, index and the flag are
   * ignored, so two plans differing only in cost compare equal.
   */
  public boolean isEqualTo(PhysicProp pp)
  {

          if (order.size() != pp.order.size())
                  return false;

          if (!(order.toString().equals(pp.order.toString())))
                  return false;

          return true;
  }

  public String toString()
  {
          return   "PhysicProp: costo="+costo+" Ordine="+order+" indice="+index+" Int."+isInteresting;
  }

  /**
   * Unlike the table scan, cost is the page count even when no records are recorded. The flag is
   * always false.
   */
  public PhysicProp(PageTableScanAlgo algoritmo)
       throws Exception
  {

          isInteresting = false;
          String relationName = ((LeafOp) algoritmo.logicNode()).relation().first();
          costo = GC_SYSTABLE.getNPag(relationName);
          order = GC_SYSTABLE.getClusteredIndex(relationName, relationName);
          if (!(algoritmo.mod.equals("f"))){
                  order = Misc.change(order);
          }
          String varCor = ((LeafOp)(algoritmo.logicNode())).relation().second();
          Vector attrN = GC_SYSCOLS.getAttrRel(relationName);
          for (int i = 0; i < attrN.size(); i++)
             attributi.addElement(new StringTris((String)attrN.elementAt(i), varCor, relationName));
  }

  /**
   * Grouping adds no cost and keeps its input's order and index. Output attributes are the
   * grouping columns followed by the aggregate names, with no variable or table.
   */
  public PhysicProp(GroupByAlgo algoritmo)
          throws Exception
  {

          PhysicProp inputProp = algoritmo.input().phyProps();


          costo = inputProp.costo;


          for (int y = 0; y < inputProp.order.size(); y++)
                  order.addElement((StringTris) inputProp.order.elementAt(y));


          index = inputProp.index;



          for (int i = 0; i < algoritmo.attrGroup.size(); i++){
                  String attr = ((StringPair)algoritmo.attrGroup.elementAt(i)).first();
                  attributi.addElement(new StringTris(attr,null,null));
          }
          for (int i = 0; i < algoritmo.aggregFun.size(); i++){
                  String attr = ((IdeExp)algoritmo.aggregFun.elementAt(i)).name;
                  attributi.addElement(new StringTris(attr,null,null));
          }

  }

  /**
   * Cost is the view plan's cost plus 2 × nPag. Example: record length 100 and 972 tuples give 200
   * pages, adding 400. Order entries are relabelled with the view name, and the flag is always
   * true.
   */
  public PhysicProp(ViewAlgo algoritmo)
       throws Exception
  {

          isInteresting = true;


	  int lenght = 0;
          String vista = ((ViewOp)algoritmo.logicNode()).relation().first();
          Vector tipiAttrVista = GC_SYSCOLS.getTypeRel(vista);
          for (int x = 0; x < tipiAttrVista.size(); x++) {
       		Type tipo = (Type) tipiAttrVista.elementAt(x);
	        lenght += tipo.size();
	 }



           Algorithm pianoVista = algoritmo.input();

           double eReg = 0;
           // Union, union-all and except plans supply numTuples directly. Any other plan is read
           // through its logic node.
           if( pianoVista instanceof UnionAlgo)
             eReg = ((UnionAlgo)pianoVista).numTuples;
           else if ( pianoVista instanceof UnionAllAlgo)
             eReg = ((UnionAllAlgo)pianoVista).numTuples;
           else if ( pianoVista instanceof ExceptAlgo)
             eReg = ((ExceptAlgo)pianoVista).numTuples;
           else // view ma non di set operation
             eReg = (double) algoritmo.input().logicNode().logicProps().numTuples();

          int nPag =  (int) Math.ceil(lenght * eReg / 486.0);

	  costo = algoritmo.input().phyProps().costo + 2*nPag;



		  StringTris newOrdEl;
          for (int i = 0; i < algoritmo.input().phyProps().order.size(); i++){
                  newOrdEl = new StringTris(((StringTris) algoritmo.input().phyProps().order.elementAt(i)).first(),((StringTris) algoritmo.input().phyProps().order.elementAt(i)).second(),vista);
                  order.addElement(newOrdEl);
}

    String varCor = ((ViewOp)(algoritmo.logicNode())).relation().second();
        Vector attrN = GC_SYSCOLS.getAttrRel(vista);
        for (int i = 0; i < attrN.size(); i++)
          attributi.addElement(new StringTris((String)attrN.elementAt(i), varCor, vista));

  }

  /**
   * Cost is the sum of both sides. Order is the left side's Vector itself, shared rather than
   * copied, and the attributes come from the left side only.
   */
  public PhysicProp(UnionAlgo algoritmo)
       throws Exception
  {
          PhysicProp inputPropEst = algoritmo.leftInput().phyProps();
          PhysicProp inputPropInt = algoritmo.rightInput().phyProps();


          costo = inputPropEst.costo + inputPropInt.costo;

          order = inputPropEst.order;

          for (int i = 0; i < inputPropEst.attributi.size(); i++)
            attributi.addElement(inputPropEst.attributi.elementAt(i));

  }

  /**
   * Same cost and attributes as the union, but the order is left empty.
   */
  public PhysicProp(UnionAllAlgo algoritmo)
       throws Exception
  {
          PhysicProp inputPropEst = algoritmo.leftInput().phyProps();
          PhysicProp inputPropInt = algoritmo.rightInput().phyProps();


          costo = inputPropEst.costo + inputPropInt.costo;

          for (int i = 0; i < inputPropEst.attributi.size(); i++)
            attributi.addElement(inputPropEst.attributi.elementAt(i));

  }

  /**
   * Except and intersect follow the union: summed cost, shared left order and left attributes.
   */
  public PhysicProp(ExceptAlgo algoritmo)
       throws Exception
  {
          PhysicProp inputPropEst = algoritmo.leftInput().phyProps();
          PhysicProp inputPropInt = algoritmo.rightInput().phyProps();


          costo = inputPropEst.costo + inputPropInt.costo;

          order = inputPropEst.order;

          for (int i = 0; i < inputPropEst.attributi.size(); i++)
            attributi.addElement(inputPropEst.attributi.elementAt(i));


  }

   public PhysicProp(IntersectAlgo algoritmo)
       throws Exception
  {
          PhysicProp inputPropEst = algoritmo.leftInput().phyProps();
          PhysicProp inputPropInt = algoritmo.rightInput().phyProps();


          costo = inputPropEst.costo + inputPropInt.costo;

          order = inputPropEst.order;

          for (int i = 0; i < inputPropEst.attributi.size(); i++)
            attributi.addElement(inputPropEst.attributi.elementAt(i));


  }

  /**
   * Order entries here are the StringPair items of attrOrd, not StringTris. Sort cost is 6 × nPag
   * with nPag at least 1. Example: length 50 and 100 tuples give ceil(10.29) = 11 pages, cost 66
   * plus the input's cost.
   */
  public PhysicProp(OrderBySetAlgo algoritmo)
          throws Exception
  {

          PhysicProp inputProp = algoritmo.input().phyProps();

          Vector attrOrd = algoritmo.attrOrd;

                  for (int i = 0; i < attrOrd.size(); i++)
                  order.addElement((StringPair) attrOrd.elementAt(i));

		  	int nPag;

		 nPag = (int) Math.ceil( algoritmo.lenght * 
					 algoritmo.numTuples  / 486.0);

				 nPag = nPag == 0 ? 1 : nPag; // at least one page

	 double costOrdMat =  2*nPag + 4*nPag;
         costo = inputProp.costo  + costOrdMat;


          for (int i = 0; i < inputProp.attributi.size(); i++)
                  attributi.addElement(inputProp.attributi.elementAt(i));

  }

  /**
   * Cost counts only the index leaves scaled by selectivity, with no data pages. Order comes from
   * the index key columns and then OptUtility.changeOrder, and output attributes are the projected
   * columns.
   */
  public PhysicProp(IndexOnlyFilterAlgo algoritmo)
          throws Exception
  {

          isInteresting = false;

          index = algoritmo.index;



          double selectivity = algoritmo.condition.selectivity(algoritmo.opt.query.rifTable);
          String relationName = GC_SYSINDEXS.getTabName(index);

          double CI = 0;
          CI = Math.ceil(GC_SYSINDEXS.getNLeaf(index) * selectivity);

          costo = CI;  // IndexOnly

          if (costo < 0)
                  Errors.execError("Cost out of Bounds");

          Vector indexAttr = GC_SYSKEYS.getColNameOrder(index, relationName);
          order = algoritmo.mod.equals("f") ? indexAttr : Misc.change(indexAttr);

	  order = OptUtility.changeOrder(order, algoritmo);

		// With a projection, order entries are kept only while each matches the projected column
		// at the same position; one mismatch empties the order. Example: order (a,b,c) with
		// projection (a,b) gives (a,b), but projection (b,a) gives none.
		if(algoritmo.project){ //Tolgo i nomi delle colonne che non prendo nella prj
			Vector newOrd = new Vector(0, 1);
			for (int i = 0; i < order.size(); i++){
				String attrO=((StringTris)order.elementAt(i)).first();
				// Order entries beyond the length of the projection list are dropped without
				// emptying the order.
				if (i < algoritmo.onlyAttrProject.size()){
					if(attrO.equals((String)algoritmo.onlyAttrProject.elementAt(i))){
						newOrd.addElement(order.elementAt(i));
					}
					else
						{
						newOrd = new Vector(0, 1);
						break;
						}
				}
			}
			order=newOrd;
			isInteresting=interestingOrder(order,algoritmo); // as PrjAlgo: a projection may give the ORDER BY
		}
        String varCor = algoritmo.theRelation.second();
        for (int i = 0; i < algoritmo.onlyAttrProject.size(); i++)
          attributi.addElement(new StringTris((String)algoritmo.onlyAttrProject.elementAt(i), varCor, relationName));
  }


}
