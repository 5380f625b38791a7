/*
 * Drives MainWindow.esegui, the call the Execute button makes, with scripts of several statements,
 * and checks what it writes into a JTextArea. apri starts the managers, connects to "prova" and
 * picks the Greedy strategy. It then builds rep with three departments and dip with three
 * employees in departments 1, 2 and 1, joined by a cascading foreign key. righe turns a printed
 * table back into rows for exact comparison, while error and count messages are searched for in
 * the raw text. chiudi stops the managers and deletes the data folder.
 */
package windows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import BeldeRel.GMP;

import catalog.BDConnect;
import catalog.GC_SYSTABLE;

import java.awt.Frame;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.JTextArea;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import testutil.Ambiente;

/** Each job of the main window, run through the path its Execute button takes. */
public class MainWindowTest {

    /**
     * Each test gets a fresh area, and esegui clears it before each run, so the returned text
     * holds only that script's output.
     */
    private JTextArea area = new JTextArea();
    private MyPrintWriter out = new MyPrintWriter(area);

    @Before
    public void apri() throws Exception {
	Ambiente.avvia();
	BDConnect.connect("prova");
	// Set to "Execute" here; only the tests that read a plan switch it to "Plan", and then back.
	BDConnect.s = "Execute";
	MainWindow.scegliStrategia("Greedy");
	esegui("create table rep (cod integer not null, nome varchar(10) not null,"
	    + " primary key (cod), unique (nome));"
	    + "create table dip (id integer not null, nome varchar(20), stip integer, rep integer,"
	    + " primary key (id), foreign key (rep) references rep on delete cascade);"
	    + "insert into rep values (1, 'sales'); insert into rep values (2, 'buying');"
	    + "insert into rep values (3, 'other');"
	    + "insert into dip values (1, 'anna', 100, 1); insert into dip values (2, 'bruno', 200, 2);"
	    + "insert into dip values (3, 'carlo', 300, 1);");
    }

    @After
    public void chiudi() {
	Ambiente.pulisci();
    }

    /** Runs the text as the window does and returns what it wrote. */
    private String esegui(String sql) {
	area.setText("");
	MainWindow.esegui(sql, out);
	return area.getText();
    }

    /** The rows of the one result that sql prints, each with its values joined by one blank. */
    private List righe(String sql) {
	// Lines starting with "__" count as rules, and only the lines after the first rule and before
	// the second are kept, which picks out the body of the first printed result. Runs of blanks
	// between columns shrink to one, so "2    buying" becomes "2 buying".
	String[] linee = esegui(sql).split("\n");
	Vector r = new Vector();
	int linea = 0;
	for (int i = 0; i < linee.length; i++) {
	    if (linee[i].trim().startsWith("__"))
		linea++;
	    else if (linea == 1)
		r.addElement(linee[i].trim().replaceAll("\\s+", " "));
	}
	return r;
    }

    @Test
    public void creaTabelleConChiavi() throws Exception {
	assertTrue(GC_SYSTABLE.isIn("dip"));
	String s = esegui("create table c (x integer not null, y integer not null, z integer,"
	    + " primary key (x), unique (y), foreign key (z) references dip);");
	// The output must show the names pks_c, uks_0_c and fks_0_c given to the unnamed primary,
	// unique and foreign keys of c.
	assertTrue(s, s.contains("pks_c") && s.contains("uks_0_c") && s.contains("fks_0_c"));
    }

