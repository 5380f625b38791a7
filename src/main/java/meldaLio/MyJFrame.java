package meldaLio;

import java.awt.Container;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * Frame that can save snapshots of its content in JPEG format:
 * either the whole dialog or only the JPanel holding the access plan.
 */
class MyJFrame extends JFrame implements ActionListener, ItemListener {

  /**
   * Menu items of the File menu.
   */
  protected JMenuItem menuItemSavePlan;
  protected JMenuItem menuItemSaveDialog;
  protected JMenuItem menuItemClose;
  protected JPanel panel;

  /**
   * Keeps contentPanel for "Save access plan"; "Save dialog" snapshots its third ancestor instead.
   * Every menu item reports back to this frame's actionPerformed.
   */
  public MyJFrame( String title, JPanel contentPanel ) {
    super( title );

    panel = contentPanel;

    // Menu creation.
    JMenuBar menuBar = new JMenuBar();
    setJMenuBar( menuBar );

    JMenu menu = new JMenu( "File" );
    menu.setMnemonic( KeyEvent.VK_A );
    menuBar.add( menu );

    menuItemSaveDialog = new JMenuItem( "Save dialog snapshot as...", KeyEvent.VK_S );
    // Alt+S, Alt+P and Alt+C trigger the three items. actionPerformed tells them apart by object
    // identity, so these fields must stay the registered instances.
    menuItemSaveDialog.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_S, ActionEvent.ALT_MASK ) );
    menuItemSaveDialog.addActionListener( this );
    menu.add( menuItemSaveDialog );

    menuItemSavePlan = new JMenuItem( "Save access plan as...", KeyEvent.VK_P );
    menuItemSavePlan.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_P, ActionEvent.ALT_MASK ) );
    menuItemSavePlan.addActionListener( this );
    menu.add( menuItemSavePlan );

    menu.addSeparator();

    menuItemClose = new JMenuItem( "Close", KeyEvent.VK_C );
    menuItemClose.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_C, ActionEvent.ALT_MASK ) );
    menuItemClose.addActionListener( this );
    menu.add( menuItemClose );
  }


  /** Save the Container in JPEG format */
  private void saveImage( Container widgetToFreeze, String fileName ) {
    // Create the image.
    BufferedImage image = new BufferedImage(
      widgetToFreeze . getSize() . width,
      widgetToFreeze . getSize() . height, BufferedImage . TYPE_INT_BGR );
    // The buffer takes the container's current size. A zero width or height, before layout, makes
    // the BufferedImage constructor throw. paint draws into the buffer off-screen.
    Graphics graphics = image . getGraphics();
    widgetToFreeze . paint( graphics );

    // Save the image.
    // Create the file; it is closed whether or not the writing succeeds.
    try( OutputStream os = new FileOutputStream( fileName ) ) {
      // Only IOException is caught, and the user then sees a dialog naming the file.
      ImageIO . write( image, "jpg", os );

    } catch( IOException ex ) {
      showErrorDialog( "I/O error",
        "I/O error while writing \"" + fileName + "\"." );
    }
  }


  /**
   * Show a modal error dialog with the given title and message.
   */
  private void showErrorDialog( String title, String message ) {
    JOptionPane.showMessageDialog( this, message, title,
      JOptionPane.ERROR_MESSAGE );
  }


  /**
   * Case-sensitive, and a non-empty base name must come before the dot: "a.jpg" passes, while
   * ".jpg" (length 4, not > 3+1) and "a.JPG" fail.
   */
  private static boolean hasExtension( String fileName, String extension ) {
    return fileName . endsWith( "." + extension ) &&
    fileName . length() > extension . length() + 1;
  }


  /**
   * Prompt for file name, then save the content of the given container.
   */
  private void promptForFileNameAndsaveImage( Container widgetToFreeze ) {
    JFileChooser fc = new JFileChooser();

    // Cancel or a chooser error leaves everything untouched.
    if( fc . showSaveDialog( this ) == JFileChooser . APPROVE_OPTION ) {
      String fileName =
        fc . getSelectedFile() . getAbsolutePath();

      // The extension is never appended; the user has to type ".jpg" or nothing is saved.
      if( hasExtension( fileName, "jpg" ) )
        saveImage( widgetToFreeze, fileName );
      else
        showErrorDialog( "Wrong extension",
          "You entered the filename \"" + fileName + "\", " +
          "which hasn't \".jpg\" extension.\nPlease retry " +
          "using a \".jpg\" extension." );
    }
  }


  /** Handle events on menu items. */
  public void actionPerformed( ActionEvent e ) {
  // Only JMenuItem sources are expected; any other source throws ClassCastException.
  JMenuItem source = ( JMenuItem ) e . getSource();

  // The dialog snapshot climbs three parents up from panel. Any missing ancestor there throws
  // NullPointerException.
  if( source == menuItemSaveDialog )
    promptForFileNameAndsaveImage( panel . getParent() . getParent() . getParent() );
  else if( source == menuItemSavePlan )
    promptForFileNameAndsaveImage( panel );
  else if( source == menuItemClose )
    this . setVisible( false );
  }


  /** Item events are ignored. */
  public void itemStateChanged( ItemEvent e ) {  }

} // end of class MyJFrame
