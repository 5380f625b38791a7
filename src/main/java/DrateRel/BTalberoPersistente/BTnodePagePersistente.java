package DrateRel.BTalberoPersistente;

import TorvoLor.Pid;

import DrateRel.GSalbero.GS;
import DrateRel.GSalbero.GSalberoPersistente.GSentryPersistente;
import DrateRel.GSalbero.GSalberoPersistente.GSnodePagePersistente;
import DrateRel.GSalbero.GSentry;
import DrateRel.GSalbero.GSkey;
import DrateRel.GSalbero.GSnodePage;

import Utility.K;

import java.util.StringTokenizer;
import java.util.Vector;

/**definisce le classi per i nodi degli indici*/
public class BTnodePagePersistente extends GSnodePagePersistente {

	/**
	 * @param paginaComeStringa Una pagina di un nodo albero in forma di stringa
	 * @param pid Il Pid della pagina
	 */
	public BTnodePagePersistente(StringTokenizer paginaComeStringa, Pid pid)
	{
		super(paginaComeStringa, pid);
	}

	/*
	* Restituisce una BTkeyPersistente composta da una lowerBound pari al lowerBound della prima entry del nodo
	* ed una upperBound pari all'upperBound dell'ultima entry del nodo
	* @param GS R
	* @return BTkeyPersistente contente <primoLowerBound,ultimoUpperBound>
	*/
	public GSkey union(GS R)
	{
		// Needs at least one entry. Lower bound comes from the first entry and upper bound from
		// the last; the result holds references, not copies.
		BTkeyField k = ((BTkeyPersistente)((GSentry)this.getEntries().elementAt(0)).getKey()).getLowerBound();
		BTkeyPersistente unionKey = new BTkeyPersistente(k,k);
		unionKey.setUpperBound(((BTkeyPersistente)((GSentry)this.getEntries().elementAt(this.getNumEntries()-1)).getKey()).getUpperBound());
		return unionKey;
	}

	/*
	* Stampa il nodo con il suo intervallo di chiavi, livello, entries e spazio occupato
	* @param GS R
	*/
	public void display(GS R) {
		GSnodePage tempNode  = null;
		GSnodePage tempNode2 = null;
		GSnodePage tempNode3 = null;
		BTkeyField tempVectMin = new BTkeyField();
		BTkeyField tempVectMax = new BTkeyField();

		// The default range spans the whole domain of the first attribute, with ends swapped for a
		// descending criterion.
		BTattributo PrimoAttributo = (BTattributo) ((BTpersistente)R).getPageZero().GSPZ_getAttributi().elementAt(0);

		if( PrimoAttributo.getTipo() == 's' ){

			if(PrimoAttributo.getCriterio() == 'c'){
				tempVectMin.addElement( K.MIN_VAL_STR );
				tempVectMax.addElement( K.MAX_VAL_STR );
			}else{
				tempVectMin.addElement( K.MAX_VAL_STR );
				tempVectMax.addElement( K.MIN_VAL_STR );
			}
		}else{
				if(PrimoAttributo.getCriterio() == 'c'){
					tempVectMin.addElement( K.MIN_VAL_INT );
					tempVectMax.addElement( K.MAX_VAL_INT );
				}else{
					tempVectMin.addElement( K.MAX_VAL_INT );
					tempVectMax.addElement( K.MIN_VAL_INT );
				}
		}

		BTkeyPersistente k = new BTkeyPersistente(tempVectMin, tempVectMax);

		// With a parent, the range shown is that of the parent entry pointing to this node. Every
		// child page loaded by getPtr is unpinned after the identity check.
		tempNode3 = this.getParent();
		if(tempNode3 != null){
				for(int i=0; i< tempNode3.getNumEntries(); i++){
					tempNode = tempNode3.getEntry(i).getPtr();
					if(this == tempNode){
						tempNode2 = (BTnodePagePersistente) this.getParent();
						k.setUpperBound(((BTkeyPersistente)tempNode2.getEntry(i).getKey()).getUpperBound());
						k.setLowerBound(((BTkeyPersistente)tempNode2.getEntry(i).getKey()).getLowerBound());
						tempNode2.unpinNode();
					}
					if(tempNode!= null)
						tempNode.unpinNode();
				}

				tempNode3.unpinNode();
		}
		int sommaProg = 0;

		System.out.println();

		// Lower levels get deeper indentation; level 5 and above gets none.
		for(int i=0; i<(5-this.getLevel()); i++)
			System.out.print("..");
		System.out.print("[" +
		(k.getLowerBound()) + ", " +
		(k.getUpperBound()) + ")" +
		" ; level : " + this.getLevel());
		System.out.print("; entries : " + this.getNumEntries());
		System.out.println(" Spazio occupato " + this.getSpazioOccupato());

	}


	/*
	* Metodo per creare una BTentryPersistente
	* @param StringTokenizer strEntry
	* @return BTentryPersistente definita
	*/

 	public GSentryPersistente creaEntry( StringTokenizer strEntry, Vector attributi, int _level){
 		return new BTentryPersistente(strEntry, attributi, _level);
 	}

	/*
	* Ricostruisce il lowerBound delle chiavi delle entries:
	* se è una foglia il lowerBound coincide con l'upperBound
	* se è un nodo non foglia il lowerBound della prima entry è quello dell'entry del padre (MIN se non c'è padre),
	* quello delle altre è l' upperBound dell' entry precedente
	* @param Vector attributi
	*/

