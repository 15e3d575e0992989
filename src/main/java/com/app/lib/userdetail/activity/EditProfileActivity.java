/*
 * Shows the user's profile for editing and saves each change as soon as it is made. The presenter
 * fetches the country list once on creation and the profile on every resume, and its dataChange
 * callback stores the result in userDetail before redrawing the fields and the paged photo album.
 * The avatar, nickname, birthday, signature, country and gender handlers all return early until
 * userDetail has arrived. Most of them then update the local copy and the view, and send a new
 * UserDetailP carrying only the changed field to saveUserDetailWithFlag. Results from the
 * signature, country, photo picker and avatar screens come back through onActivityResult and are
 * told apart by request code.
 */
package com.app.lib.userdetail.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.activity.CropActivity;
import com.app.activity.DefaultCameraActivity;
import com.app.adapter.ViewPagerAdapter;
import com.app.controller.ControllerProvider;
import com.app.controller.DataCallback;
import com.app.form.UserDetailForm;
import com.app.form.UserForm;
import com.app.lib.userdetail.R;
import com.app.lib.userdetail.adapter.PhotoGridAdapter;
import com.app.lib.userdetail.dialog.GenderDialog;
import com.app.lib.userdetail.presenter.UserDetailPresenter;
import com.app.lib.userdetail.view.UserDetailView;
import com.app.model.protocol.CountryListP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.AlbumB;
import com.app.model.protocol.bean.CountryB;
import com.app.multilingual.LanguageManager;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImageLoadPresenter;
import com.app.util.DisplayUtil;
import com.app.widget.CircleImageView;
import com.app.widget.DialogHelper;
import com.app.widget.NoScrollGridView;
import com.app.widget.NoViewpager;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.lzy.imagepicker.view.CropImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 编辑资料
 */

public class EditProfileActivity extends DefaultCameraActivity implements View.OnClickListener,UserDetailView {

    // 请求选择不同照片
    public static final int REQUEST_CODE_SELECT = 100;
    // 请求修改签名
    private static final int REQUEST_CODE_SIGNATURE = 120;
    // 请求选择城市
    private static final int REQUEST_CODE_CITY = 123;
    ImageView sexIcon;
    ImageView backButton;
    CircleImageView avatarView;
    RelativeLayout nicknameLayout;
    RelativeLayout birthdayLayout;
    RelativeLayout signLayout;
    RelativeLayout cityLayout;
    TextView birthdayText;
    TextView cityText;
    TextView signText;
    TextView titleText;
    TextView goButton;
    LinearLayout avatarLayout;
    /**
     * Latest profile from the presenter. It stays null until the first dataChange, and the edit
     * handlers do nothing while it is null.
     */
    UserDetailP userDetail;
    /**
     * Created in fillUserInfoData only on the branch where no local avatarPath is set. The
     * avatarPath branch uses the instance left by an earlier call.
     */
    ImageLoadPresenter imageLoader;
    UserDetailPresenter presenter;
    /**
     * Album cells shown in the pager. Index 0 holds an entry with an empty path, and tapping it
     * opens the picker. Real album photos follow from index 1.
     */
    ArrayList<ImageItem> imageItems;
    UserForm userForm;
    public static final int REQUEST_CODE_PREVIEW = 101;
    /**
     * Grid cells per pager page. For example, 7 items (the picker entry plus 6 photos) make
     * ceil(7/6) = 2 pages.
     */
    private int pageSize = 6; //每页显示个数
    private LinearLayout pagerLayout;//存放页面内容的LinearLayout
    private LinearLayout pointsLayout; // 存放指示点的LinearLayout
    private ImageView[] pointViews; // 指示点
    private List<View> pageViews; // 每页的View
    private NoViewpager viewPager;
    private int pageCount; // 总页数
    /**
     * Local path of the newest avatar chosen on this screen. When it is set, fillUserInfoData
     * shows it instead of the server's small avatar URL.
     */
    String avatarPath;
    /**
     * Text returned by SignatureActivity. Once set, it is shown in place of the server monologue
     * on every refresh.
     */
    String signature;
    String birthdayDisplay;
    private TimePickerView timePicker;
    /**
     * A yyyy-MM-dd string used to preset the birthday picker. It is replaced by the server
     * birthday when that is non-empty, and by each picked date.
     */
    private String birthday="1970-01-01";
    List<CountryB> countries;
    PhotoGridAdapter albumAdapter;
    /**
     * Name returned by the country screen. Once it is set, refreshes stop writing the server's
     * English country name into cityText.
     */
    private String countryName;
    /**
     * Filled by getCountries in the order the server lists the countries.
     */
    private List<String> countryNames;
    private com.bigkoo.pickerview.view.BasePickerView pickerContainer;
    private GenderDialog sexDialog;
    private LinearLayout sexLayout;
    /**
     * Returns the lazily created presenter, so every caller shares one instance.
     */
    @Override
    protected BasePresenter getPresenter() {
        return createPresenter();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout is set first so the lookups in initViews find their views. The country list
        // is fetched once here, while the profile is fetched on each resume.
        setContentView(R.layout.activity_edit_profile);
        super.onCreateContent(savedInstanceState);
        initViews();
        bindClickListeners();
        presenter.fetchCountries();

    }

