package windows;

import BeldeRel.GMP;

import NorvaLix.DeadlockException;

import TaldeFen.GestoreDelBuffer;

import TorvoLor.GestoreRecord.Record;

import Utility.K;

import catalog.BDConnect;

import environment.TyEnvType;
import environment.TyEnvVal;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;

import lexer.Tokenizer;

import meldaLio.KSQL;
import meldaLio.PrintUtility;
import meldaLio.RecordTableDisplay;

import opt.OptimizerOptions;

import parser.Parser;

import phrase.sqlCommand.SQLCommand;
import phrase.sqlCommand.Select;

import type.RelType;

import value.Value;
import value.physicalOperators.PhysicalOperator;

/**
 * The main window and the program's start: it starts the storage managers, opens (or creates)
 * the database named by the first argument, and runs the SQL of its input area, showing results
 * and messages in its output area. When closed it stops the managers in reverse order and exits.
 */
public class MainWindow extends JFrame {

    private static final String[] STRATEGIE = {"Greedy", "UniformCost", "IDP"};

    /** Number of the last result shown in a RecordTableDisplay window. */
    private static int numQuery = 0;

    private JTextArea inputArea = new JTextArea(8, 80);
    private JTextArea outputArea = new JTextArea(25, 80);
    private MyPrintWriter output = new MyPrintWriter(outputArea);
    private JComboBox strategia = new JComboBox(STRATEGIE);

    public MainWindow(String dbName) {
	super("Database " + dbName);
	outputArea.setEditable(false);
	inputArea.setFont(new Font("Monospaced", Font.PLAIN, 12));
	outputArea.setFont(new Font("Monospaced", Font.PLAIN, 12));
	JPanel comandi = new JPanel();
	comandi.add(bottone("Execute", "Execute"));
	comandi.add(bottone("Execute and show plan", "Plan"));
	comandi.add(strategia);
	strategia.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    scegliStrategia((String) strategia.getSelectedItem());
		}
	    });
	JPanel sopra = new JPanel(new BorderLayout());
	sopra.add(new JScrollPane(inputArea), BorderLayout.CENTER);
	sopra.add(comandi, BorderLayout.SOUTH);
	getContentPane().add(new JSplitPane(JSplitPane.VERTICAL_SPLIT, sopra,
		new JScrollPane(outputArea)), BorderLayout.CENTER);
	setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
	addWindowListener(new WindowAdapter() {
		public void windowClosing(WindowEvent e) {
		    termina();
		    System.exit(0);
		}
	    });
	pack();
    }

    private JButton bottone(String testo, final String modo) {
	JButton b = new JButton(testo);
	b.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    BDConnect.s = modo;
		    esegui(inputArea.getText(), output);
		}
	    });
	return b;
    }

    /** Sets the OptimizerOptions flags so that the named search strategy is the one used. */
    public static void scegliStrategia(String nome) {
	OptimizerOptions.GreedySearch = nome.equals("Greedy");
	OptimizerOptions.UniformCostSearch = nome.equals("UniformCost");
	OptimizerOptions.IDPSearch = nome.equals("IDP");
    }

    /**
     * Runs each statement of testo in turn. An error ends its statement: its message is written
     * to the output and the next statement starts after the following ';'.
     */
    public static void esegui(String testo, MyPrintWriter output) {
	Tokenizer tokens = new Tokenizer(new StringReader(testo));
	try {
	    tokens.nextToken();
	    while (tokens.ttype != StreamTokenizer.TT_EOF) {
		tokens.pushBack();
		try {
		    eseguiIstruzione(tokens, output);
		    tokens.nextToken();
		} catch (Exception e) {
		    // Errors has already shown its dialog for the plain Exceptions it throws.
		    if (e.getClass() != Exception.class)
			UserDialog.warning("Error", String.valueOf(e), "");
		    output.append(e.getMessage() + KSQL.lineSeparator);
		    // The rest of the statement is skipped, and its ';' too, even when the parser
		    // has pushed it back.
		    while (tokens.ttype != ';' && tokens.ttype != StreamTokenizer.TT_EOF)
			tokens.nextToken();
		    while (tokens.ttype == ';')
			tokens.nextToken();
		}
	    }
	} catch (Exception e) {
	    output.append(e.getMessage() + KSQL.lineSeparator);
	}
    }

    /**
     * Parses, checks and evaluates one statement, then runs the operator it returns: its
     * header, each row and its footer are printed, and the rows of a query are shown in a table
     * window.
     */
    private static void eseguiIstruzione(Tokenizer tokens, MyPrintWriter output)
	throws Exception {
	SQLCommand cmd = Parser.parseTopStatement(tokens, output);
	long inizio = System.currentTimeMillis();
	type.Type t = cmd.check(new TyEnvType());
	TyEnvVal venv = new TyEnvVal();
	Value v = cmd.eval(venv);
	if (v instanceof PhysicalOperator) {
	    PhysicalOperator op = (PhysicalOperator) v;
	    op.open(venv);
	    int[] dims = op.printHeader(t, output);
	    Vector righe = new Vector();
	    while (!op.isDone()) {
		Record r = op.next(venv);
		op.printVal(dims, r, output);
		righe.addElement(new Record((righe.size() + 1) + K.FIELD_DLM + r.toString()));
	    }
	    op.printFooter(dims, output);
	    op.close();
	    if (cmd instanceof Select && t instanceof RelType && !GraphicsEnvironment.isHeadless()) {
		RecordTableDisplay tabella =
		    new RecordTableDisplay(PrintUtility.tableHeader((RelType) t), righe, ++numQuery);
		tabella.pack();
		tabella.setVisible(true);
	    }
	}
	PrintUtility.showTime("Time: ", System.currentTimeMillis() - inizio, output);
    }

    /** Stops the managers: the buffer is flushed before GMP saves its registry of files. */
    public static void termina() {
	GestoreDelBuffer.GB_terminate();
	GMP.GM_terminate();
    }

    public static void main(String[] args) throws DeadlockException {
	if (args.length == 0) {
	    System.err.println("usage: java -jar dbengine.jar <database name>");
	    System.exit(1);
	}
	GMP.GM_start();
	GestoreDelBuffer.GB_start();
	BDConnect.connect(args[0]);
	new MainWindow(args[0]).setVisible(true);
    }
}
