/*
 * Builds the operator nodes that the optimizer places in its search tree, and decides which
 * operators may follow each node type. Each builder creates a new operator with a new vector of
 * candidate algorithm objects. Optional algorithms are added only when their OptimizerOptions flag
 * is on. The getOpsToApply overloads read the query held by the shared SearchStrategy (order
 * attributes, distinct, having, group by). From those flags they give the order in which operators
 * can stack: scans and views, then selections and joins, then group by, having, projection,
 * distinct and order by.
 */
package opt;

import algoritmi.DistinctAlgo;
import algoritmi.FilterAlgo;
import algoritmi.GroupByAlgo;
import algoritmi.IndexFilterAlgo;
import algoritmi.IndexNestedLoopAlgo;
import algoritmi.IndexOnlyFilterAlgo;
import algoritmi.IndexScanAlgo;
import algoritmi.NestedLoopAlgo;
import algoritmi.OrderByAlgo;
import algoritmi.PageNestedLoopAlgo;
import algoritmi.PrjAlgo;
import algoritmi.SortAlgo;
import algoritmi.SortMergeAlgo;
import algoritmi.SortScanAlgo;
import algoritmi.TableScanAlgo;
import algoritmi.ViewAlgo;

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

public class OpsAndAlgosSet
{

    private SearchStrategy opt;
    private Vector allOperators = new Vector(1,1);
    

    public OpsAndAlgosSet(SearchStrategy opt1){
        opt  = opt1;
    }

    
    /**
     * Returns one new node for each of the seven non-leaf operators in a fixed order. It ignores
     * the query flags, unlike getOpsToApply(Operator), which drops order by, having, group by and
     * distinct when the query lacks them.
     */
    public Vector allOperators(){
        Vector allOperators = new Vector();

        allOperators.addElement(this.getOrderBy());
        allOperators.addElement(this.getHaving());
        allOperators.addElement(this.getGroupBy());
        allOperators.addElement(this.getSelects());
        allOperators.addElement(this.getJoins());
        allOperators.addElement(this.getProjection());
        allOperators.addElement(this.getDistinct());

        return allOperators;
    }



    /**
     * Table scan is always added, so a leaf has at least one algorithm even with every optional
     * flag off.
     */
    public LeafOp getLeaf() {
        Vector leafAlgos = new Vector();

        leafAlgos = new Vector(0,1);
        leafAlgos.addElement(new TableScanAlgo(opt));
        if(OptimizerOptions.SortScanAvailable)
            leafAlgos.addElement(new SortScanAlgo(opt));
        if(OptimizerOptions.IndexScanAvailable)
            leafAlgos.addElement(new IndexScanAlgo(opt));

        return new LeafOp(opt,leafAlgos);
    }

    private SelectOp getSelects() {
        Vector selectAlgos = new Vector();

        // One vector per input of the filter; a selection has a single input, so index 0 holds the
        // index-based alternatives for it. It stays empty when both index flags are off.
        Vector[] filterIndexProp = new Vector[1];

        filterIndexProp[0]  = new Vector(0,1);
        if(OptimizerOptions.IndexFilterAvailable)
            filterIndexProp[0].addElement(new IndexFilterAlgo(opt));
        if(OptimizerOptions.IndexOnlyFilterAvailable)
            filterIndexProp[0].addElement(new IndexOnlyFilterAlgo(opt));
        selectAlgos.addElement(new FilterAlgo(filterIndexProp,opt));

        return new SelectOp(opt,selectAlgos);
    }

