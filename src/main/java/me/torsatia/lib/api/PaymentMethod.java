/*
 * Common view of a payment method: its brand, display text and token, and whether it is a credit
 * card or Google Pay.
 */
package me.torsatia.lib.api;

public interface PaymentMethod {
  String getBrand();

  String getDisplayString();

  String getToken();

  enum Type {
    CREDIT_CARD,
    GOOGLE_PAY
  }

  Type getType();
}
