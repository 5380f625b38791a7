package DrateRel.GSalbero;

/**
 * Cost of placing an entry under another one, as the entry's Penalty tells it.
 */
public class GSpenalty {
    private String amount;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String _amount) {
        amount = _amount;
    }
}
