/*
 * Form for creating a class group. Tapping submit checks that the trimmed name is not empty, then
 * starts a load through loadData. onProcess posts the grade and name as JSON to the create-class
 * URL together with the session token. onGet shows a success toast, broadcasts a class-group
 * change and closes the screen.
 */
package com.cyvorio.teacher.modules.profile;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.network.BaseObject;
import com.hyena.framework.network.DataAcquirer;
import com.hyena.framework.utils.MsgCenter;
import com.cyvorio.teacher.R;
import com.cyvorio.teacher.base.online.api.ApiUrls;
import com.cyvorio.teacher.modules.utils.FragmentPresenter;
import com.cyvorio.teacher.modules.utils.GradeUtils;
import com.cyvorio.teacher.modules.utils.ToastUtils;
import com.cyvorio.teacher.modules.utils.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creating a class group: its grade and name.
 */
public class AddGradeClassFragment extends BaseUIFragment<FragmentPresenter> {

    private Spinner gradeSpinner;
    private EditText nameInput;

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.layout_add_class, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getPresenter().getTitleBar().setTitle("创建班群");
        gradeSpinner = (Spinner) view.findViewById(R.id.add_class_grade);
        gradeSpinner.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, GradeUtils.GRADE_NAMES));
        nameInput = (EditText) view.findViewById(R.id.add_class_name);
        view.findViewById(R.id.add_class_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding spaces are removed, so a name made only of spaces counts as empty.
                String name = nameInput.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.showShortToast(getActivity(), "请填写班级名称");
                } else {
                    // The grade is the spinner position plus one. For example, position 0 ("一年级")
                    // is sent as "1", which is the form GradeUtils.getGradeName reads back. The
                    // grade and name become params[0] and params[1] in onProcess.
                    loadData(1, 1, String.valueOf(gradeSpinner.getSelectedItemPosition() + 1), name);
                }
            }
        });
    }

    @Override
    public BaseObject onProcess(int action, int type, Object... params) {
        // The body has the form {"grade":"1","class_name":"<name>"}. The token goes in the URL,
        // not in the body.
        JSONObject body = new JSONObject();
        try {
            body.put("grade", params[0]).put("class_name", params[1]);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new DataAcquirer<>().post(ApiUrls.getCreateClassUrl(UserSession.getToken()), body.toString(), new BaseObject());
    }

    @Override
    public void onGet(int action, int type, BaseObject result, Object... params) {
        super.onGet(action, type, result, params);
        ToastUtils.showShortToast(getActivity(), "创建成功");
        // Other screens that listen for this local broadcast action can reload their class groups.
        MsgCenter.sendLocalBroadcast(new Intent("com.cyvorio.teacher_classgroupchange"));
        finish();
    }
}
