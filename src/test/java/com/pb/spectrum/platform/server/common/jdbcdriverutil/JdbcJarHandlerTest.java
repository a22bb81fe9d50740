/*
 * Builds small jar files in a temporary directory and checks how `getJDbcDrivers` reads the
 * `java.sql.Driver` service file inside them.
 */
package com.pb.spectrum.platform.server.common.jdbcdriverutil;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JdbcJarHandlerTest
{
    @TempDir
    Path tmp;

    /**
     * Writes an empty manifest entry and, unless `services` is null, a
     * `META-INF/services/java.sql.Driver` entry holding that text; no class files are added.
     */
    private URL jar(String name, String services) throws Exception
    {
        Path file = tmp.resolve(name);
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(file)))
        {
            zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
            if (services != null)
            {
                zip.putNextEntry(new ZipEntry("META-INF/services/java.sql.Driver"));
                zip.write(services.getBytes(StandardCharsets.UTF_8));
            }
        }
        return file.toUri().toURL();
    }

    @Test
    void listsDeclaredDriversWithoutComments() throws Exception
    {
        // Full comment lines, trailing `#` comments and blank lines are dropped, and declaration
        // order is kept.
        URL declared = jar("declared.jar", "# Licensed to ...\norg.a.Driver # the A driver\n\norg.b.Driver\n");
        assertEquals(List.of("org.a.Driver", "org.b.Driver"), JdbcJarHandler.getJDbcDrivers(declared));
        // A jar without the service entry gives an empty list, not null.
        assertEquals(List.of(), JdbcJarHandler.getJDbcDrivers(jar("plain.jar", null)));
    }
}
