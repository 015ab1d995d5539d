/*
 * Data holder that Gson fills from the ad config JSON. No naming annotations are used, so the JSON
 * keys must match the field names exactly, including the upper-case VALRIRIA fields and mf_switch.
 */
package com.zenriza.pwrd.adsdk.bean;

public class ADResponse {

	private String kuKey;

	/**
	 * ADSDKPlatform treats only 0 as success; being a primitive, code also stays 0 when the JSON
	 * omits it.
	 */
	private int code;
	
	private String kuID;

	private String inMobiPropertyId;
	
	private String VALRIRIA_APPLY_ID;
	
	private String VALRIRIA_GAME_ID;
	
	/**
	 * Kept as a string; ADSDKPlatform enables the download-data check only for the exact value
	 * "1".
	 */
	private String mf_switch;

    public String getKuKey() {
        return kuKey;
    }

    public void setKuKey(String kuKey) {
        this.kuKey = kuKey;
    }
    
    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
    
    public String getKuID() {
		return kuID;
	}

	public void setKuID(String kuID) {
		this.kuID = kuID;
	}
	
	public String getInMobiPropertyId() {
		return inMobiPropertyId;
	}

	public void setInMobiPropertyId(String inMobiPropertyId) {
		this.inMobiPropertyId = inMobiPropertyId;
	}

	public String getVALRIRIA_APPLY_ID() {
		return VALRIRIA_APPLY_ID;
	}

	public void setVALRIRIA_APPLY_ID(String valriRia_APPLY_ID) {
		VALRIRIA_APPLY_ID = valriRia_APPLY_ID;
	}

	public String getVALRIRIA_GAME_ID() {
		return VALRIRIA_GAME_ID;
	}

	public void setVALRIRIA_GAME_ID(String valriRia_GAME_ID) {
		VALRIRIA_GAME_ID = valriRia_GAME_ID;
	}

	public String getMf_switch() {
		return mf_switch;
	}

	public void setMf_switch(String mf_switch) {
		this.mf_switch = mf_switch;
	}
}
