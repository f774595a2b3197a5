/*
 * Carries an app IMEI string, empty by default, into ad conversion setup.
 */
package com.pritatro.conversion.proxy;

public class AdInitConfig {

    private String appImei = "";

    public String getAppImei() {
        return appImei;
    }

    public void setAppImei(String appImei) {
        this.appImei = appImei;
    }
}
