package phrase;

import NorvaLix.DeadlockException;

import catalog.BDConnect;
import catalog.GC_SYSCOLS;
import catalog.GC_SYSINDEXS;
import catalog.GC_SYSKEYS;
import catalog.GC_SYSTABLE;

import environment.TyEnvType;
import environment.TyEnvVal;

import java.util.Hashtable;
import java.util.Vector;

import phrase.sqlCommand.Select;

import meldaLio.Errors;
import meldaLio.Misc;

import type.BoolType;
import type.IntType;
import type.StrType;
import type.Type;

import value.BoolVal;
import value.NullVal;
import value.Value;
import value.physicalOperators.PhysicalOperator;

import windows.MyPrintWriter;

/**
 * Classe associata ad una espressione binaria
 */
public class BinOpExp extends Expression{
    /**
     * operazione
     */
    public IntValOp op;

    /**
     * sinistra (left) espressione intera
     */
    public Expression a;

    /**
     * destra (right) espressione intera oppure subselect contrassegnata da single row
     */
    public Phrase b;

    /**
     * crea una nuova BinOpExp
     * @param op operazione
     * @param a sinistra (left) espressione intera
     * @param b destra (right) espressione intera oppure subselect contrassegnata da single row
     */
    public BinOpExp( IntValOp op, Expression a, Phrase b ) {
        this.op = op;
        this.a = a;
        this.b = b;
      }

    /**
     * restituisce la stringa corrispondente all'espressione binaria
     */
    public String toString() {
       // A subselect operand, and an arithmetic one, is wrapped in parentheses, so the text
       // parses back to the same tree.
       String sa = (a instanceof BinOpExp) ? "(" + a + ")" : a.toString();
       if (b instanceof Select || b instanceof BinOpExp) {
          return sa + " " +
              op + " " + "(" +
              b.toString() + ")";
       }
       else
          return sa + " " +
              op + " " + b.toString();
     }


    /**
     * stampa l'espressione binaria
     * @param dist grandezza spazio vuono da mantenere iniziale
     * @param output per scrivere
     */
    public void toPrint( int dist, MyPrintWriter output ){
        //per prime righe vuote
        StringBuffer sb = new StringBuffer ();
        // The indent is dist+8 spaces, so the parentheses sit one column left of the subselect
        // printed at dist+9. With dist 0 that gives 8 and 9.
        for (int x=0; x<dist+9-1; x++)
            sb.append(" ");
        String spazi = sb.toString();

        output.append(a.toString());
        output.append(op.toString());

        if (b instanceof Select) {
          output.append("\n");
          output.append(spazi+"(");
          output.append("\n");
          ((Select)b).toPrint(dist+9,output);
          output.append("\n");
          output.append(spazi+")");
        }
        else
          output.append(b.toString());
    }

    /**
     * evalua la binary espressione
     *
     * se la subselect restituisce piu' di un record
     * si restituira' errore
     * @param venv environment
     * @return valore dell'espressione
     */
    public Value eval(TyEnvVal venv)throws Exception{
        Value aVal = a.eval( venv );
        Value val;

        // A null left operand short-circuits, so b is never evaluated. Comparisons give new
        // BoolVal() and any other op gives NullVal.
        if (aVal instanceof NullVal){
            if (IntValOp.isCompareOp(op))
                return (new BoolVal());
            else return (new NullVal());
        }

        //e una normale espressione
        if (!(b instanceof Select)){
            // The plain operand's value is also stored in iter. A null right side is treated the
            // same way as a null left side.
            val = (iter = b.eval( venv ));
            if (val instanceof NullVal){
                if( IntValOp.isCompareOp( op ) )
                    val = new BoolVal();
                else
                    val = new NullVal();
            }

            else
                val = op.eval( aVal, iter );

            return (val);

          }

        //tratta il caso subselect tra parentesi
        else{
            //tratta il caso che non sia multirow
            TyEnvVal copiaEnv = (TyEnvVal)venv.clone();

            ((PhysicalOperator)iter).open( copiaEnv );
            // The subselect runs on a clone of venv, so the rows it binds stay out of the caller's
            // environment. An empty subselect yields new BoolVal() without applying op.
            if (((PhysicalOperator)iter).isDone()){
                val = new BoolVal();
            }

            else{
                ((PhysicalOperator)iter).next(copiaEnv);

                //la sottoselect e' contrassegnata come a singola tupla
                //quindi e' sufficiente cercare il primo elemento
                IdeExp ideAttr = (IdeExp)((Select)b).prjAttrs.elementAt(0);

                // Only the first projected attribute is read, and it must be an IdeExp.
                Value ideval = ideAttr.eval( copiaEnv );
                // Only one row is compared. The operator is then tested again, and a second row is
                // reported through Errors.execError.
                val = op.eval(aVal, ideval);

                //controlla che non ci sia un'altra tupla
                if (!((PhysicalOperator)iter).isDone()) {
                    ((PhysicalOperator)iter).close();
                    Errors.execError("There are more than a record in the subselect");
                }
            }

            ((PhysicalOperator)iter).close();
            return (val);
        }
    }


