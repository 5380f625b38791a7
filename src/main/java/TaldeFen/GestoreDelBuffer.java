/*
 * Keeps a fixed pool of 100 page frames in memory over the block layer GMP, so callers pin a page
 * by Pid, use it, mark it dirty and unpin it. A string key of file id and page number maps each
 * resident page to its frame index. Frames with no pins sit in a doubly linked LRU list threaded
 * through the descriptors' prevLRUel and nextLRUel fields. A miss takes the LRU head, writes it
 * back if dirty, and reads the requested block into it. GB_start must run before any other call,
 * and GB_terminate writes every dirty frame back and drops all state.
 */
package TaldeFen;

import TorvoLor.GestorePagine.Page;
import TorvoLor.Pid;

import BeldeRel.GMP;

import Utility.Debug;
import Utility.K;

import java.util.Hashtable;

import windows.UserDialog;

public class GestoreDelBuffer {
    /**
     * Entries stay null until GB_start fills them, so every other method needs GB_start first.
     */
    private static FrameDescriptor[] bufferpool = new FrameDescriptor[100]; // Buffer di 100 pagine.
    // è una tabella di conversione tra l'identificatore di pagina e l'indice del
    // corrispondente elemento
    // di bufferpool, dove esso viene mantenuto. E' una hash table.
    private static Hashtable pidToFrame;
    /**
     * Frame index of the next victim, the one unpinned longest ago, or null when the list is
     * empty. The head has nextLRUel null, and the list runs through prevLRUel to LRU_tail, whose
     * prevLRUel is null.
     */
    private static Integer LRU_head;
    /**
     * Frame index most recently unpinned; LRU_insertTail links new unpinned frames here.
     */
    private static Integer LRU_tail;

    public static void GB_printPinnedPages() { // Stampa elenco delle pagine con num di pin>0
        for (int i = 0; i < 100; i++) {
            if (bufferpool[i].pin_count != 0)
                System.out.println("Pagina spillata " + bufferpool[i].frame.getCurrentPid() + " con  numero di spilli " + bufferpool[i].pin_count);
        }
    }

    public static void GB_printBufferPool() { // metodo necessario per gli errori con il buffer
        for (int i = 0; i < 100; i++) {
            System.out.println("Alla cella " + i + " del Buffer e' caricata la Pagina " + bufferpool[i].pid + " con  numero di spilli " + bufferpool[i].pin_count);
        }
   }

    /**
     * Allocates a block holding an empty page of the given type in file fileId and returns it
     * pinned once, so the caller owns one pin and must release it with GB_unpinPage.
     */
    public static Page GB_getNewPage(int fileId, String Tipo) {
        Page page;
        String pageAsString;
        Pid newPid;
        pageAsString = K.paginaVuota(fileId, Tipo);

        // Alloca un nuovo blocco con GM_newBlock
        newPid = GMP.GM_newBlock(fileId, pageAsString);
        // Spilla la pagina appena creata per renderla valida
        page = GB_getAndPinPage(newPid);
        page.setDirty();
        return page;
    }

