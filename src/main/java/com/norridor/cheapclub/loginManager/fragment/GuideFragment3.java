/*
 * Inflates the last guide page and, only inside GuideActivity, connects both its jump image and
 * its start text to that activity's startLoginActivity.
 */
package com.norridor.cheapclub.loginManager.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.norridor.cheapclub.CommonAdapter.OnMultiClickListener;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.loginManager.controller.GuideActivity;

/**
 * @描述 引导页3
 *
 */
public class GuideFragment3 extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        View view = inflater.inflate(R.layout.fragment_3, container, false);
        // The buttons are wired only when hosted by GuideActivity; in any other host they do
        // nothing.
        if (getActivity() instanceof GuideActivity) {

            // A final local, shared by both anonymous listeners, so each can call the activity
            // after this method returns.
            final GuideActivity guideActivity = (GuideActivity) getActivity();

            // Both ids must exist in fragment_3, or findViewById returns null and setting the
            // listener throws a NullPointerException.
            view.findViewById(R.id.ivGuide_jump03).setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    guideActivity.startLoginActivity();
                }
            });

            // The start button and the jump button on this last page lead to the same login
            // screen.
            view.findViewById(R.id.tvGuide_start).setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    guideActivity.startLoginActivity();
                }
            });
        }
        return view;
    }
}
