/*
 * Stand-in for the card reader SDK (com.newland.*), which no registry serves: only what the app
 * calls. The reader itself is com.newland.me.ME3xReader.
 */
package com.newland.mtype.module.common.emv;

public class SecondIssuanceRequest {
    private String authorisationResponseCode;

    public void setAuthorisationResponseCode(String code) {
        this.authorisationResponseCode = code;
    }

    public String getAuthorisationResponseCode() {
        return authorisationResponseCode;
    }

    public void setIssuerAuthenticationData(byte[] data) {
    }

    public void setIssuerScriptTemplate1(byte[] script) {
    }

    public void setIssuerScriptTemplate2(byte[] script) {
    }
}
