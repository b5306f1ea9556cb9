/*
 * Checks JNDI mode. Here the URL for the data source's jndi name, jdbc/test, is supplied as a
 * system property, and both a finder and a search work on that connection. tearDown restores JDBC
 * mode and clears the property because both are process-wide.
 */
package gov.velvibex.courtscommon.dataaccess.connection;

import static org.junit.jupiter.api.Assertions.*;

import gov.velvibex.courtscommon.Db;
import gov.velvibex.courtscommon.PersonBO;
import gov.velvibex.courtscommon.PersonVO;
import gov.velvibex.courtscommon.dataaccess.base.enumeration.Exp;
import gov.velvibex.courtscommon.dispatcher.SearchDispatcher;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class JndiTest {

    @AfterEach
    void tearDown() {
        DatabaseConnection.setUseJdbc();
        System.clearProperty("jdbc/test");
    }

    @Test
    void findsAndSearchesOnPooledConnection() throws Exception {
        Db.create();
        System.setProperty("jdbc/test", Db.url);
        DatabaseConnection.setUseJndi();
        PersonBO bo = new PersonBO();
        bo.setFinder(PersonVO.NAME, Exp.EQUALS, "Bo");
        bo.findBaseVO(null);
        assertEquals(2, bo.getId());
        assertEquals(3, new SearchDispatcher(new PersonBO()).search().getResults().size());
    }

    @Test
    void unknownNameGivesAnError() throws Exception {
        Db.create();
        DatabaseConnection.setUseJndi();
        // Without the system property the name does not resolve, and getConnection throws.
        assertThrows(Exception.class, () -> DatabaseConnection.getConnection(Db.props));
    }
}
