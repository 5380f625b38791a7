/*
 * Holds a record as string fields, either parsed from delimited text or given as an array, and
 * tracks its serialized size so callers can tell when it is long. A record with zero fields counts
 * as null: it serializes as a single delimiter and reports size 2. A moved flag is kept alongside,
 * which subclasses read when they serialize.
 */
package TorvoLor.GestoreRecord;

import Utility.K;

import java.io.Serializable;
import java.util.StringTokenizer;

/*
 * Un Record ha: NumCampi size campi
 */

public class Record implements Serializable {
	private boolean moved = false;
	protected int fieldCount, size;//size e' 2 per record null
	protected String[] campi;
	public Record (String record) {
		// size counts the text plus one delimiter, so a 9-character string gives 10.
		// StringTokenizer drops empty tokens, and if there are none, campi stays unset.
		size = record.length()+1; //Aggiunto un field_dlm
		StringTokenizer tokenizer = new StringTokenizer(record, K.FIELD_DLM);
		fieldCount = tokenizer.countTokens();
		if (fieldCount != 0) {
			campi = new String[fieldCount];
			for (int i=0; i<campi.length; i++)
				campi[i] = tokenizer.nextToken();
		}
	}

	public Record (String[] valoriCampi) {
		campi = valoriCampi;
		int sizeDati = 0;
		fieldCount = valoriCampi.length;
		for (int i=0; i<fieldCount; i++)
			sizeDati += valoriCampi[i].length();
		// Each field adds one delimiter, plus one more: fields "ab" and "cde" give 5 + 2 + 1 = 8.
		size = sizeDati + fieldCount + 1;
	}

	public boolean isLongRecord() {
		return size > 486;
	}

	public void updToNull () {
		fieldCount = 0;
	}

	public void updToMoved () {
		moved = true;
	}

	public boolean isMoved () {
		return moved;
	}

	public void updToUnmoved() {
		moved = false;
	}

	public boolean isNull() {
		return fieldCount == 0;
	}

// Non si tiene conto che i campi possano essere solo stringhe, ovviamente
	public String getField (int fieldNum) {
		return campi[fieldNum-1];
	}

	public void updField (int fieldNum, String newField) {
		int oldFieldSize = campi[fieldNum-1].length();
		campi[fieldNum-1] = newField;
		size = size - oldFieldSize + newField.length();
	}

	public int getSize() {
		return fieldCount == 0? 2 : size;
	}

	public int getNFields() {
		return fieldCount;
	}

	public String[] getCampi() {
		return campi;
	}

	public String toString() {
		StringBuffer result = new StringBuffer();
		if (fieldCount == 0)
			return K.FIELD_DLM;
		int numCampi = campi.length;
		for (int i=0; i<numCampi; i++) {
			result.append(campi[i] + K.FIELD_DLM);
		}
		return result.toString();
	}

	public boolean equalsTo (Record rec) {
		String stringOtherRec = rec.toString();
		return stringOtherRec.equals(toString());
	}

	public String toPrint () {
		StringBuffer result = new StringBuffer();
		result.append("[");
		if (fieldCount == 0) {
			result.append(" ]");
			return result.toString();
		}
		int numCampi = campi.length;
		for (int i=0; i<numCampi; i++) {
			result.append((campi[i].equals(K.NULL_FLD)? "null" : campi[i]) + ", ");
		}
		int leng = result.length();
		// For fields a and b the buffer holds "[a, b, ". The comma at length-2 becomes ']', which
		// gives "[a, b] " with a trailing space.
		result.setCharAt(leng-2, ']');
		return result.toString();
	}
}
