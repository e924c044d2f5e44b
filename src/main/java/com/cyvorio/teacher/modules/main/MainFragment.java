/*
 * Two-tab main screen: a home workbench and the profile. Both child fragments are added once and
 * afterwards only shown or hidden, so each keeps its state. Each tab view selects its fragment,
 * and selectTab also tells both fragments whether they are visible so they can refresh, as
 * MainProfileFragment does.
 */
package com.cyvorio.teacher.modules.main;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.hyena.framework.app.fragment.BaseUIFragment;
import com.cyvorio.teacher.R;
import com.cyvorio.teacher.modules.profile.MainProfileFragment;
import com.cyvorio.teacher.modules.utils.FragmentPresenter;

/**
 * The main screen: the home and the profile tab.
 */
public class MainFragment extends BaseUIFragment<FragmentPresenter> {

    private BaseUIFragment[] tabs;
    private TextView[] tabViews;

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.layout_main, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // Index i in tabs pairs with index i in tabViews: 0 is home, 1 is profile.
        tabs = new BaseUIFragment[]{newFragment(getActivity(), MainWorkbenchFragment.class, null),
                newFragment(getActivity(), MainProfileFragment.class, null)};
        tabViews = new TextView[]{(TextView) view.findViewById(R.id.main_tab_home),
                (TextView) view.findViewById(R.id.main_tab_profile)};
        // Home starts visible and profile starts hidden. This matches tabViews[0] being marked
        // selected below.
        getChildFragmentManager().beginTransaction().add(R.id.main_content, tabs[0])
                .add(R.id.main_content, tabs[1]).hide(tabs[1]).commit();
        for (int i = 0; i < tabs.length; i++) {
            // The copy is final so each click listener captures its own index rather than the loop
            // variable.
            final int index = i;
            tabViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index);
                }
            });
        }
        tabViews[0].setSelected(true);
    }

    private void selectTab(int index) {
        for (int i = 0; i < tabs.length; i++) {
            tabViews[i].setSelected(i == index);
        }
        // "1 - index" assumes exactly two tabs. For example, index 1 shows tabs[1] and hides
        // tabs[0].
        getChildFragmentManager().beginTransaction().show(tabs[index]).hide(tabs[1 - index]).commitNowAllowingStateLoss();
        // The hidden tab is told first, then the shown one.
        tabs[1 - index].setVisibleToUser(false);
        tabs[index].setVisibleToUser(true);
    }
}
