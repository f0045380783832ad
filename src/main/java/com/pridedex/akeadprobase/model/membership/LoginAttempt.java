/*
 * Holds the credentials and device identity for a login as public fields. The constructor takes
 * the device universal id before the device name and type.
 */
package com.pridedex.akeadprobase.model.membership;

public class LoginAttempt
{
    public String username;
    public String password;
    public String deviceName;
    public String deviceType;
    public String deviceUniversalId;

    public LoginAttempt(String Username, String Password, String DeviceUniversalId, String DeviceName, String DeviceType)
    {
        username = Username;
        password = Password;
        deviceUniversalId = DeviceUniversalId;
        deviceName = DeviceName;
        deviceType = DeviceType;
    }
}
