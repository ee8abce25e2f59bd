package com.quavirex.newland;

/**
 * The controller an AbstractControllerWrapper hands out.
 */
public interface DeviceController {
}
