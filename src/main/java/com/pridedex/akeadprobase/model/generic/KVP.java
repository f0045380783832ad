/*
 * Holds one string key paired with a value of any type.
 */
package com.pridedex.akeadprobase.model.generic;

public class KVP
{
    public String key;
    public Object value;

    public KVP(String k, Object v)
    {
        key = k;
        value = v;
    }
}
