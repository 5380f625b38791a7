package windows;

import javax.swing.JTextArea;

/**
 * The output sink of results, messages and plans: what is appended is written to the output area
 * of the main window.
 */
public class MyPrintWriter {

    private JTextArea area;

    public MyPrintWriter(JTextArea area) {
	this.area = area;
    }

    public void append(String s) {
	area.append(s);
    }
}
