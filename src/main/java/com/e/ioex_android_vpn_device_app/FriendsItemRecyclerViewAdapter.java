/*
 * Fills a RecyclerView of friend_item rows in one of two modes, fixed by the constructor flag.
 * Invite mode binds "name:id" strings and lists at most five. List mode binds stored Friends into
 * exactly two rows and shows a placeholder in unfilled rows. Taps on a row or its button pass the
 * underlying string or Friends object to the matching OnFriendItemsListener.onAcceptClicked
 * overload. ViewHolder's three set*Visibility methods switch a recycled row between invite, friend
 * and placeholder looks.
 */
package com.e.ioex_android_vpn_device_app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class FriendsItemRecyclerViewAdapter extends RecyclerView.Adapter<FriendsItemRecyclerViewAdapter.ViewHolder> {

    private static final String TAG = "FriendsItemAdapter";

    /**
     * Only the list for the chosen mode is assigned; the other stays null.
     */
    private ArrayList<Friends> mListUserInfo = null;
    private ArrayList<String> mInviteUserInfo = null;

    private LayoutInflater inflater;
    private Context mContext;
    private String Type;

    private OnFriendItemsListener mListener;
    /**
     * Row count returned by getItemCount, fixed at construction. It stays 0 when the flag matches
     * neither mode, so no row is ever bound.
     */
    private int DataSize = 0;

    /**
     * The given list reference is kept as is. The row count is not recomputed, so later changes to
     * the list only show within the count set here.
     */
    public FriendsItemRecyclerViewAdapter(Context context, ArrayList<String> Addresses, ArrayList<Friends> Friends, OnFriendItemsListener listener,String flag) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        mListener = listener;

        if(flag.equals(Constants.RECYCLER_FLAG_INVITE)){
            mInviteUserInfo = Addresses;
            // At most five invites are listed, the rows that onBindViewHolder binds.
            DataSize = Math.min(Addresses.size(), 5);
            Type = Constants.FRIEND_TYPE_INVITE;
        }
        if(flag.equals(Constants.RECYCLER_FLAG_LIST)) {
            mListUserInfo = Friends;
            // Always two rows. With one friend, row 1 shows the placeholder; with three friends,
            // the third is not shown.
            DataSize = 2;
            Type = Constants.FRIEND_TYPE_LIST;
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row inflates the same layout. onBindViewHolder decides which of its views are
        // visible.
        View view = inflater.inflate(R.layout.friend_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {


        switch (Type){
            case Constants.FRIEND_TYPE_INVITE:
            {
                // Only the first five invites are bound, as DataSize counts no more.
                if (position < 5){
                    holder.setInviteVisibility();
                    // Invites are "name:id", split at the last ":" as the name may hold one; a value
                    // without ":" throws on args[1].
                    String[] args = mInviteUserInfo.get(position).split(":(?=[^:]*$)");
                    // For "Al:ice:x9", args is {"Al:ice", "x9"}.
                    String name = args[0];
                    String id = args[1];
                    holder.name.setText(name);
                    holder.id.setText(id);

                    holder.confirmBtn.setOnClickListener( new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The whole "name:id" string goes to the listener, not the split
                            // parts.
                            mListener.onAcceptClicked(mInviteUserInfo.get(position));
                        }
                    });
                    // Tapping the row does the same as the confirm button.
                    holder.FriendItem.setOnClickListener( new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mListener.onAcceptClicked(mInviteUserInfo.get(position));
                        }
                    });
                }
                break;
            }
            case Constants.FRIEND_TYPE_LIST: {
                if (position < 2){
                    // Slots past the number of stored friends get the placeholder instead.
                    if (position < mListUserInfo.size()){
                        holder.setListVisibility();
                        String name = mListUserInfo.get(position).getName();
                        String id = mListUserInfo.get(position).getId();
                        holder.name.setText(name);
                        holder.id.setText(id);

                        boolean connection = mListUserInfo.get(position).isVPNConnected();
                        // Green when the friend reports a VPN connection, gray otherwise.
                        if (connection){
                            holder.StateLight.setImageResource(R.drawable.circle_green);
                        }else {
                            holder.StateLight.setImageResource(R.drawable.circle_gray);
                        }

                        holder.deleteBtn.setOnClickListener( new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The bound is checked again at click time, so a list that has
                                // since shrunk drops the click rather than throwing.
                                if (position < mListUserInfo.size()){
                                    mListener.onAcceptClicked(mListUserInfo.get(position));
                                }
                            }
                        });
                        holder.FriendItem.setOnClickListener( new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (position < mListUserInfo.size()){
                                    mListener.onAcceptClicked(mListUserInfo.get(position));
                                }
                            }
                        });

                    }else {
                        // Hides the friend views and disables the row.
                        holder.setnotSettingVisibility();
                    }
                }
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return DataSize;
    }

    /**
     * Looks up each view once. Each set*Visibility method sets the confirm and delete buttons, the
     * content layout and the placeholder, so a recycled holder does not keep views from its
     * previous mode.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout layout;
        private TextView notsetting;
        private TextView name;
        private TextView id;
        private ImageView confirmBtn;
        private ImageView deleteBtn;
        private ImageView StateLight;
        private ConstraintLayout FriendItem;

        ViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.layout);
            notsetting = itemView.findViewById(R.id.notSettingTV);
            name = itemView.findViewById(R.id.friend_name);
            id = itemView.findViewById(R.id.friend_id);
            confirmBtn = itemView.findViewById(R.id.confirm);
            deleteBtn = itemView.findViewById(R.id.delete);
            StateLight = itemView.findViewById(R.id.State);
            FriendItem = itemView.findViewById(R.id.friend_items);
        }

        void setListVisibility(){
            confirmBtn.setVisibility(View.GONE);
            deleteBtn.setVisibility(View.VISIBLE);
            StateLight.setVisibility(View.VISIBLE);
            layout.setVisibility(View.VISIBLE);
            notsetting.setVisibility(View.GONE);
            FriendItem.setEnabled(true);
            // For D-pad navigation, focus moving left or down from a friend row goes to the view
            // with id list_btn.
            FriendItem.setNextFocusLeftId(R.id.list_btn);
            FriendItem.setNextFocusDownId(R.id.list_btn);
        }

        void setInviteVisibility(){
            confirmBtn.setVisibility(View.VISIBLE);
            deleteBtn.setVisibility(View.GONE);
            StateLight.setVisibility(View.GONE);
            layout.setVisibility(View.VISIBLE);
            notsetting.setVisibility(View.GONE);
            FriendItem.setEnabled(true);
            // Invite rows send left and down focus to accept_btn instead.
            FriendItem.setNextFocusLeftId(R.id.accept_btn);
            FriendItem.setNextFocusDownId(R.id.accept_btn);
        }

        void setnotSettingVisibility(){
            confirmBtn.setVisibility(View.GONE);
            deleteBtn.setVisibility(View.GONE);
            layout.setVisibility(View.GONE);
            notsetting.setVisibility(View.VISIBLE);
            FriendItem.setEnabled(false);
            FriendItem.setNextFocusLeftId(R.id.list_btn);
            FriendItem.setNextFocusDownId(R.id.list_btn);
        }


    }

}
