/*
 * Talks to the TAMS host through HTTP posts and turns its XML replies into keys, terminal
 * configuration and transaction results. Each request method builds a PostRequest for the host in
 * ConnectionData and posts the terminal ID, a script path and a body. It then parses the reply
 * with getXMLDocument and throws a RuntimeException carrying the server's errmsg when the reply
 * holds an error element. Otherwise it reads named child elements through getElementLine. Parse
 * state lives in static fields, and the public methods that use it are synchronized on the class
 * so concurrent calls cannot overwrite it mid-parse.
 */
package com.quavirex.poslib.TAMS.tams;

import com.quavirex.poslib.TAMS.TamsConfigData;
import com.quavirex.poslib.commons.TerminalParameter;
import com.quavirex.poslib.host.entities.ConfigData;
import com.quavirex.poslib.host.entities.ConnectionData;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class TerminalOperations {

    /**
     * Path prefixes that a PHP script name is appended to: EFT_URL for totals and transactions,
     * TAMS_URL for key and parameter exchanges.
     */
    public final static String EFT_URL = "/tams/eftpos/devinterface/";
    public final static String TAMS_URL = "/tams/tams/devinterface/";
    /**
     * Scratch state shared by the methods below. getServerErrorMessage reads xmlDocument as the
     * calling method left it, so each caller stores its parsed reply there before checking for
     * errors.
     */
    private static PostRequest postRequest;
    private static Document xmlDocument;
    private static NodeList xmlNodes;
    private static Element element;
    private static NodeList tempNodeList;
    private static Element line;
    private static InputSource inputSource;
    private static DocumentBuilder xmlDocumentBuilder;
    /**
     * Cipher and key state, replaced with new objects on every decryptSessionKeys call.
     */
    private static ARC4 arc4;
    private static Arc4Key arc4Key;

    /**
     * Posts an empty body to newkey.php and returns the masterkey text of the last newkey element.
     * With no newkey element, or no masterkey inside it, the result is an empty string.
     */
    public static synchronized String getMasterKey(ConnectionData connectionData) throws Exception {
        String terminalID, response;
        String masterKey = "";

        postRequest = new PostRequest(connectionData.getIpAddress(), connectionData.getIpPort());

        terminalID = connectionData.getTerminalID();
        response = postRequest.post(terminalID, TerminalOperations.TAMS_URL + "newkey.php", "");
        // The reply is parsed before the error check, so a reply that is not well-formed XML fails
        // here with the parser's exception instead of the server message.
        xmlDocument = getXMLDocument(response);
        // An error reply is recognised by a literal <error> substring. Its errmsg text becomes the
        // exception message, so <error><errmsg>Unknown terminal</errmsg></error> throws with
        // Unknown terminal.
        if (response != null && response.contains("<error>")) {
            xmlNodes = xmlDocument.getElementsByTagName("error");
            throw new RuntimeException(getServerErrorMessage(xmlNodes));
        }
        xmlNodes = xmlDocument.getElementsByTagName("newkey");
        for (int i = 0; i < xmlNodes.getLength(); i++) {
            element = (Element) xmlNodes.item(i);
            line = (Element) element.getElementsByTagName("masterkey").item(0);
            masterKey = getCharacterDataFromElement(line);
        }
        return masterKey;
    }

    /**
     * Returns up to ten session keys from getkeys.php, one per cipher element in document order,
     * each taken from that element's first key child. Cipher elements past the tenth are dropped,
     * and slots without a cipher element stay null: with four cipher elements, indexes 4 to 9 are
     * null.
     */
    public static synchronized String[] getSessionKeys(ConnectionData connectionData) throws Exception {
        String terminalID, response;

        postRequest = new PostRequest(connectionData.getIpAddress(), connectionData.getIpPort());

        String[] sessionKeys = new String[10];

        terminalID = connectionData.getTerminalID();
        response = postRequest.post(terminalID, TerminalOperations.TAMS_URL + "getkeys.php", "");
        xmlDocument = getXMLDocument(response);
        if (response != null && response.contains("<error>")) {
            xmlNodes = xmlDocument.getElementsByTagName("error");
            throw new RuntimeException(getServerErrorMessage(xmlNodes));
        }
        xmlNodes = xmlDocument.getElementsByTagName("cipher");
        for (int i = 0; i < xmlNodes.getLength(); i++) {
            element = (Element) xmlNodes.item(i);
            NodeList noNodes = element.getElementsByTagName("no");
            line = (Element) noNodes.item(0);

            NodeList keyNodes = element.getElementsByTagName("key");
            line = (Element) keyNodes.item(0);
            // Keeps an eleventh cipher element from throwing ArrayIndexOutOfBoundsException.
            if (i < sessionKeys.length)
                sessionKeys[i] = getCharacterDataFromElement(line);
        }
        return sessionKeys;
    }

    /**
     * Fetches terminal parameters from getparams.php, sending the device serial with a version
     * field and passing key to the PostRequest. For each param element, seven fields are read and
     * stored under the same names as their XML tags; a missing tag is stored as an empty string.
     */
    public static synchronized ConfigData getTerminalParameters(ConnectionData connectionData, String deviceIMEI, String key) throws Exception {

        String terminalID, response;

        postRequest = new PostRequest(connectionData.getIpAddress(), connectionData.getIpPort(), key);

        terminalID = connectionData.getTerminalID();

        // Form-encoded body; deviceIMEI is concatenated as given, with no URL encoding.
        String exchangePayload = "ver=3.8.26&serial=" + deviceIMEI;

        response = postRequest.post(terminalID, TerminalOperations.TAMS_URL + "getparams.php", exchangePayload);
        xmlDocument = getXMLDocument(response);
        if (response != null && response.contains("<error>")) {
            xmlNodes = xmlDocument.getElementsByTagName("error");
            throw new RuntimeException(getServerErrorMessage(xmlNodes));
        }
        xmlNodes = xmlDocument.getElementsByTagName("param");
        TamsConfigData terminalParameter = new TamsConfigData();
        for (int i = 0; i < xmlNodes.getLength(); i++) {
            element = (Element) xmlNodes.item(i);

            String merchantId = getElementLine(element, "merchantid");
            terminalParameter.storeConfigData("merchantid", merchantId);

            String header = getElementLine(element, "header");
            terminalParameter.storeConfigData("header", header);

            String footer = getElementLine(element, "footer");
            terminalParameter.storeConfigData("footer", footer);

            String endOfDay = getElementLine(element, "endofday");
            terminalParameter.storeConfigData("endofday", endOfDay);

            String countryCode = getElementLine(element, "countrycode");
            terminalParameter.storeConfigData("countrycode", countryCode);

            String currencyCode = getElementLine(element, "currcode");
            terminalParameter.storeConfigData("currcode", currencyCode);

            String currency = getElementLine(element, "currency");
            terminalParameter.storeConfigData("currency", currency);
        }
        return terminalParameter;
    }

    /**
     * Requests end-of-day totals for a batch and returns the batch number from the efttotals
     * reply. An empty batchno is sent as 0, alongside fixed zero values for the other fields. If
     * the reply has no efttotals element the method returns 0.
     */
    public static synchronized String performEFTTotals(ConnectionData connectionData, String batchno, String encryptionKey) throws Exception {

        postRequest = new PostRequest(connectionData.getIpAddress(), connectionData.getIpPort(), encryptionKey);
        String appUrl = EFT_URL + "efttotals.php";
        String batchNumber = "0";
        String args = "BATCHNO=" + (batchno.isEmpty() ? "0" : batchno) + "&T=0&A=0&PC=0&PV=0&PRC=0&PRV=0&RC=0&RV=0&RRC=0&RRV=0";
        String response = postRequest.post(connectionData.getTerminalID(), appUrl, args);
        // Prints the whole reply to standard output.
        System.out.println("Response from EOD: " + response);

        xmlDocument = getXMLDocument(response);
        if (response != null && response.contains("<error>")) {
            xmlNodes = xmlDocument.getElementsByTagName("error");
            throw new RuntimeException(getServerErrorMessage(xmlNodes));
        }
        xmlNodes = xmlDocument.getElementsByTagName("efttotals");
        // Any efttotals element whose result is not exactly 0 throws EOD failed. When several
        // elements pass, the batchno of the last one is returned.
        for (int i = 0; i < xmlNodes.getLength(); i++) {
            element = (Element) xmlNodes.item(i);
            if (!getElementLine(element, "result").equals("0"))
                throw new RuntimeException("EOD failed");
            else
                batchNumber = getElementLine(element, "batchno");
        }
        return batchNumber;
    }

    /**
     * Posts a prepared transaction payload to transaction.php and copies eight fields of each
     * efttran element into a TerminalParameter under their tag names. Absent tags are stored as
     * empty strings. Uses a local PostRequest rather than the shared field.
     */
    public static synchronized TerminalParameter performEFTTransaction(ConnectionData connectionData, String payload, String encryptionkey) throws Exception {

        String terminalID, response;
        terminalID = connectionData.getTerminalID();
        String appUrl = EFT_URL + "transaction.php";

        PostRequest postRequest = new PostRequest(connectionData.getIpAddress(), connectionData.getIpPort(), encryptionkey);
        response = postRequest.post(terminalID, appUrl, payload);
        System.out.println("Response from performEFTTransaction: " + response);
        xmlDocument = getXMLDocument(response);
        if (response != null && response.contains("<error>")) {
            xmlNodes = xmlDocument.getElementsByTagName("error");
            throw new RuntimeException(getServerErrorMessage(xmlNodes));
        }
        // With no efttran element, the result is a TerminalParameter with nothing added, not an
        // exception.
        xmlNodes = xmlDocument.getElementsByTagName("efttran");
        TerminalParameter terminalParameter = new TerminalParameter();
        for (int i = 0; i < xmlNodes.getLength(); i++) {
            element = (Element) xmlNodes.item(i);

            String responseCode = getElementLine(element, "result");
            terminalParameter.addParameter("result", responseCode);

            String responseMessage = getElementLine(element, "message");
            terminalParameter.addParameter("message", responseMessage);

            String status = getElementLine(element, "status");
            terminalParameter.addParameter("status", status);

            String referenceNumber = getElementLine(element, "refno");
            terminalParameter.addParameter("refno", referenceNumber);

            String transactionNumber = getElementLine(element, "tranno");
            terminalParameter.addParameter("tranno", transactionNumber);

            String accountbalance = getElementLine(element, "balance");
            terminalParameter.addParameter("balance", accountbalance);

            String available = getElementLine(element, "available");
            terminalParameter.addParameter("available", available);

            String authID = getElementLine(element, "authid");
            terminalParameter.addParameter("authid", authID);

        }
        return terminalParameter;
    }

    /**
     * Returns the first child's text only when that child is a text or CDATA node. For
     * <a><b/>x</a> the first child is an element, so the result is empty; null input also gives an
     * empty string. Only one node is read, so <a>x<!--c-->y</a> returns just x.
     */
    public static String getCharacterDataFromElement(Element e) {
        if (e != null) {
            Node child = e.getFirstChild();
            if (child instanceof CharacterData) {
                CharacterData cd = (CharacterData) child;
                return cd.getData();
            }
        }
        return "";
    }

    /**
     * Takes the first descendant with the tag at any depth below element, so a nested element of
     * the same name can match. Returns an empty string when element is null or the tag is absent.
     */
    private static String getElementLine(Element element, String elementTagName) {
        String characterDataFromElement;
        if (element != null) {
            tempNodeList = element.getElementsByTagName(elementTagName);
            line = (Element) tempNodeList.item(0);
            characterDataFromElement = getCharacterDataFromElement(line);
        } else {
            characterDataFromElement = "";
        }
        return characterDataFromElement;
    }

    /**
     * Builds a new parser for every reply and parses the string from memory. The builder and input
     * source are left in the shared fields.
     */
    private static Document getXMLDocument(String xmlRecords) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            // Reject DOCTYPE declarations so server responses cannot pull in external entities
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException ignored) {
            // Parser does not support this feature
        }
        xmlDocumentBuilder = factory.newDocumentBuilder();
        inputSource = new InputSource();
        inputSource.setCharacterStream(new StringReader(xmlRecords));
        return xmlDocumentBuilder.parse(inputSource);
    }

    /**
     * Reads the first error element of the shared xmlDocument, not of its argument, and returns
     * its errmsg text or an empty string.
     */
    private static String getServerErrorMessage(NodeList xmlNodes) {
        element = (Element) xmlDocument.getElementsByTagName("error").item(0);
        return getElementLine(element, "errmsg");
    }

    /**
     * Decrypts the held session keys into clear hex strings, one output per input in the same
     * order. The cipher key is the master key hex followed by the hex of the UTF-8 bytes of eight
     * zero characters plus the terminal ID. For terminal ID 2070, the bytes added are 30 eight
     * times, then 32 30 37 30.
     */
    public static synchronized String[] decryptSessionKeys(String terminalID, TamsKeyHolder keyHolder) throws UnsupportedEncodingException {
        arc4 = new ARC4();
        arc4Key = new Arc4Key();

        String[] sessionKeys = keyHolder.getSessionKeys();
        String devicekey = keyHolder.getMasterKey() + Utils.hex(("00000000" + terminalID).getBytes("UTF-8"));
        byte[] theBytes = ARC4.hexStringToBytes(devicekey);
        // Every session key passes through this single initialised arc4Key, in array order.
        arc4.ARC4Init(theBytes, 32, arc4Key);

        String[] decryptedSessionKeys = new String[sessionKeys.length];

        for (int i = 0; i < sessionKeys.length; i++) {
            String key = sessionKeys[i];
            byte[] cipherText = ARC4.hexStringToBytes(key);
            // ARC4Update is applied to cipherText itself, and that same array is then hex-encoded
            // as the clear key.
            arc4.ARC4Update(cipherText, 16, arc4Key);
            String clearKey = Utils.hex(cipherText);
            decryptedSessionKeys[i] = clearKey;
        }

        return decryptedSessionKeys;

    }

}
