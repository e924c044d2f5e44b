/*
 * Shows the user's gold count, an optional gold-mall entry and a list of gold-earning activities,
 * all from one request made when the fragment resumes or when the user pulls to refresh.
 * loadData(1, 2) runs onProcess, which fetches an EarnGoldInfo with the session token, and then
 * onGet or onFail updates the views. onGet fills the count and mall entry, gives the activity list
 * to EarnGoldAdapter and shows a hint when the list is empty; onFail hides the mall entry and
 * clears the list. Tapping a row opens either a web page carrying the token or a native detail
 * screen, depending on the activity type.
 */
package com.cyvorio.teacher.modules.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyena.framework.app.adapter.BaseListAdapter;
import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.network.BaseObject;
import com.hyena.framework.network.DataAcquirer;
import com.hyena.framework.utils.ImageFetcher;
import com.hyena.framework.utils.RoundDisplayer;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.teacher.R;
import com.cyvorio.teacher.base.bean.EarnGoldInfo;
import com.cyvorio.teacher.base.online.api.ApiUrls;
import com.cyvorio.teacher.modules.utils.ToastUtils;
import com.cyvorio.teacher.modules.utils.FragmentPresenter;
import com.cyvorio.teacher.modules.utils.StatisticsAgent;
import com.cyvorio.teacher.modules.utils.UserSession;
import com.cyvorio.teacher.modules.profile.ActivityWebViewFragment;

/**
 * 完成任务赚金币
 */
public class MainEarngoldFragment extends BaseUIFragment<FragmentPresenter> {
    private TextView goldCountView;
    /**
     * Made visible only by a load whose response has a mall URL; each such load replaces its click
     * listener.
     */
    private View shoppingMallEntry;

