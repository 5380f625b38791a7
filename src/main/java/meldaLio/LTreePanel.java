package meldaLio;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Draws an access-plan tree, one level every levelHeight pixels, each subtree across a width
 * proportional to its leaves. A click on a node opens its description in a NodeInfo window.
 */
public class LTreePanel extends JPanel {

	public static int levelHeight = 70;

	private LTree albero;
	/** The nodes drawn last, and their boxes, for the clicks. */
	private Vector nodi = new Vector(), riquadri = new Vector();

	public LTreePanel(LTree t) {
		albero = t;
		setBackground(Color.white);
		setPreferredSize(new Dimension(Math.max(600, 160 * t.foglie()), 50 + levelHeight * t.getHeight()));
		addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				for (int i = 0; i < riquadri.size(); i++)
					if (((Rectangle)riquadri.elementAt(i)).contains(e.getPoint())) {
						LTree n = (LTree)nodi.elementAt(i);
						new NodeInfo(n.label, n.info).setVisible(true);
					}
			}
		});
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		nodi.clear();
		riquadri.clear();
		disegna(g, albero, 0, getWidth(), 20, -1, 0);
	}

	/** Draws n centred in [x0,x1) at height y, joined to its parent's box bottom (px,py) if px >= 0. */
	private void disegna(Graphics g, LTree n, int x0, int x1, int y, int px, int py) {
		FontMetrics fm = g.getFontMetrics();
		int w = fm.stringWidth(n.label) + 16, h = fm.getHeight() + 8, cx = (x0 + x1) / 2;
		Rectangle r = new Rectangle(cx - w / 2, y, w, h);
		if (px >= 0)
			g.drawLine(px, py, cx, y);
		g.setColor(new Color(230, 238, 250));
		g.fillRect(r.x, r.y, r.width, r.height);
		g.setColor(Color.black);
		g.drawRect(r.x, r.y, r.width, r.height);
		g.drawString(n.label, r.x + 8, r.y + 4 + fm.getAscent());
		nodi.addElement(n);
		riquadri.addElement(r);
		int x = x0, foglie = n.foglie();
		for (int i = 0; i < n.figli.size(); i++) {
			LTree f = (LTree)n.figli.elementAt(i);
			int largo = (x1 - x0) * f.foglie() / foglie;
			disegna(g, f, x, x + largo, y + levelHeight, cx, y + h);
			x += largo;
		}
	}
}
