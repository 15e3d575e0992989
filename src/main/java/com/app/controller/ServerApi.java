/*
 * Declares the client's request surface: each method names one operation and its inputs, and most
 * hand their outcome to a DataCallback typed by the response class the caller expects. A few take
 * no DataCallback at all: setAccessToken, setCredentials and saveUserDetail return nothing,
 * isReady, getCurrentUser and getUserCount return a value directly, and uploadFile reports through
 * a ProgressUIListener. The two default methods at the end hold no logic; they pass their
 * arguments, position for position, to fetchPaymentsGoogle and submitTripleGeneral.
 */
package com.app.controller;

import com.app.model.net.NameValuePair;
import com.app.model.protocol.AgoraConfigP;
import com.app.model.protocol.AlbumBList;
import com.app.model.protocol.AlbumP;
import com.app.model.protocol.AudioP;
import com.app.model.protocol.BackpacksP;
import com.app.model.protocol.CallHistoriesP;
import com.app.model.protocol.ChatB;
import com.app.model.protocol.CoinsP;
import com.app.model.protocol.CommomsResultP;
import com.app.model.protocol.CountryListP;
import com.app.model.protocol.CreateRuleP;
import com.app.model.protocol.EmojiP;
import com.app.model.protocol.FollowerP;
import com.app.model.protocol.GameDetailsP;
import com.app.model.protocol.GameP;
import com.app.model.protocol.GamesP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.GiftBackP;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.GiftResourcesP;
import com.app.model.protocol.GroupChatP;
import com.app.model.protocol.InsLoginP;
import com.app.model.protocol.LiveRoomInfoP;
import com.app.model.protocol.LiveSeatP;
import com.app.model.protocol.LiveSimpleP;
import com.app.model.protocol.LiveUserP;
import com.app.model.protocol.LoginRegistP;
import com.app.model.protocol.MatchGameP;
import com.app.model.protocol.MedalP;
import com.app.model.protocol.MiniGameP;
import com.app.model.protocol.MobileVerifyCodeP;
import com.app.model.protocol.MusicP;
import com.app.model.protocol.NobilityP;
import com.app.model.protocol.OssConfigP;
import com.app.model.protocol.PaymentsP;
import com.app.model.protocol.PkActionInfoP;
import com.app.model.protocol.PkHistoryP;
import com.app.model.protocol.QuWheatP;
import com.app.model.protocol.RoomLabelsP;
import com.app.model.protocol.RoomRankListP;
import com.app.model.protocol.RoomUpdateP;
import com.app.model.protocol.RoomsP;
import com.app.model.protocol.SignInP;
import com.app.model.protocol.SoftVersionP;
import com.app.model.protocol.StoreP;
import com.app.model.protocol.SysnotifyChatP;
import com.app.model.protocol.ThemeP;
import com.app.model.protocol.TopicB;
import com.app.model.protocol.TurntableGame;
import com.app.model.protocol.UserAllGiftP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.UserP;
import com.app.model.protocol.UserRankP;
import com.app.model.protocol.UserSearchP;
import com.app.model.protocol.VideoResultP;
import com.app.model.protocol.VideoUserInfoP;
import com.app.model.protocol.VoiceCallP;
import com.app.model.protocol.WinP;
import com.app.model.protocol.bean.AccountInfoB;
import com.app.model.protocol.bean.BannerP;
import com.app.model.protocol.bean.ChatMessageP;
import com.app.model.protocol.bean.CustomsUserB;
import com.app.model.protocol.bean.DomainP;
import com.app.model.protocol.bean.EmailVerifyB;
import com.app.model.protocol.bean.ExpireAtB;
import com.app.model.protocol.bean.GiftNotifyB;
import com.app.model.protocol.bean.GroupChatB;
import com.app.model.protocol.bean.LiveSeatB;
import com.app.model.protocol.bean.PaymentsGoogleP;
import com.app.model.protocol.bean.PkInitiateInfo;
import com.app.model.protocol.bean.RManagerB;
import com.app.model.protocol.bean.RegisterB;
import com.app.model.protocol.bean.RoomBasicInfoB;
import com.app.model.protocol.bean.RoomSeatIdB;
import com.app.model.protocol.bean.SearchResultB;
import com.app.model.protocol.bean.ShareDetailsP;
import com.app.websocket.SocketP;

