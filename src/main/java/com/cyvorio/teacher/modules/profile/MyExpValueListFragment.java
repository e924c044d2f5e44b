/*
 * Shows a paged, date-grouped list of experience-value records. onProcess posts the page number
 * with a page size of 10, and convertData turns each page of records into display rows: it inserts
 * a date header before the first record of each new day and alternates row backgrounds within a
 * day. ExpValueAdapter then draws headers and records with two view types. The currentPage counter
 * and the dateHeaders map carry state from one page to the next, and both are reset when page 1 is
 * converted, so a refresh rebuilds the headers from scratch. A failed request turns load-more off.
 */
package com.cyvorio.teacher.modules.profile;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyena.framework.app.adapter.BaseListAdapter;
import com.hyena.framework.app.fragment.ListFragment;
import com.hyena.framework.network.BaseObject;
import com.hyena.framework.network.DataAcquirer;
import com.cyvorio.teacher.R;
import com.cyvorio.teacher.base.online.api.ApiUrls;
import com.cyvorio.teacher.base.bean.ExpListResult;
import com.cyvorio.teacher.modules.utils.FragmentPresenter;
import com.cyvorio.teacher.modules.utils.TimeUtils;
import com.cyvorio.teacher.modules.utils.UserSession;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 经验值明细
 */
public class MyExpValueListFragment extends ListFragment<FragmentPresenter, ExpListResult.ExpRecord> {

    // 当前页成功后+1，下一次重新进则默认请求第一页
    private int currentPage = 1;

