// Stand-in for Google Pay's billing address (play-services-identity, not served). Google Pay is
// billing and its stand-in never reports ready, so nothing fills one in this build.
package com.google.android.gms.identity.intents.model;

public class UserAddress {
    public String name, address1, address2, locality, administrativeArea, postalCode, countryCode, emailAddress;

    public String getName() { return name; }
    public String getAddress1() { return address1; }
    public String getAddress2() { return address2; }
    public String getLocality() { return locality; }
    public String getAdministrativeArea() { return administrativeArea; }
    public String getPostalCode() { return postalCode; }
    public String getCountryCode() { return countryCode; }
    public String getEmailAddress() { return emailAddress; }
}
