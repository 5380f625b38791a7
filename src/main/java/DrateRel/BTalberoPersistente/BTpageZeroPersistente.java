/*
 * Extends the inherited page-zero record with two lists of per-attribute minimum and maximum
 * values. stringToGSpageZeroPersistente lets the parent read the common fields, then reads the two
 * lists from the next tokens. toString writes the whole page back in the same order: fixed-width
 * header fields, the attribute dictionary, then the min and max lists. The two update methods
 * replace a list and call setDirty.
 */
package DrateRel.BTalberoPersistente;

import TorvoLor.Pid;

import DrateRel.GSalbero.GSalberoPersistente.GSpageZeroPersistente;
import DrateRel.GSalbero.GSattributo;
import DrateRel.GSalbero.GSconstants;

import Utility.K;

import java.util.StringTokenizer;
import java.util.Vector;

public class BTpageZeroPersistente extends GSpageZeroPersistente{

  /**
   * Holds strings split on "#". It stays null until stringToGSpageZeroPersistente or
   * GSPZ_updMinValAttr sets it, and toString calls size() on it, so it must be set before
   * serialising.
   */
  private Vector  minValAttr;           //record con minimi valori: c'è un record con la stessa struttura del dizionario
  private Vector  maxValAttr;           //record con massimi valori: c'è un record con la stessa struttura del dizionario

  public BTpageZeroPersistente(StringTokenizer paginaComeStringa,Pid pid){
    super(paginaComeStringa,pid);
  }

  /**
   * Supplies BTattributo as the concrete attribute type when the dictionary is read from a token.
   */
  public GSattributo GSPZ_creaAttributo(StringTokenizer strAttr){
    return (new BTattributo(strAttr));
  }

  public String getIdePageZero(){
    return GSconstants.PAGINA_ZERO;
  }

  public Vector GSPZ_getMinValAttr(){
    return minValAttr;
  }

  public Vector GSPZ_getMaxValAttr(){
    return maxValAttr;
  }

  /**
   * Stores the caller's vector itself rather than a copy, then calls setDirty.
   */
  public void GSPZ_updMinValAttr(Vector _minValAttr){
    minValAttr = _minValAttr;
    setDirty();
  }

  public void GSPZ_updMaxValAttr(Vector _maxValAttr){
    maxValAttr = _maxValAttr;
    setDirty();
  }

  public void stringToGSpageZeroPersistente(StringTokenizer strDaPage,Pid pid){
    super.stringToGSpageZeroPersistente(strDaPage,pid);
    // Both lists are reset to empty first, so a page with no trailing tokens, or one with the
    // special-length token, ends up with empty lists rather than stale or null ones.
    minValAttr = new Vector();
    maxValAttr = new Vector();
    if(strDaPage.hasMoreTokens())
    {
      String attValMin = strDaPage.nextToken();

      //un token lungo 406 caratteri indica che non ci sono valori minimi e massimi
      if (attValMin.length()!=406)
      {
         // The max token is read only here, so whenever the min token is not 406 characters long,
         // a second token must follow it.
         String attValMax = strDaPage.nextToken();

        Vector vettTempMinAttr = new Vector();
        // Empty fields between "#" are dropped by StringTokenizer. A lone "#", which toString
        // writes for an empty list, therefore parses back to an empty vector.
        StringTokenizer strMin = new StringTokenizer(attValMin,"#");
        int numAttrMin = strMin.countTokens();
        for(int i=0; i<numAttrMin; i++)
         {
           String s= (strMin.nextToken());
           vettTempMinAttr.addElement(s);
         }
         minValAttr = vettTempMinAttr;

         Vector vettTempMaxAttr = new Vector();
         StringTokenizer strMax = new StringTokenizer(attValMax,"#");
         int numAttrMax = strMax.countTokens();
         for(int i=0; i<numAttrMax; i++)
         {
           String s= (strMax.nextToken());
           vettTempMaxAttr.addElement(s);
         }
         maxValAttr = vettTempMaxAttr;

      }
    }
  }

