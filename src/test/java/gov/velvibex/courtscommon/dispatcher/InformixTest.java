/*
 * Runs the layer against a data source whose configured driver and URL make it report as INFORMIX,
 * while the rows stay in the same SQLite file. setUp adds a codes table and two catalog tables:
 * procedures holds each named procedure's SQL body, and procedure_columns its parameter and result
 * columns. The tests cover identity inserts and paged searches, truncate and update-statistics
 * transactions under dirty-read isolation, and stored procedures that return raw columns or fill
 * beans. They also cover SQL forms such as outer joins, unique selects and database@server table
 * names.
 */
package gov.velvibex.courtscommon.dispatcher;

import static org.junit.jupiter.api.Assertions.*;

import gov.velvibex.courtscommon.Db;
import gov.velvibex.courtscommon.OrdersBO;
import gov.velvibex.courtscommon.OrdersVO;
import gov.velvibex.courtscommon.PersonBO;
import gov.velvibex.courtscommon.PersonVO;
import gov.velvibex.courtscommon.constants.DatabaseType;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.StoredProcedureDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.transaction.TruncateDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.transaction.UpdateStatisticsDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.enumeration.Exp;
import gov.velvibex.courtscommon.dataaccess.types.TypeString;
import gov.velvibex.courtscommon.dispatcher.parameters.InputParameters;
import gov.velvibex.courtscommon.dispatcher.worker.FieldAndSetterMethodContainer;
import gov.velvibex.courtscommon.dispatcher.worker.OutputContainer;
import gov.velvibex.courtscommon.dispatcher.worker.OutputMappingContainer;

