/*
 * Holds login state, token, client type, user, department, push token and grab settings as one
 * shared instance, loaded from the "sd_sp" preferences file when Config is first used. Getters
 * read only the in-memory fields; every setter writes the preference first and then the field, so
 * values survive a restart. User and Department are stored as JSON through GsonUtils and rebuilt
 * on load.
 */
package com.welranex.health.Utils;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.welranex.health.Model.Department;
import com.welranex.health.Model.User;

public class Config {

    private boolean isLogin;
    private boolean isStartGrab;
    private boolean isGrabMusic;
    private boolean isGrabShake;

    private String token;
    private int clientType;
    private User user;
    private Department department;
    private String pushToken;

    /**
     * Created eagerly, so the preference reads in initConfig happen on first access to Config.
     */
    private static Config instance = new Config();


    private Config(){
        initConfig();
    }

    public static Config getInstance(){
        return instance;
    }

    /**
     * Calling this again re-reads every field from storage, replacing the in-memory values.
     */
    public void initConfig(){

        clientType = SPUtils.getInstance("sd_sp").getInt("client_type",0);

        isLogin = SPUtils.getInstance("sd_sp").getBoolean("is_login",false);

        token = SPUtils.getInstance("sd_sp").getString("access_token","");

        // With nothing stored the JSON is empty, which Gson turns into null, so user() is null
        // until setUser is called.
        user = GsonUtils.fromJson(SPUtils.getInstance("sd_sp").getString("user_info",""), User.class);

        // The three grab settings default to true when never written.
        isStartGrab =  SPUtils.getInstance("sd_sp").getBoolean("doctor_grab_start",true);
        isGrabMusic = SPUtils.getInstance("sd_sp").getBoolean("doctor_grab_music",true);
        isGrabShake = SPUtils.getInstance("sd_sp").getBoolean("doctor_grab_shake",true);

        pushToken = SPUtils.getInstance("sd_sp").getString("push_token","");

        // Like user, department() is null until a department has been saved.
        department = GsonUtils.fromJson(SPUtils.getInstance("sd_sp").getString("department_selected",""), Department.class);

    }

    public String pushToken() {
        return pushToken;
    }

    public void setPushToken(String pushToken) {
        SPUtils.getInstance("sd_sp").put("push_token",pushToken);
        this.pushToken = pushToken;
    }

    public boolean isStartGrab() {
        return isStartGrab;
    }

    public void setStartGrab(boolean startGrab) {
        SPUtils.getInstance("sd_sp").put("doctor_grab_start",startGrab);
        isStartGrab = startGrab;
    }

    public boolean isGrabShake() {
        return isGrabShake;
    }

    public void setGrabShake(boolean grabShake) {
        SPUtils.getInstance("sd_sp").put("doctor_grab_shake",grabShake);
        isGrabShake = grabShake;
    }

    public boolean isGrabMusic() {
        return isGrabMusic;
    }

    public void setGrabMusic(boolean grabMusic) {
        SPUtils.getInstance("sd_sp").put("doctor_grab_music",grabMusic);
        isGrabMusic = grabMusic;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean login) {
        SPUtils.getInstance("sd_sp").put("is_login",login);
        isLogin = login;
    }

    public String token(){
        return token;
    }

    public void setToken(String token) {
        SPUtils.getInstance("sd_sp").put("access_token",token);
        this.token = token;
    }

    public int clientType() {
        return clientType;
    }

    public void setClientType(int cType){
        SPUtils.getInstance("sd_sp").put("client_type",cType);
        clientType = cType;
    }

    public User user() {
        return user;
    }

    public void setUser(User user) {
        // A null user is stored as the JSON "null", which loads back as null.
        SPUtils.getInstance("sd_sp").put("user_info", GsonUtils.toJson(user));
        // Logs the user's IM id, or null when the user is cleared.
        LogUtils.d(user == null ? null : user.getIm_id());
        this.user = user;
    }

    public Department department() {
        return department;
    }

    public void setDepartment(Department department) {
        // Replaces the stored department JSON; a null department is saved as "null" and reloads as
        // null.
        SPUtils.getInstance("sd_sp").put("department_selected", GsonUtils.toJson(department));
        this.department = department;
    }
}
