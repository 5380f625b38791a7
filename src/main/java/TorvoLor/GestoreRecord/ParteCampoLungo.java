/*
 * Serializes a middle piece of a field split across pages, under its own start marker.
 */
package TorvoLor.GestoreRecord;

import Utility.K;

public class ParteCampoLungo extends ParteRecordLungo {


	public ParteCampoLungo (String rec) {
		super(rec);
	}

		/**
		 * Subtracts 2 from the token count, one more than ParteRecordLungo does, so a part of 3
		 * tokens reports 1 field.
		 */
		public int getNFields() {
			return fieldCount - 2;
		}

	// il primo campo e' il rid di continuazione
	public String toString() {
		StringBuffer result = new StringBuffer();
		if (fieldCount == 0)
			return K.FIELD_DLM;
		String ridContinuazione = campi[0];
		int lunghezza = ridContinuazione.length();
		result.append(K.RID_STRT_PLF + ridContinuazione.substring(1, lunghezza) + K.FIELD_DLM);
		int numCampi = campi.length;
		for (int i=1; i<numCampi; i++) {
			result.append(campi[i] + K.FIELD_DLM);
		}
		return result.toString();
	}

	// l'ultimo campo non ha il delimitatore finale
	public String parteRecordLungoToString() {
		if (fieldCount == 0)
			return K.FIELD_DLM;
		StringBuffer result = new StringBuffer();
		int numCampi = campi.length;
		// Starts at 1 so that the continuation rid in campi[0] is left out.
		for (int i=1; i<numCampi-1; i++) {
			result.append(campi[i] + K.FIELD_DLM);
		}
		result.append(campi[numCampi-1]);
		return result.toString();
	}
}
