package com.brideria.androidlib.beacon;

/**
 * Beacon settings the G3 device speaks by index.
 */
public class Constant {

    /**
     * Transmit powers in dBm; the device sends and takes the position in this list.
     */
    public static final String[] TXPWR_VALUE = {"-30", "-20", "-16", "-12", "-8", "-4", "0", "4"};
}