import java.util.List;

/**
 * Because DataCallback's three- and two-argument overloads fall through to dataCallback(T), an
 * implementation may invoke any of them and a callback overriding only the one-argument form still
 * gets the data; a callback that overrides a wider form instead sees the code or bytes, but the
 * fall-through stops there unless it calls super.
 */
public interface ServerApi {
    /**
     * Same shape as fetchUserMedals: one int index in, a MedalP out.
     */
    void fetchMedals(int index, DataCallback<MedalP> callback);

    /**
     * Reports the same StoreP type as fetchStoreItems, and likewise takes nothing but the
     * callback.
     */
    void fetchUserMenus(DataCallback<StoreP> callback);

    void fetchUserMedals(int index, DataCallback<MedalP> callback);

    void fetchStoreItems(DataCallback<StoreP> callback);

    /**
     * Its single int is named roomId, while wearMedal takes index and type; both report
     * GeneralResultP.
     */
    void takeOffMedal(int roomId, DataCallback<GeneralResultP> callback);

    /**
     * Takes no credentials as arguments and reports LoginRegistP, the type registerByMobile and
     * registerByEmail report; the other login calls report UserDetailP instead.
     */
    void login(DataCallback<LoginRegistP> callback);

    void applyFamily(int index, DataCallback<GeneralResultP> callback);

    void fetchBackpacks(DataCallback<BackpacksP> callback);

    void receiveRoomBonus(int index, DataCallback<GeneralResultP> callback);

    void minimizeRoom(DataCallback<GeneralResultP> callback);

    /**
     * Same signature shape as applyFamily, so the two are told apart only by method name.
     */
    void confirmApplyFamily(int index, DataCallback<GeneralResultP> callback);

    void fetchCustomsUsers(DataCallback<CustomsUserB> callback);

    void fetchChatDetail(int index, DataCallback<CommomsResultP> callback);

    void fetchUserRank(DataCallback<UserRankP> callback);

    void fetchUserAllGifts(int index, DataCallback<UserAllGiftP> callback);

    void fetchOssConfig(DataCallback<OssConfigP> callback);

    /**
     * connectCall, hangUpCall and refuseCall each take one int index but report three different
     * types: VideoUserInfoP, VideoResultP and GeneralResultP.
     */
    void connectCall(int index, DataCallback<VideoUserInfoP> callback);

    void fetchDomain(DataCallback<DomainP> callback);

    void hangUpCall(int index, DataCallback<VideoResultP> callback);

    void fetchGroupCreateRule(DataCallback<CreateRuleP> callback);

    void refuseCall(int index, DataCallback<GeneralResultP> callback);

    void fetchAccountInfo(DataCallback<AccountInfoB> callback);

    void blockUserFeeds(int index, DataCallback<GeneralResultP> callback);

    void fetchNobility(DataCallback<NobilityP> callback);

    /**
     * Mirror of blockUserFeeds, with the same int-in, GeneralResultP-out shape.
     */
    void unblockUserFeeds(int index, DataCallback<GeneralResultP> callback);

    void fetchNobilityHidden(DataCallback<NobilityP> callback);

    void fetchNobilityLevel(int index, DataCallback<NobilityP> callback);

    void fetchMatchGame(DataCallback<MatchGameP> callback);

    /**
     * Reports NobilityP like the three nobility reads above rather than a GeneralResultP, so its
     * callback must be typed for NobilityP.
     */
    void setNobilityHidden(int index, DataCallback<NobilityP> callback);

    void cancelGameMatch(DataCallback<GeneralResultP> callback);

    void enterGame(int index, DataCallback<GameDetailsP> callback);

    void randomMatchGame(DataCallback<GeneralResultP> callback);

    /**
     * cancelGameMatch, cancelRandomMatch and cancelMatchRequest all take only a callback and
     * report GeneralResultP, so nothing but the name separates them.
     */
    void cancelRandomMatch(DataCallback<GeneralResultP> callback);

    /**
     * The third int is named dataCallback but is an ordinary argument, separate from the callback
     * parameter that follows it.
     */
    void kickFromRoom(int index, int roomId, int dataCallback, DataCallback<LiveRoomInfoP> callback);

