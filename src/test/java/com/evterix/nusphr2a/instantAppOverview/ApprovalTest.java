/*
 * Drives a PI's and a researcher's paths through the app with Robolectric against the test server:
 * signing in, opening a pending request from the approval list or from notifications, confirming a
 * decision in a dialog, then checking the receipt screen, the unread flag and what the server
 * reports afterwards. Further tests cover the remarks length limit, a decision that cannot be
 * sent, leaving a list before its answer arrives, and binding one notification row by hand. The
 * helpers chain AppTestBase's open, loadedList and waitForScreen, so each tap happens only after
 * the screen or list it needs has appeared.
 */
package com.evterix.nusphr2a.instantAppOverview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evterix.nusphr2a.instantAppOverview.Objects.NotificationObject;
import com.evterix.nusphr2a.instantAppOverview.Objects.UserProfile;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** A PI approving or rejecting a request, and notifications (J7, J8). */
@RunWith(RobolectricTestRunner.class)
public class ApprovalTest extends AppTestBase {

    /**
     * The loaded list must have a row at position 0; if it were empty the view holder would be
     * null and the click would throw.
     */
    private void tapFirstRow(int listId) {
        loadedList(listId).findViewHolderForAdapterPosition(0).itemView.performClick();
    }

    /** Signs in as the PI Lim Wei Ming and opens the summary of Alice's pending request. */
    private void openPendingRequest() throws Exception {
        // e0000002 is the seeded PI to whom request 1 is addressed, so the approval list shows
        // that pending request first.
        main = TestSupport.signIn("e0000002");
        open(R.id.firstHomeOption, PI_Approve_Fragment.class);
        tapFirstRow(R.id.recyclerviewPIApproval);
        waitForScreen(ApproveSummary.class);
    }

