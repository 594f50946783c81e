/*
 * Holds one user's profile as Gson maps it from JSON, with each public field bound by
 * @SerializedName to a snake_case key. Boxed types let a missing number or flag stay null instead
 * of zero, and getIsPhoneVerified folds that null into false. Equality and hashing go field by
 * field through Apache Commons Lang builders over the same list of fields, and include the nested
 * Rank.
 */
package me.torsatia.lib.api;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class UserDetails {
    @SerializedName("android_device_token")
    public String androidDeviceToken;
    @SerializedName("balance")
    public Double balance;
    @SerializedName("birthday")
    public String birthday;
    @SerializedName("current_rank")
    public Rank currentRank;
    @SerializedName("email")
    public String email;
    @SerializedName("facebook_id")
    public String facebookId;
    @SerializedName("first_name")
    public String firstName;
    @SerializedName("gender")
    public String gender;
    @SerializedName("id")
    public Integer id;
    @SerializedName("is_phone_verified")
    public Boolean isPhoneVerified;
    @SerializedName("last_active")
    public String lastActive;
    @SerializedName("last_lat")
    public Double lastLat;
    @SerializedName("last_lng")
    public Double lastLng;
    @SerializedName("last_name")
    public String lastName;
    @SerializedName("phone")
    public String phone;
    @SerializedName("picture_url")
    public String pictureUrl;
    @SerializedName("platform")
    public String platform;
    @SerializedName("stripe_id")
    public String stripId;
    @SerializedName("zip_code")
    public Integer zipCode;

    /**
     * Sets only the fields named in the parameters, with imageUrl stored as pictureUrl; every
     * other field keeps its null default.
     */
    public UserDetails(String firstName, String lastName, String phone, String email, String birthday, String imageUrl) {
        this.email = email;
        this.firstName = firstName;
        this.lastName = lastName;
        this.phone = phone;
        this.birthday = birthday;
        pictureUrl = imageUrl;
    }

    /**
     * The Parcel reader uses this empty constructor and then fills the fields directly.
     */
    public UserDetails() {

    }
    public String getAndroidDeviceToken() {
        return androidDeviceToken;
    }

    public String getBirthday() {
        return birthday;
    }

    public Rank getCurrentRank() {
        return currentRank;
    }

    public String getEmail() {
        return email;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getGender() {
        return gender;
    }

    public Integer getId() {
        return id;
    }

    /**
     * Null and FALSE both give false; only TRUE gives true.
     */
    public boolean getIsPhoneVerified() {
        return Boolean.TRUE.equals(isPhoneVerified);
    }

    public String getLastName() {
        return lastName;
    }

    public String getPhone() {
        return phone;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

	public void setCurrentRank(Rank rank) {
		currentRank = rank;
	}

	/**
	 * The primitive argument is autoboxed, so after this call the field is non-null until it is
	 * set again.
	 */
	public void setPhoneVerified(boolean isVerified) {
		isPhoneVerified = isVerified;
	}

	@Override
	public String toString() {
		// Locale.US keeps the %d digits in ASCII on any device locale. A null id or name prints as
		// "null", so a user with only an id of 7 gives User {id=7, null null}.
		return String.format(Locale.US, "User {id=%d, %s %s}", id, firstName, lastName);
	}

	@Override
	public boolean equals(Object o) {
		// Same-reference shortcut before the field-by-field comparison.
		if (o == this) {
			return true;
		}

		// instanceof also turns away null.
		if (!(o instanceof UserDetails)) {
			return false;
		}

		UserDetails rhs = (UserDetails) o;

		// Each pair is compared with equals, and two nulls count as equal. currentRank therefore
		// relies on Rank's own equals.
		return new EqualsBuilder()
		.append(androidDeviceToken, rhs.androidDeviceToken)
		.append(balance, rhs.balance)
		.append(birthday, rhs.birthday)
		.append(email, rhs.email)
		.append(firstName, rhs.firstName)
		.append(gender, rhs.gender)
		.append(id, rhs.id)
		.append(isPhoneVerified, rhs.isPhoneVerified)
		.append(lastActive, rhs.lastActive)
		.append(lastLat, rhs.lastLat)
		.append(lastLng, rhs.lastLng)
		.append(lastName, rhs.lastName)
		.append(phone, rhs.phone)
		.append(pictureUrl, rhs.pictureUrl)
		.append(platform, rhs.platform)
		.append(stripId, rhs.stripId)
		.append(zipCode, rhs.zipCode)
		.append(currentRank, rhs.currentRank).isEquals();
	}

	@Override
	public int hashCode() {
		// Appends the same fields in the same order as equals, so equal objects hash equal. A
		// field added to one method must also be added to the other.
		return new HashCodeBuilder()
		.append(androidDeviceToken)
		.append(balance)
		.append(birthday)
		.append(email)
		.append(firstName)
		.append(gender)
		.append(id)
		.append(isPhoneVerified)
		.append(lastActive)
		.append(lastLat)
		.append(lastLng)
		.append(lastName)
		.append(phone)
		.append(pictureUrl)
		.append(platform)
		.append(stripId)
		.append(zipCode)
		.append(currentRank)
		.toHashCode();
	}

	public boolean isEmpty() {
		return false;
	}
}
