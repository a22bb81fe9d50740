/*
 * Checks that `createClassLoader` builds a loader that defines its own copy of the PostgreSQL
 * driver class from the jar location. It also checks that `getVersion` reads "major.minor" through
 * that loader, matching a directly created driver, and that an unknown class name yields
 * JdbcDriverException.
 */
package com.pb.spectrum.platform.server.common.jdbcdriverutil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.pb.spectrum.platform.server.common.ClassUtil;

class JdbcDriverUtilsTest
{
    @Test
    void readsVersionInTheDriversOwnClassLoader() throws Exception
    {
        ClassLoader loader = JdbcDriverUtils.createClassLoader(List.of(ClassUtil.getLocation(org.postgresql.Driver.class)));
        org.postgresql.Driver pg = new org.postgresql.Driver();

        assertEquals(pg.getMajorVersion() + "." + pg.getMinorVersion(), JdbcDriverUtils.getVersion(loader, "org.postgresql.Driver"));
        assertNotSame(org.postgresql.Driver.class, loader.loadClass("org.postgresql.Driver"));
        assertThrows(JdbcDriverException.class, () -> JdbcDriverUtils.getVersion(loader, "org.missing.Driver"));
    }
}