    /**
     * Refetches the profile every time the screen comes back to the front, so changes made in
     * other screens appear. The result arrives in dataChange.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshData();
    }

    private void refreshData() {
        if (presenter != null){
            presenter.fetchUserDetail();
        }
    }

    /**
     * Wraps the base context through LanguageManager so strings and resources resolve in the app's
     * chosen language.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageManager.getInstance().wrapContext(newBase));
    }

    private void initViews() {
        avatarView= (CircleImageView) findViewById(R.id.img_edit_profile_photo);
        sexIcon= (ImageView) findViewById(R.id.img_edit_sex);
        nicknameLayout = (RelativeLayout) findViewById(R.id.ll_edit_profile_nickname);
        birthdayLayout = (RelativeLayout) findViewById(R.id.ll_edit_profile_birthday);
        // Each value TextView is taken as the second child of its row layout, so these rows must
        // keep that child order.
        birthdayText=(TextView)birthdayLayout.getChildAt(1);
        cityLayout = (RelativeLayout) findViewById(R.id.tv_edit_profile_city);
        cityText=(TextView)cityLayout.getChildAt(1);
        signLayout = (RelativeLayout) findViewById(R.id.tv_edit_profile_sign);
        avatarLayout=(LinearLayout)findViewById(R.id.layout_edit_profile_photo);
        sexLayout=(LinearLayout)findViewById(R.id.ll_edit_sex);
        signText=(TextView)signLayout.getChildAt(1);
        backButton=(ImageView)findViewById(R.id.btn_back);
        titleText=(TextView)findViewById(R.id.tv_title);
        titleText.setText(R.string.edit_profile);
        goButton=(TextView)findViewById(R.id.btn_go);
        imageItems=new ArrayList<>();
        pagerLayout=(LinearLayout)findViewById(R.id.rl_edit_pager);
        viewPager=(NoViewpager)findViewById(R.id.view_edit_pager);
        pointsLayout=(LinearLayout)findViewById(R.id.points);
        // 图片选择器配置
        ImagePicker imagePicker = ImagePicker.getInstance();
        // Configures the shared ImagePicker singleton: up to 9 images, a camera entry, and a
        // rectangular crop of an 800x800 focus area saved at 1000x1000.
        imagePicker.setImageLoader(com.lzy.imagepicker.loader.GlideImageLoader.getInstance());
        imagePicker.setShowCamera(true);
        imagePicker.setCrop(true);
        imagePicker.setSaveRectangle(true);
        imagePicker.setSelectLimit(9);
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);
        imagePicker.setFocusWidth(800);
        imagePicker.setFocusHeight(800);
        imagePicker.setOutPutX(1000);
        imagePicker.setOutPutY(1000);
        // Gender codes: the first choice stores 1 with the male icon, the second stores 0 with the
        // female icon, and the third stores 2 with the neutral icon. Each one updates the local
        // profile and the icon at once, then saves only the sex field.
        sexDialog=new GenderDialog(this, new GenderDialog.GenderSelectListener() {
            @Override
            public void selectFirst() {
                if (userDetail==null){
                    return;
                }
                userDetail.setSex(1);
                UserDetailP userDetailP1=new UserDetailP();
                userDetailP1.setSex(1);
                sexIcon.setImageResource(R.drawable.icon_male);
                presenter.saveUserDetailWithFlag(userDetailP1,true);
                sexDialog.dismiss();
            }

            @Override
            public void selectSecond() {
                if (userDetail==null){
                    return;
                }
                userDetail.setSex(0);
                sexIcon.setImageResource(R.drawable.icon_female);
                UserDetailP userDetailP1=new UserDetailP();
                userDetailP1.setSex(0);
                presenter.saveUserDetailWithFlag(userDetailP1,true);
                sexDialog.dismiss();
            }
            @Override
            public void selectThird() {
                if (userDetail==null){
                    return;
                }
                userDetail.setSex(2);
                sexIcon.setImageResource(R.drawable.icon_neutral);
                UserDetailP userDetailP1=new UserDetailP();
                userDetailP1.setSex(2);
                presenter.saveUserDetailWithFlag(userDetailP1,true);
                sexDialog.dismiss();
            }
            @Override
            public void cancel() {
                sexDialog.dismiss();
            }
        });
    }

    private void bindClickListeners() {
        nicknameLayout.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
        signLayout.setOnClickListener(this);
        cityLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        avatarLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
       // Created lazily and reused across clicks; only the signature branch fills it.
       if (userForm==null){
            userForm=new UserForm();
        }
        int viewId = v.getId();
        if (viewId == R.id.layout_edit_profile_photo) {
                if (userDetail==null){
                    return;
                }
                // takePicture, called with CropActivity and mode 0, reports a path through the
                // callback. An empty path saves nothing. Otherwise the path is kept in avatarPath
                // so later refreshes show the local file.
                takePicture(new DataCallback() {
                    @Override
                    public void dataCallback(Object result) {
                        String avatar = (String) result;
                        if (!TextUtils.isEmpty(avatar)) {
                            UserDetailP userDetailP = new UserDetailP();
                            avatarPath = avatar;
                            userDetailP.setAvatar_file(avatar);
                            presenter.saveUserDetailWithFlag(userDetailP, true);
                        }
                    }
                }, CropActivity.class, 0);
        } else if (viewId == R.id.ll_edit_profile_birthday) {
                if (userDetail==null){
                    return;
                }
                showBirthdayPicker();
        } else if (viewId == R.id.ll_edit_profile_nickname) {
                if (userDetail==null){
                    return;
                }
                // Declared final so the dialog callback can fill it later. A nickname longer than
                // 18 characters is cut to its first 18 (indexes 0 to 17) before the dialog shows
                // it, in line with the 0/18 counter. For example, a 20-character name loses its
                // last 2.
                final UserDetailP userDetailP=new UserDetailP();
                if(!TextUtils.isEmpty(userDetail.getNickname()) && userDetail.getNickname().length()>18){
                    userDetail.setNickname(userDetail.getNickname().substring(0,18));
                    userDetailP.setNickname(userDetail.getNickname().substring(0,18));
                }
                DialogHelper.getInstance().showTopicDialog(this, getString(R.string.change_nick),
                        getString(R.string.input_nick_hint),
                        "0/18", userDetail.getNickname(), getString(R.string.txt_cancel), getString(R.string.txt_determine), new DialogHelper.TextInputListener() {
                    // Trims the entry, then writes it to the row, the local profile and the save
                    // request. An entry of only spaces becomes the empty string.
                    @Override
                    public void onTextConfirmed(String text) {
                        TextView tvName = (TextView) nicknameLayout.getChildAt(1);
                        tvName.setText(text.trim());
                        userDetailP.setNickname(text.trim());
                        userDetail.setNickname(text.trim());
                        presenter.saveUserDetailWithFlag(userDetailP,true);
                    }
                });
        } else if (viewId == R.id.tv_edit_profile_sign) {
                if (userDetail==null){
                    return;
                }
                // Passes the current monologue to SignatureActivity. The edited text returns under
                // REQUEST_CODE_SIGNATURE.
                userForm.signature=userDetail.getMonologue();
                goToForResult(SignatureActivity.class,userForm,REQUEST_CODE_SIGNATURE);
        } else if (viewId == R.id.tv_edit_profile_city) {
                if (userDetail==null){
                    return;
                }
                // Opens the country form through the jump controller with an empty UserDetailForm.
                // The choice returns under REQUEST_CODE_CITY with an id and a name.
                UserDetailForm userDetailForm= new UserDetailForm();
                ControllerProvider.getCoreController().getIjumpControllerImpl().openFormForResult(this,userDetailForm,REQUEST_CODE_CITY);
        } else if (viewId == R.id.btn_back) {
                finish();
        } else if (viewId == R.id.ll_edit_sex && sexDialog!=null) {
                sexDialog.show();
        }
    }

    /**
     * Builds a new date-only picker on each call, after dismissing one that is still showing. The
     * picker opens on the current birthday string. Selectable dates run from calendarStart (month
     * index 0 is January) to calendarEnd.
     */
    private void showBirthdayPicker() {
        if (timePicker != null && timePicker.isShowing()) {
            timePicker.dismiss();
        }
        Calendar calendarDefault = Calendar.getInstance();
        calendarDefault.setTime(parseDate(birthday));
        Calendar calendarStart = Calendar.getInstance();
        calendarStart.set(1971, 0, 1);
        // 最晚可选日期为 18 年前的今天
        Calendar calendarEnd = Calendar.getInstance();
        // Subtracts 18 from the current year and keeps today's month and day. For example, on the
        // 15th of month M in year Y, the latest selectable date is the 15th of M in year Y-18.
        calendarEnd.set(calendarEnd.get(Calendar.YEAR) - 18, calendarEnd.get(Calendar.MONTH), calendarEnd.get(Calendar.DAY_OF_MONTH));
        timePicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
            // Called when the custom finish button invokes returnData. It keeps the date string
            // for the next opening, shows the age rather than the date in the row, and saves the
            // birthday as whole seconds since the epoch.
            @Override
            public void onTimeSelect(Date date, View v) {
                SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
                long birthdayBig = date.getTime();
                birthday=ft.format(date);
                birthdayText.setText(getAge(date)+"");
                birthdayDisplay=ft.format(date);
                // Milliseconds divided by 1000 and cast to int. For example, a date 10,000 days
                // after the epoch gives 864,000,000.
                userDetail.setMillibirthday((int) (birthdayBig / 1000));
                UserDetailP userDetailP=new UserDetailP();
                userDetailP.setMillibirthday((int) (birthdayBig / 1000));
                presenter.saveUserDetailWithFlag(userDetailP,true);

            }
        }).setType(new boolean[]{true, true, true, false, false, false})
                .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tvFinish = (TextView) v.findViewById(R.id.tv_finish);
                        final TextView tvCancel = (TextView) v.findViewById(R.id.tv_cancel);
                        tvFinish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                timePicker.returnData();
                                timePicker.dismiss();
                            }
                        });
                        tvCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                timePicker.dismiss();
                            }
                        });
                    }
                })
                .setDividerColor(0xFF444444)
                .setDate(calendarDefault)
                .setContentTextSize(14)
                .setLineSpacingMultiplier(2.0f)
                .setCancelText(getString(R.string.txt_cancel))
                .setSubmitText(getString(R.string.txt_determine))
                .setRangDate(calendarStart, calendarEnd)
                .setLabel(getString(R.string.year), getString(R.string.month), getString(R.string.day), "", "", "")
                .build();
        timePicker.show();
    }
    /**
     * Parses a yyyy-MM-dd string. On a ParseException it prints the trace and returns null.
     */
    private Date parseDate(String birthday) {
        SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = ft.parse(birthday);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 出生日期转换 年龄
     */
    private int getAge(Date date) {
        // Subtracts the birth year from the current year, then takes one off if this year's
        // birthday has not yet come. For example, for someone born on the 20th of month M, on the
        // 19th of M, 24 years later, it returns 24 - 1 = 23; on the 20th it returns 24.
        Calendar cal = Calendar.getInstance();
        int yearNow = cal.get(Calendar.YEAR);  //当前年份
        int monthNow = cal.get(Calendar.MONTH);  //当前月份
        int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH); //当前日期
        cal.setTime(date);
        int yearBirth = cal.get(Calendar.YEAR);
        int monthBirth = cal.get(Calendar.MONTH);
        int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);
        int age = yearNow - yearBirth;   //计算整岁数
        if (monthNow <= monthBirth) {
            if (monthNow == monthBirth) {
                if (dayOfMonthNow < dayOfMonthBirth) age--;//当前日期在生日之前，年龄减一
            } else {
                age--;//当前月份在生日之前，年龄减一
            }
        }
        return age;
    }

    @Override
    public void updateSuccess() {

    }

    /**
     * Presenter callback with the fetched profile. Storing it in userDetail unblocks the edit
     * handlers. It keeps the server birthday for the picker when one is sent, then redraws the
     * fields and the album.
     */
    @Override
    public void dataChange(UserDetailP userDetailBean) {
        userDetail=userDetailBean;
        if(!TextUtils.isEmpty(userDetailBean.getBirthday())) {
            birthday =userDetailBean.getBirthday();
        }
        fillUserInfoData(userDetailBean);
        showAlbums(userDetailBean);
    }

    /**
     * Collects each country's name into countryNames, in list order.
     */
    @Override
    public void getCountries(CountryListP countryListP) {
        countries=countryListP.getCountries();
        countryNames=new ArrayList<>();
        for(CountryB country:countries){
          countryNames.add(country.getName());
        }

    }
    /**
     * Any sex code other than 0 or 1 shows the neutral icon. A signature, country or avatar chosen
     * on this screen is shown in place of the server value, so a refresh does not replace it. The
     * nickname and age are written only when the server value is non-empty; otherwise the row
     * keeps its old text.
     */
    public void fillUserInfoData(UserDetailP userDetailBean) {
       if (userDetailBean.getSex()==0){
           sexIcon.setImageResource(R.drawable.icon_female);
       }else if (userDetailBean.getSex()==1){
           sexIcon.setImageResource(R.drawable.icon_male);
       }else{
           sexIcon.setImageResource(R.drawable.icon_neutral);
       }
        if (!TextUtils.isEmpty(signature)){
            signText.setText(signature);

        }else if (!TextUtils.isEmpty(userDetailBean.getMonologue())){
            signText.setText(userDetailBean.getMonologue());
        }
        if (TextUtils.isEmpty(countryName)&&!TextUtils.isEmpty(userDetailBean.getCountry_english_name())) {
            cityText.setText(userDetailBean.getCountry_english_name());
        }
        if (!TextUtils.isEmpty(avatarPath)){
            imageLoader.loadImageNoCache(avatarPath,avatarView);
        }else {
            imageLoader = new ImageLoadPresenter(R.drawable.avatar_default_round);
            if (!TextUtils.isEmpty(userDetailBean.getAvatar_small_url())) {
                imageLoader.loadImage(userDetailBean.getAvatar_small_url(),avatarView,R.drawable.icon_photo_default);
            }
        }
        final TextView tvName = (TextView) nicknameLayout.getChildAt(1);
        if (!TextUtils.isEmpty(userDetailBean.getNickname())) {
            tvName.setText(userDetailBean.getNickname());
        }
        if (!TextUtils.isEmpty(userDetailBean.getBirthday())) {
            Date d = parseDate(userDetailBean.getBirthday());
            birthdayText.setText(getAge(d)+"");
        }
    }
    /**
     * Rebuilds imageItems as the picker entry followed by each album photo's URL and id, then
     * sizes the pager. Fewer than 3 albums get one row, a third of the screen width plus 30;
     * otherwise there are two rows. For example, with a width of 1080, 2 albums give 390 and 5
     * give 750.
     */
    private void showAlbums(UserDetailP userDetailBean) {
        if (imageItems!=null){
            imageItems.clear();
            ImageItem image=new ImageItem("");
            imageItems.add(image);
        }
        for (int a=0;a<userDetailBean.getAlbums().size();a++){
            ImageItem image = new ImageItem(((AlbumB) userDetailBean.getAlbums().get(a)).getImage_url(),((AlbumB) userDetailBean.getAlbums().get(a)).getId());
            imageItems.add(image);
        }
        ViewGroup.LayoutParams params = pagerLayout.getLayoutParams();
        if(userDetailBean.getAlbums().size()<3) {
            params.height = DisplayUtil.getScreenWidth(this)/3 + 30;
        } else{
            params.height = DisplayUtil.getScreenWidth(this)/3*2 + 30;
        }
        pagerLayout.setLayoutParams(params);
        buildAlbumPager();
    }
    /**
     * Splits imageItems into pages of pageSize cells, one grid per page. Each grid is backed by a
     * PhotoGridAdapter that gets the whole list and its own page index. Indicator dots are rebuilt
     * and added only when there is more than one page.
     */
    private void buildAlbumPager() {
        // pageCount is items divided by pageSize, rounded up, so 1 to 6 items make one page and 7
        // make two. An empty list still gets one page, since ceil(0) + 1 = 1.
        if (imageItems.size()==0){
            pageCount =(int) Math.ceil(imageItems.size() * 1.0 / pageSize)+1;
        }else {
            pageCount = (int) Math.ceil(imageItems.size() * 1.0 / pageSize);
        }
        pageViews = new ArrayList<View>();
        // One list shared by every page's click handler. It is refilled with the real photos
        // (imageItems from index 1) before each launch.
        ArrayList<ImageItem> items = new ArrayList<ImageItem>();
        for (int p = 0; p < pageCount; p++) {
            final NoScrollGridView gridView = (NoScrollGridView) View.inflate(this, R.layout.item_edit_gridview, null);
            albumAdapter = new PhotoGridAdapter(imageItems, this, p, pageSize, true);
            gridView.setAdapter(albumAdapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The grid's item id is read as the position in the whole imageItems list. Id
                    // 0 is the picker entry and opens the picker with the current photos passed
                    // in. Any other id opens the preview at id - 1, because items drops the picker
                    // entry; for example, id 3 previews index 2.
                    int selectedPosition = (int) gridView.getItemIdAtPosition(position);
                    Intent intent;
                    if (selectedPosition == 0) {
                        items.clear();
                        for (int a = 1; a < imageItems.size(); a++) {
                            ImageItem item = imageItems.get(a);
                            items.add(item);
                        }
                        intent = new Intent(EditProfileActivity.this, ImageGridActivity.class);
                        intent.putExtra("extra_image_items", items);
                        intent.putExtra("isUpload", false);
                        // 100 is REQUEST_CODE_SELECT, which onActivityResult matches in order to
                        // upload the newly picked photos.
                        startActivityForResult(intent,100);
                    } else {
                        items.clear();
                        for (int a = 1; a < imageItems.size(); a++) {
                            ImageItem item = imageItems.get(a);
                            items.add(item);
                        }
                        intent = new Intent(EditProfileActivity.this, ImagePreviewDelActivity.class);
                        intent.putExtra("extra_image_items", items);
                        intent.putExtra("selected_image_position", selectedPosition - 1);
                        startActivityForResult(intent, REQUEST_CODE_PREVIEW);
                    }
                }
            });
            pageViews.add(gridView);
        }
        ViewPagerAdapter mViewPagerAdapter = new ViewPagerAdapter(pageViews);
        viewPager.setAdapter(mViewPagerAdapter);
        // 设置被选中的指示点
        pointsLayout.removeAllViews();
        if (pageCount > 1) {
            pointViews = new ImageView[pageCount];
            for (int i = 0; i < pageCount; i++) {
                pointViews[i] = new ImageView(this);
                if (i == 0) {
                    pointViews[i].setImageResource(R.drawable.img_vp_point_presss);
                } else {
                    pointViews[i].setImageResource(R.drawable.img_vp_point_normal);
                }
                pointViews[i].setPadding(8,8,8,8);
                // 将 imageView 设置到layout 里
                pointsLayout.addView(pointViews[i]);
            }
        }
        // Marks the dot of the selected page as pressed and sets every other dot back to normal.
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                for (int i = 0; i < pageCount; i++) {
                    if (i == arg0) {
                        pointViews[i].setImageResource(R.drawable.img_vp_point_presss);
                    } else {
                        pointViews[i].setImageResource(R.drawable.img_vp_point_normal);
                    }
                }
            }
        });
    }

    /**
     * RESULT_OK covers the signature and country screens. The picker answers with
     * RESULT_CODE_ITEMS. Request code 1111 is the form opened by gotoDefault.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==RESULT_OK) {
            if (requestCode == REQUEST_CODE_SIGNATURE) {
                signature=data.getStringExtra("monologue");
                // The new signature updates only the local copy here. The signature field keeps it
                // on screen across refreshes.
                if (!signature.equals(userDetail.getMonologue())){
                    userDetail.setMonologue(signature);
                }
            }else if (requestCode==REQUEST_CODE_CITY){
                // country_id falls back to 0 when the extra is absent. Only the id goes into the
                // save request; the name is stored locally and shown in cityText.
                int countryId=data.getIntExtra("country_id",0);
                countryName=data.getStringExtra("country_name");
                cityText.setText(countryName);
                userDetail.setCountry_chinese_name(countryName);
                userDetail.setCountry_id(countryId);
                UserDetailP userDetailP=new UserDetailP();
                userDetailP.setCountry_id(countryId);
                presenter.saveUserDetailWithFlag(userDetailP,true);
            }

        }
        else if (resultCode == ImagePicker.RESULT_CODE_ITEMS && requestCode == REQUEST_CODE_SELECT && data != null) {
            // the picker hands back the album's photos and those picked: the picked ones are uploaded
            List<String> paths = new ArrayList<>();
            for (ImageItem item : (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items")) {
                paths.add(item.getPath());
            }
            // Removing every path already in imageItems leaves only the new picks. For example, 3
            // existing photos plus 2 new ones return 5 paths, of which 2 remain.
            for (ImageItem item : imageItems) {
                paths.remove(item.getPath());
            }
            presenter.saveAlbums(paths);
        }
        else if (resultCode != ImagePicker.RESULT_CODE_BACK && resultCode != ImagePicker.RESULT_CODE_ITEMS && requestCode == 1111 && data != null
                && !TextUtils.isEmpty(data.getStringExtra("userIcon"))) {
            // Result of the form opened by gotoDefault: the non-empty userIcon path becomes
            // avatarPath and is saved as the avatar file.
            avatarPath = data.getStringExtra("userIcon");
            userDetail.setAvatar_file(avatarPath);
            UserDetailP userDetailP = new UserDetailP();
            userDetailP.setAvatar_file(avatarPath);
            presenter.saveUserDetailWithFlag(userDetailP,true);
        }
    }
    /**
     * View callback that opens a form for result under request code 1111. Its userIcon result is
     * handled in onActivityResult.
     */
    @Override
    public void gotoDefault() {
        ControllerProvider.getCoreController().getIjumpControllerImpl().startFormForResult(this,null,1111);
    }
    /**
     * Creates the presenter bound to this view on first call and returns the same one afterwards.
     */
    protected UserDetailPresenter createPresenter() {
        if (presenter == null) {
            presenter = new UserDetailPresenter(this);
        }
        return presenter;
    }

    /**
     * Closes any dialog that DialogHelper still holds open, such as the nickname dialog, before
     * the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        DialogHelper.getInstance().dismissDialog();
        super.onDestroy();
    }
}
