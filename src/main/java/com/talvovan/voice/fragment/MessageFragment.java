package com.talvovan.voice.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.fragment.BaseFragment;
import com.talvovan.voice.R;

/**
 * The Messages tab: hosts the conversation list and shows the unread dot on its title, which the
 * list clears once a conversation is opened.
 */
public class MessageFragment extends BaseFragment {
    private View rootView;
    private View newsDot;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_message, container, false);
        newsDot = rootView.findViewById(R.id.iv_message_news_dot);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getChildFragmentManager().findFragmentById(R.id.fl_message_content) == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.fl_message_content, ConversationFragment.newInstance())
                    .commit();
        }
    }

    public void setNewsDotVisibility(int visibility) {
        if (newsDot != null) {
            newsDot.setVisibility(visibility);
        }
    }
}
