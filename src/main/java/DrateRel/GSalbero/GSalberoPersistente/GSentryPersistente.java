package DrateRel.GSalbero.GSalberoPersistente;

import TorvoLor.Pid;
import TorvoLor.Rid;

import DrateRel.GSalbero.GSentry;
import DrateRel.GSalbero.GSkey;
import DrateRel.GSalbero.GSnodePage;

import Utility.K;

import java.util.StringTokenizer;
import java.util.Vector;

public abstract class GSentryPersistente extends GSentry {

    public GSentryPersistente() {
	}

	public GSentryPersistente(Pid _ptr, GSkey _key) {
        super(0, _ptr);
        setKey(_key);
    }

    public GSentryPersistente(GSkey _key, Object _data) {
        super(_data);
        setKey(_key);
    }

    public GSentryPersistente(StringTokenizer str, Vector attributi, int _level) {
        stringToGSentry(str, attributi, _level);
	}

	/* ****************************************************************

    Ottiene il Pid puntato dalla entry in questione e lo pinna sul buffer
    GB tramite getAndPinPage di GSM;

    @param Nessuno.

    @return Il puntatore alla pagina pinnata, oppure <null>

    ******************************************************************** */

    public GSnodePage getPtr() {
        // Pins the child page on every call, so each non-null result needs a matching unpin.
        // Returns null when no pointer is set.
        if(this.ptr == null) {
            return null;
        } else {
            return (GSnodePagePersistente)GStoGestoreMemoria.getAndPinPage((Pid)ptr);
        }
    }

    /* ****************************************************************

    Estrae dalla stringa i campi dell'entry (puntatore, chiave e dato)

    @param StringTokenizer str: comprende la stringa da cui estrarre gli attributi
    @param Vector attributi: lista di attributi che viene estratto dal dizionario
                             della pagina
    @param int _level: livello in cui si trova la pagina

    @return Nulla.

    ******************************************************************** */

    private void stringToGSentry( StringTokenizer strDaPage,
                                  Vector attributi,
                                  int _level ) {

        // Controllo di potere allocare RID, PID vari
        int valUno = 0;
        int valDue = 0;
        // The level is set first because it decides whether the first two tokens are a child Pid.
        this.setLevel(_level);

        // Gestisco il puntatore
        if(this.getLevel()!=0) {
            valUno = Integer.parseInt(strDaPage.nextToken());
            valDue = Integer.parseInt(strDaPage.nextToken());
            this.setPtr(new Pid(valUno, valDue));
        } else {
            this.setPtr(null);
        }

        // Gestisco la chiave (ne genera una nuova stringa)
        String listaAttributi = strDaPage.nextToken();
        StringTokenizer str = new StringTokenizer(listaAttributi,
                                                  "#");
        this.setKey(creaKey(str,
                            attributi));

        // Gestisco il dato
        if(strDaPage.hasMoreTokens()) {
            valUno = Integer.parseInt(strDaPage.nextToken());
            valDue = Integer.parseInt(strDaPage.nextToken());
            this.setData(new Rid(valUno, valDue));
        } else {
            this.setData(null);
        }
    }

    public abstract GSkeyPersistente creaKey(StringTokenizer str,
                                             Vector attributi);

    public String toString() {

        StringBuffer ris = new StringBuffer();
        
        // Gestisco il puntatore
        if(this.getLevel()!=0) {
            ris.append(K.fixedString(String.valueOf(((Pid)this.ptr).getFileIde()), 5) + "\u00df");
            ris.append(K.fixedString(String.valueOf(((Pid)this.ptr).getPageNumber()), 5) + "\u00df");
        }

        // Gestisco la chiave
        ris.append(this.getKey().toString() + "\u00df");

        // Gestisco il dato solo se foglia
        if(this.getLevel()==0) {
            ris.append(K.fixedString( String.valueOf(((Rid)this.getData()).getPageNumber()),
                                      5 ) + "\u00df");
            ris.append(K.fixedString( String.valueOf(((Rid)this.getData()).getPosizione()),
                                      5 ) + "\u00df");
        }

        return ris.toString();
    }

}
