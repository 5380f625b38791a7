package testutil;

import BeldeRel.GMP;
import TaldeFen.GestoreDelBuffer;
import Utility.K;

import java.io.File;

/** Starts and stops the storage managers for the tests, and removes their data folder. */
public class Ambiente {

    public static void avvia() {
	K.server = true;
	GMP.GM_start();
	GestoreDelBuffer.GB_start();
    }

    /** The program's full stop: the buffer is flushed before GMP saves its registry. */
    public static void ferma() {
	GestoreDelBuffer.GB_terminate();
	GMP.GM_terminate();
    }

    public static void riavvia() {
	ferma();
	avvia();
    }

    /** Stops the managers and deletes the data folder that GMP wrote. */
    public static void pulisci() {
	ferma();
	cancella(new File("JRS_directory"));
    }

    private static void cancella(File f) {
	File[] figli = f.listFiles();
	if (figli != null)
	    for (File c : figli)
		cancella(c);
	f.delete();
    }
}