    /**
     * First of five gift senders reporting GiftBackP, with sendGiftWithNote, sendGiftToUser,
     * sendGiftWithTarget and sendGiftByName; this one carries the most inputs: a count, a String
     * p_type and an extra int id.
     */
    void sendGiftWithCount(int index, int roomId, int count, String p_type, int id, DataCallback<GiftBackP> callback);

    void sendGiftWithNote(int index, int roomId, int number, String p_type, DataCallback<GiftBackP> callback);

    /**
     * Seat calls (leaveSeat, takeSeat, openSeat, closeSeat and the two seat microphone calls)
     * report LiveSeatP; setMusicPermission reports LiveSeatB instead.
     */
    void leaveSeat(int index, int requestCode, DataCallback<LiveSeatP> callback);

    void sendGiftToUser(int index, int roomId, String p_type, DataCallback<GiftBackP> callback);

    /**
     * As in kickFromRoom, the int named dataCallback is a plain argument; the boolean sits between
     * it and the callback.
     */
    void takeSeat(int index, int dataCallback, boolean p_flag, DataCallback<LiveSeatP> callback);

    /**
     * Overloaded by the fetchUserDetail that takes only a callback; both report UserDetailP, so
     * the presence of the int picks the overload.
     */
    void fetchUserDetail(int index, DataCallback<UserDetailP> callback);

    /**
     * fetchGames, fetchPkHistory and fetchFriends each pass in an object of the same class their
     * callback reports, alongside an int index.
     */
    void fetchGames(int index, GamesP games, DataCallback<GamesP> callback);

    void fetchPkHistory(int index, PkHistoryP pkHistoryP, DataCallback<PkHistoryP> callback);

    void fetchFriends(int index, UserP userP, DataCallback<UserP> callback);

    /**
     * Reports GeneralResultP, while approveGroupJoin reports GroupChatP, so a shared callback
     * cannot serve both.
     */
    void refuseGroupJoin(int index, String p_code, int roomId, DataCallback<GeneralResultP> callback);

    /**
     * Reports LiveSimpleP, the type createRoom and quickCreateRoom also report.
     */
    void enterRoom(int index, String p_access_token, int p_country_code, String p_code, DataCallback<LiveSimpleP> callback);

    void sendFriendRequest(int index, String p_access_token, DataCallback<GeneralResultP> callback);

    /**
     * Argument types run int, String, String, int, int, so swapping the two trailing ints still
     * compiles; keep call sites in declared order.
     */
    void fetchShareDetails(int index, String p_access_token, String p_code, int roomId, int p_country_code, DataCallback<ShareDetailsP> callback);

    void updateChatSettings(int index, String p_access_token, String p_code, DataCallback<CommomsResultP> callback);

    /**
     * Unlike the calls around it, the callback comes before the trailing boolean.
     */
    void fetchCountryList(DataCallback<CountryListP> callback, boolean p_flag);

    void fetchAlbumPhotos(AlbumBList p_albumBList, DataCallback<AlbumBList> callback);

    void fetchCallHistories(CallHistoriesP historiesP, DataCallback<CallHistoriesP> callback);

    void fetchFollowers(FollowerP followerP, DataCallback<FollowerP> callback);

    void fetchGiftInfo(GiftInfoP giftInfoP, int index, DataCallback<GiftInfoP> callback);

    void sendGiftInfoNamed(GiftInfoP giftInfoP, int index, String p_access_token, DataCallback<GiftInfoP> callback);

    void fetchGroupChat(GroupChatP groupChatP, DataCallback<GroupChatP> callback);

    /**
     * fetchRoomUsers, fetchBannedRoomUsers and fetchMutedRoomUsers all pass and report LiveUserP;
     * this one adds index, roomId, a String and type.
     */
    void fetchRoomUsers(LiveUserP liveUserP, int index, int roomId, String p_access_token, int type, DataCallback<LiveUserP> callback);

    void fetchBannedRoomUsers(LiveUserP liveUserP, int type, DataCallback<LiveUserP> callback);

    void fetchMusic(MusicP musicP, DataCallback<MusicP> callback);

    /**
     * Four ints follow the RoomsP in the order type, pageIndex, pageSize, pageCount; transposing
     * any two still compiles, so order is held only by position.
     */
    void fetchRoomsPage(RoomsP roomsP, int type, int pageIndex, int pageSize, int pageCount, DataCallback<RoomsP> callback);

