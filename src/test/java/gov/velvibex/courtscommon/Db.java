/*
 * Builds a fresh test database on each call: a new temporary directory with a SQLite file, a
 * data-source XML file naming it test, and person and orders tables seeded with three rows each.
 * The static fields keep the latest call's results, so each call replaces what earlier tests saw.
 * The test VOs read props when they are constructed, so create must run before any of them is
 * built. exec and rows open the file directly through DriverManager, outside the data-access
 * layer, so tests can prepare and check data on their own.
 */
package gov.velvibex.courtscommon;

import gov.velvibex.courtscommon.dataaccess.connection.ConnectionProperties;
import gov.velvibex.courtscommon.dataaccess.connection.DatabaseConnection;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: a new SQLite file with the person and orders tables, and its data-source XML file.
 * The test VOs take their connection properties from props.
 */
public class Db {

    public static ConnectionProperties props;
    public static String url;
    public static File dir;

    /**
     * urlPrefix goes only into the XML's jdbc_url, while url always uses the SQLite prefix, so
     * exec and rows reach the same file even when the data source names another driver.
     */
    public static ConnectionProperties create(String driverClass, String urlPrefix) throws Exception {
        dir = Files.createTempDirectory("courtscommon").toFile();
        File db = new File(dir, "test.db");
        url = "jdbc:sqlite:" + db.getAbsolutePath();
        File xml = new File(dir, "datasources.xml");
        // The nesting follows the layout XMLProperties reads, giving keys such as
        // PROPERTY.data_sources.test.jdbc_url and PROPERTY.data_sources.test.jndi.
        Files.writeString(xml.toPath(), "<data_sources><datasource name=\"test\"><jdbc_url>" + urlPrefix + db.getAbsolutePath()
                + "</jdbc_url><username>u</username><password>p</password><driverclass>" + driverClass
                + "</driverclass><jndi>jdbc/test</jndi></datasource></data_sources>");
        // person gets ids 1 to 3, the third with a null born date; orders gets oids 1 to 3, two
        // for person 1 and one for person 2.
        exec("create table person (id integer primary key autoincrement, name varchar(20), born datetime, amt double)",
             "create table orders (oid integer primary key autoincrement, person_id integer, amount double, status varchar(5))",
             "insert into person (name, born, amt) values ('Al', '1990-01-02 00:00:00', 10), ('Bo', '1985-03-04 00:00:00', 20), ('Cy', null, 30)",
             "insert into orders (person_id, amount, status) values (1, 5.5, 'A'), (1, 7.0, 'B'), (2, 9.25, 'A')");
        // Resets the static connection mode to JDBC, since another test switches it to JNDI.
        DatabaseConnection.setUseJdbc();
        props = new ConnectionProperties("test", xml.getAbsolutePath());
        return props;
    }

    public static ConnectionProperties create() throws Exception {
        return create("org.sqlite.JDBC", "jdbc:sqlite:");
    }

    public static void exec(String... sql) throws Exception {
        try (Connection c = DriverManager.getConnection(url); Statement s = c.createStatement()) {
            for (String q : sql) {
                s.executeUpdate(q);
            }
        }
    }

    /** Every row of a query, its columns joined by "|". */
    public static List<String> rows(String sql) throws Exception {
        List<String> rows = new ArrayList<String>();
        try (Connection c = DriverManager.getConnection(url); ResultSet rs = c.createStatement().executeQuery(sql)) {
            while (rs.next()) {
                StringBuilder sb = new StringBuilder();
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    // getString gives Java null for a SQL null, and StringBuilder appends that as
                    // the text null, so such a column reads as null in the joined row.
                    sb.append(i > 1 ? "|" : "").append(rs.getString(i));
                }
                rows.add(sb.toString());
            }
        }
        return rows;
    }
}
