package windows;

import BeldeRel.GMP;
import TaldeFen.GestoreDelBuffer;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The main window and the program's start: it starts the storage managers, shows the output area
 * and, when closed, stops the managers in reverse order and exits.
 */
public class MainWindow extends JFrame {

    private JTextArea outputArea = new JTextArea(25, 80);
    private MyPrintWriter output = new MyPrintWriter(outputArea);

    public MainWindow() {
	super("DB");
	outputArea.setEditable(false);
	outputArea.setFont(new Font("Monospaced", Font.PLAIN, 12));
	getContentPane().add(new JScrollPane(outputArea), BorderLayout.CENTER);
	setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
	addWindowListener(new WindowAdapter() {
		public void windowClosing(WindowEvent e) {
		    termina();
		    System.exit(0);
		}
	    });
	pack();
    }

    /** Stops the managers: the buffer is flushed before GMP saves its registry of files. */
    public static void termina() {
	GestoreDelBuffer.GB_terminate();
	GMP.GM_terminate();
    }

    public static void main(String[] args) {
	GMP.GM_start();
	GestoreDelBuffer.GB_start();
	new MainWindow().setVisible(true);
    }
}
