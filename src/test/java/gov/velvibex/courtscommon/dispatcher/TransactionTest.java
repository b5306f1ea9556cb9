/*
 * Exercises TransactionDispatcher: several writes in one transaction, rollback and error
 * reporting, batch writes, insert and update from selects, a query inside a transaction, and
 * printing SQL instead of running it. Each test builds descriptors around BO objects, hands them
 * to a TransactionDispatcher, calls execute and checks successful and getErrorMessage before
 * reading the orders table back with the orders helper. The expected rows assume orders 1 (person
 * 1, 5.5, A), 2 (person 1, 7.0, B) and 3 (person 2, 9.25, A) as loaded by Db.create before each
 * test.
 */
package gov.velvibex.courtscommon.dispatcher;

import static org.junit.jupiter.api.Assertions.*;

import gov.velvibex.courtscommon.Db;
import gov.velvibex.courtscommon.OrdersBO;
import gov.velvibex.courtscommon.OrdersVO;
import gov.velvibex.courtscommon.PersonBO;
import gov.velvibex.courtscommon.PersonVO;
import gov.velvibex.courtscommon.constants.BaseConstants;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.FieldDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.SystemDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.transaction.*;
import gov.velvibex.courtscommon.dataaccess.base.enumeration.Exp;
import gov.velvibex.courtscommon.dataaccess.types.FieldType;
import gov.velvibex.courtscommon.dataaccess.types.TypeDouble;
import gov.velvibex.courtscommon.dataaccess.types.TypeString;
import gov.velvibex.courtscommon.dispatcher.worker.OutputContainer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TransactionTest {

    @BeforeEach
    void setUp() throws Exception {
        Db.create();
    }

    /**
     * Each order comes back as a single string of oid, person_id, amount and status joined by "|",
     * sorted by oid.
     */
    static List<String> orders() throws Exception {
        return Db.rows("select oid, person_id, amount, status from orders order by oid");
    }

    @Test
    void runsSeveralWritesInOneTransaction() throws Exception {
        OrdersBO gone = new OrdersBO();
        gone.setFinder(OrdersVO.OID, Exp.EQUALS, 1);
        // The insert, update and delete run in the order given. The new order gets oid 4 with
        // amount 1.5 and status N, order 2 gets status U while keeping person 1 and 7.0, and order
        // 1 is deleted.
        BaseTransactionDispatcher dispatcher = new TransactionDispatcher(
                new InsertDescriptor().setInsertIntoTable(new OrdersBO().setPersonId(3).setAmount(1.5).setStatus("N")),
                new UpdateDescriptor().setUpdateTable(new OrdersBO().setStatus("U").setOid(2)),
                new DeleteDescriptor().setDeleteFromTable(gone)).execute();
        // The error message is passed as the assertion message, so a failed transaction shows its
        // cause.
        assertTrue(dispatcher.successful(), dispatcher.getErrorMessage());
        assertEquals(List.of("2|1|7.0|U", "3|2|9.25|A", "4|3|1.5|N"), orders());
    }

    @Test
    void rollsBackAndReportsTheFailure() throws Exception {
        OrdersBO bad = new OrdersBO();
        bad.getBaseVO().getTableDescriptor();
        BaseTransactionDispatcher dispatcher = new TransactionDispatcher(
                new UpdateDescriptor().setUpdateTable(new OrdersBO().setStatus("U").setOid(2)),
                new InsertDescriptor().setInsertIntoTable(new PersonBO().setName("this name is far too long for nothing").setAmt(1.0))) {
        };
        // The trigger is created after the dispatcher is built but before it runs, so the person
        // insert aborts with "person is closed".
        Db.exec("create trigger no_insert before insert on person begin select raise(abort, 'person is closed'); end");
        dispatcher.execute();
        assertFalse(dispatcher.successful());
        assertTrue(dispatcher.getErrorMessage().contains("person is closed"), dispatcher.getErrorMessage());
        // The update of order 2 ran before the failing insert and was rolled back, so order 2
        // still has status B.
        assertEquals("2|1|7.0|B", orders().get(1));

        try (Connection c = DriverManager.getConnection(Db.url)) {
            BaseTransactionDispatcher own = new TransactionDispatcher(
                    new InsertDescriptor().setInsertIntoTable(new PersonBO().setName("Di"))).setUseConnection(c).execute();
            assertFalse(own.successful());
            assertTrue(own.getErrorMessage().contains("person is closed"), own.getErrorMessage());
            assertFalse(c.isClosed());
            assertTrue(c.getAutoCommit());
        }

        BaseTransactionDispatcher offline = new TransactionDispatcher(new InsertDescriptor().setInsertIntoTable(new OrdersBO().setStatus("X")));
        // Switching to JNDI lookup makes getting a connection fail here; the finally block
        // switches back to JDBC so later tests can still reach the database.
        gov.velvibex.courtscommon.dataaccess.connection.DatabaseConnection.setUseJndi();
        try {
            offline.execute();
        } finally {
            gov.velvibex.courtscommon.dataaccess.connection.DatabaseConnection.setUseJdbc();
        }
        // A failure to get a connection also ends with successful false and a non-empty message.
        assertFalse(offline.successful());
        assertFalse(offline.getErrorMessage().isEmpty());
    }

    @Test
    void writesBatches() throws Exception {
        OrdersVO first = (OrdersVO) new OrdersBO().setPersonId(3).setStatus("P").getBaseVO();
        OrdersVO second = (OrdersVO) new OrdersBO().setPersonId(4).setStatus("Q").getBaseVO();
        // Only person_id and status are inserted from each VO, so the two new orders, oids 4 and
        // 5, have a null amount.
        BaseTransactionDispatcher batch = new TransactionDispatcher(new BatchInsertDescriptor().setInsertIntoTable(new OrdersBO())
                .setInsertableValues(List.of(OrdersVO.PERSON_ID, OrdersVO.STATUS)).setValues(List.of(first, second))).execute();
        assertTrue(batch.successful(), batch.getErrorMessage());
        OrdersBO one = new OrdersBO().setStatus("V").setOid(1);
        // Order 1 is updated by a finder on OID, and order 3 by its oid value alone; both rows get
        // their new status.
        one.setFinder(OrdersVO.OID);
        OrdersBO three = new OrdersBO().setStatus("W").setOid(3);
        batch = new TransactionDispatcher(new BatchUpdateDescriptor().setUpdateTable(new OrdersBO())
                .setUpdatableValues(new ArrayList<FieldType>(List.of(new FieldDescriptor(OrdersVO.STATUS))))
                .setValues(List.of(one.getBaseVO(), three.getBaseVO()))).execute();
        assertTrue(batch.successful(), batch.getErrorMessage());
        // Only the status column changes in the batch update: order 1 becomes V and order 3
        // becomes W.
        assertEquals(List.of("1|1|5.5|V", "2|1|7.0|B", "3|2|9.25|W", "4|3|null|P", "5|4|null|Q"), orders());
    }

    @Test
    void insertsFromSelects() throws Exception {
        OrdersBO source = new OrdersBO();
        source.setFinder(OrdersVO.OID, Exp.EQUALS, 3);
        // Copies the three columns of order 3 (person 2, 9.25, A) into a new order, oid 4.
        BaseTransactionDispatcher fromBO = new TransactionDispatcher(new InsertSelectDescriptor(OrdersVO.PERSON_ID, OrdersVO.AMOUNT, OrdersVO.STATUS)
                .setInsertIntoTable(new OrdersBO()).setSelectFromTable(source)).execute(OrdersVO.PERSON_ID, OrdersVO.AMOUNT, OrdersVO.STATUS);
        assertTrue(fromBO.successful(), fromBO.getErrorMessage());

        OrdersBO searched = new OrdersBO();
        searched.setFinder(OrdersVO.STATUS, Exp.EQUALS, "B");
        InsertSelectDescriptor fromSearch = new InsertSelectDescriptor(OrdersVO.PERSON_ID, OrdersVO.AMOUNT, OrdersVO.STATUS).setInsertIntoTable(new OrdersBO());
        // The select side comes from a search's parameters: the one order in status B (person 1,
        // 7.0) is copied as oid 5.
        fromSearch.setSelectFromDispatcherParameters(new SearchDispatcher(searched).getSearchDispatcherParameters(), OrdersVO.PERSON_ID, OrdersVO.AMOUNT, OrdersVO.STATUS);
        BaseTransactionDispatcher dispatcher = new TransactionDispatcher(fromSearch).execute();
        assertTrue(dispatcher.successful(), dispatcher.getErrorMessage());
        OrdersBO third = new OrdersBO();
        third.setFinder(OrdersVO.OID, Exp.EQUALS, 3);
        InsertSelectDescriptor both = new InsertSelectDescriptor(OrdersVO.PERSON_ID, OrdersVO.AMOUNT, OrdersVO.STATUS).setInsertIntoTable(new OrdersBO()).setSelectFromTable(third);
        // With both a select-from table and search parameters set, the test expects the copied row
        // to come from the table finder, order 3, so oid 6 repeats 2, 9.25, A.
        both.setSelectFromDispatcherParameters(new SearchDispatcher(searched).getSearchDispatcherParameters());
        assertTrue(new TransactionDispatcher(both).execute(OrdersVO.PERSON_ID, OrdersVO.AMOUNT, OrdersVO.STATUS).successful());
        assertEquals(List.of("4|2|9.25|A", "5|1|7.0|B", "6|2|9.25|A"), orders().subList(3, 6));
    }

    @Test
    void updatesFromSelects() throws Exception {
        OrdersBO max = new OrdersBO();
        max.setFinder(OrdersVO.PERSON_ID, Exp.EQUALS, 2);
        OrdersBO first = new OrdersBO();
        // The identity value picks the row to update, order 1.
        first.getBaseVO().setIdentityValue(1);
        UpdateSelectDescriptor byKey = new UpdateSelectDescriptor().setUpdateTable(first).setSelectFromTable(max);
        byKey.setFieldDescriptors(new FieldDescriptor[] {OrdersVO.AMOUNT, OrdersVO.STATUS});
        // Order 1 takes its amount and status from person 2's order, 9.25 and A.
        BaseTransactionDispatcher dispatcher = new TransactionDispatcher(byKey).execute(OrdersVO.AMOUNT, OrdersVO.STATUS);
        assertTrue(dispatcher.successful(), dispatcher.getErrorMessage());

        OrdersBO target = new OrdersBO();
        target.setFinder(OrdersVO.OID, Exp.EQUALS, 2);
        OrdersBO later = new OrdersBO();
        later.setFinder(OrdersVO.OID, Exp.GREATER_THAN, 2);
        // The select side is the search for orders after oid 2, which is only order 3, so order
        // 2's status becomes A.
        UpdateSelectDescriptor byFinder = new UpdateSelectDescriptor().setUpdateTable(target).setSelectFromTable(new SearchDispatcher(later).getSearchDispatcherParameters());
        byFinder.setFieldDescriptors(new FieldDescriptor[] {OrdersVO.STATUS});
        dispatcher = new TransactionDispatcher(byFinder).execute(OrdersVO.STATUS);
        assertTrue(dispatcher.successful(), dispatcher.getErrorMessage());
        assertEquals(List.of("1|1|9.25|A", "2|1|7.0|A", "3|2|9.25|A"), orders());
        OrdersBO none = new OrdersBO();
        none.getBaseVO().setIdentityValue(3);
        UpdateSelectDescriptor noMarks = new UpdateSelectDescriptor().setUpdateTable(none).setSelectFromTable(new OrdersBO());
        // Only the error message is checked here, not success: whatever happens, it must not come
        // from a NullPointerException.
        dispatcher = new TransactionDispatcher(noMarks).execute(new FieldDescriptor(OrdersVO.AMOUNT).max());
        assertFalse(dispatcher.getErrorMessage().contains("NullPointer"), dispatcher.getErrorMessage());
    }

    @Test
    void queriesInsideTransaction() throws Exception {
        OrdersBO bo = new OrdersBO();
        bo.setFinder(OrdersVO.STATUS, Exp.EQUALS, "A");
        // The single TypeDouble result type holds the one column searched for, AMOUNT.
        SearchTransactionDescriptor search = new SearchTransactionDescriptor(new SearchDispatcher(bo).getSearchDispatcherParameters(),
                new OutputContainer().addResultTypes(new TypeDouble()));
        BaseTransactionDispatcher dispatcher = new TransactionDispatcher(search).execute(OrdersVO.AMOUNT);
        assertTrue(dispatcher.successful(), dispatcher.getErrorMessage());
        // Results are read from the descriptor after execute: orders 1 and 3 are in status A, and
        // the second row's amount is 9.25.
        assertEquals(2, search.getResults().size());
        assertEquals(9.25, search.getResults().get(1).getColumn(0));
    }

    @Test
    void printsSqlWithoutRunningAndReadsTheOverride() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.out is replaced so the printed SQL can be checked; the finally block puts it back
        // even if a step throws.
        System.setOut(new PrintStream(printed, true));
        try {
            // PRINT writes the statement to System.out without running it, so order 2 stays B.
            new TransactionDispatcher(new UpdateDescriptor().setUpdateTable(new OrdersBO().setStatus("P").setOid(2))).toString(BaseConstants.PRINT).execute();
            File system = new File(Db.dir, "system.xml");
            Files.writeString(system.toPath(), "<logging><toString>2</toString></logging>");
            OrdersBO overridden = new OrdersBO().setStatus("Q").setOid(3);
            // The system descriptor points the VO at the system.xml just written into Db.dir.
            overridden.getBaseVO().setSystemDescriptor(new SystemDescriptor("test", Db.dir.getPath(), "system.xml"));
            // The test expects the toString setting read from that file to take over from RUN: the
            // update is printed and not run, so order 3 stays A.
            new TransactionDispatcher(new UpdateDescriptor().setUpdateTable(overridden)).toString(BaseConstants.RUN).execute();
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString().contains("update orders set status='P' where oid=2;"), printed.toString());
        assertTrue(printed.toString().contains("update orders set status='Q' where oid=3;"), printed.toString());
        assertEquals(List.of("2|1|7.0|B", "3|2|9.25|A"), orders().subList(1, 3));
    }
}
