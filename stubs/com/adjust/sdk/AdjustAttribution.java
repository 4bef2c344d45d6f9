// Stand-in for the Adjust SDK's AdjustAttribution (com.adjust.sdk): an install's attribution.
package com.adjust.sdk;

public class AdjustAttribution {

    /**
     * Only campaign and adid here; Adjust's AdjustAttribution also has fields such as network,
     * adgroup and creative.
     */
    public String campaign;
    public String adid;
}
