package phrase.sqlCommand;

import Utility.Debug;

import algoritmi.Algorithm;

import catalog.BDConnect;
import catalog.GC_SYSCOLS;
import catalog.GC_SYSTABLE;
import catalog.GC_SYSVIEW;

import environment.TyEnvType;
import environment.TyEnvVal;

import java.io.StringBufferInputStream;
import java.util.Hashtable;
import java.util.Vector;

import lexer.Tokenizer;

import opt.Greedy;
import opt.IDP;
import opt.OptimizerOptions;
import opt.QueryInfo;
import opt.SearchStrategy;
import opt.UniformCost;

import parser.ParseQueryExpr;

import phrase.AsIdeExp;
import phrase.Expression;
import phrase.IdeExp;
import phrase.NullConst;

import meldaLio.Errors;
import meldaLio.Misc;
import meldaLio.PrintUtility;
import meldaLio.StringPair;

import type.RelType;
import type.Type;

import windows.MyPrintWriter;

/**
 * A SELECT with a FROM clause and no WHERE clause. selectConditionIndex and giveConditionSelect
 * always return a NullConst, and the having condition starts as a NullConst.
 */
public class SelectFrom extends Select
{
	/**
	 * Each element is a StringPair of (table or view name, correlation name), where the
	 * correlation name is null when absent. Positions follow the order of the FROM clause.
	 */
	private Vector seqTab = new Vector();
	/**
	 * Names of tables that occur more than once in FROM. buildTypeEnv rebuilds this list on every
	 * call, and buildTable and check read it afterwards.
	 */
	private Vector seqTabDoppie = new Vector();
	/** The relation type of each table in FROM, by table name; buildTypeEnv fills it. */
	private Hashtable tipiTabelle = new Hashtable();
	

	boolean star = false;      
	// true se SELECT * FROM ....; false altrimenti

	/** 
	 * classe SelectFrom. Costruisce una SelectFrom con i nomi degli 
	 * attributi che deve restituire la query, i nomi delle tabelle su cui effettua la query,
	 * output
	 */
	public SelectFrom(Vector seqA, Vector seqT,
		MyPrintWriter output) throws Exception
	{	if(BDConnect.dbName()==null) Errors.execError();
		// An empty attribute list means SELECT *. check later fills this list with the expanded
		// attributes, but star stays true, so the printing methods still show "*".
		this.prjAttrs   = seqA;
		this.seqTab     = seqT;
		this.output     = output;
		if(this.prjAttrs.size() == 0) 
			// select *
			this.star   = true;
		this.attrGroup = new Vector(); 
		this.havingCond = new NullConst();
	}

