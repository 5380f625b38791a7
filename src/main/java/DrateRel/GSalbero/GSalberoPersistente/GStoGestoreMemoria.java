package DrateRel.GSalbero.GSalberoPersistente;

import TorvoLor.GestorePagine.Page;
import TorvoLor.Pid;

import BeldeRel.GMP;

import TaldeFen.GestoreDelBuffer;

import java.util.Hashtable;

/**
 * The persistent trees' way to the memory managers: files through GMP, pages through the one
 * buffer (GestoreDelBuffer). A file opened more than once stays open in GMP until its last close.
 */
public class GStoGestoreMemoria {

    /** Open handles per fileIde. */
    private static Hashtable aperti = new Hashtable();

    public static void createFile(String path, String bd, String file) {
        GMP.GM_createFile(path, bd, file);
    }

    public static int openFile(String path, String bd, String file) {
        Integer ide = Integer.valueOf(GMP.GM_openFile(path, bd, file));
        Integer n = (Integer) aperti.get(ide);
        aperti.put(ide, Integer.valueOf(n == null ? 1 : n.intValue() + 1));
        return ide.intValue();
    }

    public static void closeFile(int fileIde) {
        Integer ide = Integer.valueOf(fileIde);
        Integer n = (Integer) aperti.remove(ide);
        if (n != null && n.intValue() > 1)
            aperti.put(ide, Integer.valueOf(n.intValue() - 1));
        else
            GMP.GM_closeFile(fileIde);
    }

    public static void destroyFile(String path, String bd, String file) {
        GMP.GM_destroyFile(path, bd, file);
    }

    /** A new empty page of type tipo at the end of the file, pinned. */
    public static Page getNewPage(int fileIde, String tipo) {
        return GestoreDelBuffer.GB_getNewPage(fileIde, tipo);
    }

    public static Page getAndPinPage(Pid pid) {
        return GestoreDelBuffer.GB_getAndPinPage(pid);
    }

    public static void unpinPage(Pid pid) {
        GestoreDelBuffer.GB_unpinPage(pid);
    }
}
