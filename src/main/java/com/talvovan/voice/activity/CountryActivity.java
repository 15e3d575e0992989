/*
 * Lists countries and uses a tap in one of two ways, chosen by whether a UserDetailForm was passed
 * in. With a form, the list is loaded using its isSMSRegister flag, and a tap returns the chosen
 * country id, name, image url and area code as an OK result. Without a form, the list is loaded
 * with false, and a tap opens RoomListActivity with a UserForm carrying the country name and id.
 * The presenter holds the loaded countries; requestDataFinish refreshes the adapter to show them.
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
import com.app.model.protocol.bean.CountryB;
import com.app.presenter.BasePresenter;
import com.talvovan.voice.R;
import com.talvovan.voice.adapter.CountryAdapter;
import com.talvovan.voice.presenter.CountryPresenter;
import com.talvovan.voice.view.StubView;

public class CountryActivity extends BaseActivity implements StubView {

    private ListView listView;
    private CountryAdapter adapter;
    private CountryPresenter presenter;
    /**
     * Null when the activity was opened without a parameter, which selects the room-list mode.
     */
    UserDetailForm userDetailForm;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);

        listView = (ListView) findViewById(R.id.lv_country);
        // presenter is only set by getPresenter, so the adapter and loadCountries rely on that
        // having run first.
        adapter = new CountryAdapter(this, presenter);
        userDetailForm = (UserDetailForm) getParam();
        listView.setAdapter(adapter);
        if (userDetailForm != null) {
            presenter.loadCountries(userDetailForm.isSMSRegister);
        } else {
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
                if (userDetailForm != null) {
                    // The caller reads these four extras by key from onActivityResult.
                    Intent i = new Intent();
                    CountryB countryB = presenter.getCountry(position);
                    i.putExtra("country_id", countryB.getId());
                    i.putExtra("country_name", countryB.getName());
                    i.putExtra("country_image", countryB.getImage_url());
                    i.putExtra("area_code", countryB.getArea_code());
                    setResult(RESULT_OK, i);
                    finish();
                } else {
                    // The country name and id are carried in the nickName and user_id fields, with
                    // room_src set to 3.
                    UserForm form = new UserForm();
                    form.nickName = presenter.getCountry(position).getName();
                    form.user_id = presenter.getCountry(position).getId();
                    form.room_src = 3;
                    goTo(RoomListActivity.class, form);
                }
            }
        });
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // The adapter presumably reads its rows through the presenter, so it is only notified here
        // after a load finishes.
        adapter.notifyDataSetChanged();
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
