/*
 * Info screen for one class, read from the "class" parcelable.
 */
package com.cyvorio.teacher.modules.students;

import android.os.Bundle;
import android.view.View;

import com.cyvorio.teacher.base.database.bean.ClassInfoItem;
import com.cyvorio.teacher.modules.base.InfoFragment;
import com.cyvorio.teacher.modules.utils.GradeUtils;

/**
 * A class of the teacher (arg "class").
 */
public class MainClassFragment extends InfoFragment {

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        ClassInfoItem classInfo = getArguments().getParcelable("class");
        // The class name is the heading. The body gives the class code on the first line and the
        // grade name on the second.
        showInfo(classInfo.className, "班群号:" + classInfo.classCode + "\n年级:" + GradeUtils.getGradeName(classInfo.grade));
    }
}