    @Test
    public void inserimentiRifiutati() {
	// Id 1 already exists and department 9 is not in rep; both messages appear because the script
	// goes on after each failure.
	String s = esegui("insert into dip values (1, 'dario', 5, 1);"
	    + "insert into dip values (4, 'dario', 5, 9);");
	assertTrue(s, s.contains("Duplicate Key"));
	assertTrue(s, s.contains("referential integrity"));
	// Inserting NULL into the NOT NULL key cod, and setting nome to NULL, are both refused as type
	// clashes.
	s = esegui("insert into rep values (null, 'x'); update rep set nome = null where cod = 1;");
	assertTrue(s, s.contains("Type clash in: cod") && s.contains("Type clash in: nome"));
	// None of the refused statements changed data: dip still has 3 rows, and rep 1 keeps its name.
	assertEquals(Arrays.asList("3"), righe("select count(*) from dip;"));
	assertEquals(Arrays.asList("sales"), righe("select nome from rep where cod = 1;"));
	// a key too long for its index leaves the row and its other indexes as they were
	esegui("create table lunga (a integer not null, b varchar(300) not null, primary key (a), unique (b));"
	    + "insert into lunga values (1, 'x');");
	// A b of 250 characters is refused by its index, so the whole update fails. The select still
	// shows the row "1 x", and a later insert with key 2 succeeds, so key 2 was not left behind in
	// the primary index.
	s = esegui("update lunga set a = 2, b = '" + new String(new char[250]).replace('\0', 'l') + "' where a = 1;");
	assertTrue(s, s.contains("UPDATE Failure"));
	assertEquals(Arrays.asList("1 x"), righe("select * from lunga;"));
	assertTrue(esegui("insert into lunga values (2, 'y');").contains("1 record"));
    }

    @Test
    public void selezioniEJoin() {
	assertEquals(Arrays.asList("bruno", "carlo"), righe("select nome from dip where stip > 150;"));
	// Both orders of the FROM list must give the same join.
	assertEquals(Arrays.asList("anna sales", "carlo sales"),
	    righe("select d.nome, r.nome from dip d, rep r where d.rep = r.cod and r.cod = 1 order by d.nome;"));
	assertEquals(Arrays.asList("bruno buying"),
	    righe("select d.nome, r.nome from rep r, dip d where d.rep = r.cod and r.cod = 2;"));
	// SELECT * over two tables prints rep's columns first, then dip's.
	assertEquals(Arrays.asList("2 buying 2 bruno 200 2"),
	    righe("select * from rep r, dip d where d.rep = r.cod and d.id = 2;"));
	// sede has no keys, so the three-way join also covers a table without an index.
	esegui("create table sede (dep integer, citta varchar(10));"
	    + "insert into sede values (2, 'rome');");
	assertEquals(Arrays.asList("bruno buying rome"), righe("select d.nome, r.nome, s.citta"
	    + " from dip d, rep r, sede s where d.rep = r.cod and r.cod = s.dep;"));
	assertEquals(Arrays.asList("1", "2"), righe("select distinct rep from dip;"));
	// The pairs share rep and have the smaller id first; only ids 1 and 3 share a department.
	assertEquals(Arrays.asList("1 anna 100 1 3 carlo 300 1"), righe("select distinct * from dip d1, dip d2"
	    + " where d1.rep = d2.rep and d1.id < d2.id;"));
	esegui("create table t (nome integer); insert into t values (7);");
	// t and rep both have a column named nome, and * must keep both.
	assertEquals(Arrays.asList("7 1 sales"), righe("select distinct * from t, rep where rep.cod = 1;"));
	assertEquals(Arrays.asList("carlo", "bruno", "anna"),
	    righe("select nome from dip order by nome desc;"));
	assertEquals(Arrays.asList("3"), righe("select 1 + 2;"));
    }

    @Test
    public void raggruppamenti() {
	// Only rep 1 has two rows: salaries 100 and 300 give sum 400, avg 200, min 100 and max 300.
	assertEquals(Arrays.asList("1 2 400 200 100 300"), righe("select rep, count(*), sum(stip),"
	    + " avg(stip), min(stip), max(stip) from dip group by rep having count(*) > 1;"));
	assertEquals(Arrays.asList("1 2"),
	    righe("select rep, count(*) from dip group by rep having count(*) > 1 or max(stip) > 250;"));
	assertEquals(Arrays.asList("2 1"), righe("select rep, count(*) from dip group by rep having not (count(*) > 1);"));
	// A HAVING clause may compare an aggregate with a grouping column: 300 > 1 and 200 > 2.
	assertEquals(Arrays.asList("1 300", "2 200"), righe("select rep, max(stip) from dip group by rep having max(stip) > rep;"));
	// Only salaries above 100 count, which leaves one employee in each of the two departments.
	assertEquals(Arrays.asList("buying 1", "sales 1"), righe("select r.nome, count(*) from dip d, rep r"
	    + " where d.rep = r.cod and d.stip > 100 group by r.nome;"));
    }

