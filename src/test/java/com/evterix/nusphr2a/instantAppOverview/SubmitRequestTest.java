/*
 * Walks the researcher's request form, a separate Researcher_Submit_Request activity started from
 * Home, through its steps: reaction details, request details with the PI, a confirmation summary
 * and the submitted screen. openForm builds that activity into form; shown() reports the fragment
 * in main_frame after briefly running the looper, and next() taps the shared researcherButton and
 * waits for the expected step. The tests check the values the PI receives on the server, the
 * validation markers on an incomplete first step, closing and Back, and the refusal of a request
 * to oneself.
 */
package com.evterix.nusphr2a.instantAppOverview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Submitting a reaction request (J5). */
@RunWith(RobolectricTestRunner.class)
public class SubmitRequestTest extends AppTestBase {

    /**
     * One validation marker for each required field on the first step, all read by id from the
     * form activity.
     */
    private static final int[] VALIDATIONS = {R.id.validationReactionType, R.id.validationReactionTime,
            R.id.validationTemperature, R.id.validationSolvent, R.id.validationPressure, R.id.validationQuantity,
            R.id.validationOutsideOfficeHours};

    /**
     * Set by openForm, so each test must call it before the other helpers.
     */
    private Researcher_Submit_Request form;

    /** Signs in, chooses the Researcher role where asked, and taps New request on Home. */
    private void openForm(String nusnetId) throws Exception {
        main = TestSupport.signIn(nusnetId);
        // The role chooser shows only for dual-role users; confirming it keeps the preselected
        // Researcher role.
        if (main.findViewById(R.id.dualLayout).getVisibility() == View.VISIBLE) {
            main.findViewById(R.id.dualRoleDecisionButton).performClick();
        }
        main.findViewById(R.id.firstHomeOption).performClick();
        // For a researcher, the first home button starts the form activity, so its intent is taken
        // and built here.
        Intent next = shadowOf(main).getNextStartedActivity();
        form = Robolectric.buildActivity(Researcher_Submit_Request.class, next).setup().get();
        TestSupport.waitFor("the form", () -> shown() instanceof Submit_request_details_of_reaction);
    }

    private Fragment shown() {
        // Ten ms of looper time let pending fragment transactions commit before main_frame is
        // read.
        TestSupport.idleFor(10);
        return form.getSupportFragmentManager().findFragmentById(R.id.main_frame);
    }

    private void select(int spinnerId, int position) {
        ((Spinner) form.findViewById(spinnerId)).setSelection(position);
    }

    /** Every field but the quantity toggle. */
    private void fillAllButQuantity() {
        select(R.id.spinnerReactionType, 1);
        select(R.id.spinnerReactionTime, 2);
        select(R.id.spinnerTemperature, 3);
        select(R.id.spinnerSolvent, 3);
        // underVacuum sets the pressure field, which arrives on the server as pressure 2.
        form.findViewById(R.id.underVacuum).performClick();
        select(R.id.spinnerOutsideOfficeHours, 2);
        ((Switch) form.findViewById(R.id.switchSDS)).setChecked(true);
        ((EditText) form.findViewById(R.id.edit_textRemarks)).setText("Dry THF");
        // Lets the selection listeners record the choices before the form is checked.
        TestSupport.idleFor(100);
    }

    private void next(Class<? extends Fragment> screen) {
        // The same bottom button advances every step, so the step reached is found by waiting for
        // its fragment class.
        form.findViewById(R.id.researcherButton).performClick();
        TestSupport.waitFor(screen.getSimpleName(), () -> screen.isInstance(shown()));
    }

