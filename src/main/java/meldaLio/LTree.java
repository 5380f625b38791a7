package meldaLio;

import java.util.Vector;

/**
 * A node of an access-plan tree as the plan window shows it: the operator's name (label) and its
 * description (info), with its inputs as children, left first.
 */
public class LTree {

	String label, info;
	Vector figli = new Vector();

	public LTree(String label, String info) {
		this.label = label;
		this.info = info;
	}

	/** Appends this node to the children of parent. */
	public void makeChildOf(LTree parent) {
		parent.figli.addElement(this);
	}

	/** The number of levels of the tree rooted here. */
	public int getHeight() {
		int h = 0;
		for (int i = 0; i < figli.size(); i++)
			h = Math.max(h, ((LTree)figli.elementAt(i)).getHeight());
		return h + 1;
	}

	/** The number of leaves under this node, itself when it is one. */
	int foglie() {
		int n = 0;
		for (int i = 0; i < figli.size(); i++)
			n += ((LTree)figli.elementAt(i)).foglie();
		return Math.max(n, 1);
	}
}
