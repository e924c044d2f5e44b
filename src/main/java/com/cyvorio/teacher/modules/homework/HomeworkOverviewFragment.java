package com.cyvorio.teacher.modules.homework;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.hyena.framework.app.fragment.BaseUIFragment;
import com.cyvorio.teacher.R;
import com.cyvorio.teacher.base.database.bean.HomeworkInfoItem;
import com.cyvorio.teacher.modules.utils.FragmentPresenter;
import com.cyvorio.teacher.modules.utils.TimeUtils;

/**
 * A homework (arg "homeworkItem"): title, book, submissions and end time.
 */
public class HomeworkOverviewFragment extends BaseUIFragment<FragmentPresenter> {

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.layout_info, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        HomeworkInfoItem homework = (HomeworkInfoItem) getArguments().getSerializable("homeworkItem");
        getPresenter().getTitleBar().setTitle("作业详情");
        ((TextView) view.findViewById(R.id.info_text)).setText(homework.title + "\n教材:" + homework.bookName
                + "\n已提交:" + homework.submitCount + "/" + homework.studentCount
                + "\n截止:" + TimeUtils.formatDateTime(homework.endTime));
    }
}
