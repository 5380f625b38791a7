/*
 * Global switches read as static fields: the join-tree shape, a debug flag, which search strategy
 * to use, and which access and join algorithms may be considered. None are final, so a value set
 * at runtime is seen by every later reader.
 */
package opt;

public class OptimizerOptions{


   		public static boolean leftDeep = true;
   		public static boolean rightDeep = false;


   		public static boolean DEBUG = true;
                public static boolean UniformCostSearch = false;
                public static boolean GreedySearch = true;
                public static boolean IDPSearch = false;

                public static boolean IndexFilterAvailable = true;
                public static boolean IndexNestedLoopAvailable = true;
                public static boolean IndexScanAvailable = true;
                public static boolean PageNestedLoopAvailable = true;
                public static boolean SortMergeAvailable = true;
                public static boolean SortScanAvailable = true;
                public static boolean IndexOnlyFilterAvailable = true;
                public static boolean IndexFilterScanAvailable = true;

}