import java.math.BigDecimal;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class InformixTest {

    @BeforeEach
    void setUp() throws Exception {
        // Only the XML's driver and URL prefix differ from Db.create(); Db.exec and Db.rows still
        // use the plain SQLite URL.
        Db.create("gov.velvibex.courtscommon.stubs.InformixStandInDriver", "jdbc:informix-standin:");
        // Rows with p_ names line up with the arguments the tests pass, and the rest with the
        // result columns they read, in seq order.
        Db.exec("create table codes (type varchar(8), code varchar(8), descr text, active boolean, bits blob)",
                "insert into codes values ('AUTH', 'A1', 'first', 1, x'0102'), ('AUTH', 'A2', 'second', 0, null), ('OTHER', 'O1', 'other', 1, null)",
                "create table procedures (name varchar(20), body text)",
                "insert into procedures values ('code_get', 'select code, descr, active, bits from codes where type = ? order by code'),"
                        + " ('code_add', 'insert into codes (type, code) values (?, ?)'), ('amount_get', 'select amount from orders where oid = ?')",
                "create table procedure_columns (name varchar(20), seq integer, column_name varchar(20), column_type integer, data_type integer)",
                "insert into procedure_columns values ('code_get', 1, 'p_type', 1, 12), ('code_get', 2, 'code', 5, 12), ('code_get', 3, 'descr', 5, -1),"
                        + " ('code_get', 4, 'active', 5, 16), ('code_get', 5, 'bits', 5, 2004),"
                        + " ('code_add', 1, 'p_type', 1, 12), ('code_add', 2, 'p_code', 1, 1), ('amount_get', 1, 'p_oid', 1, 4), ('amount_get', 2, 'amount', 5, 2)");
    }

    @Test
    void insertsWithIdentityAndSearchesWithSkipFirst() throws Exception {
        // The configured driver and URL make the data source report INFORMIX.
        assertEquals(DatabaseType.INFORMIX, Db.props.getDatabaseType());
        PersonBO bo = new PersonBO().setName("Di");
        bo.insert(null);
        assertEquals(4, bo.getId());
        PersonBO page = new PersonBO();
        page.setOrder(PersonVO.ID);
        // Offset 1 with limit 2 over rows ordered by id skips row 1 and returns rows 2 and 3.
        page.getBaseVO().setOffset(1);
        assertEquals(List.of("Bo", "Cy"), SearchTest.names(new SearchDispatcher(page).setLimit(2).search().getResults()));
    }

    @Test
    void truncatesAndUpdatesStatisticsWithDirtyRead() throws Exception {
        // Both descriptors run in one execute call: truncate empties orders, then statistics are
        // updated for person's name column, which shows up as person's entry in sqlite_stat1.
        BaseTransactionDispatcher dispatcher = new TransactionDispatcher(new TruncateDescriptor().setTruncateTable(new OrdersBO()),
                new UpdateStatisticsDescriptor(new PersonBO(), PersonVO.NAME)).setIsolationDirtyRead(true).execute();
        assertTrue(dispatcher.successful(), dispatcher.getErrorMessage());
        assertEquals(List.of(), Db.rows("select * from orders"));
        assertEquals(List.of("person"), Db.rows("select distinct tbl from sqlite_stat1"));
        PersonBO bo = new PersonBO();
        bo.setFinder(PersonVO.NAME, Exp.EQUALS, "Al");
        // A search under dirty-read isolation still returns the matching row.
        assertEquals(List.of("Al"), SearchTest.names(new SearchDispatcher(bo).setIsolationDirtyRead(true).search().getResults()));
    }

    /**
     * Gives CodeBean an inherited field; mapped result beans carry the source of the bean passed
     * to setResultContainer.
     */
    public static class Base {
        protected String source;
    }

    public static class CodeBean extends Base {
        String code;
        String descr;
        public CodeBean() { }
        public CodeBean(String source) { this.source = source; }
        public void setCode(String code) { this.code = code; }
        public void setDescr(String descr) { this.descr = descr; }
    }

    @Test
    void runsNamedStoredProcedures() throws Exception {
        // Positional arguments fill the procedure's inputs in order; each result row is an
        // OutputContainer read by column index.
        List<?> rows = new StoredProcedureDispatcher(Db.props, "code_get", "AUTH").executeQuery().getResults();
        assertEquals(2, rows.size());
        OutputContainer first = (OutputContainer) rows.get(0);
        // Values come back typed: the active flag as a Boolean and bits as a byte array.
        assertEquals(List.of("A1", "first", true), List.of(first.getColumn(0), first.getColumn(1), first.getColumn(2)));
        assertArrayEquals(new byte[] {1, 2}, (byte[]) first.getColumn(3));
        assertEquals(false, ((OutputContainer) rows.get(1)).getColumn(2));

        // Result columns are paired with setters in order, so code goes to setCode and descr to
        // setDescr; the last two columns have no setter.
        OutputMappingContainer mapping = new OutputMappingContainer().addResultTypes(new FieldAndSetterMethodContainer(new TypeString(), "setCode"),
                new FieldAndSetterMethodContainer(new TypeString(), "setDescr"));
        BaseStoredProcedureDispatcher mapped = new StoredProcedureDispatcher(new StoredProcedureDescriptor("code_get", Db.props,
                new InputParameters().addParameter(new TypeString("p_type").setValue("AUTH")), mapping)).setResultContainer(new CodeBean("district")).executeQuery();
        // getMappedResults keeps each row's typed fields alongside the beans.
        assertEquals("second", mapped.getMappedResults().get(1).getFields().get(1).getValue());
        CodeBean bean = (CodeBean) mapped.getResults().get(1);
        // The bean for the second row holds the mapped values plus the source from the prototype's
        // inherited field.
        assertEquals(List.of("A2", "second", "district"), List.of(bean.code, bean.descr, bean.source));

        BaseStoredProcedureDispatcher none = new StoredProcedureDispatcher(new StoredProcedureDescriptor("code_get", Db.props,
                new InputParameters().addParameter(new TypeString("p_type").setValue("NONE")), mapping)).setResultContainer(new CodeBean()).executeQuery();
        // No matching rows give an empty list, not null.
        assertEquals(List.of(), none.getResults());

        // execute runs a procedure without reading results; the inserted row confirms it ran.
        new StoredProcedureDispatcher(Db.props, "code_add", "NEW", "N1").execute();
        assertEquals(List.of("N1"), Db.rows("select code from codes where type = 'NEW'"));
        // amount_get returns the amount as a BigDecimal; compareTo ignores scale, so 9.25 matches
        // however many digits come back.
        assertEquals(0, new BigDecimal("9.25").compareTo((BigDecimal) ((OutputContainer) new StoredProcedureDispatcher(Db.props, "amount_get", 3).executeQuery().getResults().get(0)).getColumn(0)));
    }

    @Test
    void generatesInformixOnlySql() throws Exception {
        PersonBO person = new PersonBO();
        OrdersBO orders = new OrdersBO();
        // setOuter wraps the orders table as outer(...) in the from list; the join condition comes
        // from addForeignKey.
        String outer = new SearchDispatcher(person, orders).addForeignKey(PersonVO.ID, OrdersVO.PERSON_ID).setOuter(orders).getSql(PersonVO.NAME, OrdersVO.AMOUNT);
        assertEquals("select t1.name,t2.amount from person t1,outer(orders t2) where t1.id=t2.person_id;", outer);
        PersonBO unique = new PersonBO();
        // Unique and distinct on the person VO, plus unique on orders, still render a single
        // distinct keyword.
        unique.getBaseVO().setUnique();
        unique.getBaseVO().setDistinct();
        OrdersBO alsoUnique = new OrdersBO();
        alsoUnique.getBaseVO().setUnique();
        assertEquals("select distinct t1.name from person t1,orders t2 where t1.id=t2.person_id;",
                new SearchDispatcher(unique, alsoUnique).addForeignKey(PersonVO.ID, OrdersVO.PERSON_ID).getSql(PersonVO.NAME));
        PersonBO linked = new PersonBO();
        // useDatabaseName and useServerName chain, and the table is written as
        // database@server:table.
        linked.getBaseVO().useDatabaseName("courts").useServerName("district");
        assertEquals("select t1.name from courts@district:person t1,orders t2 where t1.id=t2.person_id;", new SearchDispatcher(linked, new OrdersBO()).addForeignKey(PersonVO.ID, OrdersVO.PERSON_ID).getSql(PersonVO.NAME));
    }
}
