package com.g1.dcg.component.remote;

/**
 * The larger server's remote component type. This library only adds its
 * location to the JDBC drivers' class loader and calls none of its members.
 */
public interface RemoteComponent
{
}