    @Override
    String text(int id) {
        // Reads text from the form activity, not from main.
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    /** From the request details page: confirm, submit and confirm the dialog. */
    private void submitFromRequestDetails() {
        next(Submit_request_confirm.class);
        // On the confirmation step the same button submits, and the dialog's button confirms it.
        form.findViewById(R.id.researcherButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogButton).performClick();
    }

    @Test
    public void aSubmittedRequestReachesThePIWithTheChosenValues() throws Exception {
        openForm("e0000001");
        fillAllButQuantity();
        form.findViewById(R.id.moreThan5).performClick();
        next(Submit_request_request_details.class);

        // Alice's main PI is preselected, with photo, name and position.
        assertEquals("Chen Mei Ling", text(R.id.imagePIName));
        assertEquals("Professor", text(R.id.imagePIRole));
        TestSupport.waitFor("the PI's photo", () -> ((ImageView) form.findViewById(R.id.imagePI)).getDrawable() != null);
        submitFromRequestDetails();
        // Once submitted, the button reads "Done", and tapping it finishes the form.
        TestSupport.waitFor("the Submitted screen", () -> text(R.id.researcherButton).equals("Done"));
        assertEquals("Submitted", text(R.id.toolbar_title));
        form.findViewById(R.id.researcherButton).performClick();
        assertTrue(form.isFinishing());

        // The PI (e0000003) finds the request first among unread notifications in role 2.
        JsonObject request = TestSupport.unreadNotifications("e0000003", 2).get(0).getAsJsonObject();
        assertEquals("Alice Tan", request.get("displayName").getAsString());
        // The expected values trace fillAllButQuantity: spinner positions 1, 2, 3 and 3 arrive as
        // the same numbers, underVacuum as pressure 2, moreThan5 as quantity 2, position 2 of
        // outside office hours as 2, and the SDS switch as true, then the remarks.
        assertEquals("1 2 3 3 2 2 2 true Dry THF", request.get("typeOfReaction") + " " + request.get("reactionTime") + " "
                + request.get("temperatureRange") + " " + request.get("totalSolvent") + " " + request.get("pressure") + " "
                + request.get("quantity") + " " + request.get("outsideOfficeHours") + " " + request.get("readSDSflag") + " "
                + request.get("remarksFromResearcher").getAsString());
    }

    @Test
    public void anEmptyFormMarksEveryFieldAndStays() throws Exception {
        openForm("e0000001");

        // Advancing with nothing filled shows every marker and keeps the first step.
        form.findViewById(R.id.researcherButton).performClick();
        TestSupport.idleFor(100);

        for (int id : VALIDATIONS) {
            assertEquals(View.VISIBLE, form.findViewById(id).getVisibility());
        }
        assertTrue(shown() instanceof Submit_request_details_of_reaction);
    }

    @Test
    public void aMissingToggleAloneIsCaughtAndScrolledTo() throws Exception {
        openForm("e0000001");
        fillAllButQuantity();

        form.findViewById(R.id.researcherButton).performClick();
        TestSupport.idleFor(100);

        for (int id : VALIDATIONS) {
            // With only the quantity toggle unset, its marker is the only one shown.
            assertEquals(id == R.id.validationQuantity ? View.VISIBLE : View.GONE, form.findViewById(id).getVisibility());
        }
        assertTrue(shown() instanceof Submit_request_details_of_reaction);
        ScrollView scroll = form.findViewById(R.id.detailOfReactionScrollView);
        assertTrue(scroll.getScrollY() > 0);
        // The scroll lands on the quantity label's top, capped at the largest possible scroll
        // (content height minus view height). For example, a top of 900 with a cap of 700 gives
        // 700.
        assertEquals(Math.min(form.findViewById(R.id.textQuantity).getTop(), scroll.getChildAt(0).getHeight() - scroll.getHeight()), scroll.getScrollY());
    }

    @Test
    public void closeAsksFirstAndBackFromTheFirstStepClosesTheForm() throws Exception {
        openForm("e0000001");
        // Closing first asks in a dialog, and cancelling it keeps the form open.
        form.findViewById(R.id.toolbar_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.instructionCancelDialog).performClick();
        assertFalse(form.isFinishing());

        // Back on the first step has no earlier step to return to, so it finishes the form.
        form.onBackPressed();

        assertTrue(form.isFinishing());
    }

    @Test
    public void aRequestToOneselfIsRefusedAndTheFormGoesBack() throws Exception {
        openForm("e0000004");
        fillAllButQuantity();
        form.findViewById(R.id.lessThan5).performClick();
        next(Submit_request_request_details.class);
        // Spinner position 1 is the signed-in user, e0000004, who is also a PI.
        select(R.id.spinnerPI, 1);  // Raj Kumar himself
        TestSupport.idleFor(100);

        submitFromRequestDetails();
        TestSupport.waitFor("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Can't submit request to yourself", ShadowToast.getTextOfLatestToast());
        // After the refusal, the form returns to the confirmation step.
        TestSupport.waitFor("the summary again", () -> shown() instanceof Submit_request_confirm);
    }
}
