/*
 * Lists every homework of the class passed as the "class" parcelable, without a class-name column
 * because all rows belong to that class. The title is the class name followed by "的作业". The
 * argument is required: the list is built directly from classInfo.homeworks.
 */
package com.cyvorio.teacher.modules.main;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.hyena.framework.app.fragment.BaseUIFragment;
import com.cyvorio.teacher.base.database.bean.ClassInfoItem;
import com.cyvorio.teacher.modules.homework.adapter.HomeworkListAdapter;
import com.cyvorio.teacher.modules.utils.FragmentPresenter;

/**
 * All homework of a class (arg "class").
 */
public class MainHomeworkFragment extends BaseUIFragment<FragmentPresenter> {

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        ClassInfoItem classInfo = getArguments().getParcelable("class");
        getPresenter().getTitleBar().setTitle(classInfo.className + "的作业");
        // The adapter is given this fragment and the class's homework items before it is attached
        // to the list.
        HomeworkListAdapter adapter = new HomeworkListAdapter(getActivity());
        adapter.setFragment(this);
        adapter.setShowClassName(false);
        adapter.setItems(classInfo.homeworks);
        ListView listView = new ListView(getActivity());
        listView.setAdapter(adapter);
        return listView;
    }
}
