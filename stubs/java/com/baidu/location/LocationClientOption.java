// Stand-in for the Baidu Location SDK's LocationClientOption: what a LocationClient asks for (GPS on or off, the
// coordinate type of the fixes, the interval between fixes).
package com.baidu.location;

public class LocationClientOption {
    private boolean openGps;
    private String coorType = "gcj02";
    private int scanSpan;

    /** Whether the GPS provider is used besides the network provider. */
    public void setOpenGps(boolean openGps) { this.openGps = openGps; }
    public boolean isOpenGps() { return openGps; }

    /** "gcj02" (the default), "bd09ll" (Baidu's map coordinates) or "wgs84" (as the device reports). */
    public void setCoorType(String coorType) { this.coorType = coorType; }
    public String getCoorType() { return coorType; }

    /** Milliseconds between fixes; below 1000 the client locates once per start or request. */
    public void setScanSpan(int scanSpan) { this.scanSpan = scanSpan; }
    public int getScanSpan() { return scanSpan; }
}
