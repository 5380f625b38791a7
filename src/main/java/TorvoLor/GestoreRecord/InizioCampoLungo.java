/*
 * Serializes the part that starts a field split across pages when it is not the record's first
 * part. Unlike BeginCampoLungo, its marker ignores the moved flag.
 */
package TorvoLor.GestoreRecord;

import Utility.K;

public class InizioCampoLungo extends ParteRecordLungo {


	public InizioCampoLungo (String rec) {
		super(rec);
	}

	// il primo campo e' il rid di continuazione
	public String toString() {
		StringBuffer result = new StringBuffer();
		if (fieldCount == 0)
			return K.FIELD_DLM;
		// Only the first character of the rid is replaced by the marker and the rest is kept, so
		// campi[0] needs at least one character.
		String ridContinuazione = campi[0];
		int lunghezza = ridContinuazione.length();
		result.append(K.RID_STRT_SLF + ridContinuazione.substring(1, lunghezza) + K.FIELD_DLM);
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
		// Index 0 is skipped because it holds the continuation rid.
		for (int i=1; i<numCampi-1; i++) {
			result.append(campi[i] + K.FIELD_DLM);
		}
		result.append(campi[numCampi-1]);
		return result.toString();
	}
}
