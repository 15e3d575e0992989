/*
 * Shows a group chat's profile screen and lets the current user act on the group according to
 * their membership and role. The group passed in as the launch parameter supplies the id. Every
 * onResume asks GroupOperationPresenter to load the group, and the presenter calls back
 * dataSuccess, which fills in the header, avatar, blurred background and member strip, and shows
 * or hides sections by membership, role code (0, 5 or 10, labelled inline) and group type. A
 * single overlay view holds four popup sections; onClick picks which ones are visible and sends
 * dismiss, quit, reminder, report and join actions to the presenter. The server copy in groupInfo
 * gates most navigation, while presenter actions receive the launch object group.
 */
package com.app.lib.hxchat.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.lib.hxchat.R;
import com.app.lib.hxchat.adapter.MemberRecyclerAdapter;
import com.app.lib.hxchat.callback.GroupSettingView;
import com.app.lib.hxchat.group.GroupOperationPresenter;
import com.app.model.FRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.protocol.GroupChatP;
import com.app.model.protocol.bean.GroupChatB;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImageLoadPresenter;
import com.app.util.DisplayUtil;
import com.app.widget.CircleImageView;
import com.app.widget.DialogHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.hyphenate.chat.EMClient;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImagePreviewYLActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import jp.wasabeef.glide.transformations.BlurTransformation;

/**
 * 群聊资料页面activity
 */
public class GroupDetailsActivity extends BaseActivity implements View.OnClickListener, GroupSettingView {
    /**
     * Request code used when onClick opens the full-size avatar in ImagePreviewYLActivity.
     */
    public static final int REQUEST_CODE_PREVIEW = 101;
    private ImageView finishImage, moreImage, bgImage;
    private CircleImageView photoImage;
    private TextView titleText, editText, idText, contentText, createText, addText, memberCountText, managerCountText, settingText, addWayText, quitText;
    private RelativeLayout memberLayout, managerLayout, settingLayout, addWayLayout, banSpeakLayout;
    private LinearLayout memberSectionLayout, memberAddLayout, inviteLayout;
    private LinearLayout memberListLayout;
    private RecyclerView memberRecycler, memberListRecycler;
    private TextView memberExtraText;
    private GroupOperationPresenter presenter;
    /**
     * Launch parameter read in onCreateContent; it is the object passed to dismissGroup,
     * exitGroup, setGroupShield and addGroup.
     */
    private GroupChatB group;
    private MemberRecyclerAdapter memberAdapter, memberListAdapter;
    private View popupView;
    private LinearLayout dismissPopLayout, addWayPopLayout, settingPopLayout, morePopLayout;
    private View bottomView, dividerView;
    /**
     * Copied from the launch group and used both to load members and to build the report URL; it
     * stays 0 if no parameter arrived.
     */
    private int groupId;
    private ImageLoadPresenter avatarLoader = new ImageLoadPresenter(0);
    /**
     * Mirrors the group's reminder setting: 0 selects the "no message" label and any other value
     * the "message" label. It is written before a shield request so settingSuccess can render the
     * chosen value.
     */
    private int remindType = 0;
    /**
     * Server-side group data, null until the first dataSuccess; onClick checks it before showing
     * the more-menu, opening sub-screens or previewing the avatar.
     */
    private GroupChatB groupInfo;

    /**
     * Creates the presenter lazily. initViews hands the presenter field to both adapters and
     * onResume calls it directly, so it must already be non-null by then.
     */
    @Override
    protected BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new GroupOperationPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        setContentView(R.layout.activity_groupdetails);
        // finish() only schedules closing, so with a null parameter the init calls below still run
        // and groupId stays 0.
        group = (GroupChatB) getParam();
        if (group != null) {
            groupId = group.getId();
        } else {
            this.finish();
        }