    /**
     * Takes the page as a separate int next to the SysnotifyChatP it passes in.
     */
    void fetchSysNotify(SysnotifyChatP sysnotifyP, int page, DataCallback<SysnotifyChatP> callback);

    /**
     * Takes no callback, so the caller learns nothing of the outcome here; saveUserDetailFlag is
     * the variant that reports a UserDetailP.
     */
    void saveUserDetail(UserDetailP user);

    void saveUserDetailFlag(UserDetailP user, boolean p_flag, DataCallback<UserDetailP> callback);

    void fetchBlockedFeedUsers(UserP userP, DataCallback<UserP> callback);

    /**
     * Reports ChatB, the type checkWord also reports.
     */
    void sendChatMessage(ChatMessageP chatMessage, DataCallback<ChatB> callback);

    /**
     * Shares its input and output types with createGroupChat: a GroupChatB in, a GroupChatP out.
     */
    void editGroupChat(GroupChatB groupB, DataCallback<GroupChatP> callback);

    void startPk(PkInitiateInfo pkInitiateInfo, DataCallback<PkActionInfoP> callback);

    /**
     * resetPasswordByMobile has the identical signature, differing only by name.
     */
    void resetPasswordByEmail(RegisterB registerB, DataCallback<GeneralResultP> callback);

    /**
     * Returns nothing and takes no callback.
     */
    void setAccessToken(String token);

    void updateVoiceCall(String p_access_token, int index, DataCallback<GeneralResultP> callback);

    void searchGroupChats(String p_access_token, GroupChatP groupChatP, DataCallback<GroupChatP> callback);

    void searchFamilyMembers(String p_access_token, LiveUserP liveUserP, DataCallback<LiveUserP> callback);

    void fetchMusicByName(String p_access_token, MusicP musicP, DataCallback<MusicP> callback);

    void fetchBanner(String p_access_token, BannerP bannerP, DataCallback<BannerP> callback);

    /**
     * Returns nothing and takes no callback, unlike every login method.
     */
    void setCredentials(String p_username, String p_password);

    /**
     * Here and in registerByEmail roomId is a String; elsewhere in this interface it is an int.
     */
    void registerByMobile(String p_username, String p_country_code, int p_type, int p_mode, String p_code, String roomId, DataCallback<LoginRegistP> callback);

    /**
     * Its first three parameters match registerByMobile's first three in name and type.
     */
    void fetchMobileVerifyCode(String p_username, String p_country_code, int p_type, DataCallback<MobileVerifyCodeP> callback);

    void loginWithMobile(String p_access_token, String p_code, DataCallback<UserDetailP> callback);

    void fetchGroupInviteFriends(String p_access_token, String p_code, GroupChatP groupChatP, DataCallback<GroupChatP> callback);

    void pushStats(String p_access_token, String p_code, String p_code1, DataCallback<GeneralResultP> callback);

    /**
     * The one method here reporting through a ProgressUIListener rather than a DataCallback, so
     * its results arrive through that listener's methods, not dataCallback.
     */
    void uploadFile(String p_code, String p_code1, String p_code2, io.github.lizhangqu.coreprogress.ProgressUIListener callback);

    void loginWithFacebook(String p_access_token, String p_username, String p_code, String p_code1, DataCallback<UserDetailP> callback);

    void loginWithThirdParty(String p_access_token, String p_code, String p_code1, String p_code2, String p_code3, DataCallback<UserDetailP> callback);

    void registerByEmail(String p_access_token, String p_username, String p_code, String p_code1, String p_code2, String roomId, DataCallback<LoginRegistP> callback);

    /**
     * Takes the only array parameter in this interface; uploadAlbumPhotos takes its several values
     * as a List instead.
     */
    void inviteToGroupChat(String p_access_token, String[] p_code, DataCallback<GroupChatP> callback);

    void uploadAlbumPhotos(List<String> albums, DataCallback<AlbumP> callback);

    /**
     * Returns a boolean directly, with no callback.
     */
    boolean isReady();

    /**
     * Returns the UserDetailP directly instead of through a callback.
     */
    UserDetailP getCurrentUser();

