/*
 * Shows a list of countries and behaves in one of two ways, depending on whether a UserDetailForm
 * arrives as the launch parameter. With one, it loads countries in the first mode, and a tap
 * returns the chosen country's id, name, image URL and area code to the caller. Without one, it
 * loads in the other mode, and a tap opens RoomListActivity for that country. The presenter owns
 * the country list, the adapter reads from it, and requestDataFinish redraws the adapter once a
 * load completes.
 */
package com.talvovan.voice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.app.activity.BaseActivity;
import com.app.form.UserDetailForm;
import com.app.form.UserForm;
import com.app.presenter.BasePresenter;
import com.app.model.protocol.bean.CountryB;
import com.talvovan.voice.R;
import com.talvovan.voice.adapter.CountryAreaCodeAdapter;
import com.talvovan.voice.view.StubView;
import com.talvovan.voice.presenter.CountryPresenter;

public class CountryAreaCodeActivity extends BaseActivity implements StubView {

    private ListView listView;
    private CountryAreaCodeAdapter countryAdapter;
    private CountryPresenter presenter;
    /**
     * Non-null only when the caller passed a UserDetailForm; it selects picker mode for both
     * loading and taps.
     */
    UserDetailForm detailForm;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_country_area_code);
        super.onCreateContent(savedInstanceState);
        listView = (ListView) findViewById(R.id.lv_country);
        // presenter is only created inside getPresenter, so getPresenter must already have run by
        // this point or the adapter receives null.
        countryAdapter = new CountryAreaCodeAdapter(this,presenter);
        detailForm = (UserDetailForm)getParam();
        listView.setAdapter(countryAdapter);
        // The flag passed to loadCountries is true exactly in picker mode.
        if(detailForm!=null){
            presenter.loadCountries(true);
        }else {
            presenter.loadCountries(false);
        }
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle(getResString(R.string.login_country));
        setLeftPic(R.drawable.icon_title_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(detailForm!=null){
                    Intent intent = new Intent();
                    // The position indexes straight into the presenter's list, which is the same
                    // list the adapter shows.
                    CountryB temp = presenter.getCountry(position);
                    intent.putExtra("country_id", temp.getId());
                    intent.putExtra("country_name", temp.getName());
                    intent.putExtra("country_image", temp.getImage_url());
                    intent.putExtra("area_code", temp.getArea_code());
                    setResult(RESULT_OK, intent);
                    finish();
                }else {
                    // Browse mode: the country's name and id travel in the nickName and user_id
                    // fields, and room_src 3 marks the room list as filtered by country.
                    UserForm userForm = new UserForm();
                    userForm.nickName = presenter.getCountry(position).getName();
                    userForm.user_id = presenter.getCountry(position).getId();
                    userForm.room_src = 3;//3 国家
                    goTo(RoomListActivity.class, userForm);
                }
            }
        });
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // The adapter reads the presenter's list, so it only needs redrawing here.
        countryAdapter.notifyDataSetChanged();
    }

    @Override
    public void requestDataFail(String errorMessage) {
        super.requestDataFail(errorMessage);
        showToast(errorMessage);
    }

    @Override
    public BasePresenter getPresenter() {
        // Lazy creation keeps one presenter per activity however often this is called.
        if (presenter == null) {
            presenter = new CountryPresenter(this);
        }
        return presenter;
    }
}
