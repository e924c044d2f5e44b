/*
 * Shows one homework, read from its Serializable argument, as multi-line text under a fixed title.
 */
package com.cyvorio.teacher.modules.homework;

import android.os.Bundle;
import android.view.View;

import com.cyvorio.teacher.base.database.bean.HomeworkInfoItem;
import com.cyvorio.teacher.modules.base.InfoFragment;
import com.cyvorio.teacher.modules.utils.TimeUtils;

/**
 * A homework (arg "homeworkItem"): title, book, submissions and end time.
 */
public class HomeworkOverviewFragment extends InfoFragment {

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // The argument must be a HomeworkInfoItem stored under "homeworkItem". Its endTime, in
        // epoch seconds, is handed to TimeUtils for display.
        HomeworkInfoItem homework = (HomeworkInfoItem) getArguments().getSerializable("homeworkItem");
        showInfo("作业详情", homework.title + "\n教材:" + homework.bookName
                + "\n已提交:" + homework.submitCount + "/" + homework.studentCount
                + "\n截止:" + TimeUtils.formatDateTime(homework.endTime));
    }
}
