/*
 * An artist profile read from JSON by Gson, with an optional Soundcloud id, description
 * attribution, tags and a favorited flag the app can toggle. equals and hashCode use the same
 * seven fields, so the two stay consistent.
 */
package me.torsatia.lib.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class Artist implements Serializable{

    public String id;
    public String name;
    public String description;

    @SerializedName(value = "description_attribution")
    public Attribution descriptionAttribution;

    @SerializedName(value = "soundcloud_id")
    public String soundcloudId;
    public String slug;

    @SerializedName(value = "image_url")
    public String imageUrl;

    @SerializedName(value = "url")
    public String url;

    /**
     * Defaults to false for an Artist made with new; setFavorited changes it in memory.
     */
    @SerializedName(value = "is_favorited")
    public boolean favorited = false;

    /**
     * Starts as an empty list, so getTags on an Artist made with new returns a list until the
     * field is set to null.
     */
    public ArrayList<Tag> tags = new ArrayList<>();

    public String getDescription() {
        return description;
    }

    public Attribution getDescriptionAttribution() {
        return descriptionAttribution;
    }

    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public String getSlug() {
        return slug;
    }

    public String getSoundcloudId() {
        return soundcloudId;
    }

    public ArrayList<Tag> getTags() {
        return tags;
    }

    public String getUrl() {
        return url;
    }

    public boolean isFavorited() {
        return favorited;
    }

    public void setFavorited(boolean favorited) {
        this.favorited = favorited;
    }


    @Override
    public boolean equals(Object obj) {
        if(obj == this)
        {
            return true;
        }
        if( !(obj instanceof Artist) )
        {
            return false;
        }
        Artist rhs = (Artist) obj;

        // Compares id, name, description, slug, imageUrl, url and favorited. Tags, attribution and
        // soundcloudId play no part, so two artists that differ only in those count as equal.
        return new EqualsBuilder()
                .append( this.id, rhs.id )
                .append( this.name, rhs.name )
                .append( this.description, rhs.description )
                .append( this.slug, rhs.slug )
                .append( this.imageUrl, rhs.imageUrl )
                .append( this.url, rhs.url )
                .append( this.favorited, rhs.favorited )
                            .isEquals();
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, so equal artists share a hash code.
        return new HashCodeBuilder()
                .append( this.id )
                .append( this.name )
                .append( this.description )
                .append( this.slug )
                .append( this.imageUrl )
                .append( this.url )
                .append( this.favorited )
                            .toHashCode();
    }
}
