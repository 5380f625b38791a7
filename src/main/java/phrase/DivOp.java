package phrase;

import value.IntVal;
import value.Value;

/**
* classe associata con DIV (intero)
*/
public class DivOp extends IntValOp{

    /**
     * crea un nuova DivOp
     */
    public DivOp(){ super(); }

    /**
     * calcola il risultato dati due interi
     * @param dividend dividendo (sinistra)
     * @param divisor divisore (destra)
     * @return val_left/val_right
     */
    public Value eval (Value dividend, Value divisor){
    	// Java int division truncates toward zero: 7/2 is 3 and -7/2 is -3. A zero divisor throws
    	// ArithmeticException.
    	return (new IntVal(((IntVal)dividend).val/((IntVal)divisor).val));
    }

    /**
     *  restituisce la stringa corrisponedente all'operazione DIVISION
     */
    public String toString (){
        return (" / ");
    }
    
  }
