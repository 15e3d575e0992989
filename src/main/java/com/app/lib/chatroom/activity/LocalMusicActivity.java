/*
 * Hosts a single LocalMusicFragment, placed with a replace into the window's root container
 * android.R.id.content rather than into a view of the inflated layout. commitAllowingStateLoss
 * lets the transaction go through even after state has been saved.
 */
package com.app.lib.chatroom.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.lib.chatroom.R;
import com.app.lib.chatroom.fragment.LocalMusicFragment;

public class LocalMusicActivity extends BaseActivity{

    LocalMusicFragment musicFragment;
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_localmusic);
        musicFragment = new LocalMusicFragment();
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content,musicFragment).commitAllowingStateLoss();
        super.onCreateContent(savedInstanceState);
    }


}