	/** toString: 
	 * restituisce il testo della query.
	 * @return    una stringa che contiene la query effettuata
	 */
        @Override
	public String toString()
	{   
		StringBuffer SB = new StringBuffer();

		SB.append("SELECT ");

		if(star)
			SB.append("* ");
		else  {
			int i = 0;
			while (i < this.prjAttrs.size()) {
				SB.append(((IdeExp)this.prjAttrs.elementAt(i)).toString());
				if(i != this.prjAttrs.size() -1)  SB.append(", ");
				i++;
			}
		}
		SB.append(" FROM ");

		int i = 0;
		while(i < this.seqTab.size())  {
			SB.append(((StringPair)this.seqTab.elementAt(i)).toString());
			if(i != this.seqTab.size() -1)  SB.append(", ");
			i++;
		}

		return SB.toString();  
	}
        @Override
	public String toStringWithoutSelect()  {
    	StringBuffer SB = new StringBuffer();

  		if(star) 
  			SB.append("* ");
  		else  {
    			int i = 0;
    			while (i < this.prjAttrs.size()) {
      			SB.append(((IdeExp)this.prjAttrs.elementAt(i)).toString());
      			if(i != this.prjAttrs.size() -1)  SB.append(", ");
      			i++;
    			}
  		}
	
  		SB.append(" FROM ");
	
  		int i = 0;
  		while(i < this.seqTab.size())  {
    			SB.append(((StringPair)this.seqTab.elementAt(i)).toString());
    			if(i != this.seqTab.size() -1)  SB.append(", ");
    			i++;
  		}
  		return SB.toString();	
	}
	/** toPrint: 
	 * algoritmo di stampa dei dati verso output.
	 */
        @Override
        public void toPrint(int dist, MyPrintWriter output)
  	{	StringBuffer SB = new StringBuffer();
		for(int x=0;x<dist;x++) SB.append(" ");
		String spazi = SB.toString();
	  	output.append(spazi+"SELECT   ");

  		if(star)   output.append("*");
  		else  {
    			int i = 0;
    			while (i < this.prjAttrs.size()) {
      		  	  ((IdeExp)this.prjAttrs.elementAt(i)).toPrint(0,output);
      		  	  if(i != this.prjAttrs.size() -1)   
					output.append(", ");
      			  i++;
    			}
  		}
  		output.append("\n");
  		output.append(spazi+"FROM     ");

  		int i = 0;
  		while(i < this.seqTab.size())  {
    			StringPair SP = (StringPair)this.seqTab.elementAt(i); 
    			output.append(SP.toString());
    			if(i != this.seqTab.size() -1) output.append(", ");
    			i++;
  		}
	}
        @Override
	public void toPrintWithoutSelect(int dist, MyPrintWriter output)  {
    		StringBuffer SB = new StringBuffer();
		for(int x=0;x<dist;x++) SB.append(" ");
		String spazi = SB.toString();
	
	
  		if(star) output.append("*");
  		else  {
    			int i = 0;
    			while (i < this.prjAttrs.size()) {
      		  		((IdeExp)this.prjAttrs.elementAt(i)).toPrint(0,output);
      		  		if(i != this.prjAttrs.size() -1)   
						output.append(", ");
      					i++;
    			}
  		}
  	output.append("\n");
  	output.append(spazi+"FROM     ");

	int i = 0;
	while(i < this.seqTab.size())  {
		StringPair SP = (StringPair)this.seqTab.elementAt(i); 
		output.append(SP.toString());
		if(i != this.seqTab.size() -1) output.append(", ");
		i++;
	}
	}
	

