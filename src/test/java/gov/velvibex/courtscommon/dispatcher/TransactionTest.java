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

    static List<String> orders() throws Exception {
        return Db.rows("select oid, person_id, amount, status from orders order by oid");
    }

    @Test
    void runsSeveralWritesInOneTransaction() throws Exception {
        OrdersBO gone = new OrdersBO();
        gone.setFinder(OrdersVO.OID, Exp.EQUALS, 1);
        BaseTransactionDispatcher dispatcher = new TransactionDispatcher(
                new InsertDescriptor().setInsertIntoTable(new OrdersBO().setPersonId(3).setAmount(1.5).setStatus("N")),
                new UpdateDescriptor().setUpdateTable(new OrdersBO().setStatus("U").setOid(2)),
                new DeleteDescriptor().setDeleteFromTable(gone)).execute();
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
        Db.exec("create trigger no_insert before insert on person begin select raise(abort, 'person is closed'); end");
        dispatcher.execute();
        assertFalse(dispatcher.successful());
        assertTrue(dispatcher.getErrorMessage().contains("person is closed"), dispatcher.getErrorMessage());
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
        gov.velvibex.courtscommon.dataaccess.connection.DatabaseConnection.setUseJndi();
        try {
            offline.execute();
        } finally {
            gov.velvibex.courtscommon.dataaccess.connection.DatabaseConnection.setUseJdbc();
        }
        assertFalse(offline.successful());
        assertFalse(offline.getErrorMessage().isEmpty());
    }

    @Test
    void writesBatches() throws Exception {
        OrdersVO first = (OrdersVO) new OrdersBO().setPersonId(3).setStatus("P").getBaseVO();
        OrdersVO second = (OrdersVO) new OrdersBO().setPersonId(4).setStatus("Q").getBaseVO();
        BaseTransactionDispatcher batch = new TransactionDispatcher(new BatchInsertDescriptor().setInsertIntoTable(new OrdersBO())
                .setInsertableValues(List.of(OrdersVO.PERSON_ID, OrdersVO.STATUS)).setValues(List.of(first, second))).execute();
        assertTrue(batch.successful(), batch.getErrorMessage());
        OrdersBO one = new OrdersBO().setStatus("V").setOid(1);
        one.setFinder(OrdersVO.OID);
        OrdersBO three = new OrdersBO().setStatus("W").setOid(3);
        batch = new TransactionDispatcher(new BatchUpdateDescriptor().setUpdateTable(new OrdersBO())
                .setUpdatableValues(new ArrayList<FieldType>(List.of(new FieldDescriptor(OrdersVO.STATUS))))
                .setValues(List.of(one.getBaseVO(), three.getBaseVO()))).execute();
        assertTrue(batch.successful(), batch.getErrorMessage());
        assertEquals(List.of("1|1|5.5|V", "2|1|7.0|B", "3|2|9.25|W", "4|3|null|P", "5|4|null|Q"), orders());
    }
}