    /**
     * Reports RManagerB, while removeRoomManager reports GeneralResultP and fetchRoomManagers
     * reports LiveUserP.
     */
    void addRoomManager(int index, int count, int pageNum, DataCallback<RManagerB> callback);

    void sendGiftWithTarget(int index, int roomId, int number, String p_access_token, DataCallback<GiftBackP> callback);

    /**
     * Its second int is named requestCode; unmuteUserChat names the same slot type.
     */
    void muteUserChat(int index, int requestCode, DataCallback<GeneralResultP> callback);

    void sendGiftByName(int index, int roomId, String p_access_token, DataCallback<GiftBackP> callback);

    /**
     * Mirror of unfollowUser: one int in, GeneralResultP out.
     */
    void followUser(int index, DataCallback<GeneralResultP> callback);

    /**
     * Takes an extra String that unlockRoom does not.
     */
    void lockRoom(int index, String p_access_token, DataCallback<GeneralResultP> callback);

    /**
     * Reports TopicB, the only method here with that type.
     */
    void updateRoomTopic(int index, String p_access_token, String p_code, DataCallback<TopicB> callback);

    /**
     * Same signature shape as fetchFollowers, a FollowerP in and out.
     */
    void fetchFans(FollowerP followerP, DataCallback<FollowerP> callback);

    void fetchRecommendedGroupChats(GroupChatP groupChatP, DataCallback<GroupChatP> callback);

    void fetchMutedRoomUsers(LiveUserP liveUserP, int index, DataCallback<LiveUserP> callback);

    void fetchFamilyRooms(RoomsP roomsP, DataCallback<RoomsP> callback);

    void createGroupChat(GroupChatB groupB, DataCallback<GroupChatP> callback);

    void resetPasswordByMobile(RegisterB registerB, DataCallback<GeneralResultP> callback);

    void setGroupRemindType(String p_access_token, int index, DataCallback<GroupChatP> callback);

    void fetchMutedGroupMembers(String p_access_token, GroupChatP groupChatP, DataCallback<GroupChatP> callback);

    void loginWithPassword(String p_access_token, String p_username, DataCallback<UserDetailP> callback);

    void searchGroupMembers(String p_access_token, String p_username, GroupChatP groupChatP, DataCallback<GroupChatP> callback);

    /**
     * verifyGooglePurchase at the end forwards url, data and signature into these three String
     * slots in that order.
     */
    void submitTripleGeneral(String p_access_token, String p_code, String p_code1, DataCallback<GeneralResultP> callback);

    /**
     * bindEmail, bindMobile and bindThirdPartyAccount all report AccountInfoB, the type
     * fetchAccountInfo reports.
     */
    void bindEmail(String p_access_token, String p_code, String p_code1, String p_code2, String p_code3, DataCallback<AccountInfoB> callback);

    /**
     * Keys and values in the list are plain pairs, so the compiler checks none of them.
     */
    void createRoom(List<NameValuePair> params, DataCallback<LiveSimpleP> callback);

    /**
     * Returns an int directly, with no callback.
     */
    int getUserCount();

    /**
     * Another int named dataCallback that is a plain argument, here in second position.
     */
    void reportShareResult(int index, int dataCallback, int roomId, DataCallback<GeneralResultP> callback);

    void unmuteUserChat(int index, int type, DataCallback<GeneralResultP> callback);

    void unfollowUser(int index, DataCallback<GeneralResultP> callback);

    /**
     * acceptGameInvite, cancelGameInvite and refuseGameInvite share the GameP result and two
     * trailing Strings; refuseGameInvite names its int roomId instead of index.
     */
    void cancelGameInvite(int index, String p_access_token, String p_access_token1, DataCallback<GameP> callback);

    void fetchUserDetail(DataCallback<UserDetailP> callback);

    /**
     * Same shape as fetchGroupJoinRequests, a GroupChatP in and out.
     */
    void fetchMyGroupJoinRequests(GroupChatP groupChatP, DataCallback<GroupChatP> callback);

    void enterMatchedGame(String p_access_token, int index, DataCallback<GeneralResultP> callback);

    /**
     * Reports PaymentsP, while fetchPaymentsGoogle reports PaymentsGoogleP.
     */
    void fetchPayments(String p_access_token, DataCallback<PaymentsP> callback);

    void unmuteGroupMember(String p_access_token, String p_access_token1, DataCallback<GroupChatP> callback);

