/*
 * Stand-in for the sign-in service: signs this device in without registration. The API server
 * finds or creates the teacher of the device and answers a token and the user.
 */
package com.cyvorio.teacher.modules.login.services;

import com.hyena.framework.network.BaseObject;
import com.hyena.framework.network.DataAcquirer;
import com.hyena.framework.utils.BaseApp;
import com.hyena.framework.utils.UiThreadHandler;
import com.cyvorio.teacher.base.database.bean.UserInfo;
import com.cyvorio.teacher.base.online.api.ApiUrls;
import com.cyvorio.teacher.base.utils.SharedPrefs;
import com.cyvorio.teacher.modules.utils.ToastUtils;
import com.cyvorio.teacher.modules.utils.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Signs this device in and tells the listeners.
 */
public class LoginService {

    /**
     * Shared across every login() call on this service, so listeners registered once hear each
     * later success.
     */
    private final LoginObserver observer = new LoginObserver();

    public LoginObserver getObserver() {
        return observer;
    }

    /**
     * Runs the whole exchange on a new thread named "login", so it returns at once. On success the
     * session is stored before notifyLogin runs, so listeners that read UserSession see the new
     * user. Listeners are called on that background thread, not the UI thread.
     */
    public void login() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The id is generated once and then reused from SharedPrefs, so the same device
                // always sends the same id on later launches.
                String deviceId = SharedPrefs.getStringValue("device_id");
                if (deviceId == null) {
                    deviceId = UUID.randomUUID().toString();
                    SharedPrefs.setStringValue("device_id", deviceId);
                }
                String body;
                try {
                    // Produces a body of the form {"device_id":"<uuid>"}.
                    body = new JSONObject().put("device_id", deviceId).toString();
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                LoginResult result = new DataAcquirer<LoginResult>().post(ApiUrls.getLoginUrl(), body, new LoginResult());
                if (result.isAvailable()) {
                    UserSession.login(result.token, result.user);
                    observer.notifyLogin(result.user);
                } else {
                    // A toast has to be shown from the UI thread, so the failure message is posted
                    // there from the login thread.
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showShortToast(BaseApp.getAppContext(), "登录失败，请稍后再试");
                        }
                    });
                }
            }
        }, "login").start();
    }

    static class LoginResult extends BaseObject {
        String token;
        UserInfo user;

        @Override
        public void parse(JSONObject json) throws JSONException {
            token = json.getString("token");
            user = UserInfo.parse(json.getJSONObject("user"));
        }
    }

    public static class LoginObserver {
        private final List<LoginStateListener> listeners = new ArrayList<>();

        public void addLoginStateListener(LoginStateListener listener) {
            listeners.add(listener);
        }

        public void removeLoginStateListener(LoginStateListener listener) {
            listeners.remove(listener);
        }

        public void notifyLogin(UserInfo user) {
            // Iterates over a copy so a listener can add or remove listeners while it is being
            // notified. A listener added twice is called twice.
            for (LoginStateListener listener : new ArrayList<>(listeners)) {
                listener.onLogin(user);
            }
        }
    }
}
