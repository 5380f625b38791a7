package meldaLio;

import algoritmi.Algorithm;
import algoritmi.PhysicProp;

import java.util.Vector;

import operatori.LogicProp;

/*
 * Tutti gli entry all' interno di una hashtable
 */


/**
 * Questa classe implementa i nodi della hash table
 */
class HashTableEntry{
	/**
	 * L'algoritmo dell' entry
	 */
	Algorithm node=null;
	
    /**
     * Il logicProperties dell' entry
     */
    LogicProp logicProp=null;
    
    /**
     * l'intero PhysicProperties dell' entry (Serve solamente per la ricerca)
     */
    PhysicProp physicProp=null;
	
	/**
	 * Entry successivo nella lista di hash table
	 */
	HashTableEntry next;
    
    /** il vettore di tutti gli alternative algoritmi che possono essere sostituiti all'interno
     *  del nodo ad un costo 0 (solamente per i nodi non interessanti)
     */
    Vector substitutes;		
     
	/**
	 * inizializza un nodo a partire da un algoritmo
	 * @param phyNode valore del nodo
	 */
	public HashTableEntry(Algorithm phyNode) {
		node = phyNode;
        logicProp= phyNode.logicProps();
		physicProp = phyNode.phyProps();
		
        // substitutes exists only for non-interesting nodes; for interesting ones it stays null.
        if (phyNode.isInteresting()){
        	// devo inizializzare solamente nel caso in cui sia nonInteresting
            substitutes=null;
        }else
            substitutes=new Vector(0,1);//inizializzazione del vettore
	}

    /**
     * inizializza un nodo non interessante
     * @param logProp il logicProperties del nodo
     */
    public HashTableEntry(LogicProp logProp){
        // A placeholder starts with node and physicProp null.
        substitutes=new Vector(0,1);
        logicProp=logProp;
    }



	public void substituteNode(Algorithm phyNode) {
    	// substitutes and next are left as they are.
    	node=phyNode;
		logicProp= phyNode.logicProps();
        physicProp = phyNode.phyProps();
	}




    protected Object clone(){
    	HashTableEntry entry;
        if (node==null)
		    entry =new HashTableEntry(logicProp);
        else    
		    entry =new HashTableEntry(node);
		// The fields are set again after construction, so the copy holds exactly the source
		// values, including a null node or null substitutes.
		entry.logicProp=logicProp;
		entry.physicProp =physicProp;
        entry.node=node;
        // Vector.clone is shallow: the copy gets a new vector holding the same algorithms.
        entry.substitutes=(substitutes!=null)?(Vector)substitutes.clone():null;
        // The rest of the chain is cloned recursively, one call per following entry.
        entry.next=(next!=null)?(HashTableEntry)next.clone():null;
        return entry;
    }
    
    public String toString(){
        String Testo="";
        // Prints from this entry to the end of its chain; a placeholder prints "null".
        for (HashTableEntry e=this;e!=null;e=e.next){
        	Testo += e.node + " % ";
        }
        return Testo;
    }
}
