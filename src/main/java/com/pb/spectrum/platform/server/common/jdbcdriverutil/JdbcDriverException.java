/*
 * Checked exception for driver scanning, version lookup and property writing, built from a message
 * or a cause.
 */
package com.pb.spectrum.platform.server.common.jdbcdriverutil;

public class JdbcDriverException extends Exception {
	
	public JdbcDriverException(String message)
	{
		super(message);
	}

	public JdbcDriverException(Throwable cause)
	{
		super(cause);
	}
}
