/*
 * Runs JdbcDriverDeployerUtil the way a deployer would for one folder named on the command line.
 * The path becomes a file URL, and `accepts` decides whether to go on. `getDriverInfo` then scans
 * the folder, and each driver it reports is printed. Finally the metadata file is either generated
 * from the first driver, when the scan reported none, or read back and printed.
 */
import com.pb.spectrum.platform.server.common.jdbcdriverutil.DeployedDataSourceDriver;
import com.pb.spectrum.platform.server.common.jdbcdriverutil.DriverInfo;
import com.pb.spectrum.platform.server.common.jdbcdriverutil.JdbcDriverDeployerUtil;

import java.io.File;
import java.net.URL;
import java.util.List;

/**
 * Does the server deployer's part for one deploy folder: checks it, scans it and
 * prints its drivers, then writes or reads its metadata file.
 * Usage: java -cp CLASSPATH examples/DeployFolderExample.java path/to/name.jdbc
 */
public class DeployFolderExample
{
    public static void main(String[] args) throws Exception
    {
        // Made absolute so the URL path does not depend on the working directory; running without
        // an argument ends with an exception from `args[0]`.
        File folder = new File(args[0]).getAbsoluteFile();
        URL url = new URL("file", null, folder.getPath());
        if (!JdbcDriverDeployerUtil.accepts(url, JdbcDriverDeployerUtil.JDBC_DRIVER_KEY_EXTENSION))
        {
            System.out.println("Not a driver deploy folder: " + url);
            return;
        }

        DriverInfo info = JdbcDriverDeployerUtil.getDriverInfo(url);
        List<DeployedDataSourceDriver> drivers = info.getDataSourceDrivers();
        for (DeployedDataSourceDriver driver : drivers)
        {
            System.out.println("Driver " + driver.getName() + ": class " + driver.getJdbcDriverClassName()
                    + ", jars " + driver.getUrls());
        }

        // A null metadata URL means the scan reported no metadata file in the folder, so one is
        // written; otherwise the existing one is only read.
        if (info.getJdbcDriverMetadataFileUrl() == null)
        {
            if (drivers.isEmpty())
            {
                System.out.println("No driver found in " + folder);
                return;
            }
            // Only the first driver's name, id and template are written, even when the folder
            // declares several drivers.
            DeployedDataSourceDriver first = drivers.get(0);
            File metadata = new File(folder, JdbcDriverDeployerUtil.JDBC_DRIVER_AUTO_DEPLOYED_METADATA_FILE_NAME);
            JdbcDriverDeployerUtil.generateDriverPropertyFile(first.getName(), first.getId(),
                    first.getConnectionStringTemplate(), metadata.getPath());
            System.out.println("Wrote " + metadata);
        }
        else
        {
            // `getFile` yields the URL's path part, which `getDriverProperties` takes as a
            // filesystem path; for a missing file it returns null rather than throwing.
            String path = info.getJdbcDriverMetadataFileUrl().getFile();
            System.out.println("Metadata " + path + ": " + JdbcDriverDeployerUtil.getDriverProperties(path));
        }
    }
}
