package DrateRel.BTalberoPersistente;

import NorvaLix.TransId;

import TorvoLor.Rid;

import DrateRel.GSalbero.GSexception;

import java.io.IOException;
import java.util.Vector;

/**
 * Fornisce i servizi relativi alla gestione di un indice.
 * La classe Index rende indipendente chi la usa dall'organizzazione fisica dell'indice, delegando a BTpersistente.
 *
 */
public class Index {

private BTpersistente indice; ///< l' indice

/**
 * crea un oggetto di tipo Index
 * @param path il path cui si trova il database
 * @param bd il nome del database
 * @param indexName il nome del file contenente l'indice
 * @param transaction La transazione per ora non e' usata
 */

	public Index (String path,String bd, String indexName, TransId transaction) {
		indice = new BTpersistente(path,bd,indexName);
		
	}

/**
 * Permette di accedere all' indice
 */

	public BTpersistente getIndice(){
		return indice;
	}

/**
 * @return restituisce il numero di chiavi nelle foglie
 */

	public int I_getNKey (){
		return indice.getNKey();
	}

/**
 * @return restituisce il numero di ennuple con stessa chiave, quando l'indici non e' unico
 */
	public int I_getNEnnuple (){
	return indice.getNEnnuple();
	}

/**
 * restituisce il numero di foglie
 */
	public int I_getNLeaf (){
		return indice.getNLeaf();
	}

/**
 * Permette di ottenere gli RID dell' ennupla con chiave specificata
 * @param key la chiave dell' ennupla di cui si vuole conoscere il RID
 * @return restituisce il Rid dell' ennupla con chiave specificata
 */

	public Rid I_getRid (Vector key)  throws GSexception.NotFoundKeyException{
		// Only an invalid key is caught here, and then the method returns null. A missing key
		// still throws NotFoundKeyException, so a null result means the key was malformed, not
		// absent.
		Rid rid=null; //inizializzazione necessaria
		try{
		 rid = indice.getRid(key);
		}
		catch(GSexception.InvalidKeyException e){
			System.out.println("chiave con numero errato di attributi o con tipo di attributo errato");
		}
		return rid;
	}

/**
 * Permette di conoscere il minimo valore della pagina radice
 * @return restituisce il minimo valore della pagina radice
 */
	public Vector I_getMin(){
	return indice.getMin();
	}
/**
 * Permette di conoscere il massimo valore della pagina radice
 * @return restituisce il massimo valore della pagina radice
 */
	public Vector I_getMax(){
		return indice.getMax();
	}
/**
 * Verifica se l'indice e' vuoto
 * @return restituisce true se e' vuoto
 */
	public boolean I_isEmpty(){
		// An index counts as empty exactly when its minimum is null. No key count is consulted.
		return (indice.getMin()==null);
	}

	public Vector I_getMinValAttr (){
		return indice.getMinValAttr();
	}

	public Vector I_getMaxValAttr (){
		return indice.getMaxValAttr();
	}

	/**
	 * A key with the wrong number or type of attributes is reported on standard output and gives
	 * false, the same answer as a well-formed key that is not present.
	 */
	public boolean I_isKey (Vector key){
		boolean presente=false;
		try{
		 presente = indice.isKey(key);
		}
		catch(GSexception.InvalidKeyException e){
			System.out.println("chiave con numero errato di attributi o con tipo di attributo errato");
		}
		return presente;
	}

/**
 * <B>REQUIRE</B>:BTkey1 e BTkey2 di tipo compatibile con quello dell' indice<br>
 *
 * Puo' essere usato come operatore di SELECT in query come ad esempio WHERE C1 >= VB1
 * @return restituisce true quando la chiave BTKey1 e' piu' grande o uguale a BTKey2
 */

	public boolean I_isKeyGreaterEqual(Vector key1, Vector key2){
		// Both keys are converted against this index's key structure and compared with
		// sec_compares. If either key is invalid, the message is printed and the result is false,
		// so false does not prove key1 < key2.
		boolean esito = false;  //inizializzazione necessaria
		try{
		 BTkeyField BTkey1 = new BTkeyField(key1,indice);
		 BTkeyField BTkey2 = new BTkeyField(key2,indice);
		 esito = BTkey1.sec_compares(BTkey2,indice)>=0;
		}
		catch(GSexception.InvalidKeyException e){
			System.out.println("chiave con numero errato di attributi o con tipo di attributo errato");
		}
		return esito;
	}

/**
 * <B>REQUIRE</B>:BTkey1 e BTkey2 di tipo compatibile con quello dell' indice<br>
 *
 * Puo' essere usato come operatore di SELECT in query come ad esempio WHERE C1> VB1
 * @return restituisce true quando la chiave BTKey1 e' piu' grande di BTKey2
 */