	/**
	 * Fills the alias table from the relation types that buildTypeEnv stored under each table
	 * name, so it must run after buildTypeEnv. A table named once gets its bare, table-prefixed
	 * and correlation-prefixed attributes, all mapped to the table name. A repeated table gets
	 * only its correlation-prefixed attributes, mapped to the correlation name.
	 */
	private void buildTable(TyEnvType tenv) throws Exception {
	int i = 0;
	while (i < seqTab.size()) {  
      String tabName = ((StringPair)seqTab.elementAt(i)).first();
			String corrName = ((StringPair)seqTab.elementAt(i)).second();
			//calcolo dei tipi
      RelType tiporel = (RelType)tipiTabelle.get(tabName);  //tiporel = "( u:int y:char)"
			Vector attr = tiporel.attrRel;
			if (!seqTabDoppie.contains(tabName)) {
				Misc.inserisci(table,attr, tabName);
				Vector newattr = Misc.prefissa(attr,tabName);
				Misc.inserisci(table,newattr, tabName);
				if (corrName != null) {
					newattr = Misc.prefissa(attr,corrName);
					Misc.inserisci(table,newattr, tabName);
				}
			} 
			else {
				Vector newattr = Misc.prefissa(attr,corrName); // nome di correlazione come prefisso
				Misc.inserisci(table,newattr, corrName);
			}
			i = i + 1;
		}	
	}
		
		
	/**
	* buildTypeEnv: 
	*   richiamato dal check, costruisce l'ambiente dei tipi per la query corrente.
	* @param tenv   l'ambiente dei tipi
	* @return       vettore delle tabelle controllate dal check
	*/
	public Vector buildTypeEnv(TyEnvType tenv) throws Exception 
	{
		// Builds the type environment entry by entry in FROM order. The table must exist. Bare
		// attribute names shared by two tables are removed as ambiguous. Every occurrence of a
		// repeated table needs a correlation name. A correlation name may not equal a table name
		// or another correlation name, so "FROM T T" is rejected.
		boolean isCorr = false;
		int contTab = 0;
		Hashtable checkAttr = new Hashtable();
		Vector seqCorr = new Vector();
		Vector seqTabName = new Vector();
		Vector newseqAttributes = new Vector();
		Vector type1 = new Vector();
		Vector v = new Vector();
		seqTabDoppie = new Vector();
		//controllo from
		int j = 0 ;
		while (j < this.seqTab.size()) {  
      String tabName = ((StringPair)this.seqTab.elementAt(j)).first();
      if((GC_SYSTABLE.isIn(tabName)==false))
        Errors.semanticError("the table "+tabName+" does not exist"," in the current database");
		 	Vector attr = GC_SYSCOLS.getAttrRel(tabName);
		 	type1 = GC_SYSCOLS.getTypeRel(tabName);
			String corrName = ((StringPair)this.seqTab.elementAt(j)).second();  // null se il nome di correlazione manca
			isCorr = corrName != null;
			// Returns the positions, as strings, of earlier entries with the same table name. An
			// empty result means this is the first occurrence.
			v = Misc.controlladoppi(seqTabName, tabName);
			if (v.size() > 0) {    
				// lo stesso nome di una tabella è già stato posto in seqTabName --> due o più occorenze della stessa tabella nella clausola from
				// e quindi i nomi per le tabelle devono essere obbligatoriamente di correlazione
				if ( ! isCorr)    Errors.semanticError("Correlation name is requested for " + tabName );
				int i = 0; 
				while (i < v.size()) {										//anche le occorrenze precedenti devono avere un nome di correlazione
					contTab = Integer.parseInt((String)v.elementAt(i));
					boolean isCorrj = ((StringPair)seqTab.elementAt(contTab)).second() != null;
					if (! isCorrj)   Errors.semanticError("Correlation name is requested for " + tabName);
					i = i + 1;	
				}
				// Only on the second occurrence are the bare and table-prefixed attributes from
				// the first occurrence removed. They are now ambiguous, and any later occurrence
				// finds them already gone.
				if (v.size() == 1) {
					// ho gia' processato i vecchi nomi della tabella, ora li devo eliminare e a sostituirli con i nuovi
					// che conterranno il nome di correlazione
					tenv.seqElimina(attr);
					newseqAttributes = Misc.prefissa(attr,tabName);
					tenv.seqElimina(newseqAttributes);
					seqTabDoppie.addElement(tabName);
				}
			} 
			else {
				// aggiungo gli attributi
				for (int i=0; i < attr.size(); i++) {
					String attrName = (String)attr.elementAt(i);
					// checkAttr keeps the name after removal, so a third table with the same
					// attribute name removes it again instead of adding it back.
					if (checkAttr.containsKey(attrName)) 		//attributo con lo stesso nome già inserito: il nome non qualificato e' ambiguo e va rimosso
						tenv.elimina(attrName);
					else {
						tenv.add(attrName, (Type)type1.elementAt(i));
						checkAttr.put(attrName,attrName);
					}
				}
				//aggiorno il type environment
				newseqAttributes = Misc.prefissa(attr,tabName);
				tenv.extend(newseqAttributes, type1);
			}
			if (seqCorr.contains(tabName))     // non posso avere un nome di tabella uguale ad un nome di correlazione
				Errors.semanticError("Tables and correlation names"," can't have the same name");
			seqTabName.addElement(tabName);
			RelType tiporel = new RelType(attr, type1);
			// The relation type is stored under the table name, apart from the type environment,
			// where a column of the same name would hide it; check and buildTable fetch it from here.
			tipiTabelle.put(tabName, tiporel);
			if (isCorr) {
				if (seqCorr.contains(corrName))  
				Errors.semanticError("Correlation names"," can't have the same name");
				if (seqTabName.contains(corrName))  
				// non posso avere un nome di correlazione uguale ad un nome di tabella
					Errors.semanticError("Tables and correlation names"," can't have the same name");
				seqCorr.addElement(corrName);
				newseqAttributes = Misc.prefissa(attr,corrName);
				tenv.extend(newseqAttributes, type1);
			}
			j = j + 1;
		}
		if(Debug.level>3) Debug.stampa ("Select.check(): ok controllo tabelle from e costruzione ambiente");

		buildTable(tenv);
		// Assigned only after the loop, so BDConnect holds the complete list for this query.
		BDConnect.seqTabDoppie = seqTabDoppie;
		
		return seqTabName;
	}

