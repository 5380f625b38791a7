/*
 * Runs a uniform-cost search over logical query trees and returns the first plan of the best
 * complete tree it finds. optimize drives the steps in order: initializeTree composes the leaf and
 * view trees, applyFilter composes every query restriction onto the leaves that insertNode
 * collected, and a loop then expands the cheapest pending node until a flag set by expandNode says
 * a complete query was reached or the queue empties. Each time a logical tree is composed, every
 * physical plan its algorithms build goes through the static prune, which keeps the cheapest of
 * equivalent plans through a HashMember lookup. Pending nodes sit in an inner list sorted by their
 * cheapest plan cost; expanded ones are moved to a separate vector.
 */
package opt;

import algoritmi.Algorithm;

import java.util.Vector;

import operatori.DistinctOp;
import operatori.GroupByOp;
import operatori.HavingOp;
import operatori.JoinOp;
import operatori.LeafOp;
import operatori.Operator;
import operatori.OrderByOp;
import operatori.ProjectionOp;
import operatori.SelectOp;
import operatori.ViewOp;

import meldaLio.HashMember;
import meldaLio.StringTris;

////////////////////////////////////////////////////////////
//
//   Class UniformCost
//
////////////////////////////////////////////////////////////

public class UniformCost extends SearchStrategy
{
   /**
    * Sorted by ascending cheapest plan cost, so element 0 is always the next node optimize
    * expands.
    */
   CostOrderedVectorLogicNode nodesToExpand;	// da espandere
   /**
    * Nodes are moved here by optimize once expanded; the shown code only reads it for debug
    * output, toString and the getter.
    */
   Vector nodesExpanded;		// gia' espansi

   /**
    * Arity-zero nodes accepted by insertNode; applyFilter swaps an entry in place when a filter
    * yields a replacement leaf.
    */
   public Vector leafNodes;

   /**
    * Only printed in the header built by toWindow.
    */
   String tipoOttimizzazione;

   // variabile che indica quando e' stata trovata una soluzione
   // e si puo' quindi interrompere le ottimizzazione
   boolean ottimizzazioneConclusa = false;  