        initViews();
        initData();
        addViewAction();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so edits made in the member, manager, invite or
        // edit screens appear here. The answer arrives through dataSuccess or requestDataFail.
        presenter.loadMembers(String.valueOf(groupId), "4");
    }

    private void initViews() {
        finishImage = (ImageView) findViewById(R.id.img_group_finish);
        titleText = (TextView) findViewById(R.id.txt_group_title);
        moreImage = (ImageView) findViewById(R.id.img_group_gengduo);
        bottomView = findViewById(R.id.bottom_view);

        bgImage = (ImageView) findViewById(R.id.iv_group_bg);
        photoImage = (CircleImageView) findViewById(R.id.iv_group_photo);
        idText = (TextView) findViewById(R.id.txt_group_id);
        editText = (TextView) findViewById(R.id.txt_group_edit);
        contentText = (TextView) findViewById(R.id.txt_group_content);
        createText = (TextView) findViewById(R.id.txt_group_create);
        memberLayout = (RelativeLayout) findViewById(R.id.rl_group_member);
        memberCountText = (TextView) findViewById(R.id.txt_member_count);
        inviteLayout = (LinearLayout) findViewById(R.id.ll_group_member_invite);
        managerLayout = (RelativeLayout) findViewById(R.id.ll_group_manager);
        banSpeakLayout = (RelativeLayout) findViewById(R.id.ll_ban_speak);
        addWayLayout = (RelativeLayout) findViewById(R.id.ll_group_add_way);
        settingLayout = (RelativeLayout) findViewById(R.id.ll_group_setting);
        managerCountText = (TextView) findViewById(R.id.txt_manager_count);
        addWayText = (TextView) findViewById(R.id.txt_add_way);
        settingText = (TextView) findViewById(R.id.txt_group_setting);
        memberSectionLayout = (LinearLayout) findViewById(R.id.ll_group_menber);
        memberExtraText = (TextView) findViewById(R.id.txt_group_member_count);
        memberAddLayout = (LinearLayout) findViewById(R.id.ll_group_member_add);

        memberListLayout = (LinearLayout) findViewById(R.id.ll_group_member_list);
        memberListRecycler = (RecyclerView) findViewById(R.id.recy_group_member_list);
        // Vertical full member list, shown only to non-members by dataSuccess; its adapter is
        // built with mode 1.
        LinearLayoutManager memberListManager = new LinearLayoutManager(this.getActivity());
        memberListManager.setOrientation(LinearLayoutManager.VERTICAL);
        memberListRecycler.setLayoutManager(memberListManager);
        memberListAdapter = new MemberRecyclerAdapter(getActivity(), presenter, 1);
        memberListRecycler.setAdapter(memberListAdapter);
        addText = (TextView) findViewById(R.id.txt_group_add);

        memberRecycler = (RecyclerView) findViewById(R.id.recy_group_member);
        // Horizontal member strip shown to members, with an adapter in mode 0; both adapters share
        // the same presenter.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
                this.getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        memberRecycler.setLayoutManager(linearLayoutManager);
        memberAdapter = new MemberRecyclerAdapter(getActivity(), presenter, 0);
        memberRecycler.setAdapter(memberAdapter);
        photoImage.setBorder(Color.WHITE, 3);

        // The popup layout is inflated without attaching and then added to the root so it overlays
        // the page. It starts GONE, and because it is now in the hierarchy, the findViewById calls
        // below can reach its child sections.
        ViewGroup root = getRootView();
        popupView = LayoutInflater.from(this).inflate(R.layout.activity_groupdetails_pop, root, false);
        root.addView(popupView);
        popupView.setVisibility(View.GONE);
        dismissPopLayout = (LinearLayout) findViewById(R.id.ll_group_dismiss_pop);
        addWayPopLayout = (LinearLayout) findViewById(R.id.ll_group_addway_pop);
        settingPopLayout = (LinearLayout) findViewById(R.id.ll_group_setting_pop);
        morePopLayout = (LinearLayout) findViewById(R.id.ll_group_more_pop);
        dividerView = findViewById(R.id.view_line_group);
        quitText = (TextView) findViewById(R.id.txt_more_quit);
    }

    private void initData() {

    }

    /**
     * Routes every click to onClick. contentText is not registered here; dataSuccess adds its
     * listener only when the viewer is the owner (role 5).
     */
    @Override
    protected void addViewAction() {
        super.addViewAction();
        finishImage.setOnClickListener(this);
        moreImage.setOnClickListener(this);
        editText.setOnClickListener(this);
        memberLayout.setOnClickListener(this);
        managerLayout.setOnClickListener(this);
        banSpeakLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        inviteLayout.setOnClickListener(this);
        addText.setOnClickListener(this);

        photoImage.setOnClickListener(this);
        popupView.setOnClickListener(this);
        dismissPopLayout.setOnClickListener(this);
        findViewById(R.id.txt_need_audit).setOnClickListener(this);
        findViewById(R.id.txt_all_add).setOnClickListener(this);
        findViewById(R.id.txt_setting_remind).setOnClickListener(this);
        findViewById(R.id.txt_setting_no_remind).setOnClickListener(this);
        findViewById(R.id.txt_more_report).setOnClickListener(this);
        quitText.setOnClickListener(this);
    }

    @Override
    public void dataSuccess(GroupChatP p) {
        // Stored first so later clicks pass their groupInfo checks once any load has succeeded.
        groupInfo = p.getGroup_chat();
        // Non-member view: member-only sections, owner tools and the more button are hidden, while
        // the vertical member list and the join text are shown.
        if (!groupInfo.isIs_member()) {
            memberSectionLayout.setVisibility(View.GONE);
            memberListLayout.setVisibility(View.VISIBLE);
            managerLayout.setVisibility(View.GONE);
            banSpeakLayout.setVisibility(View.GONE);
            addWayLayout.setVisibility(View.GONE);
            settingLayout.setVisibility(View.GONE);
            addText.setVisibility(View.VISIBLE);
            bottomView.setBackgroundResource(R.color.white_normal);
            moreImage.setVisibility(View.GONE);
            memberListAdapter.refresh();
        } else {
            // Member view: the horizontal strip is refreshed, then role decides the tools. Role 0
            // sees none, role 5 gets manager and mute entries, and role 10 gets only the mute
            // entry. The join-way row stays hidden for every role.
            memberAdapter.refresh();
            if (p.getGroup_chat().getRole() == 0) {//普通成员
                inviteLayout.setVisibility(View.INVISIBLE);
                managerLayout.setVisibility(View.GONE);
                banSpeakLayout.setVisibility(View.GONE);
                addWayLayout.setVisibility(View.GONE);
                editText.setVisibility(View.GONE);
            } else if (p.getGroup_chat().getRole() == 5) {//群主
                managerLayout.setVisibility(View.VISIBLE);
                banSpeakLayout.setVisibility(View.VISIBLE);
                addWayLayout.setVisibility(View.GONE);
                // For an owner of a type 2 group, the edit text turns INVISIBLE, which keeps its
                // layout space, while the invite entry turns GONE.
                if (p.getGroup_chat().getType() == 2) {
                    editText.setVisibility(View.INVISIBLE);
                    inviteLayout.setVisibility(View.GONE);
                } else {
                    editText.setVisibility(View.VISIBLE);
                    inviteLayout.setVisibility(View.VISIBLE);
                }
            } else if (p.getGroup_chat().getRole() == 10) {//管理员
                inviteLayout.setVisibility(View.INVISIBLE);
                managerLayout.setVisibility(View.GONE);
                banSpeakLayout.setVisibility(View.VISIBLE);
                addWayLayout.setVisibility(View.GONE);
                editText.setVisibility(View.GONE);
            }
            // Only members see the manager count; a Manager_num of 3 renders as the label followed
            // by "（3）" with full-width brackets.
            managerCountText.setText(getString(R.string.room_manager_name) + "（" + p.getGroup_chat().getManager_num() + "）");
        }
        // The member count label is set for members and non-members alike.
        memberCountText.setText(getString(R.string.share_group_data_group_person) + "（" + p.getGroup_chat().getUser_number() + "）");
        if (!TextUtils.isEmpty(p.getGroup_chat().getName())) {
            titleText.setText(p.getGroup_chat().getName());
        }
        // The small avatar URL feeds both the round photo and the background. Glide resolves it
        // through RuntimeData.getURL, blurs it with radius 40, then center-crops it. With an empty
        // URL both images keep whatever they showed before.
        if (!TextUtils.isEmpty(p.getGroup_chat().getAvatar_file_small_url())) {
            avatarLoader.displayImage(p.getGroup_chat().getAvatar_file_small_url(), photoImage, R.drawable
                    .img_default_photo);

            Glide.with(this).load(RuntimeData.getInstance().getURL(p.getGroup_chat()
                    .getAvatar_file_small_url())).bitmapTransform(new com.bumptech.glide.load.Transformation[]{new
                    BlurTransformation(this, 40), new CenterCrop(this)}).into(bgImage);
        }

        idText.setText("ID:" + p.getGroup_chat().getUid());

        // The creation row is made visible even when no creation text arrives, in which case it
        // keeps its layout text.
        createText.setVisibility(View.VISIBLE);
        // Join type "all" and "review" map to their labels and any other non-empty value clears
        // the text; an empty value leaves the previous text in place.
        if (!TextUtils.isEmpty(p.getGroup_chat().getJoin_type())) {
            if ("all".equals(p.getGroup_chat().getJoin_type())) {
                addWayText.setText(getString(R.string.share_group_data_go));
            } else if ("review".equals(p.getGroup_chat().getJoin_type())) {
                addWayText.setText(getString(R.string.share_group_data_review));
            } else {
                addWayText.setText("");
            }
        }
        // For non-owners, the strip shows an overflow badge beyond four members. With 7 members,
        // moreNum is 7 - 4 = 3 and the badge reads "+3"; with 4 or fewer it is hidden. For owners
        // this layout is left untouched.
        if (p.getGroup_chat().getRole() != 5) {
            if (p.getGroup_chat().getUser_number() > 4) {
                memberAddLayout.setVisibility(View.VISIBLE);
                int moreNum = p.getGroup_chat().getUser_number() - 4;
                memberExtraText.setText("+" + moreNum);
            } else {
                memberAddLayout.setVisibility(View.GONE);
            }
        }
        // Owner and non-owner both get the introduction text, but only the owner's copy becomes
        // clickable.
        if (p.getGroup_chat().getRole() == 5) {
            if (!TextUtils.isEmpty(p.getGroup_chat().getIntroduce())) {
                contentText.setText(p.getGroup_chat().getIntroduce());
                contentText.setOnClickListener(this);
            }
        } else {
            if (!TextUtils.isEmpty(p.getGroup_chat().getIntroduce())) {
                contentText.setText(p.getGroup_chat().getIntroduce());
            }
        }
        if (!TextUtils.isEmpty(p.getGroup_chat().getCreated_at_text())) {
            // The server text is parsed as full date-time. If parsing fails, the exception is
            // printed and a null registerDate is still handed to DisplayUtil.formatDate.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date registerDate = null;
            try {
                registerDate = dateFormat.parse(p.getGroup_chat().getCreated_at_text());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The "{#name#}" placeholder in the template is replaced by the date part only,
            // formatted as yyyy-MM-dd.
            createText.setText(getString(R.string.share_group_data_create_time).replace("{#name#}", DisplayUtil.formatDate(registerDate, "yyyy-MM-dd")));
        }
        // Syncs the local reminder state with the server so a later settingSuccess starts from the
        // current value.
        remindType = p.getGroup_chat().getRemind_type();
        if (p.getGroup_chat().getRemind_type() == 0) {
            settingText.setText(getString(R.string.share_group_data_no_msg));
        } else {
            settingText.setText(getString(R.string.share_group_data_msg));
        }
    }

    @Override
    public void requestDataFail(String error) {
        showToast(error);
    }

    @Override
    public void settingSuccess() {
        showToast(getString(R.string.share_group_data_setting));
        if (remindType == 0) {
            settingText.setText(getString(R.string.share_group_data_no_msg));
        } else {
            settingText.setText(getString(R.string.share_group_data_msg));
        }
    }

    @Override
    public void quitSuccess() {
        // Reports RESULT_OK to the screen that started this one before closing.
        setResult(RESULT_OK);
        this.finish();
    }

    @Override
    public void gotoMain(GroupChatB group) {
        try {
            EMClient.getInstance().chatManager().deleteConversation(group.getGroup_id(), true);//clear group local conversation

        } catch (Exception e) {
            e.printStackTrace();
        }
        FRuntimeData.getInstance().finishActivityTo(RuntimeData
                .getInstance().getAppConfig().mainActivity.getSimpleName());
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.img_group_finish) {
            finish();
        } else if (i == R.id.img_group_gengduo) {
            // Popup contents depend on role and type, so the menu stays closed until group data
            // has loaded.
            if (groupInfo == null) {
                return;
            }
            // Members (role 0) and admins (role 10) get the same menu: only the more section, with
            // the quit entry and its divider hidden for type 2 groups. Owners get only the dismiss
            // section, except for type 2 groups. With any other role, the sections keep whatever
            // visibility the previous click left.
            if (groupInfo.getRole() == 0) {
                dismissPopLayout.setVisibility(View.GONE);
                addWayPopLayout.setVisibility(View.GONE);
                settingPopLayout.setVisibility(View.GONE);
                morePopLayout.setVisibility(View.VISIBLE);
                if (groupInfo.getType() == 2) {
                    quitText.setVisibility(View.GONE);
                    dividerView.setVisibility(View.GONE);
                } else {
                    quitText.setVisibility(View.VISIBLE);
                    dividerView.setVisibility(View.VISIBLE);
                }
            } else if (groupInfo.getRole() == 5) {
                if (groupInfo.getType() == 2) {
                    dismissPopLayout.setVisibility(View.GONE);
                } else {
                    dismissPopLayout.setVisibility(View.VISIBLE);
                }
                addWayPopLayout.setVisibility(View.GONE);
                settingPopLayout.setVisibility(View.GONE);
                morePopLayout.setVisibility(View.GONE);
            } else if (groupInfo.getRole() == 10) {
                dismissPopLayout.setVisibility(View.GONE);
                addWayPopLayout.setVisibility(View.GONE);
                settingPopLayout.setVisibility(View.GONE);
                morePopLayout.setVisibility(View.VISIBLE);
                if (groupInfo.getType() == 2) {
                    quitText.setVisibility(View.GONE);
                    dividerView.setVisibility(View.GONE);
                } else {
                    quitText.setVisibility(View.VISIBLE);
                    dividerView.setVisibility(View.VISIBLE);
                }
            }
            popupView.setVisibility(View.VISIBLE);
        } else if (i == R.id.txt_group_edit && groupInfo != null) {
            // Sets the select flag on the shared groupInfo instance itself, so the flag stays set
            // on this screen's copy after CreateGroupActivity opens.
            groupInfo.setSelect(true);
            goTo(CreateGroupActivity.class, groupInfo);
        } else if (i == R.id.rl_group_member && groupInfo != null) {
            goTo(GroupMemberActivity.class, groupInfo);
        } else if (i == R.id.ll_group_manager && groupInfo != null) {
            goTo(GroupManagerActivity.class, groupInfo);
        } else if (i == R.id.ll_ban_speak && groupInfo != null) {
            goTo(GroupStopSpeakActivity.class, groupInfo);
        } else if (i == R.id.ll_group_setting) {
            popupView.setVisibility(View.VISIBLE);
            dismissPopLayout.setVisibility(View.GONE);
            addWayPopLayout.setVisibility(View.GONE);
            settingPopLayout.setVisibility(View.VISIBLE);
            morePopLayout.setVisibility(View.GONE);
        } else if (i == R.id.ll_group_member_invite && groupInfo != null) {
            goTo(GroupInviteActivity.class, groupInfo);
        } else if (i == R.id.rl_groupdetails_pop) {
            popupView.setVisibility(View.GONE);
        } else if (i == R.id.ll_group_dismiss_pop) {
            // The popup is hidden before the confirmation dialog; only onConfirm acts, passing the
            // launch group to dismissGroup.
            popupView.setVisibility(View.GONE);
            DialogHelper.getInstance().showGroupDialog(this, getString(R.string.share_group_data_dismiss_griop), getString(R.string.share_group_data_dismiss_griop_content), getString(R.string.search_txt_cancel), getString(R.string.share_group_data_dismiss_griop_confirm), "", new DialogHelper.DialogActionListener() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onConfirm() {
                    presenter.dismissGroup(group);
                }

                @Override
                public void onResult(Object result) {

                }
            });
        } else if (i == R.id.txt_setting_remind) {
            // remindType is written before the request so settingSuccess can show the choice; the
            // presenter receives the same value, 1 here and 0 below.
            remindType = 1;
            popupView.setVisibility(View.GONE);
            presenter.setGroupShield(group, 1);
        } else if (i == R.id.txt_setting_no_remind) {
            remindType = 0;
            popupView.setVisibility(View.GONE);
            presenter.setGroupShield(group, 0);
        } else if (i == R.id.txt_more_report) {
            popupView.setVisibility(View.GONE);
            // Opens the complaints web page with this group's id as the group_chat_id query value.
            presenter.getController().getFunctionRouter().openWebView("/m/complaints?group_chat_id=" + groupId, true);
        } else if (i == R.id.txt_more_quit) {
            popupView.setVisibility(View.GONE);
            // Same dialog flow as dismiss, reusing the dismiss confirm label; confirming calls
            // exitGroup, whose success is delivered to quitSuccess or gotoMain.
            DialogHelper.getInstance().showGroupDialog(this, getString(R.string.share_group_data_exit_group_chat), getString(R.string.share_group_data_exit_group_chat_content), getString(R.string.search_txt_cancel), getString(R.string.share_group_data_dismiss_griop_confirm), "", new DialogHelper.DialogActionListener() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onConfirm() {
                    presenter.exitGroup(group);
                }

                @Override
                public void onResult(Object result) {

                }
            });
        } else if (i == R.id.txt_cancel) {
            popupView.setVisibility(View.GONE);
        } else if (i == R.id.txt_group_add) {
            // Join request for non-members, always sent with the launch group rather than the
            // loaded groupInfo.
            startRequestData();
            presenter.addGroup(group);
        } else if (i == R.id.txt_group_content) {

        } else if (i == R.id.iv_group_photo) {
            ArrayList<ImageItem> selectedImage = new ArrayList<>();
            // Preview only when loaded data holds a full-size avatar URL, not the small one shown
            // in the header; otherwise the click returns without opening anything.
            if (groupInfo != null && !TextUtils.isEmpty(groupInfo.getAvatar_file_url())) {
                selectedImage.clear();
                selectedImage.add(new ImageItem(groupInfo
                        .getAvatar_file_url()));
            } else {
                return;
            }
            Intent intent = new Intent(this, ImagePreviewYLActivity.class);
            // Passes the single image under the extra keys "extra_image_items" and
            // "selected_image_position" so the preview starts on item 0.
            intent.putExtra(
                    "extra_image_items",
                    selectedImage);
            intent.putExtra("selected_image_position", 0);
            startActivityForResult(intent, REQUEST_CODE_PREVIEW);
        }
    }
}
