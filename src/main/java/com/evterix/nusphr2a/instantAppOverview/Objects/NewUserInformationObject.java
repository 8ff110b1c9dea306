/*
 * Pairs an IP address with a push notification token, both set once in the constructor, with no
 * accessors.
 */
package com.evterix.nusphr2a.instantAppOverview.Objects;

public class NewUserInformationObject {
    private String ipAddress;
    private String pushNotificationToken;

    public NewUserInformationObject(String ipAddress, String pushNotificationToken) {
        this.ipAddress = ipAddress;
        this.pushNotificationToken = pushNotificationToken;
    }

}