    void sendGroupChatMessage(String p_access_token, String p_access_token1, String p_code, DataCallback<GroupChatP> callback);

    void bindMobile(String p_access_token, String p_code, String p_country_code, String p_phone, String p_password, DataCallback<AccountInfoB> callback);

    /**
     * Like createRoom, this takes a free-form name/value list.
     */
    void updateRoom(List<NameValuePair> params, DataCallback<RoomUpdateP> callback);

    /**
     * Its boolean is named dataCallback; it is a flag, and the callback comes last.
     */
    void fetchGiftNotify(boolean dataCallback, int roomId, DataCallback<GiftNotifyB> callback);

    /**
     * Reports VoiceCallP, as startVoiceCall does with a single int.
     */
    void startCall(int index, int roomId, int pageIndex, DataCallback<VoiceCallP> callback);

    void removeRoomManager(int index, int roomId, DataCallback<GeneralResultP> callback);

    void deleteAlbumPhoto(int index, DataCallback<GeneralResultP> callback);

    void acceptGameInvite(int index, String p_access_token, String p_access_token1, DataCallback<GameP> callback);

    /**
     * Takes no arguments besides the callback and reports UserDetailP, like the callback-only
     * fetchUserDetail.
     */
    void refreshCurrentUser(DataCallback<UserDetailP> callback);

    void fetchGroupJoinRequests(GroupChatP groupChatP, DataCallback<GroupChatP> callback);

    void fetchEmoji(String p_access_token, DataCallback<EmojiP> callback);

    void fetchEmailVerify(String p_access_token, String p_code, DataCallback<EmailVerifyB> callback);

    void reportGameInitiated(String p_access_token, String p_code, String p_country_code, DataCallback<GeneralResultP> callback);

    void fetchAudio(int index, int roomId, DataCallback<AudioP> callback);

    void deleteFriend(int index, DataCallback<GeneralResultP> callback);

    void refuseGameInvite(int roomId, String p_access_token, String p_access_token1, DataCallback<GameP> callback);

    void fetchAgoraConfig(DataCallback<AgoraConfigP> callback);

    /**
     * fetchSearchResult, fetchInterestUsers and fetchInterestRooms all report SearchResultB.
     */
    void fetchSearchResult(String p_access_token, DataCallback<SearchResultB> callback);

    void checkWord(String p_access_token, String p_code, DataCallback<ChatB> callback);

    /**
     * setRoomTheme and closeRoomTheme report CommomsResultP, while the theme reads and
     * buyRoomTheme report ThemeP.
     */
    void setRoomTheme(int type, int requestCode, DataCallback<CommomsResultP> callback);

    /**
     * acceptFriendRequest reports GeneralResultP but refuseFriendRequest reports CommomsResultP,
     * so their callbacks are not interchangeable.
     */
    void acceptFriendRequest(int index, DataCallback<GeneralResultP> callback);

    /**
     * Reports a SocketP from the websocket package.
     */
    void connectSocket(DataCallback<SocketP> callback);

    void fetchPaymentsGoogle(String access_token, DataCallback<PaymentsGoogleP> callback);

    void upgradeRoomSeats(String p_access_token, String p_code, DataCallback<RoomSeatIdB> callback);

    void fetchQuWheat(int index, int pageIndex, DataCallback<QuWheatP> callback);

    /**
     * Takes its int as roomId rather than index.
     */
    void clearFriendRequest(int roomId, DataCallback<GeneralResultP> callback);

    void fetchTheme(DataCallback<ThemeP> callback);

    void fetchInsLogin(String access_token, DataCallback<InsLoginP> callback);

    void fetchGroupChatDetail(String p_access_token, String p_code, DataCallback<GroupChatP> callback);

    void wearMedal(int index, int type, DataCallback<GeneralResultP> callback);

    void refuseFriendRequest(int index, DataCallback<CommomsResultP> callback);

    void fetchRoomThemes(DataCallback<ThemeP> callback);

    void setGroupJoinType(String p_access_token, String p_code, DataCallback<GroupChatP> callback);

    void lockSeatForInvitedUser(int index, int type, DataCallback<GeneralResultP> callback);

    void fetchLiveRoomInfo(int index, DataCallback<LiveRoomInfoP> callback);

