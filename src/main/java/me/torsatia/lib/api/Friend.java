/*
 * Describes a person in the friends list, filled by Gson, built by the six-argument constructor,
 * or read back through Friend$$Parcelable. Equality and hash code depend only on id. getTitle
 * picks display text from the names, phone and email.
 */
package me.torsatia.lib.api;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class Friend {

    @SerializedName("first_name")
    public String firstName;

    @SerializedName("last_name")
    public String lastName;

    @SerializedName("gender")
    public String gender;

    @SerializedName("phone")
    public String phone;

    @SerializedName("picture_url")
    public String pictureUrl;

    @SerializedName("name")
    public String name;

    /**
     * With no SerializedName annotation, Gson uses the field name, so the JSON key is "id".
     */
    public String id;

    @SerializedName("nonce")
    public String nonce;

    @SerializedName("email")
    public String email;

    @SerializedName("status")
    public Status status = Status.FRIENDS;

    public Friend() {
    }

    @Override
    public boolean equals(Object o) {
        // Two Friends are equal only when both ids are non-null and match; a null id on either
        // side gives false. Objects of other types fall back to Object.equals.
        if (o instanceof Friend) {
            Friend otherFriend = (Friend) o;
            if (getId() == null || otherFriend.getId() == null) {
                return false;
            }
            return getId().equals(otherFriend.getId());
        } else {
            return super.equals(o);
        }
    }

    @Override
    public int hashCode() {
        // Agrees with equals: friends with the same non-null id share a hash, and a friend without
        // an id uses the identity hash.
        return getId() == null ? super.hashCode() : getId().hashCode();
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getGender() {
        return gender;
    }

    public String getId() {
        return id;
    }

    public String getLastName() {
        return lastName;
    }

    public String getNonce() {
        return nonce;
    }

    public String getPhone() {
        return phone;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }
    
    public Status getStatus() {
        return status;
    }
    
    public String getTitle() {
        // With both names empty, the fallback order is name, then phone, then email, then "".
        // Otherwise a first name of "Jo" with an empty last name gives "Jo", and "Jo" with "Kim"
        // gives "Jo Kim".
        if (TextUtils.isEmpty(getFirstName()) && TextUtils.isEmpty(getLastName())) {
            if (!TextUtils.isEmpty(name)) {
                return name;
            } else if (!TextUtils.isEmpty(getPhone())) {
                return getPhone();
            } else if (!TextUtils.isEmpty(getEmail())) {
                return getEmail();
            } else {
                return "";
            }
        } else if (TextUtils.isEmpty(getFirstName())) {
            return getLastName();
        } else if (TextUtils.isEmpty(getLastName())) {
            return getFirstName();
        } else {
            return getFirstName() + " " + getLastName();
        }
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    /**
     * The title is stored as name, so getTitle shows it only while the first and last names stay
     * empty; id and both name fields are left null.
     */
    public Friend(String title, String gender, String pictureUrl, String phone, String email, String nonce) {
        this.name = title;
        this.gender = gender;
        this.pictureUrl = pictureUrl;
        this.phone = phone;
        this.email = email;
        this.nonce = nonce;
    }

    public enum Status {
        @SerializedName("REQUEST_SENT")
        REQUEST_SENT,
        @SerializedName("REQUEST_RECEIVED")
        REQUEST_RECEIVED,
        @SerializedName("FRIENDS")
        FRIENDS,
        @SerializedName("NOT_FRIENDS")
        NOT_FRIENDS,
        INVITED,
        ACCEPTED,
        IGNORED,
        OTHER,
    }
}
