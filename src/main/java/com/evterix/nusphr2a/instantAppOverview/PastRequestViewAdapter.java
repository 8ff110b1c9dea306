/*
 * Binds a list of PastRequestObject rows to recyclerview_pastrequestrow views for a RecyclerView.
 * Each row's title depends on the current role: "Researcher" sees "Request" and the request
 * number, other roles see the researcher's name cut to 15 characters. The reaction type is cut to
 * 20 characters, and the status gets its own colour and style. Row clicks are passed on through
 * ItemClickListener with the row's adapter position, and gatherSearchResult swaps the list and
 * redraws every row.
 */
package com.evterix.nusphr2a.instantAppOverview;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evterix.nusphr2a.instantAppOverview.Objects.PastRequestObject;
import com.evterix.nusphr2a.instantAppOverview.Objects.UserProfile;

import java.util.List;

public class PastRequestViewAdapter extends RecyclerView.Adapter<PastRequestViewAdapter.ViewHolder>
{


    /**
     * Replaced by gatherSearchResult, so click positions index whichever list was set last.
     */
    private List<PastRequestObject> requestList;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;

    // data is passed into the constructor
    PastRequestViewAdapter(Context context, List<PastRequestObject> requestList) {
        this.mInflater = LayoutInflater.from(context);
        this.requestList = requestList;
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.recyclerview_pastrequestrow, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        String name;
        if(UserProfile.getCurrentRole().equals("Researcher")){
            name = "Request "+requestList.get(position).getRequestNumber();
        }
        else {
            //For staff view
            name = requestList.get(position).getResearcher();
            // Only names longer than 15 are cut: a 20-character name becomes its first 15 plus
            // "...", 18 in total, while exactly 15 is left as is.
            if(name.length() > 15) {
                name = name.substring(0, 15);
                name+="...";
            }
        }

        //This is a string
        String reactiontype = requestList.get(position).getTypeOfReaction();
        // Same rule with a limit of 20: a 25-character type becomes 23 characters shown.
        if(reactiontype.length() > 20) {
            reactiontype = reactiontype.substring(0, 20);
            reactiontype+="...";
        }

        String status = requestList.get(position).getStatus();
        String date = requestList.get(position).getRequestEndDateAndTime();
        holder.RequestTitle.setText(name);
        holder.typeofreaction.setText(reactiontype);
        holder.timestamp.setText(date);

        // The comparison is exact, so the status strings must match these cases in spelling and
        // capitals.
        switch(status)
        {
            case "Pending":
                holder.statusofrequest.setTextColor(ContextCompat.getColor(holder.statusofrequest.getContext(), R.color.pendingOrange));
                // Italic is added on top of the holder's current typeface; the other cases reset
                // to normal so a recycled holder does not carry italic onto an Approved or
                // Rejected row.
                holder.statusofrequest.setTypeface(holder.statusofrequest.getTypeface(), Typeface.ITALIC);
                holder.statusofrequest.setText("Pending ");
                break;

            case "Approved":
                holder.statusofrequest.setTextColor(ContextCompat.getColor(holder.statusofrequest.getContext(), R.color.approvedGreen));
                holder.statusofrequest.setTypeface(Typeface.create(holder.statusofrequest.getTypeface(), Typeface.NORMAL),Typeface.NORMAL);
                // Shown in capitals, e.g. APPROVED, while Pending keeps its mixed case.
                holder.statusofrequest.setText(status.toUpperCase());
                break;

            case "Rejected":
                holder.statusofrequest.setTextColor(ContextCompat.getColor(holder.statusofrequest.getContext(), R.color.rejectedRed));
                holder.statusofrequest.setTypeface(Typeface.create(holder.statusofrequest.getTypeface(), Typeface.NORMAL),Typeface.NORMAL);
                holder.statusofrequest.setText(status.toUpperCase());
                break;
        }

    }

    // total number of rows
    @Override
    public int getItemCount() {
        return requestList.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView RequestTitle;
        TextView timestamp;
        TextView statusofrequest;
        TextView typeofreaction;

        ViewHolder(View itemView) {
            super(itemView);
            RequestTitle= itemView.findViewById(R.id.RequestNumber);
            timestamp= itemView.findViewById(R.id.dateOfRequest);
            statusofrequest = itemView.findViewById(R.id.requestStatus);
            typeofreaction = itemView.findViewById(R.id.typeOfReaction);
            // The holder itself is the click handler, so each row view forwards its clicks through
            // onClick below.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Clicks are dropped when no listener is set; getAdapterPosition can be
            // RecyclerView.NO_POSITION (-1) while a data change is still pending layout.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    // allows clicks events to be caught
    void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // parent activity will implement this method to respond to click events
    public interface ItemClickListener {
        /**
         * position refers to the list the adapter currently holds.
         */
        void onItemClick(View view, int position);
    }

    void gatherSearchResult(List<PastRequestObject> recyclerArray){
        this.requestList = recyclerArray;
        // Redraws all rows, since no per-item change is computed.
        notifyDataSetChanged();
    }
}
