/*
 * Profile tab ("我的") that shows the stored user's name, round avatar and inviter. It rebuilds this
 * from UserSession on creation and each time the tab becomes visible. The level and inviter rows
 * require a logged-in user; without one they start login through ActionUtils. Otherwise they open
 * MyLevelFragment, or ProfileRecommendFragment, with the user's fields as string arguments. An
 * accepted invitation is written back to the session and redrawn at once.
 */
package com.cyvorio.teacher.modules.profile;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.utils.ImageFetcher;
import com.hyena.framework.utils.RoundDisplayer;
import com.cyvorio.teacher.R;
import com.cyvorio.teacher.base.database.bean.UserInfo;
import com.cyvorio.teacher.base.utils.ActionUtils;
import com.cyvorio.teacher.modules.utils.FragmentPresenter;
import com.cyvorio.teacher.modules.utils.UserSession;

/**
 * The profile tab (我的): the user, and the way to the level and the inviter.
 */
public class MainProfileFragment extends BaseUIFragment<FragmentPresenter> {

    private ImageView headView;
    private TextView nameView;
    private TextView recommendView;

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.layout_main_profile, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getPresenter().getTitleBar().setTitle("我的");
        // As a root tab this screen has no back button.
        getPresenter().getTitleBar().setBackBtnVisible(false);
        headView = (ImageView) view.findViewById(R.id.profile_head);
        nameView = (TextView) view.findViewById(R.id.profile_name);
        recommendView = (TextView) view.findViewById(R.id.profile_recommend);
        view.findViewById(R.id.profile_level).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfo user = UserSession.getUserInfo();
                if (user == null) {
                    ActionUtils.login();
                    return;
                }
                Bundle args = new Bundle();
                args.putString("level", user.level);
                args.putString("totalExp", user.totalExp);
                args.putString("levelExp", user.levelExp);
                showFragment(newFragment(getActivity(), MyLevelFragment.class, args));
            }
        });
        recommendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final UserInfo user = UserSession.getUserInfo();
                if (user == null) {
                    ActionUtils.login();
                    return;
                }
                Bundle args = new Bundle();
                args.putString("teacherName", user.inviterName);
                args.putString("inviteCode", user.inviterCode);
                ProfileRecommendFragment fragment = (ProfileRecommendFragment) newFragment(getActivity(),
                        ProfileRecommendFragment.class, args);
                fragment.setInviteListener(new ProfileRecommendFragment.InviteListener() {
                    // The user captured at click time is updated, saved back to UserSession and
                    // redrawn, so the new inviter survives restarts.
                    @Override
                    public void onInviteAccepted(String teacherName) {
                        user.inviterName = teacherName;
                        UserSession.setUserInfo(user);
                        bindUser();
                    }
                });
                showFragment(fragment);
            }
        });
        bindUser();
    }

    @Override
    public void setVisibleToUser(boolean show) {
        super.setVisibleToUser(show);
        // MainFragment.selectTab can call this before the view exists. The nameView check skips
        // binding until onViewCreatedImpl has found the views.
        if (show && nameView != null) {
            bindUser();
        }
    }

    private void bindUser() {
        // Each call reads the user again, so a session change made elsewhere appears the next time
        // the tab is shown.
        UserInfo user = UserSession.getUserInfo();
        nameView.setText(user == null ? "未登录" : user.userName);
        ImageFetcher.getInstance().loadImage(user == null ? null : user.headPhoto, headView,
                R.drawable.profile_icon_default, new RoundDisplayer());
        // Shows a bare "推荐人" when no one is logged in or no inviter is set. Otherwise it appends
        // the inviter's name, for example "推荐人: Li".
        recommendView.setText(user == null || TextUtils.isEmpty(user.inviterName) ? "推荐人" : "推荐人: " + user.inviterName);
    }
}