    private SwipeRefreshLayout refreshLayout;
    private ListView listView;
    private EarnGoldAdapter adapter;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
    }

    @Override
    public View onCreateViewImpl(Bundle bundle) {
        return View.inflate(getActivity(), R.layout.layout_activities_earngold, null);
    }

    @Override
    public void onViewCreatedImpl(View contentView, Bundle savedState) {
        super.onViewCreatedImpl(contentView, savedState);
        getPresenter().getTitleBar().setTitle("完成任务赚金币");
        getPresenter().getEmptyView().setMargin(0, 0, 0, 50);

        goldCountView = (TextView) contentView.findViewById(R.id.tv_gold_count);
        shoppingMallEntry = contentView.findViewById(R.id.gold_shoppingmall_entry);
        refreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.color_main_app));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Same action and type as the resume load, so onPreAction skips the superclass
                // pre-action and the swipe spinner is the visible progress.
                loadData(1, 2);
            }
        });

        listView = (ListView) contentView.findViewById(R.id.activity_list);
        adapter = new EarnGoldAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final EarnGoldInfo.EarnGoldActivity activity = adapter.getItem(position);
                // Type 1 opens a web page and type 2 the native detail screen; a tap on any other
                // type does nothing.
                if (activity.type == 1) {
                    StatisticsAgent.onEvent("b_earn_gold_invite_activity", null);
                    if (!TextUtils.isEmpty(activity.url)) {
                        // The joined URL is written back into the item, so later taps on the same
                        // row find "token=" and do not append it again.
                        if (!activity.url.contains("token=")) {
                            String symbol = "";
                            if (!activity.url.contains("?")) {
                                symbol = "?";
                            } else if (!activity.url.endsWith("?") && !activity.url.endsWith("&")) {
                                symbol = "&";
                            }
                            activity.url = activity.url + symbol + "token=" + UserSession.getToken();
                        }
                        // Joined with "&" however the URL ends; the username comes from the
                        // current session user. Only the token is kept in the item's url.
                        String url = activity.url + "&activityId=" + activity.activityId + "&type=" + activity.type + "&username=" + UserSession.getUserInfo().userName;
                        Bundle b = new Bundle();
                        b.putString("title", "邀请老师赚金币");
                        b.putString("url", url);
                        showFragment(BaseUIFragment.newFragment(getActivity(), ActivityWebViewFragment.class, b));
                    } else {
                        // An invite activity with no URL only shows a toast.
                        ToastUtils.showToast(getActivity(), "活动暂未开放，请耐心等待");
                    }

                } else if (activity.type == 2) {
                    StatisticsAgent.onEvent("b_earn_gold_redpkg_activity", null);
                    Bundle b = new Bundle();
                    // The detail screen receives the activity's id and type, not its URL.
                    b.putString("activityId", activity.activityId);
                    b.putInt("type", activity.type);
                    showFragment(BaseUIFragment.newFragment(getActivity(), EarnGoldDetailFragment.class, b));
                }
            }
        });
    }

    @Override
    public void onPreAction(int action, int type) {
        // Both loads in this fragment pass type 2, so neither runs the superclass pre-action; only
        // a type 1 call would.
        if (type == 1) {
            super.onPreAction(action, type);
        }
    }

    @Override
    public BaseObject onProcess(int action, int type, Object... objects) {
        // Ignores action, type and arguments; the info URL is built from the token held by the
        // session at the time of the call.
        return new DataAcquirer<EarnGoldInfo>().get(ApiUrls.getEarnGoldInfoUrl(UserSession.getToken()), new EarnGoldInfo());
    }

    @Override
    public void onGet(int action, int type, BaseObject result, Object... objects) {
        super.onGet(action, type, result, objects);
        // The spinner is cleared whether this load came from a swipe or from resume.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        // info is captured by the mall click listener below, so a click uses the mall URL from the
        // most recent successful load.
        final EarnGoldInfo info = (EarnGoldInfo) result;
        // The gold count is updated only together with the mall entry; with no mall URL the entry
        // is hidden and the count keeps its previous text.
        if (!TextUtils.isEmpty(info.mallUrl)) {
            // An empty count or the literal string "null" is shown as 0.
            if (!TextUtils.isEmpty(info.goldCount) && !info.goldCount.equals("null")) {
                goldCountView.setText(info.goldCount);
            } else {
                goldCountView.setText("0");
            }
            shoppingMallEntry.setVisibility(View.VISIBLE);
            shoppingMallEntry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StatisticsAgent.onEvent("b_earn_gold_shopping_mall", null);
                    if (!TextUtils.isEmpty(info.mallUrl)) {
                        Bundle b = new Bundle();
                        b.putString("title", "金币商城");
                        // As with invite URLs, the token-bearing URL is stored back into
                        // info.mallUrl, so repeated clicks do not append the token twice.
                        if (!info.mallUrl.contains("token=")) {
                            String symbol = "";
                            if (!info.mallUrl.contains("?")) {
                                symbol = "?";
                            } else if (!info.mallUrl.endsWith("?") && !info.mallUrl.endsWith("&")) {
                                symbol = "&";
                            }
                            info.mallUrl = info.mallUrl + symbol + "token=" + UserSession.getToken();
                        }
                        b.putString("url", info.mallUrl);
                        showFragment(BaseUIFragment.newFragment(getActivity(), ActivityWebViewFragment.class, b));
                    } else {
                        ToastUtils.showToast(getActivity(), "金币商城正在装修，请耐心等待");
                    }
                }
            });
        } else {
            shoppingMallEntry.setVisibility(View.GONE);
        }
        // The list is replaced even when activities is null; the empty-list hint is shown in
        // addition.
        adapter.setItems(info.activities);
        if (info.activities == null || info.activities.isEmpty()) {
            getPresenter().getEmptyView().showHint("活动正在建设中，请耐心等待");
        }
    }

    @Override
    public void onFail(int action, int type, BaseObject result, Object... objects) {
        super.onFail(action, type, result, objects);
        // On failure the mall entry is hidden and the list cleared, but the gold count keeps
        // whatever text it last had.
        shoppingMallEntry.setVisibility(View.GONE);
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        adapter.setItems(null);
        getPresenter().getEmptyView().showHint("活动正在建设中，请耐心等待");
    }

    @Override
    public void onResumeChanged(boolean isResume) {
        super.onResumeChanged(isResume);
        if (isResume) {
            // Reloads each time the fragment becomes resumed, such as on return from the web page
            // or detail screen, so count and list are refreshed.
            loadData(1, 2);
        }
    }

    /**
     * Renders each activity as a card whose background spans the screen width minus 15dp on each
     * side, at a fixed 690:330 ratio.
     */
    public class EarnGoldAdapter extends BaseListAdapter<EarnGoldInfo.EarnGoldActivity> {
        private int screenWidth;
        private int itemWidth;
        private int itemHeight;

        public EarnGoldAdapter(Context context) {
            super(context);
            // The context must be an Activity or this cast throws; the fragment passes
            // getActivity().
            screenWidth = UIUtils.getScreenWidth((Activity) context);
            itemWidth = screenWidth - UIUtils.dip2px(15f) * 2;
            // E.g. a 1080px-wide screen at 3x density, with dip2px(15f) giving 45, yields
            // itemWidth 1080 - 90 = 990 and itemHeight 990 * 330 / 690 = 473.47, truncated to 473.
            itemHeight = (int) (itemWidth * 330f / 690f);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A row is inflated and its child views cached in a ViewHolder tag only when no
            // recycled convertView is offered.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.earngold_activity_item, null);
                holder.itemBg = (ImageView) convertView.findViewById(R.id.item_bg);
                holder.titleView = (TextView) convertView.findViewById(R.id.item_title);
                holder.descView = (TextView) convertView.findViewById(R.id.item_desc);
                holder.statusView = (TextView) convertView.findViewById(R.id.item_status_info);
                holder.headPhoto1 = (ImageView) convertView.findViewById(R.id.item_headphoto1);
                holder.headPhoto2 = (ImageView) convertView.findViewById(R.id.item_headphoto2);
                holder.headPhoto3 = (ImageView) convertView.findViewById(R.id.item_headphoto3);
                holder.joinCountView = (TextView) convertView.findViewById(R.id.item_joincount);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final EarnGoldInfo.EarnGoldActivity item = getItem(position);
            // Width and height are set again on every bind, so recycled rows also get the computed
            // size; the cast relies on item_bg sitting in a RelativeLayout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.itemBg.getLayoutParams();
            params.width = itemWidth;
            params.height = itemHeight;
            holder.itemBg.setLayoutParams(params);
            ImageFetcher.getInstance().loadImage(item.imageUrl, holder.itemBg, R.drawable.default_activity_bg);
            holder.titleView.setText(item.title);
            holder.descView.setText(item.desc);

            // Reset to visible first, because a recycled row may have been hidden by the last
            // branch below.
            holder.statusView.setVisibility(View.VISIBLE);
            // The status text from the server takes priority, then a default label by type; with
            // neither, the status is hidden.
            if (!TextUtils.isEmpty(item.statusInfo)) {
                holder.statusView.setText(item.statusInfo + " >");
            } else if (item.type == 1) {
                holder.statusView.setText("马上邀请 >");
            } else if (item.type == 2) {
                holder.statusView.setText("马上参加 >");
            } else {
                holder.statusView.setVisibility(View.GONE);
            }

            holder.joinCountView.setText(item.joinCount + "人进行中...");
            // Three participant avatars, each drawn round with profile_icon_default as the default
            // image.
            ImageFetcher.getInstance().loadImage(item.headPhoto1, holder.headPhoto1, R.drawable.profile_icon_default, new RoundDisplayer());
            ImageFetcher.getInstance().loadImage(item.headPhoto2, holder.headPhoto2, R.drawable.profile_icon_default, new RoundDisplayer());
            ImageFetcher.getInstance().loadImage(item.headPhoto3, holder.headPhoto3, R.drawable.profile_icon_default, new RoundDisplayer());
            return convertView;
        }

        class ViewHolder {
            public ImageView itemBg;
            public TextView titleView;
            public TextView descView;
            public TextView statusView;
            public TextView joinCountView;
            public ImageView headPhoto1;
            public ImageView headPhoto2;
            public ImageView headPhoto3;
        }
    }
}
