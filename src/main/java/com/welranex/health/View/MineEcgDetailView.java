/*
 * Detail screen callbacks. Two showDetail overloads take an EcgsDetail or a UserPicConsultDetail.
 * Others carry a Boolean limit flag, string maps for a department and for a phone lookup (the
 * latter paired with a Throwable), and UserAction data.
 */
package com.welranex.health.View;

import com.welranex.health.Model.EcgsDetail;
import com.welranex.health.Model.UserAction;
import com.welranex.health.Model.UserActionDo;
import com.welranex.health.Model.UserPicConsultDetail;

import java.util.List;
import java.util.Map;

public interface MineEcgDetailView extends View {
    void showDetail(EcgsDetail detail);

    void showDetail(UserPicConsultDetail detail);

    void checkImLimit(Boolean limited);

    void departmentDetail(Map<String, String> department);

    void doctorTelUser(Map<String, String> tel, Throwable e);

    void showAction(List<UserAction> actions);

    void showActionDo(UserActionDo actionDo);
}
