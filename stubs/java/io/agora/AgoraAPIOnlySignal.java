// Stand-in for the Agora Signaling SDK 1.x (native, not served): io.agora.AgoraAPIOnlySignal.
// One session per App ID in this process, as getInstance gives. The signalling "server" is this
// process: logins, channel members, channel messages (every member, the sender too, receives
// them), peer messages, invitations and online status are passed between the sessions held here
// and reported to the callback on the main thread.
package io.agora;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * No network is used, so this class never raises onReconnecting, onReconnected or onLog, which the
 * SDK raises as its connection and log go.
 */
public class AgoraAPIOnlySignal implements IAgoraAPI {
    public static final int ECODE_LOGIN_E_OTHER = 200;
    public static final int ECODE_LOGOUT_E_USER = 101;
    public static final int ECODE_MESSAGE_E_PEER_OFFLINE = 1;
    public static final int ECODE_INVITE_E_PEER_OFFLINE = 1;

    /**
     * These maps are static and none is keyed by App ID, so sessions made for different App IDs
     * log in, join channels, message and invite each other here, unlike separate App IDs on the
     * Agora service.
     */
    private static final Map<String, AgoraAPIOnlySignal> instances = new HashMap<>();
    /** account -> its logged-in session. */
    private static final Map<String, AgoraAPIOnlySignal> online = new HashMap<>();
    /** channel -> accounts in it. */
    private static final Map<String, Set<String>> channels = new HashMap<>();
    private static int nextUid = 1;

    private final String appId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile ICallBack callback;
    private String account;
    private int uid;
    private boolean loggedIn;
    private final Set<String> joined = new LinkedHashSet<>();
    private final Map<String, String> attrs = new HashMap<>();

    private AgoraAPIOnlySignal(String appId) {
        this.appId = appId;
    }

    public static synchronized AgoraAPIOnlySignal getInstance(Context context, String appId) {
        AgoraAPIOnlySignal signal = instances.get(appId);
        if (signal == null) {
            signal = new AgoraAPIOnlySignal(appId);
            instances.put(appId, signal);
        }
        return signal;
    }

