/*
 * Lets the user enter and confirm a referrer's invite code, or shows who invited them when the
 * arguments already name one. Entry takes two requests. Clicking the button checks the typed code
 * with action 1; a successful check opens a confirmation dialog naming the inviting teacher, and
 * confirming sends action 2 to save the same code. onProcess picks the endpoint by action and
 * posts the code, onGet handles each result, and the inputCode field carries the checked code from
 * the check to the save. After a successful save, a registered InviteListener is notified and the
 * screen closes; without one, the screen switches to the accepted state in place.
 */
package com.cyvorio.teacher.modules.profile;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.network.BaseObject;
import com.hyena.framework.network.DataAcquirer;
import com.cyvorio.base.utils.KeyboardUtils;
import com.cyvorio.teacher.R;
import com.cyvorio.teacher.base.online.api.ApiUrls;
import com.cyvorio.teacher.base.bean.InviteCodeResult;
import com.cyvorio.teacher.modules.utils.DialogUtils;
import com.cyvorio.teacher.modules.utils.FragmentPresenter;
import com.cyvorio.teacher.modules.utils.ToastUtils;
import com.cyvorio.teacher.modules.utils.UserSession;
import com.cyvorio.teacher.widgets.CleanableEditText;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileRecommendFragment extends BaseUIFragment<FragmentPresenter> {

    private String inviteCode;
    private String teacherName;
    private TextView hintText;
    private CleanableEditText codeInput;
    private TextView confirmButton;
    private Dialog dialog;
    private String inputCode;//输入的邀请码
    /**
     * When set, a successful save is reported to it and the fragment finishes instead of updating
     * its own views.
     */
    private InviteListener inviteListener;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        // If either argument is non-empty, onViewCreatedImpl puts the screen into the accepted
        // state.
        teacherName = getArguments().getString("teacherName");
        inviteCode = getArguments().getString("inviteCode");
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        getTitleBar().setTitle("推荐人");
        return View.inflate(getActivity(), R.layout.layout_recommend_person, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        hintText = (TextView) view.findViewById(R.id.hint_text_is_invited);
        codeInput = (CleanableEditText) view.findViewById(R.id.profile_recommend_code);
        confirmButton = (TextView) view.findViewById(R.id.btn_check_invitecode);
        // Both values empty means there is no referrer yet. The input is shown, limited to 11
        // characters and focused, the soft keyboard is opened and the button is wired; otherwise
        // the input is hidden and the button disabled.
        if (TextUtils.isEmpty(teacherName) && TextUtils.isEmpty(inviteCode)) {
            hintText.setVisibility(View.GONE);
            codeInput.setHintTextColor(getResources().getColor(R.color.color_text_primary));
            codeInput.getEditText().setTextColor(getResources().getColor(R.color.color_text_main));
            codeInput.setMaxLength(11);
            codeInput.setTextChangeListener(new CleanableEditText.DefaultTextChangeListener());
            codeInput.setFocusable(true);
            codeInput.requestFocus();
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard opened here is hidden again in onDestroyImpl.
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            confirmButton.setOnClickListener(clickListener);
        } else {
            hintText.setText("您已接受" + teacherName + "的邀请");
            codeInput.setVisibility(View.GONE);
            confirmButton.setEnabled(false);
        }

    }

    /**
     * Dispatches by view id; only the confirm button is registered with it.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_check_invitecode://验证邀请码

                    checkInviteCode();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Copies the typed text into inputCode, and the later save sends this copy. Edits made while
     * the dialog is open are therefore not what gets saved.
     */
    private void checkInviteCode() {
        inputCode = codeInput.getEditText().getText().toString();
        if (TextUtils.isEmpty(inputCode)) {
            ToastUtils.showShortToast(getActivity(), "请填写邀请码");
        } else {
            // Action 1 starts the check; the code reaches onProcess as objects[0].
            loadData(1, 2, inputCode);
        }
    }

    @Override
    public void onPreAction(int action, int type) {
        // The loading view is shown before every request, whatever the action.
        getPresenter().getLoadingView().showLoading();
    }

    @Override
    public BaseObject onProcess(int action, int type, Object... objects) {
        String url = "";
        // Action 1 checks a code and action 2 saves it; any other action leaves url empty.
        if (action == 1) {
            url = ApiUrls.getCheckInviteCodeUrl(UserSession.getToken());
        } else if (action == 2) {
            url = ApiUrls.getSaveInviteCodeUrl(UserSession.getToken());
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // The body is {"invite_code": code}, so objects[0] must be the code string passed to
            // loadData.
            jsonObject.put("invite_code", (String) objects[0]);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new DataAcquirer<InviteCodeResult>().post(url, jsonObject.toString(), new InviteCodeResult());
    }

    @Override
    public void onGet(int action, int type, BaseObject finishObj, Object... params) {
        super.onGet(action, type, finishObj, params);
        if (action == 1) {
            InviteCodeResult codeResult = (InviteCodeResult) finishObj;
            if (codeResult != null) {
                // On "succ", the check's message is taken as the inviting teacher's name for the
                // dialog. On failure the server message is toasted, or a fixed text when that
                // message is empty.
                if (codeResult.status.equals("succ")) {
                    showConfirmDialog(codeResult.message);
                } else if(TextUtils.isEmpty(codeResult.message)){
                    ToastUtils.showShortToast(getActivity(), "校验验证码出错，请稍候再试");
                }else {
                    ToastUtils.showShortToast(getActivity(), codeResult.message);
                }
            }
        } else if (action == 2) {
            InviteCodeResult codeResult = (InviteCodeResult) finishObj;
            if (codeResult != null) {
                // On a successful save, message again carries the teacher name, used in the
                // listener call or the accepted-state hint.
                if (codeResult.status.equals("succ")) {
                    if (inviteListener != null) {
                        inviteListener.onInviteAccepted(codeResult.message);
                        finish();
                    } else {
                        codeInput.setVisibility(View.GONE);
                        hintText.setVisibility(View.VISIBLE);
                        hintText.setText("您已接受" + codeResult.message + "的邀请");
                    }
                } else if(TextUtils.isEmpty(codeResult.message)){
                    ToastUtils.showShortToast(getActivity(), "保存验证码出错，请稍候再试");
                }else {
                    ToastUtils.showShortToast(getActivity(), codeResult.message);
                }
            }

        }
    }

    /**
     * Any dialog still showing is dismissed first, so only one confirmation is open at a time.
     * Button index 0 triggers the save with inputCode, and the fragment's stored dialog is
     * dismissed for any button.
     */
    private void showConfirmDialog(final String teacherName) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = DialogUtils.getMessageDialog(getActivity(), "提示", "确定", "取消", "确认是" + teacherName + "(邀请码："+
                        inputCode+")"+"邀请您?\n确认后不可更改",
                R.drawable.icon_dialog_message, new DialogUtils.OnDialogListener() {
                    @Override
                    public void onItemClick(Dialog dialog, int btnIndex) {
                        if (btnIndex == 0) {
                            loadData(2, 2, inputCode);
                        }
                        ProfileRecommendFragment.this.dialog.dismiss();
                    }
                });
        dialog.show();
    }

    public void setInviteListener(InviteListener listener) {
        inviteListener = listener;

    }
    public interface InviteListener {
        void onInviteAccepted(String teacherName);
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        // Closes the soft keyboard that may have been opened for the code input.
        KeyboardUtils.hideSoftInput(getActivity());
    }
}
