package com.cyvorio.teacher.modules.students;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.hyena.framework.app.fragment.BaseUIFragment;
import com.cyvorio.teacher.R;
import com.cyvorio.teacher.base.database.bean.ClassInfoItem;
import com.cyvorio.teacher.modules.utils.FragmentPresenter;
import com.cyvorio.teacher.modules.utils.GradeUtils;

/**
 * A class of the teacher (arg "class").
 */
public class MainClassFragment extends BaseUIFragment<FragmentPresenter> {

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.layout_info, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        ClassInfoItem classInfo = getArguments().getParcelable("class");
        getPresenter().getTitleBar().setTitle(classInfo.className);
        ((TextView) view.findViewById(R.id.info_text)).setText("班群号:" + classInfo.classCode + "\n年级:"
                + GradeUtils.getGradeName(classInfo.grade));
    }
}
