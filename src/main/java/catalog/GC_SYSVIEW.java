package catalog;

import NorvaLix.DeadlockException;

import TorvoLor.GestoreRecord.Record;

import meldaLio.KSQL;

/**
 * Interface to the heap file SYSVIEWS, one row per view: 1 viewName, 2 its definition, the
 * SQL text of its SELECT ended by ";", which is parsed again on every use of the view.
 */
public class GC_SYSVIEW {

	private static final int[] VIEW = {1};

	public static void insertCatalogueInfo() throws DeadlockException {
		Righe.descrivi(KSQL.SYSVIEW_REC, KSQL.SYSVIEW_COLS);
	}

	public static void insertViewDefinition(String view, String def) throws DeadlockException {
		Righe.aggiungi("SYSVIEWS", new Record(new String[] {view, def}));
	}

	public static String getViewDefinition(String view) throws DeadlockException {
		return Righe.prima("SYSVIEWS", VIEW, view).getField(2);
	}

	public static void removeInfo(String view) throws DeadlockException {
		Righe.cancella("SYSVIEWS", true, VIEW, view);
	}
}
