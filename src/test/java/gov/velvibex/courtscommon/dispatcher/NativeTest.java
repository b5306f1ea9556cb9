/*
 * Exercises the dispatchers with SQL handed over as text instead of built from finders: naked SQL
 * in searches, SQL picked from an XML file or a properties resource, a native delete, naked
 * updates inside a transaction, and naked queries through the stored-procedure dispatcher. Each
 * test builds a dispatcher, chains goNaked or goNative, binds question marks with setQuestionMarks
 * and only then runs search, execute or executeQuery. The expected values rest on the person rows
 * Al, Bo and Cy (ids 1 to 3) and three orders that Db.create sets up before every test.
 */
package gov.velvibex.courtscommon.dispatcher;

import static org.junit.jupiter.api.Assertions.*;

import gov.velvibex.courtscommon.Db;
import gov.velvibex.courtscommon.OrdersBO;
import gov.velvibex.courtscommon.PersonBO;
import gov.velvibex.courtscommon.PersonVO;
import gov.velvibex.courtscommon.OrdersVO;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.IntegerArrayDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.NativeDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.StoredProcedureDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.transaction.UpdateDescriptor;
import gov.velvibex.courtscommon.dataaccess.types.TypeInteger;
import gov.velvibex.courtscommon.dataaccess.types.TypeString;
import gov.velvibex.courtscommon.dispatcher.parameters.InputParameters;
import gov.velvibex.courtscommon.dispatcher.worker.OutputContainer;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class NativeTest {

    /**
     * Runs before each test so that every test's row assertions start from the same data.
     */
    @BeforeEach
    void setUp() throws Exception {
        Db.create();
    }

    @Test
    void searchesWithNakedSql() throws Exception {
        // The same value fills both marks, so the range is id 2 to 2 and only Bo matches.
        List<?> rows = new SearchDispatcher(new PersonBO()).goNaked("select * from person where id >= ? and id <= ?").setQuestionMarks(2, 2).search().getResults();
        assertEquals(List.of("Bo"), SearchTest.names(rows));
        // SQL without question marks runs as given, with no setQuestionMarks call.
        rows = new SearchDispatcher(new PersonBO()).goNaked("select * from person where person.id = 3").search().getResults();
        assertEquals(List.of("Cy"), SearchTest.names(rows));
        // Naming PersonVO.NAME and OrdersVO.AMOUNT in search lets each selected column be read
        // back by its descriptor, even across the two joined tables.
        BaseSearchDispatcher joined = new SearchDispatcher(new PersonBO()).goNaked("select t1.name, t2.amount from person t1, orders t2 where t1.id = t2.person_id order by t2.oid")
                .search(PersonVO.NAME, OrdersVO.AMOUNT);
        // Ordering by t2.oid gives the amounts of orders 1, 2 and 3 in that order.
        assertEquals(List.of(5.5, 7.0, 9.25), joined.getColumnResults(OrdersVO.AMOUNT));
        // The test expects setQuestionMarks itself to reject this pair of values, one of them a
        // Long, before any search runs.
        assertThrows(IllegalArgumentException.class, () -> new SearchDispatcher(new PersonBO()).goNaked("select * from person where id = ? or amt = ?").setQuestionMarks(1, 5L));
    }

    @Test
    void searchesWithSqlFromFiles() throws Exception {
        File xml = new File(Db.dir, "queries.xml");
        // The file is written into Db.dir at test time, so its path must be passed in full to
        // goNative.
        Files.writeString(xml.toPath(), "<queries><person name=\"byName\">select * from person where name = ?</person></queries>");
        // The key picks the byName statement out of the file just written, and 'Al' fills its one
        // question mark.
        List<?> rows = new SearchDispatcher(new PersonBO()).goNative(xml.getPath(), "PROPERTY.queries.byName").setQuestionMarks("Al").search().getResults();
        assertEquals(List.of("Al"), SearchTest.names(rows));
        // Here only a resource name is given, not a path, and the person.all statement returns all
        // three people.
        rows = new SearchDispatcher(new PersonBO()).goNative("queries.properties", "person.all").search().getResults();
        assertEquals(List.of("Al", "Bo", "Cy"), SearchTest.names(rows));
    }

    @Test
    void deletesWithNativeSqlAndArray() throws Exception {
        // An IntegerArrayDescriptor bound to a single mark expands to the values in the in-list,
        // so orders 1 and 2 are deleted and only oid 3 remains.
        new OrdersBO().delete(new NativeDescriptor("delete from orders where oid in (?)").setQuestionMarks(new IntegerArrayDescriptor(1, 2)));
        assertEquals(List.of("3"), Db.rows("select oid from orders"));
    }

    @Test
    void writesWithNakedSqlInTransaction() throws Exception {
        // The update descriptor only names the table through an empty OrdersBO; the statement
        // itself comes from goNaked.
        UpdateDescriptor carrier = new UpdateDescriptor().setUpdateTable(new OrdersBO());
        // Both marks get 2, so order 2's amount becomes 2.0.
        BaseTransactionDispatcher dispatcher = new TransactionDispatcher(carrier).goNaked("update orders set amount=? where oid=?").setQuestionMarks(2, 2).execute();
        assertTrue(dispatcher.successful());
        // The array fills the in-list, marking orders 1 and 3 with status Z.
        assertTrue(new TransactionDispatcher(new UpdateDescriptor().setUpdateTable(new OrdersBO()))
                .goNaked("update orders set status='Z' where oid in (?)").setQuestionMarks(new IntegerArrayDescriptor(1, 3)).execute().successful());
        assertTrue(new TransactionDispatcher(new UpdateDescriptor().setUpdateTable(new OrdersBO()))
                .goNaked("update orders set person_id=9 where oid=3").execute().successful());
        // After the three transactions: order 1 is Z, order 2 has amount 2.0, order 3 has person 9
        // and status Z.
        assertEquals(List.of("1|1|5.5|Z", "2|1|2.0|B", "3|9|9.25|Z"), Db.rows("select oid, person_id, amount, status from orders order by oid"));
    }

    @Test
    void callsNakedSqlThroughStoredProcedureDispatcher() throws Exception {
        // The result types are given in column order, Integer for id and String for name; each
        // result row is an OutputContainer holding those columns.
        StoredProcedureDescriptor descriptor = new StoredProcedureDescriptor("none", Db.props, new InputParameters(),
                new OutputContainer().addResultTypes(new TypeInteger(), new TypeString()));
        // id > 1 leaves Bo and Cy, ordered by id.
        List<?> rows = new StoredProcedureDispatcher(descriptor).goNaked("select id, name from person where id > ? order by id").setQuestionMarks(1).executeQuery().getResults();
        assertEquals(2, rows.size());
        // Column indexes start at 0, so column 1 is the name and column 0 the id.
        assertEquals("Bo", ((OutputContainer) rows.get(0)).getColumn(1));
        assertEquals(3, ((OutputContainer) rows.get(1)).getColumn(0));
        StoredProcedureDescriptor plain = new StoredProcedureDescriptor("none", Db.props, new InputParameters(),
                new OutputContainer().addResultTypes(new TypeString()));
        // A query with no marks works here too, with a single String column declared.
        rows = new StoredProcedureDispatcher(plain).goNaked("select name from person where id = 1").executeQuery().getResults();
        assertEquals("Al", ((OutputContainer) rows.get(0)).getColumn(0));
    }
}
