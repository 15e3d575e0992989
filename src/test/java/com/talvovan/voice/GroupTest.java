/*
 * Robolectric tests cover creating, chatting in, joining and administering groups against a
 * backend started once for the class. Two accounts are signed up in startBackend. Tests that need
 * a separate owner sign up another, and every account and group persists into later tests. group()
 * makes groups through the API and returns the server's own State.Group, so assertions can watch
 * its fields change. Screens are reached by clicking through the home screen or opened by open()
 * with a GroupChatB form. Checks poll with Backend.await, read server state under its lock, and
 * read chat history from the Hyphenate client through lastGroupMessage.
 */
package com.talvovan.voice;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.EditText;


import com.app.lib.hxchat.activity.CreateGroupActivity;
import com.app.lib.hxchat.activity.GroupApplyActivity;
import com.app.lib.hxchat.activity.GroupDetailsActivity;
import com.app.lib.hxchat.activity.GroupMainActivity;
import com.app.lib.hxchat.activity.GroupMemberActivity;
import com.app.lib.hxchat.activity.GroupStopSpeakActivity;
import com.app.model.protocol.bean.GroupChatB;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.talvovan.voice.activity.MainActivity;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Groups: create, chat, apply and review, member administration.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupTest {
    private static ApiServer server;
    private static String ann;
    private static String bob;
    private static int annId;
    private static int bobId;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = Backend.start();
        ann = Backend.signUp(server, "ann@example.com", "secret1");
        annId = Backend.userId(server, ann);
        bob = Backend.signUp(server, "bob@example.com", "secret2");
        bobId = Backend.userId(server, bob);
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

    /** A group of ann (or of owner) of the given join type, with bob in it when withBob; returns the server's group. */
    private static State.Group group(String name, String joinType, boolean withBob) throws Exception {
        // Same as the four-argument form with ann as the owner.
        return group(ann, name, joinType, withBob);
    }

    private static State.Group group(String owner, String name, String joinType, boolean withBob) throws Exception {
        // Creates the group as owner with introduce set to "About " plus the name; the reply nests
        // the new record under "group_chat".
        Map<String, Object> reply = Backend.call(server, "POST", "/api/group_chats", owner, "name", name,
                "introduce", "About " + name, "join_type", joinType);
        // Cast to Number rather than Integer so intValue works whatever numeric type the parsed
        // reply holds.
        int id = ((Number) ((Map<?, ?>) reply.get("group_chat")).get("id")).intValue();
        if (withBob) {
            // Bob joins through his own API call, before any screen is opened.
            Backend.call(server, "POST", "/api/group_chats/add_group_chat", bob, "id", String.valueOf(id));
        }
        // Returns the object held in the server's map, not a copy: later reads of g.name,
        // g.members or g.muted see the server's changes, which is why they are made under the
        // state lock.
        return server.state().groups.get(id);
    }

    /** Opens a screen the way CoreActivity.goTo does: the form under "param". */
    private static Activity open(Class<? extends Activity> type, java.io.Serializable form) throws Exception {
        // The form goes under the "param" key of the extras, and setup() drives the screen through
        // create, start and resume before Backend.follow is applied to it.
        Bundle extras = new Bundle();
        extras.putSerializable("param", form);
        Activity screen = Robolectric.buildActivity(type,
                new Intent(RuntimeEnvironment.getApplication(), type).putExtras(extras)).setup().get();
        return Backend.follow(screen, 300);
    }

    private static GroupChatB form(State.Group g) {
        // Only the id, the Hyphenate group id and the name are filled; every other field of the
        // bean stays unset.
        GroupChatB b = new GroupChatB();
        b.setId(g.id);
        b.setGroup_id(g.groupId);
        b.setName(g.name);
        return b;
    }

    private static EMMessage lastGroupMessage(State.Group g) {
        // Passing false asks the chat manager not to create a conversation, so it returns null
        // when this device has no history for the group, and the helper returns null as well.
        EMConversation c = EMClient.getInstance().chatManager()
                .getConversation(g.groupId, EMConversation.EMConversationType.GroupChat, false);
        return c == null ? null : c.getLastMessage();
    }

    @Test
    public void aGroupCreatedOpensItsChatAndIsEditedFromItsDetails() throws Exception {
        Backend.logIn("ann@example.com", "secret1");
        Activity create = Robolectric.buildActivity(CreateGroupActivity.class).setup().get();
        ((EditText) create.findViewById(R.id.edt_name)).setText("Book Club");
        ((EditText) create.findViewById(R.id.edit_introduce)).setText("We read together");
        create.findViewById(R.id.txt_confirm).performClick();
        // Confirming on the creation screen leads straight to the new group's chat screen.
        Activity chat = Backend.follow(create, 1000);
        assertEquals(GroupMainActivity.class, chat.getClass());
        assertTrue(Backend.visibleTexts(chat).contains("Book Club"));
        synchronized (server.state()) {
            // Found by name because the test never learns the new id; findFirst().get() throws if
            // no group has that name.
            State.Group g = server.state().groups.values().stream().filter(x -> x.name.equals("Book Club")).findFirst().get();
            assertEquals(annId, g.ownerId);
            assertEquals("We read together", g.introduce);
            // No join type is chosen on the creation screen here, so "review" is what a group made
            // this way gets.
            assertEquals("review", g.joinType);
        }

        // edit it from its details
        chat.findViewById(R.id.view_top_right).performClick();
        Activity details = Backend.follow(chat, 500);
        assertEquals(GroupDetailsActivity.class, details.getClass());
        assertTrue(Backend.await(() -> Backend.visibleTexts(details).contains("Book Club")));
        details.findViewById(R.id.txt_group_edit).performClick();
        Activity edit = Backend.follow(details, 500);
        assertEquals(CreateGroupActivity.class, edit.getClass());
        ((EditText) edit.findViewById(R.id.edt_name)).setText("Book Lovers");
        edit.findViewById(R.id.txt_confirm).performClick();
        // The new name and the untouched introduce are checked together, so an edit that cleared
        // the introduce would keep the poll failing.
        assertTrue("not renamed", Backend.await(() -> {
            synchronized (server.state()) {
                return server.state().groups.values().stream().anyMatch(x -> x.name.equals("Book Lovers")
                        && "We read together".equals(x.introduce));
            }
        }));
    }

    @Test
    public void renamingAGroupAnyoneMayJoinKeepsItsJoinType() throws Exception {
        String gus = Backend.signUp(server, "gus@example.com", "secret7");
        // A group anyone may join, owned by a new account and with no other members.
        State.Group g = group(gus, "Walkers", "all", false);
        Backend.logIn("gus@example.com", "secret7");
        Activity details = open(GroupDetailsActivity.class, form(g));
        assertTrue(Backend.await(() -> Backend.visibleTexts(details).contains("Walkers")));
        details.findViewById(R.id.txt_group_edit).performClick();
        Activity edit = Backend.follow(details, 500);
        assertEquals(CreateGroupActivity.class, edit.getClass());
        ((EditText) edit.findViewById(R.id.edt_name)).setText("Walkers Club");
        edit.findViewById(R.id.txt_confirm).performClick();
        assertTrue("not renamed", Backend.await(() -> {
            synchronized (server.state()) {
                // g is the server's own object, so its name changes in place once the edit reaches
                // the server.
                return "Walkers Club".equals(g.name);
            }
        }));
        synchronized (server.state()) {
            // Renaming must leave "all" as it was, not set the "review" that a group created
            // through the screen gets.
            assertEquals("all", g.joinType);
        }
    }

    @Test
    public void aGroupMessageReachesTheServerAndAMutedMemberIsRefused() throws Exception {
        State.Group g = group("Night Owls", "all", true);
        MainActivity main = (MainActivity) Backend.logIn("ann@example.com", "secret1");
        main.findViewById(R.id.tv_main_tab_contact).performClick();
        Backend.follow(main, 300);
        ((ViewPager) main.findViewById(R.id.vp_contact)).setCurrentItem(1);
        assertTrue(Backend.await(() -> Backend.rowWith(main.getWindow().getDecorView(), "Night Owls") != null));
        Backend.rowWith(main.getWindow().getDecorView(), "Night Owls").performClick();
        Activity chat = Backend.follow(main, 800);
        assertEquals(GroupMainActivity.class, chat.getClass());

        ((EditText) chat.findViewById(R.id.edtTxt_face_moji_content)).setText("hi all");
        chat.findViewById(R.id.image_chat_send).performClick();
        // The server keeps each message as a map, so the poll looks for one whose "content" is the
        // text sent.
        assertTrue("not sent", Backend.await(() -> {
            synchronized (server.state()) {
                return g.messages.stream().anyMatch(m -> "hi all".equals(m.get("content")));
            }
        }));
        // getIntAttribute returns the given 0 when the sender attribute is missing, so a message
        // without it fails this check just like one from someone else.
        assertTrue(Backend.await(() -> lastGroupMessage(g) != null
                && lastGroupMessage(g).getIntAttribute("extra_group_from_user_id", 0) == annId));

        // a member the owner muted cannot speak
        Backend.call(server, "POST", "/api/group_chats/close_user_chat", ann, "id", String.valueOf(g.id),
                "user_id", String.valueOf(bobId));
        Backend.logIn("bob@example.com", "secret2");
        // Bob's chat is opened directly, with a MessageChatForm wrapping the group's form.
        Activity bobChat = open(GroupMainActivity.class, new com.app.form.MessageChatForm(form(g)));
        ((EditText) bobChat.findViewById(R.id.edtTxt_face_moji_content)).setText("can you hear me");
        bobChat.findViewById(R.id.image_chat_send).performClick();
        // The refusal reaches the user only as a toast, so the poll watches the latest toast text.
        assertTrue(Backend.await(() -> "you cannot speak in this group now".equals(ShadowToast.getTextOfLatestToast())));
        // refused by the server, the app sends nothing into the group's chat
        assertTrue(lastGroupMessage(g) == null || lastGroupMessage(g).getIntAttribute("extra_group_from_user_id", 0) != bobId);
    }

    @Test
    public void anApplicationReviewedAddsTheMemberAndRemindsTheGroup() throws Exception {
        // A "review" group without bob, so bob must apply and wait for approval.
        State.Group g = group("Poets", "review", false);
        Backend.logIn("bob@example.com", "secret2");
        Activity details = open(GroupDetailsActivity.class, form(g));
        details.findViewById(R.id.txt_group_add).performClick();
        assertTrue("no application", Backend.await(() -> {
            synchronized (server.state()) {
                return g.applicants.containsKey(bobId);
            }
        }));

        Backend.logIn("ann@example.com", "secret1");
        // Ann's review screen; its second pager page lists the applications.
        Activity apply = Robolectric.buildActivity(GroupApplyActivity.class).setup().get();
        ((ViewPager) apply.findViewById(R.id.vp_contact)).setCurrentItem(1);
        assertTrue(Backend.await(() -> Backend.rowWith(apply.getWindow().getDecorView(), "bob") != null));
        Backend.rowWith(apply.getWindow().getDecorView(), "bob").performClick();
        assertTrue("not approved", Backend.await(() -> {
            synchronized (server.state()) {
                // Approval is complete only when bob appears in members with the value 0 and is
                // gone from applicants; both are read in one locked check.
                return Integer.valueOf(0).equals(g.members.get(bobId)) && !g.applicants.containsKey(bobId);
            }
        }));
        // The latest group message must carry Reminder_type 2; a missing attribute reads as 0 and
        // fails.
        assertTrue(Backend.await(() -> lastGroupMessage(g) != null
                && lastGroupMessage(g).getIntAttribute("Reminder_type", 0) == 2));

        // the member the server added gets what the group says: ann speaks, bob opens the group
        Activity annChat = open(GroupMainActivity.class, new com.app.form.MessageChatForm(form(g)));
        ((EditText) annChat.findViewById(R.id.edtTxt_face_moji_content)).setText("welcome bob");
        annChat.findViewById(R.id.image_chat_send).performClick();
        // Waits until ann's own device shows the text as the group's last message before bob logs
        // in.
        assertTrue("not sent", Backend.await(() -> lastGroupMessage(g) != null
                && lastGroupMessage(g).getBody().toString().contains("welcome bob")));
        MainActivity main = (MainActivity) Backend.logIn("bob@example.com", "secret2");
        main.findViewById(R.id.tv_main_tab_contact).performClick();
        Backend.follow(main, 300);
        ((ViewPager) main.findViewById(R.id.vp_contact)).setCurrentItem(1);
        assertTrue(Backend.await(() -> Backend.rowWith(main.getWindow().getDecorView(), "Poets") != null));
        Backend.rowWith(main.getWindow().getDecorView(), "Poets").performClick();
        Activity bobChat = Backend.follow(main, 800);
        assertEquals(GroupMainActivity.class, bobChat.getClass());
        // Bob sees a message sent before he opened the group, so the history must reach a member
        // added by the server.
        assertTrue(Backend.visibleTexts(bobChat).toString(),
                Backend.await(() -> Backend.visibleTexts(bobChat).contains("welcome bob")));
    }

    @Test
    public void theOwnerMutesAMemberWhoThenShowsAmongTheMuted() throws Exception {
        String erin = Backend.signUp(server, "erin@example.com", "secret5");
        // Erin owns this group, with bob in it.
        State.Group g = group(erin, "Gardeners", "all", true);
        Backend.logIn("erin@example.com", "secret5");
        Activity details = open(GroupDetailsActivity.class, form(g));
        assertTrue(Backend.await(() -> Backend.visibleTexts(details).contains("Gardeners")));
        details.findViewById(R.id.rl_group_member).performClick();
        Activity members = Backend.follow(details, 500);
        assertEquals(GroupMemberActivity.class, members.getClass());
        assertTrue(Backend.await(() -> Backend.rowWith(members.getWindow().getDecorView(), "bob") != null));
        Backend.rowWith(members.getWindow().getDecorView(), "bob").performClick();
        // Tapping a member row shows an alert dialog menu, taken here as the latest one
        // Robolectric has seen.
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        String mute = members.getString(R.string.txt_group_member_mute);
        // The mute item is found by its string resource, so the test does not depend on menu
        // order; indexOf gives -1 when it is absent, which the next assert rejects.
        int item = java.util.Arrays.asList(shadowOf(menu).getItems()).indexOf(mute);
        assertTrue("no mute item", item >= 0);
        shadowOf(menu).clickOnItem(item);
        assertTrue("not muted", Backend.await(() -> {
            synchronized (server.state()) {
                return g.muted.contains(bobId);
            }
        }));

        // The details screen is still alive under the member list, so its banned-speakers entry
        // can be clicked directly.
        details.findViewById(R.id.ll_ban_speak).performClick();
        Activity muted = Backend.follow(details, 500);
        assertEquals(GroupStopSpeakActivity.class, muted.getClass());
        assertTrue(Backend.await(() -> Backend.visibleTexts(muted).contains("bob")));
    }

    @Test
    public void aMemberQuitsAndTheOwnerDisbands() throws Exception {
        String fay = Backend.signUp(server, "fay@example.com", "secret6");
        State.Group g = group(fay, "Runners", "all", true);

        // bob quits from the group's details menu
        Backend.logIn("bob@example.com", "secret2");
        Activity details = open(GroupDetailsActivity.class, form(g));
        assertTrue(Backend.await(() -> Backend.visibleTexts(details).contains("Runners")));
        // Opens the more menu, picks quit, then confirms on the dialog; the confirm button is
        // looked up in the latest dialog shown.
        details.findViewById(R.id.img_group_gengduo).performClick();
        details.findViewById(R.id.txt_more_quit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure_event).performClick();
        assertTrue("not quit", Backend.await(() -> {
            synchronized (server.state()) {
                // Quitting is done once bob's id is gone from the server's member map.
                return !g.members.containsKey(bobId);
            }
        }));

        // the owner disbands it
        Backend.logIn("fay@example.com", "secret6");
        // Fay opens the details after logging in, so the screen loads with the owner's session.
        Activity own = open(GroupDetailsActivity.class, form(g));
        assertTrue(Backend.await(() -> Backend.visibleTexts(own).contains("Runners")));
        own.findViewById(R.id.img_group_gengduo).performClick();
        own.findViewById(R.id.ll_group_dismiss_pop).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure_event).performClick();
        assertTrue("not disbanded", Backend.await(() -> {
            synchronized (server.state()) {
                // Disbanding removes the group's id from the server's group map.
                return !server.state().groups.containsKey(g.id);
            }
        }));
    }
}
