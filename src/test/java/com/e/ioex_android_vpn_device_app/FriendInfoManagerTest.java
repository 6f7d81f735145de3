/*
 * Checks FriendInfoManager's stored list through its singleton. Adding keeps insertion order,
 * removal works at the head, middle and tail, and updates can change the name, the state or both.
 * initFriendsStatus resets every tunnel flag to false. Each case reads the list back through
 * getFriendList and compares "id:name:flag" strings built by stored().
 */
package com.e.ioex_android_vpn_device_app;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The stored friend list that the friend invite and list screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class FriendInfoManagerTest {

    /**
     * INSTANCE is shared by all tests, so init is rerun before each with the current test's
     * application and reads its list from that application's preferences.
     */
    private final FriendInfoManager friends = FriendInfoManager.INSTANCE;

    @Before
    public void setUp() {
        friends.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void addKeepsOrderAndDefaultsAnEmptyName() {
        friends.addFriend("a", "Ann", false);
        friends.addFriend("b", "", true);
        // As the expected list shows, an empty id stores nothing, while an empty name is stored as
        // "FriendName".
        friends.addFriend("", "Nobody", false);
        assertEquals(Arrays.asList("a:Ann:false", "b:FriendName:true"), stored());
    }

    @Test
    public void removeDropsTheFriendAtEachPosition() {
        String[][] left = {{"b", "c"}, {"a", "c"}, {"a", "b"}};
        String[] ids = {"a", "b", "c"};
        for (int i = 0; i < ids.length; i++) {
            // Clears the friend preferences directly so each of the three rounds starts from an
            // empty list; the file name must match the one FriendInfoManager writes. Mode 0 is
            // MODE_PRIVATE, and commit writes before the adds run.
            RuntimeEnvironment.getApplication().getSharedPreferences("SP_FRIENDS_INFO", 0).edit().clear().commit();
            for (String id : ids) {
                friends.addFriend(id, id.toUpperCase(), false);
            }
            // Round i removes ids[i], so left[i] holds the other two in order, e.g. removing "b"
            // leaves [a, c].
            friends.removeFriend(ids[i]);
            List<String> kept = new ArrayList<>();
            for (Friends f : friends.getFriendList()) {
                kept.add(f.getId());
            }
            assertEquals(Arrays.asList(left[i]), kept);
        }
        // After the last round only a and b remain, so removing both must empty the list.
        friends.removeFriend("a");
        friends.removeFriend("b");
        assertTrue(friends.getFriendList().isEmpty());
    }

    @Test
    public void updateChangesNameStateOrBothAndInitClearsStates() {
        friends.addFriend("a", "Ann", false);
        friends.addFriend("b", "Bob", true);
        // A null argument leaves that field as it is. The state is passed as the string "true" or
        // "false".
        friends.updateFriendInfo("a", "Al", null);
        assertEquals("a:Al:false", stored().get(0));
        friends.updateFriendInfo("a", null, "true");
        assertEquals("a:Al:true", stored().get(0));
        friends.updateFriendInfo("a", "Ann", "false");
        assertEquals("a:Ann:false", stored().get(0));
        // An id not in the list adds nothing, so the size stays two.
        friends.updateFriendInfo("z", "Zed", "true");
        assertEquals(2, stored().size());

        // Sets every tunnel flag to false while keeping names and order; b goes from true to
        // false.
        friends.initFriendsStatus();
        assertEquals(Arrays.asList("a:Ann:false", "b:Bob:false"), stored());
        assertFalse(friends.getFriendList().get(1).isVPNConnected());
    }

    private List<String> stored() {
        List<String> list = new ArrayList<>();
        for (Friends f : friends.getFriendList()) {
            list.add(f.getId() + ":" + f.getName() + ":" + f.isVPNConnected());
        }
        return list;
    }
}
