/*
 * Scans a directory of jars for JDBC drivers and describes each one as a data source driver. It
 * also reads and writes the small properties files that record a deployed driver's id, name and
 * connection template. getDriverInfo lists the directory's top-level files and asks JdbcJarHandler
 * for the driver classes each jar declares. It then loads each class through a class loader built
 * over all listed URLs to read its version, closes that loader, and gathers the results into a
 * DriverInfo. accepts is a separate check on a URL's extension and kind.
 */
package com.pb.spectrum.platform.server.common.jdbcdriverutil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JdbcDriverDeployerUtil
{

    private static final Logger log = LoggerFactory.getLogger(JdbcDriverDeployerUtil.class);

    public static final String JDBC_METADATA_FILE_EXTENSION_NAME = ".properties";

    public static final String JDBC_DRIVER_KEY_EXTENSION = "jdbc";

    /**
     * Keys written by generateDriverPropertyFile together with JDBC_DRIVER_AUTO_DEPLOYED_ID.
     */
    public static final String JDBC_DRIVER_NAME = "DriverName";

    public static final String JDBC_DRIVER_CONNECTION_TEMPLATE = "ConnectionTemplate";

    public static final String JDBC_DRIVER_PATH_IDENTIFIER = "/";

    public static final String JDBC_DRIVER_AUTO_DEPLOYED_METADATA_FILE_NAME = "driver-metdata.properties";
    
    public static final String JDBC_DRIVER_AUTO_DEPLOYED_ID = "ID";

    /**
     * Checks whether the specified URL ends with the accepted extension and,
     * if it exists, is a directory.
     *
     * @param url the url being checked
     * @param acceptedExtension the extension, without the leading dot
     * @return {@code true} if the url is accepted, {@code false} otherwise.
     */
    public static boolean accepts(final URL url, final String acceptedExtension)
    {
        final File pathname = new File(url.getFile());
        // The dot is added here, so an extension of jdbc matches paths ending in .jdbc.
        final boolean isAcceptedFileExtension = url.getFile().endsWith("." + acceptedExtension);
        // If the file doesn't exist yet, but ends in the right extension, go for it...
        if (pathname.exists())
        {
            return pathname.isDirectory() && isAcceptedFileExtension;
        }

        // A path that does not exist is judged by its extension alone, so /x/new.jdbc gives true,
        // while an existing regular file named x.jdbc gives false.
        return isAcceptedFileExtension;
    }

    /**
     * Each driver found gets a fresh random id, a name of class.major.minor, and the list of every
     * jar in the directory, not only the jar that declares it. Any failure, such as a jar that
     * cannot be opened or a driver class that cannot be loaded, is thrown as JdbcDriverException
     * and no partial result is returned.
     */
    public static DriverInfo getDriverInfo(final URL url) throws JdbcDriverException
    {
        Map<URL, Set<String>> deployedDrivers = Collections.synchronizedMap(new HashMap<>());
        List<DeployedDataSourceDriver> dataSourceDrivers = new ArrayList<>();
        DriverInfo driverInfo = new DriverInfo();
        File importFile = new File(url.getFile());
        try
        {
            // A set, so a class declared in two jars is described only once.
            Set<String> drivers = new HashSet<>();
            
            // The directory URL itself comes first in this list, followed by its top-level files.
            List<URL> urls = getURLs(url);
            for (URL fileUrl : urls)
            {
                if (fileUrl.getFile().endsWith(".jar"))
                    drivers.addAll(JdbcJarHandler.getJDbcDrivers(fileUrl));
                               
                // With several .properties files, the last one in listing order is kept, and
                // File.listFiles gives no fixed order.
                if( fileUrl.getFile().endsWith(JDBC_METADATA_FILE_EXTENSION_NAME) )
                    driverInfo.setJdbcDriverMetadataFileUrl(fileUrl);              
            }

            Set<String> driversWithVersion = new HashSet<>();
            if (drivers.size() > 0)
            {
                for (String driver : drivers)
                {
                    // Rebuilt for each driver, but always the same list: every jar in the
                    // directory as a string.
                    List<String> dataSourceUrls = new ArrayList<>();
                    for (URL path : urls)
                    {
                        if (path.getFile().endsWith(".jar"))
                            dataSourceUrls.add(path.toString());
                    }

                    Map<String, String> params = new HashMap<>();
                    params.put("url", "url");
                    params.put("username", "user");
                    params.put("password", "password");

                    // The loader spans the directory URL and every file in it, so a driver can use
                    // classes from other jars in the same directory. The list always holds at
                    // least the directory URL, so createClassLoader returns a URLClassLoader and
                    // the cast below holds.
                    ClassLoader classLoader = JdbcDriverUtils.createClassLoader(urls);

                    // Random, so scanning the same jars twice gives different ids.
                    String id = "Deployed-" + UUID.randomUUID().toString();
                    String version;
                    try
                    {
                        version = JdbcDriverUtils.getVersion(classLoader, driver);
                    }
                    finally
                    {
                        // Only the version is read through the driver's loader: close it to release its jars
                        ((URLClassLoader) classLoader).close();
                    }
                    // A class org.example.Driver that reports major 4 and minor 2 yields
                    // org.example.Driver.4.2.
                    String driverNameWithVersion = driver + "." + version;

                    // Empty connection template, not read-only, marked auto-deployed, and the
                    // versioned name reused as the auto-deployed name.
                    DeployedDataSourceDriver dataSourceDriver = new DeployedDataSourceDriver(id, driverNameWithVersion, driver, "",
                            false, params, dataSourceUrls, true, driverNameWithVersion);
                    dataSourceDrivers.add(dataSourceDriver);
                    driversWithVersion.add(driverNameWithVersion);
                }

                // Only a directory with at least one driver gets an entry; otherwise the map and
                // list stay empty, though the metadata URL may still be set.
                deployedDrivers.put(url, driversWithVersion);
            }
            else
            {
                log.info("Directory :  " + importFile.getName() + " doesn't included JDBC driver");
            }

        }
        catch( Exception e )
        {
            // Wraps every exception, runtime ones included, into the checked type.
            throw new JdbcDriverException( e );
        }
        driverInfo.setDeployedDrivers(deployedDrivers);
        driverInfo.setDataSourceDrivers(dataSourceDrivers);
        return driverInfo;
        
    }

    /**
     * Writes id, name and template to path, replacing any existing file. Properties.store still
     * writes a comment line and a timestamp line for the empty comment. A null value makes
     * setProperty throw NullPointerException, which is not wrapped.
     */
    public static void generateDriverPropertyFile(String name, String id, String connectionTemplate, String path) throws JdbcDriverException 
    {
        Properties prop = new Properties();
        try
        {
            try( OutputStream fos = new FileOutputStream( path ) )
            {
                prop.setProperty(JDBC_DRIVER_AUTO_DEPLOYED_ID, id );
                prop.setProperty(JdbcDriverDeployerUtil.JDBC_DRIVER_NAME, name );
                prop.setProperty(JdbcDriverDeployerUtil.JDBC_DRIVER_CONNECTION_TEMPLATE, connectionTemplate);
                prop.store(fos, "");
            }
           
        }
        catch( IOException e)
        {
            throw new JdbcDriverException( e );
        }
    }
    
    /**
     * Returns null, not an empty Properties, when the file is missing or cannot be read, so
     * callers must check for null.
     */
    public static Properties getDriverProperties(String path)
    {
        Properties prop = new Properties();
        try
        {
            try( InputStream fip = new FileInputStream( path ) )
            {
                prop.load(fip);
            }
            
        }
        catch (IOException e)
        {
            return null;
        }
       
        return prop;
    }

    /**
     * Lists only the immediate regular files, not what lies in subdirectories. If url is not a
     * directory, listFiles returns null and the list holds url alone.
     */
    private static List<URL> getURLs(final URL url) throws MalformedURLException
    {
        List<URL> urls = new ArrayList<>();
        urls.add(url);
        File dir = new File(url.getFile());
        File[] fileArray = dir.listFiles();
        if (fileArray != null)
        {
            for (File file : fileArray)
            {
                if (!file.isDirectory())
                    urls.add(file.toURL());
            }
        }
        return urls;
    }

}
