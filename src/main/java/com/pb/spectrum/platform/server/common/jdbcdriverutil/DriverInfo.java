/*
 * Holds the mutable result of one driver directory scan, filled through its setters by
 * JdbcDriverDeployerUtil.getDriverInfo: the metadata properties file found there, the scanned
 * directory mapped to its versioned driver names, and one descriptor per driver.
 */
package com.pb.spectrum.platform.server.common.jdbcdriverutil;

import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DriverInfo
{
    /**
     * Stays null when the scan finds no .properties file.
     */
    private URL jdbcDriverMetadataFileUrl;
    /**
     * Keyed by the scanned directory URL; each name in the set has the form class.major.minor.
     */
    private Map<URL, Set<String>> deployedDrivers;
    private List<DeployedDataSourceDriver> dataSourceDrivers;
    
    
    public URL getJdbcDriverMetadataFileUrl()
    {
        return jdbcDriverMetadataFileUrl;
    }
    public void setJdbcDriverMetadataFileUrl(URL jdbcDriverMetadataFileUrl)
    {
        this.jdbcDriverMetadataFileUrl = jdbcDriverMetadataFileUrl;
    }
    public Map<URL, Set<String>> getDeployedDrivers()
    {
        return deployedDrivers;
    }
    public void setDeployedDrivers(Map<URL, Set<String>> deployedDrivers)
    {
        this.deployedDrivers = deployedDrivers;
    }
    public List<DeployedDataSourceDriver> getDataSourceDrivers()
    {
        return dataSourceDrivers;
    }
    public void setDataSourceDrivers(List<DeployedDataSourceDriver> dataSourceDrivers)
    {
        this.dataSourceDrivers = dataSourceDrivers;
    }
    
}
