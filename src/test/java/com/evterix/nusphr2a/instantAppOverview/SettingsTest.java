/*
 * Checks that settings changed in the app reach the server, that a dual-role user can switch role
 * in Settings with the badge following the role, and that a profile photo is both downloaded and
 * uploaded. Server state is read back over plain HTTP: nextSignIn posts to /api/login with a fresh
 * JWT and parses the user record the app would receive, and the photo test loads the served JPEG
 * with ImageIO. Each check that depends on a round trip goes through TestSupport.waitFor.
 */
package com.evterix.nusphr2a.instantAppOverview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Switch;

import com.evterix.nusphr2a.instantAppOverview.Objects.UserProfile;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Base64;

import javax.imageio.ImageIO;

/** Settings and the profile photo (J9, J10). */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTestBase {

    /** What the server answers the next sign-in with. */
    private static JsonObject nextSignIn(String nusnetId) throws IOException {
        // The body is read from the error stream when the status is 400 or more, so a failed
        // request yields its error body, and a get on a missing field then fails the wait.
        return new Gson().fromJson(TestSupport.read(TestSupport.post(TestSupport.BASE_URL + "/api/login",
                TestSupport.jwtFor(nusnetId), "{}")), JsonObject.class);
    }

    @Test
    public void aPIsSettingsChangesAreKeptForTheNextSignIn() throws Exception {
        // Only a PI sees the out-of-office switch and the display-period group.
        main = TestSupport.signIn("e0000002");
        open(R.id.navigation_settings, Settings_Fragment.class);
        Switch outOfOffice = main.findViewById(R.id.settings_OutofOffice);
        assertEquals(View.VISIBLE, outOfOffice.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.DisplayHistoryPeriodGroup).getVisibility());

        // Spinner position 0 is stored on the server as displayHistoryPeriod 1 and shown in the
        // app as "2 Weeks".
        outOfOffice.setChecked(true);
        ((Spinner) main.findViewById(R.id.settings_DisplayHistoryPeriod)).setSelection(0);
        ((Switch) main.findViewById(R.id.settings_EmailNotifications)).setChecked(false);

        // All three changes must be on the server at once, since each may be sent separately.
        TestSupport.waitFor("the settings to reach the server", () -> {
            try {
                JsonObject user = nextSignIn("e0000002");
                return user.get("outOfOffice").getAsBoolean() && user.get("displayHistoryPeriod").getAsInt() == 1
                        && !user.get("emailNotification").getAsBoolean();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
        assertEquals("2 Weeks", UserProfile.getDisplayHistoryPeriod());
        // The About page is opened from Settings.
        open(R.id.settings_About, AboutPage.class);
        assertEquals("Version 1.2.1", text(R.id.aboutVersion));
    }

    @Test
    public void aDualUserSwitchesRoleInSettings() throws Exception {
        // Raj's request to Lim Wei Ming is approved, so Raj has an unread notification as a researcher.
        String raj = TestSupport.jwtFor("e0000004");
        // This request becomes request 5 on the server after the seed's four, and approving it
        // (status 2) gives e0000004 an unread notification as a researcher.
        assertEquals(201, TestSupport.post(TestSupport.BASE_URL + "/api/requests/new", raj, "{\"typeOfReaction\":1,"
                + "\"approvingPI\":2,\"requestStartDateAndTimeAsMillis\":0}").getResponseCode());
        assertEquals(200, TestSupport.post(TestSupport.BASE_URL + "/api/requests/status", TestSupport.jwtFor("e0000002"),
                "{\"requestId\":5,\"status\":2,\"commentFromPI\":\"\"}").getResponseCode());
        main = TestSupport.signIn("e0000004");
        // The decision button confirms the preselected Researcher role.
        main.findViewById(R.id.dualRoleDecisionButton).performClick();
        TestSupport.waitFor("the researcher's unread notification", UserProfile::hasUnreadNotifications);
        open(R.id.navigation_settings, Settings_Fragment.class);
        assertEquals(View.VISIBLE, main.findViewById(R.id.switchRoleGroup).getVisibility());
        // As a researcher, Settings shows the role switch but not the out-of-office switch.
        assertEquals(View.GONE, main.findViewById(R.id.settings_OutofOffice).getVisibility());

        ((Switch) main.findViewById(R.id.settings_RoleSwitch)).setChecked(true);

        // Turning the switch on makes the user a PI at once and shows the PI settings; the PI has
        // nothing unread, so the badge goes grey once the PI's notifications load.
        assertEquals("PI", UserProfile.getCurrentRole());
        assertEquals(View.VISIBLE, main.findViewById(R.id.settings_OutofOffice).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.DisplayHistoryPeriodGroup).getVisibility());
        TestSupport.waitFor("the PI's notifications", () -> !UserProfile.hasUnreadNotifications());
        assertEquals(R.drawable.icon_notify_grey, shadowOf(((ImageView) main.findViewById(R.id.BottomNavNotifyImg)).getDrawable()).getCreatedFromResId());

        // Switching back and leaving Settings before the notifications arrive.
        ((Switch) main.findViewById(R.id.settings_RoleSwitch)).setChecked(false);
        // Settings is popped right after switching back, so the notifications answer arrives with
        // no Settings screen; the role must still read Researcher a second later.
        main.getSupportFragmentManager().popBackStackImmediate();
        TestSupport.waitFor("the researcher's notifications", UserProfile::hasUnreadNotifications);
        TestSupport.idleFor(1000);
        assertEquals("Researcher", UserProfile.getCurrentRole());
    }

    /**
     * Native graphics mode gives bitmaps real pixels, which the width and colour checks rely on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPhotoFromTheCameraIsSentAndServed() throws Exception {
        // The package manager resolves the capture intent to this activity, so the app has a
        // camera to start.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "camera.Capture";
        main = TestSupport.signIn("e0000001");
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // Alice changes her photo on another phone: the profile shows it once it is downloaded.
        BufferedImage other = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(other, "jpeg", jpeg);
        assertEquals(200, TestSupport.post(TestSupport.BASE_URL + "/api/profilePhoto", TestSupport.jwtFor("e0000001"),
                "{\"fileName\":\"e0000001.jpeg\",\"base64\":\"" + Base64.getEncoder().encodeToString(jpeg.toByteArray()) + "\"}").getResponseCode());
        open(R.id.navigation_settings, Settings_Fragment.class);
        open(R.id.settings_Profile, ProfileSettings.class);
        assertEquals("e0000001", text(R.id.nusnetid_editText));
        ImageView shown = main.findViewById(R.id.image_profile);
        // A width of 40 shows that the drawable is the downloaded photo.
        TestSupport.waitFor("the downloaded photo", () -> ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == 40);

        // Taking a photo goes through the change-photo dialog, and the capture result carries the
        // bitmap in the "data" extra.
        main.findViewById(R.id.changePhoto).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.takePhoto).performClick();
        Intent capture = shadowOf(main).getNextStartedActivityForResult().intent;
        Bitmap photo = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", photo));

        TestSupport.waitFor("the new photo on the server", () -> {
            try {
                BufferedImage served = ImageIO.read(new URL(TestSupport.BASE_URL + "/photos/e0000001.jpeg"));
                // If the 100 by 80 photo is scaled five times to 500 by 400, pixel (250, 200) is
                // its centre.
                int rgb = served.getRGB(250, 200);
                // The served photo must be 500 wide and mostly red at that pixel: red channel
                // above 200 and green below 60, which leaves room for JPEG loss.
                return served.getWidth() == 500 && (rgb >> 16 & 0xFF) > 200 && (rgb >> 8 & 0xFF) < 60;
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
        // The profile holds the same Bitmap object that the capture result returned.
        assertTrue(UserProfile.getProfileImage() == photo);
        assertFalse(main.isFinishing());
    }
}
