/*
 * Holds the signed-in user's session and profile in static fields, so every caller in the process
 * reads one shared copy without passing an instance. userProfileInitialisation is the entry point:
 * it downloads the profile photo on an AsyncTask and waits for it, then copies the fields of a
 * UserInformation, turning numeric role and history-period codes into labels. Lookup helpers
 * search the copied reaction-type and approving-PI lists, and getCurrentRoleId and
 * getDisplayHistoryPeriodId turn labels back into codes. The remaining getters map numeric option
 * ids to fixed text and return "error" for unknown ids. setBaseUrl and setDefaultPicture take
 * effect for a download only if called before initialisation.
 */
package com.evterix.nusphr2a.instantAppOverview.Objects;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutionException;

public class UserProfile {
    /**
     * Relative photo paths are appended to this with no separator added, so a path such as
     * "/img/a.png" must carry its own leading slash.
     */
    private static String BASE_URL = "https://app-server.example:57777";
    /**
     * Not touched by userProfileInitialisation; only setJwt changes it, so it survives
     * re-initialisation, as do the push token, ipAddress and unreadNotifications.
     */
    private static String jwt;
    private static String pushNotificationToken;
    private static long userID;
    private static String domain;
    private static String UserRole;
    /**
     * Initialisation sets this to the same label as UserRole; only setCurrentRole can make the two
     * differ afterwards.
     */
    private static String CurrentRole;
    private static long MainPI;
    private static String nusnetID;
    private static String displayName;
    private static long category;
    private static boolean EmailNotification;
    private static boolean OutOfOffice;
    /**
     * Holds the label ("2 Weeks", "1 Month" or "3 Months"), not the numeric code that
     * UserInformation carries.
     */
    private static String displayHistoryPeriod;
    private static List<PI> approvingPI;
    private static List<ReactionType> reactionType;
    private static String ipAddress;
    private static boolean unreadNotifications ;
    private static List<Authorities> authorities ;

    public static String getBaseUrl() {
        return BASE_URL;
    }

    public static void setBaseUrl(String baseUrl) {
        BASE_URL = baseUrl;
    }

    public static boolean hasUnreadNotifications() {
        return unreadNotifications;
    }

    public static void setUnreadNotifications(boolean unreadNotifications) {
        UserProfile.unreadNotifications = unreadNotifications;
    }

    public static List<Authorities> getAuthorities() {
        return authorities;
    }

    public static void setAuthorities(List<Authorities> authorities) {
        UserProfile.authorities = authorities;
    }

    public static String getPushNotificationToken() {
        return pushNotificationToken;
    }

    public static void setPushNotificationToken(String pushNotificationToken) {
        UserProfile.pushNotificationToken = pushNotificationToken;
    }

    public static String getJwt() {
        return jwt;
    }

    public static void setJwt(String jwt) {
        UserProfile.jwt = jwt;
    }

    public static long getUserID() {
        return userID;
    }

    public static void setUserID(long userID) {
        UserProfile.userID = userID;
    }

    public static String getDomain() {
        return domain;
    }

    public static void setDomain(String domain) {
        UserProfile.domain = domain;
    }

    public static String getUserRole() {
        return UserRole;
    }

    public static void setUserRole(String userRole) {
        UserRole = userRole;
    }

    public static String getCurrentRole() {
        return CurrentRole;
    }

    public static void setCurrentRole(String currentRole) {
        CurrentRole = currentRole;
    }

    public static long getMainPI() {
        return MainPI;
    }

    public static void setMainPI(long mainPI) {
        MainPI = mainPI;
    }

    public static String getNusnetID() {
        return nusnetID;
    }

    public static void setNusnetID(String nusnetID) {
        UserProfile.nusnetID = nusnetID;
    }

    public static String getDisplayName() {
        return displayName;
    }

    public static void setDisplayName(String displayName) {
        UserProfile.displayName = displayName;
    }

    public static long getCategory() {
        return category;
    }

    public static void setCategory(long category) {
        UserProfile.category = category;
    }

    public static boolean isEmailNotification() {
        return EmailNotification;
    }

    public static void setEmailNotification(boolean emailNotification) {
        EmailNotification = emailNotification;
    }

    public static boolean isOutOfOffice() {
        return OutOfOffice;
    }

    public static void setOutOfOffice(boolean outOfOffice) {
        OutOfOffice = outOfOffice;
    }

    public static String getDisplayHistoryPeriod() {
        return displayHistoryPeriod;
    }

    public static void setDisplayHistoryPeriod(String displayHistoryPeriod) {
        UserProfile.displayHistoryPeriod = displayHistoryPeriod;
    }

    public static List<PI> getApprovingPI() {
        return approvingPI;
    }

