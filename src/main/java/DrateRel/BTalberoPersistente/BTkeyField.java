package DrateRel.BTalberoPersistente;

import DrateRel.GSalbero.GS;
import DrateRel.GSalbero.GScomparable;
import DrateRel.GSalbero.GSexception;

import Utility.K;

import java.util.Vector;

/**
 * Definizione dei field per le chiavi negli alberi persistenti
 */

public class BTkeyField extends Vector implements GScomparable{
	
	/**
	 * Fields are stored in attribute order: String for 's' attributes, Integer for all others.
	 */
	public BTkeyField(){                    //costruttore vuoto
		
	}
		
	/**
	 * @param chiaveSorgente vector di object che descrive una chiave 
	 */
	public BTkeyField(Vector chiaveSorgente, GS R) throws GSexception.InvalidKeyException
	{
		// per ogni attributo della chiave
		for(int i=0; i < chiaveSorgente.size(); i++)
		{
			// se -> attributo è di tipo String
			if(((BTattributo)R.getPageZero().GSPZ_getAttributi().elementAt(i)).getTipo() == 's')
			{
				// String attributes are stored as given, null and void markers included.
				this.addElement( chiaveSorgente.elementAt(i) );
			}
			else  // se -> attributo è di tipo Integer
			{
				// A non-String element or non-numeric text for an integer attribute is rethrown as
				// InvalidKeyException.
				try
				{
					// se -> attributo è NULL o VOID setto l'attributo a valore intero pari a MIN
					if((((String)chiaveSorgente.elementAt(i)).compareTo(K.NULL_FLD) == 0) || (((String)chiaveSorgente.elementAt(i)).compareTo(K.VOID_FLD) == 0)){
						// Null and void integer fields compare as K.MIN_VAL_INT.
						this.addElement( K.MIN_VAL_INT );
					}
					else // altrimenti converto la stringa in un intero e lo inserisco
					{
						this.addElement( new Integer( Integer.parseInt( ((String)chiaveSorgente.elementAt(i)) ) ) );
					}
				}
				catch(Exception e)
				{
					throw new GSexception.InvalidKeyException("chiave con tipo di attributo errato!");
				}
			}
		}
	}	
	

	
	
    /**
    * Metodo di confronto fra this e un altro BTkeyField
    * il metodo terrà conto del diverso criterio di ordinamento definito in sec
    *
    *@return ( 0 ) se e solo se this == key
    *@param BTkeyField key
    *@param GS R
    */
	public int sec_compares(GScomparable key, GS R){
	
	
		// Compares field by field up to key's length; the first differing field decides. 'c' keeps
		// natural order, any other criterion reverses it. E.g. attributes (i,c),(s,d): [5,"b"]
		// against [5,"a"] gives -1.
		for(int posizione = 0; posizione < ( (BTkeyField) key).size(); posizione++){
			//confronto
			//devo leggere il tipo dell'attributo
			if( ((BTattributo)R.getPageZero().GSPZ_getAttributi().elementAt(posizione)).getTipo() == 's'){
												
				String attrib1 = (String) this.elementAt(posizione);
				
				String attrib2 = (String) ((BTkeyField)key).elementAt(posizione);
				
				//confronto le stringhe e vado avanti se sono uguali
				if(attrib1.compareTo(attrib2) != 0){
					//controllo l'ordinamento del confronto
					if(attrib1.compareTo(attrib2) < 0){
						//è < si controlla il tipo di ordinamento del confronto
						if(((BTattributo)R.getPageZero().GSPZ_getAttributi().elementAt(posizione)).getCriterio() == 'c')					
							//attributo 1 è < attributo2
							return -1;
						else
							return 1;
							
					}else{
						//attributo1 è > attributo2 si controlla il tipo di ordinamento del confronto
						if(((BTattributo)R.getPageZero().GSPZ_getAttributi().elementAt(posizione)).getCriterio() == 'c')
							return 1;							
						else
							return -1;
					}	
				}
			// Se l'attributo non è String
			}else{
				
				Integer attrib1Integer = (Integer)this.elementAt(posizione);
				
				Integer attrib2Integer = (Integer)((BTkeyField)key).elementAt(posizione);
				
				// Unboxing, so a null field throws NullPointerException.
				int attrib1 = attrib1Integer;
				int attrib2 = attrib2Integer;					
				
				//confronto gli interi e vado avanti se sono uguali
				if(attrib1 != attrib2){
					//controllo l'ordinamento del confronto
					if(attrib1 < attrib2){
						//è < si controlla il tipo di ordinamento del confronto
						if(((BTattributo)R.getPageZero().GSPZ_getAttributi().elementAt(posizione)).getCriterio() == 'c')									
							//attributo 1 è < attributo2
							return -1;
						else
							return 1;
							
					}else{
						//attributo1 è > attributo2 si controlla il tipo di ordinamento del confronto
						if(((BTattributo)R.getPageZero().GSPZ_getAttributi().elementAt(posizione)).getCriterio() == 'c')
							return 1;							
						else
							return -1;
					}	
				}
			}
		}
		// Also reached when key has no fields; fields of this beyond key's length are ignored.
		return 0;
	} // Fine Metodo sec_compares

   /**
   * Chiamata all'operatore realizzato dal metodo sec_compares
   *
   *@return ( true ) se this <= key
   *@param BTkeyField key
   *@param GS R
   */
   public boolean sec_lessThan(GScomparable key, GS R){
   		// True on equality too.
   		return (this.sec_compares(key, R) <= 0);
   } 

} // End of KeyField class
