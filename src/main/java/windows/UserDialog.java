package windows;

import Utility.K;

import javax.swing.JOptionPane;

/**
 * Dialogs shown to the user. With K.server true no dialog is shown: warnings and fatal errors
 * are printed and a confirmation is answered yes.
 */
public class UserDialog {

    public static void warning(String title, String m1, String m2) {
	warning(title, m1, m2, "");
    }

    public static void warning(String title, String m1, String m2, String m3) {
	String msg = m1 + "\n" + m2 + (m3.length() > 0 ? "\n" + m3 : "");
	if (K.server)
	    System.err.println(title + ": " + msg);
	else
	    JOptionPane.showMessageDialog(null, msg, title, JOptionPane.WARNING_MESSAGE);
    }

    public static boolean confirm(String question) {
	if (K.server)
	    return true;
	return JOptionPane.showConfirmDialog(null, question, "Confirm",
		JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
    }

    public static void fatal(String title, String m1, String m2) {
	if (K.server)
	    System.err.println(title + ": " + m1 + "\n" + m2);
	else
	    JOptionPane.showMessageDialog(null, m1 + "\n" + m2, title, JOptionPane.ERROR_MESSAGE);
    }
}
