/*
 * Callbacks for session changes. LoginService.LoginObserver.notifyLogin calls onLogin with the
 * user who just signed in.
 */
package com.cyvorio.teacher.modules.login.services;

import com.cyvorio.teacher.base.database.bean.UserInfo;

public interface LoginStateListener {

    void onLogin(UserInfo userInfo);

    void onLogout(UserInfo userInfo);
}