	/** metodo check. 
	 *   - per ogni attributo della SelectFrom, lo traduce in attributi elementari;
	 *   - costruisce i tipi. 
	 */
        @Override
	public Type check(TyEnvType tenv) throws Exception 
	{	Vector attr	    = new Vector();
		Vector newseqAttributes = new Vector();
		Vector type1	= new Vector();		
		RelType tiporel;
		Vector seqTabName = buildTypeEnv(tenv); //impilo i nomi delle tabelle in from nel vettore seqTabName
		
		if (this.prjAttrs.size() != 0) { 
			int j = 0 ;
			while (j < this.prjAttrs.size()) {  
	  			IdeExp identificatore = (IdeExp)this.prjAttrs.elementAt(j);
    		  	if (attr.contains(identificatore.name))
					Errors.semanticError("There are attributes"," with same name in the select clause");
				else
					attr.addElement(identificatore.name);
				Type tipoCA = identificatore.check(tenv);
				type1.addElement(tipoCA);
				j = j + 1;
    		}
			tiporel = new RelType(attr, type1);
		}
		else {
			int j = 0;
			String attrName;
			// seqTabName gets one entry per seqTab entry in the same order, so index j also
			// selects the j-th FROM entry and its correlation name.
			while (j < seqTabName.size()) {		//ciclo per ogni tabella
      			String tabName = (String)seqTabName.elementAt(j);
				RelType tiporel1 =(RelType)tipiTabelle.get(tabName);
				newseqAttributes = new Vector();
				if (seqTabDoppie.contains(tabName)) {
					String corrName = ((StringPair)this.seqTab.elementAt(j)).second(); //nome di correlazione della j-esima tabella
					newseqAttributes = Misc.prefissa(tiporel1.attrRel,corrName);		// prefisso il nome di correlaz. a tutti gli attributi
					int i = 0;
					while (i < newseqAttributes.size()) {
						attrName = (String)newseqAttributes.elementAt(i);
						attr.addElement(attrName);
						Type tipoCA = tenv.fetchIde(attrName);
					type1.addElement(tipoCA);
						i = i + 1;
					}
				} 
				else {
					newseqAttributes = tiporel1.attrRel;
					int i = 0;
					while(i < newseqAttributes.size()) {
						attrName = (String)newseqAttributes.elementAt(i);
						// nome ambiguo: lo qualifico con il nome della tabella
						if (tenv.exist(attrName)==false) attrName=tabName+"."+attrName;
						attr.addElement(attrName);
						Type tipoCA=tenv.fetchIde(attrName);
						type1.addElement(tipoCA);
						i = i + 1;
					}
				}
				j = j + 1;
			}
	
		  // espandiamo la select * from ... nella select attr1,attr2..attrN from ...
		  // cosi' anche in SelectFrom ci sono attributi in SELECT
				int h=0;
				while (h < attr.size()){	
				prjAttrs.addElement(new IdeExp((String)attr.elementAt(h)));
				h=h+1;
				}
				tiporel = new RelType(attr, type1);
			}

		//se non c'e' group by
		if (this.attrGroup.size()==0) {
			//cerco funzioni di aggregazione
			boolean trovato = false;
			int s = 0;
			while (s < this.prjAttrs.size()) {
				IdeExp identificatore = (IdeExp)this.prjAttrs.elementAt(s);
				trovato = identificatore.isAggregFunction();
				// Setting s to the size ends the loop at the first aggregate while keeping trovato
				// true.
				if (trovato)    s = this.prjAttrs.size();
				else  s = s + 1;
			}
			//ogni attributo che non appartiene ad una funzione aggregata deve essere costante, e quindi...
			//...non deve contenere funzioni aggregate
			if (trovato) { 
				s = 0; 
				while (s < this.prjAttrs.size()) {
					IdeExp identificatore = (IdeExp)this.prjAttrs.elementAt(s);
					trovato = ! identificatore.isConst();  //vero se l'attributo non è costante
					if (trovato) {
						Errors.semanticError("the expression " + (IdeExp)this.prjAttrs.elementAt(s) + " isn't constant");
					}
					s = s + 1;
				}
			}
		} 
		//...altrimenti ogni elemento della select list puo' essere un attributo del group by oppure...
		//...un'espressione costante
		else { 
			int s = 0; 
			while (s < this.prjAttrs.size()) {
				Expression ide;
				if (this.prjAttrs.elementAt(s) instanceof AsIdeExp) 
					ide = ((AsIdeExp)this.prjAttrs.elementAt(s)).getCorpo();
				else   
					ide = (IdeExp)this.prjAttrs.elementAt(s);
					// With GROUP BY, an item that is not constant must match a GROUP BY entry by
					// its text form. An AS alias is unwrapped to its body first.
					if (! ide.isConst() && ! this.attrGroup.contains(ide.toString())) {
						Errors.semanticError("the expression " + ide +  " isn't constant");
					}
				s = s + 1;
			}
		}
		return tiporel;
	}