    private JoinOp getJoins() {

        Vector joinAlgos = new Vector(0,1);

        // Sort merge needs a sort for each of its two inputs, so both slots get their own SortAlgo
        // instance.
        Vector[] sortProp = new Vector[2];
        sortProp[0] = new Vector(0,1);
        sortProp[1] = new Vector(0,1);
        sortProp[0].addElement(new SortAlgo(opt));
        sortProp[1].addElement(new SortAlgo(opt));




        // Only slot 1, the second input, receives index algorithms. Slot 0 stays empty, so index
        // access is offered for one side of the join only.
        Vector[] indexProp = new Vector[2];
        indexProp[0] = new Vector(0,1);
        indexProp[1] = new Vector(0,1);
        if(OptimizerOptions.IndexFilterAvailable)
            indexProp[1].addElement(new IndexFilterAlgo(opt));
        if(OptimizerOptions.IndexOnlyFilterAvailable)
            indexProp[1].addElement(new IndexOnlyFilterAlgo(opt));


        if(OptimizerOptions.SortMergeAvailable)
            joinAlgos.addElement(new SortMergeAlgo(sortProp,opt));
        // Nested loop is unconditional, so a join node has at least one algorithm whatever the
        // flags say.
        joinAlgos.addElement(new NestedLoopAlgo(opt));
        if(OptimizerOptions.PageNestedLoopAvailable)
            joinAlgos.addElement(new PageNestedLoopAlgo(opt));
        if(OptimizerOptions.IndexNestedLoopAvailable)
            joinAlgos.addElement(new IndexNestedLoopAlgo(indexProp,opt));

        return new JoinOp(opt,joinAlgos);
    }

    private ProjectionOp getProjection() {
        Vector prjAlgos = new Vector();

        prjAlgos = new Vector(0,1);
        if(OptimizerOptions.IndexOnlyFilterAvailable)
            prjAlgos.addElement(new IndexOnlyFilterAlgo(opt));
        // PrjAlgo is always present, so projection never ends up with an empty algorithm list.
        prjAlgos.addElement(new PrjAlgo(opt));

        return new ProjectionOp(opt,prjAlgos);
    }

    private OrderByOp getOrderBy() {
        Vector orderByAlgos = new Vector();

        orderByAlgos = new Vector(0,1);
        orderByAlgos.addElement(new OrderByAlgo(opt));

        return new OrderByOp(opt,orderByAlgos);
    }

    private DistinctOp getDistinct() {
        Vector distinctAlgos = new Vector();   

        // Distinct gets its single input through a sort.
        Vector[] sortProp = new Vector[1];
        sortProp[0] = new Vector(0,1);
        sortProp[0].addElement(new SortAlgo(opt));

        distinctAlgos = new Vector(0,1);
        distinctAlgos.addElement(new DistinctAlgo(sortProp,opt));

        return new DistinctOp(opt,distinctAlgos);
    }

    private GroupByOp getGroupBy() {
        Vector groupByAlgos = new Vector();
        Vector[] sortProp;

        // The group by input can come either through a sort or, when enabled, through an
        // index-only filter.
        sortProp = new Vector[1];
        sortProp[0] = new Vector(0,1);
        sortProp[0].addElement(new SortAlgo(opt));
        if(OptimizerOptions.IndexOnlyFilterAvailable)
            sortProp[0].addElement(new IndexOnlyFilterAlgo(opt));


        groupByAlgos = new Vector(0,1);
        groupByAlgos.addElement(new GroupByAlgo(sortProp,opt));

        return new GroupByOp(opt,groupByAlgos);
    }

    /**
     * Having offers only IndexFilterAlgo as an input alternative, while selections may also use
     * IndexOnlyFilterAlgo.
     */
    private HavingOp getHaving() {
        Vector havingAlgos = new Vector();
        Vector[] filterIndexProp = new Vector[1];

        filterIndexProp[0] = new Vector(0,1);
        if(OptimizerOptions.IndexFilterAvailable)
            filterIndexProp[0].addElement(new IndexFilterAlgo(opt));

        havingAlgos.addElement(new FilterAlgo(filterIndexProp,opt));

        return new HavingOp(opt,havingAlgos);
    }

    /**
     * Public like getLeaf, as view and leaf nodes are the starting points rather than operators
     * that follow another node.
     */
    public ViewOp getView() {
        Vector viewAlgos = new Vector();

        viewAlgos = new Vector(0,1);
        viewAlgos.addElement(new ViewAlgo(opt));

        return new ViewOp(opt,viewAlgos);
    }