   /**
    * Starts with empty queues; the OpsAndAlgosSet is built with a reference to this strategy.
    */
   public UniformCost(String tipo)
   {
      tipoOttimizzazione = tipo;

      opsAndAlgosSet = new OpsAndAlgosSet(this);
      nodesToExpand = new CostOrderedVectorLogicNode();
      nodesExpanded = new Vector(0,1);

      leafNodes = new Vector(0,1);
   }
   ////////////////////////////////////////////
   public void initializeTree()throws Exception
   {
      // Seeds the search from the leaf set and the view set. For each composed tree, every
      // algorithm builds physical plans, each plan is pruned against equivalent plans already
      // seen, and only afterwards is the tree queued, so insertNode judges the tree by the plans
      // left after pruning.
      Vector newTrees, algos, newPlans;

      if(OptimizerOptions.DEBUG)
         System.out.println("==initializeTree==");
      // applico la regola del prodotto a cartesiano sui leaf
      newTrees = opsAndAlgosSet.getLeaf().compose();
      for(int i=0;i<newTrees.size();i++)
      {
         algos = ((Operator)(newTrees.elementAt(i))).algoritmi();
         for(int k=0;k<algos.size();k++)
         {
            newPlans = ((Algorithm)(algos.elementAt(k))).makePhysicNode((Operator)(newTrees.elementAt(i)));
            for(int j=0;j<newPlans.size();j++)
               prune((Algorithm)(newPlans.elementAt(j)));
         }

         // insertNode skips a tree left with no plans.
         insertNode((Operator)(newTrees.elementAt(i)));
      }

      // applico la regola di implementazione sulle view
      newTrees = opsAndAlgosSet.getView().compose();
      for(int i=0;i<newTrees.size();i++)
      {
         algos = ((Operator)(newTrees.elementAt(i))).algoritmi();
         for(int k=0;k<algos.size();k++)
         {
            newPlans = ((Algorithm)(algos.elementAt(k))).makePhysicNode((Operator)(newTrees.elementAt(i)));
            for(int j=0;j<newPlans.size();j++)
               prune((Algorithm)(newPlans.elementAt(j)));
         }

         insertNode((Operator)(newTrees.elementAt(i)));
      }
   }
   ////////////////////////////////////////////
   public void insertNode(Operator logic)
   {
      // A tree with no plans is never queued. One with plans is queued only when removeble() is
      // false or subOptPhyNodes is non-empty, and it is marked not expanded; expandNode sets the
      // flag back to true.
      if (logic.plans().size() != 0)
      {
         if (!logic.removeble() || !logic.subOptPhyNodes.isEmpty())
         {
            nodesToExpand.addElement(logic);
            logic.expanded = false;

            //nel caso di leafNodes, aggiungo anche la lista relativa

            if(logic.arity() == 0)
               leafNodes.addElement(logic);
         }
      }
   } //insertNode
   ////////////////////////////////////////////
   public Vector getOpsToApply(Operator node)
   {
      // Java picks overloads from the static type, so each cast is what routes the node to the
      // type-specific getOpsToApply. The first matching instanceof wins, and a node of any other
      // type falls through to the Operator overload at the end.
      if(node instanceof LeafOp)
         return opsAndAlgosSet.getOpsToApply((LeafOp)node);
      if(node instanceof ProjectionOp)
         return opsAndAlgosSet.getOpsToApply((ProjectionOp)node);
      if(node instanceof JoinOp)
         return opsAndAlgosSet.getOpsToApply((JoinOp)node);
      if(node instanceof SelectOp)
         return opsAndAlgosSet.getOpsToApply((SelectOp)node);
      if(node instanceof DistinctOp)
         return opsAndAlgosSet.getOpsToApply((DistinctOp)node);
      if(node instanceof GroupByOp)
         return opsAndAlgosSet.getOpsToApply((GroupByOp)node);
      if(node instanceof HavingOp)
         return opsAndAlgosSet.getOpsToApply((HavingOp)node);
      if(node instanceof OrderByOp)
         return opsAndAlgosSet.getOpsToApply((OrderByOp)node);
      if(node instanceof ViewOp)
         return opsAndAlgosSet.getOpsToApply((ViewOp)node);

      return opsAndAlgosSet.getOpsToApply(node);
   } //getOpsToApply
   ////////////////////////////////////////////
   public void deleteLogicNode(Operator logic)
   {
      // Only the pending queue is touched; leafNodes and nodesExpanded keep their entries.
      nodesToExpand.removeElement(logic);
   } //deleteLogicNode
   ////////////////////////////////////////////
   public void expandNode(Operator logic) throws Exception
   {
      Vector ops = null, newTrees, algos, newPlans;

      // A node with nothing more to apply and at least one plan becomes the optimum; a later
      // qualifying node overwrites it, even one that is not a complete query.
      if( logic.logicProps().noMoreToApply() && logic.plans().size() >= 1)
         optimum = logic;

      ops = getOpsToApply(logic);

      for(int i = 0; i < ops.size(); i++)
      {
         if(OptimizerOptions.DEBUG)
         {
            System.out.println("expandNode invoca " + ((Operator)(ops.elementAt(i))).name() + " compose con");
            System.out.println("tabellaHash " + hashTable);
            System.out.println("----------------------");
         }

         // Every applicable operator composes new trees on top of this node; each tree then
         // follows the same build, prune and insert sequence as in initializeTree.
         newTrees = ((Operator)(ops.elementAt(i))).compose(logic);
         
         for(int j = 0; j < newTrees.size(); j++)
         {
            algos = ((Operator)(newTrees.elementAt(j))).algoritmi();
            
            for(int k = 0; k < algos.size(); k++)
            {
               newPlans = ((Algorithm)(algos.elementAt(k))).makePhysicNode((Operator)(newTrees.elementAt(j)));
               
               for(int l = 0; l < newPlans.size(); l++)
                  prune((Algorithm)(newPlans.elementAt(l)));
            }
            
            insertNode((Operator)(newTrees.elementAt(j)));
         }
     }
     
     // The termination flag set after this is overwritten on every call rather than accumulated:
     // it is true only when the node just expanded is a complete query with nothing more to apply,
     // which ends the loop in optimize. A non-leaf node is also handed to its input's addTree.
     logic.expanded = true;

     // Se il nodo da espandere non e' un foglia
     if (logic.arity() != 0)
        logic.input().addTree(logic);

    // se ho trovato una soluzione diverso da null e quella attuale e' l'ultima
    // di tutte, si puo' interrompere l'ottimizzazione

    ottimizzazioneConclusa = logic.isCompleteQuery && logic.logicProps().noMoreToApply();
   } // expandNode
   ////////////////////////////////////////////
   public void applyFilter() throws Exception
   {
      // For each leaf collected during initializeTree, every restriction from getRestrictions
      // composes new trees with the leaf, and these are processed exactly like the trees in
      // initializeTree.
      Operator logic;

      Vector ops, newLogicTrees, algos, newPlans;

      if(OptimizerOptions.DEBUG)
         System.out.println("==applyFilter==");

      // prendo tutti i filtri della query
      ops = opsAndAlgosSet.getRestrictions();

      // se ci sono filtri devo riordinare le foglie

      int numNodi;	// nodi da espandere prima dei filtri della foglia

      for(int i=0;i<leafNodes.size();i++)
      {
         logic = (Operator)(leafNodes.elementAt(i));
         // Queue size before this leaf's filters; comparing it afterwards tells whether a filter
         // left a new tree in the queue.
         numNodi = nodesToExpand.size();

         // applico i filtri ad ogni support relation
         for(int j=0;j<ops.size();j++)
         {
            //applico la regola per tutti i filtri della query su tutte le
            //foglie;

            newLogicTrees = ((Operator)(ops.elementAt(j))).compose(logic);

            for(int k=0;k<newLogicTrees.size();k++)
            {
               algos = ((Operator)(newLogicTrees.elementAt(k))).algoritmi();

               for(int m=0;m<algos.size();m++)
               {
                  newPlans = ((Algorithm)(algos.elementAt(m))).makePhysicNode((Operator)(newLogicTrees.elementAt(k)));

                  for(int l=0;l<newPlans.size();l++)
                     prune((Algorithm)(newPlans.elementAt(l)));
               }

               insertNode((Operator)(newLogicTrees.elementAt(k)));
            }
         }

         //     se non sono aumentati gli elementi in nodi da espandere (eliminati i
         //     nuovi e aggiunti i vecchi "separati") ne ho applicato solo una
         //     (alternativa tipo  A ^ B -> (Ad B) od (A B)d

         // Se sono aumentati allora c'era la join ^
         // -> e' rimasta l'op. alternativo quindi considero la nuova foglia!

         if(nodesToExpand.size()>numNodi)
         {
            // quindi aggiorno il vettore leafNodes
            Operator newNode = (Operator)(nodesToExpand.elementAt(nodesToExpand.posOfLastElementAdded));
            // cancello il vecchio elemento
            nodesToExpand.removeElement(logic);
            // When the queue grew, the node at posOfLastElementAdded becomes the leaf: the old one
            // leaves both the queue and leafNodes and the new one takes index i, so leafNodes
            // keeps its size and the loop moves on to i+1. Example: 5 pending before the filters,
            // 6 after, so the last inserted tree replaces leaf i. Only the last insertion is
            // taken, even when several trees were queued.
            leafNodes.removeElement(logic);
            // il nuovo elemento lo aggiungo nella stessa posizione
            leafNodes.insertElementAt(newNode,i);
         }

      }
   } //applyFilter
   ////////////////////////////////////////////
   public Algorithm optimize() throws Exception
   {
      // The elapsed milliseconds of the whole search end up in time, which toWindow prints.
      long timeStart = System.currentTimeMillis(),
      timeFinish;

      Operator node;

      if(OptimizerOptions.DEBUG)
      {
         System.out.println("START Ottimizzazione");
         System.out.println("- da espandere : "+nodesToExpand);
         System.out.println("- espansi      : "+nodesExpanded);
      }

      initializeTree();

      if(OptimizerOptions.DEBUG)
      {
         System.out.println("INIT Ottimizzazione");
         System.out.println("- da espandere : "+nodesToExpand);
         System.out.println("- espansi      : "+nodesExpanded);
      }

      applyFilter();

      if(OptimizerOptions.DEBUG)
      {
         System.out.println("ApplyFilter Ottimizzazione");
         System.out.println("- da espandere : "+nodesToExpand);
         System.out.println("- espansi      : "+nodesExpanded);
      }

      while( !ottimizzazioneConclusa )
      {
         if(OptimizerOptions.DEBUG)
         {
            System.out.println("Ottimizzazione STEP");
            System.out.println("- da espandere : "+nodesToExpand);
            System.out.println("- espansi      : "+nodesExpanded);
         }

         // getNode only peeks at the cheapest pending node and returns null on an empty queue; the
         // break then leaves optimum as it stands, possibly null.
         node = nodesToExpand.getNode();

         if(OptimizerOptions.DEBUG)
            System.out.println("espando -> "+node);

         if(node == null) break;

         expandNode(node);
         // Vector removal matches by equals and removes the first matching entry.
         nodesToExpand.removeElement(node);
         nodesExpanded.addElement(node);

      } //while

      timeFinish = System.currentTimeMillis();
      time = timeFinish - timeStart;

      if(OptimizerOptions.DEBUG)
      {
         System.out.println("----------------------------------");
         System.out.println(optimum == null ? null : optimum.plans(0));
         System.out.println("----------------------------------");
         System.out.println(toString());
      }

      // Callers get null when no node ever qualified as optimum.
      return optimum == null ? null : optimum.plans(0);
   }
   ////////////////////////////////////////////
   public Vector leafNodes()
   {
      return leafNodes;
   }

