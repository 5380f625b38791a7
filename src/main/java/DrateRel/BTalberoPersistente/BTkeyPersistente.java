package DrateRel.BTalberoPersistente;

import DrateRel.GSalbero.GS;
import DrateRel.GSalbero.GSalberoPersistente.GSkeyPersistente;
import DrateRel.GSalbero.GScomparable;

import Utility.K;

import java.util.StringTokenizer;
import java.util.Vector;

/**
*	Classe che identifica la chiave
*	Estende GSkeyPersistente
*/

public class BTkeyPersistente extends GSkeyPersistente {

	/**
	 * A key is a range [lowerBound, upperBound]; leaf keys use the same field for both.
	 */
	private BTkeyField lowerBound=new BTkeyField();
	private BTkeyField upperBound=new BTkeyField();


	/* Costruttore della classe */
	public BTkeyPersistente(BTkeyField _lowerBound,BTkeyField _upperBound) {
		lowerBound=_lowerBound;
		upperBound=_upperBound;
	}

	/* Costruttore della classe */
	public BTkeyPersistente(StringTokenizer str, Vector attributi) {
		stringToGSkey(str, attributi);
	}

	/*
	* @return lowerBound
	*/
	public BTkeyField getLowerBound(){
	  return lowerBound;
	}

	/*
	* @return  upperBound
	*/
	public BTkeyField getUpperBound(){
	  return upperBound;
	}

	public void display(){
		int i;
		System.out.print("[ ");
		for(i=0; i < lowerBound.size(); i++)
			System.out.print( ( lowerBound.elementAt( i ) ) );
		System.out.println("]");
		System.out.println("[ ");
		for(i=0; i < upperBound.size(); i++)
			System.out.print( ( upperBound.elementAt( i ) ) );
		System.out.println("]");
	}

	/**
	* Metodo di calcolo della dimensione della chiave
	*return Dimensione calcolata
	*/
	public int computeKeySize(GS R){
		int sum=0;
		int conversione = 0;
		String tempString = "";

		// Size is taken from upperBound only: text length of strings, digit count of integers,
		// plus one per field for the '#' separator. E.g. ["ab", 123] gives 2 + 3 + 2 = 7.
		for(int i = 0; i < this.upperBound.size(); i++){

			if(((this.upperBound.elementAt(i)) instanceof String)){

				sum += ((String) this.upperBound.elementAt(i)).length();

			}else{

				conversione = ((Integer) this.upperBound.elementAt(i)).intValue();

				tempString = String.valueOf(conversione);

				sum +=  tempString.length();
			}
		}
		sum += this.upperBound.size();
		return sum;
	}

	/**
	* Metodo di confronto fra this e un altro key
	* il metodo terrà conto del diverso criterio di ordinamento definito in sec
	*
	*@return ( 0 ) se e solo se this == key
	*@return ( -1 ) se this < key
	*@return ( 1 ) se this > key
	*@param BTkeyField key
	*@param GS R
	*/
	public int sec_compares(GScomparable key, GS R){
		int ris=0;
		int tempLower = 0;
		int tempUpper = 0;
		// se lowerBound e upperBound di this sono entrambi < di quelli di key
		// ritorno <, se sono entrambi uguali ritorno =, altrimenti ritorno >
		tempLower = this.lowerBound.sec_compares(((BTkeyPersistente)key).getLowerBound(), R);
		tempUpper = this.upperBound.sec_compares(((BTkeyPersistente)key).getUpperBound(), R);
		// Only both bounds strictly lower give -1 and both equal give 0; every other combination,
		// mixed or partly equal included, gives 1.
		if(tempLower < 0 && tempUpper < 0){
			ris = -1;
		}else if(tempLower == 0 && tempUpper == 0){
			ris = 0;
		}else if(tempLower > 0 && tempUpper > 0){
			ris = 1;
		}else
			ris = 1;
		return ris;
	}

	/**
	* Converto la Key in questione in un String
	* (campi dell'upperBound separati da #)
	*/
	public String toString(){

		// Only upperBound is written, each field followed by '#', e.g. ["ab", 7] gives "ab#7#".
		// K.MIN_VAL_INT is written as K.NULL_FLD, which stringToGSkey turns back into
		// K.MIN_VAL_INT.
		StringBuffer ris = new StringBuffer();
		String ele = "";
		int conversione = 0;
		for(int i = 0; i < this.upperBound.size(); i++){
			if((this.upperBound.elementAt(i)) instanceof String){
				ele = (String) this.upperBound.elementAt(i);
			} else{
				if((( (Integer) this.upperBound.elementAt(i)).intValue() == K.MIN_VAL_INT)){
					ele = K.NULL_FLD;
				}else{ 
					conversione = ((Integer) this.upperBound.elementAt(i)).intValue();
					ele = String.valueOf( conversione );
				}
			}
			ris.append(ele + "#");
		}

		return ris.toString();
	}

	/* Metodo che chiama l' operatore di confronto */
	public boolean sec_lessThan(GScomparable key, GS R){

    		return (this.sec_compares(key, R) <= 0);

   	}

	/* Costruisco la Key a partire dalla sua rappresentazione come String */
	public void stringToGSkey(StringTokenizer str, Vector attributi)
	{
		int i=0;
		// The field count is the number of remaining tokens, so the tokenizer must hold only this
		// key's fields and attributi must have at least that many entries.
		int numAttributi=str.countTokens();

		BTkeyField keyUppBound = new BTkeyField();

		for(i=0; i < numAttributi; i++)
		{
			// se -> attributo è di tipo String
			if(((BTattributo)attributi.elementAt(i)).getTipo() == 's')
			{
				String s = str.nextToken();
				keyUppBound.addElement( s );
			}
			else  // se -> attributo è di tipo Integer
			{
				String tok = str.nextToken();
				if (tok.compareTo(K.NULL_FLD) == 0)
				{
					keyUppBound.addElement( K.MIN_VAL_INT );
				}
				else // altrimenti converto la stringa in un intero e lo inserisco
				{
					int valore = 0;
					valore = Integer.parseInt( tok );
					keyUppBound.addElement( new Integer(valore  ) );
				}
			}
		}
		// Both bounds refer to the same object; changing its contents changes both until a setter
		// replaces one.
		this.lowerBound = keyUppBound;
		this.upperBound = keyUppBound;

	}


	/* Set per LowerBound */
	public void setLowerBound(BTkeyField _lowerBound){
		lowerBound=_lowerBound;
	}

	/* Set per UpperBound */
	public void setUpperBound(BTkeyField _upperBound){
		upperBound=_upperBound;
	}

}
