/*
 * Lets the signed-in user view their profile and replace its photo. On view creation the fragment
 * hides the right toolbar button and the bottom bar, and fills name and ID from UserProfile. It
 * also starts a server fetch whose returned path is downloaded by a background task and then
 * shown. Tapping the image or the button opens a dialog that launches the camera (request 0) or
 * the gallery (request 1), and onActivityResult stores the new bitmap in UserProfile, shows it and
 * uploads it as a scaled Base64 JPEG. If the upload is refused or fails, the image kept in
 * previousImage is put back, and onDestroyView shows the hidden bars again.
 */
package com.evterix.nusphr2a.instantAppOverview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.evterix.nusphr2a.instantAppOverview.Objects.UpdateResponse;
import com.evterix.nusphr2a.instantAppOverview.Objects.UserProfile;
import com.evterix.nusphr2a.instantAppOverview.Objects.photoObject;
import com.evterix.nusphr2a.instantAppOverview.Services.BackButtonImplementationFragment;
import com.evterix.nusphr2a.instantAppOverview.Services.Logout;
import com.evterix.nusphr2a.instantAppOverview.Services.RetrofitApiUtils;
import com.evterix.nusphr2a.instantAppOverview.Services.ToolbarGenerator;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileSettings extends Fragment {

    /**
     * Path returned by the photo fetch. The fetch callback writes it before the download task
     * starts, and that task reads it to build the download URL. It is static so the static task
     * class can reach it, and after a network failure it holds the text "error".
     */
    static String newPhotoURL;
    /**
     * Inflated layout, kept so that callbacks arriving later can still find the profile image
     * view.
     */
    View rootView;
    /**
     * Holds the body of the last upload reply that came back with code 200.
     */
    UpdateResponse updateResponse = new UpdateResponse();
    private Fragment profileSettings;
    /**
     * Profile image from before the latest camera or gallery pick; restorePreviousImage puts it
     * back when the upload is not accepted.
     */
    private Bitmap previousImage;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Needed so that onPrepareOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem search;
        // The host menu must contain this item, because findItem returns null when it is missing.
        search = menu.findItem(R.id.searchPastRequest);
        search.setVisible(false);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        profileSettings = new ProfileSettings();
        Toolbar toolbar;

        //Get the toolbar
        Log.d("ProfileSettings", "Generate the toolbar");
        // The toolbar belongs to the host activity, so both the context and the activity must be
        // attached at this point.
        toolbar = ToolbarGenerator.setToolbarTitle(Objects.requireNonNull(getContext()), Objects.requireNonNull(getActivity()), getString(R.string.profile));
        BackButtonImplementationFragment.implementgoBackToPreviousFragment(toolbar, R.id.toolbar_left, getActivity(), getFragmentManager(),
                this.getClass().getSimpleName(), getContext());
        // The right toolbar button and the bottom bar are hidden for this screen and made visible
        // again in onDestroyView.
        toolbar.findViewById(R.id.toolbar_right).setVisibility(View.GONE);
        getActivity().findViewById(R.id.relLayoutBottomNavigationBar).setVisibility(View.GONE);
        //Toolbar generated


        rootView = inflater.inflate(R.layout.fragment_profile_settings, container, false);
        //Put the image on
        final CircleImageView profileImage = rootView.findViewById(R.id.image_profile);
        final Button changePhotoButton = rootView.findViewById(R.id.changePhoto);
        TextView nameText = rootView.findViewById(R.id.name_editText);
        TextView nusNetIDText = rootView.findViewById(R.id.nusnetid_editText);
        // The fetch is asynchronous, so the image set just below is whatever UserProfile holds at
        // this moment, until the downloaded image replaces it.
        updatePhotoFromDatabase();
        profileImage.setImageBitmap(UserProfile.getProfileImage());
        nameText.setText(UserProfile.getDisplayName());
        nusNetIDText.setText(UserProfile.getNusnetID());

        //Implement the image on click and button on click to change picture
        //Image onclick

        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a fresh dialog offering the camera or the gallery; the
                // change-photo button below sets up the same dialog.
                final Dialog camera_gallery_select = new Dialog(getActivity());        //Creates the dialog box
                camera_gallery_select.setContentView(R.layout.change_pic_dialog);      //Link content view to the dialog box
                Objects.requireNonNull(camera_gallery_select.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));            //Sets the background transparent
                camera_gallery_select.show();                          //Show the dialog box
                Button takePhoto_Button = camera_gallery_select.findViewById(R.id.takePhoto);

                //When the take photo button is pressed, goes to the phone camera function and add in the payload information
                takePhoto_Button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Request code 0 marks a camera capture in onActivityResult. The intent
                        // starts only when some app can handle it, but the dialog closes either
                        // way.
                        Intent photoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        if (photoIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                            startActivityForResult(photoIntent, 0);
                        }
                        camera_gallery_select.dismiss();         //Dismiss the dialog box
                    }
                });

                //Add image button
                final Button addPictureButton = camera_gallery_select.findViewById(R.id.chooseFromGallery);

                addPictureButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Request code 1 marks a gallery pick; ACTION_PICK on the external images
                        // URI returns the chosen image's content URI in the result data.
                        Intent addPhotoIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        if (addPhotoIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                            startActivityForResult(addPhotoIntent, 1);
                        }
                        camera_gallery_select.dismiss();         //Dismiss the dialog box
                    }
                });
            }
        });

        changePhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same dialog and same request codes as the image tap above, so either control
                // leads to the same result handling.
                final Dialog camera_gallery_select = new Dialog(getActivity());        //Creates the dialog box
                camera_gallery_select.setContentView(R.layout.change_pic_dialog);      //Link content view to the dialog box
                Objects.requireNonNull(camera_gallery_select.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));            //Sets the background transparent
                camera_gallery_select.show();                          //Show the dialog box

                Button takePhoto_Button = camera_gallery_select.findViewById(R.id.takePhoto);

                //When the take photo button is pressed, goes to the phone camera function and add in the payload information
                takePhoto_Button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent photoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        if (photoIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                            startActivityForResult(photoIntent, 0);
                        }
                        camera_gallery_select.dismiss();         //Dismiss the dialog box
                    }
                });

                //Add image button
                final Button addPictureButton = camera_gallery_select.findViewById(R.id.chooseFromGallery);

                addPictureButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent addPhotoIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        if (addPhotoIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                            startActivityForResult(addPhotoIntent, 1);
                        }
                        camera_gallery_select.dismiss();         //Dismiss the dialog box
                    }
                });
            }
        });

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatches on the request codes given to startActivityForResult, 0 for camera and 1 for
        // gallery; any other code, or a result other than RESULT_OK, changes nothing.
        switch (requestCode) {
            case 0:
                if (resultCode == Activity.RESULT_OK) {
                    // Without an output URI, the capture intent returns a small bitmap under the
                    // "data" extra.
                    Bitmap photo = (Bitmap) Objects.requireNonNull(data.getExtras()).get("data");
                    // Saved before the swap so that a rejected upload can restore it.
                    previousImage = UserProfile.getProfileImage();
                    UserProfile.setProfileImage(photo);
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    if (photo != null) {
                        // Scaled to 500 pixels wide while keeping the ratio, using integer
                        // arithmetic: a 1000 by 750 photo gives 500 * 750 / 1000 = 375 pixels
                        // high.
                        Bitmap resizedPhoto = Bitmap.createScaledBitmap(photo, 500,
                                Math.round(500 * photo.getHeight() / photo.getWidth()), false);
                        // Quality 100 JPEG bytes fill the stream. If the extra held no bitmap, the
                        // stream stays empty but the upload still runs.
                        resizedPhoto.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    }

                    // The new image is uploaded and shown at once, without waiting for the
                    // server's answer. The encoded string uses Base64.DEFAULT, which puts line
                    // breaks into the output.
                    updateProfilePicture(Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT));
                    CircleImageView profileImage = rootView.findViewById(R.id.image_profile);
                    profileImage.setImageBitmap(UserProfile.getProfileImage());

                }
                break;

            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    Uri imagePath = data.getData();
                    Bitmap imageCurrent;
                    try {
                        previousImage = UserProfile.getProfileImage();
                        // Decodes the full image behind the picked URI through the content
                        // resolver.
                        imageCurrent = MediaStore.Images.Media.getBitmap(Objects.requireNonNull(getActivity()).getContentResolver(), imagePath);
                        UserProfile.setProfileImage(imageCurrent);
                    } catch (IOException e) {
                        Log.e("ProfileSettings", "Unable to store the image from URL: " + Objects.requireNonNull(imagePath).toString());
                        // On IOException the profile image stays as it was and nothing is sent.
                        imageCurrent = null;
                        break;
                    }
                    UserProfile.setProfileImage(imageCurrent);
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    if (imageCurrent != null) {
                        // Same 500-pixel-wide scaling as the camera branch: a 3000 by 4000 pick
                        // gives 500 * 4000 / 3000 = 666 pixels high, because integer division
                        // drops the fraction.
                        Bitmap resizedPhoto = Bitmap.createScaledBitmap(imageCurrent, 500,
                                Math.round(500 * imageCurrent.getHeight() / imageCurrent.getWidth()), false);
                        resizedPhoto.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    }
                    updateProfilePicture(Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT));
                    CircleImageView profileImage = rootView.findViewById(R.id.image_profile);
                    profileImage.setImageBitmap(UserProfile.getProfileImage());
                }
                break;
        }
    }


    /** Puts back the image shown before a change the server did not take. */
    private void restorePreviousImage() {
        // Sets both the shared UserProfile image and the view, so other screens that read
        // UserProfile also get the old image back.
        UserProfile.setProfileImage(previousImage);
        ((CircleImageView) rootView.findViewById(R.id.image_profile)).setImageBitmap(previousImage);
    }

    //Post image to the server
    public void updateProfilePicture(String imageInfo) {
        // The request body pairs a file name, made from UserProfile.getNusnetID() plus ".jpeg",
        // with the Base64 image text.
        photoObject sendNewImage = new photoObject(UserProfile.getNusnetID()+".jpeg", imageInfo);        //Create the POST request body with the photo
        // The JWT from UserProfile authenticates the call. Enqueue sends it off the main thread,
        // and Retrofit on Android delivers the callbacks on the main thread.
        Call<UpdateResponse> call = RetrofitApiUtils.getRetrofitInterfaceWithJwt(UserProfile.getJwt()).updateProfilePhoto(sendNewImage);
        //Response from server
        call.enqueue(new Callback<UpdateResponse>() {
            //Response received from server
            @Override
            public void onResponse(@NonNull Call<UpdateResponse> call, @NonNull Response<UpdateResponse> response) {
                Log.d("ProfileSettings", "The response code for update profile photo is " + response.code());
                // Only 200 counts as success; the image shown before the upload simply stays.
                if (response.code() == 200) {
                    updateResponse = response.body();
                    Log.d("ProfileSettings", "Updated profile photo");
                    
                } else if (response.code() == 401) {
                    // A 401 means the session token is no longer accepted: the old image comes
                    // back, then the user is told and logged out.
                    restorePreviousImage();
                    Log.d("ProfileSettings", "JWT has expired, it will autologout and go back to login page");
                    // The user may have left this screen before the answer came.
                    if (getActivity() == null) return;
                    Toast.makeText(getActivity(), "Unable to change profile picture.", Toast.LENGTH_SHORT).show();
                    Toast.makeText(getContext(), "Session has expired, please login again", Toast.LENGTH_SHORT).show(); //Shows to user that session has expired
                    //On 401 the session has expired and it will logout the user automatically
                    Logout.logout(getContext(), Objects.requireNonNull(getActivity()));
                } else {
                    // Any other code also restores the old image and reports the failure.
                    restorePreviousImage();
                    Log.d("ProfileSettings", "Error occurred" + response.code() + response.message());
                    if (getActivity() == null) return;
                    Toast.makeText(getActivity(), "Unable to change profile picture.", Toast.LENGTH_SHORT).show();
                    Toast.makeText(getContext(), "Unknown Error Occurred. Please try again.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<UpdateResponse> call, @NonNull Throwable t) {
                // On a network failure the previous image comes back, as on an error answer.
                Log.e("ProfileSettings", "Failed to update profile photo");
                restorePreviousImage();
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "Unable to change profile picture.", Toast.LENGTH_SHORT).show();

            }
        });
    }

    //Get Profile Image
    public void updatePhotoFromDatabase() {
        // Asks the server for the stored photo; the reply body carries a path that
        // updateLocalProfilePhoto then downloads.
        Call<UpdateResponse> call = RetrofitApiUtils.getRetrofitInterfaceWithJwt(UserProfile.getJwt()).getProfilePhoto();
        //Response from server
        call.enqueue(new Callback<UpdateResponse>() {

            //Response received from server
            @Override
            public void onResponse(@NonNull Call<UpdateResponse> call, @NonNull Response<UpdateResponse> response) {

                Log.d("ProfileSettings", "The response code for get profile photo is " + response.code());
                // Both 200 and 201 count as success for this fetch.
                if (response.code() == 200 | response.code() == 201) {
                    UpdateResponse photo = response.body();
                    Log.d("ProfileSettings", "Got profile photo from server");
                    // Must be written before the task starts, because the background download
                    // reads this static field.
                    newPhotoURL = Objects.requireNonNull(photo).getResponse();
                    // The download runs in the background; the photo is shown once it is in.
                    new updateLocalProfilePhoto() {
                        // Runs on the main thread after the download and shows whatever
                        // UserProfile now holds, so a failed download leaves the earlier image in
                        // place.
                        @Override
                        protected void onPostExecute(Void aVoid) {
                            ((CircleImageView) rootView.findViewById(R.id.image_profile)).setImageBitmap(UserProfile.getProfileImage());
                        }
                    }.execute();


                } else if (response.code() == 401) {
                    // On 401 only the toast and the logout happen; the profile image is not
                    // touched.
                    Log.d("ProfileSettings", "JWT has expired, it will autologout and go back to login page");
                    // The user may have left this screen before the answer came.
                    if (getActivity() == null) return;
                    Toast.makeText(getContext(), "Session has expired, please login again", Toast.LENGTH_SHORT).show(); //Shows to user that session has expired
                    //On 401 the session has expired and it will logout the user automatically
                    Logout.logout(getContext(), Objects.requireNonNull(getActivity()));
                } else {
                    Log.d("ProfileSettings", "Error occurred" + response.code() + response.message());
                    if (getActivity() == null) return;
                    Toast.makeText(getContext(), "Unknown Error Occurred. Please try again.", Toast.LENGTH_SHORT).show();
                }
            }

            //Error getting a response from the server
            @Override
            public void onFailure(@NonNull Call<UpdateResponse> call, @NonNull Throwable t) {
                Log.e("ProfileSettings", "Unable to get profile image from database");
                // No download starts after this failure, so the shown image stays whatever
                // UserProfile already held.
                newPhotoURL = "error";
            }

        });
    }

    //Async task that gets the photo
    @SuppressLint("StaticFieldLeak")
    private static class updateLocalProfilePhoto extends AsyncTask<Void, Void, Void> {

        /**
         * Downloads the image and decodes it straight into UserProfile. The class is static so the
         * task keeps no reference to the fragment; showing the result is left to onPostExecute in
         * the caller's subclass.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            Bitmap imageResponse;
            try {
                // The full URL is UserProfile.getBaseUrl() followed by the returned path, read
                // from the static field when the task runs.
                InputStream inputStream= (InputStream) new URL(UserProfile.getBaseUrl()+ProfileSettings.newPhotoURL).openConnection().getInputStream();
                // decodeStream returns null for data it cannot decode, and that null is still
                // stored as the profile image.
                imageResponse = BitmapFactory.decodeStream(inputStream);
                UserProfile.setProfileImage(imageResponse);
                inputStream.close();
            } catch (IOException e) {
                // After an I/O error UserProfile keeps its old image, and only a log line records
                // the URL that was tried.
                Log.e("ProfileSettings", "Unable to get the image from URL: "+ UserProfile.getBaseUrl()+ProfileSettings.newPhotoURL);
            }

            // Returns no result value; the fragment side reads the image from UserProfile instead.
            return null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //View the hidden toolbars
        Toolbar toolbar = Objects.requireNonNull(getActivity()).findViewById(R.id.app_bar_Main);
        toolbar.findViewById(R.id.toolbar_left).setVisibility(View.VISIBLE);
        toolbar.findViewById(R.id.toolbar_right).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.relLayoutBottomNavigationBar).setVisibility(View.VISIBLE);

    }

}
