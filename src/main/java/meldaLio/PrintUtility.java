package meldaLio;

import NorvaLix.DeadlockException;

import TorvoLor.GestoreRecord.Record;

import Utility.K;

import catalog.BDConnect;
import catalog.GC_SYSINDEXS;
import catalog.GC_SYSKEYS;
import catalog.GC_SYSTABLE;

import java.util.Vector;

import opt.SearchStrategy;

import type.BoolType;
import type.IntType;
import type.NullType;
import type.RelType;
import type.StrType;
import type.Type;

import windows.MyPrintWriter;

public class PrintUtility {
	
	
	/**
	 * Stampa l'intervallo di tempo.
	 * @param msg messaggio da stampare prima dell'intervallo di tempo
	 * @param time intervallo di tempo da stampare
	 * @param output destinazione della stampa
	 */
	public static void showTime(String msg, long time, MyPrintWriter output) { 
		
		// Example: 125042 ms gives ms 42, then 125 s, sec 5, then 2 min, printed as "min: 2, sec:
		// 5, ms: 42"; from one hour on the hours come first, as "hrs: 1, min: 0, ..."
		long startime = time;
		
		long ms = time % 1000;
		time = (long) Math.floor(time / 1000);
		
        long sec = 0;
		if (time >= 60) sec = time % 60;
        else sec = time;
        time = (long) Math.floor(time / 60);
        
        long min = 0;
        if (time>=60) min = time % 60;
        else min = time;
        
        long hrs = (long) Math.floor(time / 60);

        output.append(msg + startime + " ms (" + (hrs > 0 ? "hrs: " + hrs + ", " : "") + "min: " + min + ", sec: " + sec + ", ms: " + ms + ")" + "\n");  
						
		}
	
	/**
	 * Does nothing when BDConnect.s is "Execute". Otherwise it prints statistics, then the optimum
	 * plan text, then opens a tree window on plans(0).
	 */
	public static void showPlan(SearchStrategy optimizer, MyPrintWriter output, String query) throws DeadlockException {
		// stampa le statistiche
	  if(!BDConnect.s.equals("Execute"))
	  { 
				PrintUtility.showStatistics(optimizer.query.seqTab, output);
				// Stampa il piano ottimo
				String pianoDaStampare = optimizer.toWindow();
				output.append("\n" + pianoDaStampare + "\n");
				// Mostra access plan			
				LTree t = optimizer.optimum.plans(0).toDisplay();
                   new LTreeWindow(t, query);
		}
	}
	
	/**
	 * Same as the other showPlan, but also passes tipo to the tree window.
	 */
	public static void showPlan(SearchStrategy optimizer, MyPrintWriter output, String query, String tipo) throws DeadlockException {
		// stampa le statistiche
	  if(!BDConnect.s.equals("Execute"))
	  {
				PrintUtility.showStatistics(optimizer.query.seqTab, output);
				// Stampa il piano ottimo
				String pianoDaStampare = optimizer.toWindow();
				output.append("\n" + pianoDaStampare + "\n");
				// Mostra access plan			
				LTree t = optimizer.optimum.plans(0).toDisplay();
   				new LTreeWindow(t, query, tipo);
		}
	}
	

