package DrateRel.GSalbero;

import Utility.Debug;
import Utility.Elemento;

import java.util.Vector;

/* *****************************************************

IteratoreIndex e' la classe astratta per scandire le chiavi
di un certo indice.

******************************************************** */
public abstract class IteratoreIndex{
        /**
         * Fields are public and hold the scan state. IS_isDone depends only on currentElement.
         */
        public Object currentIndex;

        public GSentry currentElement;
        public Object currentElementPid;
        public int currentElementPosition;

        public GSkey currentLeftKey,
                     currentRightKey,
                     chiave;

        public int searchOper;
    
        public GSlist entryList;

        /* *********************************************

        Due costruttori: uno con un intervallo di chiavi
        (chiave sinistra e destra), l'altro con una singola
        chiave e un identificativo di ricerca.

        @param Object ind: l'indice da scandire.
        @param int _searchOper: un identificativo di ricerca


        @return Nulla

        ********************************************************* */
        public IteratoreIndex(Object ind, Vector leftKey, Vector rightKey)
                        throws GSexception.InvalidKeyException {};

        /**
         * Like the range constructor, this body is empty. Every field keeps its default (null or
         * 0) until it is assigned elsewhere.
         */
        public IteratoreIndex(Object ind, Vector key, int _searchOper)
                        throws GSexception.InvalidKeyException {};

        /* ********************************************************
        
        Ritorna true se sono arrivato in fondo alla scansione.

        @param Nessuno.

        @return Bool
        
        ************************************************************ */

        public boolean IS_isDone(){
                // The trace message names ScanIndex and is printed only when Debug.level is above
                // 0.
                if(Debug.level>0)
                        System.out.println("ScanIndex.isDone()");
                return currentElement==null;
        }

        /* ********************************************************
        
        Iteratore alla prossima entry.

        @param Nessuno.

        @return Nulla.
        
        ************************************************************ */

        public abstract void IS_next();

        /* ********************************************************
        
        Riportami all'entry iniziale.

        @param Nessuno.

        @return Nulla.
        
        ************************************************************ */

        public abstract void IS_reset();


        /* ********************************************************
        
        Cancella le strutture dati e le variabili.

        @param Nessuno.

        @return Nulla.
        
        ************************************************************ */

        public void IS_close(){
                // After closing, IS_isDone returns true. The keys, entryList and position keep
                // their values.
                currentIndex = null;
                currentElement = null;
        }


        /* ********************************************************
        
        Ritorna l'entry vero e proprio, data la chiave di ricerca
        e un qualunque identificativo di ricerca.

        @param Nessuno.

        @return Elemento.
        
        ************************************************************ */

        public abstract Elemento IS_getCurrent();
}