   public String toString()
   {
      // Lists expanded nodes first, then the still pending ones in queue order.
      String Testo = "\n\n-----------OTTIMIZZAZIONE------------\n";

      Testo += "NODI ESPANSI\n";

      for(int i=0; i<nodesExpanded.size(); i++)
         Testo += " - " + nodesExpanded.elementAt(i) + "\n";

      Testo += "\nNODI NON ESPANSI\n";
      for(int i=0; i<nodesToExpand.size(); i++)
         Testo += " - " + nodesToExpand.elementAt(i) + "\n";

      Testo += "-------------------------------------";

      return Testo;
   }

   public String toWindow()
   {
      String testoOut= "";

      testoOut += "\n__ UNIFORM COST SEARCH __________" + tipoOttimizzazione + "\n\n";

      if(optimum!=null)
      {
         testoOut += "   Time               = " + time + " ms "+ OptUtility.showTime(time) + "\n"
            + "   Result cardinality = " + optimum.logicProps().numTuples() +" Records\n"
            + "   Cost               = " + optimum.plans(0).phyProps().costo +" Logical Reads\n";

         //stampa eventuale ordinamento solo degli attributi di select...
         Vector ordineToPrint = new Vector(0,1);
         // Only order attributes that also appear among the query's projection attributes are
         // printed; each StringTris is matched by its first string against the toString of every
         // prjAttrs entry.
         Vector ordine = optimum.plans(0).phyProps().order;

         for(int i=0;i<ordine.size();i++)
         {
            String attributoOrd = ((StringTris)ordine.elementAt(i)).first();

            for(int j=0;j<optimum.opt.query.prjAttrs.size();j++)
            {
               if(optimum.opt.query.prjAttrs.elementAt(j).toString().equals(attributoOrd))
                  ordineToPrint.addElement(ordine.elementAt(i));
            }
         }
         
         // The Order line is left out when none of the ordered attributes is projected.
         if(ordineToPrint.size()>0)
            testoOut += "   Order              = " + ordineToPrint + "\n\n";
      }

      // Without an optimum the report ends with NON TROVATO instead of a plan tree.
      if(optimum!=null)
         testoOut += optimum.plans(0).toWindow(3);
      else
         testoOut += "\nNON TROVATO";

      testoOut += "\n____________________\n";

      return testoOut;
   }
   //GETTERS
   ////////////////////////////////////////////
   public CostOrderedVectorLogicNode nodesToExpand()
   {
      return nodesToExpand;
   }
   ////////////////////////////////////////////
   public Vector nodesExpanded()
   {
      return nodesExpanded;
   }
   ////////////////////////////////////////////
   public static void prune(Algorithm node)
   {
      // Keeps at most the cheapest of equivalent plans in the node's hash table. If an equivalent
      // match exists and costs more, the node takes its place and the match is deleted; if the
      // match costs the same or less, the node is deleted and nothing else runs. With no match,
      // the node is inserted. Example: match at 120, node at 80, so the match is replaced; then a
      // substitute at 70 is found, so the node is removed from the table and deleted.
      HashMember hMember;
      Algorithm match, substitue, toBeReplaced;

      if(OptimizerOptions.DEBUG)
      {
         System.out.println("PRUNING " + node);
         System.out.println("        " + node.logicProps());
         System.out.println("        " + node.phyProps());
      }
      
      if (node!=null)
      {
         hMember = new HashMember(node.hashTable(),node);
         match = hMember.getMatch();

         if(match != null)
         {
            if (OptimizerOptions.DEBUG)
               System.out.println("esiste "+match+" equivalente!");

            if( match.phyProps().costo > node.phyProps().costo)
            {
               if (OptimizerOptions.DEBUG)
                  System.out.println("elimino "+match);

               hMember.substitute();
               Algorithm.deleteNode(match);
            }
            else
            {
               if (OptimizerOptions.DEBUG)
                  System.out.println("elimino2 "+node);

               Algorithm.deleteNode(node);

               if (OptimizerOptions.DEBUG)
                  System.out.println("FINE PRUNE2");

               return;
            }
         }
         else
         {
            hMember.insert();

            if (OptimizerOptions.DEBUG)
               System.out.println("Non ne esiste uno equivalente, lo inserisco in tabella");
         }

         // controllo se esiste un possibile sostituto e lo confronto con l'attuale

         substitue = hMember.getSubstitute();
         // The loop ends only when getSubstitute returns null or a candidate is strictly cheaper
         // than the node; a candidate of equal cost leaves the node in place.
         while( substitue != null )
         {
            if (OptimizerOptions.DEBUG)
               System.out.println("possibile sostituto "+substitue);

            if(substitue.phyProps().costo < node.phyProps().costo)
            {
               hMember.delete();

               Algorithm.deleteNode(node);

               if (OptimizerOptions.DEBUG)
               {
                  System.out.println("il sostituto costa meno elimino "+node);
                  System.out.println("FINE PRUNE");
               }

               return;
            }

            substitue = hMember.getSubstitute();
         }

         // controllo se ci sono piani equivalenti candidati ad essere sostituiti
         toBeReplaced = hMember.getToBeReplaced();

         // Only one candidate is checked per call, and it is deleted only when it costs strictly
         // more than the node.
         if(toBeReplaced != null)
         {
            if (OptimizerOptions.DEBUG)
               System.out.println("toBeReplaced "+toBeReplaced);

            if(toBeReplaced.phyProps().costo > node.phyProps().costo)
            {
               hMember.deleteToBeReplaced();
               Algorithm.deleteNode(toBeReplaced);

               if (OptimizerOptions.DEBUG)
                  System.out.println("cancello toBeReplaced!");
            }
         }
      }

      if (OptimizerOptions.DEBUG)
         System.out.println("FINE PRUNE");
   } //prune
   ////////////////////////////////////////////	************************
   ////////////////////////////////////////////	*** INNER CLASES ***
   ////////////////////////////////////////////	************************
   // classe che servirà nell'algoritmo per tenere ordinato il vettore //
   // di sql_Query da espandere in base al costo del piano migliore    //
   class CostOrderedVectorLogicNode
   {
      /**
       * Kept sorted by ascending getCosto, which addElement maintains and getNode relies on.
       */
      private Vector vettore;
      /**
       * Index of the most recent insertion; later insertions or removals before that index are not
       * reflected, so applyFilter reads it straight after its own insertions.
       */
      public int posOfLastElementAdded = 0;

