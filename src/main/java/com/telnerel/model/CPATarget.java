/*
 * Holds the identifiers for one tracking target and turns them into request parameters. The
 * setters fill the fields, then initialTargetRequestParams copies their current values into a new
 * RequestParams that getInitialRequestParams returns. Later setter calls leave that object
 * unchanged until it is rebuilt.
 */
package com.telnerel.model;

import com.telnerel.http.RequestParams;

public class CPATarget {

    /**
     * Null until initialTargetRequestParams runs; CPAConnection treats null as not ready and skips
     * sending.
     */
    private RequestParams initialRequestParams;

    /**
     * Fields start empty, so values never set go out as empty strings. A setter given null, such
     * as a failed advertising ID lookup, stores null instead.
     */
    private String APPID = "";
    private String APIKey = "";
    private String os = "";
    private String SDKVersion = "";
    private String uuid = "";
    private String udid = "";
    private String mac = "";
    private String AId = "";

    public void initialTargetRequestParams() {
        initialRequestParams = new RequestParams();
        initialRequestParams.put("appid", APPID);
        initialRequestParams.put("api_key", APIKey);
        initialRequestParams.put("os", os);
        initialRequestParams.put("version", SDKVersion);
        initialRequestParams.put("uuid", uuid);
        initialRequestParams.put("udid", udid);
        initialRequestParams.put("mac", mac);
        initialRequestParams.put("aid", AId);
    }

    public void setAPPID(String applicationID) {
        APPID = applicationID;
    }

    public void setAPIKey(String APIKey) {
        this.APIKey = APIKey;
    }

    public void setOS(String os) {
        this.os = os;
    }

    public void setSDKVersion(String SDKVersion) {
        this.SDKVersion = SDKVersion;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setAId(String aId) {
        AId = aId;
    }

    public RequestParams getInitialRequestParams() {
        return initialRequestParams;
    }
}