    @Test
    public void operatoriInsiemistici() {
	assertEquals(Arrays.asList("1", "2", "3"), righe("select rep from dip union select cod from rep;"));
	// Three values from dip plus three from rep, with duplicates kept.
	assertEquals(6, righe("select rep from dip union all select cod from rep;").size());
	assertEquals(Arrays.asList("1", "2"), righe("select rep from dip intersect select cod from rep;"));
	assertEquals(Arrays.asList("3"), righe("select cod from rep except select rep from dip;"));
    }

    @Test
    public void sottoselezioni() {
	assertEquals(Arrays.asList("anna", "carlo"),
	    righe("select nome from dip where rep in (select cod from rep where nome = 'sales');"));
	assertEquals(Arrays.asList("sales", "buying"),
	    righe("select nome from rep r where exists (select * from dip d where d.rep = r.cod);"));
	// Every salary above the smallest one, 100, qualifies.
	assertEquals(Arrays.asList("bruno", "carlo"),
	    righe("select nome from dip where stip > any (select stip from dip);"));
	assertEquals(Arrays.asList("carlo"),
	    righe("select nome from dip where stip >= all (select stip from dip);"));
	assertEquals(Arrays.asList("carlo"),
	    righe("select nome from dip where stip = (select max(stip) from dip);"));
    }

    @Test
    public void aggiornaCancellaEInserisciSelect() {
	// Deleting rep 1 below then cascades to dip ids 1 and 3 and sets prog.rep to NULL, leaving
	// only id 2 in dip.
	esegui("update dip set stip = stip + 1 where id = 1;");
	assertEquals(Arrays.asList("101"), righe("select stip from dip where id = 1;"));
	esegui("create table prog (p integer, rep integer,"
	    + " foreign key (rep) references rep on delete set null);"
	    + "insert into prog values (7, 1); delete from rep where cod = 1;");
	assertEquals(Arrays.asList("bruno"), righe("select nome from dip;"));
	assertEquals(Arrays.asList("7 null"), righe("select * from prog;"));
	// a row under NO ACTION refuses the delete, though a later key of its table is SET NULL
	String s = esegui("create table due (p integer, r1 integer, r2 integer,"
	    + " foreign key (r1) references rep on delete no action,"
	    + " foreign key (r2) references rep on delete set null);"
	    + "insert into due values (1, 2, 2); delete from rep where cod = 2;");
	// The refused delete must leave both dip and due unchanged, including the cascade to dip.
	assertTrue(s, s.contains("referential integrity"));
	assertEquals(Arrays.asList("bruno"), righe("select nome from dip;"));
	assertEquals(Arrays.asList("1 2 2"), righe("select * from due;"));
	// copia has no keys; INSERT ... SELECT copies the one remaining row.
	esegui("create table copia (id integer, nome varchar(20));"
	    + "insert into copia select id, nome from dip;");
	assertEquals(Arrays.asList("2 bruno"), righe("select * from copia;"));
	esegui("create table paga (id integer, stip integer);"
	    + "insert into paga (stip, id) select stip, id from dip; insert into paga (stip, id) values (5, 9);");
	assertEquals(Arrays.asList("2 200", "9 5"), righe("select * from paga;"));
	// A column list naming a column that paga lacks is rejected in both forms.
	s = esegui("insert into paga (id, x) values (1, 2); insert into paga (id, y) select id, stip from dip;");
	assertTrue(s, s.contains("Unbound attribute x") && s.contains("Unbound attribute y"));
    }

    @Test
    public void indiceUsatoDalPiano() throws Exception {
	// With 300 rows and statistics updated, the test expects the plan for b = 20 to use
	// IndexFilter.
	StringBuffer sql = new StringBuffer("create table t (a integer not null, b integer, primary key (a));");
	for (int i = 1; i <= 300; i++)
	    sql.append("insert into t values (" + i + ", " + i + ");");
	esegui(sql + "create index ib on t (b); update statistics;");
	BDConnect.s = "Plan";
	String s = esegui("select a from t where b = 20;");
	assertTrue(s, s.contains("IndexFilter"));
	BDConnect.s = "Execute";
	// After the index is dropped, the same query still returns 20, and the catalog reports 300 for
	// t.
	esegui("drop index ib;");
	assertEquals(Arrays.asList("20"), righe("select a from t where b = 20;"));
	assertEquals(300, GC_SYSTABLE.getEreg("t"));
    }