    /**
     * Returns the frame of pid with one more pin: a hit adds a pin, a miss evicts the LRU head and
     * reads the block from GMP. Example: right after GB_start nothing is mapped, so the first call
     * misses, takes frame 0 from the head and leaves it with pin_count 1 and its key mapped to 0.
     */
    public static Page GB_getAndPinPage(Pid pid) {
        if (Debug.level > 0) {
            Debug.stampa("GB_getAndPinPage: inizio " + pid.toString());
        }
        boolean trovato = true;
        int index = -1;
        // Keys are built as fileId;pageNumber, the same format used by every lookup and put in
        // this class.
        index = getPTFindex(pid.getFileIde() + ";" + pid.getPageNumber());
        if (index == -1) {
            trovato = false;
        }
        if (trovato) { // la pagina e' gia' nel buffer: se non era spillata la tolgo dalla LRU
            // A frame is in the LRU list only while its pin count is zero, so the first new pin
            // must take it out to keep it from being evicted.
            if (bufferpool[index].pin_count == 0) {
                LRU_removeEl(index);
            }
            bufferpool[index].pin_count += 1;

            if (Debug.level > 0) {
                Debug.stampa("GB_getAndPinPage: fine ");
            }
            return bufferpool[index].frame;
        }

        int i;
        // The chosen frame is already off the LRU list and was written back if it was dirty.
        i = GB_pickFrameIndex();
        Pid oldpid = bufferpool[i].pid;
        if (oldpid != null) {
            // Removing the old key only after GB_pickFrameIndex matters, since GB_flushPage finds
            // the victim through this same mapping.
            if (pidToFrame.containsKey(oldpid.getFileIde() + ";" + oldpid.getPageNumber())) {
                pidToFrame.remove(oldpid.getFileIde() + ";" + oldpid.getPageNumber()); // tolgo vecchio pid
            }
        }
        // Decodes the block string read by GMP into a Page tied to pid.
        bufferpool[i].frame = Page.decodifica(GMP.GM_readBlock(pid), pid);
        bufferpool[i].pid = pid;
        // A freshly loaded frame starts with exactly the caller's pin and is not in the LRU list.
        bufferpool[i].pin_count = 1;
        Integer indiceIntero = new Integer(i);
        pidToFrame.put(pid.getFileIde() + ";" + pid.getPageNumber(), indiceIntero);
        if (Debug.level > 0) {
            Debug.stampa("GB_getAndPinPage: fine ");
        }
        return bufferpool[i].frame;
    }

    /**
     * Releases one pin; when the count reaches zero the frame becomes the most recent LRU entry
     * and can be evicted later. An unknown pid only prints an error.
     */
    public static void GB_unpinPage(Pid pid) {
        if (Debug.level > 0) {
            Debug.stampa("GB_unpinPage: inizio " + pid.toString());
        }
        int i = getPTFindex(pid.getFileIde() + ";" + pid.getPageNumber());

        if (i == -1)
            System.out.println("Errore in GB_unpinPage:la pagina non e' nel buffer " + pid.toString());
        else {
            bufferpool[i].pin_count -= 1;
            if (bufferpool[i].pin_count == 0) {
                LRU_insertTail(i); //inserisco come piu' recente nella LRU
            }
        }
        // The i check avoids reading bufferpool at -1 when the page was not found.
        if (Debug.level > 0 && i != -1) {
            Debug.stampa("GB_unpinPage: fine e num spilli " + bufferpool[i].pin_count);
        }
    }

    /**
     * Flags the resident frame for write-back at flush or eviction; pages not in the buffer are
     * reported and otherwise ignored.
     */
    public static void GB_setDirty(Pid pid) {
        if (Debug.level > 0) {
            Debug.stampa("GB_setDirty: inizio pagina " + pid.toString());
        }

        int i = getPTFindex(pid.getFileIde() + ";" + pid.getPageNumber());
        if (i == -1)
            System.out.println("Errore in GB_setDirty: la pagina non e' nel buffer " + pid.toString());
        else bufferpool[i].dirty = true;
    }

    /**
     * Drops pid from the buffer without writing it, discarding any unflushed changes. A pinned
     * frame loses all its pins and goes to the LRU head so it is reused first; an unpinned frame
     * is already in the list and keeps its place. Absent pids are ignored.
     */
    public static void GB_invalidatePage(Pid pid) {
        if (Debug.level > 0) {
            Debug.stampa("GB_invalidatePage");
        }
        int i = getPTFindex(pid.getFileIde() + ";" + pid.getPageNumber());
        if (i != -1) {
            bufferpool[i].dirty = false;
            bufferpool[i].pid = null;
            pidToFrame.remove(pid.getFileIde() + ";" + pid.getPageNumber());
            if (bufferpool[i].pin_count != 0) //c'è spillo sul frame, vuol dire che non sto
            // svuotando completamente il buffer
            {
                LRU_insertHead(i);
                bufferpool[i].pin_count = 0; //cancello il num spilli
            }
        }
    }

