/*
 * Robolectric tests of the profile screens against a shared ApiServer: another user's page
 * (follow, friend request, chat, gifts, voice call), editing one's own nickname, album and
 * signature, the Me tab with its customer service chat, and the following and fans lists. Setup
 * signs up ann, bob, carl and erin and has carl follow ann, so ann has a fan and carl follows
 * someone. Each test logs in as the user it acts for, drives the UI with clicks, dialogs and faked
 * activity results, then waits until the server's State shows the change, read under synchronized
 * on the state. erin is logged in only by the editing test, so her nickname, album and signature
 * are changed by no other test here.
 */
package com.talvovan.voice;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.GridView;

import com.app.form.UserForm;
import com.app.lib.hxchat.activity.ChatActivity;
import com.app.lib.userdetail.activity.EditProfileActivity;
import com.app.lib.userdetail.activity.SignatureActivity;
import com.app.lib.userdetail.activity.UserDetailsActivity;
import com.app.utils.AppUtils;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.talvovan.voice.activity.FansActivity;
import com.talvovan.voice.activity.MainActivity;
import com.talvovan.voice.activity.MoreGiftActivity;
import com.talvovan.voice.activity.VoiceRoomActivity;
import com.talvovan.voice.server.ApiServer;
import com.talvovan.voice.server.State;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A user's page, the own profile and signature, the Me tab and the following / fans lists.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * One server for the class; users and their changes persist across tests.
     */
    private static ApiServer server;
    private static int annId;
    private static int bobId;
    /**
     * carl's id is used to read his uid and to check ann's follow-back.
     */
    private static int carlId;
    private static int erinId;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = Backend.start();
        annId = Backend.userId(server, Backend.signUp(server, "ann@example.com", "secret1"));
        bobId = Backend.userId(server, Backend.signUp(server, "bob@example.com", "secret2"));
        String carl = Backend.signUp(server, "carl@example.com", "secret3");
        carlId = Backend.userId(server, carl);
        // carl follows ann through the API, which gives ann's fans list and carl's following list
        // one entry each.
        Backend.call(server, "POST", "/api/followers", carl, "user_id", String.valueOf(annId));
        erinId = Backend.userId(server, Backend.signUp(server, "erin@example.com", "secret5"));
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    @Before
    public void permissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO);
    }

    private static State.User user(int id) {
        return server.state().users.get(id);
    }

    @Test
    public void userDetailsShowsTheUserFollowsAsksFriendshipAndOpensAChat() throws Exception {
        Backend.logIn("ann@example.com", "secret1");
        AppUtils.openUrl("app://users/other_detail?user_id=" + bobId);
        Activity detail = Backend.follow(null, 1000);
        assertEquals(UserDetailsActivity.class, detail.getClass());
        // The page of bob must show his name among its visible texts; the failure message lists
        // them.
        assertTrue(Backend.visibleTexts(detail).toString(), Backend.visibleTexts(detail).contains("bob"));

        detail.findViewById(R.id.layout_follow).performClick();
        // The follow click must add bob's id to ann's following set on the server.
        assertTrue("not followed", Backend.await(() -> {
            synchronized (server.state()) {
                return user(annId).following.contains(bobId);
            }
        }));

        // ask for friendship with a note
        detail.findViewById(R.id.layout_friend).performClick();
        // The friend button opens a note dialog, taken as the latest dialog.
        android.app.Dialog note = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((EditText) note.findViewById(R.id.edit_content)).setText("We met in Ann's lounge");
        note.findViewById(R.id.txt_sure_event).performClick();
        assertTrue("no friend request", Backend.await(() -> {
            synchronized (server.state()) {
                // bob's friendRequests map is keyed by the sender's id and must hold the note text
                // unchanged.
                return "We met in Ann's lounge".equals(user(bobId).friendRequests.get(annId));
            }
        }));

        detail.findViewById(R.id.layout_message).performClick();
        Activity chat = Backend.follow(detail, 500);
        assertEquals(ChatActivity.class, chat.getClass());
        // The chat opened from bob's page must show his name.
        assertTrue(Backend.visibleTexts(chat).toString(), Backend.visibleTexts(chat).contains("bob"));

        // the user's gifts, then a voice call to the user
        Backend.tap(detail, "More gifts");
        // The detail page stays the anchor for the next tap and follow, so the voice call below is
        // started from it too.
        assertEquals(MoreGiftActivity.class, Backend.follow(detail, 500).getClass());
        Backend.tap(detail, "Voice call");
        Activity call = Backend.follow(detail, 800);
        assertEquals(VoiceRoomActivity.class, call.getClass());
        assertTrue(Backend.visibleTexts(call).toString(), Backend.visibleTexts(call).contains("bob"));
        synchronized (server.state()) {
            // Any call in the server's calls map from ann to bob passes.
            assertTrue(server.state().calls.values().stream().anyMatch(c -> c.from == annId && c.to == bobId));
        }
    }

    @Test
    public void nicknameAndSignatureEditedAreSaved() throws Exception {
        Backend.logIn("erin@example.com", "secret5");
        AppUtils.openUrl("app://users/update_info");
        Activity edit = Backend.follow(null, 800);
        assertEquals(EditProfileActivity.class, edit.getClass());
        assertTrue(Backend.await(() -> Backend.visibleTexts(edit).contains("erin")));
        edit.findViewById(R.id.ll_edit_profile_nickname).performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_content)).setText(" Erin B ");
        dialog.findViewById(R.id.txt_sure_event).performClick();
        assertTrue("nickname not saved", Backend.await(() -> {
            synchronized (server.state()) {
                return "Erin B".equals(user(erinId).nickname);
            }
        }));
        // Checked once without waiting, since the server already holds the new name at this point.
        assertTrue(Backend.visibleTexts(edit).contains("Erin B"));

        // a photo picked for the album from the add cell is uploaded and shown
        File photo = File.createTempFile("photo", ".png");
        // The temp file holds four bytes that begin the PNG signature.
        Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        // The album is the first GridView inside the edit pager; its cell at position 0 is clicked
        // as the add cell.
        GridView album = Backend.first(edit.findViewById(R.id.view_edit_pager), GridView.class);
        album.performItemClick(album.getChildAt(0), 0, album.getItemIdAtPosition(0));
        // The picker is not run: only its intent is checked to target ImageGridActivity.
        Intent picker = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ImageGridActivity.class.getName(), picker.getComponent().getClassName());
        // The picker's answer is delivered straight to the edit activity with request code 1004
        // and one ImageItem for the temp file under "extra_result_items".
        shadowOf(edit).receiveResult(picker, 1004, new Intent().putExtra("extra_result_items",
                new ArrayList<>(Collections.singletonList(new ImageItem(photo.getPath())))));
        assertTrue("not uploaded", Backend.await(() -> {
            synchronized (server.state()) {
                return user(erinId).albums.size() == 1;
            }
        }));
        // Two cells afterwards: the add cell plus the one uploaded photo.
        assertTrue(Backend.await(() -> Backend.first(edit.findViewById(R.id.view_edit_pager), GridView.class).getCount() == 2));

        // A second login yields a MainActivity, through whose Me tab the signature screen is
        // opened.
        MainActivity main = (MainActivity) Backend.logIn("erin@example.com", "secret5");
        main.findViewById(R.id.tv_main_tab_person).performClick();
        Backend.follow(main, 300);
        main.findViewById(R.id.txt_person_content).performClick();
        Activity signature = Backend.follow(main, 500);
        assertEquals(SignatureActivity.class, signature.getClass());

        ((EditText) signature.findViewById(R.id.edt_signature)).setText("  Singing every night  ");
        signature.findViewById(R.id.btn_go).performClick();
        assertTrue("not saved", Backend.await(() -> {
            synchronized (server.state()) {
                return "Singing every night".equals(user(erinId).monologue);
            }
        }));
        // Saving must also close the signature screen.
        assertTrue(Backend.await(signature::isFinishing));
    }

    @Test
    public void meTabShowsTheAccountAndOpensCustomerService() throws Exception {
        MainActivity main = (MainActivity) Backend.logIn("carl@example.com", "secret3");
        main.findViewById(R.id.tv_main_tab_person).performClick();
        Backend.follow(main, 500);
        List<String> texts = Backend.visibleTexts(main);
        assertTrue(texts.toString(), texts.contains("carl"));
        // The uid only has to appear inside some visible text, not as a whole text.
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.contains(String.valueOf(user(carlId).uid))));

        main.findViewById(R.id.ll_person_customer).performClick();
        Activity chat = Backend.follow(main, 1000);
        assertEquals(ChatActivity.class, chat.getClass());
        // The customer service chat must show the nickname of the user whose id is
        // State.serviceUserId.
        assertTrue(Backend.visibleTexts(chat).toString(),
                Backend.visibleTexts(chat).contains(user(server.state().serviceUserId).nickname));
    }

    @Test
    public void followingAndFansListsShowTheUsersAndFollowBack() throws Exception {
        Backend.logIn("carl@example.com", "secret3");
        // Opened with no extras, FansActivity shows carl's following list, which must contain ann.
        Activity following = Robolectric.buildActivity(FansActivity.class).setup().get();
        assertTrue(Backend.await(() -> Backend.visibleTexts(following).contains("ann")));

        Backend.logIn("ann@example.com", "secret1");
        // A UserForm under the "param" extra opens the same activity as ann's fans list, which
        // must contain carl.
        Bundle fansMode = new Bundle();
        fansMode.putSerializable("param", new UserForm());
        Activity fans = Robolectric.buildActivity(FansActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FansActivity.class).putExtras(fansMode)).setup().get();
        assertTrue(Backend.await(() -> Backend.visibleTexts(fans).contains("carl")));

        // follow a fan back
        fans.findViewById(R.id.txt_fans_type2).performClick();
        assertTrue("not followed back", Backend.await(() -> {
            synchronized (server.state()) {
                return user(annId).following.contains(carlId);
            }
        }));
    }
}
