// Stand-in for the Adjust SDK's AdjustImei (com.adjust.sdk.imei): readImei() switches IMEI reading on.
package com.adjust.sdk.imei;

public class AdjustImei {

    public static volatile boolean isImeiToBeRead;

    public static void readImei() {
        isImeiToBeRead = true;
    }
}