    /**
       Restituisce le operazioni da applicare dopo "nodo".
    */
    public Vector getOpsToApply(OrderByOp nodo) {

	// Order by is the last step, so nothing can follow it and the list is empty.
	return new Vector();
    }

    /**
     * After distinct, only order by can follow, and only when the query has order attributes.
     */
    public Vector getOpsToApply(DistinctOp nodo) {
	Vector allOperators = new Vector();

	if(opt.query.attrOrd.size()>0)
	    allOperators.addElement(this.getOrderBy());
	

	return allOperators;
    }

    public Vector getOpsToApply(ProjectionOp nodo) {
	Vector allOperators = new Vector();

	if(opt.query.distinct==true)
	    allOperators.addElement(this.getDistinct());
	if(opt.query.attrOrd.size()>0)
	    allOperators.addElement(this.getOrderBy());


	return allOperators;
    }

    /**
     * After group by, neither selections nor joins are offered, so every join must be placed below
     * the grouping.
     */
    public Vector getOpsToApply(GroupByOp nodo) {
	Vector allOperators = new Vector();

	if(opt.query.withHaving)
	    allOperators.addElement(this.getHaving());
	allOperators.addElement(this.getProjection());

	

	return allOperators;
    }

    public Vector getOpsToApply(HavingOp nodo) {
	Vector allOperators = new Vector();

	allOperators.addElement(this.getProjection());
	
	return allOperators;
    }


   /**
    * A selection can be followed by a join but not by another selection.
    */
   public Vector getOpsToApply(SelectOp nodo) {
	Vector allOperators = new Vector();

	if(opt.query.withGroupBy)
	    allOperators.addElement(this.getGroupBy());
        allOperators.addElement(this.getJoins());
	allOperators.addElement(this.getProjection());

	return allOperators;
    }


    /**
     * Join, leaf and view nodes all get the same successors: group by when the query has one, then
     * selection, join and projection.
     */
    public Vector getOpsToApply(JoinOp nodo) {
	Vector allOperators = new Vector();

	if(opt.query.withGroupBy)
	    allOperators.addElement(this.getGroupBy());
        allOperators.addElement(this.getSelects());
	allOperators.addElement(this.getJoins());
	allOperators.addElement(this.getProjection());

	return allOperators;
    }


    public Vector getOpsToApply(LeafOp nodo) {
	Vector allOperators = new Vector();

	if(opt.query.withGroupBy)
	    allOperators.addElement(this.getGroupBy());
        allOperators.addElement(this.getSelects());
	allOperators.addElement(this.getJoins());
	allOperators.addElement(this.getProjection());

	return allOperators;
    }

    public Vector getOpsToApply(ViewOp nodo) {
	Vector allOperators = new Vector();
	
	if(opt.query.withGroupBy)
	    allOperators.addElement(this.getGroupBy());
        allOperators.addElement(this.getSelects());
	allOperators.addElement(this.getJoins());
	allOperators.addElement(this.getProjection());

	
	return allOperators;	
    }

    /**
     * Java chooses the overload from the static type, so a node held in an Operator variable lands
     * here even if it is a join or a leaf. This version offers every operator the query calls for,
     * in the same order as allOperators().
     */
    public Vector getOpsToApply(Operator nodo) {
	Vector allOperators = new Vector();

	if(opt.query.attrOrd.size()>0)
	    allOperators.addElement(this.getOrderBy());
	if(opt.query.withHaving)
	    allOperators.addElement(this.getHaving());
	if(opt.query.withGroupBy)
	    allOperators.addElement(this.getGroupBy());
        allOperators.addElement(this.getSelects());
        allOperators.addElement(this.getJoins());
        allOperators.addElement(this.getProjection());
	if(opt.query.distinct==true)
	    allOperators.addElement(this.getDistinct());


	return allOperators;
    }





    /**
     * The restriction list holds a single new selection node.
     */
    public Vector getRestrictions(){
	Vector operators = new Vector();
	

	operators.addElement(this.getSelects());

	return operators;
    }

}