    public static void setApprovingPI(List<PI> approvingPI) {
        UserProfile.approvingPI = approvingPI;
    }

    public static List<ReactionType> getReactionType() {
        return reactionType;
    }

    public static void setReactionType(List<ReactionType> reactionType) {
        UserProfile.reactionType = reactionType;
    }

    public static String getIpAddress() {
        return ipAddress;
    }

    public static void setIpAddress(String ipAddress) {
        UserProfile.ipAddress = ipAddress;
    }

    /**
     * Synchronized on the UserProfile class, so two initialisations cannot interleave their writes
     * to the shared static path and fields; get() blocks the calling thread until the download
     * task returns.
     */
    public synchronized static void userProfileInitialisation(UserInformation userInformation) {
        try{
            // The task reads the static path, so it must be assigned before execute().
            path =userInformation.getProfilePhoto();
            (new generateProfileImage()).execute().get();
        }
        catch(ExecutionException | InterruptedException e){
            // Only logged: the profile fields below are still copied, and ProfileImage keeps
            // whatever value it had before.
            Log.e("UserProfile","Unable to generate profile image");
        }
        userID = userInformation.getUserId();
        nusnetID = userInformation.getNusnetId();
        domain = userInformation.getDomain();
        displayName = userInformation.getDisplayName();
        EmailNotification = userInformation.isEmailNotification();
        OutOfOffice = userInformation.isOutOfOffice();
        MainPI = userInformation.getMainPI();
        category = userInformation.getCategory();

        // Example: code 2 gives "1 Month"; codes 0, 3 or 7 all fall to the else branch and give "3
        // Months".
        if(userInformation.getDisplayHistoryPeriod()==1L){
            displayHistoryPeriod = "2 Weeks";
        }
        else if(userInformation.getDisplayHistoryPeriod()==2L){
            displayHistoryPeriod = "1 Month";
        }
        else{
            displayHistoryPeriod = "3 Months";
        }

        // Both role fields get the same label; a code of 3, 0 or any other value not 1 or 2
        // becomes "Dual".
        if(userInformation.getRole()==1L){
            UserRole = "Researcher";
            CurrentRole = "Researcher";
        }
        else if(userInformation.getRole()==2L){
            UserRole = "PI";
            CurrentRole = "PI";
        }
        else{
            UserRole = "Dual";
            CurrentRole = "Dual";
        }
        // The list references are stored as given, so the lookup methods below search these same
        // lists and throw NullPointerException on size() if any is null.
        approvingPI = userInformation.getApprovingPIs();
        reactionType = userInformation.getTypeOfReactions();
        authorities = userInformation.getAuthorities();
    }

    /**
     * Linear scan that returns the name of the first entry whose id matches, or null when none
     * does; needs userProfileInitialisation to have set the list.
     */
    public static String getReactionType(long reactionId){
        for(int i = 0;i<reactionType.size();i++){
            if(reactionType.get(i).getReactionid() == reactionId)
                return reactionType.get(i).getReactionType();
        }
        return null;
    }

    /**
     * Same scan over approvingPI, but an unknown id yields the string "error" rather than null.
     */
    public static String getApprovingPIName(long PIId){
        for(int i = 0;i<approvingPI.size();i++){
            if(approvingPI.get(i).getPIId() == PIId)
                return approvingPI.get(i).getPIName();
        }
        return "error";
    }

    /**
     * Reverse of getReactionType(long); the parameter shadows the static field, which is why the
     * list is qualified with UserProfile., and an unknown name gives -1.
     */
    public static long getReactionId(String reactionType){
        for(int i = 0;i<UserProfile.reactionType.size();i++){
            if(UserProfile.reactionType.get(i).getReactionType().equals(reactionType))
                return UserProfile.reactionType.get(i).getReactionid();
        }
        return -1L;
    }

    /**
     * "Researcher" gives 1 and "PI" gives 2; "Dual" and any other label give 0, and a null
     * argument throws NullPointerException from the string switch.
     */
    public static long getCurrentRoleId(String currentRole){
        switch(currentRole){
            case "Researcher":
                return 1L;
            case "PI":
                return 2L;
        }
        return 0L;
    }

    /**
     * Reverse of the mapping in userProfileInitialisation: "1 Month" gives 2 and an unrecognised
     * label gives 0, so code 5 round-trips to "3 Months" and back as 3.
     */
    public static long getDisplayHistoryPeriodId(String periodName){
        switch(periodName){
            case "2 Weeks":
                return 1L;
            case "1 Month":
                return 2L;
            case "3 Months":
                return 3L;
        }
        return 0L;
    }

    /**
     * Written by the download task and read by getProfileImage; it holds either the decoded bitmap
     * or defaultPicture.
     */
    private static Bitmap ProfileImage;

