/*
 * Login screen callbacks that report success or a failure message, for both login and the mobile
 * code request, plus imTokenSuccess with a User.
 */
package com.welranex.health.View;

import com.welranex.health.Model.User;

public interface LoginView extends View {
    void loginSuccess(User user);

    void loginError(String message);

    void mobileCodeSuccess();

    void mobileCodeError(String message);

    void imTokenSuccess(User user);
}
