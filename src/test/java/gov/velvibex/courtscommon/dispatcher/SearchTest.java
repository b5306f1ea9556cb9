/*
 * Exercises SearchDispatcher over the person and orders tables: finders, sorting, paging,
 * distinct, column results, constants, wrapped queries, grouping with having, joins, sub-selects,
 * unions, result-container beans and SQLite column typing. Each test configures one or more BO
 * objects, hands them to a SearchDispatcher, calls search (optionally naming the columns to fetch)
 * and reads either whole rows through getResults or single columns through getColumnResults. The
 * expected lists come from the data Db.create loads before each test: Al, Bo and Cy with amt 10,
 * 20 and 30, Cy without a born date, and orders 1 (Al, 5.5, A), 2 (Al, 7.0, B) and 3 (Bo, 9.25,
 * A).
 */
package gov.velvibex.courtscommon.dispatcher;

import static org.junit.jupiter.api.Assertions.*;

import gov.velvibex.courtscommon.Db;
import gov.velvibex.courtscommon.OrdersBO;
import gov.velvibex.courtscommon.OrdersVO;
import gov.velvibex.courtscommon.PersonBO;
import gov.velvibex.courtscommon.PersonVO;
import gov.velvibex.courtscommon.dataaccess.base.BaseBO;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.*;
import gov.velvibex.courtscommon.dataaccess.base.enumeration.ConditionalType;
import gov.velvibex.courtscommon.dataaccess.base.enumeration.DirectionType;
import gov.velvibex.courtscommon.dataaccess.base.enumeration.Exp;
import gov.velvibex.courtscommon.dataaccess.base.enumeration.JoinType;
import gov.velvibex.courtscommon.dataaccess.base.enumeration.UnionType;
import gov.velvibex.courtscommon.dataaccess.types.TypeInteger;
import gov.velvibex.courtscommon.dispatcher.parameters.SearchDispatcherParameters;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SearchTest {

    @BeforeEach
    void setUp() throws Exception {
        Db.create();
    }

    /**
     * Collects getName from each result, so it only works for searches whose rows come back as
     * PersonBO; any other row type throws ClassCastException.
     */
    static List<String> names(List<?> results) {
        List<String> names = new ArrayList<String>();
        for (Object bo : results) {
            names.add(((PersonBO) bo).getName());
        }
        return names;
    }

    @Test
    void searchesOneTableWithFindersSortAndLimit() throws Exception {
        PersonBO bo = new PersonBO();
        // Excluding Bo and sorting by name descending leaves Cy before Al.
        bo.setFinder(PersonVO.NAME, Exp.NOT_EQUALS, "Bo");
        bo.setOrder(new FieldDescriptor(PersonVO.NAME).desc());
        assertEquals(List.of("Cy", "Al"), names(new SearchDispatcher(bo).search().getResults()));

        PersonBO like = new PersonBO();
        // The pattern matches names that end in y, which is only Cy.
        like.setFinder(PersonVO.NAME, Exp.LIKE, "%y");
        assertEquals(List.of("Cy"), names(new SearchDispatcher(like).search().getResults()));

        PersonBO in = new PersonBO();
        // The duplicate 1 in the in-list does not duplicate rows, and the second finder is
        // combined with AND, so only Al is left.
        in.setFinder(PersonVO.ID, Exp.IN, new IntegerArrayDescriptor(1, 1, 3));
        in.setFinder(PersonVO.NAME, Exp.EQUALS, "Al");
        assertEquals(List.of("Al"), names(new SearchDispatcher(in).search().getResults()));
        PersonBO removed = new PersonBO();
        // remove(0) drops the first value, 1, leaving ids 2 and 3.
        removed.setFinder(PersonVO.ID, Exp.IN, new IntegerArrayDescriptor(1, 2, 3).remove(0));
        assertEquals(List.of("Bo", "Cy"), names(new SearchDispatcher(removed).search().getResults()));

        PersonBO between = new PersonBO();
        // BETWEEN takes both bounds, 2 and 3, joined with Exp.AND inside a single Expression.
        between.setFinder(new Expression(PersonVO.ID, Exp.BETWEEN, 2, Exp.AND, 3));
        // An int order sorts by the column at that position rather than by a named field.
        between.setOrder(2);
        assertEquals(List.of("Bo", "Cy"), names(new SearchDispatcher(between).search().getResults()));

        PersonBO doubles = new PersonBO();
        // Amounts 20 and 30 exceed 15; Al's 10 does not.
        doubles.setFinder(PersonVO.AMT, Exp.GREATER_THAN, 15);
        assertEquals(List.of("Bo", "Cy"), names(new SearchDispatcher(doubles).search().getResults()));
        PersonBO doubleText = new PersonBO();
        // A text value compared with the numeric amt column still matches Bo's 20.0.
        doubleText.setFinder(PersonVO.AMT, Exp.EQUALS, "20.0");
        assertEquals(List.of("Bo"), names(new SearchDispatcher(doubleText).search().getResults()));

        PersonBO nulls = new PersonBO();
        // IS_NULL takes no value; only Cy has no born date.
        nulls.setFinder(PersonVO.BORN, Exp.IS_NULL);
        assertEquals(List.of("Cy"), names(new SearchDispatcher(nulls).search().getResults()));

        PersonBO limited = new PersonBO();
        // Sorted by name descending the rows are Cy, Bo, Al; an offset of 1 on the VO and a limit
        // of 1 on the dispatcher leave only Bo.
        limited.setOrder(new SortCustomDescriptor("name desc"));
        limited.getBaseVO().setOffset(1);
        assertEquals(List.of("Bo"), names(new SearchDispatcher(limited).setLimit(1).search().getResults()));

        PersonBO distinct = new PersonBO();
        // The table-qualified field and an array with one value still give amt > 15, and
        // setDistinct returns each amount once: 20.0 and 30.0.
        distinct.setFinder(new FindDescriptor(new TableAndFieldDescriptor("person", PersonVO.AMT), Exp.GREATER_THAN, new IntegerArrayDescriptor(15)));
        BaseSearchDispatcher dispatcher = new SearchDispatcher(distinct).setDistinct();
        assertEquals(List.of(20.0, 30.0), dispatcher.search(PersonVO.AMT).getColumnResults(PersonVO.AMT));

        // A born value that cannot be read as a date makes a plain search of all people fail with
        // ParseException.
        Db.exec("update person set born = 'garbage' where id = 2");
        assertThrows(java.text.ParseException.class, () -> new SearchDispatcher(new PersonBO()).search());
    }

    @Test
    void readsColumnResultsWithConstantsAndWrap() throws Exception {
        // The constant's text goes into the select list as the literal 'x' under the alias label,
        // so every row reads back "x".
        FieldConstant label = new FieldConstant("'x'", "label", "setLabel", new gov.velvibex.courtscommon.dataaccess.types.TypeString());
        BaseSearchDispatcher dispatcher = new SearchDispatcher(new PersonBO()).search(PersonVO.NAME, label);
        assertEquals(List.of("Al", "Bo", "Cy"), dispatcher.getColumnResults(PersonVO.NAME));
        assertEquals(List.of("x", "x", "x"), dispatcher.getColumnResults(label));
        // getColumnResults with no argument still returns one entry per row, three here.
        assertEquals(3, dispatcher.getColumnResults().size());
        // The new String copies give table and column names that are equal to, but not the same
        // objects as, the literals, and the search must still find the column by them.
        FieldDescriptor name = new FieldDescriptor(new TableDescriptor(new String("person"), PersonBO.class.getName()), new String("name"), "setName", 1);
        assertEquals(List.of("Al", "Bo", "Cy"), new SearchDispatcher(new PersonBO()).search(name).getColumnResults(name));
        PersonBO included = new PersonBO();
        // The included AMT field is fetched along with the NAME and ID columns named in search, so
        // amounts can be read from the combined result.
        included.getBaseVO().includeFields(new FieldDescriptor[] {PersonVO.AMT});
        BaseSearchDispatcher combined = new SearchDispatcher(included).search(PersonVO.NAME, PersonVO.ID);
        assertEquals(List.of(10.0, 20.0, 30.0), combined.getColumnResults(PersonVO.AMT));

        FieldConstant cnt = new FieldConstant("0", "cnt", "setCnt", new TypeInteger());
        // The search is wrapped in the given prefix and suffix, so the outer query counts the
        // three people; the cnt constant names that outer column so its value can be read back.
        BaseSearchDispatcher wrapped = new SearchDispatcher(new PersonBO()).addSearchWrapDescriptor("select count(*) cnt from (", ")", cnt);
        assertEquals(List.of(3), wrapped.search().getColumnResults(cnt));
    }

    @Test
    void groupsWithAggregatesAndHaving() throws Exception {
        OrdersBO bo = new OrdersBO();
        // Grouping by status and sorting by the first column gives A before B.
        bo.setGroup(OrdersVO.STATUS);
        bo.setOrder(1);
        FieldDescriptor count = new FieldDescriptor(OrdersVO.OID).count();
        BaseSearchDispatcher dispatcher = new SearchDispatcher(bo).search(OrdersVO.STATUS, count);
        assertEquals(List.of("A", "B"), dispatcher.getColumnResults(OrdersVO.STATUS));
        List<Object> counts = new ArrayList<Object>();
        for (Object row : dispatcher.getResults()) {
            // The aggregate value is read from the row's VO under the key "count"; status A has
            // orders 1 and 3, so 2, and B has 1.
            counts.add(((BaseBO) row).getBaseVO().get("count"));
        }
        assertEquals(List.of(2, 1), counts);
        OrdersBO labelled = new OrdersBO();
        labelled.setGroup(OrdersVO.STATUS);
        FieldConstant label = new FieldConstant("'x'", "label", "setLabel", new gov.velvibex.courtscommon.dataaccess.types.TypeString());
        // A constant column is allowed next to the grouped column and an aggregate, and it appears
        // once per group.
        assertEquals(List.of("x", "x"), new SearchDispatcher(labelled).search(OrdersVO.STATUS, label, new FieldDescriptor(OrdersVO.OID).count()).getColumnResults(label));

        OrdersBO byOrdinal = new OrdersBO();
        byOrdinal.setGroup(1);
        // Status A's largest amount is 9.25 and B's is 7.0, so only A passes max(amount) > 8.
        byOrdinal.getBaseVO().setHaving("max(amount) > 8");
        FieldDescriptor max = new FieldDescriptor(OrdersVO.AMOUNT).max();
        assertEquals(List.of("A"), new SearchDispatcher(byOrdinal).search(OrdersVO.STATUS, max).getColumnResults(OrdersVO.STATUS));

        OrdersBO custom = new OrdersBO();
        // Grouping by the raw text person_id and sorting by column 1 descending gives 2 then 1.
        custom.setGroup(new GroupByCustomDescriptor("person_id"));
        custom.setOrder(new SortOrdinalDescriptor(1, DirectionType.DESC));
        assertEquals(List.of(2, 1), new SearchDispatcher(custom).search(OrdersVO.PERSON_ID).getColumnResults(OrdersVO.PERSON_ID));

        PersonBO person = new PersonBO();
        person.setGroup(PersonVO.NAME);
        person.getBaseVO().setHaving("count(*) > 1");
        OrdersBO orders = new OrdersBO();
        // Each BO adds its own having clause, and the orders clause refers to that table by the
        // alias t2. Al's orders sum to 12.5 and Bo's single order to 9.25, so only Al passes.
        orders.getBaseVO().setHaving("sum(t2.amount) > 10");
        assertEquals(List.of("Al"), new SearchDispatcher(person, orders).addForeignKey(PersonVO.ID, OrdersVO.PERSON_ID).search(PersonVO.NAME).getColumnResults(PersonVO.NAME));
        SearchDispatcherParameters parameters = new SearchDispatcherParameters();
        // The search descriptors in the parameters take the place of the PersonBO given to the
        // constructor, so the result has one status per order: A, B, A.
        parameters.addSearchDescriptors(new BaseBO[] {new OrdersBO()});
        assertEquals(List.of("A", "B", "A"), new SearchDispatcher(new PersonBO()).setSearchDispatcherParameters(parameters).search(OrdersVO.STATUS).getColumnResults(OrdersVO.STATUS));
    }

    @Test
    void getSqlGivesTheStatementSearchRuns() throws Exception {
        FieldDescriptor max = new FieldDescriptor(PersonVO.ID).max();
        // An aggregate field is selected under its own alias, here max.
        assertEquals("select max(id) as max from person;", new SearchDispatcher(new PersonBO()).getSql(max));
        PersonBO bo = new PersonBO();
        bo.setFinder(PersonVO.NAME, Exp.EQUALS, "Bo");
        // getSql writes the finder value inline, quoted, and ends the statement with a semicolon.
        assertEquals("select * from person where name = 'Bo';", new SearchDispatcher(bo).getSql());
        // Calling getSql first does not stop a later search on the same BO from finding Bo.
        assertEquals(List.of("Bo"), names(new SearchDispatcher(bo).search().getResults()));
    }

    @Test
    void joinsTablesByForeignKeyAndJoin() throws Exception {
        PersonBO person = new PersonBO();
        person.setFinder(PersonVO.NAME, Exp.EQUALS, "Al");
        OrdersBO orders = new OrdersBO();
        // The foreign key joins person.id to orders.person_id, and the Al finder keeps only Al's
        // orders, 5.5 and 7.0.
        BaseSearchDispatcher byKey = new SearchDispatcher(person, orders).addForeignKey(PersonVO.ID, OrdersVO.PERSON_ID).search();
        assertEquals(List.of(5.5, 7.0), byKey.getColumnResults(OrdersVO.AMOUNT));

        OrdersBO joinedOrders = new OrdersBO();
        // The extra join condition keeps only orders whose status is not A. Of the three orders
        // only order 2 (Al, 7.0, B) is left, and Cy has no orders, so an inner join returns just
        // Al.
        BaseSearchDispatcher byJoin = new SearchDispatcher(new PersonBO(), joinedOrders).addJoin(JoinType.INNER_JOIN, joinedOrders, PersonVO.ID, OrdersVO.PERSON_ID,
                new JoinFindDescriptor("", OrdersVO.STATUS, Exp.NOT_EQUALS, "A", ""));
        byJoin.search(PersonVO.NAME, OrdersVO.AMOUNT);
        assertEquals(List.of("Al"), byJoin.getColumnResults(PersonVO.NAME));
        assertEquals(List.of(7.0), byJoin.getColumnResults(OrdersVO.AMOUNT));
    }

    @Test
    void filtersBySubSelects() throws Exception {
        PersonBO bo = new PersonBO();
        OrdersBO orderB = new OrdersBO();
        orderB.setFinder(OrdersVO.STATUS, Exp.EQUALS, "B");
        orderB.getBaseVO().includeFields(new FieldDescriptor[] {OrdersVO.OID});
        // The sub-select compares person ids with the oid of orders in status B; that is order 2,
        // so only Bo matches.
        bo.getBaseVO().addWhereDescriptor(new WhereSelectDescriptor(new TableAndFieldDescriptor(PersonVO.ID), orderB, Exp.IN));
        assertEquals(List.of("Bo"), names(new SearchDispatcher(bo).search().getResults()));

        OrdersBO withA = new OrdersBO();
        withA.setFinder(OrdersVO.STATUS, Exp.EQUALS, "A");
        withA.getBaseVO().includeFields(new FieldDescriptor[] {OrdersVO.PERSON_ID});

        PersonBO custom = new PersonBO();
        // Custom where text is added to the query as written.
        custom.getBaseVO().addWhereDescriptor(new WhereCustomDescriptor("amt > 15"));
        assertEquals(List.of("Bo", "Cy"), names(new SearchDispatcher(custom).search().getResults()));
        custom.getBaseVO().addWhereDescriptor(new WhereCustomDescriptor("name <> 'Bo'"));
        // A second custom clause leaves only Cy, and findBaseVO loads that single match into
        // custom itself.
        custom.findBaseVO(null);
        assertEquals("Cy", ((PersonBO) custom).getName());

        PersonBO none = new PersonBO();
        // Exp.in with a BO builds a sub-select from withA: the person_id of orders in status A is
        // 1 or 2, so Al and Bo match.
        none.setFinder(new Expression(PersonVO.ID, Exp.in(withA)));
        assertEquals(List.of("Al", "Bo"), names(new SearchDispatcher(none).search().getResults()));

        PersonBO delete = new PersonBO();
        delete.setFinder(PersonVO.NAME, Exp.EQUALS, "Al");
        // The custom clause is joined to the name finder with OR, so the delete removes both Al
        // and Cy.
        delete.getBaseVO().addWhereDescriptor(new WhereCustomDescriptor("name = 'Cy'").setConditionalType(ConditionalType.OR));
        delete.delete(null);
        assertEquals(List.of("Bo"), Db.rows("select name from person"));
    }

    @Test
    void unitesTwoSearches() throws Exception {
        PersonBO al = new PersonBO();
        al.setFinder(PersonVO.NAME, Exp.EQUALS, "Al");
        PersonBO again = new PersonBO();
        again.setFinder(PersonVO.ID, Exp.LESS_THAN, 3);
        // UNION_ALL keeps duplicates: Al from the first search plus ids below 3 (Al, Bo) gives Al,
        // Al, Bo.
        assertEquals(List.of("Al", "Al", "Bo"), names(new SearchDispatcher(al).addUnionDescriptors(new UnionDescriptor(again, UnionType.UNION_ALL)).search().getResults()));
        PersonBO al2 = new PersonBO();
        al2.setFinder(PersonVO.NAME, Exp.EQUALS, "Al");
        // UNION removes the repeated Al, leaving Al and Bo.
        assertEquals(List.of("Al", "Bo"), names(new SearchDispatcher(al2).addUnionDescriptors(new UnionDescriptor(again, UnionType.UNION)).search().getResults()));
    }

    /**
     * Plain bean used as a result container; the test expects each column to be set through the
     * setter that matches its name, amt included, through a primitive double parameter.
     */
    public static class Row {
        String name;
        Double amt;
        public Row() { }
        public void setName(String name) { this.name = name; }
        public void setAmt(double amt) { this.amt = amt; }
    }

    /**
     * Its only setter is setNAME, in upper case, and the test expects the name column to arrive
     * through it.
     */
    public static class PersonDetail {
        String name;
        public PersonDetail() { }
        public void setNAME(String name) { this.name = name; }
    }

    /**
     * Holds a PersonDetail reached through getDetailBO and setDetailBO; its detail starts as null.
     */
    public static class Card {
        PersonDetail detail;
        public Card() { }
        public PersonDetail getDetailBO() { return detail; }
        public void setDetailBO(PersonDetail detail) { this.detail = detail; }
    }

    /**
     * Creates its detail in the constructor, so the search has an object to fill without the
     * source setting.
     */
    public static class FilledCard extends Card {
        public FilledCard() { detail = new PersonDetail(); }
    }

    @Test
    void fillsResultContainerBeans() throws Exception {
        PersonBO bo = new PersonBO();
        bo.setOrder(PersonVO.ID);
        // With a result container set, getResults returns new Row beans in id order instead of
        // PersonBO objects.
        List<?> rows = new SearchDispatcher(bo).setResultContainer(new Row()).search().getResults();
        assertEquals(3, rows.size());
        assertEquals("Cy", ((Row) rows.get(2)).name);
        assertEquals(30.0, ((Row) rows.get(2)).amt);

        PersonBO sourced = new PersonBO();
        sourced.setOrder(PersonVO.ID);
        // With a source set, the test expects a Card, whose detail starts null, to come back with
        // a detail holding Al's name.
        sourced.getBaseVO().setSource("test");
        assertEquals("Al", ((Card) new SearchDispatcher(sourced).setResultContainer(new Card()).search().getResults().get(0)).detail.name);
        assertEquals("Al", ((Card) new SearchDispatcher(bo).setResultContainer(new FilledCard()).search().getResults().get(0)).detail.name);
    }

    @Test
    void readsSqliteColumnTypes() throws Exception {
        // Column names in brackets, a DATETIME column and a varchar column are what the type
        // mapping is checked on.
        Db.exec("create table meta ([filed] DATETIME, [title] varchar(10))");
        try (java.sql.Connection c = java.sql.DriverManager.getConnection(Db.url)) {
            // The datetime fields are gathered once per connection and passed to getDataType for
            // each column.
            java.util.HashMap<String, String> dates = gov.velvibex.courtscommon.dataaccess.base.helper.SqLiteUtil.getDatetimeFields(c);
            java.sql.ResultSet columns = c.getMetaData().getColumns(null, null, "meta", null);
            List<String> types = new ArrayList<String>();
            while (columns.next()) {
                types.add(gov.velvibex.courtscommon.dataaccess.base.helper.MetaDataUtil.getDataType(gov.velvibex.courtscommon.constants.DatabaseType.SQ_LITE, "meta", columns, dates));
            }
            // The DATETIME column maps to "Date" and the varchar column to "String", in table
            // order.
            assertEquals(List.of("Date", "String"), types);
        }
    }
}
