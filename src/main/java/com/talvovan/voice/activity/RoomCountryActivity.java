/*
 * Shows the country list from CountryPresenter through CountryAdapter, and refreshes it when
 * requestDataFinish reports that data has arrived. Tapping a row opens RoomListActivity with that
 * country's name and id in a UserForm, then closes this screen.
 */
package com.talvovan.voice.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.app.activity.BaseActivity;
import com.app.form.UserForm;
import com.app.presenter.BasePresenter;
import com.talvovan.voice.R;
import com.talvovan.voice.adapter.CountryAdapter;
import com.talvovan.voice.view.StubView;
import com.talvovan.voice.presenter.CountryPresenter;

public class RoomCountryActivity extends BaseActivity implements StubView {

    private ListView countryList;
    private CountryPresenter presenter;
    private CountryAdapter countryAdapter;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        setContentView(R.layout.activity_country);
        countryList = (ListView) findViewById(R.id.lv_country);
        // The presenter field is used here without a null check, so getPresenter must already have
        // created it.
        countryAdapter = new CountryAdapter(this, presenter);
        countryList.setAdapter(countryAdapter);
        // The list fills once the presenter reports back through requestDataFinish.
        presenter.loadCountries(false);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle(getResString(R.string.login_country));
        setLeftPic(R.mipmap.icon_title_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        countryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                UserForm userForm = new UserForm();
                // The country's name goes into nickName and its id into user_id; both are looked
                // up by row position in the presenter's data.
                userForm.nickName = presenter.getCountry(position).getName();
                userForm.user_id = presenter.getCountry(position).getId();
                userForm.room_src = 3;
                goTo(RoomListActivity.class, userForm);
                finish();
            }
        });
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Redraws the rows from the presenter's newly loaded data.
        countryAdapter.notifyDataSetChanged();
    }

    @Override
    public void requestDataFail(String error) {
        super.requestDataFail(error);
        showToast(error);
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new CountryPresenter(this);
        }
        return presenter;
    }

}