    private void decide(int buttonId) {
        // The decision button only opens a confirmation dialog; the decision is sent when the
        // dialog's button is tapped, and the receipt screen follows.
        main.findViewById(buttonId).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogButton).performClick();
        waitForScreen(PIApprovalReceipt.class);
    }

    @Test
    public void approvingFromTheListReachesTheResearcherAndReturnsToTheList() throws Exception {
        openPendingRequest();
        assertEquals("Alice Tan", text(R.id.summary_field_researcher));
        assertEquals("Grignard reaction", text(R.id.summary_field_reactionType));
        // Tapping SeeMe adds the remark that the server later returns as commentFromPI, trailing
        // space included.
        main.findViewById(R.id.SeeMe).performClick();

        decide(R.id.summary_ApprovalSubmitApprove);

        assertEquals(main.getString(R.string.approved), text(R.id.action_drawable_title));
        assertEquals(R.drawable.img_approve, shadowOf(((ImageView) main.findViewById(R.id.action_drawable_imageView)).getDrawable()).getCreatedFromResId());
        // The flag is read straight from UserProfile right after the receipt appears, without
        // waiting for the background poll.
        assertFalse("the PI's notification is dealt with", UserProfile.hasUnreadNotifications());
        // Reads the researcher's unread notifications for role 1 from the server; status 2 is the
        // approval, as 3 is the rejection in the next test.
        JsonObject decided = TestSupport.unreadNotifications("e0000001", 1).get(0).getAsJsonObject();
        assertEquals(2, decided.get("status").getAsInt());
        assertEquals("See me for follow-up. ", decided.get("commentFromPI").getAsString());

        main.findViewById(R.id.doneButton).performClick();
        waitForScreen(PI_Approve_Fragment.class);
        // Gives the list time to reload from the server before its status banner is checked.
        TestSupport.idleFor(1000);
        assertEquals(View.VISIBLE, main.findViewById(R.id.action_drawable_title_pi_approve_fragment).getVisibility());
    }

    @Test
    public void rejectingFromANotificationReturnsToNotifications() throws Exception {
        main = TestSupport.signIn("e0000002");
        open(R.id.navigation_notifications, Notification_Fragment.class);
        // The PI's first notification is the pending request, so it opens the same ApproveSummary
        // as the list path.
        tapFirstRow(R.id.recyclerviewNotification);
        waitForScreen(ApproveSummary.class);

        decide(R.id.summary_ApprovalSubmitReject);

        assertEquals(main.getString(R.string.rejected), text(R.id.action_drawable_title));
        assertEquals(main.getString(R.string.requestrejected), text(R.id.toolbar_title));
        assertEquals(3, TestSupport.unreadNotifications("e0000001", 1).get(0).getAsJsonObject().get("status").getAsInt());
        // Back from the receipt must land on the notifications screen that opened the summary, not
        // on the approval list.
        main.onBackPressed();
        waitForScreen(Notification_Fragment.class);
    }

    @Test
    public void quickRemarksStopAt200Characters() throws Exception {
        openPendingRequest();
        EditText remarks = main.findViewById(R.id.summary_field_approvalRemarks);
        // A char array of 190 zeros with each zero replaced gives 190 'x'; adding the WrongPI
        // remark would pass 200, so the tap is refused with a toast and the text stays as written.
        String written = new String(new char[190]).replace('\0', 'x');
        remarks.setText(written);

        main.findViewById(R.id.WrongPI).performClick();

        assertEquals("Max 200 Characters", ShadowToast.getTextOfLatestToast());
        assertEquals(written, remarks.getText().toString());
    }

    @Test
    public void aDecisionThatCannotBeSentSaysSo() throws Exception {
        openPendingRequest();
        // With the server stopped, the decision call fails; the app must stay on the summary and
        // say so with a toast.
        TestSupport.stopServer();

        main.findViewById(R.id.summary_ApprovalSubmitApprove).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogButton).performClick();

        // The toast comes from the failed call's callback, so the test waits for one before
        // reading its text.
        TestSupport.waitFor("the failure message", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Failure to connect to Server", ShadowToast.getTextOfLatestToast());
        assertTrue(TestSupport.shownFragment(main) instanceof ApproveSummary);
    }

    /** Taps the view and goes back before the screen's list has arrived. */
    private void openAndLeave(int id) {
        main.findViewById(id).performClick();
        // Runs the click's fragment transaction at once so the pop can remove it before the list's
        // answer comes; idleFor then lets that late answer arrive with its screen gone.
        main.getSupportFragmentManager().executePendingTransactions();
        main.getSupportFragmentManager().popBackStackImmediate();
        TestSupport.idleFor(2000);
        assertTrue(TestSupport.shownFragment(main) instanceof Home_Fragment);
    }

    @Test
    public void leavingAListBeforeItArrivesKeepsTheAppRunning() throws Exception {
        main = TestSupport.signIn("e0000002");
        // Both lists are covered: notifications from the bottom navigation and the approval list
        // from the first home option.
        openAndLeave(R.id.navigation_notifications);
        openAndLeave(R.id.firstHomeOption);
    }

    @Test
    public void aResearchersNotificationWithAnUnknownStatusShowsTheErrorText() {
        // No sign-in here: the role is set directly and the adapter is built by hand, so only the
        // row binding is exercised.
        UserProfile.setCurrentRole("Researcher");
        NotificationObject notification = new NotificationObject();
        notification.setResearcher("Associate Professor Lim Wei Ming");
        // getStatus(9) gives a status for which the row has no sentence, so binding falls back to
        // the error text.
        notification.setStatus(UserProfile.getStatus(9));
        notification.setProfilePhoto("/photos/e0000002.jpeg");
        NotificationViewAdapter adapter = new NotificationViewAdapter(RuntimeEnvironment.getApplication(), Collections.singletonList(notification));
        NotificationViewAdapter.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);

        adapter.onBindViewHolder(row, 0);

        assertEquals("Error displaying notification", row.notificationText.getText().toString());
    }

    @Test
    public void tappingANotificationOpensItsSummaryAndMarksItRead() throws Exception {
        // The PI approves request 1 over HTTP first, so the researcher signs in to a fresh
        // approval notification, hence "Just now" below.
        assertEquals(200, TestSupport.post(TestSupport.BASE_URL + "/api/requests/status", TestSupport.jwtFor("e0000002"),
                "{\"requestId\":1,\"status\":2,\"commentFromPI\":\"ok\"}").getResponseCode());
        main = TestSupport.signIn("e0000001");
        open(R.id.navigation_notifications, Notification_Fragment.class);
        View row = loadedList(R.id.recyclerviewNotification).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Lim Wei Ming has approved your request", ((TextView) row.findViewById(R.id.notifText)).getText().toString());
        assertEquals("Just now", ((TextView) row.findViewById(R.id.notifTime)).getText().toString());
        TestSupport.waitFor("the PI's photo", () -> ((ImageView) row.findViewById(R.id.profilepic)).getDrawable() != null);

        // Two taps in a row must still end on a single ReviewSummary, with the notification marked
        // read on the server.
        row.performClick();
        row.performClick();

        waitForScreen(ReviewSummary.class);
        assertEquals("APPROVED", text(R.id.summary_field_approvalStatus));
        TestSupport.waitFor("the badge to clear", () -> !UserProfile.hasUnreadNotifications());
        // No unread notifications left for the researcher shows the read status reached the
        // server, not only the local flag.
        assertEquals(0, TestSupport.unreadNotifications("e0000001", 1).size());
    }
}
