/*
 * Shows an about screen inside the host activity and changes that activity's shared chrome while
 * it is visible. During view creation it retitles the toolbar, wires the toolbar's left action to
 * return to the previous fragment, hides the toolbar's right action, fills in a version line and
 * hides the bottom navigation bar. onDestroyView shows that bar again, so the two calls work as a
 * pair. onCreate turns on options menu callbacks so that onPrepareOptionsMenu can hide the
 * past-request search item while this screen is shown.
 */
package com.evterix.nusphr2a.instantAppOverview;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evterix.nusphr2a.instantAppOverview.Services.BackButtonImplementationFragment;
import com.evterix.nusphr2a.instantAppOverview.Services.ToolbarGenerator;

import java.util.Objects;

public class AboutPage extends Fragment{

    /**
     * Creates the About Fragment
     */
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Without this the fragment gets no menu callbacks, and the search item would stay
        // visible.
        setHasOptionsMenu(true);
    }

    /**
     * @param menu
     *
     * This hides the SearchforPastRequest Button
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu){
        menu.findItem(R.id.searchPastRequest).setVisible(false);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_about_page, container, false);

        // Generating toolbar
        Log.d("About Page", "Generate the toolbar");
        // requireNonNull makes a detached fragment fail here with a NullPointerException instead
        // of passing null on.
        Toolbar toolbar = ToolbarGenerator.setToolbarTitle(Objects.requireNonNull(getContext()),
                Objects.requireNonNull(getActivity()),
                getString(R.string.about));

        // Back button implementation
        BackButtonImplementationFragment.implementgoBackToPreviousFragment(toolbar,
                R.id.toolbar_left,
                getActivity(),
                getFragmentManager(),
                getClass().getSimpleName(),
                getContext());

        // Some attributes
        View rightAction = toolbar.findViewById(R.id.toolbar_right);
        rightAction.setVisibility(View.GONE);
        TextView textView = view.findViewById(R.id.aboutVersion);
        // This joins the label and the version with one space, for example "<versionNo text>
        // 1.2.1".
        textView.setText(String.format("%s %s", getString(R.string.versionNo), "1.2.1"));

        // Hide the bottom navigation bar
        View bottomNav = getActivity().findViewById(R.id.relLayoutBottomNavigationBar);
        // This is paired with onDestroyView, which makes the bar visible again when the view goes
        // away.
        bottomNav.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();

        // Show the bottom navigation bar again
        View bottomNav = Objects.requireNonNull(getActivity()).findViewById(R.id.relLayoutBottomNavigationBar);
        // This runs whenever the view is torn down, including a replace that keeps the fragment on
        // the back stack.
        bottomNav.setVisibility(View.VISIBLE);
    }
}
