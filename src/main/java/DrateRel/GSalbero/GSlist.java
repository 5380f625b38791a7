/*
 * Keeps search results in a doubly linked chain of GSlistNode, with front and rear kept so prepend
 * and append take constant time. Leaf pages append matching entries here, and inner pages join
 * each child's list into their own.
 */
package DrateRel.GSalbero;

public class GSlist {
    private GSlistNode front;
    private GSlistNode rear;

    /* ******************************************************

    Lista di entry 

    ****************************************************** */

    public GSlist()
    {
        front = null;
        rear = null;
    }

    public GSlistNode getFront()
    {
        return front;
    }

    /**
     * Counts by walking every node from front, so each call costs time proportional to the length;
     * an empty list gives 0.
     */
    public int getNumEntries()
    {
        GSlistNode i;
        int numEntries;

        numEntries = 0; 
        for(i=front; i!=null; i=i.getNext())
            numEntries++;

        return numEntries;
    }

    public Object getEntry(int index) throws ArrayIndexOutOfBoundsException
    {
        GSlistNode i=null;

        // Valid indexes run from 0 to the count minus 1: with three entries, index 2 steps forward
        // twice, and index 3 throws.
        if(index>=0 && index<=this.getNumEntries()-1)
        {
            for(i=front; index>0; index--)
                i=i.getNext();
            return i.getEntry();
        }
        else throw new ArrayIndexOutOfBoundsException(index);
    }

    public GSlistNode getRear()
    {
        return rear;
    }

    public boolean isEmpty()
    {
        return front == null;
    }

    public boolean isNotEmpty()
    {
        return !this.isEmpty();
    }

    public Object getFirst()
    {
        Object _entry;

        if(front != null) {
            _entry = front.getEntry();
            // Drops the first node by moving front forward; an empty list returns null rather than
            // throwing.
            front = front.getNext();
            return _entry;
        } else {
            return null;
        }
    }

    public void prepend(Object _entry)
    {
        GSlistNode temp;

        // An empty list gets one node that is both front and rear.
        if(front == null) {
            front = new GSlistNode(_entry);
            rear = front;
        } else {
            temp = new GSlistNode(_entry);
            temp.setNext(front);
            front.setPrev(temp);
            front = temp;
        }
    }

    public void append(Object _entry)
    {
        GSlistNode temp;

        if(front == null) {
            front = new GSlistNode(_entry);
            rear = front;
        } else {                    
            temp = new GSlistNode(_entry);
            rear.setNext(temp);
            temp.setPrev(rear);
            rear = temp;
        }
    }

    public void join(GSlist list)
    {
        GSlistNode i;
        // Copies each entry of the given list, in order, onto the end of this one; the given list
        // keeps its own nodes.
        for(i=list.getFront(); i!=null; i=i.getNext())
            append(i.getEntry());
    }
}