  public String toString(){
    StringBuffer ris=new StringBuffer();

    // Every numeric field is padded to width 5 by K.fixedString and followed by K.DATA_DLM. The
    // boolean flags are written as 1 or 0.
    ris.append(this.getIdePageZero()+K.DATA_DLM);                                   //tipo pagina
    if (GSPZ_getOrdinato())
      ris.append(K.fixedString(String.valueOf(1),5)+K.DATA_DLM);        //flag ordinato
    else
      ris.append(K.fixedString(String.valueOf(0),5)+K.DATA_DLM);
    if (GSPZ_getUnico())
      ris.append(K.fixedString(String.valueOf(1),5)+K.DATA_DLM);        //flag unicita'
    else
      ris.append(K.fixedString(String.valueOf(0),5)+K.DATA_DLM);
    if (GSPZ_getCaricato())
      ris.append(K.fixedString(String.valueOf(1),5)+K.DATA_DLM);        //flag caricato
    else
      ris.append(K.fixedString(String.valueOf(0),5)+K.DATA_DLM);
    ris.append(K.fixedString(String.valueOf(GSPZ_getNumeroChiavi()),5)+K.DATA_DLM);
    ris.append(K.fixedString(String.valueOf(GSPZ_getNumeroEnnuple()),5)+K.DATA_DLM);

    ris.append(K.fixedString(String.valueOf(GSPZ_getNumeroFoglie()),5)+K.DATA_DLM);

    //pid pagina libera
    if (GSPZ_getPaginaLibera()!=null){
      ris.append(K.fixedString(String.valueOf(GSPZ_getPaginaLibera().getFileIde()),5)+K.DATA_DLM);
      ris.append(K.fixedString(String.valueOf(GSPZ_getPaginaLibera().getPageNumber()),5)+K.DATA_DLM);
    }
    else{
      ris.append(K.fixedString(String.valueOf(0),5)+K.DATA_DLM);
      ris.append(K.fixedString(String.valueOf(0),5)+K.DATA_DLM);
    }

    //pid nodo root
    if (GSPZ_getRootPid()!=null){
      ris.append(K.fixedString(String.valueOf(GSPZ_getRootPid().getFileIde()),5)+K.DATA_DLM);
      ris.append(K.fixedString(String.valueOf(GSPZ_getRootPid().getPageNumber()),5)+K.DATA_DLM);
    }
    else{
      ris.append(K.fixedString(String.valueOf(0),5)+K.DATA_DLM);
      ris.append(K.fixedString(String.valueOf(0),5)+K.DATA_DLM);
    }

    //min e max size
    ris.append(K.fixedString(String.valueOf(GSPZ_getMinSize()),5)+K.DATA_DLM);
    ris.append(K.fixedString(String.valueOf(GSPZ_getMaxSize()),5)+K.DATA_DLM);

    //min e max Entry
    ris.append(K.fixedString(String.valueOf(GSPZ_getMinEntry()),5)+K.DATA_DLM);
    ris.append(K.fixedString(String.valueOf(GSPZ_getMaxEntry()),5)+K.DATA_DLM);

    //grandezza della chiave
    ris.append(K.fixedString(String.valueOf(GSPZ_getKeySize()),5)+K.DATA_DLM);

    //dizionario
    if (this.GSPZ_getAttributi().size() == 0)
    {
      ris.append(K.RECORD_DLM);
      System.out.println("ERRORE NELLA MEMEORIZZAZIONE DEL DIZIONARIO");
    }
    else
    {
      for (int i=0;i<this.GSPZ_getAttributi().size();i++){
        GSattributo ele=(GSattributo)(this.GSPZ_getAttributi().elementAt(i));
        String sr= (ele).toString();
        ris.append(sr+K.RECORD_DLM);
      }
    }
    ris.append(K.DATA_DLM);
    //record con minVal
    if (minValAttr.size() == 0)
       ris.append("#");
    else
    {
      // Each value is followed by "#". For example, ["3","7"] becomes "3#7#", which the parsing
      // loop reads back as ["3","7"].
      for (int i=0;i<minValAttr.size();i++){
        String strMin = minValAttr.elementAt(i).toString();
        ris.append(strMin+"#");
      }
    }
    ris.append(K.DATA_DLM);
    //record con maxVal
    if (maxValAttr.size() == 0)
      ris.append("#");
    else
    {
      for (int i=0;i<maxValAttr.size();i++){
        String strMax = maxValAttr.elementAt(i).toString();
        ris.append(strMax+"#");
      }
    }

    // The finished buffer is passed to K.extendToPageSize before the string is returned.
    K.extendToPageSize(ris);

    return(ris.toString());
  }
}
