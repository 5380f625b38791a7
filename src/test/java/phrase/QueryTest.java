/*
 * Runs whole SELECT statements over two tables built before each test and compares their sorted
 * rows as one string. r holds a = 1, 2, 3 with b = 'x', 'y', 'z'; s holds the (c, d) pairs (10,1),
 * (20,2) and (30,2). prepara starts the managers and loads the rows, and chiudi disconnects and
 * deletes the data folder, so no test sees another's changes.
 */
package phrase;

import static org.junit.Assert.assertEquals;

import catalog.BDConnect;

import java.util.Collections;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import testutil.Ambiente;

/** Queries whose conditions join AND, OR, NOT, ANY and ALL, on two small tables. */
public class QueryTest {

    @Before
    public void prepara() throws Exception {
        Ambiente.avvia();
        BDConnect.connect("prova");
        esegui("create table r (a integer not null, b varchar(10), primary key pk_r (a))");
        esegui("create table s (c integer not null, d integer, primary key pk_s (c))");
        for (String v : new String[] { "1,'x'", "2,'y'", "3,'z'" })
            esegui("insert into r values (" + v + ")");
        for (String v : new String[] { "10,1", "20,2", "30,2" })
            esegui("insert into s values (" + v + ")");
    }

    @After
    public void chiudi() {
        BDConnect.disconnect();
        Ambiente.pulisci();
    }

    /** The rows, sorted, as "f1,f2". */
    private String esegui(String sql) throws Exception {
        Vector<String> v = Ambiente.esegui(sql + ";");
        // Sorting makes the expected text independent of the order in which the plan returns rows.
        Collections.sort(v);
        return v.toString();
    }

    @Test
    public void andOrNot() throws Exception {
        assertEquals("[1, 3]", esegui("select a from r where a = 1 or b = 'z'"));
        assertEquals("[2]", esegui("select a from r where not (a = 1 or a > 2)"));
        assertEquals("[1, 2]", esegui("select a from r where b in ('x', 'q') or a not in (1, 3)"));
        // The pairs with a = d are (1,10), (2,20) and (2,30); each one stays, because either c =
        // 10 or b = 'y' holds for it.
        assertEquals("[1,10, 2,20, 2,30]", esegui("select a, c from r, s where a = d and (c = 10 or b = 'y')"));
        // An OR over both tables is the join condition itself.
        assertEquals("[1,10, 2,10, 2,20, 2,30, 3,10]", esegui("select a, c from r, s where a = d or c = 10"));
    }

    @Test
    public void anyAll() throws Exception {
        // d takes the values 1, 2 and 2, so only a = 3 is greater than all of them.
        assertEquals("[3]", esegui("select a from r where a > all (select d from s)"));
        assertEquals("[1, 2]", esegui("select a from r where a = any (select d from s)"));
        // No d exceeds 5, so the subquery is empty, and ALL over an empty set holds for every row.
        assertEquals("[1, 2, 3]", esegui("select a from r where a < all (select d from s where d > 5)"));
    }

    /** A view keeps the parentheses of its condition. */
    @Test
    public void vista() throws Exception {
        // The view keeps a in 1 and 2 and then drops b = 'x', which leaves only 2.
        esegui("create view v as select a from r where (a = 1 or a = 2) and b <> 'x'");
        assertEquals("[2]", esegui("select * from v"));
    }
}
