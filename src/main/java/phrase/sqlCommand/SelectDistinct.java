package phrase.sqlCommand;

import GestoreOrdinamento.ProprietaAttributo;

import environment.TyEnvType;

import java.util.Hashtable;
import java.util.Vector;

import opt.QueryInfo;

import phrase.AggregFunction;
import phrase.AsIdeExp;
import phrase.Expression;
import phrase.IdeExp;
import phrase.NullConst;

import meldaLio.StringPair;

import type.IntType;
import type.RelType;
import type.Type;

import windows.MyPrintWriter;

public class SelectDistinct extends Select
{
	Select  selectFrom;
	public SelectDistinct(Select selectFrom, boolean withSetOperators, MyPrintWriter output) throws Exception{
		this.withSetOperators=withSetOperators;
	    this.output=output;
	    this.selectFrom=selectFrom;

	    // These are shared references, not copies, so changes to their contents show in both
	    // selects. attrOrderBy is not taken here; setAttrOrderBy passes it down instead.
	    table = selectFrom.table;
	    prjAttrs = selectFrom.prjAttrs;
	    attrGroup = selectFrom.attrGroup;
	    havingCond = selectFrom.havingCond;

	    // An empty projection list is treated as SELECT *.
	    if (prjAttrs.size() == 0)
	    	star = true;
	}
	boolean star = false;
	boolean containsAKey = false;
    boolean withSetOperators = false;
    public void setAttrOrderBy(Vector attrCriterio) {

		this.attrOrderBy = attrCriterio;
		selectFrom.setAttrOrderBy(attrCriterio);
  }

	public String toString(){
		StringBuffer SB = new StringBuffer();
		SB.append("SELECT DISTINCT ");
		SB.append(" " + selectFrom.toStringWithoutSelect());

		return SB.toString();
		}

	//poichè possiamo usare questo costrutto sia come sottoalbero di se stesso
	//sia di Select che in se rappresemta con gli stringa(building...)
	public void toPrint(int distanza, MyPrintWriter output) {
		StringBuffer SB=new StringBuffer();

		for(int x=0;x<distanza;x++)
			SB.append(" ");

		String spazi=SB.toString();
		output.append(spazi+"SELECT   DISTINCT ");

		selectFrom.toPrintWithoutSelect(distanza, output);
		}

    //voglio inserire anche i soli attributi ordinati
	//sono rimasto allo stadio di voler ordinare solo gli attributi che appaiono nel select
	//se sono presenti funzioni di gruppo o attributi non sotto forma di IDE viene ordinato l'attributo=
	//colonna risultante, se è presente l'as viene considerato il nome reale dell'attributo
    public Vector StrutturaChiave = new Vector(0,1);

    public Type check(TyEnvType tenv) throws Exception {
//chiamo normalmente la select
Type tiporel = selectFrom.check(tenv);

//inizio elaborare l'ordinamento dell'attributo distinct
//devo primo risalire agli attributi della relazione
//ed effettivamente ordinare su di essi - tengo conto solo
//degli attributi come Name, AS , funzioni di aggreg - AS
//ed elimino altri risultati

//risalgo agli attributi della select sotto forma di idemexp
//formando un vector ordOnly=0,1
prjAttrs = selectFrom.prjAttrs;
Vector attrOrdOnly = new Vector(0,1);
for(int i=0;i<prjAttrs.size();i++){
	 String attributo;
	 // Any projected element that is not AsIdeExp is cast to IdeExp, so other expression kinds
	 // throw ClassCastException.
	 if (prjAttrs.elementAt(i) instanceof AsIdeExp)
		 //in questo caso si tratta di un semplice attributo come Name
		 attributo=((AsIdeExp)prjAttrs.elementAt(i)).name;
	 else
		 attributo=((IdeExp)prjAttrs.elementAt(i)).toString();

	 attrOrdOnly.addElement(attributo);
   }

//attributi della relazione restituita dal check della select
Vector attributiTipoRel = ((RelType)tiporel).attrRel;
Vector tipiAttributiTipoRel = ((RelType)tiporel).tipoattr;

//adesso se fa= fb devo mettere nello short key fb
for(int i=0;i<attrOrdOnly.size();i++)
	for(int j=0;j<attributiTipoRel.size();j++){
		// Keys use 1-based column positions. With names [b, a] over columns [a, b, c], the keys
		// are 2 then 1. A name matching several columns adds one key per match. StrutturaChiave is
		// only appended to, so each call to check adds its entries again.
		if (attrOrdOnly.elementAt(i).equals(attributiTipoRel.elementAt(j)))
		  StrutturaChiave.addElement(new
				 ProprietaAttributo(
						j+1,
						((tipiAttributiTipoRel.elementAt(j)) instanceof IntType)?'i':'s',
						new Character('c'))
						);

	 }



//restituisco eso  il tipo
return tiporel;
}

