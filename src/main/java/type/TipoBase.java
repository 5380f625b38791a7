package type;

/** A base (scalar) type: integer, boolean or varchar. */
public abstract class TipoBase extends Type {
}
