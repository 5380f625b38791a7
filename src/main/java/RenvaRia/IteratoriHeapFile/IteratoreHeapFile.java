package RenvaRia.IteratoriHeapFile;

import TorvoLor.HeapFile;
import TorvoLor.Rid;

/**
 * Base for heap file scans. A null currentRid means "no current record", and HFS_isDone tests
 * exactly that.
 */
public abstract class IteratoreHeapFile {


  /*----------- CAMPI DATO -----------*/

  protected HeapFile currentHF; //heapFile su cui itero
  protected Rid currentRid;

  /*----------- CAMPI DATO -----------*/

  /*----------- METODI -----------*/

  //costruttore
  public IteratoreHeapFile() {
    // A new iterator has no file and no record, so HFS_isDone is true until a subclass positions
    // it.
    currentHF = null;
    currentRid = null;
  }

  public boolean HFS_isDone() {
    return currentRid == null;
  }

  public Rid HFS_getCurrent() {
    return currentRid;
  }

  /**
   * Subclasses must leave currentRid null after the last record, because that is the only end
   * condition HFS_isDone checks.
   */
  public abstract void HFS_next();

  public abstract void HFS_reset();

  /**
   * After closing, HFS_isDone returns true and HFS_getCurrent returns null.
   */
  public void HFS_close() {
    currentHF = null;
    currentRid = null;
  }

  /*----------- METODI -----------*/

}


  //                                          HFScan
  //----------------------------+-----------------------------------------------------
  //                           |
  //                           |
  //                           |                        CAMPI DATO
  //                           |HeapFile currentHF       //L'heapfile su cui si itera
  //                           |Rid currentRid           //Il Rid del record corrente 
  //                           |
  //                           |                         METODI
  //                           |
  //                           |Public boolean HFS_isDone() //true se non c'e' un record corrente
  //                           |Public Rid HFS_getCurrent() //rutorna l'iteratore bi rid corrente
  //                           |public void HFS_next()      //si posiziona sul primo record
  //                           |                              successivo
  //                           |Public void HFS_reset()     //riporta il vecchio scan nello stato iniziale
  //                           |Public void HFS_close()     //setta gli altri campi a null per consentire
  //                           |                              ulteriori operazioni
  //
  //L'heapfileScan consente di iterare tutti i record di un heapfile
  //-----------------------------------------------------------------------------------
