/*
 * Reads the JDBC driver class names a jar declares in its META-INF/services/java.sql.Driver
 * service file, by opening the jar as a zip file system. A jar without that file yields an empty
 * list. Failures to open or read the jar are logged and rethrown.
 */
package com.pb.spectrum.platform.server.common.jdbcdriverutil;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JdbcJarHandler {

	private static Logger log = LoggerFactory.getLogger(JdbcJarHandler.class);

	public static List<String> getJDbcDrivers(URL jarFilename) throws Exception {
		File file = new File(jarFilename.getFile());
		// The jar: URI lets the zip file system provider open the file. An empty env opens an
		// existing jar and never creates one.
		URI uri = URI.create("jar:" + file.toURI().toURL()); //$NON-NLS-1$

		Map<String, String> env = new HashMap<>();

		List<String> result = new ArrayList<>();
		// try-with-resources closes the file system on every exit, including the early return.
		try (FileSystem zipFileSystem = FileSystems.newFileSystem(uri, env)) {

			Path driverFile = zipFileSystem.getPath("/META-INF/services/", "java.sql.Driver"); //$NON-NLS-1$ //$NON-NLS-2$
			if (!Files.exists(driverFile)) {
				return result;
			}

			// Service files are read as UTF-8. An entry such as org.example.Driver # note becomes
			// org.example.Driver, and blank or comment-only lines are dropped.
			List<String> lines = Files.readAllLines(driverFile, StandardCharsets.UTF_8);

			// Strip trailing comments from each service entry
			lines.stream().map(s -> s.split("#")[0].trim()).filter(s -> !s.isEmpty()).forEach(result::add);
		} catch (UnsupportedOperationException e) {
			// Rethrown unchanged; getDriverInfo then wraps it in JdbcDriverException.
			log.error("Error opening jar file " + jarFilename + ": corrupted or of an unknown file format.");
			throw e;
		} catch (IOException e) {
			log.error("Error handling jar file " + jarFilename);
			throw e;
		}

		return result;
	}
}
