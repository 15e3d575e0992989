/*
 * Displays a list of gift notifications in a RecyclerView, sorted by their timer field with the
 * largest first. initView sets the title and back button, then sorts giftList and attaches the
 * adapter only when the list has entries.
 */
package com.app.lib.chatroom.activity;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.lib.chatroom.R;
import com.app.lib.chatroom.adapter.GiftNotifyAdapter;
import com.app.model.protocol.bean.GiftNotifyB;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 显示礼物页面的展示
 */
public class RoomGiftActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private GiftNotifyAdapter adapter;
    private List<GiftNotifyB> giftList = new ArrayList<>();

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // Status bar and layout are set before the base call, and initView runs after it, so the
        // views it looks up already exist.
        setTransparentStatusbar();
        setContentView(R.layout.activity_roomgift);
        super.onCreateContent(savedInstanceState);

        initView();
    }

    private void initView() {
        setTitle(R.string.room_user_list_gift);
        setLeftPic(R.drawable.icon_title_back,new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recy_list_gift);
        // With an empty list, no layout manager or adapter is set and the RecyclerView shows
        // nothing.
        if (giftList.size() > 0) {
            sortGiftsByTimer();
            adapter = new GiftNotifyAdapter(this, giftList);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
        }
    }



    /**
     * 按照timer字段降序排列
     */
    private void sortGiftsByTimer(){
        Collections.sort(giftList, new Comparator() {
            @Override
            public int compare(Object first, Object second) {
                return compareByTimer((GiftNotifyB) first,(GiftNotifyB)second);
            }

            public int compareByTimer(GiftNotifyB first, GiftNotifyB second) {
                // Returns second minus first for a descending order; for timers 100 and 250,
                // compare(100, 250) gives 150, so 250 sorts ahead.
                int start=(int)first.getTimer();
                int end=(int)second.getTimer();
                return end-start;
            }
        });
    }
}
