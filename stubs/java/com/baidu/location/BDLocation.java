// Stand-in for the Baidu Location SDK's BDLocation: one position fix (coordinates, accuracy radius, fix type, heading,
// time and the reverse-geocoded address, which stays empty where nothing provides it). LocationClient fills it from
// Android's LocationManager.
package com.baidu.location;

public class BDLocation {
    /** Fix type of a satellite (GPS) fix. */
    public static final int TypeGpsLocation = 61;
    /** Fix type of a network (cell / Wi-Fi) fix. */
    public static final int TypeNetWorkLocation = 161;

    private double latitude;
    private double longitude;
    private float radius;
    private int locType;
    private float direction;
    private String time;
    private String addrStr;
    private Address address = new Address.Builder().build();
    private String networkLocationType;

    public BDLocation() {
    }

    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
    public float getRadius() { return radius; }
    public void setRadius(float radius) { this.radius = radius; }
    public int getLocType() { return locType; }
    public void setLocType(int locType) { this.locType = locType; }
    /** Heading in degrees clockwise from north, 0 when the fix has none. */
    public float getDerect() { return direction; }
    public void setDirection(float direction) { this.direction = direction; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }

    /** The full address line; falls back to the address the fix carries. */
    public String getAddrStr() { return addrStr != null ? addrStr : address.address; }
    public void setAddrStr(String addrStr) { this.addrStr = addrStr; }
    public Address getAddress() { return address; }
    public void setAddr(Address address) { this.address = address != null ? address : new Address.Builder().build(); }
    public String getCity() { return address.city; }
    public String getProvince() { return address.province; }

    /** For a network fix, how it was found ("wf" Wi-Fi, "cl" cell); null when not known. */
    public String getNetworkLocationType() { return networkLocationType; }
    public void setNetworkLocationType(String networkLocationType) { this.networkLocationType = networkLocationType; }

    @Override
    public String toString() {
        return "BDLocation[" + latitude + "," + longitude + " r=" + radius + " type=" + locType + "]";
    }
}
