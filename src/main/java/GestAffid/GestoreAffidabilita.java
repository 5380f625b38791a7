package GestAffid;

import TaldeFen.GestoreDelBuffer;

import NorvaLix.TransId;

/** Makes the work of a transaction durable. */
public class GestoreAffidabilita {

    /** Commits t: every changed page in the buffer is written to disk. */
    public static void commit(TransId t) {
	GestoreDelBuffer.GB_flushAllPages();
    }
}
