package com.quavirex.poslib.ISO.common;

/**
 * Field numbers are kept as strings. "0" is the MTI and "1" the bitmap, matching jPOS, where field
 * 0 holds the MTI. Declarations are not in numeric order, so find a field by its value, not by its
 * place in this class.
 */
public class DataElement {
        public final static String MTI = "0"; /*MTI*/
        public final static String BITMAP = "1"; /*Bitmap*/
        public final static String PRIMARY_ACCOUNT_NUMBER = "2"; /*F2 Primary account number (PAN)*/
        public final static String PROCESSING_CODE = "3"; /*F3 Processing code*/
        public final static String AMOUNT_TRANSACTION = "4"; /*F4 Amount, transaction*/
        public final static String AMOUNT_SETTLEMENT = "5"; /*F5 Amount, settlement*/
        public final static String TRANSMISSION_DATE_TIME = "7"; /*F7 Transmission date & time*/
        public final static String SYSTEMS_TRACE_AUDIT_NUMBER = "11"; /*F11 Systems trace audit number*/
        public final static String TIME_LOCAL_TRANSACTION = "12"; /*F12 Time (hhmmss), local transaction*/
        public final static String DATE_LOCAL_TRANSACTION = "13"; /*F13 Date (MMDD), local transaction*/
        public final static String DATE_EXPIRATION = "14"; /*F14 Date (YYMM), expiration*/
        public final static String DATE_SETTLEMENT = "15"; /*F15 Date (MMDD), settlement*/
        public final static String MERCHANT_TYPE = "18"; /*F18 Merchant type*/
        public final static String POS_ENTRY_MODE_MANDATORY = "22"; /*F22 Point of service entry mode (M)*/
        public final static String CARD_SEQUENCE_NUMBER = "23";  /*F23 Card sequence number
                                                                    This is the card PAN sequence number*/
        public final static String POS_CONDITION_CODE = "25"; /*F25 Point of service condition code (M)*/
        public final static String POS_PIN_CAPTURE_CODE = "26"; /*F26 Point of service PIN capture code*/
        public final static String AMOUNT_TRANSACTION_PROCESSING_FEE = "30"; /*F30 Amount, transaction processing fee*/
        public final static String AMOUNT_TRANSACTION_FEE = "28"; /*F28 Amount, transaction fee*/
        public final static String ACQUIRING_INSTITUTION_ID_CODE = "32"; /*F32 Acquiring institution identification code*/
        public final static String FORWARDING_INSTITUTION_IDENTIFICATION = "33"; /*F33 Forwarding institution identification code*/
        public final static String TRACK_2_DATA = "35"; /*F35 Track 2 data*/
        public final static String RETRIEVAL_REFERENCE_NUMBER = "37"; /*F37 Retrieval reference number (ASCII)*/
        public final static String AUTHORIZATION_CODE = "38"; /*F38 Authorization code
                                                                The approval code assigned for an approved transaction
                                                                by the authorizing host*/
        public final static String RESPONSE_CODE = "39"; /*F39 Response code*/
        /**
         * Fields marked (M) in their comments are the ones the existing comments list as
         * mandatory.
         */
        public final static String CARD_ACCEPTOR_TERMINAL_ID = "41"; /*F41 Card acceptor terminal identification (ASCII) (M)*/
        public final static String CARD_ACCEPTOR_ID_CODE = "42"; /*F42 Card acceptor identification code (BCD) (M)*/
        public final static String CARD_ACCEPTOR_NAME_LOCATION = "43"; /*F43 Card acceptor name/location format (ASCII) (M)*/
        public final static String SERVICE_RESTRICTION_CODE = "40"; /*F40 Service Restriction Code
                                                                    A code describing restrictions on the general
                                                                    authorization of transactions on this account */
        public final static String ADDITIONAL_AMOUNTS = "54"; /*F54 Additional amounts*/
        public final static String INTEGRATED_CIRCUIT_CARD_SYSTEM_RELATED_DATA = "55"; /*F55 Integrated Circuit Card (ICC) system related data*/
        public final static String  MESSAGE_REASON_CODE = "56"; /*F56 Message Reason Code*/
        public final static String TRANSPORT_ECHO_DATA = "59"; /*F59 Transport Echo Data (ASCII)*/
        /**
         * Fields 65 to 128 sit in the secondary bitmap, so a message that sets 102 or 103 needs
         * that bitmap.
         */
        public final static String ACCOUNT_IDENTIFICATION_1 = "102"; /*F102 Account identification 1*/
        public final static String ACCOUNT_IDENTIFICATION_2 = "103"; /*F103 Account identification 2*/
        public final static String ADDITIONAL_DATA = "48"; /*F48 Additional data (ASCII)*/
        public final static String CURRENCY_CODE = "49"; /*F49 Currency code*/
        public final static String PIN_DATA = "52"; /*F52 PIN data (BINARY)*/
        public final static String SECURITY_RELATED_CONTROL_INFO = "53"; /*F53 Security-related control information
                                                                            A set of data that provides additional details about
                                                                            the cryptographic keys, during a PIN-capture, to
                                                                            the authorizing Hosts.*/
        public final static String PAYMENT_INFORMATION = "60"; /*F60 Payment Information*/
        public final static String PRIVATE_FIELD_MGT_DATA_1 = "62"; /*F62 Private-Field Management Data 1 (M)*/
        public final static String PRIVATE_FIELD_MGT_DATA_2 = "63"; /*F63 Private-Field Management Data 2 (M)*/
        /**
         * F64 is the last field the primary bitmap can address.
         */
        public final static String PRIMARY_MESSAGE_HASH_VALUE = "64"; /*F64 Primary message hash value*/
        /**
         * F128 is the highest field allowed. IsoAdapter.buildISOMessage rejects any position of
         * 129 or more.
         */
        public final static String SECONDARY_MESSAGE_HASH_VALUE = "128"; /*F128 Secondary message Hash value*/
        public final static String POS_DATA_CODE = "123"; /*F123 Private-Use Field*/
        /**
         * Fields 90 and 95 also fall in the secondary bitmap range of 65 to 128.
         */
        public final static String ORIGINAL_DATA_ELEMENTS = "90"; /*F 90 Original Data Elements*/
        public final static String REPLACEMENT_AMOUNTS = "95";
}
