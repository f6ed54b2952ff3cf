/*
 * Holds a phone number and a refer ID as a plain mutable pair, with an empty constructor plus
 * getters and setters, so an instance can be filled all at once or one field at a time.
 */
package com.torrotec.blenddo_itbd.models;

public class DeviceID {
    private String phoneNumber;
    private String referID;

    public DeviceID() {
    }

    public DeviceID(String phoneNumber, String referID) {
        this.phoneNumber = phoneNumber;
        this.referID = referID;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getReferID() {
        return referID;
    }

    public void setReferID(String referID) {
        this.referID = referID;
    }
}
