/*
 * Builds the reaction-details step of a request form: a fragment that inflates the form, fills
 * five lists into spinners, wires two groups of three tap-to-select boxes for pressure and
 * quantity, and checks every required field when the activity's next button is pressed. In a box
 * group, the selection lives only in each box's background color: the show methods set it and
 * validateSelectedToggleColor reads it back. A failing check calls setLayout.setAddLayout on that
 * field's validate layout and scrolls to the highest failing label, while a passing one calls
 * setRemoveLayout. When all checks pass, the inputs are packed into a DetailOfReaction, kept in a
 * field and handed as a parcelable argument to Submit_request_request_details. If the same
 * instance builds its view again, that field refills the form.
 */
package com.evterix.nusphr2a.instantAppOverview;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.evterix.nusphr2a.instantAppOverview.Objects.DetailOfReaction;
import com.evterix.nusphr2a.instantAppOverview.Objects.IdAndName;
import com.evterix.nusphr2a.instantAppOverview.Objects.ReactionType;
import com.evterix.nusphr2a.instantAppOverview.Objects.UserProfile;
import com.evterix.nusphr2a.instantAppOverview.Services.BackButtonImplementationFragment;
import com.evterix.nusphr2a.instantAppOverview.Services.CloseButtonImplementationFragment;
import com.evterix.nusphr2a.instantAppOverview.Services.FragmentSettings;
import com.evterix.nusphr2a.instantAppOverview.Services.ToolbarGenerator;
import com.evterix.nusphr2a.instantAppOverview.Services.setLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The fields hold widgets found in onCreateView, so the click listeners and show methods can reach
 * them after it returns; they point at the widgets of the most recent inflation.
 */
public class Submit_request_details_of_reaction extends Fragment {

    // Declaring all the view in the fragment (global access)

    // Details of Reaction
    private LinearLayoutCompat validateReactionType;
    /**
     * Each validate field is a per-field warning layout. The code calls setLayout.setAddLayout on
     * it when that field fails the next-button check, and setRemoveLayout when the field passes or
     * a new item is picked.
     */
    private LinearLayoutCompat validateReactionTime;
    private LinearLayoutCompat validateTemperature;
    private LinearLayoutCompat validateSolvent;

    /**
     * This is the quantity group: three box layouts with their labels. At most one box shows the
     * selected color at a time, because every quantity show method resets all three boxes first.
     */
    private LinearLayoutCompat validateQuantity;
    private LinearLayoutCompat lessThan5;
    private LinearLayoutCompat moreThan5;
    private LinearLayoutCompat moreThan20;
    private TextView lessThan5Text;
    private TextView moreThan5Text;
    private TextView moreThan20Text;

    /**
     * The pressure group follows the same rule as quantity: each pressure show method resets all
     * three boxes before coloring one.
     */
    private LinearLayoutCompat validatePressure;
    private LinearLayoutCompat sealedTube;
    private LinearLayoutCompat underVacuum;
    private LinearLayoutCompat atmospheric;
    private TextView sealedTubeText;
    private TextView underVacuumText;
    private TextView atmosphericText;

    private LinearLayoutCompat validateOutsideOfficeHours;

    // Save the contents when user submit
    private DetailOfReaction detailOfReaction;

    /**
     * Tells whether a box counts as chosen: true only when its background is a ColorDrawable whose
     * color equals toggleSelectedBackgroundColor. View.setBackgroundColor, used by the show
     * methods, gives the box a ColorDrawable of that color, which is what this check detects.
     */
    private boolean validateSelectedToggleColor(View selectedToggleID) {
        // check if the toggle value was selected, if not then alert user to select
        Drawable selectedToggleColor = selectedToggleID.getBackground();
        if (selectedToggleColor instanceof ColorDrawable) {
            ColorDrawable selectedToggleColorDrawable = (ColorDrawable) selectedToggleColor;
            int colorID = selectedToggleColorDrawable.getColor();
            // The resolved int color is compared exactly, so any other color, however close, reads
            // as not chosen.
            return colorID == getResources().getColor(R.color.toggleSelectedBackgroundColor);
        }else
        {
            // Any background that is not a ColorDrawable reads as unselected.
            return false;
        }
    }

