/*
 * Shows privacy toggles for one member and lets the user switch each one. The NotifyForm passed in
 * decides which groups of rows are visible. StealthPresenter's results come back through two
 * callbacks: getIsHide paints all five toggles from a list, and getHide paints the single toggle
 * named by a type code. Clicks send the same type codes to the presenter's checkStatus.
 */
package com.talvovan.voice.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.form.NotifyForm;
import com.app.model.protocol.NobilityP;
import com.app.presenter.BasePresenter;
import com.talvovan.voice.R;
import com.talvovan.voice.presenter.StealthPresenter;
import com.talvovan.voice.view.NobilityHideView;

public class StealthActivity extends BaseActivity implements View.OnClickListener, NobilityHideView {
    private View opularLayout;
    private View wealthLayout;
    private View charmLayout;
    private View roomLayout;
    private View contributionLayout;
    private NotifyForm notifyForm;
    private TextView opularText;
    private TextView wealthText;
    private TextView charmText;
    private TextView roomText;
    private TextView contributionText;
    /**
     * Held in the order room, opular, wealth, charm, contribution, so index i matches type code i
     * + 1 used by getHide and onClick.
     */
    private TextView[] tvs;

    private StealthPresenter presenter;
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        // Without a form the screen closes at once and submit() is not called.
        notifyForm = (NotifyForm) getParam();
        if (notifyForm==null){
            finish();
            return;
        }
        presenter.submit();
    }

    /**
     * Creates the StealthPresenter on first use, but what it returns is the base class's
     * presenter, not this field.
     */
    @Override
    protected BasePresenter getPresenter() {
        if (presenter==null){
            presenter = new StealthPresenter(this);
        }
        return super.getPresenter();
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        // The form may still be null here because onCreateContent only calls finish(). This guard
        // stops the view setup from reading it.
        if (notifyForm==null){
            return;
        }
        setTitle(notifyForm.getNickName());
        setLeftPic(R.drawable.icon_title_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        opularLayout = findViewById(R.id.nobility_opular);
        wealthLayout = findViewById(R.id.nobility_wealth);
        charmLayout =findViewById(R.id.nobility_charm);
        roomLayout = findViewById(R.id.nobility_room);
        contributionLayout = findViewById(R.id.nobility_contribution);
        opularText = (TextView)findViewById(R.id.txt_nobility_opular_stealth);
        wealthText =(TextView) findViewById(R.id.txt_nobility_wealth_stealth);
        charmText = (TextView) findViewById(R.id.txt_nobility_charm_stealth);
        roomText =(TextView) findViewById(R.id.txt_nobility_room_stealth);
        contributionText = (TextView) findViewById(R.id.txt_nobility_contribution_stealth);
        tvs = new TextView[]{roomText,opularText,wealthText,charmText,contributionText};
        for (TextView tv:tvs){
            tv.setOnClickListener(this);
        }

        // Form type 1 shows only the room row, 2 shows the opular, wealth and charm rows, and 3
        // shows only the contribution row. Any other type leaves the layout defaults.
        switch (notifyForm.getType()){
            case 1://房间
                roomLayout.setVisibility(View.VISIBLE);
                opularLayout.setVisibility(View.GONE);
                wealthLayout.setVisibility(View.GONE);
                charmLayout.setVisibility(View.GONE);
                contributionLayout.setVisibility(View.GONE);
                break;
            case 2:
                roomLayout.setVisibility(View.GONE);
                opularLayout.setVisibility(View.VISIBLE);
                wealthLayout.setVisibility(View.VISIBLE);
                charmLayout.setVisibility(View.VISIBLE);
                contributionLayout.setVisibility(View.GONE);
                break;
            case 3:
                roomLayout.setVisibility(View.GONE);
                opularLayout.setVisibility(View.GONE);
                wealthLayout.setVisibility(View.GONE);
                charmLayout.setVisibility(View.GONE);
                contributionLayout.setVisibility(View.VISIBLE);
                break;
            default:break;
        }
    }

    @Override
    public void getHide(NobilityP nobilityP) {
        switch (nobilityP.getType()){
            case 1://室
                setNobilityStatus(nobilityP,roomText);
                break;
            case 2:
                setNobilityStatus(nobilityP,opularText);
                break;
            case 3://富
                setNobilityStatus(nobilityP,wealthText);
                break;
            case 4://魅
                setNobilityStatus(nobilityP,charmText);
                break;
            case 5:
                setNobilityStatus(nobilityP,contributionText);
                break;
            default:break;
        }

    }
    /**
     * An is_open of exactly 1 shows the open background; every other value shows the closed one.
     */
    private void setNobilityStatus(NobilityP nobilityP,TextView tv){
        if (nobilityP.getIs_open()==1){
            tv.setBackgroundResource(R.drawable.setting_open);
        }else {
            tv.setBackgroundResource(R.drawable.setting_colse);
        }
    }
    /**
     * Entry i of hide_status paints tvs[i], so the list is expected to hold at least tvs.length
     * (5) entries in the room, opular, wealth, charm, contribution order. With a null list the
     * toggles keep their look.
     */
    @Override
    public void getIsHide(NobilityP nobilityP) {
        if (nobilityP.getHide_status()!=null){
            for ( int i = 0;i<tvs.length;i++){
                if (nobilityP.getHide_status().get(i).getIs_open()==1){
                    tvs[i].setBackgroundResource(R.drawable.setting_open);
                }else {
                    tvs[i].setBackgroundResource(R.drawable.setting_colse);
                }
            }
        }
    }

    /**
     * The codes sent here match the ones getHide maps back, for example tapping the wealth toggle
     * sends 3, and a type-3 result repaints wealthText.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.txt_nobility_charm_stealth://魅
                presenter.checkStatus(4);
                break;
            case R.id.txt_nobility_contribution_stealth://贡
                presenter.checkStatus(5);
                break;
            case R.id.txt_nobility_opular_stealth:
                presenter.checkStatus(2);
                break;
            case R.id.txt_nobility_room_stealth://室
                presenter.checkStatus(1);
                break;
            case R.id.txt_nobility_wealth_stealth://富
                presenter.checkStatus(3);
                break;
            default:break;
        }
    }
}
