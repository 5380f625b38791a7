package meldaLio;

import algoritmi.Algorithm;

/**
 * Il confronto di un nuovo piano con i piani equivalenti della HashTable, passo per passo come lo
 * chiede la potatura: il piano equivalente (getMatch), i piani che possono sostituirlo
 * (getSubstitute) e il piano non interessante che esso puo' rimpiazzare (getToBeReplaced).
 * Un piano accettato nella tabella diventa un piano del suo nodo logico.
 */
public class HashMember {
    private HashTable table;
    private Algorithm node;
    private int hash;
    /** L'entry del piano: quello equivalente, o dove il piano e' stato inserito. */
    private HashTableEntry entry;
    /** L'entry dei piani non interessanti, per un piano interessante. */
    private HashTableEntry toBeReplaced;
    private Algorithm replaced;
    private int nextSubstitute = 0;

    public HashMember(HashTable table, Algorithm node) {
	this.table = table;
	this.node = node;
	hash = node.logicProps().hashCode();
	entry = table.getEquivalent(node, hash);
    }

    /** Il piano equivalente gia' in tabella, o null. */
    public Algorithm getMatch() {
	return entry == null ? null : entry.node;
    }

    /** Il nuovo piano prende il posto di quello equivalente. */
    public void substitute() {
	replaced = entry.node;
	entry.substituteNode(node);
	node.logicNode().addPlan(node);
    }

    /** Inserisce il nuovo piano (nel segnaposto dei non interessanti, se c'e'). */
    public void insert() {
	if (entry != null) entry.substituteNode(node);
	else {
	    entry = new HashTableEntry(node);
	    table.insert(entry, hash);
	}
	node.logicNode().addPlan(node);
    }

    /** Per un piano non interessante, uno alla volta i piani interessanti equivalenti; poi null. */
    public Algorithm getSubstitute() {
	if (node.isInteresting() || entry == null || entry.substitutes == null) return null;
	while (nextSubstitute < entry.substitutes.size()) {
	    Algorithm s = (Algorithm) entry.substitutes.elementAt(nextSubstitute++);
	    if (!s.isSubOptimal() && s != node) return s;
	}
	return null;
    }

    /** Toglie il nuovo piano dalla tabella. */
    public void delete() {
	entry.node = null;
	entry.physicProp = null;
    }

    /**
     * Per un piano interessante, il piano non interessante equivalente, che il nuovo piano puo'
     * sostituire (null se non c'e'); il nuovo piano ne diventa un sostituto.
     */
    public Algorithm getToBeReplaced() {
	if (!node.isInteresting()) return null;
	toBeReplaced = table.getCanBeReplacedBy(node, hash);
	if (toBeReplaced.substitutes != null) {
	    toBeReplaced.substitutes.removeElement(replaced);
	    toBeReplaced.substitutes.addElement(node);
	}
	return toBeReplaced.node;
    }

    public void deleteToBeReplaced() {
	toBeReplaced.node = null;
	toBeReplaced.physicProp = null;
    }
}
