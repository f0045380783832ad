/*
 * Holds the three password fields of a change-password request as public values, which the
 * constructor sets in parameter order.
 */
package com.pridedex.akeadprobase.model.membership;

public class ChangePasswordAttempt
{
    public String currentPassword;
    public String newPassword;
    public String newPasswordRepeat;

    public ChangePasswordAttempt(String CurrentPassword, String NewPassword, String NewPasswordRepeat)
    {
        currentPassword = CurrentPassword;
        newPassword = NewPassword;
        newPasswordRepeat = NewPasswordRepeat;
    }
}
