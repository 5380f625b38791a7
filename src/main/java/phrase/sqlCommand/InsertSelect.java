package phrase.sqlCommand;

import NorvaLix.DeadlockException;

import TorvoLor.GestoreRecord.Record;

import algoritmi.Algorithm;
import algoritmi.InsertSelectAlgo;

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
import meldaLio.VectorUtility;

import type.NullType;
import type.RelType;
import type.Type;

import value.Value;
import value.physicalOperators.PhysicalOperator;

import windows.MyPrintWriter;

/**
 *  INSERT INTO <tabella> [(<colonna>,...)] SELECT ...
 */
public class InsertSelect extends Insert {

     /**
     * Nome della tabella in cui si inseriscono record
     */

    private String tabName;

    /**
    * Attributi di tabName
    */

    private Vector seqAttributes = new Vector();

    /**
    * Valori da inserire (non usati: i record vengono dalla SELECT)
    */

    private Vector seqVal = new Vector();

     /**
     * Select che calcola i record da inserire in tabName
     */
    Select valFromSelect = null;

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
     * Costruttore per INSERT SELECT
     */
    public InsertSelect ( String name, Vector attr, Select select, MyPrintWriter output ) throws Exception{

         // The parent gets an empty value list. The values come from the SELECT, and this class
         // overrides check and eval, so the parent's value-count rule never applies here.
         super( name, attr, new Vector<>(), output);
         if (BDConnect.dbName()== null) Errors.execError();
         // These fields hide the parent's fields of the same names, and every method in this class
         // reads its own copies.
         tabName = name;
         seqAttributes = attr;
         valFromSelect = select;
         this.output= output;
         tableName = new StringPair(tabName,"null");
    }

    /**
     * Scopo: viene fatto il controllo di tipo dell'esprressione
     * @param tenv E' l' ambiente dei tipi
     * @return Il tipo dell'espressione
     */
    public Type check ( TyEnvType tenv ) throws Exception {

          int attrLength = 0;
          Vector seqType = new Vector();

          if (!GC_SYSTABLE.isIn(tabName))
             Errors.semanticError("The table "+tabName+" does not exist in the current database");

          Vector seqAttrRel = GC_SYSCOLS.getAttrRel(tabName);

          attrLength = seqAttrRel.size();

          // The attribute list is checked for its length and for duplicates here, and for its
          // names below: the SELECT's item h goes to the column named at h.
          if (seqAttributes.size() != 0 && seqAttributes.size() != attrLength)
              Errors.semanticError("The number of attributes("+ (seqAttributes.size()) +") is not correct");

          if (Misc.doppi(seqAttributes))
              Errors.semanticError("Duplicated attributes");

          seqType = GC_SYSCOLS.getTypeRel(tabName);
          tenv.extend(seqAttrRel, seqType);

          // The expected row type has the table's columns in the attribute list's order (catalog
          // order without a list), so the SELECT must produce equivalent types in that order; a
          // name that is not a column is unbound.
          if (seqAttributes.size() != 0) {
              seqType = new Vector();
              for (int h = 0; h < seqAttributes.size(); h++)
                  seqType.addElement(tenv.fetchIde((String) seqAttributes.elementAt(h)));
          }
          Type R = new RelType(seqAttributes.size() != 0 ? seqAttributes : seqAttrRel, seqType);

          // On mismatch, the SELECT is type-checked again only to build the error message.
          if (!valFromSelect.check(tenv).isEquivTo(R))       // R != getType
              Errors.typeError("Insert into "+tabName, R.toString(),valFromSelect.check(tenv).toString());


          // Controllo che la SELECT non faccia riferimento a tabName
          Vector tablesNameInFrom = VectorUtility.stringPairVectToStrFstVect(valFromSelect.tablesInFrom());

          // Only the first string of each FROM pair is compared with the target name. Reading from
          // the table being filled is rejected.
          if (tablesNameInFrom.contains(tabName))
              Errors.execError("The SELECT statement cannot refer to the table into which the new records are being copied");


          return new NullType(); // Per indicare l'esito del check
    }

    /**
     * Scopo: Produce un piano di esecuzione e restituisce il piano fisico dell'operatore
     * @param venv E' l' ambiente dei valori
     * @return Iteratore(Piano Fisico)
     */
    public Value eval(TyEnvVal venv)throws Exception{
        long timeStart = System.currentTimeMillis();

        // The SELECT's iterator tree is built before the plan that wraps it, so the timing
        // includes building the SELECT tree.
        PhysicalOperator iterSelect = (PhysicalOperator) valFromSelect.eval(venv);  // Genera l'albero degli iteratori
        // With an attribute list, each record of the SELECT has its fields put in catalog order.
        if (seqAttributes.size() != 0) {
            final PhysicalOperator select = iterSelect;
            final Vector seqAttrRel = GC_SYSCOLS.getAttrRel(tabName);
            iterSelect = new PhysicalOperator() {
                public void open(Expression condOpen, TyEnvVal venv) throws Exception { select.open(condOpen, venv); }
                public boolean isDone() { return select.isDone(); }
                public Record next(TyEnvVal venv) throws Exception {
                    Record r = select.next(venv);
                    String[] campi = new String[seqAttrRel.size()];
                    for (int k = 0; !r.isNull() && k < campi.length; k++)
                        campi[k] = r.getField(seqAttributes.indexOf(seqAttrRel.elementAt(k)) + 1);
                    return r.isNull() ? r : new Record(campi);
                }
                public void close() throws DeadlockException { select.close(); }
            };
        }
        Algorithm piano = new InsertSelectAlgo(tableName, iterSelect);
        long timeFinish = System.currentTimeMillis();
        if (piano==null)
            System.out.println("OPT non ha generato un piano");
        else if (!BDConnect.s.equals("Execute")) {
                String pianoDaStampare = piano.toWindowLeo(timeFinish-timeStart, toWindow(0), "");
                output.append("\n" + pianoDaStampare + "\n");
            }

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
        return new NullConst();
    }

    /**
     * Stampa ASTbis
     * @param dist
     * @param output Finestra di output di Minibase
     */
       public void toPrint(int dist, MyPrintWriter output){
        StringBuffer SB = new StringBuffer();
        for(int x = 0; x < dist; x++)
            SB.append(" ");

        String spazi = SB.toString();

        output.append("\n");
        output.append(spazi + "INSERT   ");
        output.append("\n");
        output.append(spazi + "INTO     " + tabName);
        output.append("\n");
        // The nested SELECT is indented 7 spaces beyond the INSERT keywords.
        valFromSelect.toPrint(dist+7, output);
     }

    /**
     * Produce INSERT, INTO <tabella> e la SELECT spostata di 7
     * @param dist
     * @return String
     */
    public String toWindow(int dist){   //toWindow del literale Insert
       String output = "";
       StringBuffer SB = new StringBuffer();
       for(int x = 0; x < dist; x++)
           SB.append(" ");

       String spazi = SB.toString();

       output += "\n" + spazi + "INSERT \n";
       output += spazi + "INTO     " + tabName + "\n";
       // Same 7-space shift as toPrint, so the text view lines up with the printed tree.
       output += valFromSelect.toWindow(dist+7);

       return output;
    }

}
