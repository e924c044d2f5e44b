/*
 * Loads the whole earn-gold reply and shows the one activity whose id matches the activityId
 * argument, or shows a hint when none matches. The title is set to a placeholder first, so the
 * screen has a title while loading.
 */
package com.cyvorio.teacher.modules.activities;

import android.os.Bundle;
import android.view.View;

import com.hyena.framework.network.BaseObject;
import com.hyena.framework.network.DataAcquirer;
import com.cyvorio.teacher.base.bean.EarnGoldInfo;
import com.cyvorio.teacher.base.online.api.ApiUrls;
import com.cyvorio.teacher.modules.base.InfoFragment;
import com.cyvorio.teacher.modules.utils.UserSession;

/**
 * An earn-gold activity (arg activityId): its title and description.
 */
public class EarnGoldDetailFragment extends InfoFragment {

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // Null text leaves the body empty until the data arrives.
        showInfo("活动详情", null);
        loadData(1, 1);
    }

    @Override
    public BaseObject onProcess(int action, int type, Object... params) {
        return new DataAcquirer<EarnGoldInfo>().get(ApiUrls.getEarnGoldInfoUrl(UserSession.getToken()), new EarnGoldInfo());
    }

    @Override
    public void onGet(int action, int type, BaseObject result, Object... params) {
        super.onGet(action, type, result, params);
        EarnGoldInfo info = (EarnGoldInfo) result;
        if (info.activities != null) {
            for (EarnGoldInfo.EarnGoldActivity activity : info.activities) {
                // The comparison is called on the reply's id, so an absent argument matches
                // nothing; ids missing from the reply are empty strings from optString.
                if (activity.activityId.equals(getArguments().getString("activityId"))) {
                    showInfo(activity.title, activity.desc);
                    return;
                }
            }
        }
        // Reached when the reply has no activities array or none of them matches.
        getPresenter().getEmptyView().showHint("活动已结束");
    }
}
