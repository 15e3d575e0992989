/*
 * Runs RoomEnterPresenter against a live ApiServer on a free port. setUp points RuntimeData at the
 * server's url and seeds a user with a session, plus a password-protected room owned by a second
 * user. It then gives the app that session's sid and headers before building the presenter on a
 * RecordingView. Replies come on network threads and reach the view only through the main looper,
 * so the tests drive that looper. tearDown stops the server and clears the url property.
 */
package com.app.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.app.model.FRuntimeData;
import com.app.model.RuntimeData;
import com.talvovan.voice.server.ApiServer;
import com.talvovan.voice.server.State;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * RoomEnterPresenter's own rules against the backend stand-in: a room known to be locked asks for
 * the password before any request, and a second tap within a second is dropped (the password
 * round trip itself is DiscoveryTest's).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApp.class)
public class RoomEnterPresenterTest {

    private ApiServer server;
    private State.User me;
    private State.Room room;
    private RecordingView view;
    private RoomEnterPresenter presenter;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port; server.url() carries the real one.
        server = ApiServer.start(0);
        System.setProperty(RuntimeData.SERVER_URL_PROPERTY, server.url());
        // Runs after the property is set, so the runtime takes this server's url.
        RuntimeData.getInstance().initServerUrl();

        State st = server.state();
        // The state is shared with the server's threads, so it is changed only while its lock is
        // held.
        synchronized (st) {
            me = new State.User();
            me.id = 90001;
            me.uid = 90001;
            st.users.put(me.id, me);
            State.Session session = new State.Session();
            session.sid = "core1-test-sid";
            session.userId = me.id;
            st.sessions.put(session.sid, session);

            State.User owner = new State.User();
            owner.id = 90002;
            owner.uid = 90002;
            st.users.put(owner.id, owner);
            room = new State.Room();
            room.id = 91001;
            room.ownerId = owner.id;
            // The password makes 91001 the locked room both tests enter; enterRoom below passes
            // the matching 1234.
            room.password = "1234";
            st.rooms.put(room.id, room);
        }
        RuntimeData.getInstance().setSid("core1-test-sid");
        // Called after setSid, so the built headers carry this session.
        RuntimeData.getInstance().initHeaders();
        // Reset to 0 so that no room id left from an earlier test carries over.
        FRuntimeData.getInstance().setCurrentRoomId(0);

        view = new RecordingView();
        presenter = new RoomEnterPresenter(view);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(RuntimeData.SERVER_URL_PROPERTY);
    }

    /**
     * Alternates a main-looper turn with a 10 ms sleep until the view holds count calls or 5 s
     * pass, then fails with the calls seen. With count 1, it returns as soon as the first reply's
     * callback has landed.
     */
    private void awaitCalls(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (view.calls.size() < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("screen not called: " + view.calls, view.calls.size() >= count);
    }

    @Test
    public void roomKnownLockedAsksBeforeAnyRequest() {
        // No looper turn and no wait follow this call, so showRoomLock must reach the view
        // synchronously, before any request is made.
        presenter.enterLockedRoom(room.id, room.ownerId, "room_" + room.id);
        assertEquals(1, view.calls.size());
        assertEquals("showRoomLock", view.calls.get(0));
    }

    @Test
    public void secondTapWithinASecondIsDropped() throws Exception {
        // the caller's client is made before the taps, as it is once the app has started
        com.app.model.net.HTTPCaller.Instance();
        // Two taps in a row with the right password; only one of them may reach the view.
        presenter.enterRoom(room.id, room.ownerId, "1234", "room_" + room.id, "interest");
        presenter.enterRoom(room.id, room.ownerId, "1234", "room_" + room.id, "interest");
        awaitCalls(1);
        // After the first call, a further 300 ms and a looper turn give a second reply time to
        // arrive, so a count of 1 shows the second tap produced no view call.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, view.calls.size());
    }
}
