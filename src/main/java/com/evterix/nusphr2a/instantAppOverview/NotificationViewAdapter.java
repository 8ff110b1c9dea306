package com.evterix.nusphr2a.instantAppOverview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evterix.nusphr2a.instantAppOverview.Objects.NotificationObject;
import com.evterix.nusphr2a.instantAppOverview.Objects.UserProfile;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Shows one row per notification. Rows are held in four parallel lists indexed by adapter
 * position. Every add or remove must touch all four at the same index so they stay the same
 * length.
 */
public class NotificationViewAdapter extends RecyclerView.Adapter<NotificationViewAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;

    private ArrayList<String> approvalStatus = new ArrayList<>();
    private ArrayList<String> PersonName = new ArrayList<>();
    private ArrayList<String> dateAgo = new ArrayList<>();
    private ArrayList<String> profilePic = new ArrayList<>();
    /**
     * These are shared by all instances. newPhotoURL carries the URL into updatePhoto, and dp
     * carries the decoded bitmap back out, one task at a time.
     */
    private static Bitmap dp;
    private static String newPhotoURL;



    // data is passed into the constructor
    NotificationViewAdapter(Context context, List<NotificationObject> notificationObjects) {
        mInflater = LayoutInflater.from(context);
        // Copies each object's fields into the lists in the same order, so index i in every list
        // describes notificationObjects.get(i). An empty list gives an adapter with zero rows.
        for(int i = 0; i < notificationObjects.size(); i++){
            approvalStatus.add(notificationObjects.get(i).getStatus());
            PersonName.add(notificationObjects.get(i).getResearcher());
            dateAgo.add(notificationObjects.get(i).getDateago());
            profilePic.add(notificationObjects.get(i).getProfilePhoto());
        }
    }


    // inflates the row layout from xml when needed
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.recyclerview_notificationrow, parent, false);
        return new ViewHolder(view);
    }


    // binds the data to the textviews and imageview in each row
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        String name = PersonName.get(position);
        String status = approvalStatus.get(position);

        final String photoURL = profilePic.get(position);
        // The download runs in the background and the row shows the photo once it is in. The
        // tasks run one after another, so within one task newPhotoURL and dp are this row's. If
        // the download throws IOException, dp is null.
        new updatePhoto() {
            private Bitmap photo;

            @Override
            protected Void doInBackground(Void... params) {
                newPhotoURL = photoURL;
                super.doInBackground(params);
                photo = dp;
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                holder.profileImage.setImageBitmap(photo);
            }
        }.execute();

        String notificationText = getNotification(name, status);
        String time = dateAgo.get(position);

        // Modify string properties to bold font
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(notificationText);
        StyleSpan boldNameSpan = new StyleSpan(android.graphics.Typeface.BOLD);
        // In the approved, rejected and non-researcher messages the name starts the text, so the
        // range 0 to name.length() bolds exactly the name. The error text has no name to bold.
        if (notificationText.startsWith(name))
            spanBuilder.setSpan (boldNameSpan, 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        holder.notificationText.setText(spanBuilder);
        holder.timestamp.setText(time);
    }

    // total number of rows
    @Override
    public int getItemCount() {
        // All four lists have the same length, so any of them gives the row count.
        return PersonName.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView notificationText;
        TextView timestamp;
        CircleImageView profileImage;

        ViewHolder(View itemView) {
            super(itemView);
            notificationText = itemView.findViewById(R.id.notifText);
            timestamp = itemView.findViewById(R.id.notifTime);
            profileImage = itemView.findViewById(R.id.profilepic);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // A second tap before the removed row is laid out again has no position.
            if (mClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                // The listener runs before the row is removed, so the position it receives still
                // matches the fragment's request list.
                mClickListener.onItemClick(view, getAdapterPosition());
                removeNotification(getAdapterPosition());
                notifyDataSetChanged();

            }
        }
    }

    // allows clicks events to be caught
    void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // the listener implements this method to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    private String getNotification(String name, String status) {
        String notificationText;

        if (UserProfile.getCurrentRole().equals("Researcher"))
        {
            // Trimmed and lower-cased with a fixed locale so the match does not depend on the
            // device language. Any other status shows the error text.
            switch(status.trim().toLowerCase(Locale.ENGLISH)){
                case "approved":
                    notificationText = name + " has approved your request";
                    break;
                case "rejected":
                    notificationText = name + " has rejected your request";
                    break;
                default:
                    notificationText = "Error displaying notification";
            }
        }
        else
            notificationText = name + " has submitted a request that needs your approval";


        return notificationText;
    }

    private void removeNotification(int position) {
        // Removes the same index from every list to keep them parallel.
        approvalStatus.remove(position);
        PersonName.remove(position);
        dateAgo.remove(position);
        profilePic.remove(position);

        notifyItemRemoved(position);
        // Rebinds the rows from position onward, since their positions shifted down by one.
        notifyItemRangeChanged(position, PersonName.size());

    }

    private static class updatePhoto extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected Void doInBackground(Void... params) {

            try
            {
                URL url;

                // A value not starting with "http" is taken as a path relative to the base URL. For
                // example, "/photos/7.png" becomes getBaseUrl() + "/photos/7.png".
                if(!newPhotoURL.startsWith("http"))
                    url = new URL(UserProfile.getBaseUrl() + newPhotoURL);
                else
                    url = new URL(newPhotoURL);

                InputStream input = url.openConnection().getInputStream();
                // The stream is closed only after decoding finishes.
                Bitmap bmp = BitmapFactory.decodeStream(input);
                input.close();

                dp = bmp;


            }
            catch (IOException e)
            {
                e.printStackTrace();
                // No photo rather than the previous row's.
                dp = null;
            }
            return null;
        }
    }


}
