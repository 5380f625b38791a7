/*
 * Represents one piece of a record split over pages. Token 0 holds the continuation rid and the
 * data fields follow it. Field access here is zero-based over the raw tokens, unlike Record's
 * one-based access. Subclasses override toString to choose the marker written over the rid.
 */
package TorvoLor.GestoreRecord;

import TorvoLor.Rid;

import Utility.K;

/*
 * Una ParteRecordLungo e' un Record
 * con in piu' il campo che contiene il rid eventuale di continuazione
 */

public class ParteRecordLungo extends Record {

	public ParteRecordLungo (String rec) {
		super(rec);
	}

	//campi String con primo campo rid di continuazione
	public int getNFields() {
		return fieldCount - 1;
	}

	public String getField (int fieldNum) {
		return campi[fieldNum];
	}


	public void updRidContinuazione(Rid rid) {
		updField(0, rid.toString());
	}

	public Rid getRidContinuazione () {
		return Rid.toRid(campi[0]);
	}

	/**
	 * Index 0 is the rid. size changes by the difference in length, so replacing a 5-character
	 * field with a 7-character one adds 2.
	 */
	public void updField (int fieldNum, String newField) {
		int oldFieldSize = getField(fieldNum).length();
		campi[fieldNum] = newField;
		size = size - oldFieldSize + newField.length();
	}


	public String toString() {
		StringBuffer result = new StringBuffer();
		if (fieldCount == 0)
			return K.FIELD_DLM;
		String ridContinuazione = campi[0];
		int lunghezza = ridContinuazione.length();
		result.append(K.RID_STRT_PLR + ridContinuazione.substring(1, lunghezza) + K.FIELD_DLM);
		int numCampi = campi.length;
		for (int i=1; i<numCampi; i++) {
			result.append(campi[i] + K.FIELD_DLM);
		}
		return result.toString();
	}

	public String parteRecordLungoToString() {
		if (fieldCount == 0)
			return K.FIELD_DLM;
		StringBuffer result = new StringBuffer();
		int numCampi = campi.length;
		// Unlike the subclasses' versions, every field here keeps its trailing delimiter.
		for (int i=1; i<numCampi; i++) {
			result.append(campi[i] + K.FIELD_DLM);
		}
		return result.toString();
	}
}
