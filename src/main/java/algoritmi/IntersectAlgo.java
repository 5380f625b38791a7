package algoritmi;

import NorvaLix.DeadlockException;

import java.util.Vector;

import value.physicalOperators.PhyOp_Intersect;
import value.physicalOperators.PhysicalOperator;

import windows.MyPrintWriter;

/**
 * Plan node for an Intersect of two inputs. It is shown like ExceptAlgo; its cardinality estimate
 * is the smaller of the two inputs'.
 */
public class IntersectAlgo extends ExceptAlgo
{
	public IntersectAlgo(Algorithm left, Algorithm right, String ottim)
	{
		super(left, right, ottim);
		nome = "Intersect";
		numTuples = Math.min(numTuples, numTuples(right));
	}

	public PhysicProp makePhysicProp() throws Exception
	{
		return new PhysicProp(this);
	}

	public PhysicalOperator generatePhysicalOperatorTree(Vector param) throws DeadlockException
	{
		return new PhyOp_Intersect(leftInput().generatePhysicalOperatorTree(param),
					rightInput().generatePhysicalOperatorTree(param),
					(MyPrintWriter)param.elementAt(0));
	}

	public Object clone()
	{
		return new IntersectAlgo(leftInput(), rightInput(), ottim);
	}
}
