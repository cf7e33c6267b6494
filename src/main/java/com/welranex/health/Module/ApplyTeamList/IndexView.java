package com.welranex.health.Module.ApplyTeamList;

import com.welranex.health.Model.DoctorApplyMember;
import com.welranex.health.View.View;

import java.util.List;

/**
 * 申请列表View
 */
public interface IndexView extends View {
    /**
     * 重载数据
     *
     * @param team_apply_history
     */
    void reloadData(List<DoctorApplyMember> team_apply_history);

    /**
     * 加载更多
     *
     * @param team_apply_histories
     */
    void loadMoreData(List<DoctorApplyMember> team_apply_histories);


    /**
     * 同意申请加入团队
     *
     * @param mid 申请编号
     */
    void acceptTeamApply(final String mid);

    /**
     * 拒绝申请加入团队
     *
     * @param mid 申请编号
     */
    void rejectTeamApply(final String mid);
}
