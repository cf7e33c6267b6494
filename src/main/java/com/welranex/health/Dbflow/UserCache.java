/*
 * Row model with a long id and four text fields, saved through BaseModel.
 */
package com.welranex.health.Dbflow;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class UserCache extends BaseModel {

    public long id;

    public String imID;


    public String name;


    public String avatar;

    public String extra;

}
