/*
 * Opens a window titled "Physical Operator Properties" that shows the trimmed comment in a
 * read-only, scrollable monospaced text area; the text argument plays no part in what is shown.
 */
package meldaLio;

import java.awt.Font;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class NodeInfo extends JFrame {

	public NodeInfo(String text, String comment) {
		super("Physical Operator Properties");
		this.setBounds(100, 25, 300, 140);
		JPanel TablePanel = new JPanel();
		// Closing disposes only this window, not the application.
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		JTextArea area = new JTextArea();
		area.setFont(new Font("Courier", Font.PLAIN, 12));
		area.setText(comment.trim());
		area.setEditable(false);
		JScrollPane ScrollArea = new JScrollPane(area);
		this.setContentPane(ScrollArea);
	}
   
}
