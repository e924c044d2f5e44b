/*
 * Shows the user's level screen: a header with avatar, name, level number and progress toward the
 * next level, above a single-page list of experience rules fetched from the level-info endpoint.
 * The header values come from the fragment arguments. onCreateViewImpl reads those arguments and
 * inflates rootView, which the refresh-layout and list-view builders then search. onProcess issues
 * a GET, convertData wraps the returned rules with a title row and a footnote row, and onGet fills
 * the header after the base handling. Load-more is disabled, so the list holds only that one
 * response, and a title-bar action opens MyExpValueListFragment.
 */
package com.cyvorio.teacher.modules.profile;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hyena.framework.app.adapter.BaseListAdapter;
import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.app.fragment.ListFragment;
import com.hyena.framework.app.widget.LoadMoreListView;
import com.hyena.framework.network.BaseObject;
import com.hyena.framework.network.DataAcquirer;
import com.hyena.framework.utils.ImageFetcher;
import com.hyena.framework.utils.MathUtils;
import com.hyena.framework.utils.RoundDisplayer;
import com.cyvorio.teacher.R;
import com.cyvorio.teacher.base.online.api.ApiUrls;
import com.cyvorio.teacher.base.bean.ExpListResult;
import com.cyvorio.teacher.base.database.bean.UserInfo;
import com.cyvorio.teacher.modules.utils.FragmentPresenter;
import com.cyvorio.teacher.modules.utils.UserSession;

import java.util.List;

