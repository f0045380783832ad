/*
 * Pairs an ErrorType with a message string, so that a failure travels as a single value.
 */
package com.pridedex.akeadprobase.model.generic;

import com.pridedex.akeadprobase.util.Enum.ErrorType;

public class Error
{
    public ErrorType type;
    public String message;

    public Error(ErrorType Type, String Message)
    {
        type = Type;
        message = Message;
    }
}
