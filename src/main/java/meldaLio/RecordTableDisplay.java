/*
 * Shows query result records in a scrollable table window titled with the query number: one row
 * per record, one column per given name, and null-marker fields shown as "null".
 */
package meldaLio;

import TorvoLor.GestoreRecord.Record;

import Utility.K;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class RecordTableDisplay extends JFrame {
	
	
	public RecordTableDisplay(String[] nomiColonna, Vector tabDati, int queryNo)
	{
		
		super("Result " + queryNo);
		String[] columnNames = nomiColonna;
		// Each element of tabDati must be a Record with at least as many fields as there are
		// column names, or the cast or the index into campi fails.
		Object[][] data = new Object [tabDati.size()][columnNames.length];
		
		
		for(int i=0;i<tabDati.size();i++)		
		{
			String[] campi = ((Record) tabDati.elementAt(i)).getCampi();
			for(int j=0;j<columnNames.length;j++)
				data[i][j]= campi[j].equals(K.NULL_FLD) ? "null" : campi[j]; 
		}
		
		JTable table = new JTable(data, columnNames);
		//dimensioni della finestra del dato
		table.setPreferredScrollableViewportSize(new Dimension(500, 70));
		//Create the scroll pane and add the table to it.
		JScrollPane scrollPane = new JScrollPane(table);
		//Add the scroll pane to this panel.
		getContentPane().add(scrollPane,BorderLayout.CENTER);
		  // The closing handler does nothing, so the frame's default close behaviour, hiding the
		  // window, is what happens.
		  addWindowListener( new WindowAdapter() {
				    public void windowClosing( WindowEvent e ) {
				    
				    }
				  });
		
	}
	

}
