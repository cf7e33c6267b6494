/*
 * Holds a template class's name, code and a list of entries that each carry only a diag_name. The
 * class has getters only, so every value is filled from outside.
 */
package com.welranex.health.Model;

import java.util.List;

public class VerbalTemplate {
    private String class_name;
    private String class_code;
    private List<ContentBean> content;

    public String getClass_name() {
        return class_name;
    }

    public String getClass_code() {
        return class_code;
    }

    public List<ContentBean> getContent() {
        return content;
    }

    public static class ContentBean {
        private String diag_name;

        public String getDiag_name() {
            return diag_name;
        }
    }
}
