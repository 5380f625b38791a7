package meldaLio;

/**
 *Questa classe consente di rappresentare un intervallo di valori
 *con il relativo tipo.
 **/
public class Between 
{
	String min; //valore minimo 
	String max; //valore massimo
	String type; //tipo
	
	//vero se l'estremo minimo è chiuso
	boolean isMinClosed; 
	
	//vero se l'estremo massimo è chiuso
	boolean isMaxClosed;
	
	
	public Between(String minVal,String maxVal,String type,boolean isMinClosed,boolean isMaxClosed)
	{
		min=minVal;
		max=maxVal;
		this.type=type;
		this.isMinClosed=isMinClosed;
		this.isMaxClosed = isMaxClosed;
	}
	
	public String getMinVal()
	{
		return min;
	}

	public String getMaxVal()
	{
		return max;
	}


	public String getType()
	{
		return type;
	}

	public boolean getIsMinClosed()
	{
		return isMinClosed;
	}

	public boolean getIsMaxClosed()
	{
		return isMaxClosed;
	}
	
	
	/**
	 * vero se il valore minimo è maggiore di quello massimo
	 */
	public boolean isEmpty()
	{
		//se i valori sono di tipo numerico
		if(type.equals("integer"))
		{
			// Non-numeric bounds of type "integer" make parseInt throw NumberFormatException.
			int minInt = Integer.parseInt(min);
			int maxInt = Integer.parseInt(max);
			// The closed flags are ignored, so an open interval such as (5,5) is not reported as
			// empty.
			return (minInt>maxInt);
		}
		else
		{
			//se sono di tipo stringa
			return ((min.compareTo(max))>0);
		}
	}
}
