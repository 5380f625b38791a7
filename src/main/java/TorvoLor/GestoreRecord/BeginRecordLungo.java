/*
 * Serializes the first part of a long record that holds whole fields. The start marker written
 * over the continuation rid depends on whether the record is flagged as moved.
 */
package TorvoLor.GestoreRecord;

import Utility.K;

public class BeginRecordLungo extends ParteRecordLungo {

	public BeginRecordLungo (String rec) {
		super(rec);
	}

	public String toString() {
		StringBuffer result = new StringBuffer();
		if (fieldCount == 0)
			return K.FIELD_DLM;
		String ridContinuazione = campi[0];
		int lunghezza = ridContinuazione.length();
		String marca = isMoved()? K.RID_STRT_BLR_MV : K.RID_STRT_BLR;
		result.append(marca + ridContinuazione.substring(1, lunghezza) + K.FIELD_DLM);
		int numCampi = campi.length;
		for (int i=1; i<numCampi; i++) {
			result.append(campi[i] + K.FIELD_DLM);
		}
		return result.toString();
	}

}