    /**
     * check dei tipi
     * @param tenv environment dei tipi
     * @return tipo booleano oppure integer
     */
    public Type check(TyEnvType tenv)throws Exception{
        Type aType = a.check( tenv );
        Type bType;

        //caso non di sottoselect
        if (!(b instanceof Select)){
            bType = b.check( tenv );
            // Only int and string left operands are checked. An int needs b equivalent to it,
            // while a string accepts equivalence in either direction. Any other left type passes
            // unchecked.
            if( aType instanceof IntType ){
                if (!(bType.isEquivTo( aType )))
                    Errors.typeError( this.toString(), "(integer " + op + " integer)",
                                     "(" + aType + " " + op + " " + bType + ")" );

               }

            else
            if( aType instanceof StrType ){
                if (!(aType.isEquivTo(bType)) && !(bType.isEquivTo(aType)))
                    Errors.typeError( this.toString(), "(string " + op + " string)",
                                     "(" + aType + " " + op + " " + bType + ")" );

            }

        }

        //tratta il caso che non sia multirow
        else{
            // The subselect is checked on a clone of tenv, so what it declares stays out of the
            // outer type environment.
            TyEnvType copiaEnv = (TyEnvType)tenv.clone();

            bType = b.check( copiaEnv );

            if((op instanceof MinusOp) || (op instanceof TimesOp) || (op instanceof DivOp))
                    Errors.typeError( this.toString(), "integer", bType.toString());

            if( aType instanceof IntType ){

                if (!(bType.isEquivTo( aType )))
                    Errors.typeError( this.toString(), "(integer " + op + " integer)",
                                     "(" + aType + " " + op + " " + bType + ")" );

            }
            else if( aType instanceof StrType ){
                if (!(aType.isEquivTo(bType)) && !(bType.isEquivTo(aType)))
                    Errors.typeError( this.toString(), "(string " + op + " string)",
                                     "(" + aType + " " + op + " " + bType + ")" );

            }
        }


        // Only the four ordering operators produce a boolean. Every other op is typed as integer.
        if (op instanceof LtOp || op instanceof GtOp ||
            op instanceof GeOp || op instanceof LeOp)
            return( new BoolType() );

        else
            return( new IntType() );
    }


    /**
     * restituisce il vector delle tabelle che appaiono nella condizione di guardia
     * @return vector delle tabelle di guardia
     * @param rifTable riferimetno alla tabella
     */
    public  Vector conditionTable(Hashtable rifTable){
        Vector v1 = a.conditionTable(rifTable);
        Vector v2 = b.conditionTable(rifTable);
        return Misc.vectorUnion(v1, v2);
    }


    /**
     * elimina le condizione di guardia che contiene tabelle
     * esterne esistenziali oppure nella operazione ottimizzata
     * solo se guardia di una soltanto tabella
     * @param EsTables vector delle tabelle esistenziali
     * @param InTables vector delle tabelle nella operazione
     * @param rifTable riferimento tra sintagma e relazione
     * @return la condizione per eliminare la condizione di guardia
     */
    public Expression eliminateCondJoin(Vector EsTables, Vector InTables, Hashtable rifTable ){
        Expression condizione = new NullConst();
        Vector v = new Vector();

        // A condition with a subselect is always returned, whatever tables it mentions. NullConst
        // stands for no condition.
        if (b instanceof Select)
            condizione = this;
        else {
            v = conditionTable(rifTable);
            if (Misc.confronto(EsTables, v) || Misc.confronto(InTables, v))
                condizione = this;
        }

        return condizione;
    }


