/*
 * Stand-in for the application server's naming service (not the server's own class), for tests
 * and tries on this machine only. A name looks up a DataSource that opens a new JDBC connection
 * to the URL held in the system property of that name, e.g. -Djdbc/test=jdbc:sqlite:test.db.
 */
package com.ibm.websphere.naming;

import java.lang.reflect.Proxy;
import java.sql.DriverManager;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.OperationNotSupportedException;
import javax.naming.spi.InitialContextFactory;
import javax.sql.DataSource;

public class WsnInitialContextFactory implements InitialContextFactory {

    @Override
    public Context getInitialContext(Hashtable<?, ?> environment) {
        return (Context) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Context.class}, (context, method, args) -> {
            if (method.getName().equals("close")) {
                return null;
            }
            if (!method.getName().equals("lookup")) {
                throw new OperationNotSupportedException(method.getName());
            }
            String url = System.getProperty(args[0].toString());
            if (url == null) {
                throw new NameNotFoundException(args[0].toString());
            }
            return Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {DataSource.class}, (source, call, params) -> {
                if (!call.getName().equals("getConnection")) {
                    throw new UnsupportedOperationException(call.getName());
                }
                return DriverManager.getConnection(url);
            });
        });
    }
}
