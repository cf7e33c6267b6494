/*
 * One archive entry: an id, category text, content, a date string and its pictures as a list of
 * PicsBean.
 */
package com.welranex.health.Model;

import java.util.List;

public class UserArchives {
    private int id;
    private String categoryStr;
    private String content;
    private String date;
    private List<PicsBean> pics;

    public int getId() {
        return id;
    }

    public String getCategoryStr() {
        return categoryStr;
    }

    public String getContent() {
        return content;
    }

    public String getDate() {
        return date;
    }

    public List<PicsBean> getPics() {
        return pics;
    }

    /**
     * Each picture has a full address and a thumbnail; this type is separate from
     * UserPicConsultDetail.PicsBean even though the fields match.
     */
    public static class PicsBean {
        private String pic;
        private String pic_thumb;

        public String getPic() {
            return pic;
        }

        public String getPic_thumb() {
            return pic_thumb;
        }
    }
}
