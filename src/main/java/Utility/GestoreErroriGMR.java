package Utility;

/** Reports the I/O errors of GMP. It returns normally: GMP carries on with its failure value. */
public class GestoreErroriGMR {

    public static void ioError(String dove) {
	System.out.println("ERRORE di I/O in " + dove);
    }
}