    /**
     * elimina le condizioni di selezione con vector di tabelle
     * @param seqTab andranno eliminate le tabelle qui presenti
     * @param rifTable riferimento tra sintagma forma e tabella
     * @return condizione da eliminare
     */
    public Expression eliminateCondition(Vector seqTab, Hashtable rifTable){
        Vector v = conditionTable(rifTable);
        //elimina solo se e' di guardia di una sola tabella
        if (Misc.compareTables(seqTab, v))
            return new NullConst();
        //se c'e' almeno una tabella e' fuori
        else return this;
    }


    /**
     * seleziona la condizioni a guardia di alcune tabelle
     * condizione si appiccica alla totale
     * @param seqTab scelta le tabelle che sono contenute in seqTab
     * @param rifTable riferimetno tra sintagma e tabella
     * @return condizione valida
     */
    public Expression selectCondition(Vector seqTab, Hashtable rifTable){
        Expression condizione = new NullConst();
        // Same test as eliminateCondition with the opposite result, so each condition goes to
        // exactly one of the two.
        Vector v = conditionTable(rifTable);
        //elimina solo se e' di guardia di una sola tabella
        if (Misc.compareTables(seqTab, v))
            condizione = this;

        return  condizione;
    }


    /**
     * mantiene solo le condizioni di guarde dove appaiono quelle tabelle
     * le altre vengono eliminate
     * @param EsTables vector di tabelle esistenziali
     * @param InTables vector di tabelle nella operazione
     * @param rifTable riferimento tra sintagma e tabella
     * @return la condizione adatta
     */
    public Expression condJoin(Vector EsTables, Vector InTables, Hashtable rifTable ){
        Expression condizione = new NullConst();
        Vector v = new Vector();

        //messo costanti di selezione
        if (!(a instanceof StrConst) && !(a instanceof IntConst))
        if (!(b instanceof StrConst) && !(b instanceof IntConst)){

            // Comparisons with a constant on either side never reach this test. The condition is
            // kept only when compareTables accepts the union of both table sets but neither set
            // alone.
            Vector newv = Misc.vectorUnion(EsTables, InTables);

            v = conditionTable(rifTable);
            if (Misc.compareTables(newv, v) &&
                !Misc.compareTables(EsTables, v) &&
                !Misc.compareTables(InTables, v))
                condizione = this;
        }

        return condizione;

    }


