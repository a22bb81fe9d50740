/*
 * Tests JdbcDriverDeployerUtil against real folders under a JUnit temporary directory. It covers
 * which URLs count as deploy folders, and what `getDriverInfo` reports for a folder holding a copy
 * of the PostgreSQL driver jar, for an empty folder and for a corrupt jar. It also checks the
 * round trip of the generated metadata property file. The PostgreSQL jar is located with
 * `ClassUtil.getLocation`, so that driver must be on the test class path. The open-file check
 * lists `/proc/self/fd`, so it relies on a Linux-style proc filesystem.
 */
package com.pb.spectrum.platform.server.common.jdbcdriverutil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.pb.spectrum.platform.server.common.ClassUtil;

class JdbcDriverDeployerUtilTest
{
    @TempDir
    Path tmp;

    /**
     * Built from the raw path string, so unlike `path.toUri().toURL()` an existing directory gets
     * no trailing slash, matching the URLs the example program passes in.
     */
    private static URL url(Path path) throws Exception
    {
        return new URL("file", null, path.toString());
    }

    @Test
    void acceptsJdbcFoldersAndNotYetExistingJdbcPaths() throws Exception
    {
        String ext = JdbcDriverDeployerUtil.JDBC_DRIVER_KEY_EXTENSION;
        assertTrue(JdbcDriverDeployerUtil.accepts(url(Files.createDirectory(tmp.resolve("a.jdbc"))), ext));
        // A `.jdbc` path that does not exist yet is accepted, while a folder with another
        // extension and a plain file ending in `.jdbc` are not.
        assertTrue(JdbcDriverDeployerUtil.accepts(url(tmp.resolve("new.jdbc")), ext));
        assertFalse(JdbcDriverDeployerUtil.accepts(url(Files.createDirectory(tmp.resolve("a.jars"))), ext));
        assertFalse(JdbcDriverDeployerUtil.accepts(url(Files.createFile(tmp.resolve("file.jdbc"))), ext));
    }

    @Test
    void describesEachDriverThatTheFolderDeclares() throws Exception
    {
        Path folder = Files.createDirectory(tmp.resolve("pg.jdbc"));
        Path jar = Path.of(ClassUtil.getLocation(org.postgresql.Driver.class).toURI());
        Path copy = Files.copy(jar, folder.resolve(jar.getFileName()));
        Path metadata = Files.createFile(folder.resolve("pg.properties"));
        org.postgresql.Driver pg = new org.postgresql.Driver();
        // Expected name is the class name plus the driver's own major and minor version, e.g.
        // major 1 and minor 2 give `org.postgresql.Driver.1.2`.
        String name = "org.postgresql.Driver." + pg.getMajorVersion() + "." + pg.getMinorVersion();

        DriverInfo info = JdbcDriverDeployerUtil.getDriverInfo(url(folder));

        assertEquals(1, info.getDataSourceDrivers().size());
        DeployedDataSourceDriver driver = info.getDataSourceDrivers().get(0);
        assertTrue(driver.getId().startsWith("Deployed-"));
        assertEquals(name, driver.getName());
        assertEquals("org.postgresql.Driver", driver.getJdbcDriverClassName());
        // The URL must be that of the copy inside the folder, not of the jar on the class path.
        assertEquals(List.of(copy.toFile().toURI().toString()), driver.getUrls());
        assertEquals(Map.of("url", "url", "username", "user", "password", "password"), driver.getParameters());
        assertTrue(driver.isAutoDeployed());
        // Deployed drivers are keyed by the folder URL built the same way as the input, so the key
        // must match it exactly.
        assertEquals(Map.of(url(folder), Set.of(name)), info.getDeployedDrivers());
        assertEquals(metadata.toFile().toURI().toURL(), info.getJdbcDriverMetadataFileUrl());
        // Resolves symlinks in the temporary path, since the links under `/proc/self/fd` point at
        // real paths.
        Path realFolder = folder.toRealPath();
        // Each entry links to a file this JVM has open; none may lie in the folder after the scan,
        // so every jar must have been closed.
        try (Stream<Path> fds = Files.list(Path.of("/proc/self/fd")))
        {
            assertEquals(0, fds.map(JdbcDriverDeployerUtilTest::target).filter(p -> p.startsWith(realFolder)).count(),
                    "jars in the folder are still open");
        }
    }

    /**
     * Falls back to the fd path itself when the link cannot be read, e.g. a descriptor closed
     * while listing, so such entries never match the folder.
     */
    private static Path target(Path fd)
    {
        try
        {
            return Files.readSymbolicLink(fd);
        }
        catch (IOException e)
        {
            return fd;
        }
    }

    @Test
    void folderWithoutDriversIsEmptyAndCorruptJarFails() throws Exception
    {
        Path folder = Files.createDirectory(tmp.resolve("none.jdbc"));
        DriverInfo info = JdbcDriverDeployerUtil.getDriverInfo(url(folder));
        assertTrue(info.getDataSourceDrivers().isEmpty());
        assertTrue(info.getDeployedDrivers().isEmpty());

        // A `.jar` that is not a zip makes the whole scan fail rather than being skipped.
        Files.writeString(folder.resolve("broken.jar"), "not a jar");
        assertThrows(JdbcDriverException.class, () -> JdbcDriverDeployerUtil.getDriverInfo(url(folder)));
    }

    @Test
    void writesAndReadsDriverMetadata() throws Exception
    {
        String path = tmp.resolve(JdbcDriverDeployerUtil.JDBC_DRIVER_AUTO_DEPLOYED_METADATA_FILE_NAME).toString();
        JdbcDriverDeployerUtil.generateDriverPropertyFile("org.x.Driver.1.2", "Deployed-1", "jdbc:x://{host}", path);

        Properties props = JdbcDriverDeployerUtil.getDriverProperties(path);
        assertEquals("Deployed-1", props.getProperty(JdbcDriverDeployerUtil.JDBC_DRIVER_AUTO_DEPLOYED_ID));
        assertEquals("org.x.Driver.1.2", props.getProperty(JdbcDriverDeployerUtil.JDBC_DRIVER_NAME));
        assertEquals("jdbc:x://{host}", props.getProperty(JdbcDriverDeployerUtil.JDBC_DRIVER_CONNECTION_TEMPLATE));

        // A missing file reads as null, while writing into a missing directory throws
        // JdbcDriverException.
        assertNull(JdbcDriverDeployerUtil.getDriverProperties(tmp.resolve("missing.properties").toString()));
        String unwritable = tmp.resolve("no-such-dir").resolve("x.properties").toString();
        assertThrows(JdbcDriverException.class,
                () -> JdbcDriverDeployerUtil.generateDriverPropertyFile("n", "i", "t", unwritable));
    }
}