	public void decompressKey( Vector attributi ){
		// An empty node is left unchanged.
		if (this.getNumEntries() > 0){
			// è una foglia: il lowerBound coincide con l'upperBound
			if (this.getLevel() == 0){
				for(int i = 0; i < this.getNumEntries(); i++){
					((BTkeyPersistente) this.getEntry(i).getKey()).setLowerBound(((BTkeyPersistente) this.getEntry(i).getKey()).getUpperBound());
				}
			}else {

				// In a non-leaf node, entry i's lower bound is entry i-1's upper bound. Entry 0
				// takes the lower bound of the parent entry pointing here, or the domain minimum
				// of the first attribute at the root.
				for(int i = 1; i < this.getNumEntries(); i++){
					((BTkeyPersistente) this.getEntry(i).getKey()).setLowerBound(((BTkeyPersistente) this.getEntry(i-1).getKey()).getUpperBound());
				}

				BTkeyField tempVectMin = new BTkeyField();

				BTattributo PrimoAttributo = (BTattributo) attributi.elementAt(0);

				if( PrimoAttributo.getTipo() == 's' ){

					if(PrimoAttributo.getCriterio() == 'c'){
						tempVectMin.addElement( K.MIN_VAL_STR );
					}else{
						tempVectMin.addElement( K.MAX_VAL_STR );
					}

				}else{

					if(PrimoAttributo.getCriterio() == 'c'){
						tempVectMin.addElement( K.MIN_VAL_INT );
					}else{
						tempVectMin.addElement( K.MAX_VAL_INT );
					}

				}

				BTnodePagePersistente parentNode = (BTnodePagePersistente) this.getParent();
				int position = -1;

				if( parentNode != null ){

					for(int i =0; i < parentNode.getNumEntries(); i++){

						if( this.like( parentNode.getEntry(i).ptr ) ){

							position = i;

							break;

						}

					}

				}

				if (parentNode != null){
					parentNode.unpinNode();
					((BTkeyPersistente) this.getEntry(0).getKey()).setLowerBound(((BTkeyPersistente) parentNode.getEntry(position).getKey()).getLowerBound());
				}else
					((BTkeyPersistente) this.getEntry(0).getKey()).setLowerBound(tempVectMin);
			}
		}
	}

	/**
   	*	split() di un nodo del BTREE
   	*	prevede il controllo sull'operatore sec per ordinamento CDS
   	*	@param GS R
	*   @return Il nuovo BTnodePage creato
   	*/
	public GSnodePage pickSplit(GS R){

		// The new node has the same level and parent as this one.
		BTnodePagePersistente node2 = (BTnodePagePersistente) this.newNode( this.getLevel(), R );

		BTnodePagePersistente tempNode = (BTnodePagePersistente) this.getParent();
		node2.setParent( tempNode );
		if( tempNode != null)
			tempNode.unpinNode();

		node2.setFreeSize( node2.getMaxSize()-46 );

		int spazio_temp_N = 0;
		int entries_rimangono_N = 0;

		int size = 0;

		// When GSPZ_getCaricato() is true, the amount kept is node2's free size times
		// getFillFactorLoader(), e.g. 1000 * 0.7 = 700; otherwise getMinSize().
		if(R.getPageZero().GSPZ_getCaricato())
			size = (int) ( node2.getFreeSize()*( R.getFillFactorLoader() )  );
		else
			size = this.getMinSize();

		// Counts leading entries until their total reaches size; the entry that crosses the
		// threshold is counted too.
		while( (spazio_temp_N < size) ){
			spazio_temp_N += this.getEntry( entries_rimangono_N ).computeEntrySize( R );
			entries_rimangono_N++;
		}

		int removalAmount;

		// If the counted space fits node2's free size, all counted entries stay. Otherwise the
		// last counted one moves as well. E.g. 10 entries, 4 counted: 6 move, or else 7.
		if( spazio_temp_N < node2.getFreeSize() )
			removalAmount = this.getNumEntries() - entries_rimangono_N ;
		else
			removalAmount = this.getNumEntries() - ( entries_rimangono_N - 1 );

		int i;
		int posizione = this.getNumEntries()-1;

		//sposto le entries avendo cura di spostare sempre l'ultima entry
		//del nodo originale per ottimizzare l'operazione di rimozione
		for(i=0; i<removalAmount ;i++)
		{
			//sposto l'entry in posizione da questo nodo a node2
			node2.insert( this.getEntry( posizione ), R );
			int dimEntry = this.getEntry( posizione ).computeEntrySize( R );
			this.setFreeSize( this.getFreeSize() + dimEntry );
			this.delete( posizione );
			posizione--;
		}
		// The entry count is lowered once for all moved entries.
		this.setNumEntries( this.getNumEntries() - removalAmount );

		// Children of moved non-leaf entries are re-parented to node2, and each child page is
		// unpinned.
		if(node2.getLevel() != 0){
			for(i=0;i < node2.getNumEntries(); i++)
			{
				tempNode = (BTnodePagePersistente) node2.getEntry(i).getPtr();
				tempNode.setParent((GSnodePage) node2);
				tempNode.unpinNode();
			}
		}

		return node2;

	}

	/* Inserisce la Key Estesa
	* se è un nodo non foglia, dopo l'inserimento ogni entry (dalla seconda) avrà come lowerBound
	* l' upperBound dell' entry precedente
	*/
	public void insert(GSentry E, GS R){

		// After the superclass insert, lower bounds are re-chained so the inserted entry and its
		// right neighbour stay consistent; entry 0's lower bound is left as is.
		super.insert(E, R);

		if( this.getLevel() > 0){


			for(int i = 1; i < this.getNumEntries(); i++){
				((BTkeyPersistente) this.getEntry(i).getKey()).setLowerBound(((BTkeyPersistente) this.getEntry(i-1).getKey()).getUpperBound());
			}

		}

	}

	public String getIdeNodePage(){
		return PAGINA_NODO;
	}
}
