/*
 * Loads JDBC driver classes apart from the application. createClassLoader builds a loader over the
 * given URLs plus the locations of DeployedDataSourceDriver and RemoteComponent, with the platform
 * loader as parent. getVersion instantiates a driver class through such a loader and formats its
 * version.
 */
package com.pb.spectrum.platform.server.common.jdbcdriverutil;

import com.g1.dcg.component.remote.RemoteComponent;
import com.pb.spectrum.platform.server.common.ClassUtil;

import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Driver;
import java.util.ArrayList;
import java.util.List;

public class JdbcDriverUtils
{
    /**
     * Creates a driver instance through its no-argument constructor just to ask its version,
     * returning for example 4.2. A class that is not a java.sql.Driver throws ClassCastException,
     * which is not wrapped.
     */
    public static String getVersion(ClassLoader classLoader, String jdbcDriverClassName) throws JdbcDriverException
    {
        assert classLoader != null : "jdbcDriverRegistration.classLoader should not be null";
        try
        {
            Class<?> driverClass = classLoader.loadClass(jdbcDriverClassName);
            Driver driver = (Driver) driverClass.newInstance();
            return driver.getMajorVersion() + "." + driver.getMinorVersion();
        }
        catch( InstantiationException | IllegalAccessException | ClassNotFoundException e)
        {
            // A ClassNotFoundException thrown by loadClass is e itself, so it takes the first
            // branch only if its own cause is one; every other case gets the message with the
            // class name.
            Throwable cause = e.getCause();
            if (cause instanceof ClassNotFoundException)
                throw new JdbcDriverException(cause);
            else
                throw new JdbcDriverException(String.format("Error getting version for class name: %s", jdbcDriverClassName));
        }
   }   
    
    /**
     * With the platform loader as parent, application classes are visible only through the two
     * added locations. An empty list returns the context loader instead of a new one, which need
     * not be a URLClassLoader.
     */
    public static ClassLoader createClassLoader(List<URL> urls)
    {
        if (urls.size() > 0)
        {
            List<URL> clUrls = new ArrayList<>(urls);
            clUrls.add(ClassUtil.getLocation(DeployedDataSourceDriver.class));
            clUrls.add(ClassUtil.getLocation(RemoteComponent.class));
            return new URLClassLoader(clUrls.toArray(new URL[0]), ClassLoader.getPlatformClassLoader());
        }
        else
        {
            return Thread.currentThread().getContextClassLoader();
        }       
    }
}
