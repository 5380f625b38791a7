package DrateRel.GSalbero;

/**
 * One attribute of a tree's key, as page zero keeps it; its toString is its page form.
 */
public abstract class GSattributo {
}
