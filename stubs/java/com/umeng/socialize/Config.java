/* Stand-in for Umeng Share's Config (com.umeng.socialize): the switch for the SDK's progress dialog, which the stand-in never shows. */
package com.umeng.socialize;

public class Config {
    public static boolean dialogSwitch = true;
}