    /**
    * restituisce la selettivita' riguardo all'attributo
    * si assume si abbia solo pochi punti con espressioni aritmetiche
    * e' importante che appaiono specifici pezzi di codice
    * o lato sinisto o lo lato destro, non entrambi
    * @param rifTable riferimento tabella
    * @return 0.3 se non ci puo' fare nulla, altrimenti selettivita'
    * @throws DeadlockException collisione indici
    */
    public double selectivity(Hashtable rifTable) throws DeadlockException {
        //caso identificatore op costante
        if (a instanceof IdeExp && b instanceof IntConst){
             // rifTable maps the attribute name to its table. Only the first index whose key
             // columns include the attribute is consulted, and a non-int column returns 0.3 at
             // once.
             String table = (String)rifTable.get( ((IdeExp)a).name );

             //caso no memoria
             if (GC_SYSTABLE.isIn(table)){
                 //recupero indici della tabella
                 Vector indexs = GC_SYSINDEXS.getAllIndexs( table );

                 for (int x=0; x<indexs.size(); x++){
                     String index = (String)indexs.elementAt(x);
                     Vector attrs = GC_SYSKEYS.getColName( index );

                     //c'e' indice sulla colonna e allora si continua
                     if (Misc.containsStringInVector(
                         attrs,
                         Misc.quotedString(((IdeExp)a).name) )){

                         //nome quotato dell'attributo
                         String nameAttr = Misc.quotedString(
                             ((IdeExp)a).name);

                         Type type1 = GC_SYSCOLS.getType(nameAttr, table);
                         Type intType = new IntType();
                         //caso di attributo int
                         if (intType.isEquivTo(type1)){
                             // The catalog returns min and max as strings, and Integer.parseInt
                             // throws NumberFormatException if they are not integers.
                             int min = Integer.parseInt(GC_SYSKEYS.getMin(index,
                              Misc.quotedString(((IdeExp)a).name)));

                             int max = Integer.parseInt(GC_SYSKEYS.getMax(index,
                                 Misc.quotedString(((IdeExp)a).name)));

                             //caso conta le unita dal max o dal min verso l'alto
                             double diff;
                             // Lt and Le count from min up to the constant; every other op counts
                             // from the constant up to max. Example with min 0 and max 100: x < 30
                             // gives 30/100 = 0.3, and x > 30 gives 70/100 = 0.7.
                             if ((op instanceof LtOp) || (op instanceof LeOp))
                                diff = (((IntConst)b).val-min);
                             else
                                 diff = max-((IntConst)b).val;

                             double maxMin = max - min;

                             //se invece non ci mette dovrebbe mettere un valore
                             //di default
                             double sel = 0;
                             // When max equals min the range is empty and sel stays 0. A constant
                             // outside min..max is clamped into 0..1.
                             if (maxMin > 0) sel = diff/maxMin;

                             //la selettivita' e' la differenza fra il min max
                             //e' tra 0 e 1 (non dovrebbe succedere)
                             if (sel < 0) sel = 0;
                             return (Math.min(sel,1));
                         }
                         //altrimenti non faccio nulla
                         else return 0.3;
                     }
                 }
               }
         }

        //caso costante op identificatore
        if (b instanceof IdeExp && a instanceof IntConst){
             String table = (String)rifTable.get( ((IdeExp)b).name );

             //caso no memoria
             if (GC_SYSTABLE.isIn(table)){
                 //recupero indici della tabella
                 Vector indexs = GC_SYSINDEXS.getAllIndexs( table );

                 for (int x=0; x<indexs.size(); x++){
                     String index = (String)indexs.elementAt(x);
                     Vector attrs = GC_SYSKEYS.getColName( index );

                     //c'e' indice sulla colonna e allora si continua
                     if (Misc.containsStringInVector(
                         attrs,
                         Misc.quotedString(((IdeExp)b).name) )){

                         //nome quotato dell'attributo
                         String nameAttr = Misc.quotedString(
                             ((IdeExp)b).name);

                         Type type1 = GC_SYSCOLS.getType(nameAttr, table);
                         Type intType = new IntType();
                         //caso di attributo int
                         if (intType.isEquivTo(type1)){
                             int min = Integer.parseInt(GC_SYSKEYS.getMin(index,
                                 Misc.quotedString(((IdeExp)b).name)));

                             int max = Integer.parseInt(GC_SYSKEYS.getMax(index,
                                 Misc.quotedString(((IdeExp)b).name)));

                             //se usiamo > conta unita unita dal max
                             //al valore di taglio
                             double diff;
                             // The constant is on the left, so the sense flips: 30 > x means x <
                             // 30 and counts from min. With min 0 and max 100 that gives 30/100 =
                             // 0.3.
                             if ((op instanceof GtOp) || (op instanceof GeOp))
                                diff = (((IntConst)a).val-min);
                             else
                                diff = max-((IntConst)a).val;

                             double maxMin = max - min;

                             //se invece non ci mette dovrebbe mettere un valore
                             //di default
                             double sel = 0;
                             if (maxMin > 0) sel = diff/maxMin;

                             //la selettivita' resta tra 0 e 1
                             if (sel < 0) sel = 0;
                             return (Math.min(sel,1));
                         }
                         //altrimenti non faccio nulla
                         else return 0.3;
                     }
                 }
              }
         }

         // This is the fallback when no int index covers the attribute: 0.3 if an identifier takes
         // part, 0.0 when neither side is one.
         if (a instanceof IdeExp || b instanceof IdeExp) return 0.3;
         else return 0.0;
    }



    /**
     * cerca una condizione di tipo di selezione su attributo indice
     * ( rappresentata da costante op identificatore )
     * e restituisce la condizione sul secondo componente
     * @param tab attributo tabella
     * @param index l'indice
     * @param attributes l'attributo
     * @param rifTable riferimento tabella
     * @return la condizione forzata solo con identificatore a sinistra
     * @throws DeadlockException collisioni di indici
     */
    public Expression selectConditionIndex(Vector tab, String index,
                                           Vector attributes, Hashtable rifTable)throws DeadlockException{
        Expression A = a.selectConditionIndex(tab, index, attributes,rifTable );
        Expression B = b.selectConditionIndex(tab, index, attributes,rifTable );

        // The whole comparison is kept if either side yields anything other than NullConst.
        if (A instanceof NullConst &&
            B instanceof NullConst )

            return new NullConst();

        else return this;

    }


