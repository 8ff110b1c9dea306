/*
 * Mutable holder for one user's account data, filled through public setters and read back through
 * getters. Several getters have no access modifier, so only classes in this package can call them;
 * UserProfile.userProfileInitialisation is the reader shown here, and it copies these values into
 * its static fields. The role and displayHistoryPeriod fields hold numeric codes that UserProfile
 * turns into display labels. The decryption field has no accessor in this class.
 */
package com.evterix.nusphr2a.instantAppOverview.Objects;

import com.evterix.nusphr2a.instantAppOverview.Services.decryption;

import java.util.List;

public class UserInformation {
    /**
     * Read through the package-private getUserId, which UserProfile copies into its static userID.
     */
    private long userId;
    private String nusnetId ;
    private String domain ;
    private String displayName ;
    private String profilePhoto ;
    private decryption decryption;
    /**
     * A boolean here, while UserProfile keeps a String of the same name that
     * userProfileInitialisation does not fill from this object.
     */
    private boolean pushNotificationToken ;
    private boolean emailNotification ;
    private boolean outOfOffice ;
    /**
     * Copied unchanged into UserProfile.MainPI by userProfileInitialisation.
     */
    private long mainPI ;
    private long category ;
    /**
     * Numeric code for how far back history is shown; userProfileInitialisation maps 1 to "2
     * Weeks", 2 to "1 Month" and every other value, including 0, to "3 Months".
     */
    private long displayHistoryPeriod ;
    /**
     * Numeric role code; userProfileInitialisation maps 1 to "Researcher", 2 to "PI" and any other
     * value to "Dual".
     */
    private long role ;
    private boolean deleted ;
    /**
     * The three lists are handed to UserProfile by reference, and its lookup helpers search them,
     * so they need to be set before initialisation.
     */
    private List<PI> approvingPIs ;
    private List<ReactionType> typeOfReactions;
    private List<Authorities> authorities ;

    /**
     * Getters without a modifier are package-private, unlike their public setters.
     */
    long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    String getNusnetId() {
        return nusnetId;
    }

    public void setNusnetId(String nusnetId) {
        this.nusnetId = nusnetId;
    }

    String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getProfilePhoto() {
        return profilePhoto;
    }

    public void setProfilePhoto(String profilePhoto) {
        this.profilePhoto = profilePhoto;
    }

    boolean isPushNotificationToken() {
        return pushNotificationToken;
    }

    public void setPushNotificationToken(boolean pushNotificationToken) {
        this.pushNotificationToken = pushNotificationToken;
    }

    boolean isEmailNotification() {
        return emailNotification;
    }

    public void setEmailNotification(boolean emailNotification) {
        this.emailNotification = emailNotification;
    }

    boolean isOutOfOffice() {
        return outOfOffice;
    }

    public void setOutOfOffice(boolean outOfOffice) {
        this.outOfOffice = outOfOffice;
    }

    long getMainPI() {
        return mainPI;
    }

    public void setMainPI(long mainPI) {
        this.mainPI = mainPI;
    }

    long getCategory() {
        return category;
    }

    public void setCategory(long category) {
        this.category = category;
    }

    long getDisplayHistoryPeriod() {
        return displayHistoryPeriod;
    }

    public void setDisplayHistoryPeriod(long displayHistoryPeriod) {
        this.displayHistoryPeriod = displayHistoryPeriod;
    }

    long getRole() {
        return role;
    }

    public void setRole(long role) {
        this.role = role;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public List<PI> getApprovingPIs() {
        return approvingPIs;
    }

    public void setApprovingPIs(List<PI> approvingPIs) {
        this.approvingPIs = approvingPIs;
    }

    public List<ReactionType> getTypeOfReactions() {
        return typeOfReactions;
    }

    public void setTypeOfReactions(List<ReactionType> typeOfReactions) {
        this.typeOfReactions = typeOfReactions;
    }

    /**
     * Package-private, like getUserId, so callers outside this package can set authorities but not
     * read them here.
     */
    List<Authorities> getAuthorities() {
        return authorities;
    }

    public void setAuthorities(List<Authorities> authorities) {
        this.authorities = authorities;
    }
}