    /** Calls the callback set at the time the event arrives, on the main thread. */
    private void emit(final Event event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ICallBack cb = callback;
                if (cb != null) {
                    event.on(cb);
                }
            }
        });
    }

    private interface Event {
        void on(ICallBack cb);
    }

    private static synchronized AgoraAPIOnlySignal sessionOf(String account) {
        return online.get(account);
    }

    @Override
    public void callbackSet(ICallBack callback) {
        this.callback = callback;
    }

    @Override
    public void login2(String appId, String account, String token, int uid, String deviceID, int retryTimeInS, int retryCount) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(account)) {
            emit(new Event() {
                @Override
                public void on(ICallBack cb) {
                    cb.onLoginFailed(ECODE_LOGIN_E_OTHER);
                }
            });
            return;
        }
        if (loggedIn) {
            // a new login replaces the session held so far
            for (String channel : new ArrayList<>(joined)) {
                channelLeave(channel);
            }
            synchronized (AgoraAPIOnlySignal.class) {
                online.remove(this.account);
            }
        }
        synchronized (AgoraAPIOnlySignal.class) {
            this.account = account;
            this.uid = uid != 0 ? uid : nextUid++;
            this.loggedIn = true;
            online.put(account, this);
        }
        final int myUid = this.uid;
        emit(new Event() {
            @Override
            public void on(ICallBack cb) {
                cb.onLoginSuccess(myUid, 0);
            }
        });
    }

    @Override
    public void logout() {
        if (!loggedIn) {
            return;
        }
        for (String channel : new ArrayList<>(joined)) {
            channelLeave(channel);
        }
        synchronized (AgoraAPIOnlySignal.class) {
            online.remove(account);
            loggedIn = false;
        }
        emit(new Event() {
            @Override
            public void on(ICallBack cb) {
                cb.onLogout(ECODE_LOGOUT_E_USER);
            }
        });
    }

    @Override
    public void setAttr(String name, String value) {
        // The attribute is kept only in this object and nothing reads it back, whereas the SDK
        // stores it on the service for other users to query.
        attrs.put(name, value);
    }

    private static synchronized List<AgoraAPIOnlySignal> membersOf(String channel) {
        List<AgoraAPIOnlySignal> list = new ArrayList<>();
        Set<String> accounts = channels.get(channel);
        if (accounts != null) {
            for (String member : accounts) {
                AgoraAPIOnlySignal session = online.get(member);
                if (session != null) {
                    list.add(session);
                }
            }
        }
        return list;
    }

    @Override
    public void channelJoin(final String channelID) {
        if (!loggedIn || TextUtils.isEmpty(channelID)) {
            emit(new Event() {
                @Override
                public void on(ICallBack cb) {
                    cb.onChannelJoinFailed(channelID, 1);
                }
            });
            return;
        }
        final List<AgoraAPIOnlySignal> others = membersOf(channelID);
        others.remove(this);
        synchronized (AgoraAPIOnlySignal.class) {
            Set<String> accounts = channels.get(channelID);
            if (accounts == null) {
                accounts = new LinkedHashSet<>();
                channels.put(channelID, accounts);
            }
            accounts.add(account);
            joined.add(channelID);
        }
        final String[] accounts = new String[others.size() + 1];
        final int[] uids = new int[others.size() + 1];
        for (int i = 0; i < others.size(); i++) {
            accounts[i] = others.get(i).account;
            uids[i] = others.get(i).uid;
        }
        accounts[others.size()] = account;
        uids[others.size()] = uid;
        emit(new Event() {
            @Override
            public void on(ICallBack cb) {
                cb.onChannelJoined(channelID);
                cb.onChannelUserList(accounts, uids);
            }
        });
        final String me = account;
        final int myUid = uid;
        for (AgoraAPIOnlySignal other : others) {
            other.emit(new Event() {
                @Override
                public void on(ICallBack cb) {
                    cb.onChannelUserJoined(me, myUid);
                }
            });
        }
    }

    @Override
    public void channelLeave(final String channelID) {
        boolean wasIn;
        synchronized (AgoraAPIOnlySignal.class) {
            wasIn = joined.remove(channelID);
            Set<String> accounts = channels.get(channelID);
            if (accounts != null) {
                accounts.remove(account);
                if (accounts.isEmpty()) {
                    channels.remove(channelID);
                }
            }
        }
        if (!wasIn) {
            return;
        }
        emit(new Event() {
            @Override
            public void on(ICallBack cb) {
                cb.onChannelLeaved(channelID, 0);
            }
        });
        final String me = account;
        final int myUid = uid;
        for (AgoraAPIOnlySignal other : membersOf(channelID)) {
            other.emit(new Event() {
                @Override
                public void on(ICallBack cb) {
                    cb.onChannelUserLeaved(me, myUid);
                }
            });
        }
    }

    @Override
    public void messageChannelSend(final String channelID, final String msg, final String msgID) {
        if (!loggedIn || !joined.contains(channelID)) {
            emit(new Event() {
                @Override
                public void on(ICallBack cb) {
                    cb.onMessageSendError(msgID, 1);
                }
            });
            return;
        }
        final String me = account;
        final int myUid = uid;
        for (AgoraAPIOnlySignal member : membersOf(channelID)) {
            member.emit(new Event() {
                @Override
                public void on(ICallBack cb) {
                    cb.onMessageChannelReceive(channelID, me, myUid, msg);
                }
            });
        }
        emit(new Event() {
            @Override
            public void on(ICallBack cb) {
                cb.onMessageSendSuccess(msgID);
            }
        });
    }

    @Override
    public void messageInstantSend(String peer, int peerUid, final String msg, final String msgID) {
        final AgoraAPIOnlySignal target = loggedIn ? sessionOf(peer) : null;
        if (target == null) {
            emit(new Event() {
                @Override
                public void on(ICallBack cb) {
                    cb.onMessageSendError(msgID, ECODE_MESSAGE_E_PEER_OFFLINE);
                }
            });
            return;
        }
        final String me = account;
        final int myUid = uid;
        target.emit(new Event() {
            @Override
            public void on(ICallBack cb) {
                cb.onMessageInstantReceive(me, myUid, msg);
            }
        });
        emit(new Event() {
            @Override
            public void on(ICallBack cb) {
                cb.onMessageSendSuccess(msgID);
            }
        });
    }

    /** Status "1" is online, "0" offline. */
    @Override
    public void queryUserStatus(final String peer) {
        final String status = sessionOf(peer) != null ? "1" : "0";
        emit(new Event() {
            @Override
            public void on(ICallBack cb) {
                cb.onQueryUserStatusResult(peer, status);
            }
        });
    }

    @Override
    public void channelInviteUser2(final String channelID, final String peer, final String extra) {
        final AgoraAPIOnlySignal target = loggedIn ? sessionOf(peer) : null;
        if (target == null) {
            emit(new Event() {
                @Override
                public void on(ICallBack cb) {
                    cb.onInviteFailed(channelID, peer, 0, ECODE_INVITE_E_PEER_OFFLINE, extra);
                }
            });
            return;
        }
        final String me = account;
        final int myUid = uid;
        final int peerUid = target.uid;
        target.emit(new Event() {
            @Override
            public void on(ICallBack cb) {
                cb.onInviteReceived(channelID, me, myUid, extra);
            }
        });
        emit(new Event() {
            @Override
            public void on(ICallBack cb) {
                cb.onInviteReceivedByPeer(channelID, peer, peerUid);
            }
        });
    }

    @Override
    public void channelInviteAccept(final String channelID, String inviter, int inviterUid, final String extra) {
        AgoraAPIOnlySignal target = sessionOf(inviter);
        if (target == null || !loggedIn) {
            return;
        }
        final String me = account;
        final int myUid = uid;
        target.emit(new Event() {
            @Override
            public void on(ICallBack cb) {
                cb.onInviteAcceptedByPeer(channelID, me, myUid, extra);
            }
        });
    }

    @Override
    public void channelInviteRefuse(final String channelID, String inviter, int inviterUid, final String extra) {
        AgoraAPIOnlySignal target = sessionOf(inviter);
        if (target == null || !loggedIn) {
            return;
        }
        final String me = account;
        final int myUid = uid;
        target.emit(new Event() {
            @Override
            public void on(ICallBack cb) {
                cb.onInviteRefusedByPeer(channelID, me, myUid, extra);
            }
        });
    }

    @Override
    public void channelInviteEnd(final String channelID, final String peer, final int peerUid) {
        if (!loggedIn) {
            return;
        }
        AgoraAPIOnlySignal target = sessionOf(peer);
        final String me = account;
        final int myUid = uid;
        if (target != null) {
            target.emit(new Event() {
                @Override
                public void on(ICallBack cb) {
                    cb.onInviteEndByPeer(channelID, me, myUid, "");
                }
            });
        }
        emit(new Event() {
            @Override
            public void on(ICallBack cb) {
                cb.onInviteEndByMyself(channelID, peer, peerUid);
            }
        });
    }
}
