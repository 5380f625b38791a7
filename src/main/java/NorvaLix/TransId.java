package NorvaLix;

import java.io.Serializable;

public class TransId implements Serializable {

    /**
     * Set from System.currentTimeMillis() at creation, or parsed from a decimal string. A
     * non-numeric string makes parseLong throw NumberFormatException.
     */
    private long IdentificatoreDiTransazione;

    public TransId() {
        this.IdentificatoreDiTransazione = NuovoIdentificatore();
    }

    private static synchronized long NuovoIdentificatore() {
        return System.currentTimeMillis();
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
