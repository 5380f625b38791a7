package DrateRel.GSalbero;

import java.util.Vector;

/**
 * Generalized search tree: holds page zero, through which the root is reached, and the fill factor
 * that splits follow while the tree is being loaded.
 */
public abstract class GS {
    private GSpageZero pageZero;
    private float fillFactorLoader = 1;

    public GSpageZero getPageZero() {
        return pageZero;
    }

    public void setPageZero(GSpageZero _pageZero) {
        pageZero = _pageZero;
    }

    public float getFillFactorLoader() {
        return fillFactorLoader;
    }

    public void setFillFactorLoader(float _fillFactorLoader) {
        fillFactorLoader = _fillFactorLoader;
    }

    public abstract GSnodePage CreateNode();

    public abstract GSpageZero creaPageZero(Vector struttAttributiChiave, boolean isUnique, boolean isOrder);

    /** The node after node on its level, pinned; null at the end of the level. */
    public GSnodePage nextOnLevel(int level, GSnodePage node) {
        return vicino(node, 1);
    }

    /** The node before node on its level, pinned; null at the start of the level. */
    public GSnodePage prevOnLevel(int level, GSnodePage node) {
        return vicino(node, -1);
    }

    /** Position in padre of the entry that points to figlio, -1 if none does. */
    public int posizione(GSnodePage padre, GSnodePage figlio) {
        for (int i = 0; i < padre.getNumEntries(); i++)
            if (figlio.like(padre.getEntry(i).ptr))
                return i;
        return -1;
    }

    /** The neighbour of node at distance passo (1 or -1) on its level, found through the parents. */
    private GSnodePage vicino(GSnodePage node, int passo) {
        GSnodePage padre = node.getParent();
        if (padre == null)
            return null;
        GSnodePage ris = null;
        int i = posizione(padre, node) + passo;
        if (i >= 0 && i < padre.getNumEntries()) {
            ris = padre.getEntry(i).getPtr();
        } else {
            // The neighbour is the nearest child of the parent's own neighbour.
            GSnodePage zio = vicino(padre, passo);
            if (zio != null) {
                ris = zio.getEntry(passo > 0 ? 0 : zio.getNumEntries() - 1).getPtr();
                zio.unpinNode();
            }
        }
        padre.unpinNode();
        return ris;
    }
}