	//selectFrom non da indice -> tornare direttamente NullConst()
	public Expression selectConditionIndex(Vector tab, String indice, Vector attributi, Hashtable table)
	{
		return new NullConst();
	}

	
	/**
	 * The where condition always comes from the wrapped select. The having condition is the one
	 * copied in or set through changeHavingCond.
	 */
	public Expression giveConditionSelect(){
      		return	selectFrom.giveConditionSelect();

	}

	public Expression giveConditionHaving(){
          return havingCond;

    }


    public void normalizeCondition() throws Exception {
      //per normalizzare la condizione(di select ovviamente) viene
      //richiamato il methodo in select da qui
      //finche non c'ha senno fare alcun check
      selectFrom.normalizeCondition();

   }
    public Vector tablesInFrom() {

  return selectFrom.tablesInFrom();
}

    /**
     * Every projected attribute is ordered ascending, in projection order. An AS over an aggregate
     * uses the alias; any other AS uses the body text. This differs from check, which uses the
     * alias for every AS.
     */
    public QueryInfo translateToQuery(){
    QueryInfo query = ((	selectFrom).translateToQuery());
    //indica che si tratta di una select distinct
    query.distinct = true;

    //costruisco l'attributo crescente come stringa da aggiungere
    String criterio = "asc";
    for(int k=0;k<query.prjAttrs.size();k++){
            String attributo;
//    	  in questo caso si tratta di un semplice attributo come Name
    		 if (query.prjAttrs.elementAt(k) instanceof AsIdeExp){
    			 if (((AsIdeExp)query.prjAttrs.elementAt(k)).corpo instanceof AggregFunction)
    				 attributo=((AsIdeExp)query.prjAttrs.elementAt(k)).name;
    			 else
    				 attributo=((AsIdeExp)query.prjAttrs.elementAt(k)).corpo.toString();
    		 }
		     else
		    	 attributo=((IdeExp)query.prjAttrs.elementAt(k)).toString();

			  //costituisco la struttura che immagazzino ogni singolo attributo della where
			  StringPair Coppia=new StringPair(attributo,criterio);
			  query.attrOrdDistinct.addElement(Coppia);

    	  }
    //assegno all'oggetto query ora dotato di un nuovo campo
    // la struttura chiave relativa solo alla distinct
    query.StrutturaChiaveDistinct=StrutturaChiave;


    return query;
}
	/**
	 * distanza gives the number of leading spaces. With 3 the text starts "   SELECT   DISTINCT ".
	 */
	public String toWindow(int distanza) {
	String outputString="";

	StringBuffer SB = new StringBuffer();
	for (int x = 0; x < distanza; x++)
	  SB.append(" ");
	String spazi = SB.toString();
	outputString += spazi + "SELECT   DISTINCT ";
        outputString+=selectFrom.toWindowWithoutSelect(distanza);
	return outputString;
  }




    //fine classe
}
