/*
 * Shows the friends held by FriendInfoManager.INSTANCE in a RecyclerView and lets the user delete
 * one through a confirmation dialog. onCreateView builds the first adapter. updateFriendList and
 * updateFriendInfo write to the shared manager first and then call refreshFriendListView, which
 * re-reads the manager's list and swaps in a new adapter. Deletion runs through the inner
 * listener: once confirmed, it removes the friend from the CarrierManager and from
 * FriendInfoManager and refreshes, unless that friend's VPN is connected. refreshFriendListView
 * uses recyclerView, so onCreateView must have run before any update method is called.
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
import android.widget.Toast;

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

public class FriendListFragment extends Fragment {
    private static final String TAG = "FriendListFragment";

    private RecyclerView recyclerView;
    private Context mContext;
    private CarrierManager mCarrierMgr;
    /**
     * Holds the list last read from the manager; each refresh replaces it rather than editing it
     * in place.
     */
    private ArrayList<Friends> mUserInfos;

    /**
     * The carrier manager is used only for removing friends; the context feeds the layout manager,
     * the adapters, the dialog and the toasts.
     */
    public FriendListFragment(CarrierManager carrierMgr, Context context){
        mContext = context;
        mCarrierMgr = carrierMgr;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View v = inflater.inflate(R.layout.fragment_friend_list,container,false);
        recyclerView = v.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        // The adapter gets an empty list plus the friend list, with RECYCLER_FLAG_LIST selecting
        // how the adapter uses them.
        mUserInfos = FriendInfoManager.INSTANCE.getFriendList();
        FriendsItemRecyclerViewAdapter adapter = new FriendsItemRecyclerViewAdapter(mContext,new ArrayList<>(),mUserInfos, new OnFriendItemClicked(), Constants.RECYCLER_FLAG_LIST);
        recyclerView.setAdapter(adapter);
        return v;
    }

    /**
     * Stores the new friend with false as addFriend's third argument, then redraws the whole list.
     */
    public void updateFriendList(String friendID,String friendName){
        FriendInfoManager.INSTANCE.addFriend(friendID,friendName,false);
        refreshFriendListView();
    }

    public void updateFriendInfo(String friendID,String friendName,String status){
        // The placeholder CALLBACK_TAG_NO_NAME is swapped for the localized default name before it
        // is stored; null names pass through unchanged.
        if (friendName != null && friendName.equals(Constants.CALLBACK_TAG_NO_NAME)) {
            friendName = getResources().getString(R.string.default_friend_name);
        }
        FriendInfoManager.INSTANCE.updateFriendInfo(friendID,friendName,status);
        refreshFriendListView();
    }

    /**
     * Builds a new adapter on every call instead of notifying the old one; passing true to
     * swapAdapter makes RecyclerView remove and recycle the views that belonged to the previous
     * adapter.
     */
    public void refreshFriendListView(){
        mUserInfos = FriendInfoManager.INSTANCE.getFriendList();
        Log.d(TAG,"mUserInfos: "+mUserInfos);
        FriendsItemRecyclerViewAdapter adapterList = new FriendsItemRecyclerViewAdapter(mContext,new ArrayList<>(),mUserInfos, new OnFriendItemClicked(), Constants.RECYCLER_FLAG_LIST);
        recyclerView.swapAdapter(adapterList, true);
    }


    /**
     * Each adapter gets its own instance; the Friends overload of onAcceptClicked is the one that
     * opens the delete dialog.
     */
    class OnFriendItemClicked implements OnFriendItemsListener {
        @Override
        public void onAcceptClicked(String friendID){
        }
        @Override
        public void onAcceptClicked(Friends item){
            Dialog dialog = new Dialog(mContext);
            dialog.setContentView(R.layout.dialog_form_01);
            TextView title = dialog.findViewById(R.id.TitleTV);
            title.setText(getResources().getString(R.string.delete_friend_check));

            Button confirm = dialog.findViewById(R.id.confirmBtn);
            confirm.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    // Moves focus back to list_btn in the host activity so focus does not stay on
                    // the dialog that is about to close.
                    getActivity().findViewById(R.id.list_btn).requestFocus();
                    // A friend with an active VPN connection is refused with a toast and is kept
                    // in both the carrier and the local store.
                    if( item.isVPNConnected() ) {
                        Toast.makeText(mContext,
                                getResources().getString(R.string.vpn_connection_cannot_delete),
                                Toast.LENGTH_SHORT).show();
                    }
                    else {
                        // The carrier removal comes first, then the local store, then the redraw,
                        // so the rebuilt list no longer shows the deleted row.
                        mCarrierMgr.removeFriend(item.getId()); // remove friend
                        FriendInfoManager.INSTANCE.removeFriend(item.getId());
                        refreshFriendListView();//refresh the list
                    }
                    // Runs in both branches, so the dialog closes whether or not the friend was
                    // removed.
                    dialog.dismiss();
                }
            });

            Button cancel = dialog.findViewById(R.id.cancelBtn);
            cancel.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    dialog.dismiss();
                }
            });
            // A transparent window background leaves only the dialog_form_01 layout's own drawing
            // visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
        }
    }

}
