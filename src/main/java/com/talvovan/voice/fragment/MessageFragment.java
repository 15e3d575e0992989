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
 * The Messages tab: hosts the conversation list, which clears the tab's unread dot once a
 * conversation is opened.
 */
public class MessageFragment extends BaseFragment {
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_message, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A restored child manager already holds the list, so adding only into an empty container
        // avoids a second ConversationFragment.
        if (getChildFragmentManager().findFragmentById(R.id.fl_message_content) == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.fl_message_content, ConversationFragment.newInstance())
                    .commit();
        }
    }

    /**
     * The dot is the unread mark on the home screen's Messages tab.
     */
    public void setNewsDotVisibility(int visibility) {
        // getActivity is null before attach and after detach. In that case, or when the host lacks
        // the dot view, the call does nothing.
        View newsDot = getActivity() == null ? null : getActivity().findViewById(R.id.iv_main_message_dot);
        if (newsDot != null) {
            newsDot.setVisibility(visibility);
        }
    }
}