    // DrawEmptyAnswer the all the toggle button Quantity
    private void drawEmptyQuantitySelection()
    {
        // Puts the outline drawable back on all three quantity boxes and the unselected text color
        // on their labels. This replaces any selected ColorDrawable, so
        // validateSelectedToggleColor no longer sees a choice in this group.
        lessThan5.setBackground(getResources().getDrawable(R.drawable.outline));
        lessThan5Text.setTextColor(getResources().getColor(R.color.toggleUnselectedTextColor));
        moreThan5.setBackground(getResources().getDrawable(R.drawable.outline));
        moreThan5Text.setTextColor(getResources().getColor(R.color.toggleUnselectedTextColor));
        moreThan20.setBackground(getResources().getDrawable(R.drawable.outline));
        moreThan20Text.setTextColor(getResources().getColor(R.color.toggleUnselectedTextColor));
        // This runs on every reset, so a tap on any quantity box also calls setRemoveLayout on an
        // earlier quantity warning.
        setLayout.setRemoveLayout(validateQuantity);
    }

    // DrawEmptyAnswer the all the toggle button Pressure
    private void drawEmptyPressureSelection()
    {
        // This is the pressure counterpart of the quantity reset: outline backgrounds and
        // unselected text on all three boxes.
        sealedTube.setBackground(getResources().getDrawable(R.drawable.outline));
        sealedTubeText.setTextColor(getResources().getColor(R.color.toggleUnselectedTextColor));
        underVacuum.setBackground(getResources().getDrawable(R.drawable.outline));
        underVacuumText.setTextColor(getResources().getColor(R.color.toggleUnselectedTextColor));
        atmospheric.setBackground(getResources().getDrawable(R.drawable.outline));
        atmosphericText.setTextColor(getResources().getColor(R.color.toggleUnselectedTextColor));
        // Because of this call, a tap on any pressure box also calls setRemoveLayout on the
        // pressure warning.
        setLayout.setRemoveLayout(validatePressure);
    }

    // Render LessThan5 toggle button to highlight
    private void showLessThan5()
    {
        // Wipe out all options from quantity before highlighting the selected
        drawEmptyQuantitySelection();
        // Coloring after the reset leaves this box as the only quantity box with the selected
        // ColorDrawable, so the submit check finds it and records id 1, "<5".
        lessThan5.setBackgroundColor(getResources().getColor(R.color.toggleSelectedBackgroundColor));
        lessThan5Text.setTextColor(getResources().getColor(R.color.toggleSelectedTextColor));
    }

    // Render MoreThan5 toggle button to highlight
    private void showMoreThan5()
    {
        // Wipe out all options from quantity before highlighting the selected
        drawEmptyQuantitySelection();
        // The submit check records this box as id 2, "5 to 20".
        moreThan5.setBackgroundColor(getResources().getColor(R.color.toggleSelectedBackgroundColor));
        moreThan5Text.setTextColor(getResources().getColor(R.color.toggleSelectedTextColor));
    }

    // Render MoreThan20 toggle button to highlight
    private void showMoreThan20()
    {
        // Wipe out all options from quantity before highlighting the selected
        drawEmptyQuantitySelection();
        // The submit check records this box as id 3, ">20".
        moreThan20.setBackgroundColor(getResources().getColor(R.color.toggleSelectedBackgroundColor));
        moreThan20Text.setTextColor(getResources().getColor(R.color.toggleSelectedTextColor));
    }

