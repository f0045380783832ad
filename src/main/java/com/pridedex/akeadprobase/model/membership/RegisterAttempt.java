/*
 * Holds registration data (credentials, contact and company details, and device identity) as
 * public fields. The constructor sets every field once.
 */
package com.pridedex.akeadprobase.model.membership;

public class RegisterAttempt
{
    public String username;
    public String password;
    public String email;
    public String name;
    public String lastName;
    public String phoneNumber;
    public String taxNumber;
    public String companyName;
    public String deviceName;
    public String deviceType;
    public String deviceUniversalId;

    /**
     * Every argument is a String, so a swap compiles without warning. The device universal id
     * comes before the device name and type, unlike the order of the field declarations.
     */
    public RegisterAttempt(String username, String password, String email, String name, String lastName, String phoneNumber, String taxNumber, String companyName, String deviceUniversalId, String deviceName, String deviceType)
    {
        this.username = username;
        this.password = password;
        this.email = email;
        this.name = name;
        this.lastName = lastName;
        this.phoneNumber = phoneNumber;
        this.taxNumber = taxNumber;
        this.companyName = companyName;
        this.deviceUniversalId = deviceUniversalId;
        this.deviceName = deviceName;
        this.deviceType = deviceType;
    }
}
