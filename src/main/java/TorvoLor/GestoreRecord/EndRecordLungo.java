package TorvoLor.GestoreRecord;

import Utility.K;

public class EndRecordLungo extends ParteRecordLungo {//estende ParteRecordLungo perche' deve poter avere continuazioni

	public EndRecordLungo (String rec) {
		super(rec);
	}

	//i campi supposti corretti
	public String toString() {
		StringBuffer result = new StringBuffer();
		if (fieldCount == 0)
			return K.FIELD_DLM;
		String ridContinuazione = campi[0];
		int lunghezza = ridContinuazione.length();
		// The first character of the continuation rid is replaced by the end marker, as in the
		// other parts; the last part of a chain has none, so the marker stands alone.
		result.append(K.RID_STRT_ELR + ridContinuazione.substring(1, lunghezza) + K.FIELD_DLM);
		int numCampi = campi.length;
		for (int i=1; i<numCampi; i++) {
			result.append(campi[i] + K.FIELD_DLM);
		}
		return result.toString();
	}
}