    // Render SealedTube toggle button to highlight
    private void showSealedTube()
    {
        // Wipe out all options from pressure before highlighting the selected
        drawEmptyPressureSelection();
        // The submit check records this box as id 3, "> 1 (sealed tube)". It is tested last there,
        // but only one pressure box can hold the color, so the test order does not change the
        // result.
        sealedTube.setBackgroundColor(getResources().getColor(R.color.toggleSelectedBackgroundColor));
        sealedTubeText.setTextColor(getResources().getColor(R.color.toggleSelectedTextColor));
    }

    // Render UnderVacuum toggle button to highlight
    private void showUnderVacuum()
    {
        // Wipe out all options from pressure before highlighting the selected
        drawEmptyPressureSelection();
        // The submit check records this box as id 2, "< 1 (under vacuum)".
        underVacuum.setBackgroundColor(getResources().getColor(R.color.toggleSelectedBackgroundColor));
        underVacuumText.setTextColor(getResources().getColor(R.color.toggleSelectedTextColor));
    }

    // Render Atmospheric toggle button to highlight
    private void showAtmospheric()
    {
        // Wipe out all options from pressure before highlighting the selected
        drawEmptyPressureSelection();
        // The submit check records this box as id 1, "Atmospheric", and the restore block maps
        // pressure id 1 back to this method.
        atmospheric.setBackgroundColor(getResources().getColor(R.color.toggleSelectedBackgroundColor));
        atmosphericText.setTextColor(getResources().getColor(R.color.toggleSelectedTextColor));
    }


