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
		// Only the marker is written as the first field. Unlike the other parts, nothing of
		// campi[0] follows it.
		result.append(K.RID_STRT_ELR + K.FIELD_DLM);
		int numCampi = campi.length;
		for (int i=1; i<numCampi; i++) {
			result.append(campi[i] + K.FIELD_DLM);
		}
		return result.toString();
	}
}
