/*
 * Public-field holder pairing an ECG mission or a picture consult with an integer event type.
 */
package com.welranex.health.Model;

public class DoctorMissionEvent {
    public DoctorMission ecg;
    public UserPicConsult pic;
    public int eventType;
}
