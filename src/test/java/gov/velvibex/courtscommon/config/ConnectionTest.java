/*
 * Checks how connection settings are read from the data-source XML and used: lookups by
 * data-source name, the results for an unknown name or a missing file, opening a JDBC connection
 * that records the database type, the error text for an unusable URL, and reading native SQL from
 * an XML file and from a properties resource.
 */
package gov.velvibex.courtscommon.config;

import static org.junit.jupiter.api.Assertions.*;

import gov.velvibex.courtscommon.Db;
import gov.velvibex.courtscommon.constants.DatabaseType;
import gov.velvibex.courtscommon.dataaccess.connection.ConnectionProperties;
import gov.velvibex.courtscommon.dataaccess.connection.DatabaseConnection;
import gov.velvibex.courtscommon.dispatcher.PropertyFileHelper;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;

import org.junit.jupiter.api.Test;

class ConnectionTest {

    @Test
    void readsNamedDataSourceFromXml() throws Exception {
        ConnectionProperties props = Db.create();
        assertEquals(Db.url, props.getJdbcUrl());
        assertEquals("u", props.getUsername());
        assertEquals("p", props.getPassword());
        assertEquals("org.sqlite.JDBC", props.getDriverClass());
        assertEquals(DatabaseType.SQ_LITE, props.getDatabaseType());
        // A name absent from the file gives a null URL rather than an error.
        assertNull(new ConnectionProperties("other", props.getPropertyFilename()).getJdbcUrl());
        // When the file does not exist, the database type falls back to INFORMIX.
        assertEquals(DatabaseType.INFORMIX, new ConnectionProperties("test", "missing.xml").getDatabaseType());
    }

    @Test
    void opensJdbcConnectionAndRecordsType() throws Exception {
        ConnectionProperties props = Db.create();
        DatabaseConnection.setUseJdbc();
        // Clearing the recorded type first shows that getConnection itself sets it to SQ_LITE.
        DatabaseConnection.setDatabaseType(null);
        try (Connection c = DatabaseConnection.getConnection(props)) {
            assertTrue(c.createStatement().executeQuery("select count(*) from person").next());
        }
        assertEquals(DatabaseType.SQ_LITE, DatabaseConnection.getDatabaseType());

        File xml = new File(Db.dir, "bad.xml");
        Files.writeString(xml.toPath(), "<data_sources><datasource name=\"bad\"><jdbc_url>jdbc:nothing:x</jdbc_url>"
                + "<driverclass>org.sqlite.JDBC</driverclass></datasource></data_sources>");
        // No driver accepts the jdbc:nothing URL, so getConnection fails, and its message names
        // the data source.
        Exception e = assertThrows(Exception.class, () -> DatabaseConnection.getConnection(new ConnectionProperties("bad", xml.getPath())));
        assertTrue(e.getMessage().contains("The database (bad) appears to be off-line"), e.getMessage());
    }

    @Test
    void readsNativeSqlFromXmlAndPropertiesFiles() throws Exception {
        Db.create();
        File xml = new File(Db.dir, "queries.xml");
        Files.writeString(xml.toPath(), "<queries><person><all>select * from person</all></person></queries>");
        // XML keys follow XMLProperties' path form: PROPERTY, then each element name from the root
        // down.
        assertEquals("select * from person", PropertyFileHelper.getProperty(xml.getPath(), "PROPERTY.queries.person.all"));
        assertNull(PropertyFileHelper.getProperty(xml.getPath(), "PROPERTY.queries.none"));
        // A name without a path is read as a properties resource, expected to hold person.byId.
        assertEquals("select id from person where id = ?", PropertyFileHelper.getProperty("queries.properties", "person.byId"));
    }
}