    /**
     * ritorna il vector degli attributi che appiono in condizioni di selezione
     * @return vector di IdeExp
     */
    public Vector selectAttributes(){
        Vector v1 = a.selectAttributes();
        Vector v2 = b.selectAttributes();
        return Misc.vectorUnion(v1, v2);
    }


    /**
     * trova un eventuale sottoexp da eliminare
     * @return la sotto-sotto espressione
     */
    public Expression findSottoselect(){
        // findSottoselect and eliminateSottoselect split on the same test: one returns this
        // exactly when the other returns NullConst.
        if (b instanceof Select) return this;
        else  return new NullConst();
    }


    /**
     * elimina la sottoselect se e' eliminata
     * @return l'espressione sostituita pero'
     */
    public Expression eliminateSottoselect(){
        if (b instanceof Select) return new NullConst();
        else return this;
    }



    /**
     * elimina una eventuale sotto-espressione
     * @param subExpression sotto-espressione da eliminare
     * @return l'espressione nulla se e' eliminata
     */
    public Expression eliminateSubExpression(Expression subExpression){
        // A binary expression is never removed by this call, whatever subExpression is.
        return this;
    }

    /**
     * prepara a passare al cursore le informazioni sulla subselect
     * a seconda della loro dipendenza.
     * @param venv environment
     */
    public void evalSottoselect(TyEnvVal venv)throws Exception{

        //e' una subselect in phrase
        if(b instanceof Select){
            //stampa il piano
            BDConnect.stack.push("NESTED SUBQUERY PLAN");

            ((Select)b).isSubSelect = true;

            // Must run before eval when b is a Select. eval never builds the subselect itself; it
            // reads the operator back from iter. isSubSelect is set before the call so the Select
            // already sees it while evaluating.
            iter = ((Select)b).eval( venv );
        }
    }
    /**
     * decide se e' una funzione aggregata
     * @return vero se e' una funzione aggregata
     */
    public boolean isAggregFunction(){
        if (a.isAggregFunction()) return true;
        else if (b.isAggregFunction()) return true;
        else return false;
    }


    /**
     * decide se e' una funzione costante
     * @return vero se e' costante
     */
    public boolean isConst(){
        // Constant only when both operands are.
        return a.isConst() && b.isConst();
    }


    /**
     * restituisce il vector con le funzioni aggregate
     * @return il vector delle funzioni aggregate
     */
    public Vector getAggregFunc(){
        Vector v1 = a.getAggregFunc();
        Vector v2 = b.getAggregFunc();
        return Misc.vectorUnion(v1, v2);
    }


    /**
     * restituisce il numero di operazioni che deve fare
     * @return numero di operazioni aritmetiche
     */
    public int getNumOperations(){
        // Counts this node only; operations nested inside a or b are not added.
        return 1;
    }


    /**
     * restituisce la stringa corrispondente all'espressione in
     * modalita' finestra
     * @param dist indicazione di mantenere spazialmente
     * @return la stringa corrispondente
     */
    public String toWindow(int dist){
       String output="";
       //per prime righe vuote
       StringBuffer sb = new StringBuffer ();
       // Same indent rule as toPrint: parentheses at dist+8, subselect body at dist+9.
       for (int x=0; x<dist+9-1; x++)
           sb.append(" ");

       String spazi = sb.toString();

       output+= a.toString();
       output+=op.toString();

       if (b instanceof Select){
          output += "\n"+spazi+"(\n";
          output += ((Select)b).toWindow(dist+9);
          output+= "\n"+ spazi + ")";
       }
       else
          output+= b.toString();

       return output;
    }
	
	public Vector getAttribute() {
		// b's attributes are appended to the vector a returned, and duplicates are not removed.
		Vector attrAll=a.getAttribute();
		Vector attrB=b.getAttribute();
		for (int i=0;i<attrB.size();i++)
			attrAll.addElement(attrB.elementAt(i));
		
		return attrAll;
    }
    
}
