package com.pb.spectrum.platform.server.common;

import java.net.URL;
import java.security.CodeSource;

public class ClassUtil
{
    /**
     * Returns the location (jar file or classes folder) that a class was loaded from.
     *
     * @param clazz the class whose location is wanted
     * @return the location of the class' code source, or {@code null} if it has none
     */
    public static URL getLocation(Class<?> clazz)
    {
        // Classes from the bootstrap loader, such as java.lang ones, have no code source.
        CodeSource codeSource = clazz.getProtectionDomain().getCodeSource();
        return codeSource == null ? null : codeSource.getLocation();
    }
}
