package Utility;

/**
 * Constants of the storage formats (delimiters, rid markers, field markers, key sentinels) and the
 * static helpers that build page text. A page is 500 characters.
 */
public class K {

    /** True when the program runs with no user at the screen: no dialog is shown. */
    public static boolean server = false;

    /** Separates the tokens of a page. */
    public static final String DATA_DLM = "\u001c";
    /** Ends each entry of a page's record or entry list. */
    public static final String RECORD_DLM = "\u001e";
    /** Ends each field of a record. */
    public static final String FIELD_DLM = "\u001f";

    /*
     * Kind markers: the first character of a stored rid or long-record part. Their first
     * characters all differ, and none is a delimiter or can start a plain record.
     */
    public static final String RID_STRT = "\u0010";
    public static final String RID_STRT_MV = "\u0011";
    public static final String RID_STRT_BLR = "\u0012";
    public static final String RID_STRT_BLR_MV = "\u0013";
    public static final String RID_STRT_PLR = "\u0014";
    public static final String RID_STRT_ELR = "\u0015";
    public static final String RID_STRT_SLF = "\u0016";
    public static final String RID_STRT_PLF = "\u0017";
    public static final String RID_STRT_BLF = "\u0018";
    public static final String RID_STRT_BLF_MV = "\u0019";

    /** The value of a NULL field. */
    public static final String NULL_FLD = "\u0001";
    /** The value of an empty field. */
    public static final String VOID_FLD = "\u0002";

    public static final int MIN_VAL_INT = Integer.MIN_VALUE;
    public static final int MAX_VAL_INT = Integer.MAX_VALUE;
    /** Below and above every stored string, NULL_FLD included. */
    public static final String MIN_VAL_STR = "\u0000";
    public static final String MAX_VAL_STR = "\uffff";

    private static final int PAGE_SIZE = 500;
    private static int contatore = 0;

    /** s padded with leading zeros (after a minus sign) to n characters; longer s is kept. */
    public static String fixedString(String s, int n) {
	StringBuffer b = new StringBuffer(s);
	int inizio = s.startsWith("-") ? 1 : 0;
	while (b.length() < n)
	    b.insert(inizio, '0');
	return b.toString();
    }

    /** Pads a page text to 500 characters: one DATA_DLM, then blanks forming one last token. */
    public static void extendToPageSize(StringBuffer pagina) {
	if (pagina.length() < PAGE_SIZE)
	    pagina.append(DATA_DLM);
	while (pagina.length() < PAGE_SIZE)
	    pagina.append(' ');
    }

    /**
     * The text of an empty page of type tipo: "R" heap data page, "Z" heap header, "I" index node,
     * "D" index page zero. Every number is zero, so every page link reads as none.
     */
    public static String paginaVuota(int fileId, String tipo) {
	int campi = tipo.equals("R") ? 2 : tipo.equals("Z") ? 8 : tipo.equals("I") ? 7 : 15;
	StringBuffer b = new StringBuffer(tipo + DATA_DLM);
	for (int i = 0; i < campi; i++)
	    b.append(fixedString("0", 5) + DATA_DLM);
	if (!tipo.equals("Z"))
	    b.append(RECORD_DLM);
	extendToPageSize(b);
	return b.toString();
    }

    /** A new suffix for temporary file names, unique across runs. */
    public static synchronized String nameRnd() {
	return System.currentTimeMillis() + "_" + (++contatore);
    }
}
