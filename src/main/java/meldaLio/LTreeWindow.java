/*
 * Opens a window showing a query's text above a drawing of its plan tree, with a vertical split
 * between the two. Each constructor sizes a tree panel from the tree's height and wraps the query
 * text and the panel in titled scroll panes whose scrollbars are always shown. It then stacks the
 * two panes, packs the frame and shows it. The panel and frame are static, so each new window
 * replaces the references held from the previous one.
 */
package meldaLio;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;

public class LTreeWindow {
	/**
	 * The panel.
	 */
	private static LTreePanel panel;
	/**
	 * The frame.
	 */
	private static MyJFrame frame;
	
	/*
	 * Constructor of a GUI structure where you visualize the lt
	 * @param t lt to be visualized
	 * @param query query to be visualized
	 */
	public LTreeWindow(LTree t, String query) {
		int width = 1600;
		// Fifty pixels plus one level height per tree level; a tree of height 3 gets 50 + 3 *
		// levelHeight.
		int height = 50+LTreePanel.levelHeight*t.getHeight();
		panel = new LTreePanel(t);
		panel.setSize(new Dimension(width, height));
		frame = new MyJFrame("Query Access Plan", panel);
		JTextArea theQueryPanel = new JTextArea(7,1);
		theQueryPanel.setFont(new Font("Courier", Font.PLAIN, 12));
		theQueryPanel.setText(query);
		theQueryPanel.setEditable(false);

		JScrollPane theQueryScrollPane = new JScrollPane(theQueryPanel, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		// Pane width is capped at 640 once width exceeds 670, so 1600 gives 640; the second
		// constructor's 600 gives 630.
		theQueryScrollPane.setPreferredSize(new Dimension((width > 670)? 640 : (width+30), 100));
		// The title sits outermost, then 10 pixels of padding, with the pane's own border kept
		// innermost.
		theQueryScrollPane.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createCompoundBorder(
						BorderFactory.createTitledBorder(" Query "),
						BorderFactory.createEmptyBorder(10, 10, 10, 10)), theQueryScrollPane.getBorder())); 
		
		JScrollPane theScrollPane = new JScrollPane(panel, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		// Preferred height is the tree panel's height plus 20 pixels.
		theScrollPane.setPreferredSize(new Dimension((width > 670)? 640 : (width+30), (height+20)));
		theScrollPane.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createCompoundBorder(
						BorderFactory.createTitledBorder(" Access Plan "),
						BorderFactory.createEmptyBorder(10, 10, 10, 10)), theScrollPane.getBorder())); 
			
		JSplitPane pannelloTotale = new JSplitPane(JSplitPane.VERTICAL_SPLIT, theQueryScrollPane, theScrollPane);
		// Puts the divider at 100 pixels, matching the query pane's preferred height.
		pannelloTotale.setDividerLocation(100);
		frame.getContentPane().add(pannelloTotale);
		// Packing before showing sizes the frame from the preferred sizes set above.
		frame.pack();
		frame.setVisible(true);
 	}

	/*
	 * Constructor of a GUI structure where you visualize the lt
	 * @param t lt to be visualized
	 * @param query query to be visualized
	 * @param type type of the query plan
	 */
	public LTreeWindow(LTree t, String query, String type) {
		int width = 600;
		int height = 50+LTreePanel.levelHeight*t.getHeight();
		panel = new LTreePanel(t);
		panel.setSize(new Dimension(width, height));
		// An empty type keeps the generic title, and any other type becomes the title's prefix;
		// type must not be null, since equals is called on it.
		if (type.equals("")) 
			frame = new MyJFrame("Query Access Plan", panel);
		else
			frame = new MyJFrame(type + " Access Plan", panel);
		JTextArea theQueryPanel = new JTextArea(7,1);
		theQueryPanel.setFont(new Font("Courier", Font.PLAIN, 12));
		theQueryPanel.setText(query);
		theQueryPanel.setEditable(false);

		JScrollPane theQueryScrollPane = new JScrollPane(theQueryPanel, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		theQueryScrollPane.setPreferredSize(new Dimension((width > 670)? 640 : (width+30), 100));
		theQueryScrollPane.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createCompoundBorder(
						BorderFactory.createTitledBorder(" Query "),
						BorderFactory.createEmptyBorder(10, 10, 10, 10)), theQueryScrollPane.getBorder())); 
		
		JScrollPane theScrollPane = new JScrollPane(panel, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		theScrollPane.setPreferredSize(new Dimension((width > 670)? 640 : (width+30), (height+20)));
		theScrollPane.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createCompoundBorder(
						BorderFactory.createTitledBorder(" Access Plan "),
						BorderFactory.createEmptyBorder(10, 10, 10, 10)), theScrollPane.getBorder())); 
			
		JSplitPane pannelloTotale = new JSplitPane(JSplitPane.VERTICAL_SPLIT, theQueryScrollPane, theScrollPane);
		pannelloTotale.setDividerLocation(100);
		frame.getContentPane().add(pannelloTotale);
		frame.pack();
		frame.setVisible(true);
 	}
}
