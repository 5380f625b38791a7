package testutil;

import BeldeRel.GMP;
import TaldeFen.GestoreDelBuffer;
import Utility.K;

import environment.TyEnvType;
import environment.TyEnvVal;

import java.io.File;
import java.io.StringReader;
import java.util.Vector;

import javax.swing.JTextArea;

import lexer.Tokenizer;

import parser.Parser;

import phrase.sqlCommand.SQLCommand;

import value.physicalOperators.PhysicalOperator;

import windows.MyPrintWriter;

/**
 * Starts and stops the storage managers for the tests, removes their data folder, and runs SQL
 * statements as the program does.
 */
public class Ambiente {

    private static MyPrintWriter out = new MyPrintWriter(new JTextArea());

    public static void avvia() {
	K.server = true;
	GMP.GM_start();
	GestoreDelBuffer.GB_start();
    }

    /** The program's full stop: the buffer is flushed before GMP saves its registry. */
    public static void ferma() {
	GestoreDelBuffer.GB_terminate();
	GMP.GM_terminate();
    }

    public static void riavvia() {
	ferma();
	avvia();
    }

    /** Stops the managers and deletes the data folder that GMP wrote. */
    public static void pulisci() {
	ferma();
	cancella(new File("JRS_directory"));
    }

    private static void cancella(File f) {
	File[] figli = f.listFiles();
	if (figli != null)
	    for (File c : figli)
		cancella(c);
	f.delete();
    }

    /** Parses, checks and evaluates one statement, then gives the rows of what it returns. */
    public static Vector<String> esegui(String sql) throws Exception {
	SQLCommand c = Parser.parseTopStatement(new Tokenizer(new StringReader(sql)), out);
	c.check(new TyEnvType());
	TyEnvVal venv = new TyEnvVal();
	return righe((PhysicalOperator) c.eval(venv), venv);
    }

    /** Opens op, reads it to the end and closes it: each row with its fields joined by ",". */
    public static Vector<String> righe(PhysicalOperator op, TyEnvVal venv) throws Exception {
	Vector<String> v = new Vector<String>();
	op.open(venv);
	while (!op.isDone()) {
	    String[] campi = op.next(venv).getCampi();
	    v.add(campi == null ? "" : String.join(",", campi));
	}
	op.close();
	return v;
    }
}
