package com.quavirex.newland;

/**
 * The controller an AbstractControllerWarp hands out.
 */
public interface DeviceController {
}
