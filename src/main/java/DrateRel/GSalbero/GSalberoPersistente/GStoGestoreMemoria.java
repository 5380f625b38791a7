package DrateRel.GSalbero.GSalberoPersistente;

import TorvoLor.GestorePagine.Page;
import TorvoLor.Pid;

import BeldeRel.GMP;

import TaldeFen.GestoreDelBuffer;

/**
 * The persistent trees' way to the memory managers: files through GMP, pages through the one
 * buffer (GestoreDelBuffer).
 */
public class GStoGestoreMemoria {

    public static void createFile(String path, String bd, String file) {
        GMP.GM_createFile(path, bd, file);
    }

    public static int openFile(String path, String bd, String file) {
        return GMP.GM_openFile(path, bd, file);
    }

    public static void closeFile(int fileIde) {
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