    public static Bitmap getProfileImage() {
        return ProfileImage;
    }

    public static void setProfileImage(Bitmap image) {
        UserProfile.ProfileImage = image;
    }

    /**
     * Fallback image used when the download throws IOException; if never set, that failure leaves
     * ProfileImage null.
     */
    private static Bitmap defaultPicture;

    public static Bitmap getDefaultPicture() {
        return defaultPicture;
    }

    public static void setDefaultPicture(Bitmap defaultPicture) {
        UserProfile.defaultPicture = defaultPicture;
    }

    /**
     * Input to generateProfileImage, written by userProfileInitialisation just before the task
     * runs.
     */
    private static String path;

    // Downloads the profile photo; paths without "http" are resolved against the base URL.
    private static class generateProfileImage extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            URL url = null;
            String url_text;
            // A path starting with "http" counts as a full URL.
            if(path.startsWith("http"))
                url_text = path;
            else{
                // Example: path "/photos/7.jpg" becomes the base URL followed directly by
                // "/photos/7.jpg".
                url_text = getBaseUrl()+path;
            }
            try {
                url = new URL(url_text);
            } catch (MalformedURLException e) {
                Log.e("UserProfile","Unable to create URL using path : " +url_text);
            }
            try {
                InputStream inputStream = Objects.requireNonNull(url).openConnection().getInputStream();
                // BitmapFactory.decodeStream returns null for data it cannot decode, so
                // ProfileImage can become null without reaching the catch.
                ProfileImage = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
            } catch (IOException e) {
                Log.e("UserProfile","Unable to convert "+url_text+" into image");
                // Not the previous user's photo.
                ProfileImage = defaultPicture;
            }
            // The result is ignored; the caller only uses get() to wait for ProfileImage to be
            // written.
            return null;
        }
    }

    /**
     * Maps status ids 1 to 5 to reaction-time labels, for example 4 to "24 hours"; 0, 6 or any
     * other id gives "error".
     */
    public static String getReactionTime(long statusid){
        if(statusid == 1)
            return "3 hours";
        else if(statusid == 2)
            return "6 hours";
        else if(statusid == 3)
            return "12 hours";
        else if(statusid == 4)
            return "24 hours";
        else if(statusid == 5)
            return ">24 hours";
        else
            return "error";
    }

    /**
     * Ids 1 to 4 map to volume ranges, for example 3 to "Up to 500 mL"; others give "error".
     */
    public static String getTotalSolventVolume(long id){
        if(id == 1)
            return "Up to 50 mL";
        else if(id == 2)
            return "Up to 100 mL";
        else if(id == 3)
            return "Up to 500 mL";
        else if(id == 4)
            return ">500 mL";
        else
            return "error";
    }

    /**
     * Ids 1 to 3 map to quantity ranges; any other id gives "error".
     */
    public static String getQuantity(long id){
        if(id == 1)
            return "<5g";
        else if(id == 2)
            return "5-20g";
        else if(id == 3)
            return ">20g";
        else
            return "error";
    }

    /**
     * Ids 1 to 3 map to pressure conditions, for example 2 to the under-vacuum label; others give
     * "error".
     */
    public static String getPressure(long id){
        if(id == 1)
            return "Atmospheric";
        else if(id == 2)
            return "<1 atm (Under Vaccum)";
        else if(id == 3)
            return ">1 atm or sealed tube";
        else
            return "error";
    }

    /**
     * Ids 1 to 4 map to temperature ranges, for example 3 to "+25 to 140 degree Celsius"; others
     * give "error".
     */
    public static String getTemperature(long id){
        if(id == 1)
            return "-100 to -20 degree Celsius";
        else if(id == 2)
            return "-20 to 25 degree Celsius";
        else if(id == 3)
            return "+25 to 140 degree Celsius";
        else if(id == 4)
            return ">140 degree Celsius";
        else
            return "error";
    }

    /**
     * Id 1 means "Not applicable"; 2 to 4 name out-of-hours slots and any other id gives "error".
     */
    public static String getOutsideOfficeHour(long id){
        if(id == 1)
            return "Not applicable";
        else if(id == 2)
            return "Weekday Overnight";
        else if(id == 3)
            return "Weekends/PH Day";
        else if(id == 4)
            return "Weekends/PH Overnight";
        else
            return "error";
    }

    /**
     * Ids 1, 2 and 3 map to Pending, Approved and Rejected; any other id gives "error".
     */
    public static String getStatus(long statusid){
        if(statusid == 1)
            return "Pending";
        else if(statusid == 2)
            return "Approved";
        else if(statusid == 3)
            return "Rejected";
        else
            return "error";
    }
}