	/** selectConditionIndex: 
	 *   la SelectFrom non ha clausola where, quindi non ci sono condizioni per le scansioni via indice.
	 * @param tab  nome tabella per cui testiamo le condizioni
	 * @param indice nome dell'indice
	 * @param attributi attributi su cui lavora l'indice
	 * @param table tabella degli alias
	 * @return sempre NullConst
	 */
        @Override
	public Expression selectConditionIndex(Vector tab, String indice, Vector attributi, Hashtable table)
	{
		return new NullConst(); 
	}

	/** giveConditionSelect: 
	 * @return sempre NullConst, la SelectFrom non ha condizione di select
	 */
        @Override
	public Expression giveConditionSelect()
	{
		return new NullConst(); 
	}

	/** giveConditionHaving: 
	 * @return l'espressione corrispondente alla condizione di having corrente
	 */
        @Override
	public Expression giveConditionHaving()
	{
		return this.havingCond; 
	}

	/** normalizeCondition(): 
	 * non fa nulla perchè la SelectFrom non ha condizioni da normalizzare.
	 */
        @Override
	public void normalizeCondition() throws Exception
	{
		return; 
	}

	/** translateToQuery: 
	 * il metodo costruisce un oggetto queryInfo a partire dalla struttura dati corrente.
	 * @return un oggetto di tipo queryInfo
	 */
        @Override
	public QueryInfo translateToQuery()
	{
		QueryInfo query = super.translateToQuery(); 
		query.star = star;       
		int i = 0;

        // Trattiamo solo tabelle (eventualmente con alias)
               
		while(i < seqTab.size()) {
			query.seqTab.addElement(this.seqTab.elementAt(i));  
			i++;
		}
		
		i = 0;
		while (i < this.prjAttrs.size()) {
			query.prjAttrs.addElement(this.prjAttrs.elementAt(i));  
			i++;
		}

		int s = 0; 
		while (s < this.prjAttrs.size()) {
			IdeExp identificatore = (IdeExp)this.prjAttrs.elementAt(s);  //prendo attributo della select,lo trasformo in IdeExp
			Vector fun = identificatore.getAggregFunc();  //restituisce nuovo vettore con le funzioni di aggregato in identificatore
			i = 0;
			while (i < fun.size()) {
				boolean giaPresente = false;
				int j = 0;
				// ricerca lineare per vedere se esiste già una funzione uguale nella query
				while (j < query.aggregFun.size()) { 
					// Aggregates are deduplicated by their text, so two identical calls produce
					// one entry.
					if ( query.aggregFun.elementAt(j).toString().equals(fun.elementAt(i).toString())) {
						giaPresente = true;
						break;
					}
					j++;
				}
        		if (!giaPresente)
          			query.aggregFun.addElement((IdeExp)fun.elementAt(i)); 
      			i++;
			}
			s = s + 1;
		}
		// Any aggregate in the select list marks the query as grouped, even without a GROUP BY
		// clause.
		if (query.aggregFun.size() > 0) query.withGroupBy = true;

		// per ogni vista in from costruisco il piano di accesso
		
		String tabName ="";
		TyEnvVal venv = new TyEnvVal();
		i = 0;
		while (i < seqTab.size() ) {
		  tabName = ((StringPair)seqTab.elementAt(i)).first();
		  try {
			// Only views are planned: the stored definition is reparsed and checked in a fresh
			// type environment, independent of this query's environment.
			if (GC_SYSTABLE.isTable(tabName)==false) {
				String definition = GC_SYSVIEW.getViewDefinition(tabName);
				StringBufferInputStream in = new StringBufferInputStream(definition);
				Tokenizer tokens = new Tokenizer(in);
				Select parseTree = ParseQueryExpr.parse(tokens,  output);
				TyEnvType tenv = new TyEnvType();
				parseTree.check(tenv);
				System.out.println ("##### parseTree: " + parseTree.getClass().getName());
				Algorithm planeDescriptor = null;
				// For a set operation the steps run in this order: remove duplicates, normalize,
				// evaluate the having condition, build the plan.
				if (parseTree instanceof Except || parseTree instanceof Intersect || parseTree instanceof Union || parseTree instanceof UnionAll ) {
					long timeStart = System.currentTimeMillis();
				 	((SetOperator)parseTree).eliminaDuplicati();
					((SetOperator)parseTree).normalizeCondition();
					((SetOperator)parseTree).startHavingCond(venv);
					((SetOperator)parseTree).evalPlanDescriptor(venv);
					long timeFinish = System.currentTimeMillis();
					if ( ((SetOperator)parseTree).piano ==null) System.out.println ("WARNING: OPT non ha generato un piano per la VIEW");
					planeDescriptor = ((SetOperator)parseTree).piano;
					if(OptimizerOptions.DEBUG) System.out.println ("\n piano VISTA "+planeDescriptor);
					// The plan, when there is one, is written to output unless BDConnect.s equals "Execute".
					if(! BDConnect.s.equals("Execute") && ((SetOperator)parseTree).piano != null)  {
						String pianoDaStampare = ((SetOperator)parseTree).piano.toWindowLeo(timeFinish-timeStart,parseTree.toWindow(0),"View");
						output.append("\n" + pianoDaStampare + "\n");		 
					}
				}
				else {
					// Subselects in the view's select condition are evaluated before
					// normalizeCondition runs. The having condition is fetched afterwards.
					Expression cond = parseTree.giveConditionSelect();
					cond.evalSottoselect(venv);
					parseTree.normalizeCondition();
					Expression condH = parseTree.giveConditionHaving();
					condH.evalSottoselect(venv);
					
					SearchStrategy optimizer = null;
					// The first enabled flag wins, in this order: uniform cost, greedy, IDP.
					if (OptimizerOptions.UniformCostSearch)
	     				optimizer = new UniformCost("View");
					else
	     			if (OptimizerOptions.GreedySearch)
	     			 		optimizer = new Greedy("View");
					else
	     			if (OptimizerOptions.IDPSearch)
	     			 		optimizer = new IDP("View");
	 
	 		optimizer.query = parseTree.translateToQuery(); 
	 		optimizer.query.rifTable = parseTree.table;
	                 
	       if(OptimizerOptions.DEBUG) System.out.println ("\n query Info VISTA "+optimizer.query);
	                         
	       // init runs after the alias table is attached and before optimize.
	       optimizer.query.init();
	       planeDescriptor = optimizer.optimize();
					if(OptimizerOptions.DEBUG) System.out.println ("\n piano VISTA "+planeDescriptor);
					PrintUtility.showPlan(optimizer,output,parseTree.toWindow(0),"View");
				  }
				  query.pianiAccessoViste.addElement(planeDescriptor);
				}
			  else {
                                // A base table gets an empty string in place of a plan, so each
                                // FROM entry handled here adds exactly one element, in FROM order.
                                query.pianiAccessoViste.addElement("");
			  }
			// A view that cannot be reparsed, checked or planned ends the query with its error,
			// which translateToQuery can only pass on unchecked.
			} catch (Exception e) { System.out.println ("SelectFrom.translateToQuery exception : " + e); throw new RuntimeException(e.getMessage(), e);}
			i = i + 1;
		}
		return query;
	}

