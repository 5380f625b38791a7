package DrateRel.GSalbero.GSalberoPersistente;

import DrateRel.GSalbero.GSkey;

/**
 * Key of a persistent tree: one that an entry reads back from its page text.
 */
public abstract class GSkeyPersistente extends GSkey {
}
