/*
 * An ArrayList of KVP pairs under its own type name; duplicate keys are not checked.
 */
package com.pridedex.akeadprobase.model.generic;

import java.util.ArrayList;

public class KVPList extends ArrayList<KVP>
{
}
