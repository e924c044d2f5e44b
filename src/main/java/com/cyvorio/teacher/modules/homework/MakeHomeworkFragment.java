/*
 * Builds a plain list of the courses that are both selected and have params stored in
 * MakeHomeworkService, which is reached through the service name App registers. Each row shows the
 * course name and the course id from its params. A course failing either condition is left out,
 * and a null course list gives an empty screen.
 */
package com.cyvorio.teacher.modules.homework;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.hyena.framework.app.fragment.BaseUIFragment;
import com.cyvorio.teacher.base.bean.HomeworkParams;
import com.cyvorio.teacher.base.database.bean.CourseInfoItem;
import com.cyvorio.teacher.modules.homework.services.MakeHomeworkService;
import com.cyvorio.teacher.modules.utils.FragmentPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Making homework: the selected courses, each with its params.
 */
public class MakeHomeworkFragment extends BaseUIFragment<FragmentPresenter> {

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        getPresenter().getTitleBar().setTitle("布置作业");
        // Uses the same key that App registers for MakeHomeworkService.
        MakeHomeworkService service = (MakeHomeworkService) getSystemService("com.cyvorio.teacher_makehomework");
        List<String> rows = new ArrayList<>();
        if (service.getCourses() != null) {
            for (CourseInfoItem course : service.getCourses()) {
                HomeworkParams params = service.getHomeworkParams(course.courseId);
                // A selected course with no stored params is skipped, as is any unselected course.
                if (course.selected && params != null) {
                    rows.add(course.courseName + " 出题参数:科目" + params.courseId);
                }
            }
        }
        ListView listView = new ListView(getActivity());
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows));
        return listView;
    }
}
