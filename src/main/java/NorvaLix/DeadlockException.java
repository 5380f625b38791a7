/*
 * Checked exception carrying the TransId of a deadlocked transaction; building one prints an abort
 * warning to standard output.
 */
package NorvaLix;

public class DeadlockException extends Exception{
    private TransId transId;
    public TransId transId(){
        return transId;
    }

    DeadlockException(TransId t) {
        this.transId = t;
        System.out.println("ATTENZIONE: si e' verificato uno stallo; la transazione  " +t.toString()+  "  deve essere abortita");
    }
}
