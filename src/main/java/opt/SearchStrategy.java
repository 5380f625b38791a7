/*
 * Abstract base for search strategies. It holds the query, the operator and algorithm set, a hash
 * table, an optimum Operator and a time value, and declares the tree-building, node-expansion and
 * optimize steps that subclasses supply.
 */
package opt;

import algoritmi.Algorithm;

import java.util.Vector;

import operatori.Operator;

import meldaLio.HashTable;

public abstract class SearchStrategy{

		public Operator optimum;
		public QueryInfo query;
		public OpsAndAlgosSet opsAndAlgosSet;

		public long time = 0;

		public HashTable hashTable = new HashTable();

		public abstract void initializeTree() throws Exception;
		public abstract void insertNode(Operator op);
		public abstract Vector getOpsToApply(Operator op);
		public abstract void deleteLogicNode(Operator op);
		public abstract void expandNode(Operator op) throws Exception;
		public abstract Algorithm optimize() throws Exception;
		public abstract Vector leafNodes();
		public abstract String toString();
		public abstract String toWindow();

}