    /**
     * Builds a fresh pool, empty mapping and empty LRU list, whatever state existed before.
     */
    public static void GB_start() {
        bufferpool = new FrameDescriptor[100];
        // creo 100 frame e li inizializzo con il costruttore
        for (int i = 0; i < 100; i++)
            bufferpool[i] = new FrameDescriptor();

        pidToFrame = new Hashtable(); // fa da tabella di trascodifica dal Pid al
        // numero di frame che è la posizione della pagina
        LRU_length = 0;
        LRU_tail = null;
        LRU_head = null;
        for (int i = 0; i < 100; i++) {
            bufferpool[i].frame = null;
            bufferpool[i].frameIndex = i;
            bufferpool[i].pid = null;
            bufferpool[i].dirty = false;
            bufferpool[i].pin_count = 0;
            // Inserting 0 to 99 in order leaves frame 0 at the head, so the first misses fill
            // frames in index order.
            LRU_insertTail(i);// la aggiungiamo alla LRU piu recente e mano a mano che faccio
            // le modifiche si ripercuote su coda piu recente
        }

    }

    /**
     * Writes back every dirty frame, then drops all structures; GB_start must run again before
     * further use.
     */
    public static void GB_terminate() {
        GB_flushAllPages();
        LRU_head = null;
        LRU_length = 0;
        LRU_tail = null;
        pidToFrame = null;
        bufferpool = null;
    }

    /**
     * Writes the frame holding pid through GMP and clears its dirty flag; the page must be
     * resident, since the lookup result is used as an index without a check.
     */
    public static void GB_flushPage(Pid pid) {
        if (Debug.level > 0) {
            Debug.stampa("GB_flushPage ");
        }

        int i = getPTFindex(pid.getFileIde() + ";" + pid.getPageNumber());

        bufferpool[i].dirty = false;

        GMP.GM_writeBlock(pid, bufferpool[i].frame.toString());
    }

    /**
     * Writes each dirty frame without touching pins, mappings or the LRU list, so the pool stays
     * usable afterwards.
     */
    public static void GB_flushAllPages() {
        for (int i = 0; i < 100; i++) {
            if (Debug.level > 0) {
                Debug.stampa("GB_flushAllPages i " + i);
                Debug.stampa("GB_flushAllPages dirty " + bufferpool[i].dirty);
            }
            if (bufferpool[i].dirty) {
                if (Debug.level > 0) {
                    Debug.stampa("GB_flushAllPages " + i);
                    Debug.stampa("pid " + bufferpool[i].pid);
                    Debug.stampa("pagina " + bufferpool[i].frame.toString());
                }
                Pid pid = bufferpool[i].pid;
                String page = bufferpool[i].frame.toString();

                GMP.GM_writeBlock(pid, page);
                bufferpool[i].dirty = false;
            }
        }
    }

    /**
     * Number of frames in the LRU list: 100 after GB_start, and 0 when every frame is pinned.
     */
    private static int LRU_length = 0;

    /**
     * Takes the LRU head out of the list and writes it back first if dirty, so its old content is
     * kept on disk before the frame is reused.
     */
    private static int GB_pickFrameIndex() {
        if (Debug.level > 0) {
            Debug.stampa("GB_pickFrameIndex ");
        }
        int i = LRU_getHead();
        if (bufferpool[i].dirty) {
            GB_flushPage(bufferpool[i].pid);
        }
        return i;
    }

    /**
     * Removes and returns the head index. An empty list means every frame is pinned; then the pool
     * is printed and UserDialog.fatal is called.
     */
    private static int LRU_getHead() {
        int oldHead = 0;
        if (LRU_head == null) {
            System.out.println("  ERRORE: Buffer troppo piccolo: 100");
            System.out.println(" ");
            System.out.println("SITUAZ. BUFFER POOL con PAGINE SPILLATE: ");
            GestoreDelBuffer.GB_printBufferPool();
            System.out.println(" ");
            System.out.println(" SITUAZIONE ELEMENTO DI TESTA DELLA CODA PAGINE DA SCARICARE DAL BUFFER POLL: " + LRU_head + " lunghezza lista " + LRU_length);

            UserDialog.fatal("Buffer: LRU_getHead", "The buffer size 100 is small,", "quit the application");
            return oldHead;
        } else {
            oldHead = LRU_head.intValue();
            LRU_removeEl(oldHead);
        }
        return oldHead; // ritonro l'indice di pagina che deve essere
        // tolta
    }

