package Utility;

/** Trace switch of the storage layer: level 0 is silent, above 0 traces, above 2 also the LRU. */
public class Debug {

    public static int level = 0;

    public static void stampa(String s) {
	System.out.println(s);
    }
}