	/** toWindow: 
	 * trasforma in una stringa l'albero delle espressioni in modo ordinato. 
	 * @param dist  numero di spazi di indentazione
	 * @return      la stringa generata
	 */
        @Override
	public String toWindow(int dist)
	{
		String output = "";
		StringBuffer SB = new StringBuffer();
		for(int x=0 ; x < dist ; x++) SB.append(" ");
		String spazi = SB.toString();
	
	 	output = output  + spazi +"SELECT   ";

  		if(star)  
  			output = output  + "*";
  		else  {
    			int i = 0;
    			while (i < prjAttrs.size()) {
      		  		output = output  + ((IdeExp)prjAttrs.elementAt(i)).toWindow(0);
      		  		if(i != prjAttrs.size() -1)  
      		  			output = output  + ", ";
      			  	i++;
    			}
  		}
		output = output  + "\n" + spazi +"FROM     ";

		int i = 0;
  		while(i < seqTab.size())  {
    			StringPair SP = (StringPair)seqTab.elementAt(i); 
    			output = output  + SP.toString();
    			if(i != seqTab.size() -1) 
    				output = output  + ", ";
    			i++;
  		}
		return output;
	}
        @Override
	public String toWindowWithoutSelect(int dist)  {
		String output = "";
		StringBuffer SB = new StringBuffer();
		for(int x=0;x<dist;x++) SB.append(" ");
		String spazi = SB.toString();

		if(star)   output = output  + "*";
		else  {
  			int i = 0;
  			while (i < prjAttrs.size()) {
    				output = output  + ((IdeExp)prjAttrs.elementAt(i)).toWindow(0);
    				if(i != prjAttrs.size() -1)   
    					output = output  + ", ";
    				i++;
  			}
		}
		output = output  + "\n" + spazi + "FROM     ";

  		int i = 0;
  		while(i < seqTab.size())  {
    			StringPair SP = (StringPair)seqTab.elementAt(i); 
    			output = output  + SP.toString();
    			if(i != seqTab.size() -1) 
    				output = output  + ", ";
    			i++;
  		}
  		return output;
	}

        @Override
	public Vector tablesInFrom()
	{
		// Returns the internal vector itself, so changes made by the caller also change this
		// query.
		return seqTab;
	}

}
