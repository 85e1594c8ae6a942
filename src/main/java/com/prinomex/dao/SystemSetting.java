package com.prinomex.dao;

/**
 * Entity mapped to table "SYSTEM_SETTING".
 * One server interface: its key (InterfaceName) and the URL it maps to.
 */
public class SystemSetting {

    private String InterfaceName;
    private String InterfaceUrl;

    public SystemSetting() {
    }

    public SystemSetting(String InterfaceName) {
        this.InterfaceName = InterfaceName;
    }

    public SystemSetting(String InterfaceName, String InterfaceUrl) {
        this.InterfaceName = InterfaceName;
        this.InterfaceUrl = InterfaceUrl;
    }

    public String getInterfaceName() {
        return InterfaceName;
    }

    public void setInterfaceName(String InterfaceName) {
        this.InterfaceName = InterfaceName;
    }

    public String getInterfaceUrl() {
        return InterfaceUrl;
    }

    public void setInterfaceUrl(String InterfaceUrl) {
        this.InterfaceUrl = InterfaceUrl;
    }

}
