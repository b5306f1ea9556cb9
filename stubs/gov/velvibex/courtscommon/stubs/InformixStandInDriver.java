/*
 * Stand-in for an Informix server (not Informix's driver), for tests and tries on this machine
 * only. A data source whose driverclass names this class (an unknown driver, so the library takes
 * it for INFORMIX) connects with the URL jdbc:informix-standin:<SQLite file>, and the Informix
 * statements the library sends are run on that SQLite file:
 * - select skip M first N ... runs as select ... limit N offset M;
 * - the dbinfo('sqlca.sqlerrd1') identity query gives last_insert_rowid();
 * - truncate T deletes T's rows, update statistics for table T(...) analyses T, set isolation ...
 *   does nothing;
 * - execute procedure NAME(?,...) runs the body kept for NAME in the table
 *   procedures(name, body), with the same ?s;
 * - getMetaData().getProcedureColumns(null, null, NAME, null) answers from the table
 *   procedure_columns(name, seq, column_name, column_type, data_type) in seq order, with
 *   COLUMN_NAME, COLUMN_TYPE and DATA_TYPE as columns 4 to 6.
 * Everything else passes through unchanged.
 */
package gov.velvibex.courtscommon.stubs;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InformixStandInDriver implements Driver {

    static final String PREFIX = "jdbc:informix-standin:";

    static {
        try {
            DriverManager.registerDriver(new InformixStandInDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private static final Pattern IDENTITY = Pattern.compile("(?is)\\s*select\\s+first\\s+1\\s+dbinfo\\('sqlca.sqlerrd1'\\).*");
    private static final Pattern SKIP_FIRST = Pattern.compile("(?is)\\s*select\\s+(skip\\s+(\\d+)\\s+)?(first\\s+(\\d+)\\s+)?(.*)");
    private static final Pattern TRUNCATE = Pattern.compile("(?is)\\s*truncate\\s+(\\w+).*");
    private static final Pattern STATISTICS = Pattern.compile("(?is)\\s*update\\s+statistics\\s+for\\s+table\\s+(\\w+).*");
    private static final Pattern ISOLATION = Pattern.compile("(?is)\\s*set\\s+isolation\\b.*");
    private static final Pattern PROCEDURE = Pattern.compile("(?is)\\s*execute\\s+procedure\\s+(\\w+)\\s*\\(.*");

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        Connection sqlite = DriverManager.getConnection("jdbc:sqlite:" + url.substring(PREFIX.length()));
        return (Connection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Connection.class}, (proxy, method, args) -> {
            if (method.getName().equals("prepareStatement")) {
                args[0] = translate(sqlite, (String) args[0]);
            } else if (method.getName().equals("getMetaData")) {
                return metaData(sqlite, sqlite.getMetaData());
            }
            return call(method, sqlite, args);
        });
    }

    /** The SQLite statement that does what the Informix statement asks. */
    static String translate(Connection sqlite, String sql) throws SQLException {
        Matcher m;
        if (IDENTITY.matcher(sql).matches()) {
            return "select last_insert_rowid()";
        } else if (TRUNCATE.matcher(sql).matches()) {
            return TRUNCATE.matcher(sql).replaceFirst("delete from $1");
        } else if (STATISTICS.matcher(sql).matches()) {
            return STATISTICS.matcher(sql).replaceFirst("analyze $1");
        } else if (ISOLATION.matcher(sql).matches()) {
            return "pragma informix_isolation_is_ignored";
        } else if ((m = PROCEDURE.matcher(sql)).matches()) {
            try (PreparedStatement body = sqlite.prepareStatement("select body from procedures where name = ?")) {
                body.setString(1, m.group(1));
                ResultSet rs = body.executeQuery();
                if (!rs.next()) {
                    throw new SQLException("Routine (" + m.group(1) + ") can not be resolved.");
                }
                return rs.getString(1);
            }
        } else if ((m = SKIP_FIRST.matcher(sql)).matches() && (m.group(1) != null || m.group(3) != null)) {
            return "select " + m.group(5) + " limit " + (m.group(4) != null ? m.group(4) : "-1") + (m.group(2) != null ? " offset " + m.group(2) : "");
        }
        return sql;
    }

    static DatabaseMetaData metaData(Connection sqlite, DatabaseMetaData metaData) {
        return (DatabaseMetaData) Proxy.newProxyInstance(InformixStandInDriver.class.getClassLoader(), new Class<?>[] {DatabaseMetaData.class}, (proxy, method, args) -> {
            if (method.getName().equals("getProcedureColumns")) {
                PreparedStatement columns = sqlite.prepareStatement("select null, null, name, column_name as COLUMN_NAME, column_type as COLUMN_TYPE,"
                        + " data_type as DATA_TYPE from procedure_columns where name = ? order by seq");
                columns.setString(1, (String) args[2]);
                return columns.executeQuery();
            }
            return call(method, metaData, args);
        });
    }

    static Object call(Method method, Object target, Object[] args) throws Throwable {
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    @Override
    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(PREFIX);
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    @Override
    public int getMajorVersion() {
        return 1;
    }

    @Override
    public int getMinorVersion() {
        return 0;
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
