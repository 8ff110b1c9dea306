/*
 * Mutable holder for four user settings: a numeric role code, the email-notification and
 * out-of-office flags, and a numeric display-history-period code.
 */
package com.evterix.nusphr2a.instantAppOverview.Objects;

public class UserSettings {
    private long role;
    private boolean emailNotification;
    private boolean outOfOffice;
    private long displayHistoryPeriod;

    public long getRole() {
        return role;
    }

    public void setRole(long role) {
        this.role = role;
    }

    /**
     * Accessor names differ from the field names: isEmailNotifications and isOutOfOfficestatus
     * read emailNotification and outOfOffice.
     */
    public boolean isEmailNotifications() {
        return emailNotification;
    }

    public void setEmailNotifications(boolean emailNotification) {
        this.emailNotification = emailNotification;
    }

    public boolean isOutOfOfficestatus() {
        return outOfOffice;
    }

    public void setOutOfOfficestatus(boolean outOfOffice) {
        this.outOfOffice = outOfOffice;
    }

    public long getDisplayHistoryPeriod() {
        return displayHistoryPeriod;
    }

    public void setDisplayHistoryPeriod(long displayHistoryPeriod) {
        this.displayHistoryPeriod = displayHistoryPeriod;
    }

}
