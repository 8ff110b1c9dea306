/*
 * Turns a toolbar image into a close button that asks for confirmation. Each click builds a new
 * dialog from the confirm_dialog layout and fills in the exit text and the exit image. The image
 * button dismisses the dialog and finishes the activity. The cancel text only dismisses the
 * dialog.
 */
package com.evterix.nusphr2a.instantAppOverview.Services;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evterix.nusphr2a.instantAppOverview.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class CloseButtonImplementationFragment {


    public static void implementCloseFragment(Toolbar toolbar, int idOfImageButton, final Activity activity, final Context context)
    {
        final CircleImageView closeButton = toolbar.findViewById(idOfImageButton);
        // The same square-icon setup as the back button, with the close icon.
        CircleImageButtonSettings.setVisibleSquare(closeButton, activity, R.drawable.icn_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ask the user to confirm before closing
                final Dialog twoOptionDialog = new Dialog(context, R.style.DialogTheme);
                twoOptionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // The back key and taps outside do not close the dialog, so the user has to pick
                // one of its two options.
                twoOptionDialog.setCancelable(false);
                twoOptionDialog.setContentView(R.layout.confirm_dialog);

                // The layout must contain instructionsDialog, dialogButton and
                // instructionCancelDialog; if an id is missing, findViewById returns null and the
                // next call throws.
                TextView instruction = twoOptionDialog.findViewById(R.id.instructionsDialog);
                instruction.setText(activity.getString(R.string.exitInstructions));
                ImageButton resetBtn = twoOptionDialog.findViewById(R.id.dialogButton);
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                    resetBtn.setImageDrawable(activity.getDrawable(R.drawable.btn_exit));
                }
                else
                {
                    // Activity.getDrawable(int) is only available from Lollipop
                    resetBtn.setImageDrawable(activity.getResources().getDrawable(R.drawable.btn_exit));
                }

                resetBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed before finish so its window does not stay
                        // attached to the finishing activity.
                        twoOptionDialog.dismiss();
                        activity.finish(); // Close the current activity
                    }
                });

                TextView instructionCancelDialog = twoOptionDialog.findViewById(R.id.instructionCancelDialog);
                instructionCancelDialog.setText(activity.getString(R.string.cancelInstructions));
                instructionCancelDialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismiss the current window
                        twoOptionDialog.dismiss();
                    }
                });
                // A new dialog is built and shown on every click of the close button.
                twoOptionDialog.show();
            }
        });
    }
}
