/*
 * Inflates the first guide page and, only inside GuideActivity, hands a tap on its jump image to
 * that activity's startLoginActivity.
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
 * @描述 引导页1
 *
 */
public class GuideFragment1 extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_1, container, false);
        // The jump button is wired only when hosted by GuideActivity; in any other host it does
        // nothing.
        if (getActivity() instanceof GuideActivity) {

            // Captured as a final local so the anonymous listener can still reach it after
            // onCreateView returns.
            final GuideActivity guideActivity = (GuideActivity) getActivity();

            // The id must exist in fragment_1, or findViewById returns null and setting the
            // listener throws a NullPointerException.
            view.findViewById(R.id.ivGuide_jump01).setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    // Jumping from the first guide page skips the remaining pages.
                    guideActivity.startLoginActivity();
                }
            });
        }
        return view;
    }
}
