/*
 * Lists pending friend invitations and lets the user accept them. The invitations live in the
 * static Constants.friendInvitationMap, keyed by friend ID; CarrierReceiver adds to it through
 * setRequestList and removes accepted IDs through updateFriendInviteList. Each change rebuilds
 * mUserInfos from the map, toggles between the empty-state text and the list, and swaps in a new
 * adapter. Tapping accept opens a confirmation dialog that calls acceptFriend on the carrier
 * manager unless FriendInfoManager already holds two or more friends, in which case a refusal
 * dialog appears instead.
 */
package com.e.ioex_android_vpn_device_app.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.e.ioex_android_vpn_device_app.Constants;
import com.e.ioex_android_vpn_device_app.FriendInfoManager;
import com.e.ioex_android_vpn_device_app.Friends;
import com.e.ioex_android_vpn_device_app.FriendsItemRecyclerViewAdapter;
import com.e.ioex_android_vpn_device_app.OnFriendItemsListener;
import com.e.ioex_android_vpn_device_app.R;
import com.ioex.carrier.CarrierManager;

import java.util.ArrayList;

public class FriendInviteFragment extends Fragment {
    private static final String TAG = "FriendInviteFragment";
    private Context mContext;
    private CarrierManager mCarrierMgr;
    private TextView notFriendInviteTV;
    private RecyclerView recyclerView;
    /**
     * Entries have the form "name:ID", built in setRequestList and split again at the last ":" in
     * onAcceptClicked.
     */
    private ArrayList<String> mUserInfos;

    /**
     * The update methods rely on recyclerView and getResources(), which are available once the
     * fragment's view has been created.
     */
    public FriendInviteFragment(CarrierManager carrierMgr, Context context){
        mContext = context;
        mCarrierMgr = carrierMgr;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_friend_invite, container, false);
        notFriendInviteTV = view.findViewById(R.id.notFriendInviteTV);
        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Built from the shared map each time the view is created, so it reflects every invitation
        // stored there.
        mUserInfos = getFriendInviteArrayList();
        switchView();

        // The adapter takes invite strings plus a Friends list; in invite mode the Friends list is
        // passed empty.
        ArrayList<Friends> emptyArrayList = new ArrayList<>();

        FriendsItemRecyclerViewAdapter adapter = new FriendsItemRecyclerViewAdapter(mContext, mUserInfos, emptyArrayList, new OnFriendItemClicked(), Constants.RECYCLER_FLAG_INVITE);
        recyclerView.setAdapter(adapter);

        return view;
    }

    public void updateFriendInviteList(String ID){
        // Removing an ID absent from the map changes nothing, but the view is still rebuilt.
        Constants.friendInvitationMap.remove(ID);
        refreshFriendListView();
    }

    public void setRequestList(String ID, String name){
        // A name equal to CALLBACK_TAG_NO_NAME is replaced by the default friend name before it is
        // stored.
        if(name.equals(Constants.CALLBACK_TAG_NO_NAME))
            name = getResources().getString(R.string.default_friend_name);

        // Keyed by ID, so a repeat request from the same friend replaces its entry rather than
        // adding a second one.
        Constants.friendInvitationMap.put(ID, name + ":" + ID);
        Log.d(TAG, "Friend invitation map: " + Constants.friendInvitationMap);
        refreshFriendListView();
    }

    private void switchView(){
        // The empty-state text and the list are shown one at a time: the text for zero
        // invitations, the list otherwise.
        if(mUserInfos.size() == 0){
            notFriendInviteTV.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else{
            notFriendInviteTV.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    private ArrayList<String> getFriendInviteArrayList(){
        ArrayList<String> inviteList = new ArrayList<>();

        // Copies the map's values in its key iteration order, giving entries such as "Jane:id7".
        for(String key : Constants.friendInvitationMap.keySet()){
            inviteList.add(Constants.friendInvitationMap.get(key));
        }

        return inviteList;
    }

    private void refreshFriendListView(){
        mUserInfos = getFriendInviteArrayList();
        Log.d(TAG, "mUserInfos size: " + mUserInfos.size());
        switchView();

        ArrayList<Friends> emptyArrayList = new ArrayList<>();

        FriendsItemRecyclerViewAdapter adapter = new FriendsItemRecyclerViewAdapter(mContext, mUserInfos, emptyArrayList, new OnFriendItemClicked(), Constants.RECYCLER_FLAG_INVITE);
        // swapAdapter with true removes and recycles the old adapter's views before the new one,
        // built from fresh data, takes over.
        recyclerView.swapAdapter(adapter,true);
    }

    /**********************      Interface     **********************/
    class OnFriendItemClicked implements OnFriendItemsListener {
        @Override
        public void onAcceptClicked(String newFrienInfo) {
            Dialog dialog = new Dialog(mContext);
            dialog.setContentView(R.layout.dialog_form_01);
            // Not cancelable, so the dialog closes only through its Confirm or Cancel button.
            dialog.setCancelable(false);

            // array[0] is the name and array[1] the ID, split at the last ":" as the name may
            // hold one.
            String[] array = newFrienInfo.split(":(?=[^:]*$)");
            // For "My:Phone:id7" the split gives Name "My:Phone" and ID "id7".
            String Name = array[0];
            String ID = array[1];
            Button confirmBtn = dialog.findViewById(R.id.confirmBtn);
            confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // friends's count >= 2, can't add friend
                    if(FriendInfoManager.INSTANCE.getFriendList().size() >= 2){
                        showNotAddFriendDialog();
                        dialog.dismiss();
                        return;
                    }
                    getActivity().findViewById(R.id.accept_btn).requestFocus();
                    Log.d(TAG, "Accept friend ID: " + ID + " Name: " + Name);
                    // The invitation stays in the map here; it is removed only when the
                    // FRIEND_ADDED callback reaches updateFriendInviteList.
                    mCarrierMgr.acceptFriend(ID);
                    dialog.dismiss();
                }
            });
            Button cancelBtn = dialog.findViewById(R.id.cancelBtn);
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
        }

        @Override
        public void onAcceptClicked(Friends friends) {

        }
    }

    /**
     * One-button notice shown instead of accepting once the friend limit is reached; being
     * non-cancelable, it closes only through Confirm.
     */
    private void showNotAddFriendDialog(){
        Dialog dialog = new Dialog(mContext);
        dialog.setContentView(R.layout.dialog_form_02);
        dialog.setCancelable(false);

        Button confirmBtn = dialog.findViewById(R.id.confirmBtn);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }
}
