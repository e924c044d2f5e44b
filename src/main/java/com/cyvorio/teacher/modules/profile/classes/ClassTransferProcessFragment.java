package com.cyvorio.teacher.modules.profile.classes;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.hyena.framework.app.fragment.BaseUIFragment;
import com.cyvorio.teacher.R;
import com.cyvorio.teacher.base.database.bean.ClassInfoItem;
import com.cyvorio.teacher.modules.utils.FragmentPresenter;
import com.cyvorio.teacher.modules.utils.GradeUtils;

/**
 * A class in transfer (arg "class") and the teacher it goes to (arg "teacherInfo").
 */
public class ClassTransferProcessFragment extends BaseUIFragment<FragmentPresenter> {

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.layout_info, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        ClassInfoItem classInfo = getArguments().getParcelable("class");
        ClassInfoItem.TeacherInfo teacherInfo = (ClassInfoItem.TeacherInfo) getArguments().getSerializable("teacherInfo");
        getPresenter().getTitleBar().setTitle("班级转移中");
        ((TextView) view.findViewById(R.id.info_text)).setText(GradeUtils.getGradeName(classInfo.grade)
                + classInfo.className + "(班群号:" + classInfo.classCode + ")\n正在转交给" + teacherInfo.teacherName
                + "老师，等待对方接收");
    }
}
