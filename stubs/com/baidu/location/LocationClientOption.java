// Stand-in for Baidu's location SDK (a device service): the options of a LocationClient, kept as given.
package com.baidu.location;

public class LocationClientOption {
    /**
     * Only Battery_Saving exists; the Baidu enum has more modes.
     */
    public enum LocationMode { Battery_Saving }

    /**
     * No code reads these fields, so no setting changes how LocationClient behaves.
     */
    LocationMode locationMode;
    boolean openGps;
    String coorType;
    int scanSpan;
    boolean isNeedAddress;
    boolean locationNotify;
    boolean ignoreKillProcess;
    boolean ignoreCacheException;
    long wifiCacheTimeOut;
    boolean enableSimulateGps;

    public void setLocationMode(LocationMode locationMode) { this.locationMode = locationMode; }

    public void setOpenGps(boolean openGps) { this.openGps = openGps; }

    public void setCoorType(String coorType) { this.coorType = coorType; }

    public void setScanSpan(int scanSpan) { this.scanSpan = scanSpan; }

    public void setIsNeedAddress(boolean isNeedAddress) { this.isNeedAddress = isNeedAddress; }

    public void setLocationNotify(boolean locationNotify) { this.locationNotify = locationNotify; }

    public void setIgnoreKillProcess(boolean ignoreKillProcess) { this.ignoreKillProcess = ignoreKillProcess; }

    public void SetIgnoreCacheException(boolean ignoreCacheException) { this.ignoreCacheException = ignoreCacheException; }

    public void setWifiCacheTimeOut(int wifiCacheTimeOut) { this.wifiCacheTimeOut = wifiCacheTimeOut; }

    public void setEnableSimulateGps(boolean enableSimulateGps) { this.enableSimulateGps = enableSimulateGps; }
}
