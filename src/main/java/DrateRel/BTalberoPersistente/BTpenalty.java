package DrateRel.BTalberoPersistente;

import DrateRel.GSalbero.GSpenalty;

/**
 * Penalty of a B+-tree entry: "sx" when the new key lies before the entry's range, "dx" when it
 * lies after it, "ce" when inside.
 */
public class BTpenalty extends GSpenalty {

    public BTpenalty(String amount) {
        setAmount(amount);
    }
}
