/*
 * Holds one mailing address, with names, two street lines, city, state, zip and country, as public
 * fields set by the constructor or by the static make factory, which only forwards to it.
 */
package me.torsatia.lib.api;

public class PostalAddress {

    public String mFirstName;

    public String mLastName;

    public String mStreetAddress;

    public String mAddressLineTwo;

    public String mCity;

    public String mState;

    public String mZipCode;

    public String country;

    public PostalAddress(String firstName, String lastName, String street, String secondStreet,
                         String city, String state, String zip, String country) {
        mFirstName = firstName;
        mLastName = lastName;
        mStreetAddress = street;
        mAddressLineTwo = secondStreet;
        mCity = city;
        mState = state;
        mZipCode = zip;
        this.country = country;
    }

    /**
     * Creates a PostalAddress value.
     */
    public static PostalAddress make(String firstName, String lastName, String street, String secondStreet,
                                     String city, String state, String zip, String country) {
        return new PostalAddress(firstName, lastName, street, secondStreet, city, state, zip, country);
    }

    @Override
    public String toString() {
        // Prints six fields in the order street, second line, city, state, zip, country. The first
        // and last name fields are not part of the text, and any null field prints as "null".
        return String.format("PostalAddress { %s, %s, %s, %s, %s, %s}", mStreetAddress,
                mAddressLineTwo, mCity, mState, mZipCode, country);
    }
}
