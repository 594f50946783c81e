// Stand-in for the Branch SDK (deep-link service, can't be reached here).
package io.branch.referral.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Only stores values; a repeated control key overwrites the earlier one.
 */
public class LinkProperties {
    public String channel;
    public String feature;
    public final Map<String, String> controlParams = new LinkedHashMap<>();

    public LinkProperties setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public LinkProperties setFeature(String feature) {
        this.feature = feature;
        return this;
    }

    public LinkProperties addControlParameter(String key, String value) {
        controlParams.put(key, value);
        return this;
    }
}