    void fetchMyRoomThemes(DataCallback<ThemeP> callback);

    void exitChat(String p_access_token, DataCallback<GeneralResultP> callback);

    void muteGroupMember(String p_access_token, String p_code, DataCallback<GroupChatP> callback);

    /**
     * Takes an extra int type that exitRoom does not.
     */
    void exitFamily(int index, int type, DataCallback<GeneralResultP> callback);

    void exitRoom(int index, DataCallback<GeneralResultP> callback);

    void fetchGiftResources(DataCallback<GiftResourcesP> callback);

    void addFriends(String p_access_token, DataCallback<GeneralResultP> callback);

    void kickGroupMember(String p_access_token, String p_code, DataCallback<GroupChatP> callback);

    void unbanRoomUser(int index, int type, DataCallback<GeneralResultP> callback);

    void unlockRoom(int index, DataCallback<GeneralResultP> callback);

    /**
     * Reports SignInP, like getSignInInfo.
     */
    void signIn(DataCallback<SignInP> callback);

    void fetchExpireAt(String access_token, DataCallback<ExpireAtB> callback);

    void removeGroupManager(String p_access_token, String p_code, DataCallback<GroupChatP> callback);

    /**
     * Reports GameDetailsP, the type enterGame also reports.
     */
    void fetchGameDetail(int index, int type, DataCallback<GameDetailsP> callback);

    void closeSeat(int index, DataCallback<LiveSeatP> callback);

    void getSignInInfo(DataCallback<SignInP> callback);

    void reportError(String p_access_token, DataCallback<GeneralResultP> callback);

    void addGroupManager(String p_access_token, String p_code, DataCallback<GroupChatP> callback);

    /**
     * Names its int roomId, while closeSeat names the matching int index.
     */
    void openSeat(int roomId, DataCallback<LiveSeatP> callback);

    void fetchUnreadCount(DataCallback<CommomsResultP> callback);

    void joinGroupChat(String p_access_token, DataCallback<GroupChatP> callback);

    void approveGroupJoin(String p_access_token, String p_code, DataCallback<GroupChatP> callback);

    /**
     * Seat-level counterpart of setMicrophone, which takes a boolean and reports GeneralResultP
     * instead of LiveSeatP.
     */
    void closeSeatMicrophone(int index, DataCallback<LiveSeatP> callback);

    void fetchInterestUsers(DataCallback<SearchResultB> callback);

    void disbandGroupChat(String access_token, DataCallback<GroupChatP> callback);

    void bindThirdPartyAccount(String p_access_token, String p_code, DataCallback<AccountInfoB> callback);

    void openSeatMicrophone(int index, DataCallback<LiveSeatP> callback);

    void fetchInterestRooms(DataCallback<SearchResultB> callback);

    void quitGroupChat(String p_access_token, DataCallback<GroupChatP> callback);

    void initiateGame(String p_access_token, String p_code, DataCallback<GeneralResultP> callback);

    void startVoiceCall(int index, DataCallback<VoiceCallP> callback);

    void fetchRoomLabels(DataCallback<RoomLabelsP> callback);

    void fetchGroupManagers(String access_token, DataCallback<GroupChatP> callback);

    void leaveGameChat(String p_access_token, String p_code, DataCallback<GeneralResultP> callback);

    void fetchRoomManagers(int index, DataCallback<LiveUserP> callback);

    void fetchGeneralQ(DataCallback<GeneralResultP> callback);

    void muteGroupChat(String access_token, DataCallback<GroupChatP> callback);

    void buyRoomTheme(int roomId, DataCallback<ThemeP> callback);

    void submitGoogleReview(DataCallback<GeneralResultP> callback);

    void unmuteGroupChat(String access_token, DataCallback<GroupChatP> callback);

    void closeRoomTheme(int index, DataCallback<CommomsResultP> callback);

    /**
     * openTurntable and closeTurntable report GeneralResultP, while startTurntable reports WinP
     * and fetchTurntableGame reports TurntableGame.
     */
    void openTurntable(DataCallback<GeneralResultP> callback);

    void searchUsers(String access_token, DataCallback<UserSearchP> callback);

    void addMusic(int index, DataCallback<GeneralResultP> callback);

    void closeTurntable(DataCallback<GeneralResultP> callback);

