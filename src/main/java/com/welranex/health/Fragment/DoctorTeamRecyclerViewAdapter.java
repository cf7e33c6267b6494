/*
 * Renders each team member as one row of the fragment_doctorteam layout, showing only the real
 * name in its content view; the fragment passes its filtered mListItem and calls
 * notifyDataSetChanged after changing it.
 */
package com.welranex.health.Fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welranex.health.Model.DoctorTeamUser;
import com.welranex.health.R;

import java.util.List;

public class DoctorTeamRecyclerViewAdapter extends BaseQuickAdapter<DoctorTeamUser,
        BaseViewHolder> {
    public DoctorTeamRecyclerViewAdapter(List<DoctorTeamUser> team) {
        super(R.layout.fragment_doctorteam, team);
    }
    @Override
    protected void convert(BaseViewHolder helper, DoctorTeamUser item) {
        helper.setText(R.id.content, item.getRealname());
    }

}