    /**
     * Links frameIndex as the new tail: the old tail's prevLRUel points to it and its nextLRUel
     * points back to the old tail. Example: after inserting 0 then 1, head 0 has prevLRUel 1 and
     * tail 1 has nextLRUel 0.
     */
    private static void LRU_insertTail(int frameIndex) {
        if (Debug.level > 2) {
            Debug.stampa("LRU_insertTail ");
        }
        if (LRU_length == 0) {
            LRU_head = new Integer(frameIndex);
            LRU_tail = new Integer(frameIndex);
            LRU_length++;
        } else { //inserisco Nuovo elemento in coda. Gli altri slitteranno all'indietro
            int oldTail = LRU_tail.intValue(); //mi salvo valore indice alla quale
            // inserire
            LRU_tail = new Integer(frameIndex); // numero frame alla quale inserire
            bufferpool[oldTail].prevLRUel = LRU_tail;
            bufferpool[frameIndex].prevLRUel = null;
            bufferpool[frameIndex].nextLRUel = new Integer(oldTail);

            LRU_length++;
        }
    }

    /**
     * Mirror of LRU_insertTail at the other end, used to make a frame the next victim.
     */
    private static void LRU_insertHead(int frameIndex) {
        if (Debug.level > 2) {
            Debug.stampa("LRU_insertTail ");
        }
        if (LRU_length == 0) {
            LRU_head = new Integer(frameIndex);
            LRU_tail = new Integer(frameIndex);
            LRU_length++;
        } else { //inserisco Nuovo elemento in testa. Gli altri slitteranno all'avanti
            int oldHead = LRU_head.intValue();
            LRU_head = new Integer(frameIndex);
            bufferpool[oldHead].nextLRUel = LRU_head;

            bufferpool[frameIndex].prevLRUel = new Integer(oldHead);
            bufferpool[frameIndex].nextLRUel = null;
            LRU_length++;
        }
    }

    /**
     * Unlinks frame i from any position: a null prevLRUel means i is the tail, a null nextLRUel
     * means it is the head, and both null means it was the only element. Frame i must be in the
     * list.
     */
    private static void LRU_removeEl(int i) {
        if (Debug.level > 2) {
            Debug.stampa("LRU_removeEl");
        }
        if (bufferpool[i].prevLRUel == null) { //cancello tail
            if (bufferpool[i].nextLRUel != null) {
                Integer next = bufferpool[i].nextLRUel;
                LRU_tail = next;
                bufferpool[i].nextLRUel = null;
                LRU_length--;
                bufferpool[(next.intValue())].prevLRUel = null;
            } else { //era l'unico elemento
                LRU_head = null;
                LRU_tail = null;
                LRU_length = 0;
            }
        } else {
            if (bufferpool[i].nextLRUel != null) {
                // ELEMENTO CHE STO CANCELLANDO: intermedio
                Integer next = bufferpool[i].nextLRUel;
                Integer prev = bufferpool[i].prevLRUel;

                // Bridges the neighbours so the list stays connected in both directions.
                bufferpool[(next.intValue())].prevLRUel = prev; // next ora punta a prev

                bufferpool[(prev.intValue())].nextLRUel = next; // prev ora punta a next

                // scollego l'elemento rimosso dai suoi vicini
                bufferpool[i].nextLRUel = null;
                bufferpool[i].prevLRUel = null;

                LRU_length--;
            } else { //era la head
                Integer prev = bufferpool[i].prevLRUel;
                LRU_head = prev;
                bufferpool[i].prevLRUel = null;
                LRU_length--;
                bufferpool[prev.intValue()].nextLRUel = null;
            }
        }
    }

    /**
     * Returns the frame index for a fileId;pageNumber key, or -1 when the page is not resident.
     */
    private static int getPTFindex(String n) {
        int index = -1;

        if (pidToFrame.containsKey(n)) {
            Integer indiceIntero = (Integer) pidToFrame.get(n);
            index = indiceIntero.intValue();
        }

        return index;
    }

}
