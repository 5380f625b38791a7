/*
 * Serializes the first part of a record whose opening field is split across pages. The moved flag
 * chooses which start marker replaces the first character of the continuation rid, so calling
 * updToMoved changes this text.
 */
package TorvoLor.GestoreRecord;

import Utility.K;

public class BeginCampoLungo extends BeginRecordLungo {


	public BeginCampoLungo (String rec) {
		super(rec);
	}

	public String toString() {
		StringBuffer result = new StringBuffer();
		if (fieldCount == 0)
			return K.FIELD_DLM;
		String ridContinuazione = campi[0];
		int lunghezza = ridContinuazione.length();
		String marca = isMoved()? K.RID_STRT_BLF_MV : K.RID_STRT_BLF;
		result.append(marca + ridContinuazione.substring(1, lunghezza) + K.FIELD_DLM);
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
