/*
 * Builds IsoParameter sets, keyed by ISO field number, for 0800 network management requests. Each
 * builder starts from buildDefaultNetworkMgtParameters, which fills fields 7, 12 and 13 from the
 * current time. It then adds the trace number in field 11, the MTI, a processing code whose first
 * two characters differ per request, and the terminal ID in field 41. The download and call-home
 * builders also fill field 62 and an empty field 64. A set in this form is what
 * IsoAdapter.buildISOMessage takes.
 */
package com.quavirex.poslib.ISO.common;

/**
 * This class allows to dynamically add the parameters required for processing a specific ISO 8583
 * message request.
 */
public class IsoParameterBuilder {

    /**
     * Holds the set returned by the most recent builder call. Every builder reassigns it before
     * using it, so no earlier state carries over.
     */
    private static IsoParameter parameters;


    public static IsoParameter buildMasterKeyParameters(String terminalID, String sequenceNumber) {
        parameters = buildDefaultNetworkMgtParameters();
        parameters.addParameter(11, sequenceNumber);
        parameters.addParameter(0, "0800");
        // The two-character request code, 9A here, is followed twice by the unspecified account
        // type, filling the from-account and to-account positions of an ISO 8583 processing code.
        String processingCode = "9A" + IsoAccountType.DEFAULT_UNSPECIFIED + IsoAccountType.DEFAULT_UNSPECIFIED;
        parameters.addParameter(3, processingCode);
        parameters.addParameter(41, terminalID);

        return parameters;
    }

    public static IsoParameter buildSessionKeyParameters( String terminalID, String sequenceNumber) {
        parameters = buildDefaultNetworkMgtParameters();
        parameters.addParameter(11, sequenceNumber);
        parameters.addParameter(0, "0800");
        String processingCode = "9B" + IsoAccountType.DEFAULT_UNSPECIFIED + IsoAccountType.DEFAULT_UNSPECIFIED;
        parameters.addParameter(3, processingCode);
        parameters.addParameter(41, terminalID);

        return parameters;
    }

    public static IsoParameter buildPinKeyParameters(String terminalID, String sequenceNumber) {
        parameters = buildDefaultNetworkMgtParameters();
        parameters.addParameter(11, sequenceNumber);
        parameters.addParameter(0, "0800");
        String processingCode = "9G" + IsoAccountType.DEFAULT_UNSPECIFIED + IsoAccountType.DEFAULT_UNSPECIFIED;
        parameters.addParameter(3, processingCode);
        parameters.addParameter(41, terminalID);

        return parameters;
    }

    public static IsoParameter buildTerminalParameterDownloadParameters(String terminalID, String sequenceNumber, String deviceIMEI) {
        parameters = buildDefaultNetworkMgtParameters();
        parameters.addParameter(11, sequenceNumber);
        parameters.addParameter(0, "0800");
        String processingCode = "9C" + IsoAccountType.DEFAULT_UNSPECIFIED + IsoAccountType.DEFAULT_UNSPECIFIED;
        parameters.addParameter(3, processingCode);
        parameters.addParameter(41, terminalID);
        parameters.addParameter(62, deviceIMEI);
        // Field 64 goes in as an empty string. buildISOMessage sets every entry, so this empty
        // value is set on the message as it stands.
        parameters.addParameter(64, "");

        return parameters;
    }

    public static IsoParameter buildCallHome(String terminalID, String sequenceNumber, String health) {
        parameters = buildDefaultNetworkMgtParameters();
        parameters.addParameter(11, sequenceNumber);
        parameters.addParameter(0, "0800");
        String s = "9D" + IsoAccountType.DEFAULT_UNSPECIFIED + IsoAccountType.DEFAULT_UNSPECIFIED;
        parameters.addParameter(3, s);
        parameters.addParameter(41, terminalID);
        // The health string takes field 62, the same field the parameter download request uses for
        // the device IMEI.
        parameters.addParameter(62, health);
        parameters.addParameter(64, "");

        return parameters;
    }


    /**
     * This method returns a set of default parameters used for all network management requests
     *
     *
     * @return Parameters
     */
    public static IsoParameter buildDefaultNetworkMgtParameters() {
        // This local set shadows the static field, so each call returns a new object.
        IsoParameter parameters = new IsoParameter();
        IsoTimeManager timeMgr = new IsoTimeManager();
        parameters.addParameter(7, timeMgr.getLongDate());
        parameters.addParameter(12, timeMgr.getTime());
        parameters.addParameter(13, timeMgr.getShortDate());
        return parameters;
    }
}
