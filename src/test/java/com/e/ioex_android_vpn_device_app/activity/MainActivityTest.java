/*
 * Drives MainActivity with carrier broadcasts. send() broadcasts "com.ioex.carrier.broadcast" with
 * a "key" string such as "callback friend_request f1 Ann hi" and then drains the main looper.
 * sent() reads back the key of every recorded broadcast to find "ack ..." keys. The four screens
 * are fragments found by tag in TAGS order. rows() lays out a screen's RecyclerView so its rows
 * exist as child views. Static VPN and invitation state in Constants is reset in setUp because it
 * outlives each activity.
 */
package com.e.ioex_android_vpn_device_app.activity;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.e.ioex_android_vpn_device_app.Constants;
import com.e.ioex_android_vpn_device_app.FriendInfoManager;
import com.e.ioex_android_vpn_device_app.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ioex.carrier.CarrierManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MainActivity driven by the carrier stand-in and the firmware's broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The index into this array is the screen index used by fragment(), view(), names() and
     * assertShown(): 0 home, 1 invites, 2 friend list, 3 device info.
     */
    private static final String[] TAGS = {"FRAGMENT_TAG_HOME", "FRAGMENT_TAG_FRIEND_INVITE",
            "FRAGMENT_TAG_FRIEND_LIST", "FRAGMENT_TAG_DEVICE_INFO"};

    private Application app;
    private MainActivity main;

    @Before
    public void setUp() {
        // These statics keep their values between tests in one JVM, unlike the per-test
        // application, so each test resets them first.
        Constants.isVPNConnection = false;
        Constants.VPNConnectionID = "";
        Constants.friendInvitationMap.clear();
        app = RuntimeEnvironment.getApplication();
        // The identity test expects node id "node-7" and address "addr-7" to be stored and shown.
        shadowOf(app).setSystemService("ioexCarrierService", new CarrierManager(app, "node-7", "addr-7"));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    @Test
    public void buttonsAndIconsShowOneScreenAndBackTwiceLeaves() {
        int[] buttons = {R.id.friend_add_Btn, R.id.friend_accept_Btn, R.id.friend_list_Btn, R.id.device_info_Btn};
        int[] icons = {R.id.add_btn, R.id.accept_btn, R.id.list_btn, R.id.info_btn};
        // Going from device info back to home, each button must show only its own screen and focus
        // the matching icon.
        for (int i = 3; i >= 0; i--) {
            main.findViewById(buttons[i]).performClick();
            idle();
            assertShown(i);
            assertTrue(main.findViewById(icons[i]).isFocused());
        }
        for (int i = 3; i >= 0; i--) {
            View icon = main.findViewById(icons[i]);
            // A DPAD_DOWN key on an icon shows that icon's screen as well.
            icon.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
            idle();
            assertShown(i);
        }

        // The first back press only toasts; the second finishes the activity.
        main.onBackPressed();
        assertEquals(app.getString(R.string.backpress_check), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void carrierIdentityIsStoredAndShown() throws Exception {
        assertEquals("node-7", prefs().getString("SP_USER_ID", ""));
        assertEquals("addr-7", prefs().getString("SP_USER_ADDRESS", ""));
        View home = view(0);
        // The device name is the manufacturer and model joined by "_".
        assertEquals(Build.MANUFACTURER + "_" + Build.MODEL, text(home, R.id.device_name));
        assertEquals("node-7", text(home, R.id.device_id));
        Bitmap qr = ((BitmapDrawable) ((ImageView) home.findViewById(R.id.QRCodeIV)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // The home QR code must decode to the address with the "isur$@" prefix in front.
        assertEquals("isur$@addr-7", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText());
        assertEquals("node-7", text(view(3), R.id.DeviceIDTV));

        // After a connected callback the activity asks again for readiness, node id and address.
        // Each node id and address reply must appear twice in all, so counting them checks a
        // second request was made.
        send("callback connection_status connected\n");
        List<String> asked = sent();
        assertTrue(asked.contains("ack is_ready true"));
        assertEquals(2, asked.stream().filter("ack get_node_id node-7"::equals).count());
        assertEquals(2, asked.stream().filter("ack get_address addr-7"::equals).count());
    }

    @Test
    public void deviceInfoShowsVersionsAndTheBindButtonsToast() {
        View info = view(3);
        assertEquals("1.0", text(info, R.id.APPVersionTV));
        assertEquals(Build.VERSION.RELEASE, text(info, R.id.AndroidVersionTV));
        info.findViewById(R.id.bindAccountBtn).performClick();
        assertEquals(app.getString(R.string.feature_not_enabled_yet), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void acceptedInviteMovesIntoTheFriendList() {
        // After the id comes a possibly multi-word name and then a message. A name of "iname$@" is
        // shown as the default friend name.
        send("callback friend_request f1 Ann Lee hi");
        send("callback friend_request f2 iname$@ hello\n");
        List<String> names = names(1);
        assertTrue(names.contains("Ann Lee"));
        assertTrue(names.contains(app.getString(R.string.default_friend_name)));

        // Confirming sends accept_friend for f1 and removes the invite row. It stores f1 as the
        // first friend, whose list row shows the default name.
        row(1, "Ann Lee").performClick();
        confirm();
        assertTrue(sent().contains("ack accept_friend f1"));
        assertFalse(names(1).contains("Ann Lee"));
        assertEquals("f1", FriendInfoManager.INSTANCE.getFriendList().get(0).getId());
        assertEquals(app.getString(R.string.default_friend_name), names(2).get(0));
    }

    @Test
    public void sixInvitesListTheFirstFiveEachWithItsOwnName() {
        // Six requests are sent but only five rows show, and distinct checks that no name is
        // repeated.
        for (int i = 1; i <= 6; i++) {
            send("callback friend_request f" + i + " Guest" + i + " hi");
        }
        List<String> names = names(1);
        assertEquals(5, names.size());
        assertEquals(5, names.stream().distinct().filter(name -> name.startsWith("Guest")).count());
    }

    @Test
    public void recreatedActivityHoldsOneCopyOfEachScreen() {
        // recreate() rebuilds the activity, and the fragment manager must end with one fragment
        // per screen, not a second set, with home shown.
        main = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        idle();
        assertEquals(4, main.getSupportFragmentManager().getFragments().size());
        assertShown(0);
        send("callback friend_request f1 Ann hi");
        assertEquals("[Ann]", names(1).toString());
    }

    @Test
    public void confirmingWithTwoFriendsShowsTheCantAddDialog() {
        // With two friends stored, accepting is refused: no accept_friend is sent for f3, a dialog
        // with a confirm button shows, and Cy stays invited.
        send("callback friend_added f1");
        send("callback friend_added f2");
        send("callback friend_request f3 Cy hi");
        row(1, "Cy").performClick();
        confirm();
        assertFalse(sent().contains("ack accept_friend f3"));
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.confirmBtn));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(names(1).contains("Cy"));
    }

    @Test
    public void friendRowsFollowInfoAndConnectionAndDeleteDropsThem() {
        // friend_added stores f1 without a name until friend_info supplies one. A gray light means
        // the tunnel is down and green means it is up.
        send("callback friend_added f1");
        send("callback friend_info f1 Bob Smith\n");
        assertEquals("Bob Smith", names(2).get(0));
        assertEquals(R.drawable.circle_gray, light(0));
        send("callback tunnel_established t1 f1");
        assertEquals(R.drawable.circle_green, light(0));
        // friend_connection carries a name that replaces the current one, and "offline" turns the
        // light gray.
        send("callback friend_connection f1 Bob Lee offline\n");
        assertEquals("Bob Lee", names(2).get(0));
        assertEquals(R.drawable.circle_gray, light(0));
        // set_self_name carries the same manufacturer_model device name the home screen shows.
        assertTrue(sent().contains("ack set_self_name " + Build.MANUFACTURER + "_" + Build.MODEL));

        // Deleting goes through the confirm dialog, sends remove_friend, and drops the friend from
        // storage and from the list.
        row(2, "Bob Lee").performClick();
        confirm();
        assertTrue(sent().contains("ack remove_friend f1"));
        assertTrue(FriendInfoManager.INSTANCE.getFriendList().isEmpty());
        assertFalse(names(2).contains("Bob Lee"));
    }

    @Test
    public void deleteIsRefusedWhileTheFriendsTunnelIsUp() {
        send("callback friend_added f1");
        send("callback tunnel_established t1 f1");
        // While the friend's tunnel is up, deleting only toasts; nothing is sent or removed.
        row(2, app.getString(R.string.default_friend_name)).performClick();
        confirm();
        assertEquals(app.getString(R.string.vpn_connection_cannot_delete), ShadowToast.getTextOfLatestToast());
        assertFalse(sent().contains("ack remove_friend f1"));
        assertEquals(1, FriendInfoManager.INSTANCE.getFriendList().size());
    }

    @Test
    public void oneTunnelAtATime() {
        // Only one tunnel is tracked. A second tunnel_established is ignored while one is up.
        // After cancelling t1, the get_tunnel_info ack for t2 makes f2 the connection and turns
        // its light green.
        send("callback friend_added f1");
        send("callback friend_added f2");
        send("callback tunnel_established t1 f1\n");
        assertTrue(Constants.isVPNConnection);
        assertEquals("f1", Constants.VPNConnectionID);

        send("callback tunnel_established t2 f2");
        assertEquals("f1", Constants.VPNConnectionID);
        assertEquals(R.drawable.circle_gray, light(1));

        send("callback tunnel_canceled t1 f1\n");
        assertFalse(Constants.isVPNConnection);
        assertEquals("", Constants.VPNConnectionID);
        assertEquals(R.drawable.circle_gray, light(0));

        send("ack get_tunnel_info t2 f2\n");
        assertTrue(Constants.isVPNConnection);
        assertEquals("f2", Constants.VPNConnectionID);
        assertEquals(R.drawable.circle_green, light(1));
    }

    @Test
    public void messagesKeepMultiWordNamesAndDropTrailingNewlines() {
        // Trailing newlines are dropped, so the stored id is "node-8" rather than "node-8\n".
        send("ack get_node_id node-8\n");
        assertEquals("node-8", prefs().getString("SP_USER_ID", ""));
        send("callback friend_request f9 Dee Dee Ray hey\n");
        assertEquals("[Dee Dee Ray]", names(1).toString());
        send("callback friend_added f9\n");
        assertTrue(names(1).isEmpty());
        assertEquals("f9", FriendInfoManager.INSTANCE.getFriendList().get(0).getId());
        send("callback friend_info f9 iname$@\n");
        assertEquals(app.getString(R.string.default_friend_name), names(2).get(0));
    }

    /**
     * Exactly the indexed fragment must be visible; a failure message names the tag that differs.
     */
    private void assertShown(int index) {
        for (int i = 0; i < TAGS.length; i++) {
            assertEquals(TAGS[i], i != index, fragment(i).isHidden());
        }
    }

    /**
     * Idling after each broadcast lets the receivers and the UI work they post finish before
     * anything is checked.
     */
    private void send(String key) {
        app.sendBroadcast(new Intent("com.ioex.carrier.broadcast").putExtra("key", key));
        idle();
    }

    /**
     * Collects the key of every broadcast the application recorded, including those from send(),
     * so callers look only for "ack ..." keys.
     */
    private List<String> sent() {
        List<String> keys = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            keys.add(intent.getStringExtra("key"));
        }
        return keys;
    }

    private void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmBtn).performClick();
        idle();
    }

    private Fragment fragment(int index) {
        return main.getSupportFragmentManager().findFragmentByTag(TAGS[index]);
    }

    private View view(int index) {
        return fragment(index).getView();
    }

    /**
     * A RecyclerView creates no child views until measured and laid out, so this forces an 800 by
     * 800 pixel layout first.
     */
    private List<View> rows(int index) {
        RecyclerView list = view(index).findViewById(R.id.recyclerview);
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 800);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private List<String> names(int index) {
        List<String> names = new ArrayList<>();
        for (View row : rows(index)) {
            // Rows whose R.id.layout is not VISIBLE are left out, so hidden rows do not count as
            // names.
            if (row.findViewById(R.id.layout).getVisibility() == View.VISIBLE) {
                names.add(text(row, R.id.friend_name));
            }
        }
        return names;
    }

    /**
     * Returns the first row with this name and throws otherwise, so a missing row fails the test
     * with the name in the message.
     */
    private View row(int index, String name) {
        for (View row : rows(index)) {
            if (text(row, R.id.friend_name).equals(name)) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * Identifies the state light by the drawable resource it was created from, e.g.
     * R.drawable.circle_green, for the friend-list row at that position.
     */
    private int light(int position) {
        return shadowOf(((ImageView) rows(2).get(position).findViewById(R.id.State)).getDrawable())
                .getCreatedFromResId();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("SP_APP_INFO", Context.MODE_PRIVATE);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