    void deleteMusic(int index, DataCallback<GeneralResultP> callback);

    void startTurntable(DataCallback<WinP> callback);

    /**
     * Takes an int, while fetchBanner takes a String and a BannerP; both report BannerP.
     */
    void fetchBanners(int index, DataCallback<BannerP> callback);

    void fetchSoftVersion(DataCallback<SoftVersionP> callback);

    void clickBanner(int index, DataCallback<GeneralResultP> callback);

    void fetchTurntableGame(DataCallback<TurntableGame> callback);

    void fetchRoomBasicInfo(int index, DataCallback<RoomBasicInfoB> callback);

    void fetchRecommendedUsers(DataCallback<UserP> callback);

    void sendGameEmoticon(DataCallback<GeneralResultP> callback);

    /**
     * Reports GameP, the type the game invite calls use.
     */
    void fetchRoomActivities(int index, DataCallback<GameP> callback);

    /**
     * Reports CommomsResultP, as fetchUnreadCount does.
     */
    void fetchGlobalUnreadCount(DataCallback<CommomsResultP> callback);

    // ---- implemented by ApiController under these names

    void activateDevice(DataCallback<GeneralResultP> callback);

    /**
     * Takes the token as a String and reports GeneralResultP.
     */
    void bindGooglePushToken(String token, DataCallback<GeneralResultP> callback);

    void updateClientStatus(String status, DataCallback<GeneralResultP> callback);

    void logout(DataCallback<GeneralResultP> callback);

    void cancelMatchRequest(DataCallback<GeneralResultP> callback);

    /**
     * Takes one String rather than the name/value list createRoom takes, yet reports the same
     * LiveSimpleP.
     */
    void quickCreateRoom(String room_seat_level, DataCallback<LiveSimpleP> callback);

    /**
     * The four rank calls all take a String list_type first, then a request object of their
     * reported type: RoomsP, RoomRankListP twice, and CoinsP.
     */
    void fetchHotRankRooms(String list_type, RoomsP roomsP, DataCallback<RoomsP> callback);

    void fetchWealthRankList(String list_type, RoomRankListP roomRankListP, DataCallback<RoomRankListP> callback);

    void fetchCharmRankList(String list_type, RoomRankListP roomRankListP, DataCallback<RoomRankListP> callback);

    /**
     * Room counterpart of followUser, with the same int-in, GeneralResultP-out shape.
     */
    void followRoom(int id, DataCallback<GeneralResultP> callback);

    void fetchFollowRooms(RoomsP roomsP, DataCallback<RoomsP> callback);

    void fetchRoomWealthRank(String list_type, CoinsP coinsP, DataCallback<CoinsP> callback);

    void setMicrophone(boolean open, DataCallback<GeneralResultP> callback);

    void fetchGiftInfo(GiftInfoP giftInfoP, int index, int roomId, DataCallback<GiftInfoP> callback);

    /**
     * Takes an int id first, unlike searchFamilyMembers, which leads with a String.
     */
    void fetchFamilyMembers(int id, LiveUserP liveUserP, DataCallback<LiveUserP> callback);

    void fetchMiniGame(int table_type, MiniGameP miniGameP, DataCallback<MiniGameP> callback);

    /**
     * Reports LiveSeatB rather than the LiveSeatP used by the other seat calls.
     */
    void setMusicPermission(boolean open, int seatId, DataCallback<LiveSeatB> callback);

    /**
     * Takes the boolean before the int id, the reverse of lockSeatForInvitedUser's int-first
     * order.
     */
    void setRoomChatEnabled(boolean open, int id, DataCallback<GeneralResultP> callback);

    // ---- other names callers use for the requests above (same endpoint)

    /**
     * GET of the order url taken from the recharge page.
     */
    default void requestGooglePay(String orderUrl, DataCallback<PaymentsGoogleP> callback) {
        // orderUrl lands in fetchPaymentsGoogle's access_token parameter, so both calls reach the
        // same request with the same result type.
        fetchPaymentsGoogle(orderUrl, callback);
    }

    default void verifyGooglePurchase(String url, String data, String signature, DataCallback<GeneralResultP> callback) {
        // The GeneralResultP reported is whatever submitTripleGeneral reports, since nothing is
        // added or checked here.
        submitTripleGeneral(url, data, signature, callback);
    }
}
