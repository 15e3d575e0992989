/*
 * Shows one nobility level: its name and its list of privileges. The level number comes from the
 * "type" argument, read both when the view is built and on every refreshData. Each successful
 * reply rebuilds the privilege rows and, if the host activity implements DataSender, passes the
 * whole reply on with a flag for whether a purchase link is present.
 */
package com.talvovan.voice.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.controller.ControllerProvider;
import com.app.controller.DataCallback;
import com.app.fragment.BaseFragment;
import com.app.model.protocol.NobilityP;
import com.app.model.protocol.bean.NobilityB;
import com.talvovan.voice.R;

/**
 * One nobility level page: the privileges of the level given as argument "type"; the loaded
 * level is handed to the host activity through DataSender.
 */
public class NobilityFragment extends BaseFragment {

    /**
     * Implemented by the host activity: receives the loaded level (price, links).
     */
    public interface DataSender {
        /**
         * isBuyUrl is true when the reply's buy_link is not empty.
         */
        void sendData(NobilityP nobilityP, boolean isBuyUrl);
    }

    private TextView nameText;
    private LinearLayout permitsLayout;
    /**
     * Stays 0 if the fragment has no arguments.
     */
    private int type;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_nobility, container, false);
        nameText = (TextView) rootView.findViewById(R.id.txt_nobility_level_name);
        permitsLayout = (LinearLayout) rootView.findViewById(R.id.ll_nobility_permits);
        if (getArguments() != null) {
            type = getArguments().getInt("type");
        }
        return rootView;
    }

    /**
     * Loads the level (/api/peerages/detail) and shows its privileges.
     */
    public void refreshData() {
        // Reading the argument again lets refreshData run before onCreateView has set type.
        if (getArguments() != null) {
            type = getArguments().getInt("type");
        }
        ControllerProvider.getDataHelper().fetchNobilityLevel(type, new DataCallback<NobilityP>() {
            @Override
            public void dataCallback(NobilityP p) {
                // A null or failed reply is dropped, and so is any reply arriving when the
                // fragment is detached or its views are not built yet.
                if (p == null || !p.isErrorNone() || getActivity() == null || nameText == null) {
                    return;
                }
                // An empty name leaves the previous text in place.
                if (p.getPeerage() != null && !TextUtils.isEmpty(p.getPeerage().getName())) {
                    nameText.setText(p.getPeerage().getName());
                }
                // Old rows are removed first so repeated refreshes do not stack duplicates.
                permitsLayout.removeAllViews();
                if (p.getPermits() != null) {
                    for (NobilityB permit : p.getPermits()) {
                        TextView permitText = new TextView(getActivity());
                        permitText.setText(permit.getName());
                        // Padding is in pixels, 8 above and below each row.
                        permitText.setPadding(0, 8, 0, 8);
                        permitsLayout.addView(permitText);
                    }
                }
                // Example: a buy_link of "" sends false, and a non-empty one sends true.
                if (getActivity() instanceof DataSender) {
                    ((DataSender) getActivity()).sendData(p, !TextUtils.isEmpty(p.getBuy_link()));
                }
            }
        });
    }
}
