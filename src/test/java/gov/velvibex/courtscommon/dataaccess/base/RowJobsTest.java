/*
 * Exercises single-row insert, find, update and delete through PersonBO and OrdersBO against the
 * fresh database setUp creates before each test. Results are checked both through the BOs and with
 * direct queries via Db.rows. It also covers dates in DateFormats' default format and properties
 * with no column or no value. The last tests cover SQL preview without execution and running every
 * operation on a connection the caller supplies and keeps open.
 */
package gov.velvibex.courtscommon.dataaccess.base;

import static org.junit.jupiter.api.Assertions.*;

import gov.velvibex.courtscommon.Db;
import gov.velvibex.courtscommon.OrdersBO;
import gov.velvibex.courtscommon.PersonBO;
import gov.velvibex.courtscommon.PersonVO;
import gov.velvibex.courtscommon.constants.BaseConstants;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.Expression;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.FieldDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.enumeration.Exp;
import gov.velvibex.courtscommon.dataaccess.base.enumeration.Operation;
import gov.velvibex.courtscommon.dataaccess.base.formatter.DateFormats;
import gov.velvibex.courtscommon.dataaccess.types.TypeFloat;
import gov.velvibex.courtscommon.dataaccess.types.TypeLong;
import gov.velvibex.courtscommon.dataaccess.types.TypeString;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class RowJobsTest {

    @BeforeEach
    void setUp() throws Exception {
        // A new database per test keeps ids predictable, so the first insert always gets id 4.
        Db.create();
    }

    @Test
    void findsOneRowByFinder() throws Exception {
        PersonBO bo = new PersonBO();
        bo.setFinder(PersonVO.ID, Exp.EQUALS, 2);
        bo.findBaseVO(null);
        assertEquals("Bo", bo.getName());
        // Formatting the loaded Date with the default format is expected to reproduce the stored
        // text exactly.
        assertEquals("1985-03-04 00:00:00", DateFormats.getDefaultDateFormat().format(bo.getBorn()));

        PersonBO none = new PersonBO();
        none.setFinder(PersonVO.NAME, Exp.EQUALS, "Zed");
        none.findBaseVO(null);
        // A finder that matches nothing leaves the BO's values unset instead of throwing.
        assertNull(none.getName());

        PersonBO noDate = new PersonBO();
        noDate.setFinder(PersonVO.NAME, Exp.EQUALS, "Cy");
        noDate.findBaseVO(null);
        // The third row's null born date loads as null while the other columns still load.
        assertEquals(3, noDate.getId());
        assertNull(noDate.getBorn());
        // The four-argument setFinder is expected to reject a TypeString value with null remaining
        // arguments by throwing IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> new PersonBO().setFinder(PersonVO.NAME, new TypeString("Al"), null, null));
    }

    @Test
    void insertsAndReadsBackIdentity() throws Exception {
        PersonBO bo = new PersonBO().setName("Di").setBorn(DateFormats.getDefaultDateFormat().parse("2000-05-06 07:08:09")).setAmt(4.5);
        bo.insert(null);
        // insert writes the generated key back into id; 4 follows the three seeded rows.
        assertEquals(4, bo.getId());
        // The stored date reads back as text in the default format, and amt as 4.5.
        assertEquals(List.of("4|Di|2000-05-06 07:08:09|4.5"), Db.rows("select * from person where id = 4"));

        PersonBO dated = new PersonBO();
        // A finder on a date column accepts the value as a string in the default format.
        dated.setFinder(PersonVO.BORN, Exp.EQUALS, "2000-05-06 07:08:09");
        dated.findBaseVO(null);
        assertEquals("Di", dated.getName());

        PersonBO unsetFloat = new PersonBO().setName("Ed");
        // An added TypeFloat with no descriptor and no value does not break the insert, which
        // stores only the name.
        unsetFloat.getBaseVO().getPropertyList().add(new TypeFloat("rate"));
        unsetFloat.insert(null);
        assertEquals(List.of("Ed"), Db.rows("select name from person where id = 5"));

        FieldDescriptor count = new FieldDescriptor(PersonVO.TABLE, "count", "setCount", 4);
        BaseVO withLong = new PersonVO();
        withLong.getPropertyList().add(new TypeLong("count").setFieldDescriptor(count));
        // SET_AS.ZERO with 0L is expected to leave getValue returning 0.
        withLong.setPropertyListValue(BaseVO.SET_BY_USER, count, 0L, BaseConstants.SET_AS.ZERO);
        Long zero = withLong.getTypeLong(count).getValue();
        assertEquals(0L, zero);
        assertEquals(0.0, new PersonBO().setAmt(null).getAmt());
    }

    @Test
    void updatesOnlyTheRowByKeyOrFinder() throws Exception {
        PersonBO bo = new PersonBO().setName("Ann").setId(1);
        // With id set, update targets row 1 by key and writes only name.
        bo.update(null);
        PersonBO byDouble = new PersonBO().setName("Cyd");
        // The double amt column is compared with the integer 25, which matches only row 3 (amt
        // 30).
        byDouble.setFinder(PersonVO.AMT, Exp.GREATER_THAN, 25);
        byDouble.update(null);
        PersonBO byFinder = new PersonBO().setAmt(99.0);
        byFinder.setFinder(PersonVO.NAME, Exp.EQUALS, "Bo");
        byFinder.update(null);
        // Each update changed one column of one row: the name of rows 1 and 3 and the amt of row
        // 2.
        assertEquals(List.of("1|Ann|10.0", "2|Bo|99.0", "3|Cyd|30.0"), Db.rows("select id, name, amt from person order by id"));
        // OrdersVO's key is its last property, yet update still finds oid 2 and changes only
        // status.
        new OrdersBO().setStatus("C").setOid(2).update(null);
        assertEquals(List.of("1|A", "2|C", "3|A"), Db.rows("select oid, status from orders order by oid"));
    }

    @Test
    void deletesOnlyTheRowByFinder() throws Exception {
        PersonBO bo = new PersonBO().setName("Y");
        bo.setFinder(PersonVO.NAME, Exp.EQUALS, "Cy");
        // Delete removes the row picked by the finder; the name set on the BO does not narrow the
        // match, or row 3 would survive.
        bo.delete(null);
        PersonBO byExpression = new PersonBO();
        // A prebuilt Expression works as the finder too; amt 20 picks row 2.
        byExpression.setFinder(new Expression(PersonVO.AMT, Exp.EQUALS, 20));
        byExpression.delete(null);
        assertEquals(List.of("1|Al"), Db.rows("select id, name from person"));
    }

    @Test
    void previewsSqlWithoutRunning() throws Exception {
        PersonBO bo = new PersonBO().setName("Di").setBorn(DateFormats.getDefaultDateFormat().parse("2000-05-06 07:08:09"));
        // getSql renders the statement without running it: no id is assigned and the table keeps
        // three rows. Only the set columns appear, with the date in the default format.
        String sql = bo.getSql(Operation.INSERT, null, bo.getBaseVO(), new FieldDescriptor[0]);
        assertEquals("insert into person (name,born) values ('Di','2000-05-06 07:08:09');", sql.trim());
        assertEquals(0, bo.getId());
        assertEquals(3, Db.rows("select * from person").size());

        PersonBO upd = new PersonBO().setName("x").setId(2);
        // For update, the key id moves into the where clause and only name is set.
        assertEquals("update person set name='x' where id=2;", upd.getSql(Operation.UPDATE, null, upd.getBaseVO(), new FieldDescriptor[0]).trim());
    }

    @Test
    void runsOnTheCallersConnection() throws Exception {
        try (Connection c = DriverManager.getConnection(Db.url)) {
            PersonBO bo = new PersonBO().setName("Di");
            // The VO runs on the connection it is given; the assertion below shows the layer
            // leaves a caller's connection open.
            bo.getBaseVO().setConnection(c);
            bo.insert(null);
            assertEquals(4, bo.getId());
            PersonBO found = new PersonBO();
            found.getBaseVO().setConnection(c);
            found.setFinder(PersonVO.ID, Exp.EQUALS, 4);
            found.findBaseVO(null);
            assertEquals("Di", found.getName());
            // found already holds row 4 with its key, so setting the name and updating writes back
            // to that same row.
            found.setName("Ed").update(null);
            PersonBO gone = new PersonBO();
            gone.getBaseVO().setConnection(c);
            gone.setFinder(PersonVO.NAME, Exp.EQUALS, "Al");
            gone.delete(null);
            assertFalse(c.isClosed());
        }
        // Read on a new connection after the caller's is closed, which shows the changes reached
        // the file.
        assertEquals(List.of("2|Bo", "3|Cy", "4|Ed"), Db.rows("select id, name from person order by id"));
    }
}
