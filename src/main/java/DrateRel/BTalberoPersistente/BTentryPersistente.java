package DrateRel.BTalberoPersistente;

import TorvoLor.Pid;
import TorvoLor.Rid;

import DrateRel.GSalbero.GS;
import DrateRel.GSalbero.GSalberoPersistente.GSentryPersistente;
import DrateRel.GSalbero.GSalberoPersistente.GSkeyPersistente;
import DrateRel.GSalbero.GSentry;
import DrateRel.GSalbero.GSkey;
import DrateRel.GSalbero.GSpenalty;

import java.util.StringTokenizer;
import java.util.Vector;

/**
*	Classe BTentryPersistente
*	Estende GSentryPersistente
*/

public class BTentryPersistente extends  GSentryPersistente {

	/*
	# Costruttore di BTentryPersistente
	*/
	public BTentryPersistente( Pid _ptr, BTkeyPersistente _key ) {
		super(_ptr,_key);
		this.setKey( _key );
	}

	/* # Costruttore di BTentryPersistente */
	public BTentryPersistente( BTkeyPersistente _key ){
		this.setKey( _key );
	}

	public BTentryPersistente( BTkeyPersistente _key, Object _data ){
		super( _key, _data );
		this.setKey( _key );
		this.setData( _data );
	}

	/* # Costruttore di BTentryPersistente */
	public BTentryPersistente(StringTokenizer str, Vector attributi, int _level){
		super(str, attributi, _level);  // str viene decomposto in campo puntatore, livello ed l' attributo

	}

	/* # Funzione di Penalty tra due chiavi
	@param BTentryPersistente E
	@param GS R
	@return GSpenalty con valore "sx", "dx" o "ce" secondo la posizione di E rispetto a this
  	*/
  	public GSpenalty Penalty(GSentry E, GS R){
		// The result is never left empty: every combination of the two comparisons below assigns
		// "sx", "dx" or "ce".
		BTpenalty p = new BTpenalty("");
		BTentryPersistente e = (BTentryPersistente)E;

		String penaltyAmount = "";

		int confrontoLow = ((BTkeyPersistente) e.getKey()).getLowerBound().sec_compares(((BTkeyPersistente) this.getKey()).getLowerBound(), R);
		int confrontoUpp = ((BTkeyPersistente) e.getKey()).getUpperBound().sec_compares(((BTkeyPersistente) this.getKey()).getUpperBound(), R);

		// "sx" when E's lower bound sorts before this one; if E's upper bound also sorts after
		// this one, the next test overwrites it with "dx".
		if(confrontoLow < 0)
			penaltyAmount = "sx";

		if(confrontoUpp > 0)
			penaltyAmount = "dx";

		// E lies inside this key's range: "dx" if E.compare(this) holds, else "ce".
		if(confrontoLow >= 0 && confrontoUpp <= 0)
			if(E.compare(this, R))
				penaltyAmount = "dx";
			else
				penaltyAmount = "ce";

		p.setAmount(penaltyAmount);
		return p;
  	}

  	public void display(){
		System.out.print( this.getLevel() + ", " + this.getPtr() + " : " );
		( (BTkeyPersistente) this.getKey() ).display();
  	}

	/* # Restituisce un String della Key Estesa */
	public String GUI_getKey(){
		return new String(	"["  + (((BTkeyPersistente)this.getKey()).getLowerBound()) +
							", " + (((BTkeyPersistente)this.getKey()).getUpperBound()) + "]" );
	}

	/* Funzione di confronto ( >, <, =)
	@param BTentryPersistente E
	@param GS R
	@return vero se E precede o è uguale a this altrimenti falso
 	*/
  	public boolean compare(GSentry E, GS R){
		boolean minore = true;
		int tmp = ((BTkeyPersistente) E.getKey()).getUpperBound().sec_compares(((BTkeyPersistente) this.getKey()).getUpperBound(), R);
		// When the index is not unique (GSPZ_getUnico() false) and the upper bounds tie, the tie
		// is broken by the Rids of the rightmost leaf entries under each entry.
		if( !R.getPageZero().GSPZ_getUnico() && ( tmp == 0 ) ){

			BTentryPersistente entryThis = this;
			BTentryPersistente entryE    = (BTentryPersistente) E;

			// Descends through the last entry of each child until level 0; each page read is
			// unpinned before moving on.
			while ( entryThis.getLevel() != 0 ){

				BTnodePagePersistente figlio = (BTnodePagePersistente) entryThis.getPtr();

				// An empty child has no last entry, so its pin is released and its next sibling on
				// the level is used, or the previous one when there is no next.
				if ( figlio.getNumEntries() == 0 ){
					figlio.unpinNode();
					// figlio non potrà mai essere la root!
					BTnodePagePersistente tempFiglio = (BTnodePagePersistente) R.nextOnLevel( figlio.getLevel(), figlio);
					if (tempFiglio == null)
						tempFiglio = (BTnodePagePersistente) R.prevOnLevel( figlio.getLevel(), figlio);
					figlio = tempFiglio;

				}

				entryThis = (BTentryPersistente) figlio.getEntry(figlio.getNumEntries()-1);

				figlio.unpinNode();
			}

			while( entryE.getLevel() != 0 ){

				BTnodePagePersistente figlio = (BTnodePagePersistente) entryE.getPtr();

				if ( figlio.getNumEntries() == 0 ){
					figlio.unpinNode();
					// figlio non potrà mai essere la root!
					BTnodePagePersistente tempFiglio = (BTnodePagePersistente) R.nextOnLevel( figlio.getLevel(), figlio);
					if (tempFiglio == null)
						tempFiglio = (BTnodePagePersistente) R.prevOnLevel( figlio.getLevel(), figlio);
					figlio = tempFiglio;

				}

				entryE = (BTentryPersistente) figlio.getEntry(figlio.getNumEntries()-1);

				figlio.unpinNode();
			}

			// On a tie the result is true only when this entry's Rid compares at most E's Rid.
			int tmpRid = ((Rid) entryThis.getData()).compares((Rid) entryE.getData());
			minore = ( tmpRid <= 0 );
		}
		// Without a tie, true exactly when E's upper bound is at most this one under the attribute
		// criteria.
		return ( tmp <= 0 ) && minore;
	}

	/* Funzione di confronto ( =)
	@param BTentryPersistente E
	@param GS R
	@return true se this == E altrimenti falso
 	*/
 	public boolean equal(GSentry E, GS R){
 		// Both directions must hold, so in a non-unique index with equal upper bounds both leaf
 		// descents run twice.
 		return (this.compare(E, R) && E.compare(this, R) );
 	}

	/* Creo una BTentryPersistente con ptr sottoforma di Object
	@param Object ptr
	@param GSkey key
	@return la nuova BTentryPersistente
 	*/
 	public GSentry newEntry(Object _ptr, GSkey _key){
 		// _ptr must be a BTnodePagePersistente; only its Pid is stored in the entry.
 		return new BTentryPersistente(((BTnodePagePersistente)_ptr).getCurrentPid(), (BTkeyPersistente) _key);
 	}

 	/**
	 * crea una BTkeyPersistente
	 * @return la nuova BTkeyPersistente
	 */
	public GSkeyPersistente creaKey(StringTokenizer str, Vector attributi){
		return new BTkeyPersistente(str, attributi);
	}

} //End of BTentryPersistente class
