// Stand-in for the Branch SDK (deep-link service, can't be reached here): the share link is
// built locally from the object and the link properties; nothing is sent.
package io.branch.indexing;

import android.content.Context;
import android.net.Uri;

import java.util.Map;

import io.branch.referral.Branch;
import io.branch.referral.util.LinkProperties;

public class BranchUniversalObject {
    public enum CONTENT_INDEX_MODE { PUBLIC, PRIVATE }

    public String canonicalIdentifier;
    public String title;
    public String description;
    public String imageUrl;
    public CONTENT_INDEX_MODE indexMode = CONTENT_INDEX_MODE.PUBLIC;

    public BranchUniversalObject setCanonicalIdentifier(String canonicalIdentifier) {
        this.canonicalIdentifier = canonicalIdentifier;
        return this;
    }

    public BranchUniversalObject setTitle(String title) {
        this.title = title;
        return this;
    }

    public BranchUniversalObject setContentDescription(String description) {
        this.description = description;
        return this;
    }

    public BranchUniversalObject setContentImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public BranchUniversalObject setContentIndexingMode(CONTENT_INDEX_MODE mode) {
        this.indexMode = mode;
        return this;
    }

    public void generateShortUrl(Context context, LinkProperties properties, Branch.BranchLinkCreateListener callback) {
        // The link is built locally and handed back at once with only the identifier, channel,
        // feature and control parameters; title, description, image and mode are dropped, whereas
        // the SDK asks Branch's service for a short link.
        Uri.Builder link = Uri.parse("https://torsatia.app.link/").buildUpon();
        if (canonicalIdentifier != null) {
            link.appendQueryParameter("$canonical_identifier", canonicalIdentifier);
        }
        if (properties.channel != null) {
            link.appendQueryParameter("channel", properties.channel);
        }
        if (properties.feature != null) {
            link.appendQueryParameter("feature", properties.feature);
        }
        for (Map.Entry<String, String> param : properties.controlParams.entrySet()) {
            link.appendQueryParameter(param.getKey(), param.getValue());
        }
        callback.onLinkCreate(link.build().toString(), null);
    }
}
