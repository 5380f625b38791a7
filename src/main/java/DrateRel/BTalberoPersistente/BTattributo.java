package DrateRel.BTalberoPersistente;

import DrateRel.GSalbero.GSattributo;

import java.util.StringTokenizer;

/**
*	Classe per gli attributi dei metadati per gli indici ad albero
*/

public class BTattributo extends GSattributo{
	
	private int posizione; 				// posizione dell'attributo nella chiave dell'indice
	private char tipo;		// 's' se stringa 'i' se intero
	private char criterio;	// 'c' se crescente , 'd' se decrescente
	
	public BTattributo(int _posizione, char _tipo, char _criterio){
		posizione = _posizione;
		tipo = _tipo;
		criterio = _criterio;
	}
	
	public BTattributo(StringTokenizer str){
		stringToBTattributo(str);
	}
	
	public int getPosizione(){
		return posizione;
	}
	
	public char getCriterio(){
		return criterio;
	}
	
	public char getTipo(){
		return tipo;
	}
	
	/**
	 * Writes position, type and criterion joined by '#', e.g. position 2, type 'i', criterion 'c'
	 * gives "2#i#c"; stringToBTattributo reads the three values back in this same order.
	 */
	public String toString(){                                             // separo con un #
		return String.valueOf(posizione)+"#"+
		String.valueOf(tipo)+"#"+
		String.valueOf(criterio);    
	}   
	
	 // Il parametro strDaPage contiene la descrizione testuale del BTattributo:
	 // posizione, tipo e criterio, letti come token successivi.
	 
	private void stringToBTattributo (StringTokenizer strDaPage){      //inizio a costruire l'attributo
		// Needs three remaining tokens, the first an integer; only the first character of the type
		// and criterion tokens is kept.
		this.posizione = Integer.parseInt( strDaPage.nextToken() );            //leggo la posizione
		String tipoAttributo = strDaPage.nextToken();                  //leggo il tipoAttributo 
		this.tipo = tipoAttributo.charAt(0);                           //'s' String 'i' Integer               
		String tipoOrdinamento = strDaPage.nextToken();                //leggo il tipoOrdinamento
		this.criterio = tipoOrdinamento.charAt(0);                     //'c' CRESCENTE 'd' DECRESCENTE     
	}
	
	} // End of BTattributo class