public class MyLevelFragment extends ListFragment<FragmentPresenter, ExpListResult.ExpRecord> {
    private View rootView;
    private ImageView headerImage;
    private TextView levelNameText;
    private TextView levelValueText;
    private ProgressBar levelProgress;
    private TextView curValueText;
    private TextView nextValueText;
    private TextView nextLastText;
    /**
     * The level number and total experience arrive as strings in the arguments. levelExpNeeded is
     * the parsed "levelExp" argument, where 0 marks the top level.
     */
    private String levelNum;
    private String totalExp;
    private int levelExpNeeded;
    private LevelAdapter levelAdapter;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        // The rules come back in one response, so paging is turned off.
        disableLoadMore();
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // The fragment must be created with an arguments bundle holding "level", "totalExp" and
        // "levelExp"; getArguments() returns null without one, and these calls then throw.
        levelNum = getArguments().getString("level");
        totalExp = getArguments().getString("totalExp");
        levelExpNeeded = MathUtils.parseInt(getArguments().getString("levelExp"));
        // rootView is inflated before the base call. buildRefreshLayout and buildListView both
        // look their views up in it, so it has to exist before they run.
        rootView = View.inflate(getActivity(), R.layout.fragment_my_level, null);
        super.onCreateViewImpl(savedInstanceState);
        return rootView;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getPresenter().getTitleBar().setTitle("我的等级");
        getPresenter().getTitleBar().setRightMoreTxt("经验值明细", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes null arguments; MyExpValueListFragment reads none.
                showFragment(BaseUIFragment.newFragment(getActivity(), MyExpValueListFragment.class, null));
            }
        });
        headerImage = (ImageView) view.findViewById(R.id.iv_my_level_header);
        levelNameText = (TextView) view.findViewById(R.id.tv_my_level_name);
        levelValueText = (TextView) view.findViewById(R.id.tv_my_level_value);
        levelProgress = (ProgressBar) view.findViewById(R.id.pb_my_level_progress);
        curValueText = (TextView) view.findViewById(R.id.tv_my_level_cur_value);
        nextValueText = (TextView) view.findViewById(R.id.tv_my_level_next_value);
        // Visible by default; bindLevelInfo hides it for the top level.
        nextValueText.setVisibility(View.VISIBLE);
        nextLastText = (TextView) view.findViewById(R.id.tv_my_level_next_last);
        loadDefaultData();
    }

    /**
     * Fills the header from the session user and the argument values. It runs after each
     * successful response, not when the view is created.
     */
    private void bindLevelInfo() {
        UserInfo userInfo = UserSession.getUserInfo();
        if (userInfo != null) {
            // Avatar and name are set only when a session user exists; the level and progress
            // below are set either way.
            ImageFetcher.getInstance().loadImage(userInfo.headPhoto, headerImage, R.drawable.profile_icon_default, new RoundDisplayer());
            levelNameText.setText(userInfo.userName);
        }
        levelValueText.setText("" + levelNum);
        // A needed value of 0 means there is no next level. The bar is shown full at 100 of 100
        // and the current value reads "Max".
        if (levelExpNeeded == 0) {
            curValueText.setText("Max");
            nextValueText.setVisibility(View.GONE);
            levelProgress.setMax(100);
            levelProgress.setProgress(100);
            nextLastText.setText("当前已是最高等级");
        } else {
            // Otherwise the bar runs from 0 to levelExpNeeded. With totalExp "320" and levelExp
            // "500", the texts read "320" and "/500", the bar sits at 320 of 500, and 180 is
            // reported still to go. Integer.parseInt throws if totalExp is null or not a number.
            curValueText.setText("" + totalExp);
            nextValueText.setText("/" + levelExpNeeded);
            levelProgress.setMax(levelExpNeeded);
            levelProgress.setProgress(Integer.parseInt(totalExp));
            nextLastText.setText("距离下一级还有" + (levelExpNeeded - Integer.parseInt(totalExp)) + "经验值");
        }
    }

    @Override
    public BaseObject onProcess(int action, int type, Object... objects) {
        String url = ApiUrls.getLevelInfoUrl(UserSession.getToken());
        // A plain GET with the token in the URL. The response is parsed as an ExpListResult whose
        // records hold rule names and values.
        return new DataAcquirer<ExpListResult>().get(url, new ExpListResult());
    }

    @Override
    public void onGet(int action, int type, BaseObject finishObj, Object... params) {
        super.onGet(action, type, finishObj, params);
        // The header values come from the arguments, not from this response, so binding here only
        // ties their display to a successful load.
        bindLevelInfo();
    }

    @Override
    protected SwipeRefreshLayout buildRefreshLayout() {
        // Both builders return views from rootView, which must already be inflated.
        return (SwipeRefreshLayout) rootView.findViewById(R.id.refreshlayout);
    }

    @Override
    protected LoadMoreListView buildListView() {
        return (LoadMoreListView) rootView.findViewById(R.id.listView);
    }

    @Override
    protected BaseListAdapter buildListAdapter() {
        levelAdapter = new LevelAdapter(getActivity());
        return levelAdapter;
    }

    @Override
    public List<ExpListResult.ExpRecord> convertData(BaseObject baseObject) {
        ExpListResult result = (ExpListResult) baseObject;
        // Two extra rows frame the returned rules: a title at position 0 and a footnote at the
        // end, both with an empty ruleValue. The list from the response is changed in place and
        // returned.
        ExpListResult.ExpRecord levelExpTitle = new ExpListResult.ExpRecord();
        levelExpTitle.ruleValue = "";
        levelExpTitle.ruleName= "经验值说明";
        ExpListResult.ExpRecord levelExpFooter = new ExpListResult.ExpRecord();
        levelExpFooter.ruleValue = "";
        levelExpFooter.ruleName = "* 每项任务每日限完成一次";
        result.records.add(0,levelExpTitle);
        result.records.add(levelExpFooter);
        return result.records;
    }

    public class LevelAdapter extends BaseListAdapter<ExpListResult.ExpRecord> {

        public LevelAdapter(Context context) {
            super(context);
        }

        /**
         * One layout serves all rows; position decides the styling.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LevelViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new LevelViewHolder();
                convertView = View.inflate(context, R.layout.level_exp_item, null);
                viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_level_item_name);
                viewHolder.valueText = (TextView) convertView.findViewById(R.id.tv_level_item_value);
                viewHolder.panel = (LinearLayout) convertView.findViewById(R.id.ll_panel);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (LevelViewHolder) convertView.getTag();
            }
            ExpListResult.ExpRecord item = getItem(position);
            // Position 0 is the title row inserted by convertData, drawn at size 15 with no value.
            // Every other row, the footnote included, uses size 14 and its ruleValue. Both
            // branches set the size because a recycled view keeps the size of the row it last
            // showed.
            if(position == 0) {
                viewHolder.nameText.setTextSize(15.0f);
                viewHolder.valueText.setText("");
            } else {
                viewHolder.nameText.setTextSize(14.0f);
                viewHolder.valueText.setText(item.ruleValue);
            }
            // Backgrounds alternate by position: even rows are white and odd rows color_FAFAFA, so
            // the title is always white.
            if (position % 2 == 0) {
                viewHolder.panel.setBackgroundColor(context.getResources().getColor(R.color.white));
            } else {
                viewHolder.panel.setBackgroundColor(context.getResources().getColor(R.color.color_FAFAFA));
            }
            viewHolder.nameText.setText(item.ruleName);
            return convertView;
        }

        private class LevelViewHolder {
            public TextView nameText;
            public TextView valueText;
            public LinearLayout panel;
        }
    }
}
