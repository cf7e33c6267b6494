/*
 * Callback receiving the list of UserBills.
 */
package com.welranex.health.View;

import com.welranex.health.Model.UserBills;

import java.util.List;

public interface UserBillsView extends View {
    void showUserBills(List<UserBills> bills);
}
