/* Stand-in for FlycoTabLayout's CustomTabEntity (not served): the title and the two icons of one tab (see CommonTabLayout). */
package com.flyco.tablayout.listener;

public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