    /**
     * Maps each formatted day string to the header row already emitted for it. A record whose day
     * appeared on an earlier page joins that group instead of getting a second header. The map
     * lives across pages and is emptied only when page 1 is converted.
     */
    private HashMap<String, ExpListResult.ExpRecord> dateHeaders = new HashMap<>();

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getPresenter().getTitleBar().setTitle("经验值明细");
        loadDefaultData();
    }

    @Override
    public BaseObject onProcess(int action, int type, Object... objects) {
        // Type 1 restarts paging from the first page, so convertData clears the old list.
        if (type == 1) {
            currentPage = 1;
        }
        String url = ApiUrls.getExpValueListUrl(UserSession.getToken());
        JSONObject jsonObject = new JSONObject();
        try {
            // The body is a JSON object such as {"page":2,"pagesize":10}. Putting an int under a
            // string key does not throw in practice, so the catch only logs.
            jsonObject.put("page", currentPage);
            jsonObject.put("pagesize", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON string is the POST body, and the response is parsed into a fresh ExpListResult,
        // which convertData casts back.
        return new DataAcquirer<ExpListResult>().post(url, jsonObject.toString(), new ExpListResult());
    }

    @Override
    protected BaseListAdapter<ExpListResult.ExpRecord> buildListAdapter() {
        return new ExpValueAdapter(getActivity());
    }

    @Override
    public void onGet(int action, int type, BaseObject finishObj, Object... params) {
        super.onGet(action, type, finishObj, params);
        // The counter advances only after the base handler has run, so anything in that call still
        // sees the page just requested. A failed request leaves it unchanged, so the same page
        // number is sent next time.
        currentPage++;
    }

    @Override
    public void onFail(int action, int type, BaseObject failedObj, Object... params) {
        super.onFail(action, type, failedObj, params);
        // After a failure, load-more stops asking for further pages.
        setLoadMoreEnabled(false);
    }

    @Override
    public List<ExpListResult.ExpRecord> convertData(BaseObject baseObject) {
        ExpListResult result = (ExpListResult) baseObject;
        // Records are ordered by ExpRecord's own ordering before grouping. This keeps records of
        // one day adjacent, so each lands directly under its day's header and the background
        // alternation against the preceding record stays within that day.
        Collections.sort(result.records);
        List<ExpListResult.ExpRecord> expRecordList = new ArrayList<>();
        // Page 1 rebuilds everything: the old adapter rows and the day map are discarded before
        // the new rows are built.
        if (currentPage == 1) {
            if (listAdapter != null && listAdapter.getItems() != null) {
                if (!listAdapter.getItems().isEmpty()) {
                    listAdapter.getItems().clear();
                }
            }
            if (dateHeaders.size() > 0) {
                dateHeaders.clear();
            }
            for (int i = 0; i < result.records.size(); i++) {
                ExpListResult.ExpRecord dataInfo = result.records.get(i);
                // A record whose day already has a header continues that group, and its background
                // flips from its predecessor's, so three records on one day get 1, 0, 1. The map
                // was just cleared, so i is at least 1 whenever this branch runs and get(i - 1)
                // stays in range.
                if (dateHeaders.containsKey(TimeUtils.formatDate(Long.valueOf(dataInfo.time)))) {
                    if (result.records.get(i - 1).backgroundType == 1) {
                        dataInfo.backgroundType = 0;
                    } else {
                        dataInfo.backgroundType = 1;
                    }
                    expRecordList.add(dataInfo);
                } else {
                    // First record of a new day: a header row is made with itemType 0 and its time
                    // set to the formatted day text rather than a timestamp, then the record
                    // follows with background 1. Records on D1, D1, D2 become header D1,
                    // record(1), record(0), header D2, record(1).
                    ExpListResult.ExpRecord headerInfo = new ExpListResult.ExpRecord();
                    headerInfo.time = TimeUtils.formatDate(Long.valueOf(dataInfo.time));
                    headerInfo.itemType = 0;
                    dateHeaders.put(TimeUtils.formatDate(Long.valueOf(dataInfo.time)), headerInfo);
                    expRecordList.add(headerInfo);
                    dataInfo.backgroundType = 1;
                    expRecordList.add(dataInfo);
                }
            }
        } else {
            // Later pages are converted only when the adapter already holds rows; otherwise an
            // empty list is returned for this page.
            if (listAdapter != null && listAdapter.getItems() != null) {
                if (!listAdapter.getItems().isEmpty()) {
                    // The last row already shown seeds the alternation for the first record of
                    // this page when that record's day continues from the previous page. If that
                    // row had background 1, the continuing record gets 0.
                    ExpListResult.ExpRecord previousItem = listAdapter.getItem(listAdapter.getCount() -1);

                    for (int i = 0; i < result.records.size(); i++) {
                        ExpListResult.ExpRecord dataInfo = result.records.get(i);
                        if (dateHeaders.containsKey(TimeUtils.formatDate(Long.valueOf(dataInfo.time)))) {
                            if(i == 0) {
                                if(previousItem.backgroundType == 1) {
                                    dataInfo.backgroundType = 0;
                                } else {
                                    dataInfo.backgroundType = 1;
                                }
                            } else {
                                if (result.records.get(i - 1).backgroundType == 1) {
                                    dataInfo.backgroundType = 0;
                                } else {
                                    dataInfo.backgroundType = 1;
                                }
                            }
                            expRecordList.add(dataInfo);
                        } else {
                            // Same header insertion as on page 1. The day is registered in the
                            // shared map so that later pages continue the group.
                            ExpListResult.ExpRecord headerInfo = new ExpListResult.ExpRecord();
                            headerInfo.time = TimeUtils.formatDate(Long.valueOf(dataInfo.time));
                            headerInfo.itemType = 0;
                            dateHeaders.put(TimeUtils.formatDate(Long.valueOf(dataInfo.time)), headerInfo);
                            expRecordList.add(headerInfo);
                            dataInfo.backgroundType = 1;
                            expRecordList.add(dataInfo);
                        }
                    }
                }
            }
        }
        // Only the rows built for this page are returned; this method leaves the rows already held
        // by the adapter untouched on later pages.
        return expRecordList;
    }

    @Override
    protected void onShowEmptyView() {
        getEmptyView().showEmpty("", "暂无经验值记录");
    }

    /**
     * Renders the rows built by convertData, with itemType choosing the layout. Every row must
     * carry 0 (header) or 1 (record), because Android accepts only view types below the count of
     * 2.
     */
    public class ExpValueAdapter extends BaseListAdapter<ExpListResult.ExpRecord> {

        public ExpValueAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemViewType(int position) {
            ExpListResult.ExpRecord item = getItem(position);
            return item.itemType;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ExpViewHolder viewHolder;
            // A recycled view comes from a row of the same view type, so its holder has the fields
            // that type filled in. Headers set only dateText; records set all four fields.
            if (convertView == null) {
                viewHolder = new ExpViewHolder();
                if (getItemViewType(position) == 0) {
                    convertView = View.inflate(context, R.layout.level_xp_value_item_title, null);
                    viewHolder.dateText = (TextView) convertView.findViewById(R.id.tv_level_title);
                } else {
                    convertView = View.inflate(context, R.layout.level_xp_value_item, null);
                    viewHolder.panel = (LinearLayout) convertView.findViewById(R.id.ll_panel);
                    viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_level_value_item_name);
                    viewHolder.dateText = (TextView) convertView.findViewById(R.id.tv_level_value_item_time);
                    viewHolder.valueText = (TextView) convertView.findViewById(R.id.tv_level_item_value);
                }
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ExpViewHolder) convertView.getTag();
            }

            ExpListResult.ExpRecord item = getItem(position);
            if (item.itemType == 0) {
                // Header rows already hold the formatted day in time, so it is shown as is.
                viewHolder.dateText.setText(item.time);
            } else if (item.itemType == 1) {
                viewHolder.nameText.setText(item.name);
                // Record rows hold a numeric timestamp string; Long.valueOf throws
                // NumberFormatException if it is not a number.
                viewHolder.dateText.setText(TimeUtils.formatDateTime(Long.valueOf(item.time)));
                // For an expValue of 5 the text reads "+5经验值".
                viewHolder.valueText.setText("+" + item.expValue + "经验值");
                // Background 1 is white and any other value is color_FAFAFA, following the
                // alternation set in convertData.
                if (item.backgroundType == 1) {
                    viewHolder.panel.setBackgroundColor(context.getResources().getColor(R.color.white));
                } else {
                    viewHolder.panel.setBackgroundColor(context.getResources().getColor(R.color.color_FAFAFA));
                }
            }
            return convertView;
        }

        /**
         * Caches the child views of one inflated row; header rows fill only dateText.
         */
        class ExpViewHolder {
            public TextView nameText;
            public TextView dateText;
            public TextView valueText;
            public LinearLayout panel;
        }
    }
}
