/*
 * Bundles what one transaction needs: the InputData, the EmvCard, the ConfigData and the
 * KeyHolder. Each part is set in the constructor and can be swapped later through its setter.
 * Nothing is checked, so any part may be null.
 */
package com.quavirex.poslib.utils;

import com.quavirex.poslib.commons.emv.EmvCard;
import com.quavirex.poslib.host.entities.ConfigData;
import com.quavirex.poslib.host.entities.KeyHolder;

public class TransactionData {
    private InputData inputData;
    /**
     * This field is named cardData, but its accessors are getEmvCard and setEmvCard.
     */
    private EmvCard cardData;
    private ConfigData configData;
    private KeyHolder keyHolder;

    public TransactionData(InputData inputData, EmvCard cardData, ConfigData configData, KeyHolder keyHolder) {
        this.inputData = inputData;
        this.cardData = cardData;
        this.configData = configData;
        this.keyHolder = keyHolder;
    }

    public ConfigData getConfigData() {
        return configData;
    }

    public void setConfigData(ConfigData configData) {
        this.configData = configData;
    }

    public KeyHolder getKeyHolder() {
        return keyHolder;
    }

    public void setKeyHolder(KeyHolder keyHolder) {
        this.keyHolder = keyHolder;
    }

    public EmvCard getEmvCard() {
        return cardData;
    }

    public void setEmvCard(EmvCard cardData) {
        this.cardData = cardData;
    }

    public InputData getInputData() {
        return inputData;
    }

    public void setInputData(InputData inputData) {
        this.inputData = inputData;
    }
}