      public CostOrderedVectorLogicNode()
      {
         vettore = new Vector(0,1);
      }

      public int size()
      {
         return vettore.size();
      }

      public Object elementAt(int i)
      {
         return vettore.elementAt(i);
      }

      public void addElement(Operator nodo)
      {
         // Inserts before the first entry with strictly greater cost, so equal costs keep arrival
         // order. Example: costs [10, 20, 20, 30] plus a new 20 give pos 3, so the list becomes
         // [10, 20, 20, 20, 30] and posOfLastElementAdded is 3. Costs of existing entries are
         // recomputed on each call rather than stored.
         double costo = getCosto(nodo);
         int pos = -1;

         for (int i=0; i<vettore.size() ;i++)
            if (costo < getCosto((Operator)vettore.elementAt(i)))
            {
               pos = i;
               break;
            }

         if (pos == -1)
         {
            vettore.addElement(nodo);
            posOfLastElementAdded = vettore.size()-1;
         }
         else
         {
            // simo riusciti a trovare una posizione nel vettore, tale che il costo del nodo
            // considerato è minore di quello del nodo in quella posizione

            vettore.insertElementAt(nodo,pos);
            posOfLastElementAdded = pos;
         }
      }

      private double getCosto(Operator nodo)
      {
         // Minimum costo over all plans, or 0 when there are none. Example: plans costing 50, 30
         // and 40 give 30.
         Vector piani = nodo.plans();
         double costo=0,locCost=0;

         for(int i=0; i<piani.size(); i++)
         {
            locCost = ((Algorithm)piani.elementAt(i)).phyProps().costo;
            if(i==0)
               costo = locCost;
            else
               if(locCost<costo)
                  costo=locCost;
         }

         return costo;
      }

      public void removeElement(Operator nodo)
      {
         // Removes only the first entry equal to nodo; a missing node leaves the list unchanged.
         vettore.removeElement(nodo);
      }

      public Operator getNode()
      {
         Operator nodo = null;

         // The node is not removed here; optimize removes it after expanding it.
         if(vettore.size()>0)
            nodo = (Operator)vettore.elementAt(0);

         return nodo;
      }

      public void removeAllElements()
      {
         vettore.removeAllElements();
      }

      public String toString()
      {
         // The appended costs follow the same order as the printed vector, so the two can be read
         // side by side.
         String testo = vettore.toString();

         testo += "\n--> costi[";

         for (int i=0; i<vettore.size() ;i++)
            testo += " '" + getCosto((Operator)vettore.elementAt(i)) + "' ";

         testo += "]";

         return testo;
      }
   }
}
