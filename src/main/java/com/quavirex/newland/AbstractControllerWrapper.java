package com.quavirex.newland;

/**
 * Base for implementations that provide a device controller and manage the device connection.
 * */
public abstract class AbstractControllerWrapper {

    abstract public DeviceController getController();

    abstract public void connectDevice();

    abstract public void initController();

    abstract public boolean isControllerAlive();

    abstract public void disconnect();
}
