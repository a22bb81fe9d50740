/*
 * Holds the description of one JDBC driver that can back a data source: its id and display name,
 * the driver class, a connection string template, a read-only flag, connection parameter names,
 * the jar locations that hold it and whether it was deployed automatically. The constructor sets
 * every field and the class only reads them afterwards. The map and list are stored as passed, so
 * the caller and this object share them.
 */
package com.pb.spectrum.platform.server.common.jdbcdriverutil;

import java.util.List;
import java.util.Map;

public class DeployedDataSourceDriver
{
    private String id;
    private String name;
    private String jdbcDriverClassName;
    private String connectionStringTemplate;
    private boolean readOnly;
    /**
     * Maps a connection property to the name used for it. getDriverInfo fills it with url to url,
     * username to user and password to password.
     */
    private Map<String, String> parameters;
    /**
     * Jar locations kept as URL strings, not URL objects.
     */
    private List<String> urls;
    /**
     * getDriverInfo always sets this to true and passes the same class-plus-version string as both
     * name and autoDeployedName.
     */
    private boolean autoDeployed;
    private String autoDeployedName;

    /**
     * name and autoDeployedName are both plain strings next to other strings, so the argument
     * order must be kept exactly when calling.
     */
    public DeployedDataSourceDriver(String id,
            String name,
            String jdbcDriverClassName,
            String connectionStringTemplate,
            boolean readOnly,
            Map<String, String> params,
            List<String> urls,
            boolean autoDeployed,
            String autoDeployedName)
    {
        this.id = id;
        this.name = name;
        this.jdbcDriverClassName = jdbcDriverClassName;
        this.connectionStringTemplate = connectionStringTemplate;
        this.readOnly = readOnly;
        this.parameters = params;
        this.urls = urls;
        this.autoDeployed = autoDeployed;
        this.autoDeployedName = autoDeployedName;
    }

	/**
	 * @return the id
	 */
	public String getId()
	{
		return id;
	}

    
	/**
     * @return the name
     */
    public String getName()
    {
        return name;
    }
    
    /**
    * @return the jdbcDriverClassName
    */
    public String getJdbcDriverClassName()
    {
       return jdbcDriverClassName;
    }
    
    /**
    * @return the connectionStringTemplate
    */
    public String getConnectionStringTemplate()
    {
       return connectionStringTemplate;
    }
    
    /**
    * @return the readOnly
    */
    public boolean isReadOnly()
    {
       return readOnly;
    }
    
    /**
    * @return the parameters
    */
    public Map<String, String> getParameters()
    {
       // Returns the stored map itself, so changes made through it show in this object.
       return parameters;
    }
    
    /**
    * @return the urls
    */
    public List<String> getUrls()
    {
       return urls;
    }
    
    public boolean isAutoDeployed()
    {
       return autoDeployed;
    }
    
    public String getAutoDeployedName()
    {
       return autoDeployedName;
    }
    
}
