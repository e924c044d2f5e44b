/*
 * Info screen for a class being handed to another teacher. It takes the class from the "class"
 * parcelable and the receiving teacher from the "teacherInfo" serializable, and shows a single
 * status text.
 */
package com.cyvorio.teacher.modules.profile.classes;

import android.os.Bundle;
import android.view.View;

import com.cyvorio.teacher.base.database.bean.ClassInfoItem;
import com.cyvorio.teacher.modules.base.InfoFragment;
import com.cyvorio.teacher.modules.utils.GradeUtils;

/**
 * A class in transfer (arg "class") and the teacher it goes to (arg "teacherInfo").
 */
public class ClassTransferProcessFragment extends InfoFragment {

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        ClassInfoItem classInfo = getArguments().getParcelable("class");
        ClassInfoItem.TeacherInfo teacherInfo = (ClassInfoItem.TeacherInfo) getArguments().getSerializable("teacherInfo");
        // Example: grade "3", class "2班" and code "1001" give "三年级2班(班群号:1001)", then a new line
        // with "正在转交给" + teacherName + "老师，等待对方接收". An unknown grade contributes nothing.
        showInfo("班级转移中", GradeUtils.getGradeName(classInfo.grade)
                + classInfo.className + "(班群号:" + classInfo.classCode + ")\n正在转交给" + teacherInfo.teacherName
                + "老师，等待对方接收");
    }
}