    @Test
    public void vistaEChiaviEsterne() throws Exception {
	esegui("create view v as select nome, stip from dip where stip > 150;");
	assertEquals(Arrays.asList("bruno 200", "carlo 300"), righe("select * from v;"));
	esegui("drop view v;");
	// After DROP VIEW, the name is reported as not existing.
	assertTrue(esegui("select * from v;").contains("does not exist"));
	esegui("create view vi as select rep from dip intersect select cod from rep;");
	assertEquals(Arrays.asList("1", "2"), righe("select * from vi;"));
	// Each of the two later selects through vt must report the dropped table once: splitting on
	// the message gives 3 pieces for 2 occurrences.
	esegui("create table t (a integer); create view vt as select a from t; drop table t;");
	String s = esegui("select * from vt; select * from rep, vt;");
	assertTrue(s, s.split("the table t does not exist").length == 3);
	esegui("create table c (x integer not null, primary key (x));"
	    + "alter table c add foreign key fk_c (x) references dip;");
	// A second foreign key on the same column is refused while fk_c exists.
	assertTrue(esegui("alter table c add foreign key fk_d (x) references dip on delete cascade;")
	    .contains("Already defined a foreign key"));
	assertTrue(esegui("insert into c values (9);").contains("referential integrity"));
	// Dropping fk_c removes the check, so the value 9 is then accepted.
	esegui("alter table c drop foreign key fk_c; insert into c values (9);");
	assertEquals(Arrays.asList("9"), righe("select * from c;"));
	esegui("drop table c;");
	assertFalse(GC_SYSTABLE.isIn("c"));
	// Once dropping c removes it from the catalog, a new table with the same name can be created.
	esegui("create table c (x integer not null, primary key (x)); insert into c values (9);");
	assertEquals(Arrays.asList("9"), righe("select * from c;"));
    }

    @Test
    public void pianoEStrategie() {
	String[] strategie = {"Greedy", "UniformCost", "IDP"};
	// Each strategy must give the same rows in the same order.
	for (int i = 0; i < strategie.length; i++) {
	    MainWindow.scegliStrategia(strategie[i]);
	    assertEquals(strategie[i], Arrays.asList("anna sales", "carlo sales", "bruno buying"),
		righe("select d.nome, r.nome from dip d, rep r where d.rep = r.cod order by r.nome desc;"));
	}
	BDConnect.s = "Plan";
	String s = esegui("select d.nome from dip d, rep r where d.rep = r.cod;");
	assertTrue(s, s.contains("STATISTICS"));
	// The test expects the plan to open a visible frame titled "Query Access Plan" and looks for
	// it among all frames.
	boolean finestra = false;
	Frame[] f = Frame.getFrames();
	for (int i = 0; i < f.length; i++)
	    finestra |= f[i].isVisible() && f[i].getTitle().equals("Query Access Plan");
	assertTrue(finestra);
    }

    @Test
    public void erroriRiportati() {
	// A syntax error and an unbound name do not stop the script: the third statement still reports
	// 1 record.
	String s = esegui("select nome from dip where; select nomex from dip; select id from dip where id = 2;");
	assertTrue(s, s.contains("Syntax Error"));
	assertTrue(s, s.contains("Unbound attribute nomex"));
	assertTrue(s, s.contains("1 record"));
    }

    @Test
    public void disconnettiEDistruggi() {
	// After disconnecting, dbName is null and statements report that nothing is open, and the
	// database can then be dropped.
	esegui("disconnect from prova;");
	assertNull(BDConnect.dbName());
	assertTrue(esegui("select * from dip;").contains("has not been opened"));
	esegui("drop database prova;");
	assertFalse(GMP.GM_SYSDB_isIn("prova"));
    }

    @Test
    public void datiDopoIlRiavvio() throws Exception {
	// riavvia runs ferma and then avvia, so the rows must have been written out and read back.
	Ambiente.riavvia();
	BDConnect.connect("prova");
	assertEquals(Arrays.asList("anna", "bruno", "carlo"), righe("select nome from dip;"));
    }
}
