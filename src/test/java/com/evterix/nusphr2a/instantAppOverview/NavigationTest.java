/*
 * Drives the signed-in app under Robolectric against the local server that TestSupport runs. It
 * checks what Home shows for each role, how search narrows the pending, home and past-request
 * lists, and how a row opens its summary and Back or the toolbar returns. Each test starts with
 * TestSupport.signIn, which stores the MainActivity in the inherited main field; tapRow, search
 * and the inherited helpers then act on that activity's views. Server answers are delivered on the
 * main looper, so counts and screens are checked only after idleFor or waitFor has run it.
 */
package com.evterix.nusphr2a.instantAppOverview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.evterix.nusphr2a.instantAppOverview.Objects.UserProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Home, search, past requests and back navigation (J3, J4, J6, J13). */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest extends AppTestBase {

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, so callers tap
     * only after the looper has run and the item count has been asserted.
     */
    private static void tapRow(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Sets the text of the SearchView that is the action view of the searchPastRequest menu item,
     * without submitting (false), so only the app's text-change filtering runs; callers then idle
     * before reading the filtered count.
     */
    private void search(String query) {
        Toolbar toolbar = main.findViewById(R.id.app_bar_Main);
        ((SearchView) toolbar.getMenu().findItem(R.id.searchPastRequest).getActionView()).setQuery(query, false);
    }

    @Test
    public void homeGreetsAPIWithTheirButtonsBadgeAndProfilePhoto() throws Exception {
        // Alice's newer Hydrogenation request comes before her Grignard reaction in the list.
        assertEquals(201, TestSupport.post(TestSupport.BASE_URL + "/api/requests/new", TestSupport.jwtFor("e0000001"),
                "{\"typeOfReaction\":1,\"approvingPI\":2,\"requestStartDateAndTimeAsMillis\":0}").getResponseCode());
        main = TestSupport.signIn("e0000002");

        assertEquals("Welcome back,", text(R.id.greetings));
        assertEquals("Lim Wei Ming.", text(R.id.displayName));
        // The home buttons' backgrounds are told apart by the resource each drawable was created
        // from, as recorded by the Robolectric shadow.
        assertEquals(R.drawable.btn_pendingrequest, shadowOf(main.findViewById(R.id.firstHomeOption).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.btn_pastrequest, shadowOf(main.findViewById(R.id.secondHomeOption).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.icon_notify_grey_unread, shadowOf(((android.widget.ImageView) main.findViewById(R.id.BottomNavNotifyImg)).getDrawable()).getCreatedFromResId());
        open(R.id.firstHomeOption, PI_Approve_Fragment.class);
        RecyclerView pending = loadedList(R.id.recyclerviewPIApproval);
        assertTrue(((Toolbar) main.findViewById(R.id.app_bar_Main)).getMenu().findItem(R.id.searchPastRequest).isVisible());
        // Of the two pending rows, only the Grignard one matches "grig", so the filtered adapter
        // holds one row.
        search("grig");
        TestSupport.idleFor(100);
        assertEquals(1, pending.getAdapter().getItemCount());
        tapRow(pending, 0);
        waitForScreen(ApproveSummary.class);
        assertEquals("Grignard reaction", text(R.id.summary_field_reactionType));
        // Two Back presses unwind summary, then pending list, then Home, each awaited before the
        // next press.
        main.onBackPressed();
        waitForScreen(PI_Approve_Fragment.class);
        main.onBackPressed();
        waitForScreen(Home_Fragment.class);
        open(R.id.toolbar_left, ProfileSettings.class);
    }

    @Test
    public void aDualUserChoosesTheRoleBeforeHome() throws Exception {
        // e0000004 holds both roles, so the role chooser replaces the home layout until a role is
        // confirmed.
        main = TestSupport.signIn("e0000004");
        assertEquals(View.VISIBLE, main.findViewById(R.id.dualLayout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.homeLayout).getVisibility());

        // Picking the PI option alone does not switch roles; the decision button applies it.
        main.findViewById(R.id.PIOption).performClick();
        main.findViewById(R.id.dualRoleDecisionButton).performClick();

        assertEquals("PI", UserProfile.getCurrentRole());
        assertEquals(View.GONE, main.findViewById(R.id.dualLayout).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.homeLayout).getVisibility());
        assertEquals(R.drawable.btn_pendingrequest, shadowOf(main.findViewById(R.id.firstHomeOption).getBackground()).getCreatedFromResId());
    }

    @Test
    public void homeSearchShowsMatchingRequestsAndOpensTheirSummary() throws Exception {
        main = TestSupport.signIn("e0000001");
        RecyclerView results = loadedList(R.id.recyclerViewHomeRequest);

        search("hydro");

        // The layout swap is asserted before any idle, so it happens as soon as the query is set,
        // while the results arrive only after idleFor.
        assertEquals(View.VISIBLE, main.findViewById(R.id.searchLayout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.homeLayout).getVisibility());
        TestSupport.idleFor(100);
        assertEquals(1, results.getAdapter().getItemCount());
        tapRow(results, 0);
        waitForScreen(ReviewSummary.class);
        assertEquals("Hydrogenation", text(R.id.summary_field_reactionType));
    }

    @Test
    public void homeSearchLeavesOutRequestsOlderThanTwoWeeks() throws Exception {
        main = TestSupport.signIn("e0000004");
        main.findViewById(R.id.dualRoleDecisionButton).performClick();  // Researcher is preselected
        assertEquals("2 Weeks", UserProfile.getDisplayHistoryPeriod());
        // Two seconds of looper time let the home requests load before the search filters them.
        TestSupport.idleFor(2000);

        search("coupling");

        RecyclerView results = main.findViewById(R.id.recyclerViewHomeRequest);
        // With nothing in the period, the adapter may never be set, so a null adapter counts as no
        // results.
        assertTrue("the 20-day-old request is left out", results.getAdapter() == null || results.getAdapter().getItemCount() == 0);
    }

    @Test
    public void pastRequestsListsNumberedRequestsInThePeriodAndOpensTheirSummary() throws Exception {
        main = TestSupport.signIn("e0000001");
        open(R.id.secondHomeOption, Past_Request_Fragment.class);
        RecyclerView list = loadedList(R.id.recyclerviewPastRequest);

        // The 120-day-old request is outside the 3-month period.
        assertEquals(2, list.getAdapter().getItemCount());
        // The row label comes from the request number, so the first of the two rows in the period
        // is request 3.
        assertEquals("Request 3", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.RequestNumber)).getText());
        // Only one of the two rows matches "approved".
        search("approved");
        TestSupport.idleFor(100);
        assertEquals(1, list.getAdapter().getItemCount());
        tapRow(list, 0);
        waitForScreen(ReviewSummary.class);

        assertEquals("Request 2", ((TextView) main.findViewById(R.id.toolbar_title)).getText());
        assertEquals("APPROVED", text(R.id.summary_field_approvalStatus));
        // The status colour is compared with the approvedGreen resource as resolved by the
        // activity's resources.
        assertEquals(main.getResources().getColor(R.color.approvedGreen), ((TextView) main.findViewById(R.id.summary_field_approvalStatus)).getCurrentTextColor());
        assertEquals("Approved, keep the fume hood closed.", text(R.id.summary_field_PIremarks));
        assertEquals("Lim Wei Ming", text(R.id.summary_field_approvePI));

        // The summary's left toolbar button goes back to the past-request list, not to Home.
        open(R.id.toolbar_left, Past_Request_Fragment.class);
    }

    @Test
    public void pastRequestsShowsTheEmptyStateWithASubmitButtonForAResearcher() throws Exception {
        main = TestSupport.signIn("e0000004");
        main.findViewById(R.id.dualRoleDecisionButton).performClick();
        open(R.id.secondHomeOption, Past_Request_Fragment.class);
        TestSupport.idleFor(2000);

        // With no past requests for the Researcher role, the empty state shows its title, the
        // researcher message and a submit button.
        assertEquals(View.VISIBLE, main.findViewById(R.id.action_drawable_title_past_fragment).getVisibility());
        assertEquals(main.getString(R.string.no_pastrequest_message_researcher), text(R.id.action_drawable_message_past_fragment));
        assertEquals(View.VISIBLE, main.findViewById(R.id.submitnewrequest_past_fragment).getVisibility());
        main.findViewById(R.id.submitnewrequest_past_fragment).performClick();
        // The form is a separate activity, so the test reads the intent that was started instead
        // of launching it.
        assertEquals(Researcher_Submit_Request.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
