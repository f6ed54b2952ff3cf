/*
 * Plain holder for one member's record. Its property names match the field names under a member's
 * database node, so the no-argument constructor and the getter and setter pairs let the database
 * map records to and from this class.
 */
package com.torrotec.blenddo_itbd.models;

public class Users {
    private String name;
    private String email;
    /**
     * Holds either the "pbkdf2$<salt>$<hash>" string from Utils.hashPassword or, for older
     * accounts, the password as typed.
     */
    private String password;
    /**
     * A String, not a flag: the tests read "true" here once the YouTube bonus has been given.
     */
    private String youtubePoint;
    private String facebookPoint;
    private int balance;

    public Users() {
    }

    public Users(String name, String email, String password, String youtubePoint, String facebookPoint, int balance) {
        this.name = name;
        this.email = email;
        this.password = password;
        this.youtubePoint = youtubePoint;
        this.facebookPoint = facebookPoint;
        this.balance = balance;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getYoutubePoint() {
        return youtubePoint;
    }

    public void setYoutubePoint(String youtubePoint) {
        this.youtubePoint = youtubePoint;
    }

    public String getFacebookPoint() {
        return facebookPoint;
    }

    public void setFacebookPoint(String facebookPoint) {
        this.facebookPoint = facebookPoint;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }
}
