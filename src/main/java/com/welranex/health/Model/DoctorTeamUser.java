/*
 * A team member for an alphabet-indexed list. getTarget hands the real name to the index library,
 * which sorts and groups entries by its pinyin.
 */
package com.welranex.health.Model;

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean;

public class DoctorTeamUser extends BaseIndexPinyinBean {
    private int id;
    private String realname;

    public int getId() {
        return id;
    }

    public String getRealname() {
        return realname;
    }

    @Override
    public String getTarget() {
        return realname;
    }
}
