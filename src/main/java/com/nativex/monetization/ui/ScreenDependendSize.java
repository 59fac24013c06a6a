/*
 * Holds one dimension in four variants, one for each screen-size class. setScreensizes writes into
 * size the variant that matches the device, multiplied by its density and rounded.
 */
package com.nativex.monetization.ui;

public class ScreenDependendSize {
    public int SMALL;
    public int NORMAL;
    public int LARGE;
    public int XLARGE;
    /**
     * Zero until setScreensizes fills it.
     */
    public int size;

    /**
     * Uses the same value for all four screen classes.
     */
    public ScreenDependendSize(int size) {
        this(size, size, size, size);
    }

    public ScreenDependendSize(int small, int normal, int large, int xlarge) {
        this.SMALL = small;
        this.NORMAL = normal;
        this.LARGE = large;
        this.XLARGE = xlarge;
    }

    // Picks each value for the given screen size and scales it by the screen density
    public static void setScreensizes(DeviceScreenSize screenSize, ScreenDependendSize... values) {
        if(values.length <= 0) return;
        // NORMAL and any class without its own case use the NORMAL value.
        switch(screenSize.getScreenSize()) {
            case SMALL: {
                for(int i=0; i<values.length; i++) {
                    values[i].size = values[i].SMALL;
                    // Adds 0.5 before truncating to round: 25 at density 1.5 gives 37.5 + 0.5,
                    // which truncates to 38.
                    values[i].size = (int) (values[i].size * screenSize.getDensity() + 0.5f);
                }
               break;
            }
            case LARGE: {
                for(int i=0; i<values.length; i++) {
                    values[i].size = values[i].LARGE;
                    values[i].size = (int) (values[i].size * screenSize.getDensity() + 0.5f);
                }
                break;
            }
            case EXTRA_LARGE: {
                for(int i=0; i<values.length; i++) {
                    values[i].size = values[i].XLARGE;
                    values[i].size = (int) (values[i].size * screenSize.getDensity() + 0.5f);
                }
                break;
            }
            default: {
                for(int i=0; i<values.length; i++) {
                    values[i].size = values[i].NORMAL;
                    values[i].size = (int) (values[i].size * screenSize.getDensity() + 0.5f);
                }
                break;
            }
        }
    }
}
