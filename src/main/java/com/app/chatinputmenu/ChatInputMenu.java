/*
 * Builds a chat input bar from its inflated children: a text field that swaps with a record view,
 * a paged emoji grid with dot indicators, and an action menu with album and camera entries.
 * onFinishInflate loads the emoji pages from EmojiManager and wires everything once the children
 * exist. onClick moves between text, sound, emoji and action-menu states by toggling child
 * visibility and the soft keyboard. OnChatInputListener receives send, album, camera, voice-mode
 * and record-touch events. Emoji taps either delete back over a bracketed code or append an image
 * span, telling OnCorpusSelectedListener of each inserted face.
 */
package com.app.chatinputmenu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ChatInputMenu extends RelativeLayout implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Button btn_more_action;
    private Button btn_send;
    private Context context;
    private EditText edt_content;
    private View faceRootLayout;
    /**
     * One inner list per emoji page, taken from EmojiManager.emojiPages; each inner list becomes
     * one GridView page.
     */
    private List<List<FaceItem>> faces;
    private View img_oval_record;
    /**
     * Hands every touch on the record view to the chat listener. Without a listener it returns
     * false, so the touch is not consumed.
     */
    private View.OnTouchListener img_record_touch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (ChatInputMenu.this.mChatInputListener != null) {
                return ChatInputMenu.this.mChatInputListener.onSoundTouch(view, motionEvent);
            }
            return false;
        }
    };
    private TextView iv_action_album;
    private TextView iv_action_camera;
    private InputMethodManager mInputManager;
    private OnChatInputListener mChatInputListener = null;
    private OnCorpusSelectedListener mListener = null;
    /**
     * Pager pages: an empty filler view, then one grid per emoji page, then a second filler. With
     * 3 emoji pages this holds 5 views.
     */
    private ArrayList<View> mViews = new ArrayList<>();
    /**
     * One dot per entry in mViews, at the same index, so a pager position can index a dot
     * directly.
     */
    private ArrayList<ImageView> mDots = new ArrayList<>();
    /**
     * Index into mFaceAdapters, equal to the pager position minus one because of the leading
     * filler page; onItemClick uses it to pick the tapped page's adapter.
     */
    private int currentPage = 0;
    private boolean isKeyDown = false;
    /**
     * True while the record view replaces the text field; flipped by the mode button and cleared
     * by resetRecordButton.
     */
    private boolean isSoundMode = false;
    private List<FaceAdapter> mFaceAdapters = new ArrayList();
    private LinearLayout mDotsContainer = null;
    private ViewPager mViewPager = null;
    private RelativeLayout layoutChat = null;
    private LinearLayout mActionmenu = null;
    private LinearLayout mMessageOrSoundlayout = null;
    private LinearLayout lyt_sound_area = null;
    private ImageButton ibt_setmode_chat = null;

    public interface OnChatInputListener {
        void onAlbumClicked();

        void onCameraClicked();

        void onSendText(String str);

        boolean onSoundTouch(View view, MotionEvent motionEvent);

        void onVoiceModeChanged();
    }

    public interface OnCorpusSelectedListener {
        void onCorpusCleared();

        void onFaceSelected(FaceItem faceItem);
    }

    public void setOnCorpusSelectedListener(OnCorpusSelectedListener onCorpusSelectedListener) {
        this.mListener = onCorpusSelectedListener;
    }

    public ChatInputMenu(Context context) {
        super(context);
        this.context = context;
    }

    public ChatInputMenu(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
    }

    public ChatInputMenu(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.context = context;
    }

    /**
     * Children only exist after inflation, so every lookup happens here. EmojiManager must be
     * initialised before emojiPages is read, because initCreatePages iterates that list.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        EmojiManager.getInstance().init(getContext());
        this.faces = EmojiManager.getInstance().emojiPages;
        initView();
    }

    /**
     * Order matters: views are found first, pages are built from faces, dots are created to match
     * mViews in mDotsContainer, and only then is the pager given its adapter and listener.
     */
    private void initView() {
        initFindViews();
        initCreatePages();
        initCreateIndicators();
        initListener();
    }

    /**
     * Visibility values are the Android constants 0 (VISIBLE) and 8 (GONE). Each branch ends with
     * a return, so exactly one id is handled per click.
     */
    @Override
    @SuppressLint({"WrongConstant"})
    public void onClick(View view) {
        // Emoji button: leaves sound mode, shows the text field, closes the action menu and hides
        // the keyboard, then toggles the emoji panel.
        if (view.getId() == R.id.imgBtn_face_moji_face) {
            resetRecordButton();
            this.img_oval_record.setVisibility(8);
            this.edt_content.setVisibility(0);
            this.mActionmenu.setVisibility(8);
            hideSoftBoard(this.edt_content, true);
            if (this.faceRootLayout.getVisibility() == 0) {
                this.faceRootLayout.setVisibility(8);
                return;
            } else {
                this.faceRootLayout.setVisibility(0);
                return;
            }
        }
        // The send button passes the current text to the listener and then clears the field.
        // Without a listener the text stays in place.
        if (view.getId() == R.id.btn_face_moji_send) {
            if (this.mChatInputListener != null) {
                this.mChatInputListener.onSendText(this.edt_content.getText() != null ? this.edt_content.getText().toString() : "");
                this.edt_content.setText("");
                return;
            }
            return;
        }
        // Tapping the field closes the emoji panel and action menu and asks for the keyboard
        // (hide=false).
        if (view.getId() == R.id.edtTxt_face_moji_content) {
            if (this.faceRootLayout.getVisibility() == 0) {
                this.faceRootLayout.setVisibility(8);
            }
            this.img_oval_record.setVisibility(8);
            this.edt_content.setVisibility(0);
            this.mActionmenu.setVisibility(8);
            hideSoftBoard(this.edt_content, false);
            return;
        }
        // The mode button flips isSoundMode. In sound mode it shows the keyboard background and
        // the more-action button. Back in text mode, send replaces more-action only when the field
        // holds text.
        if (view.getId() == R.id.imgBtn_setmode_chat) {
            this.isSoundMode ^= true;
            if (this.isSoundMode) {
                this.ibt_setmode_chat.setBackgroundResource(R.drawable.keyboard);
                this.btn_send.setVisibility(8);
                this.btn_more_action.setVisibility(0);
            } else {
                this.ibt_setmode_chat.setBackgroundResource(R.drawable.faceemoji_ib_sound);
                if (this.edt_content.getText() != null && this.edt_content.getText().toString().length() > 0) {
                    this.btn_send.setVisibility(0);
                    this.btn_more_action.setVisibility(8);
                }
            }
            // The swap follows the record view's current visibility, not isSoundMode. Both panels
            // are closed and the keyboard hidden whichever way it goes.
            if (this.img_oval_record.getVisibility() == 8) {
                this.img_oval_record.setVisibility(0);
                this.edt_content.setVisibility(8);
            } else {
                this.img_oval_record.setVisibility(8);
                this.edt_content.setVisibility(0);
            }
            this.faceRootLayout.setVisibility(8);
            this.mActionmenu.setVisibility(8);
            hideSoftBoard(this.edt_content, true);
            if (this.mChatInputListener != null) {
                this.mChatInputListener.onVoiceModeChanged();
                return;
            }
            return;
        }
        // The more-action button returns to text mode and closes the emoji panel, then toggles the
        // action menu.
        if (view.getId() == R.id.btn_fase_moji_more_action) {
            resetRecordButton();
            this.img_oval_record.setVisibility(8);
            this.edt_content.setVisibility(0);
            this.faceRootLayout.setVisibility(8);
            if (this.mActionmenu.getVisibility() == 8) {
                this.mActionmenu.setVisibility(0);
            } else {
                this.mActionmenu.setVisibility(8);
            }
            hideSoftBoard(this.edt_content, true);
            return;
        }
        if (view.getId() == R.id.iv_action_album) {
            if (this.mChatInputListener != null) {
                this.mChatInputListener.onAlbumClicked();
                return;
            }
            return;
        }
        // Clicks on mActionmenu and lyt_sound_area also arrive here, but no branch matches their
        // ids, so those taps change nothing.
        if (view.getId() == R.id.iv_action_camera && this.mChatInputListener != null) {
            this.mChatInputListener.onCameraClicked();
        }
    }

    /**
     * Clears isSoundMode, so the check below always takes the else branch and restores the
     * faceemoji_ib_sound background.
     */
    private void resetRecordButton() {
        this.isSoundMode = false;
        if (this.isSoundMode) {
            this.ibt_setmode_chat.setBackgroundResource(R.drawable.keyboard);
        } else {
            this.ibt_setmode_chat.setBackgroundResource(R.drawable.faceemoji_ib_sound);
        }
    }

    /**
     * Returns true only when it actually hid the emoji panel, so the caller can tell whether
     * anything was closed.
     */
    public boolean hideFaceEmojiLayout() {
        if (this.faceRootLayout.getVisibility() == 0) {
            this.faceRootLayout.setVisibility(8);
            return true;
        }
        return false;
    }

    /**
     * Looks up the children by id and registers this class as the click listener for the buttons,
     * the field and the action entries.
     */
    private void initFindViews() {
        this.mViewPager = (ViewPager) findViewById(R.id.vp_face_moji_contains);
        this.edt_content = (EditText) findViewById(R.id.edtTxt_face_moji_content);
        this.mDotsContainer = (LinearLayout) findViewById(R.id.layout_face_moji_image);
        this.edt_content.setOnClickListener(this);
        findViewById(R.id.imgBtn_face_moji_face).setOnClickListener(this);
        this.faceRootLayout = findViewById(R.id.layout_face_moji_facechoose);
        this.ibt_setmode_chat = (ImageButton) findViewById(R.id.imgBtn_setmode_chat);
        this.layoutChat = (RelativeLayout) findViewById(R.id.layout_chat);
        this.ibt_setmode_chat.setOnClickListener(this);
        this.mMessageOrSoundlayout = (LinearLayout) findViewById(R.id.linear_send_or_select);
        this.lyt_sound_area = (LinearLayout) findViewById(R.id.linear_sound_area);
        this.mActionmenu = (LinearLayout) findViewById(R.id.linear_action_menu);
        this.btn_more_action = (Button) findViewById(R.id.btn_fase_moji_more_action);
        this.btn_send = (Button) findViewById(R.id.btn_face_moji_send);
        this.iv_action_album = (TextView) findViewById(R.id.iv_action_album);
        this.iv_action_camera = (TextView) findViewById(R.id.iv_action_camera);
        this.btn_send.setOnClickListener(this);
        this.btn_more_action.setOnClickListener(this);
        this.mActionmenu.setOnClickListener(this);
        this.lyt_sound_area.setOnClickListener(this);
        this.iv_action_album.setOnClickListener(this);
        this.iv_action_camera.setOnClickListener(this);
        this.img_oval_record = findViewById(R.id.iv_action_sound);
        // Keeps exactly one of send and more-action visible: send while the field has at least one
        // character, more-action when it is empty.
        this.edt_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            @SuppressLint({"WrongConstant"})
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                if (charSequence.length() > 0) {
                    ChatInputMenu.this.btn_send.setVisibility(0);
                    ChatInputMenu.this.btn_more_action.setVisibility(8);
                } else {
                    ChatInputMenu.this.btn_send.setVisibility(8);
                    ChatInputMenu.this.btn_more_action.setVisibility(0);
                }
            }
        });
        // Gaining focus closes the emoji panel and the action menu so they do not sit beside the
        // keyboard.
        this.edt_content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    ChatInputMenu.this.faceRootLayout.setVisibility(8);
                    ChatInputMenu.this.mActionmenu.setVisibility(8);
                }
            }
        });
        // The record view's touches go straight to the chat listener through img_record_touch
        // rather than through onClick.
        this.img_oval_record.setOnTouchListener(this.img_record_touch);
    }

    /**
     * mViews and mFaceAdapters are rebuilt from scratch. Adapter k in mFaceAdapters belongs to
     * pager page k+1.
     */
    private void initCreatePages() {
        this.mViews = new ArrayList<>();
        // Empty leading page, bounced back to the first real page when selected.
        View view = new View(this.context);
        view.setBackgroundColor(0);
        this.mViews.add(view);
        this.mFaceAdapters = new ArrayList();
        int i = 0;
        // Each emoji page becomes a 7-column grid with this class as item listener. Stretch mode 2
        // is STRETCH_COLUMN_WIDTH and gravity 17 is CENTER.
        while (i < this.faces.size()) {
            GridView gridView = new GridView(this.context);
            FaceAdapter faceAdapter = new FaceAdapter(this.context, this.faces.get(i));
            gridView.setAdapter(faceAdapter);
            this.mFaceAdapters.add(faceAdapter);
            gridView.setOnItemClickListener(this);
            gridView.setNumColumns(7);
            gridView.setBackgroundColor(0);
            gridView.setHorizontalSpacing(1);
            gridView.setVerticalSpacing(1);
            gridView.setStretchMode(2);
            gridView.setCacheColorHint(0);
            gridView.setPadding(4, 0, 4, 0);
            gridView.setSelector(new ColorDrawable(0));
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so each grid fills the width and wraps
            // its height.
            gridView.setLayoutParams(new RelativeLayout.LayoutParams(-1, -2));
            gridView.setGravity(17);
            this.mViews.add(gridView);
            i++;
        }
        // Empty trailing page, bounced back to the last real page when selected.
        View view2 = new View(this.context);
        view2.setBackgroundColor(0);
        this.mViews.add(view2);
    }

    /**
     * Builds one 8x8 pixel dot per pager page, spaced 10 pixels on each side, in mDotsContainer.
     */
    private void initCreateIndicators() {
        this.mDots = new ArrayList<>();
        for (int i = 0; i < this.mViews.size(); i++) {
            ImageView imageView = new ImageView(this.context);
            imageView.setBackgroundResource(R.drawable.d1);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(-2, -2));
            layoutParams.leftMargin = 10;
            layoutParams.rightMargin = 10;
            layoutParams.width = 8;
            layoutParams.height = 8;
            this.mDotsContainer.addView(imageView, layoutParams);
            // The dots for the two filler pages are hidden. Dot 1 starts highlighted, matching the
            // pager's initial page 1.
            if (i == 0 || i == this.mViews.size() - 1) {
                imageView.setVisibility(8);
            }
            if (i == 1) {
                imageView.setBackgroundResource(R.drawable.d2);
            }
            this.mDots.add(imageView);
        }
    }

    /**
     * Highlights dot i and resets every other dot from index 1 upward; dot 0 is never touched. The
     * argument is a pager position, filler positions included.
     */
    public void updateIndicator(int i) {
        for (int i2 = 1; i2 < this.mDots.size(); i2++) {
            if (i == i2) {
                this.mDots.get(i2).setBackgroundResource(R.drawable.d2);
            } else {
                this.mDots.get(i2).setBackgroundResource(R.drawable.d1);
            }
        }
    }

    /**
     * The pager opens on position 1, the first real page. currentPage is set to 0 by hand because
     * the page listener is attached only afterwards.
     */
    private void initListener() {
        this.mViewPager.setAdapter(new EmojiPagerAdapter(this.mViews));
        this.mViewPager.setCurrentItem(1);
        this.currentPage = 0;
        this.mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void onPageScrolled(int i, float f, int i2) {
            }

            // Any selection stores position-1 as the page and refreshes the dots. Landing on a
            // filler sends the pager back to the nearest real page.
            @Override
            public void onPageSelected(int i) {
                int page = i - 1;
                ChatInputMenu.this.currentPage = page;
                ChatInputMenu.this.updateIndicator(i);
                // With 3 emoji pages (positions 0 to 4), selecting 4 gives page 3, so the pager
                // returns to position 3 and dot 3 is highlighted. Selecting 0 returns to position
                // 1.
                if (i == ChatInputMenu.this.mDots.size() - 1 || i == 0) {
                    if (i == 0) {
                        ChatInputMenu.this.mViewPager.setCurrentItem(i + 1);
                        ((ImageView) ChatInputMenu.this.mDots.get(1)).setBackgroundResource(R.drawable.d2);
                    } else {
                        ChatInputMenu.this.mViewPager.setCurrentItem(page);
                        ((ImageView) ChatInputMenu.this.mDots.get(page)).setBackgroundResource(R.drawable.d2);
                    }
                }
            }
        });
    }

    /**
     * Looks up the item in the adapter of currentPage, so currentPage must match the visible grid.
     * The delete cell is recognised by its drawable resource id.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        FaceItem faceItem = (FaceItem) this.mFaceAdapters.get(this.currentPage).getItem(i);
        if (faceItem.getResId() == R.drawable.faceemoji_face_del_icon) {
            int selectionStart = this.edt_content.getSelectionStart();
            String text = this.edt_content.getText().toString();
            // Nothing is deleted when the caret is at the start. The bracket test compares text
            // from the character before the caret to the end, so it matches only when that
            // character is the final "]".
            if (selectionStart > 0) {
                int i2 = selectionStart - 1;
                // A trailing "]" closes an emoji code, which is removed as a whole.
                if ("]".equals(text.substring(i2))) {
                    int lastIndexOf = text.lastIndexOf("[");
                    if (lastIndexOf >= 0) {
                        this.edt_content.getText().delete(lastIndexOf, selectionStart);
                        return;
                    }
                }
                // Otherwise one character before the caret is removed. For "ab|c" the caret is 2,
                // so the range [1,2) deletes "b".
                this.edt_content.getText().delete(i2, selectionStart);
            }
        }
        // Only items with text are inserted, so empty cells and the delete cell, when its text is
        // empty, stop here.
        if (TextUtils.isEmpty(faceItem.getText())) {
            return;
        }
        if (this.mListener != null) {
            this.mListener.onFaceSelected(faceItem);
        }
        // The face is appended at the end of the field as a span built from its drawable and text,
        // not inserted at the caret.
        SpannableString buildImageText = EmojiManager.getInstance().buildImageText(getContext(), faceItem.getResId(), faceItem.getText());
        this.edt_content.append(buildImageText);
    }

    /**
     * The InputMethodManager ("input_method" service) is fetched once and then reused.
     */
    private void hideSoftBoard(View view, boolean hide) {
        if (this.mInputManager == null) {
            this.mInputManager = (InputMethodManager) getContext().getSystemService("input_method");
        }
        if (hide) {
            this.mInputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } else {
            // hide=false calls showSoftInputFromInputMethod with the view's window token and flag
            // 0.
            this.mInputManager.showSoftInputFromInputMethod(view.getWindowToken(), 0);
        }
    }

    public void setOnChatInputListener(OnChatInputListener onChatInputListener) {
        this.mChatInputListener = onChatInputListener;
    }
}
