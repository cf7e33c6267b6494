/*
 * Row model with a long id, an int pacemaker value and five text fields, saved through BaseModel.
 */
package com.welranex.health.Dbflow;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class UserEcgLocal extends BaseModel {

    public long id;

    public String healthStatus;


    public String other;


    public String physSign;

    public int pacemaker;

    public String ecg_id;

    public String createTime;

}
