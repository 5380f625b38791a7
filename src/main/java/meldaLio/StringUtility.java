/*
 * Static helpers that treat String arrays as sequences or sets, comparing elements with equals;
 * input arrays are never modified, and Remove returns the same array when nothing matches.
 */
package meldaLio;

import java.util.Vector;

public class StringUtility
{
	
	public static boolean isIn(String str, String[] seq)
	{
		boolean founded =false;
		int i=0;
		while (i<seq.length & !founded){
			// str must not be null, since equals is called on it; the loop stops at the first
			// match.
			founded = str.equals(seq[i]);
			i++;
		}
		return founded;
	}
	
	public static String[] Insert(String str, String[] seq)
	{
		String[] newSeq = new String[seq.length + 1];
		for(int i = 0 ; i < seq.length ; i++){
			newSeq[i]=seq[i];
		}
		newSeq[seq.length]=str;
		return newSeq;
	}
		
	public static String[] Remove(String str, String[] seq)
	{
		if(isIn(str, seq)){
			// Only the first occurrence is dropped: removing "b" from [a,b,c,b] copies a, stops
			// past index 1, then shifts the rest down, giving [a,c,b].
			String[] newSeq = new String[seq.length - 1];
			boolean founded = false;
			int i;
			for(i = 0 ; i < seq.length && !founded ; i++){
				if(str.equals(seq[i]))
					founded=true;
				else
					newSeq[i]=seq[i];
			}
			// The for increment ran once more after the match, so i already points past the
			// removed slot, which is why i-1 is the target.
			if(founded){
				for ( ; i<seq.length; i++)
					newSeq[i-1]=seq[i];
				seq=newSeq;
			}
			return newSeq;
		}
		else return seq;
	}
	
	public static String[] Append(String[] seq1, String[] seq2)
    {
		String[] newSeq = new String[seq1.length + seq2.length];
		for(int i = 0 ; i < seq1.length ; i++){
			newSeq[i]=seq1[i];
		}
		for(int i = 0 ; i < seq2.length ; i++){
			newSeq[i + seq1.length]=seq2[i];
		}
		return newSeq;
    }
	
	public static String[] setUnion(String[] seq1, String[] seq2){
		
		// Duplicates within seq1 are dropped first and order of first appearance is kept: [a,a,b]
		// with [b,c] gives [a,b,c].
		Vector result=arrayToVector(setOf(seq1));
		for(int i=0; i<seq2.length; i++)
			if(!result.contains(seq2[i]))
				result.addElement(seq2[i]);
		return vectorToArray(result);
	}
	
	public static String[] setOf (String[] seq){	
		Vector result=new Vector();
		for (int i=0; i<seq.length; i++)
			if (!result.contains(seq[i]))
				result.addElement(seq[i]);
		return vectorToArray(result);
	}
	
	public static boolean areEquals(String[] seq1, String[] seq2)
    {
    	// Comparison is order-sensitive; a null element in seq1 throws.
    	if(seq1.length!=seq2.length)
			return false;
		boolean result=true;
		for (int i=0 ; i<seq1.length; i++){
			if(!seq1[i].equals(seq2[i])){
				result=false;
				break;
			}
		}
		return result;
    }
	
	/** Differenza tra 2 sequenze */
	public static String[] Difference(String[] from, String[] remove){
		// Keeps the order and any duplicates of from; each Insert copies the whole array.
		String[] newSeq = new String[]{};
		for ( int i=0; i<from.length; i++){
			if(!isIn(from[i], (remove)))
				newSeq=Insert(from[i],newSeq);
			}
		return newSeq;
	}
	
	/** sequenza e' senza ripetizioni*/
	public static boolean isSetOf (String[] seq){
		return seq.length==setOf(seq).length;
	}
	
	/** A sottoinsieme di B*/
	public static boolean isSubsetOf (String[] subsetOf, String[] seq){
		boolean result=true;
		int i=0;
		// An empty subsetOf gives true.
		while (i<subsetOf.length && result){
			result=isIn(subsetOf[i],seq);
			i++;
		}
		return result;
	}
	public static String[] vectorToArray (Vector v)
	{
		String[] unArray;
		unArray = new String[v.size()];
    	// copyInto fails with ArrayStoreException if the vector holds anything but Strings.
    	v.copyInto(unArray);
    	return unArray;
	}
	
	public  static Vector arrayToVector(String[] v)
	{
		Vector vett = new Vector();
		for(int i=0; i<v.length; i++)
			vett.addElement(v[i]);
		return vett;
	}
	
}
