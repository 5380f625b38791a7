package phrase.sqlCommand;

import TorvoLor.GestoreRecord.Record;

import Utility.K;

import algoritmi.Algorithm;
import algoritmi.InsertAlgo;

import catalog.BDConnect;
import catalog.GC_SYSCOLS;
import catalog.GC_SYSTABLE;

import environment.TyEnvType;
import environment.TyEnvVal;

import java.util.Hashtable;
import java.util.Vector;

import phrase.Expression;
import phrase.NullConst;

import meldaLio.Errors;
import meldaLio.Misc;
import meldaLio.StringPair;

import type.NullType;
import type.Type;

import value.Value;

import windows.MyPrintWriter;

/**
 * Un comando INSERT.
 */
public class Insert extends ChangeCommand {

    /**
     *  nome della tabella
     */

    private String tabName;

    /**
    * Attributi di tabName
    */


    private Vector seqAttributes = new Vector();

    /**
    * Valori da inserire in tabName
    */

    private Vector seqVal = new Vector();

    /**
     * Finestra di output di Minibase
    */
    MyPrintWriter output ;

    /**
    * Coppia <nome tabella, null>
    */
    StringPair tableName;

    /**
    * Insieme dei nomi degli indici su tabName
    */
    Vector indiciSuTab = new Vector();

    /**
     * Crea un comando Insert
     * @param name nome tabella
     * @param attr l'insieme degli attributi col quale viene invocato il comando
     * @param val  l'insieme dei valori col quale viene invocato il comando
     * @param output Finestra di output di Minibase
     */
    public Insert ( String name, Vector attr, Vector val, MyPrintWriter output ) throws Exception{
          // Construction fails at once when no database is selected, before any field is set.
          if (BDConnect.dbName()== null) Errors.execError();
          tabName = name;
          seqAttributes = attr;
          seqVal = val;
          this.output= output;
          // The second element is the four-character string "null", not a null reference.
          tableName = new StringPair(tabName,"null");
    }

    /**
     * Scopo: viene fatto il controllo di tipo dell comando
     * @param tenv E' l' ambiente dei tipi
     * @return Tipo del comando
     */
    public Type check ( TyEnvType tenv ) throws Exception {

          int attrLength = 0;
          Vector seqType = new Vector();

          if (!GC_SYSTABLE.isIn(tabName))
             Errors.semanticError("The table "+tabName+" does not exist in the current database");


          Vector seqAttrRel = GC_SYSCOLS.getAttrRel(tabName);

          attrLength = seqAttrRel.size();


          // An empty attribute list means every column. A non-empty list must name exactly as many
          // attributes as the table has columns.
          if (seqAttributes.size() != 0 && seqAttributes.size() != attrLength)
              Errors.semanticError("The number of attributes("+ (seqAttributes.size()) +") is not correct");


          if (Misc.doppi(seqAttributes))
              Errors.semanticError("Duplicated attributes");


          // One value is required per table column, whether or not an attribute list was given.
          if (seqVal.size() != attrLength)
              Errors.semanticError("The number of values is not correct");


          seqType = GC_SYSCOLS.getTypeRel(tabName);


          // Binding the table's columns in the type environment lets the value expressions refer
          // to them while they are checked.
          tenv.extend(seqAttrRel, seqType);

          // After this, eval's loop runs once per column. If check has not run and the list was
          // empty, eval writes no values.
          if (seqAttributes.size()==0) seqAttributes = seqAttrRel;

          // Value h is checked against the column that the attribute list names at h (catalog
          // column h without a list); a name that is not a column is unbound.
          for (int h = 0; h < seqAttrRel.size(); h++){

              Type tipoattr = tenv.fetchIde((String) seqAttributes.elementAt(h));

              Expression appoggio = (Expression) seqVal.elementAt(h);

              // On mismatch, check is run a second time only to build the error message.
              if(!(appoggio.check(tenv)).isEquivTo(tipoattr))
                 Errors.typeError((String)seqAttributes.elementAt(h),tipoattr.toString(),appoggio.check(tenv).toString());    // Errore di tipo per la i-esima colonna
          }

          // The values are put in catalog order, the order of the record's fields.
          Vector valori = new Vector();
          for (int h = 0; h < seqAttrRel.size(); h++)
              valori.addElement(seqVal.elementAt(seqAttributes.indexOf(seqAttrRel.elementAt(h))));
          seqVal = valori;
          seqAttributes = seqAttrRel;

          // NullType only signals success; a failing check exits through Errors instead.
          return new NullType(); // Per indicare l'esito del check
    }

