/*
 * Static helpers for the optimizer: showTime formats a duration in milliseconds, and changeOrder
 * decides whether a query's ORDER BY can become a list of (attribute, criterion, table) triples.
 * To decide, changeOrder splits the WHERE and HAVING binding tables into direct bindings and
 * attribute pairs, then asks the recursive legato whether each ordering attribute is bound.
 */
package opt;

import algoritmi.Algorithm;

import java.util.Vector;

import meldaLio.Misc;
import meldaLio.StringPair;
import meldaLio.StringTris;

public class OptUtility{
	
  /**
   * Splits a millisecond count into parts; e.g. 125042 gives ms 42, 125 s so sec 5, 2 min, printed
   * as "(min: 2, sec: 5, ms: 42)". An hour or more also shows the hours: "(hrs: 1, min: 0, ...)".
   */
  public static String showTime(long time){
	
        long ms, sec, min, hrs;

        String output = "";

        ms = time%1000;
        time = (long) Math.floor(time/1000);

        if( time >=60 )
        	sec = time%60;
        else
        	sec = time;

        time = (long) Math.floor(time/60);

        if( time >=60 )
        	min = time%60;
        else
        	min = time;

        // Hours are not reduced any further, so 90000000 ms gives "(hrs: 25, min: 0, sec: 0, ms:
        // 0)".
        hrs = (long) Math.floor(time/60);

        output = output + "(" + (hrs > 0 ? "hrs: "+hrs+", " : "") + "min: "+min+", sec: "+sec+", ms: "+ms+")";

        return output;
  }
  /**
   * Returns true when attributo matches the first element of a pair in tabellaLegami, or is linked
   * to such an attribute through a chain of tabella pairs, each usable in either direction. Both
   * sides are compared after Misc.quotedString. An empty tabellaLegami gives false at once.
   */
  public static boolean legato(String attributo, Vector tabellaLegami, Vector tabella){
  boolean legato=false;
  //cerca su tabellaLegami
  if(tabellaLegami.size()!=0){
	for(int i=0; i<tabellaLegami.size(); i++){
	
		if( Misc.quotedString(((StringPair)tabellaLegami.elementAt(i)).first()).
				equals(Misc.quotedString(attributo)) ){
			legato=true;
			break;
		}
	}
	// This runs only when no direct binding was found: each pair touching attributo sends the
	// search on to its other end.
	if(!legato && tabella.size()!=0){
		for(int i=0; i<tabella.size(); i++){
		
			if( Misc.quotedString(((StringPair)tabella.elementAt(i)).first()).
					equals(Misc.quotedString(attributo)) ){
				// The recursive call gets a copy without the pair just followed, so no pair is
				// used twice on one chain and cycles such as a=b, b=a still end.
				Vector locTab = (Vector)tabella.clone();
				locTab.removeElement(tabella.elementAt(i));
				legato = legato(	((StringPair)tabella.elementAt(i)).second(), 
									tabellaLegami, locTab );
				if(legato)
					return legato;
			}else 
				if( Misc.quotedString(((StringPair)tabella.elementAt(i)).second()).
						equals(Misc.quotedString(attributo)) ){
					Vector locTab = (Vector)tabella.clone();
					locTab.removeElement(tabella.elementAt(i));
					legato = legato(	((StringPair)tabella.elementAt(i)).first(), 
										tabellaLegami, locTab );
					if(legato)
						return legato;
				}
		}
	}
  }else{
	 return legato;
  }		 
  return legato;
}
  /**
   * Returns orderInput unchanged unless the query has ORDER BY attributes and each of them is
   * bound in the WHERE or HAVING tables. In that case it returns a new Vector of
   * StringTris(attribute, criterion, table from rifTable).
   */
  public static Vector changeOrder(Vector orderInput, Algorithm algo) {
  Vector newOrder = orderInput;
  Vector theOrder = new Vector(0,1);
  if (algo.opt.query.attrOrd.size() > 0) {
	boolean toChange = true;
			//where
			Vector tabellaW = algo.opt.query.condition.getTabellaLegami();
			Vector tabellaLegamiW = new Vector(0,1);
			if(tabellaW!=null){
				for(int i=0 ; i<tabellaW.size(); i++){
					StringPair elemento = (StringPair)tabellaW.elementAt(i);
					// Pairs with an empty second element are the direct bindings: they are moved
					// into tabellaLegamiW and removed from tabellaW.
					if(elemento.second()==""){
						tabellaLegamiW.addElement(elemento);
					}
				}
				for(int i=0; i<tabellaLegamiW.size(); i++)
					tabellaW.removeElement(tabellaLegamiW.elementAt(i));	
			}
			//having
			Vector tabellaH = algo.opt.query.condHaving.getTabellaLegami();
			Vector tabellaLegamiH = new Vector(0,1);
			if(tabellaH!=null){
				for(int i=0 ; i<tabellaH.size(); i++){
					StringPair elemento = (StringPair)tabellaH.elementAt(i);
					if(elemento.second()==""){
						tabellaLegamiH.addElement(elemento);
					}
				}
				for(int i=0; i<tabellaLegamiH.size(); i++)
					tabellaH.removeElement(tabellaLegamiH.elementAt(i));	
			}
					
			Vector reqOrder = algo.opt.query.attrOrd;
				//creo una prjAttr di soli campi AS se la condizione dell'order by
				//tocca un campo AS e questa corrisponde ad un attributo, allora
				//sostituisce l'attributo a posto del campo As.
			Vector attributiAs = new Vector(0,1);
			Vector prjAttrs = algo.opt.query.prjAttrs;
			for(int i=0; i<prjAttrs.size(); i++){
				if(prjAttrs.elementAt(i) instanceof phrase.AsIdeExp){
					String varAs = ((phrase.AsIdeExp)prjAttrs.elementAt(i)).name;
					String attAs = ((phrase.AsIdeExp)prjAttrs.elementAt(i)).corpo.toString();

					attributiAs.addElement(new StringPair(varAs,attAs));	
				}
			}
			
			for(int i=0; i<reqOrder.size();i++){
				String attr = ((StringPair)reqOrder.elementAt(i)).first();
				
				for(int j=0; j<attributiAs.size(); j++){
					// An ORDER BY name equal to an AS alias is replaced by that alias's expression
					// text for the binding check.
					if(attr.equals( ((StringPair)attributiAs.elementAt(j)).first() ) ){
						attr = ((StringPair)attributiAs.elementAt(j)).second();
						break;
					}
				}
	
				// A null table on one side is skipped, and if both are null nothing can be bound,
				// so the original order is kept.
				if(tabellaW!=null && tabellaH!=null){
					if(!legato(attr,tabellaLegamiW, tabellaW) && !legato(attr,tabellaLegamiH, tabellaH)){
						toChange=false;
						break;
					}
				}else{
					if(tabellaW!=null){
						if(!legato(attr,tabellaLegamiW, tabellaW)){
							toChange=false;
							break;
						}	
					}else{
						if(tabellaH!=null){
							if(!legato(attr,tabellaLegamiH, tabellaH)){
								toChange=false;
								break;
							}
						}else{
							toChange=false;
							break;
						}
					}
				}	
				
			}	

			
			if(toChange){ 
				for(int i=0; i<reqOrder.size(); i++){
	
					// The triple keeps the ORDER BY name as written, not the AS-resolved text used
					// in the check above.
					String attr = ((StringPair)reqOrder.elementAt(i)).first();
					String crit = ((StringPair)reqOrder.elementAt(i)).second();
					String tab = (String) algo.opt.query.rifTable.get(attr);
		
					StringTris ST = new StringTris(attr, crit,tab);
					theOrder.addElement(ST);
							
				}

				newOrder = theOrder;
			}
	}		
	return newOrder;
  }		
}
