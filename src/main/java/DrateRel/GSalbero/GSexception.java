package DrateRel.GSalbero;

/**
 * Failures of a tree operation; the nested classes are the kinds callers catch.
 */
public class GSexception extends Exception {

    public GSexception(String messaggio) {
        super(messaggio);
    }

    /** A key with the wrong number or type of fields. */
    public static class InvalidKeyException extends GSexception {
        public InvalidKeyException(String messaggio) {
            super(messaggio);
        }
    }

    /** The key (with its Rid) is not in the tree. */
    public static class NotFoundKeyException extends GSexception {
        public NotFoundKeyException(String messaggio) {
            super(messaggio);
        }
    }

    /** The key is already in a unique tree. */
    public static class DuplicateKeysException extends GSexception {
        public DuplicateKeysException(String messaggio) {
            super(messaggio);
        }
    }

    /** The entry is too long for a node to take it and still split. */
    public static class LongKeyException extends GSexception {
        public LongKeyException(String messaggio) {
            super(messaggio);
        }
    }
}
