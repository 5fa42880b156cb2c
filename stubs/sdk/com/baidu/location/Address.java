/**
 * Stand-in for Baidu location's Address (Baidu LBS SDK, not served on Maven Central): the street
 * part of a fix's address.
 */
package com.baidu.location;

public class Address {

    public final String street;
    public final String streetNumber;

    Address(String street, String streetNumber) {
        this.street = street;
        this.streetNumber = streetNumber;
    }
}
