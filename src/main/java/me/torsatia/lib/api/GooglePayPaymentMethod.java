/*
 * Holds a Google Pay token with its card brand and display text behind the PaymentMethod
 * interface. getType always reports GOOGLE_PAY, while the three values can be replaced through the
 * setters.
 */
package me.torsatia.lib.api;

public class GooglePayPaymentMethod implements PaymentMethod {
    public String token;
    public String brand;
    public String displayString;

    public GooglePayPaymentMethod(String token, String brand, String displayString) {
        this.token = token;
        this.brand = brand;
        this.displayString = displayString;
    }

    @Override
    public String getBrand() {
        return brand;
    }

    @Override
    public String getDisplayString() {
        return displayString;
    }

    @Override
    public String getToken() {
        return token;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setDisplayString(String displayString) {
        this.displayString = displayString;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * The value is fixed, so changing the token or brand never changes the type.
     */
    @Override
    public Type getType() {
        return Type.GOOGLE_PAY;
    }
}
