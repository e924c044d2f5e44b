/*
 * Shows a red packet's description and coin total from its arguments, and on a button press posts
 * the packet id to the open endpoint. When the result arrives, it shows a toast with the coins,
 * sends a local broadcast and closes. onProcess reads the packet id as params[0], which matches
 * the single extra argument passed to loadData.
 */
package com.cyvorio.teacher.modules.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.hyena.framework.network.BaseObject;
import com.hyena.framework.network.DataAcquirer;
import com.hyena.framework.utils.MsgCenter;
import com.cyvorio.teacher.R;
import com.cyvorio.teacher.base.online.api.ApiUrls;
import com.cyvorio.teacher.modules.base.InfoFragment;
import com.cyvorio.teacher.modules.utils.ToastUtils;
import com.cyvorio.teacher.modules.utils.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A red packet (args pkgId, desc, totalcoin): opening it credits its coins.
 */
public class ActivityOpenRedPkgFragment extends InfoFragment {

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // The arguments must hold desc and totalcoin; an absent one is shown as the text "null".
        showInfo("红包", getArguments().getString("desc") + "\n"
                + getArguments().getString("totalcoin") + "金币");
        TextView openButton = (TextView) view.findViewById(R.id.info_button);
        openButton.setText("开红包");
        openButton.setVisibility(View.VISIBLE);
        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(1, 1, getArguments().getString("pkgId"));
            }
        });
    }

    @Override
    public BaseObject onProcess(int action, int type, Object... params) {
        JSONObject body = new JSONObject();
        try {
            body.put("pkg_id", params[0]);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Parses the reply into a plain BaseObject; onGet uses only the fact that a reply arrived,
        // not its content.
        return new DataAcquirer<>().post(ApiUrls.getOpenRedPkgUrl(UserSession.getToken()), body.toString(), new BaseObject());
    }

    @Override
    public void onGet(int action, int type, BaseObject result, Object... params) {
        super.onGet(action, type, result, params);
        // The coin count comes from the fragment's arguments, not from the reply.
        ToastUtils.showShortToast(getActivity(), "获得" + getArguments().getString("totalcoin") + "金币");
        // Sent with a fixed action string, for receivers inside this app.
        MsgCenter.sendLocalBroadcast(new Intent("com.cyvorio.teacher_redpkg_opened"));
        finish();
    }
}