	public boolean I_isKeyGreaterThan(Vector key1, Vector key2){
		// This follows the same rules as I_isKeyGreaterEqual but needs a strictly positive
		// comparison. An invalid key again yields false.
		boolean esito = false;  //inizializzazione necessaria
		try{
		BTkeyField BTkey1 = new BTkeyField(key1,indice);
		BTkeyField BTkey2 = new BTkeyField(key2,indice);
		esito = BTkey1.sec_compares(BTkey2,indice)>0;
		}
		catch(GSexception.InvalidKeyException e){
			System.out.println("chiave con numero errato di attributi o con tipo di attributo errato");
		}

		return esito;
	}

/**
 * Chiude l'indice
 */
	public void I_close() {
       indice.close();
	}
/**
 * crea l'indice su disco e costruisce la radice
 * @param path il path in cui si trova il database
 * @param bd il nome del database
 * @param relName il nome della relazione cui appartiene l'indice
 * @param indexName il nome del file contenente l'indice
 * @param struttAttributiChiave la struttura AttributiChiave
 * @param isUnique Dice indice unico (true unico)
 * @param fattRiemp <B>REQUIRE</B>:fattRiemp>=0 && fattRiemp<=1<BR>
 *           <B>PROVIDE</B>: il fattRiemp specifica la percentuale di spazio occupato dalle chiavi rispetto all'occupazione nella disk page corrispondente<BR>
 * @param transaction La transazione
 * @throws IOException Se viene ritornata un'eccezione dal I/O
 * @throws GSexception.DuplicateKeysException
 * @throws GSexception.LongKeyException
 * @throws GSexception.InvalidKeyException
 */

	public static void I_createIndex (String path, String bd,
								String relName, String indexname,
								Vector struttAttributiChiave,
								boolean isUnique,
								float fattRiemp,
								TransId transaction)
								throws IOException,
										GSexception.DuplicateKeysException,
                                        GSexception.LongKeyException,
                                        GSexception.InvalidKeyException
	{
		// An invalid key structure is printed and thrown on, like duplicate, long-key and I/O
		// errors, so callers know that no index was created.
		try{
			BTpersistente.createIndex(path,bd,relName,indexname,
						  struttAttributiChiave,isUnique,true,fattRiemp,transaction);
		}
		catch(GSexception.InvalidKeyException e){
			System.out.println("chiave con numero errato di attributi o con tipo di attributo errato");
			throw e;
		}
	}

/**
 * Cancella l'indice
 * @param path Il path in cui si trova il database
 * @param bd Il nome del database
 * @param indexName Il nome del file nel quale si trova l'indice 
 * @param transaction La transazione
 */

	public static void I_dropIndex (String path, String bd, String indexName, TransId transaction){
			// Here ".idx" is appended to indexName, while the constructor passes indexName
			// unchanged.
			BTpersistente.dropIndex(path,bd,indexName+".idx");
	}

/**
 * Inserisce un nuovo valore di chiave nell'indice.
 * @param key la chiave da inserire
 * @param rid il rid dell'ennupla associata alla chiave
 * @throws GSexception.DuplicateKeysException
 * @throws GSexception.LongKeyException
 * @throws GSexception.InvalidKeyException
 */

	public void I_insertEntry (Vector key, Rid rid) throws GSexception.DuplicateKeysException,
                                        GSexception.LongKeyException,
                                        GSexception.InvalidKeyException{
        // An invalid key is printed and thrown on, so the caller knows the entry was not added.
        // Duplicate and long-key errors propagate too.
        try{
			indice.insertEntry(key,rid);
		}
		catch(GSexception.InvalidKeyException e){
			System.out.println("chiave con numero errato di attributi o con tipo di attributo errato");
			throw e;
		}
	}

/**
 * Cancella un valore di chiave dall'indice.
 * @param key la chiave da cancellare
 * @param rid il rid dell'ennupla associata alla chiave
 * @throws GSexception.NotFoundKeyException
 * @throws GSexception.InvalidKeyException
 */
    public void I_deleteEntry (Vector key, Rid rid) throws GSexception.NotFoundKeyException,
                                        GSexception.InvalidKeyException{
		// An invalid key is printed and thrown on, so the caller knows nothing was deleted. A
		// missing key or rid throws NotFoundKeyException.
		try{
		 indice.deleteEntry(key,rid);
		}
		catch(GSexception.InvalidKeyException e){
			System.out.println("chiave con numero errato di attributi o con tipo di attributo errato");
			throw e;
		}
	}
}
