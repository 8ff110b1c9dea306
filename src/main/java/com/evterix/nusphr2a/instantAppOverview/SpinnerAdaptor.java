package com.evterix.nusphr2a.instantAppOverview;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.evterix.nusphr2a.instantAppOverview.Objects.IdAndName;
import com.evterix.nusphr2a.instantAppOverview.Objects.PI;
import com.evterix.nusphr2a.instantAppOverview.Objects.ReactionType;

import java.util.List;

/**
 * Class to pre-initialise the spinner table
 */

class SpinnerAdaptor {

    /**
     * Method that fills a spinner with the given list
     * @param context current context
     */
    static void initializeSpinner(Context context, Spinner spinner, List<IdAndName> spinnerList) {

        //create an arrayAdapter and stream the values into it
        ArrayAdapter<IdAndName> adapter = new ArrayAdapter<>(context, R.layout.spinnerrow, spinnerList);
        // The closed spinner uses spinnerrow and the open list uses the platform dropdown row;
        // ArrayAdapter shows each item's toString().
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Setting an adapter puts the spinner back on position 0.
        spinner.setAdapter(adapter);
    }

    /**
     * initialise the table for reaction time selection
     * @param context : current context
     * @param spinner : an instance of the current spinner
     * @param spinnerList : list of idandnames to add in the spinner
     */
    static void initializeReactionTimeListSpinner(Context context, Spinner spinner, List<IdAndName> spinnerList) {
        //add default item to the spinner list
        spinnerList.add(0, new IdAndName(0l, "Select Reaction Time"));

        // The placeholder at index 0 with id 0 marks "nothing chosen". It is inserted into the
        // caller's list itself, which the adapter then holds, so calling this twice with the same
        // list gives two placeholders.
        ArrayAdapter<IdAndName> adapter = new ArrayAdapter<>(context, R.layout.spinnerrow, spinnerList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    /**
     * Same placeholder rule as the reaction time spinner: index 0, id 0, inserted into the
     * caller's list.
     */
    static void initializeTemperatureListSpinner(Context context, Spinner spinner, List<IdAndName> spinnerList) {
        //add default item to the spinner list
        spinnerList.add(0, new IdAndName(0l, "Select Temperature Range (c)"));

        ArrayAdapter<IdAndName> adapter = new ArrayAdapter<>(context, R.layout.spinnerrow, spinnerList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    /**
     * Same placeholder rule: index 0, id 0, inserted into the caller's list.
     */
    static void initializeSolventListSpinner(Context context, Spinner spinner, List<IdAndName> spinnerList) {
        //add default item to the spinner list
        spinnerList.add(0, new IdAndName(0l, "Select Total Solvent (mL)"));

        ArrayAdapter<IdAndName> adapter = new ArrayAdapter<>(context, R.layout.spinnerrow, spinnerList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    /**
     * Same placeholder rule: index 0, id 0, inserted into the caller's list.
     */
    static void initializeOutsideOfficeHoursListSpinner(Context context, Spinner spinner, List<IdAndName> spinnerList) {
        //add default item to the spinner list
        spinnerList.add(0, new IdAndName(0l, "Select Outside Office Hours"));

        ArrayAdapter<IdAndName> adapter = new ArrayAdapter<>(context, R.layout.spinnerrow, spinnerList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    /**
     * initialise the table for reaction type selection
     *
     * @param spinnerList : the inputted list to add into the spinner
     */
    static void initializeDBReactionDetailsSpinner(Context context, Spinner spinner, List<ReactionType> spinnerList) {
        //add default item to the spinner list
        spinnerList.add(0, new ReactionType(0l, "Select Reaction Type"));
        //create an arrayAdapter and stream the values into it
        ArrayAdapter<ReactionType> adapter = new ArrayAdapter<>(context, R.layout.spinnerrow, spinnerList);
        // Placeholder ReactionType with id 0 at index 0, inserted into the caller's list.
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }


    /**
     * initialise the table for PI list
     * @param spinnerList : the inputted list to add into the spinner
     */
    static void initializeDBPISpinner(Context context, Spinner spinner, List<PI> spinnerList) {
        //create an arrayAdapter and stream the values into it
        ArrayAdapter<PI> adapter = new ArrayAdapter<>(context, R.layout.spinnerrow, spinnerList);
        // No placeholder here, so the first PI in the list is selected by default; an empty list
        // leaves the spinner with nothing to select.
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }
}