    /**
     * Inflates and wires the form on each call. The restore block at the end needs the spinner
     * lists built and the box fields assigned first, since it selects spinner items by list index
     * and calls the show methods.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("SubmitDetailsOfReaction","Start Submit Request Details of reaction, generate the layout");

        // Generate the layout
        Log.d("SubmitDetailsOfReaction","Generate the view");
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        final View view = inflater.inflate(R.layout.fragment_submit_request_details_of_reaction, container, false);

        // Generate the toolbar back and close
        Log.d("Submit Request Details","Generate the toolbar");
        // requireNonNull makes a detached fragment fail here at once, instead of later inside the
        // toolbar helpers.
        Toolbar toolbar = ToolbarGenerator.setToolbarTitle(Objects.requireNonNull(getContext()), Objects.requireNonNull(getActivity()), getString(R.string.details_of_reaction));
        BackButtonImplementationFragment.implementgoBackToPreviousFragment(toolbar, R.id.toolbar_left, getActivity(), getFragmentManager(), this.getClass().getSimpleName(), getContext());
        CloseButtonImplementationFragment.implementCloseFragment(toolbar, R.id.toolbar_right, getActivity(), getContext());
        // The next button is found in the activity, not in this fragment's view, so screens share
        // it. setOnClickListener replaces any listener an earlier screen set, and the button text
        // is reset for this step.
        Button nextButton = Objects.requireNonNull(getActivity()).findViewById(R.id.researcherButton);
        nextButton.setText(R.string.next_button);
        nextButton.setOnClickListener(new View.OnClickListener() {
            // Runs the whole check on each press. flagValid starts true and any failing field sets
            // it false. focus keeps the smallest getTop among the failing fields' labels, so the
            // scroll lands on the one placed highest.
            @Override
            public void onClick(View v) {

                // Validating the user input
                validateReactionType = view.findViewById(R.id.validationReactionType);
                // With the lookup just above, these re-read the validate layouts from the view
                // this listener captured, so the checks act on the layouts of that inflation.
                validateReactionTime = view.findViewById(R.id.validationReactionTime);
                validateTemperature = view.findViewById(R.id.validationTemperature);
                validateSolvent = view.findViewById(R.id.validationSolvent);

                validatePressure = view.findViewById(R.id.validationPressure);
                validateQuantity = view.findViewById(R.id.validationQuantity);

                validateOutsideOfficeHours = view.findViewById(R.id.validationOutsideOfficeHours);

                // Spinner validation and retrieve the data input
                boolean flagValid = true;
                // Integer.MAX_VALUE means no failure found yet. focus is read only when flagValid
                // is false, and every failing branch lowers it, so by then it holds a label's top.
                // Example: failures at tops 400 and 120 leave focus at 120.
                int focus = Integer.MAX_VALUE;

                // Reaction Type
                Spinner spinnerReactionType = view.findViewById(R.id.spinnerReactionType);
                ReactionType type = null;
                // The placeholder is spotted only by comparing the selected item's toString with
                // this exact literal. Any other item counts as a real choice.
                if("Select Reaction Type".equals(spinnerReactionType.getSelectedItem().toString()))
                {
                    setLayout.setAddLayout(validateReactionType);
                    flagValid = false;
                    // Keeps the lowest top seen so far; getTop gives the label's position inside
                    // its own parent.
                    if(focus > view.findViewById(R.id.textReactionType).getTop()){
                        focus = view.findViewById(R.id.textReactionType).getTop();
                    }
                }else
                {
                    // The cast requires every non-placeholder item in this spinner to be a
                    // ReactionType.
                    type = (ReactionType) spinnerReactionType.getSelectedItem();
                    setLayout.setRemoveLayout(validateReactionType);
                }

                // Reaction Time
                Spinner spinnerReactionTime = view.findViewById(R.id.spinnerReactionTime);
                IdAndName reactionTime = null;
                // The same placeholder rule as reaction type, with IdAndName items.
                if("Select Reaction Time".equals(spinnerReactionTime.getSelectedItem().toString()))
                {
                    setLayout.setAddLayout(validateReactionTime);
                    flagValid = false;
                    if(focus > view.findViewById(R.id.textReactionTime).getTop()){
                        focus = view.findViewById(R.id.textReactionTime).getTop();
                    }
                }else
                {
                    reactionTime = (IdAndName) spinnerReactionTime.getSelectedItem();
                    setLayout.setRemoveLayout(validateReactionTime);
                }

                // Temperature
                Spinner spinnerTemperature = view.findViewById(R.id.spinnerTemperature);
                IdAndName temperatureRange = null;
                // The literal must match the prompt character for character, including " (c)".
                if("Select Temperature Range (c)".equals(spinnerTemperature.getSelectedItem().toString()))
                {
                    setLayout.setAddLayout(validateTemperature);
                    flagValid = false;
                    if(focus > view.findViewById(R.id.textTemperature).getTop()){
                        focus = view.findViewById(R.id.textTemperature).getTop();
                    }
                }else
                {
                    temperatureRange = (IdAndName) spinnerTemperature.getSelectedItem();
                    setLayout.setRemoveLayout(validateTemperature);
                }

                // Total Solvent
                Spinner spinnerSolvent = view.findViewById(R.id.spinnerSolvent);
                IdAndName totalSolvent = null;
                // The literal must match the prompt exactly, including " (mL)".
                if("Select Total Solvent (mL)".equals(spinnerSolvent.getSelectedItem().toString()))
                {
                    setLayout.setAddLayout(validateSolvent);
                    flagValid = false;
                    if(focus > view.findViewById(R.id.textSolvent).getTop()){
                        focus = view.findViewById(R.id.textSolvent).getTop();
                    }
                }else
                {
                    totalSolvent = (IdAndName) spinnerSolvent.getSelectedItem();
                    setLayout.setRemoveLayout(validateSolvent);
                }

                // Pressure has no spinner, so the chosen box is found by its background color. The
                // ids built here (1 atmospheric, 2 under vacuum, 3 sealed tube) are the ones the
                // restore block maps back to the show methods.
                IdAndName pressure = null;
                // The boxes are fetched by id from the captured view, not from the fields; for the
                // latest view both refer to the same widgets.
                if(validateSelectedToggleColor(view.findViewById(R.id.atmospheric)))
                {
                    pressure = new IdAndName(1,"Atmospheric");
                    setLayout.setRemoveLayout(validatePressure);
                }else if(validateSelectedToggleColor(view.findViewById(R.id.underVacuum)))
                {
                    pressure = new IdAndName(2,"< 1 (under vacuum)");
                    setLayout.setRemoveLayout(validatePressure);
                }else if(validateSelectedToggleColor(view.findViewById(R.id.sealedTube)))
                {
                    pressure = new IdAndName(3,"> 1 (sealed tube)");
                    setLayout.setRemoveLayout(validatePressure);
                }else
                {
                    // No pressure box is colored: the check fails, moves focus to the pressure
                    // label if it is higher, and calls setAddLayout on the pressure warning.
                    flagValid = false;
                    if(focus > view.findViewById(R.id.textPressure).getTop()){
                        focus = view.findViewById(R.id.textPressure).getTop();
                    }
                    setLayout.setAddLayout(validatePressure);
                }

                // Quantity uses the same color test: id 1 for <5, 2 for 5 to 20 and 3 for >20.
                IdAndName quantity = null;
                if(validateSelectedToggleColor(view.findViewById(R.id.lessThan5)))
                {
                    quantity = new IdAndName(1,"<5");
                    setLayout.setRemoveLayout(validateQuantity);
                }else if(validateSelectedToggleColor(view.findViewById(R.id.moreThan5)))
                {
                    quantity = new IdAndName(2,"5 to 20");
                    setLayout.setRemoveLayout(validateQuantity);
                }else if(validateSelectedToggleColor(view.findViewById(R.id.moreThan20)))
                {
                    quantity = new IdAndName(3,">20");
                    setLayout.setRemoveLayout(validateQuantity);
                }else
                {
                    flagValid = false;
                    if(focus > view.findViewById(R.id.textQuantity).getTop()){
                        focus = view.findViewById(R.id.textQuantity).getTop();
                    }
                    setLayout.setAddLayout(validateQuantity);
                }

                // Outside office hours
                Spinner spinnerOutsideOfficeHours = view.findViewById(R.id.spinnerOutsideOfficeHours);
                IdAndName outsideOfficeHours = null;
                // Outside office hours uses the same placeholder test as the other spinners, with
                // its own literal.
                if("Select Outside Office Hours".equals(spinnerOutsideOfficeHours.getSelectedItem().toString()))
                {
                    setLayout.setAddLayout(validateOutsideOfficeHours);
                    flagValid = false;
                    if(focus > view.findViewById(R.id.textOutsideOfficeHours).getTop()){
                        focus = view.findViewById(R.id.textOutsideOfficeHours).getTop();
                    }
                }else
                {
                    outsideOfficeHours = (IdAndName) spinnerOutsideOfficeHours.getSelectedItem();
                    setLayout.setRemoveLayout(validateOutsideOfficeHours);
                }

                // Toggle button
                boolean firstTimeConductingFlag = ((Switch) view.findViewById(R.id.switchFirstTime)).isChecked();
                // With the first-time switch above, these switches and the remarks are optional.
                // They are read whatever their state and never set flagValid to false, and the
                // remarks may be an empty string.
                boolean readSDSflag = ((Switch) view.findViewById(R.id.switchSDS)).isChecked();
                boolean endorsedByPIFlag = ((Switch) view.findViewById(R.id.switchEndorse)).isChecked();

                // EditText
                String detailReactionRemarks = ((EditText) view.findViewById(R.id.edit_textRemarks)).getText().toString();

                // After validation completed, go to the fragment
                if(flagValid){
                    // Each valid press builds a new DetailOfReaction and stores it in the field,
                    // replacing any earlier one. The restore block reads this field if the same
                    // instance builds its view again.
                    detailOfReaction = new DetailOfReaction();
                    // The arguments follow the setter's order. All seven choice values are
                    // non-null here, because reaching this branch means every check assigned one.
                    detailOfReaction.setDetailsOfReaction(type, reactionTime, temperatureRange, totalSolvent, pressure,
                            quantity, outsideOfficeHours, firstTimeConductingFlag, readSDSflag, endorsedByPIFlag,
                            detailReactionRemarks);
                    Submit_request_request_details nextFragment = new Submit_request_request_details();
                    Bundle bundle = new Bundle();
                    // The details are stored under the key "DetailsOfReaction"; any reader of
                    // these arguments must use that exact key.
                    bundle.putParcelable("DetailsOfReaction", detailOfReaction);
                    nextFragment.setArguments(bundle);

                    // FragmentSettings.setFragment performs the switch, using this fragment's
                    // manager, which requireNonNull insists on.
                    FragmentSettings.setFragment(nextFragment, Objects.requireNonNull(getFragmentManager()), getContext());
                }else
                {
                    // focus to the first error
                    ScrollView sv = view.findViewById(R.id.detailOfReactionScrollView);
                    // Scrolls vertically to the chosen label top in pixels; x stays 0.
                    sv.scrollTo(0, focus);
                }
            }
        });

        // Reaction Type Validation
        validateReactionType = view.findViewById(R.id.validationReactionType);
        // Each warning layout gets setRemoveLayout before any input, so the form opens with none
        // set. Only the next-button check and onNothingSelected call setAddLayout.
        setLayout.setRemoveLayout(validateReactionType);

        // Reaction Time Validation
        validateReactionTime = view.findViewById(R.id.validationReactionTime);
        setLayout.setRemoveLayout(validateReactionTime);

        // Temperature Validation
        validateTemperature = view.findViewById(R.id.validationTemperature);
        setLayout.setRemoveLayout(validateTemperature);

        // Solvent Validation
        validateSolvent = view.findViewById(R.id.validationSolvent);
        setLayout.setRemoveLayout(validateSolvent);

        // Pressure Validation
        validatePressure = view.findViewById(R.id.validationPressure);
        setLayout.setRemoveLayout(validatePressure);

        // Quantity Validation
        validateQuantity = view.findViewById(R.id.validationQuantity);
        setLayout.setRemoveLayout(validateQuantity);

        // Outside office Hours Validation
        validateOutsideOfficeHours = view.findViewById(R.id.validationOutsideOfficeHours);
        setLayout.setRemoveLayout(validateOutsideOfficeHours);

        // Toggle button Quantity and Pressure
        lessThan5 = view.findViewById(R.id.lessThan5);
        // With lessThan5 above, the box and label fields must be assigned before any show method
        // runs, whether from a tap or from the restore block below.
        moreThan5 = view.findViewById(R.id.moreThan5);
        moreThan20 = view.findViewById(R.id.moreThan20);
        sealedTube = view.findViewById(R.id.sealedTube);
        underVacuum = view.findViewById(R.id.underVacuum);
        atmospheric = view.findViewById(R.id.atmospheric);
        lessThan5Text = view.findViewById(R.id.lessThan5Text);
        moreThan5Text = view.findViewById(R.id.moreThan5Text);
        moreThan20Text = view.findViewById(R.id.moreThan20Text);
        sealedTubeText = view.findViewById(R.id.sealedTubeText);
        underVacuumText = view.findViewById(R.id.underVacuumText);
        atmosphericText = view.findViewById(R.id.atmosphericText);


        // A tap only repaints. Nothing is stored until the next button reads the colors back.
        lessThan5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLessThan5();
            }
        });

        moreThan5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreThan5();
            }
        });

        moreThan20.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreThan20();
            }
        });

        // The pressure boxes work the same way through their own show methods.
        sealedTube.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSealedTube();
            }
        });

        underVacuum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUnderVacuum();
            }
        });

        atmospheric.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAtmospheric();
            }
        });

        // Processing the Spinner information
        // Reaction Type Values
        List<ReactionType> reactionTypeList = new ArrayList<>(UserProfile.getReactionType());
        // This works on a copy, so removals do not touch the list UserProfile returned. After a
        // removal the index steps back, so the item that slid into slot i is checked too. Example:
        // [deleted A, deleted B, C] removes A at i 0, i goes to -1 then 0, B is removed, and [C]
        // is left.
        for (int i = 0; i < reactionTypeList.size(); i++){
            if (reactionTypeList.get(i).isDeleted()){
                reactionTypeList.remove(i);
                i -=1;
            }
        }

        Spinner spinnerReactionTypeList = view.findViewById(R.id.spinnerReactionType);

        // The helper receives the filtered list, so deleted reaction types are not passed in. The
        // restore loop later searches this same list.
        SpinnerAdaptor.initializeDBReactionDetailsSpinner(getContext(), spinnerReactionTypeList, reactionTypeList);
        spinnerReactionTypeList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Picking any item calls setRemoveLayout. A placeholder choice is flagged only by
                // the next-button check.
                setLayout.setRemoveLayout(validateReactionType);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // This is the only place besides the next-button check that calls setAddLayout for
                // this field.
                setLayout.setAddLayout(validateReactionType);
            }
        });


        // ReactionTimeList
        List<IdAndName> reactionTimeList = new ArrayList<>();
        // These are the fixed reaction time choices. The restore loop matches by these ids, so a
        // saved id with no match here leaves the spinner unchanged.
        reactionTimeList.add(new IdAndName(1, "3 hours"));
        reactionTimeList.add(new IdAndName(2, "6 hours"));
        reactionTimeList.add(new IdAndName(3, "12 hours"));
        reactionTimeList.add(new IdAndName(4, "24 hours"));
        reactionTimeList.add(new IdAndName(5, ">24 hours"));

        Spinner spinnerReactionTimeList = view.findViewById(R.id.spinnerReactionTime);
        SpinnerAdaptor.initializeReactionTimeListSpinner(getContext(), spinnerReactionTimeList, reactionTimeList);
        spinnerReactionTimeList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                setLayout.setRemoveLayout(validateReactionTime);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                setLayout.setAddLayout(validateReactionTime);
            }
        });

        // TemperatureList
        List<IdAndName> temperatureList = new ArrayList<>();
        // The temperature choices use ids 1 to 4, matched by id on restore.
        temperatureList.add(new IdAndName(1, "-100 to -20 degree Celsius"));
        temperatureList.add(new IdAndName(2, "-20 to 25 degree Celsius"));
        temperatureList.add(new IdAndName(3, "+25 to 140 degree Celsius"));
        temperatureList.add(new IdAndName(4, ">140 degree Celsius"));

        Spinner spinnerTemperatureList = view.findViewById(R.id.spinnerTemperature);
        SpinnerAdaptor.initializeTemperatureListSpinner(getContext(), spinnerTemperatureList, temperatureList);
        spinnerTemperatureList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                setLayout.setRemoveLayout(validateTemperature);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                setLayout.setAddLayout(validateTemperature);
            }
        });

        // SolventList
        List<IdAndName> solventList = new ArrayList<>();
        // The solvent choices use ids 1 to 4, matched by id on restore.
        solventList.add(new IdAndName(1, "Up to 50ml"));
        solventList.add(new IdAndName(2, "Up to 100ml"));
        solventList.add(new IdAndName(3, "Up to 500ml"));
        solventList.add(new IdAndName(4, ">500ml"));

        Spinner spinnerSolventList = view.findViewById(R.id.spinnerSolvent);
        SpinnerAdaptor.initializeSolventListSpinner(getContext(), spinnerSolventList, solventList);
        spinnerSolventList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                setLayout.setRemoveLayout(validateSolvent);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                setLayout.setAddLayout(validateSolvent);
            }
        });

        // outsideOfficeHoursList
        List<IdAndName> outsideOfficeHoursList = new ArrayList<>();
        // "Not applicable" is an ordinary item with id 1, so choosing it passes the check.
        outsideOfficeHoursList.add(new IdAndName(1, "Not applicable"));
        outsideOfficeHoursList.add(new IdAndName(2, "Weekday Overnight"));
        outsideOfficeHoursList.add(new IdAndName(3, "Weekends/PH Day"));
        outsideOfficeHoursList.add(new IdAndName(4, "Weekends/PH Overnight"));

        Spinner spinnerOutsideOfficeHoursList = view.findViewById(R.id.spinnerOutsideOfficeHours);
        SpinnerAdaptor.initializeOutsideOfficeHoursListSpinner(getContext(), spinnerOutsideOfficeHoursList, outsideOfficeHoursList);
        spinnerOutsideOfficeHoursList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                setLayout.setRemoveLayout(validateOutsideOfficeHours);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                setLayout.setAddLayout(validateOutsideOfficeHours);
            }
        });

        // Previous button has caught the details of reaction saved data
        if(detailOfReaction != null)
        {
            // reactionType
            for (int i = 0; i < reactionTypeList.size(); i++) {
                // This runs only when this fragment object already holds a DetailOfReaction from
                // an earlier valid press. Reaction type is matched by getReactionid in the
                // filtered list; if the saved type was since dropped as deleted, nothing matches
                // and the spinner keeps its current item.
                if (reactionTypeList.get(i).getReactionid() == detailOfReaction.getTypeOfReaction().getReactionid()) {
                    // setSelection receives i, the index in the list given to the adapter helper.
                    spinnerReactionTypeList.setSelection(i);
                    break;
                }
            }

            // reactionTime
            for (int i = 0; i < reactionTimeList.size(); i++) {
                // The same index search by IdAndName id; break stops at the first match.
                if (reactionTimeList.get(i).getId() == detailOfReaction.getReactionTime().getId()) {
                    spinnerReactionTimeList.setSelection(i);
                    break;
                }
            }

            // temperature
            for (int i = 0; i < temperatureList.size(); i++) {
                if (temperatureList.get(i).getId() == detailOfReaction.getTemperatureRange().getId()) {
                    spinnerTemperatureList.setSelection(i);
                    break;
                }
            }

            // solventList
            for (int i = 0; i < solventList.size(); i++) {
                if (solventList.get(i).getId() == detailOfReaction.getTotalSolvent().getId()) {
                    spinnerSolventList.setSelection(i);
                    break;
                }
            }

            // Pressure
            if(detailOfReaction.getPressure().getId() == 1)
            {
                // Pressure and quantity are restored through the same show methods a tap uses,
                // which rebuilds the colors the submit check reads. An id outside 1 to 3 calls no
                // show method.
                showAtmospheric();
            }else if(detailOfReaction.getPressure().getId() == 2)
            {
                showUnderVacuum();
            }else if(detailOfReaction.getPressure().getId() == 3){
                showSealedTube();
            }

            // Quantity
            if(detailOfReaction.getQuantity().getId() == 1){
                showLessThan5();
            }else if(detailOfReaction.getQuantity().getId() == 2){
                showMoreThan5();
            }else if(detailOfReaction.getQuantity().getId() == 3){
                showMoreThan20();
            }

            // outsideOfficeHours
            for (int i = 0; i < outsideOfficeHoursList.size(); i++) {
                // Outside office hours uses the same index search as the other spinners.
                if (outsideOfficeHoursList.get(i).getId() == detailOfReaction.getOutsideOfficeHours().getId()) {
                    spinnerOutsideOfficeHoursList.setSelection(i);
                    break;
                }
            }

            // firstTimeConductingFlag
            ((Switch) view.findViewById(R.id.switchFirstTime)).setChecked(detailOfReaction.isFirstTimeConductingFlag());

            // readSDSflag
            ((Switch) view.findViewById(R.id.switchSDS)).setChecked(detailOfReaction.isReadSDSflag());

            // endorsedByPIFlag
            ((Switch) view.findViewById(R.id.switchEndorse)).setChecked(detailOfReaction.isEndorsedByPIFlag());

            // remarksFromResearcher
            ((EditText) view.findViewById(R.id.edit_textRemarks)).setText(detailOfReaction.getRemarksFromResearcher());
        }

        // This is the view that every listener above captured as view.
        return view;
    }
}