	/**
	 * Stampa le statistiche delle tabelle e dei loro indici
	 * @param tabelle di cui stampare le statistiche
	 * */
	public static void showStatistics(Vector tabelle, MyPrintWriter output) throws DeadlockException {

 		output.append("__ STATISTICS _________________");
 		output.append( "\n" + "\n" );

		// Each element must be a StringPair whose first() is the table name, or the cast throws
		// ClassCastException.
		for (int i = 0; i < tabelle.size(); i++) {
			output.append("   Table ");
			String tab = ((StringPair) tabelle.elementAt(i)).first();
			StringBuffer stringa = new StringBuffer(((StringPair) tabelle
					.elementAt(i)).first());

			output.append(stringa + "\n");

			stringa = new StringBuffer();
			stringa.append("      NPag = ");
			stringa.append(GC_SYSTABLE.getNPag(tab));
			stringa.append(", NReg = ");
			stringa.append(GC_SYSTABLE.getEreg(tab));
			output.append("   " + stringa);

			// Elements are cast to String index names. An empty vector prints "None" instead of
			// index lines.
			Vector indice = GC_SYSINDEXS.getAllIndexs(tab);

			if (indice.size() == 0) {

				output.append("\n      Indexes ");
				output.append("   None\n");
				
			} else {
				for (int x = 0; x < indice.size(); x++) {

					output.append("\n      Index ");

					StringBuffer stringaindici = new StringBuffer((String) indice
							.elementAt(x));
					
					output.append(stringaindici + "\n");

					stringaindici = new StringBuffer();
					stringaindici.append("      Attributes = ");
					stringaindici.append(GC_SYSKEYS.getColNameOrder((String) indice
							.elementAt(x), tab));
					
					output.append("   " + stringaindici + "\n");

					stringaindici = new StringBuffer();
					stringaindici.append("      NLeaf = ");

					stringaindici.append(GC_SYSINDEXS.getNLeaf((String) indice
							.elementAt(x)));

					stringaindici.append(", NKeys = ");

					stringaindici.append(GC_SYSINDEXS.getNKey((String) indice
							.elementAt(x)));

					stringaindici.append(", Clustered = ");

					stringaindici.append(GC_SYSINDEXS.isClustered((String) indice
							.elementAt(x)));

					output.append("   " + stringaindici);

				}
			}

			output.append(" \n");

		}

	}

	
	/** Stampa la riga delle intestazione, restituendo il vettore 
	 *  delle misure di ogni frame.
	 * 
	 * @param tiporel schema della relazione di cui stampare i titoli dei campi
	 * @param output destinazione della stampa
	 * @return dimensioni ogni frame della riga dei titoli dei campi
	 */
	public static int[] printHeader(RelType tiporel, MyPrintWriter output) {
		// Any type other than Int, Bool or Null must be StrType, or the cast throws. Its declared
		// length becomes the value width.
		int fieldNo = tiporel . attrRel.size();
		String[] fieldNames = new String[fieldNo];
		int[] fieldNameLengths = new int[fieldNo];
		int[] fieldValueLengths = new int[fieldNo];
		String[] blanks = new String[fieldNo];
		StringBuffer header = new StringBuffer("\t");
		
		for (int i = 0; i < fieldNo; i++) {
			fieldNames[i] = tiporel.attrRel.elementAt(i).toString();
			fieldNameLengths[i] = fieldNames[i].length();
			Type tipo = (Type) tiporel.tipoattr.elementAt(i);
			if (tipo instanceof IntType)
				fieldValueLengths[i] = 10;
			else if (tipo instanceof BoolType)
			    fieldValueLengths[i] = 5; 
			else if (tipo instanceof NullType)
				fieldValueLengths[i] = 5; // 4 NULL + 1 spazio
			else fieldValueLengths[i] = ((StrType) tipo).lung;
		}

		int gap = 0; 
		
		for (int i = 0; i < fieldNo; i++) {
			blanks[i] = "";
			// Padding is added only when the value is wider than the name. Example: IntType "id"
			// has name 2 and value 10, so gap 8, blanks 10 and frame 12.
			if (fieldNameLengths[i] < fieldValueLengths[i]) {
				gap = fieldValueLengths[i] - fieldNameLengths[i];
				for (int b = 0; b < gap; b++)
					blanks[i] += " ";
			}
			// Every frame ends with a two-space separator. printLine and printVal subtract these
			// 2.
			blanks[i] += "  ";
		}
		// dimensioni dei frame di intestazione
		int[] dimFrames = new int[fieldNo]; 
		for (int i = 0; i < fieldNo; i++) {
			dimFrames[i] = fieldNameLengths[i] + blanks[i].length();
		}
				 
		for (int i = 0; i < fieldNo; i++) {
			header.append(fieldNames[i]).append(blanks[i]);
		}
		header.append(KSQL.lineSeparator);
		output.append(header.toString());

		// Pass the returned frames to printVal for each record so the values line up under the
		// titles.
		printLine(dimFrames, output);
		return dimFrames;
	}
	
	/** Restituisce i titoli delle colonne della tabella dei risultati,
	 *  preceduti dal titolo della colonna del numero di record
	 * @param tiporel schema della relazione
	 */
	public static String[] tableHeader(RelType tiporel)
	{
		// The result is one longer than the attribute list; index 0 is the record-number column.
		int fieldNo = tiporel.attrRel.size() ;
		String[] header = new String[fieldNo+1] ;
		header[0] = "No of Records" ;
		for(int i=1;i<fieldNo+1;i++)
		{
			header[i] = tiporel.attrRel.elementAt(i-1).toString() ;
		}
		return header ;
	}

	/** Stampa riga continua e resta a capo 
	 * @param dimFrames vettore delle dimensioni dei frame, la lunghezza 
	 * della linea la calcola in base alla lunghezza di ogni elemento dell'array
	 * @param output destinazione della stampa
	 */
	public static void printLine(int[] dimFrames, MyPrintWriter output) {
		int headerLength = 0;
		StringBuffer line = new StringBuffer("\t");
		for (int i = 0; i < dimFrames.length; i++) {
			headerLength += dimFrames[i];
		}
		// Drops the final separator. Frames {12, 7} give 17 underscores; an empty array gives only
		// the tab and the line separator.
		headerLength -= 2;
		for (int i = 0; i < headerLength; i++)
			line.append("_");
		line.append(KSQL.lineSeparator);
		
		output.append(line.toString());
		
	}
	
	/** Stampa i valori dei campi del record
	 * @param dimFrames vettore delle dimensioni dei frame
	 * @param rec record di cui stampare i valori
	 * @param output destinazione della stampa
	 */
	public static void printVal(int[] dimFrames, Record rec, MyPrintWriter output) {
		// getField is 1-based. dimFrames needs at least as many entries as the record has fields.
		int fieldNo = rec.getNFields();
		String[] fieldVal = new String[fieldNo];
		int[] fieldValLengths = new int[fieldNo];
		String[] blanks = new String[fieldNo];
		StringBuffer stampa = new StringBuffer("\t");
		for (int i = 0; i < fieldNo; i++) {
			fieldVal[i] = rec.getField(i + 1);
			// The K.NULL_FLD marker prints as "null".
			if (fieldVal[i].equals(K.NULL_FLD))
				fieldVal[i] = "null";
			fieldValLengths[i] = fieldVal[i].length();
		}

		int gap = 0;

		for (int i = 0; i < fieldNo; i++) {
			blanks[i] = "";
			// Usable width is the frame minus the separator, and longer values are cut. Frame 12
			// prints "12345678901" as "1234567890".
			gap = dimFrames[i] - 2 - fieldValLengths[i];
			
			if (gap >= 0)
			{
				for (int b = 0; b < gap; b++)
					blanks[i] += " ";
				stampa.append(fieldVal[i]).append(blanks[i]);
				stampa.append("  ");
			}
			else
			{
				String appoggio=fieldVal[i].substring(0, dimFrames[i]-2);  
				stampa.append(appoggio).append("  ");
			}
		}
		stampa.append(KSQL.lineSeparator);
		
		output.append(stampa.toString());
		
	}
	
}
