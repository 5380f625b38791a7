package TaldeFen;

import TorvoLor.GestorePagine.Page;
import TorvoLor.Pid;

/** State of one buffer frame: the page it holds, its pins, dirty flag and LRU links. */
class FrameDescriptor {
    Page frame;
    int frameIndex;
    Pid pid;
    boolean dirty;
    int pin_count;
    Integer prevLRUel;
    Integer nextLRUel;
}
