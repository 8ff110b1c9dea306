/*
 * Turns a list of PastRequestObject into RecyclerView rows, one row per element. Each row shows
 * the researcher, the reaction type, the end time and the status. Every row is styled as pending,
 * with orange status text and an "(Action needed)" suffix, whatever the status value is. A click
 * on a row goes to the ViewHolder's onClick, which passes the view and the adapter position to the
 * listener given through setClickListener. gatherSearchResult swaps in a new list and redraws all
 * rows.
 */
package com.evterix.nusphr2a.instantAppOverview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evterix.nusphr2a.instantAppOverview.Objects.PastRequestObject;

import java.util.List;

public class ApprovalRequestViewAdapter extends RecyclerView.Adapter<ApprovalRequestViewAdapter.ViewHolder> {

    /**
     * The adapter keeps this list by reference. It must not be null, because getItemCount and the
     * bind step read it directly.
     */
    private List<PastRequestObject> requestList;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;

    // data is passed into the constructor
    ApprovalRequestViewAdapter(Context context, List<PastRequestObject> requestList) {
        this.mInflater = LayoutInflater.from(context);
        this.requestList = requestList;
    }

    // inflates the row layout from xml when needed
    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.recyclerview_pastrequestrow, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // Get the details
        String researcher = requestList.get(position).getResearcher();

        // Truncate long details
        if (researcher.length() > 15) {
            // A name longer than 15 characters keeps its first 15 and gains "...", so a
            // 20-character name is shown as 18 characters.
            researcher = researcher.substring(0, 15) + "...";
        }

        String typeOfReaction = requestList.get(position).getTypeOfReaction();
        if (typeOfReaction.length() > 20) {
            // The same rule with a limit of 20, so a 25-character type becomes its first 20
            // characters plus "...".
            typeOfReaction = typeOfReaction.substring(0, 20) + "...";
        }

        final String status = requestList.get(position).getStatus();

        String requestEndDateAndTime = requestList.get(position).getRequestEndDateAndTime();

        holder.RequestTitle.setText(researcher);
        holder.typeofreaction.setText(typeOfReaction);
        holder.timestamp.setText(requestEndDateAndTime);
        // The colour is set on every bind, so recycled rows never keep a different colour from an
        // earlier item.
        holder.statusofrequest.setTextColor(ContextCompat.getColor(holder.statusofrequest.getContext(), R.color.pendingOrange));
        // A status of "Pending" is shown as "Pending (Action needed)".
        holder.statusofrequest.setText(String.format("%s (Action needed)", status));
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
            RequestTitle = itemView.findViewById(R.id.RequestNumber);
            timestamp = itemView.findViewById(R.id.dateOfRequest);
            statusofrequest = itemView.findViewById(R.id.requestStatus);
            typeofreaction = itemView.findViewById(R.id.typeOfReaction);
            // The holder is its own click listener, so a click anywhere on the row is reported.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Clicks are dropped when no listener is set. The position can be
            // RecyclerView.NO_POSITION (-1) if the row is being removed.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }


    // allows clicks events to be caught
    void setClickListener(ItemClickListener itemClickListener) {
        // Passing null stops click reporting.
        this.mClickListener = itemClickListener;
    }

    // listener that responds to row clicks
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    // Gather the search results and update the recycler view
    void gatherSearchResult(List<PastRequestObject> searchResult){
        this.requestList = searchResult;
        // Without this notice the RecyclerView would keep showing the old rows and the old item
        // count.
        notifyDataSetChanged();
    }
}
