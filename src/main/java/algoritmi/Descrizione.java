package algoritmi;

import java.util.Vector;

import meldaLio.StringPair;

/**
 * Text pieces shared by the plan displays (toWindow and toDisplay) of the algorithms.
 */
final class Descrizione
{
	static String spazi(int dist)
	{
		StringBuffer SB=new StringBuffer();
		for (int x=0;x<dist;x++) SB.append(" ");
		return SB.toString();
	}

	/** The "Attributes" line: the first names of the StringTris, comma separated. */
	static String attributi(Vector attributi)
	{
		String testo="\nAttributes  : ";
		for (int i=0;i<attributi.size();i++)
			testo+=((i==0)?"":", ")+((StringPair)attributi.elementAt(i)).first();
		return testo;
	}

	/** Order entries as "attr mode", joined by sep. */
	static String ordine(Vector order, String sep)
	{
		String testo="";
		for (int i=0;i<order.size();i++)
			testo+=((i==0)?"":sep)+((StringPair)order.elementAt(i)).first()+" "+((StringPair)order.elementAt(i)).second();
		return testo;
	}

	/** The closing lines of a node: order ("none" when empty), cardinality and cost. */
	static String coda(Vector order, Object numTuples, double costo)
	{
		return "\nOrder       : "+(order.size()==0?"none":ordine(order,", "))
			+"\nCardinality : "+numTuples+" Records"
			+"\nCost        : "+costo+" Logical Reads";
	}
}
