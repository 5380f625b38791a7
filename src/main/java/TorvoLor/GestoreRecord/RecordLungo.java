package TorvoLor.GestoreRecord;

import Utility.Debug;
import Utility.K;

import java.util.Vector;

/**
 * Splits a record into parts kept in partiRecord. Whole fields are packed up to
 * spazioMaxNellaPagina characters per part, and a field longer than that is cut into pieces.
 */
public class RecordLungo extends ParteRecordLungo {
	private Vector partiRecord = new Vector();
	private int campoDaConsiderare = 0;
	private boolean beginLongRecord = true;
	private ParteRecordLungo parteRecordLungo;
	private int spazioDisponibileNellaPagina = 476;
	private int spazioMaxNellaPagina = 476;
	private StringBuffer parteDelRecordAsString = new StringBuffer();

	public RecordLungo (Record rec) {
		// Reparsing the string gives this object its own campi array, so cutting fields in
		// campoLungo leaves rec unchanged.
		super(rec.toString());
		if (Debug.level > 0)
			Debug.stampa("RecordLungo: inizio " + rec);
		int campoSize = 0;
		while (campoDaConsiderare < fieldCount) {
			spazioDisponibileNellaPagina = spazioMaxNellaPagina;
			parteDelRecordAsString = new StringBuffer();
			parteDelRecordAsString.append(K.RID_STRT + K.FIELD_DLM);//manca di aggiungere il rid nella pagina
			boolean esistonoAltriCampi = false;
			for (int i=campoDaConsiderare; i<fieldCount; i++) {
				String campo = campi[i];
				campoSize = campo.length();
				// The first field that does not fit ends this part. Each added field costs its
				// length plus one delimiter.
				if (campoSize > spazioDisponibileNellaPagina) {
					esistonoAltriCampi = true;
					break;
				}
			// nelle situazioni dopo questo 'for': intero campo aggiunto ||
			// ancora campi da aggiungere || campo[i] lungo più della pag
				parteDelRecordAsString.append(campo + K.FIELD_DLM);
				spazioDisponibileNellaPagina -= campoSize+1; // 1 campo-diviso
				campoDaConsiderare = i+1;
			}
			// The first field alone exceeds a page, so it is split at once, with no empty part
			// before it.
			if (campoDaConsiderare == 0 && campoSize > spazioMaxNellaPagina)
				campoDaConsiderare = campoLungo(campoDaConsiderare);
			else {
				ParteRecordLungo parteRecordLungo;
				// The first emitted part is the begin, then middle parts while fields remain, and
				// the last one is the end.
				if (beginLongRecord) {
					parteRecordLungo = new BeginRecordLungo(parteDelRecordAsString.toString());
					beginLongRecord = false;
				}
				else if (esistonoAltriCampi)
					parteRecordLungo = new ParteRecordLungo(parteDelRecordAsString.toString());
				else
					parteRecordLungo = new EndRecordLungo(parteDelRecordAsString.toString());
				partiRecord.addElement(parteRecordLungo);
				// The field that stopped the loop is longer than a whole page, so it is cut here
				// before the next part starts.
				if (campoSize > spazioMaxNellaPagina)
					campoDaConsiderare = campoLungo(campoDaConsiderare);
			}
		}
	}

/*  Spezza il campo lungo campi[idxCampo] in pezzi grandi
 *  spazioMaxNellaPagina. Ogni pezzo viene aggiunto a partiRecord.
 *  Quando il pezzo avanzato e' piu' piccolo o uguale a
 *  spazioMaxNellaPagina si esce dal while e si considera il prossimo campo.
 */

	private int campoLungo (int idxCampo) {//idxCampo e' l'indice, non numCampo
		boolean beginLongField = true;
		// E.g. a 1000-char field gives two 476-char pieces and a 48-char remainder. The remainder
		// stays at idxCampo and opens the next part.
		while (campi[idxCampo].length() > spazioMaxNellaPagina) {
			String campo = campi[idxCampo];
			int campoSize = campo.length();
			parteDelRecordAsString = new StringBuffer();
			parteDelRecordAsString.append(K.RID_STRT + K.FIELD_DLM);//manca di aggiungere il rid nella pagina
			String parteDelCampo = campo.substring(0, spazioMaxNellaPagina);
			parteDelRecordAsString.append(parteDelCampo + K.FIELD_DLM);
			//tronca il campo che sara' aggiunto alla successiva pagina
			campi[idxCampo] = campo.substring(spazioMaxNellaPagina, campoSize);
			if (beginLongField) {
				if (beginLongRecord) {
					parteRecordLungo = new BeginCampoLungo(parteDelRecordAsString.toString());
					beginLongRecord = false;
				}
				else
					parteRecordLungo = new InizioCampoLungo(parteDelRecordAsString.toString());
				beginLongField = false;
			}
			else
				parteRecordLungo = new ParteCampoLungo(parteDelRecordAsString.toString());
			partiRecord.addElement(parteRecordLungo);
		}
		// Moves to the next field only when nothing is left. Otherwise the remainder is packed on
		// the next pass.
		if (campi[idxCampo].length() == 0)
			return idxCampo+1;
		else
			return idxCampo;
	}

	public Vector partiDelRecord() {
		return partiRecord;
	}

}
