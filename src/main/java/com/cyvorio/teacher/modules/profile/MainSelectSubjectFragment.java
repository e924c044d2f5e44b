/*
 * Subject picker that lists the names from R.array.subjects and stores the tapped subject through
 * CourseTable.setSelected. It then asks MainActivity to rebuild its root screen. Each array entry
 * must contain a comma: the part before it is the course id and the part after it is the shown
 * name.
 */
package com.cyvorio.teacher.modules.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.database.DataBaseManager;
import com.cyvorio.teacher.R;
import com.cyvorio.teacher.base.database.bean.CourseInfoItem;
import com.cyvorio.teacher.base.database.table.CourseTable;
import com.cyvorio.teacher.modules.main.MainActivity;
import com.cyvorio.teacher.modules.utils.FragmentPresenter;

/**
 * Choosing the subject one teaches (R.array.subjects: "id,name" each); then the main screen.
 */
public class MainSelectSubjectFragment extends BaseUIFragment<FragmentPresenter> {

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        getPresenter().getTitleBar().setTitle("选择您教的学科");
        // This picker has no back button, so the screen is left only by choosing a subject.
        getPresenter().getTitleBar().setBackBtnVisible(false);
        final String[] subjects = getResources().getStringArray(R.array.subjects);
        String[] names = new String[subjects.length];
        for (int i = 0; i < subjects.length; i++) {
            // Splitting on "," and taking index 1 fails on an entry without a comma.
            names[i] = subjects[i].split(",")[1];
        }
        ListView listView = new ListView(getActivity());
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position indexes subjects directly, because names was built in the same
                // order. Example: "7,Physics" gives courseId "7" and courseName "Physics".
                String[] subject = subjects[position].split(",");
                CourseInfoItem course = new CourseInfoItem();
                course.courseId = subject[0];
                course.courseName = subject[1];
                // The subject is stored before showHome, which reads the course table to choose
                // between the main and intro screens. The cast requires the host to be
                // MainActivity.
                DataBaseManager.getInstance().getTable(CourseTable.class).setSelected(course);
                ((MainActivity) getActivity()).showHome();
            }
        });
        return listView;
    }
}
