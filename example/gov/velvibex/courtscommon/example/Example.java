/*
 * Runs a short end-to-end pass through the data-access layer against the data source in
 * DATA_SOURCE. It recreates the kase table over a plain JDBC connection, then inserts two rows
 * through KaseBO and reads one back by title. It then updates one row and deletes the other by id,
 * and prints what a search of the whole table returns. KaseVO describes the columns as typed
 * properties bound to FieldDescriptors, and KaseBO wraps one KaseVO with chaining setters and
 * typed getters. JDBC mode is chosen before the first connection is asked for, and each row
 * operation passes null as its argument.
 */
package gov.velvibex.courtscommon.example;

import gov.velvibex.courtscommon.dataaccess.base.BaseBO;
import gov.velvibex.courtscommon.dataaccess.base.BaseVO;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.FieldDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.SystemDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.TableDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.enumeration.Exp;
import gov.velvibex.courtscommon.dataaccess.connection.ConnectionProperties;
import gov.velvibex.courtscommon.dataaccess.connection.DatabaseConnection;
import gov.velvibex.courtscommon.dataaccess.types.TypeDate;
import gov.velvibex.courtscommon.dataaccess.types.TypeInteger;
import gov.velvibex.courtscommon.dataaccess.types.TypeString;
import gov.velvibex.courtscommon.dispatcher.SearchDispatcher;

import java.sql.Connection;
import java.util.Date;

/**
 * A caller's program: one table (kase) described by a VO and a BO, run against a SQLite file
 * named in example/datasources.xml.
 */
public class Example {

    /**
     * The table-setup connection in main and every KaseVO use this one data source.
     */
    static final ConnectionProperties DATA_SOURCE = new ConnectionProperties("example", "example/datasources.xml");

    public static class KaseVO extends BaseVO {
        static final TableDescriptor TABLE = new TableDescriptor("kase", KaseBO.class.getName());
        /**
         * Each descriptor ties a column to a setter name and to an index; indexes 0 to 2 match the
         * order the constructor adds the properties.
         */
        static final FieldDescriptor ID = new FieldDescriptor(TABLE, "id", "setId", 0);
        static final FieldDescriptor TITLE = new FieldDescriptor(TABLE, "title", "setTitle", 1);
        static final FieldDescriptor FILED = new FieldDescriptor(TABLE, "filed", "setFiled", 2);

        public KaseVO() {
            super(TABLE, new SystemDescriptor("example", "example", "system.xml"), DATA_SOURCE);
            // id is the primary key; after insert, getId reads back the value the database
            // generated, which main prints for both rows.
            getPropertyList().add(new TypeInteger("id").setFieldDescriptor(ID).setAsPrimaryKey());
            getPropertyList().add(new TypeString("title").setFieldDescriptor(TITLE));
            // filed is nullable, so the second row, which never sets a date, can still be
            // inserted.
            getPropertyList().add(new TypeDate("filed").setFieldDescriptor(FILED).setNullable());
        }

        public void setTitle(String title) { setPropertyListValue(SET_BY_USER, TITLE, title); }
        public void setFiled(Date filed) { setPropertyListValue(SET_BY_USER, FILED, filed); }
    }

    public static class KaseBO extends BaseBO {
        public KaseBO() { super(new KaseVO()); }

        /**
         * Setters return this so construction and setting chain in one expression, as main does.
         */
        public KaseBO setTitle(String title) { ((KaseVO) getBaseVO()).setTitle(title); return this; }
        public KaseBO setFiled(Date filed) { ((KaseVO) getBaseVO()).setFiled(filed); return this; }
        public int getId() { return getBaseVO().getTypeInteger(KaseVO.ID).getValue(); }
        public String getTitle() { return getBaseVO().getTypeString(KaseVO.TITLE).getValue(); }
        public Date getFiled() { return getBaseVO().getTypeDate(KaseVO.FILED).getValue(); }
        /**
         * The date is printed through getFormattedValue, not the raw Date's toString.
         */
        public String toString() { return getId() + " " + getTitle() + " " + getBaseVO().getTypeDate(KaseVO.FILED).getFormattedValue(); }
    }

    public static void main(String[] args) throws Exception {
        // Chooses JDBC connections over the JNDI mode before any connection is opened; the choice
        // is held statically by DatabaseConnection.
        DatabaseConnection.setUseJdbc();
        // try-with-resources closes this setup connection before the BOs open their own.
        try (Connection c = DatabaseConnection.getConnection(DATA_SOURCE)) {
            // Dropping first lets the program run repeatedly against the same file; the
            // autoincrement id supplies the keys that insert reads back.
            c.createStatement().executeUpdate("drop table if exists kase");
            c.createStatement().executeUpdate("create table kase (id integer primary key autoincrement, title varchar(40), filed datetime)");
        }

        KaseBO first = new KaseBO().setTitle("State v. Smith").setFiled(new Date());
        first.insert(null);
        KaseBO second = new KaseBO().setTitle("Doe v. Roe");
        second.insert(null);
        System.out.println("inserted ids " + first.getId() + " and " + second.getId());

        KaseBO found = new KaseBO();
        // The finder becomes the where condition of findBaseVO, which loads the matching row's
        // values into this BO.
        found.setFinder(KaseVO.TITLE, Exp.EQUALS, "State v. Smith");
        found.findBaseVO(null);
        System.out.println("found: " + found);

        // Only title is set, so the update writes just that column, to the row the id finder
        // picks.
        KaseBO update = new KaseBO().setTitle("State v. Smith (amended)");
        update.setFinder(KaseVO.ID, Exp.EQUALS, first.getId());
        update.update(null);

        KaseBO delete = new KaseBO();
        delete.setFinder(KaseVO.ID, Exp.EQUALS, second.getId());
        // Delete removes only the row matched by the finder, here the second insert.
        delete.delete(null);

        // A search with no finder returns every remaining row, here just the renamed first one;
        // each is printed with its own toString.
        for (Object row : new SearchDispatcher(new KaseBO()).search().getResults()) {
            System.out.println("left: " + row);
        }
    }
}
