/*
 * Holds the parsed pieces of one query: tables, projected attributes, WHERE and HAVING conditions,
 * ORDER BY, GROUP BY and DISTINCT lists, aggregate functions and view access plans. Fields are
 * public and filled from outside. init reads seqTab and condition when it is called, so it must
 * follow their assignment.
 */
package opt;

import java.util.Hashtable;
import java.util.Vector;

import phrase.Expression;
import phrase.NullConst;

import meldaLio.StringPair;

public class QueryInfo {

	//lista ordinata dei piani di accesso in cui sono state condotte
	//le viste
	public Vector pianiAccessoViste = new Vector(0,1);
	/**
	 * This starts as NullConst rather than null, so init and toString can use it for a query with
	 * no WHERE.
	 */
	public Expression condition = new NullConst();
 
	public Vector seqTab = new Vector(0,1);			
	public Vector prjAttrs = new Vector(0,1);
//** ATTRIBUTI A PRIMO LIVELLO
	public Vector attrOrd = new Vector(0,1);				// attr1 asc, attr2 desc
 	public Vector attrOrdDistinct = new Vector(0,1);		//ordinamento di distinct
 	public Vector attrGroup = new Vector(0,1);				//ATTR
	public boolean withGroupBy=false;

	public Vector aggregFun = new Vector(0,1);
	public Expression condHaving = new NullConst();
	public boolean withHaving = false;

	public int numOperations = 0;
	public boolean star = false;
	public boolean distinct = false;
	/**
	 * Unlike the other fields, rifTable starts null; changeOrder looks up an attribute's table in
	 * it.
	 */
	public Hashtable rifTable;
	
	public void init(){
		numOperations = seqTab.size();
		numOperations += condition.getNumOperations();
	}

public Vector StrutturaChiaveOrd = new Vector(0,1);
public Vector StrutturaChiaveDistinct = new Vector(0,1);
//vettore di vettori di stringPair; primo elemento=nomeTabella
public Vector attrTable = new Vector(0,1);
	@Override
	public String toString(){
	String Testo = "\n------------------------------------";
		Testo += "\nPrjAttr     : "+prjAttrs;
		Testo += "\nTables      : "+seqTab;
		Testo += "\nCondition   : "+condition;
		Testo += "\nCond.Having : "+condHaving;
		Testo += "\nOrderBy     : "+attrOrd;
		Testo += "\nGroupBy     : "+attrGroup;
		Testo += "\nDistinct    : "+attrOrdDistinct;
		Testo += "\nAggregFun   : "+aggregFun;
		Testo += "\nPianiViste  : "+pianiAccessoViste;
		Testo += "\nrifTable    : "+rifTable;
		Testo += "\n------------------------------------";
	return Testo;
	}
	
	//trova l'elemento relativo alla tabella
	public Vector getAttrOfTable(StringPair table){
	Vector theAttr = new Vector(0,1);
		// Entries are matched by the toString of their first element. If several match, the last
		// one wins, and if none match, the empty Vector is returned.
		for(int i=0; i<attrTable.size(); i++){
			if( ((StringPair)((Vector)attrTable.elementAt(i)).elementAt(0)).toString().equals(table.toString()) )
					theAttr = (Vector)((Vector)attrTable.elementAt(i)).elementAt(1);
		}
	return theAttr;
	}
}
