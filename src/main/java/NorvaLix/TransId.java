package NorvaLix;

import java.io.Serializable;

public class TransId implements Serializable {

    /**
     * Set from System.currentTimeMillis() at creation, raised past the last one given when the
     * clock has not moved on, or parsed from a decimal string. A non-numeric string makes
     * parseLong throw NumberFormatException.
     */
    private long IdentificatoreDiTransazione;

    /** The last identifier given, so that two transactions of the same millisecond differ. */
    private static long ultimoIdentificatore = 0;

    public TransId() {
        this.IdentificatoreDiTransazione = NuovoIdentificatore();
    }

    private static synchronized long NuovoIdentificatore() {
        ultimoIdentificatore = Math.max(ultimoIdentificatore + 1, System.currentTimeMillis());
        return ultimoIdentificatore;
    }

    public TransId(String identificatore) {
        this.IdentificatoreDiTransazione = Long.parseLong(identificatore);
    }

    public long Identificatore() {
        return this.IdentificatoreDiTransazione;
    }

    @Override
    public String toString() {
        return String.valueOf(this.IdentificatoreDiTransazione);
    }

    public boolean equals(TransId transId) {
        return this.IdentificatoreDiTransazione == transId.Identificatore();
    }
}