    /**
     * Scopo: Produce un piano di esecuzione e restituisce il piano fisico dell'operatore
     * @param venv E' l' ambiente dei valori
     * @return Iteratore(Piano fisico)
     */
    public Value eval(TyEnvVal venv)throws Exception{
        long timeStart = System.currentTimeMillis();
        StringBuffer values = new StringBuffer();
        // The fields follow value order (catalog order after check), and every field, including
        // the last, is followed by the delimiter. For example, values 1 and 'a' give "1", delimiter, "a", delimiter.
        for (int j = 0; j < seqAttributes.size(); j++){                              // ogni valore seguito da K.FIELD_DLM
             Value appoggio = ((Expression) seqVal.elementAt(j)).eval(venv);
             values.append(appoggio.toString());
             values.append(K.FIELD_DLM);
        }
        Record rec = new Record(values.toString());
        Algorithm piano= new InsertAlgo(tableName, rec);
        // The measured time covers only building the record and the plan, not running the insert.
        long timeFinish = System.currentTimeMillis();
       if (piano==null)
         System.out.println("OPT non ha generato un piano");
       else if (!BDConnect.s.equals("Execute")) {
         String pianoDaStampare = piano.toWindowLeo(timeFinish-timeStart, toWindow(0), "");
         output.append("\n" + pianoDaStampare + "\n");
       }
        // Initial capacity 0 and growth step 1. The only parameter passed to the operator tree is
        // the output window.
        Vector param = new Vector( 0 , 1 );
        param.addElement(output);
        return piano.generatePhysicalOperatorTree(param);
    }

    /**
     * Serve solo per le SELECT.
     * @param tab
     * @param indice
     * @param attributi
     * @param Tabella
     * @return NullConst
     */
    public Expression selectConditionIndex( Vector tab, String indice, Vector attributi, Hashtable Tabella ) {
        // INSERT has no index condition, so a NullConst is returned.
        return new NullConst();
    }


    /**
     * Stampa ASTbis
     * @param dist
     * @param output Finestra di output di Minibase
     */
       public void toPrint(int dist,  MyPrintWriter output){
        StringBuffer SB = new StringBuffer();
        for(int x = 0; x < dist; x++)
            SB.append(" ");

        String spazi = SB.toString();

        output.append("\n");
        output.append(spazi + "INSERT   ");
        output.append("\n");
        output.append(spazi + "INTO     " + tabName);
        output.append("\n");
        output.append(spazi + "VALUES   (");
        SB = new StringBuffer();
        for (int i = 0; i < seqVal.size(); i++){
             SB. append(((Expression) seqVal.elementAt(i)).toString());
             if (i != seqVal.size()-1) SB.append(", ");
        }
        output.append(SB.toString() +")");
     }

    /**
     * Produce il seguente output:
     * INSERT
     * INTO     <tabella>
     * VALUES   (<lista-val>)
     * @param dist Spostamento
     * @return String
     */
    public String toWindow(int dist){   //toWindow del literale Insert
       String output = "";
       StringBuffer SB = new StringBuffer();
       for(int x = 0; x < dist; x++)
           SB.append(" ");

       String spazi = SB.toString();

       output += "\n" + spazi + "INSERT\n";
       output += spazi + "INTO     " + tabName + "\n";
       output += spazi + "VALUES   (";
       SB = new StringBuffer();
       for (int i = 0; i < seqVal.size(); i++){
            SB. append(((Expression) seqVal.elementAt(i)).toString());
            if (i != seqVal.size()-1) SB.append(", ");
       }
       output += SB.toString() +")";
       return output;
    }

}
