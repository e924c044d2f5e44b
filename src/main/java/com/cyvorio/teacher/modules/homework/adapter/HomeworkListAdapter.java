/*
 * Fills homework rows from a reused or newly inflated layout, setting every view on each call so a
 * recycled row never shows a previous item's values. The class-name line can be hidden for lists
 * that belong to one class, and disabled homework is drawn at 40% opacity.
 */
package com.cyvorio.teacher.modules.homework.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hyena.framework.app.adapter.BaseListAdapter;
import com.hyena.framework.app.fragment.BaseUIFragment;
import com.cyvorio.teacher.R;
import com.cyvorio.teacher.base.database.bean.HomeworkInfoItem;
import com.cyvorio.teacher.modules.utils.TimeUtils;

/**
 * Rows of homework: title, class name, time and submitted/total; disabled ones dimmed.
 */
public class HomeworkListAdapter extends BaseListAdapter<HomeworkInfoItem> {

    private BaseUIFragment<?> fragment;
    /**
     * True by default; the flag applies to rows bound after it is changed.
     */
    private boolean showClassName = true;

    public HomeworkListAdapter(Context context) {
        super(context);
    }

    public void setFragment(BaseUIFragment<?> fragment) {
        this.fragment = fragment;
    }

    public void setShowClassName(boolean showClassName) {
        this.showClassName = showClassName;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when there is no row to reuse.
            convertView = View.inflate(context, R.layout.layout_homework_item, null);
        }
        HomeworkInfoItem item = getItem(position);
        ((TextView) convertView.findViewById(R.id.homework_title)).setText(item.title);
        TextView className = (TextView) convertView.findViewById(R.id.homework_class);
        className.setText(item.className);
        // Both visibility states are set explicitly, so a reused row takes the current setting.
        className.setVisibility(showClassName ? View.VISIBLE : View.GONE);
        ((TextView) convertView.findViewById(R.id.homework_time)).setText(TimeUtils.formatDateTime(item.addTime));
        ((TextView) convertView.findViewById(R.id.homework_count)).setText(item.submitCount + "/" + item.studentCount);
        // Alpha is set in both cases, so a reused row that was dimmed becomes opaque again.
        convertView.setAlpha(item.isDisabled ? 0.4f : 1f);
        return convertView;
    }
}
