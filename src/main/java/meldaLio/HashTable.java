package meldaLio;

import algoritmi.Algorithm;

/** 
 * Questa classe implementa una hashtable per la memorizzazione di 
 * HashTableEntry
 */
public class HashTable { 
    /**
     * La struttura dati usata per contenere gli elementi della hash table
     */
    private HashTableEntry[] table;  
    
    /**
     * la soglia calcolata da capacità iniziale e fattore di carico
     */
    private int threshold;
    
    /**
     * Il fattore di carico della hashTable
     */
    private float loadFactor;
            
    /**
     * Crea una nuova hashTable vuota con la capacità e il fattore di carico specificati 
     * @param initialCapacity la capacità iniziale
     * @param loadFactor il fattore di carico iniziale
     * @throws IllegalArgumentException se la capacità iniziale o il fattore di carico non sono positivi
     */
    public HashTable(int initialCapacity, float loadFactor){
        // A zero capacity would make the modulo in getIndex divide by zero, hence the check.
        if ((initialCapacity<=0) || (loadFactor<=0.0))
            throw new IllegalArgumentException();
        this.loadFactor=loadFactor;
        table=new HashTableEntry[initialCapacity];
        // With the defaults, 101 * 0.75 = 75.75, truncated to 75.
        threshold=(int)(initialCapacity*loadFactor);    
    }
 
    /**
     * Crea una nuova hashtable vuota con capacità 101 e fattore di carico di .75
     */
    public HashTable(){
        this(101,(float)0.75);   
    }

    /**
     * The mask clears the sign bit, so the bucket is never negative: -1 becomes 2147483647, and
     * 2147483647 % 101 = 33. Math.abs would fail for Integer.MIN_VALUE.
     */
    private int getIndex(int hashNumber){
        /*
         * Si esegue un and con 0x7ff...fff in modo da non avere problemi con i
         * valori negativi.
         */
        return (hashNumber & 0x7FFFFFFF) % table.length; 
    }

    
    /**
     * Inserisce in maniera incondizionata un elemento nella hashTable
     * @param node HashTableEntry da inserire nella hashTable
     * @param hashNumber hash dell' hashTableEntry 
     * @throws NullPointerException se <tt> node è null </tt>
     */
    public void insert (HashTableEntry node, int hashNumber){
        // No duplicate check is done; the node goes to the head of its chain, so the newest entry
        // comes first.
        if (node==null)
            throw new NullPointerException();
        
        int index=getIndex(hashNumber);
        node.next=table[index];
        table[index]=node;
    }
   
    /**
     * Questa funzione serve per cercare all' interno della hashTable un elemento equivalente 
     * a quello che le viene passato. Se il nodo è interessante l'elemento deve avere anche
     * physicProp corrispondente a quello del nodo.
     * @param node Algorithm equivalente a quello che dobbiamo andare a cercare
     * @param hashNumber l' hash dell'elemento da trovare
     * @return null se non è presente alcun nodo equivalente, altrimenti un entry che contiene 
     * un algoritmo equivalente
     */
    public HashTableEntry getEquivalent (Algorithm node, int hashNumber){
        HashTableEntry result=null;
        
        int index=getIndex(hashNumber);  
        
        // The whole chain is walked and the last match wins, which is the oldest matching entry.
        for (HashTableEntry e=table[index];e!=null;e=e.next){
            if (node.logicProps().isEqualTo(e.logicProp)){
                if (node.isInteresting()){
                    // An interesting node matches only an entry whose physicProp is present and
                    // equal to its own.
                    if ((e.physicProp!=null) && (node.phyProps().isEqualTo(e.physicProp)))
                        result=e;
                } else
                    if ((e.node==null) || (!e.node.isInteresting()))
                        //cerco un nodo non interessante
                        result=e;
            }
            
        }
        
        return result;
    }

    
    /**
     * Returns the first entry with equal logicProp that has no physicProp or a non-interesting
     * node; otherwise adds a placeholder holding only the logicProp. Never returns null.
     */
    public HashTableEntry getCanBeReplacedBy (Algorithm node, int hashNumber){
        int index=getIndex(hashNumber);  
        
        for (HashTableEntry e=table[index];e!=null;e=e.next)
            if ((node.logicProps().isEqualTo(e.logicProp)) &&
                ((e.physicProp==null) || (!e.node.isInteresting())))
                return e;
        
        // The placeholder has node and physicProp null; the physicProp test above comes first, so
        // node is never read for such entries.
        HashTableEntry newNode=new HashTableEntry(node.logicProps());
        //Devo inserirlo all' interno nella hashTable
        newNode.next=table[index];
        table[index]=newNode;
        
        return newNode;
    }

    
    public String toString(){
        String Testo="";
        for(int i=0;i<table.length;i++){
        	if (table[i]!=null){
        		// Only non-empty buckets are listed, as "index-chain".
        		Testo+= "\n"+i + "-"+table[i].toString() ;
        	}
        }
        return Testo;
    }


}
