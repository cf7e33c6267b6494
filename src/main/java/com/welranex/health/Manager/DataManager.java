/*
 * Exposes the app's remote API as methods that each call one RetrofitService method with the
 * caller's arguments and return the resulting RxJava Observable for the caller to subscribe to.
 * The service is fetched once from RetrofitHelper in the constructor and is the only state, shared
 * by all methods. Most methods compose the service Observable first with
 * RxThreadUtils.observableToMain() and then with RxApiErrorUtils.handleError() or handleResult().
 * Many apply only the thread transformer, and userBills and userBpsCreate return the service
 * Observable untouched. Arguments pass through unchanged, except in departmentDetail, which sends
 * a fixed value.
 */
package com.welranex.health.Manager;

import android.content.Context;

import com.welranex.health.Model.ApplyTeamHistory;
import com.welranex.health.Model.Banner;
import com.welranex.health.Model.Department;
import com.welranex.health.Model.DoctorApplyMember;
import com.welranex.health.Model.DoctorBillDetail;
import com.welranex.health.Model.DoctorInfo;
import com.welranex.health.Model.DoctorMission;
import com.welranex.health.Model.DoctorMissionEvent;
import com.welranex.health.Model.DoctorTeamUser;
import com.welranex.health.Model.EcgsDetail;
import com.welranex.health.Model.EcgsPrice;
import com.welranex.health.Model.News;
import com.welranex.health.Model.Products;
import com.welranex.health.Model.UploadToken;
import com.welranex.health.Model.User;
import com.welranex.health.Model.UserAbpm;
import com.welranex.health.Model.UserAction;
import com.welranex.health.Model.UserActionDo;
import com.welranex.health.Model.UserArchives;
import com.welranex.health.Model.UserBills;
import com.welranex.health.Model.UserEcg;
import com.welranex.health.Model.UserEcgsCreate;
import com.welranex.health.Model.UserOrderCreate;
import com.welranex.health.Model.UserPicConsult;
import com.welranex.health.Model.UserPicConsultDetail;
import com.welranex.health.Model.UserTeam;
import com.welranex.health.Model.WXPayment;
import com.welranex.health.Retrofit.RetrofitHelper;
import com.welranex.health.Retrofit.RetrofitService;
import com.welranex.health.Utils.RxApiErrorUtils;
import com.welranex.health.Utils.RxThreadUtils;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Part;
import retrofit2.http.PartMap;

/**
 * Each public method is a one-line adapter that calls the service method of the same or a close
 * name and decorates the Observable it gets back, so the transformers chosen per method are the
 * only logic here.
 */
public class DataManager {
    /**
     * Assigned only in the constructor and never reassigned, so every call goes through the same
     * service object.
     */
    private RetrofitService retrofitService;

    public DataManager(Context context) {
        // Resolves the service eagerly, so the Context must be usable when the manager is built;
        // the Context itself is not kept by this class.
        retrofitService = RetrofitHelper.getInstance(context).getServer();
    }

    public Observable<User> mobileCode(String mobile) {
        // compose only wraps the stream and subscribes to nothing, so the request starts when the
        // caller subscribes. The thread transformer is applied first and handleError() wraps its
        // output; mobileCode, userSignup, imToken and userLogin all use this same order.
        return retrofitService.mobileCode(mobile).compose(RxThreadUtils.observableToMain()).compose(RxApiErrorUtils.handleError());
    }

    /**
     * clientType is forwarded untouched; which values are accepted is not checked here.
     */
    public Observable<User> userSignup(String mobile, String code, int clientType) {
        return retrofitService.userSignup(mobile, code, clientType).compose(RxThreadUtils.observableToMain()).compose(RxApiErrorUtils.handleError());
    }

    public Observable<User> imToken() {
        return retrofitService.imToken().compose(RxThreadUtils.observableToMain()).compose(RxApiErrorUtils.handleError());
    }

    public Observable<User> userLogin(String mobile, String code, int clientType) {
        // Takes the same arguments and transformers as userSignup and differs only in the service
        // method called, so a mix-up between the two compiles without complaint.
        return retrofitService.userLogin(mobile, code, clientType).compose(RxThreadUtils.observableToMain()).compose(RxApiErrorUtils.handleError());
    }

    /**
     * doctorEcgs, doctorPics and doctorMission apply only the thread transformer and skip
     * RxApiErrorUtils, while the history variants below add handleError(), so the current and
     * history lists reach the subscriber processed differently.
     */
    public Observable<List<DoctorMission>> doctorEcgs(int page, int limit) {
        return retrofitService.doctorEcgs(page, limit).compose(RxThreadUtils.observableToMain());
    }

    public Observable<List<UserPicConsult>> doctorPics(int page, int limit) {
        return retrofitService.doctorPics(page, limit).compose(RxThreadUtils.observableToMain());
    }

    public Observable<List<DoctorMissionEvent>> doctorMission() {
        return retrofitService.doctorMission().compose(RxThreadUtils.observableToMain());
    }

    /**
     * page and limit are passed through as given; no bounds are checked here, so zero or negative
     * values reach the service unchanged.
     */
    public Observable<List<DoctorMission>> doctorEcgsHistory(int page, int limit) {
        return retrofitService.doctorEcgsHistory(page, limit).compose(RxThreadUtils.observableToMain()).compose(RxApiErrorUtils.handleError());
    }

    public Observable<List<UserPicConsult>> doctorPicHistory(int page, int limit) {
        return retrofitService.doctorPicHistory(page, limit).compose(RxThreadUtils.observableToMain()).compose(RxApiErrorUtils.handleError());
    }

    public Observable<List<UserBills>> userBills(int page, int limit) {
        // Returns the service Observable with no transformer at all: neither the thread switch nor
        // any error step is applied, so scheduling and error handling are left entirely to the
        // subscriber.
        return retrofitService.userBills(page, limit);
    }

    public Observable<List<News>> news(int page, int limit) {
        return retrofitService.news(page, limit).compose(RxThreadUtils.observableToMain()).compose(RxApiErrorUtils.handleError());
    }

    public Observable<EcgsPrice> userEcgsPrice() {
        return retrofitService.userEcgsPrice().compose(RxThreadUtils.observableToMain());
    }

    /**
     * category, teamId and departmentId are forwarded in this order. All are int, so swapping two
     * of them still compiles but sends different values.
     */
    public Observable<List<Products>> userProducts(int category, int teamId, int departmentId) {
        // Ends with handleResult() rather than handleError(); from here down most calls that add
        // an error step use handleResult().
        return retrofitService.userProducts(category, teamId, departmentId).compose(RxThreadUtils.observableToMain()).compose(RxApiErrorUtils.handleResult());
    }

    public Observable<List<Products>> userRechargeProducts() {
        return retrofitService.userRechargeProducts().compose(RxThreadUtils.observableToMain()).compose(RxApiErrorUtils.handleResult());
    }

    /**
     * action is a free string forwarded as is; an empty or null value is not filtered here.
     */
    public Observable<List<Products>> userProductsWithAction(String action) {
        return retrofitService.userProductsWithAction(action).compose(RxThreadUtils.observableToMain()).compose(RxApiErrorUtils.handleResult());
    }

    /**
     * The order differs from userProducts: here departmentId is second and teamId third. Example:
     * userProducts(1, 5, 9) means team 5 and department 9, while userProductsDescription(1, 5, 9)
     * means department 5 and team 9.
     */
    public Observable<Map<String, String>> userProductsDescription(int category, int departmentId, int teamId) {
        return retrofitService.userProductsDescription(category, departmentId, teamId).compose(RxThreadUtils.observableToMain()).compose(RxApiErrorUtils.handleResult());
    }

    /**
     * count is forwarded without a check, so zero or negative quantities reach the service.
     */
    public Observable<UserOrderCreate> userOrdersCreate(int productId, int count) {
        return retrofitService.userOrdersCreate(productId, count).compose(RxThreadUtils.observableToMain()).compose(RxApiErrorUtils.handleResult());
    }

    public Observable<WXPayment> payWxpayorder(String orderNo) {
        return retrofitService.payWxpayorder(orderNo).compose(RxThreadUtils.observableToMain()).compose(RxApiErrorUtils.handleResult());
    }

    public Observable<UserAbpm> userBpsCreate(int sp, int dp, int hr, String measuringTime) {
        // Like userBills it returns the raw service Observable, with no thread switch and no error
        // step. sp, dp and hr are positional ints, so a swapped pair compiles, and measuringTime
        // is sent as the caller's string without parsing.
        return retrofitService.userBpsCreate(sp, dp, hr, measuringTime);
    }

    /**
     * Argument order is teamId then departmentId, the reverse of the departmentId-then-teamId
     * order in userProductsDescription.
     */
    public Observable<UserEcgsCreate> userEcgsCreate(int teamId, int departmentId) {
        return retrofitService.userEcgsCreate(teamId, departmentId).compose(RxThreadUtils.observableToMain());
    }

    public Observable<UserPicConsultDetail> userPicConsultCreate(int teamId, int departmentId, String description, String other, String duration, String picjson) {
        // Calls the service method userPicConsultsCreate with all six arguments in order; picjson
        // is a string passed through as is, and nothing here encodes or validates it.
        return retrofitService.userPicConsultsCreate(teamId, departmentId, description, other, duration, picjson).compose(RxThreadUtils.observableToMain());
    }

    public Observable<List<UserAbpm>> userBps(int page, int limit) {
        // Two-argument form: userBps(1, 20) asks for page 1 with limit 20, whereas the overload
        // below read as userBps(1, 20, 10) means user 1, page 20, limit 10.
        return retrofitService.userBps(page, limit).compose(RxThreadUtils.observableToMain()).compose(RxApiErrorUtils.handleResult());
    }

    public Observable<Map<String, String>> userBpsDelete(int id) {
        // The deletion result arrives as a string map; its keys come from the service, not from
        // this class.
        return retrofitService.userBpsDelete(id).compose(RxThreadUtils.observableToMain()).compose(RxApiErrorUtils.handleResult());
    }

    public Observable<List<Department>> userDepartment() {
        // Nothing is cached, so each call asks the service for a new Observable.
        return retrofitService.userDepartment().compose(RxThreadUtils.observableToMain()).compose(RxApiErrorUtils.handleResult());
    }

    /**
     * This overload of userBps adds a leading userId. Since every argument is int, a call with
     * userId and page swapped compiles and hits the other filter silently.
     */
    public Observable<List<UserAbpm>> userBps(int userId, int page, int limit) {
        return retrofitService.userBps(userId, page, limit).compose(RxThreadUtils.observableToMain()).compose(RxApiErrorUtils.handleResult());
    }

    public Observable<EcgsDetail> userEcgsDetail(int ecgId) {
        // userEcgsDetail, userEcgsDetailByAppEcgID and doctorEcgsDetail all yield EcgsDetail but
        // differ in key and processing: this one takes an int id and adds handleResult().
        return retrofitService.userEcgsDetail(ecgId).compose(RxThreadUtils.observableToMain()).compose(RxApiErrorUtils.handleResult());
    }

    public Observable<List<UserEcg>> userEcgs(int page, int limit) {
        return retrofitService.userEcgs(page, limit).compose(RxThreadUtils.observableToMain()).compose(RxApiErrorUtils.handleResult());
    }

    /**
     * Same pattern as the userBps overloads: userId comes before page and limit.
     */
    public Observable<List<UserEcg>> userEcgs(int userId, int page, int limit) {
        return retrofitService.userEcgs(userId, page, limit).compose(RxThreadUtils.observableToMain()).compose(RxApiErrorUtils.handleResult());
    }

    public Observable<List<UserPicConsult>> userPicConsults(int userId, int page, int limit) {
        // Only a three-argument form exists for userPicConsults, so userId is always required.
        return retrofitService.userPicConsults(userId, page, limit).compose(RxThreadUtils.observableToMain()).compose(RxApiErrorUtils.handleResult());
    }

    public Observable<UserPicConsultDetail> userPicConsultsDetail(int id) {
        return retrofitService.userPicConsultsDetail(id).compose(RxThreadUtils.observableToMain()).compose(RxApiErrorUtils.handleResult());
    }

    public Observable<List<UserAction>> userAction(int id, int type) {
        // Forwards to the service method userActions; id and type are positional ints.
        return retrofitService.userActions(id, type).compose(RxThreadUtils.observableToMain()).compose(RxApiErrorUtils.handleResult());
    }

    public Observable<UserActionDo> userActionDo(String code, int confirm) {
        // confirm is an int forwarded as is; which values count as a confirmation is not decided
        // here.
        return retrofitService.userActionsDo(code, confirm).compose(RxThreadUtils.observableToMain()).compose(RxApiErrorUtils.handleResult());
    }

    public Observable<List<UserArchives>> userPics(int page, int limit) {
        return retrofitService.userPics(page, limit).compose(RxThreadUtils.observableToMain()).compose(RxApiErrorUtils.handleResult());
    }

    public Observable<Map<String, String>> userPicsDelete(int id) {
        // Returns the same string-map shape as userBpsDelete.
        return retrofitService.userPicsDelete(id).compose(RxThreadUtils.observableToMain()).compose(RxApiErrorUtils.handleResult());
    }

    /**
     * Same overload pattern: the three-argument form puts userId first.
     */
    public Observable<List<UserArchives>> userPics(int userId, int page, int limit) {
        return retrofitService.userPics(userId, page, limit).compose(RxThreadUtils.observableToMain()).compose(RxApiErrorUtils.handleResult());
    }

    public Observable<UserArchives> userPicsCreate(String pics) {
        // pics is a single string; nothing here builds or checks its format.
        return retrofitService.userPicsCreate(pics).compose(RxThreadUtils.observableToMain()).compose(RxApiErrorUtils.handleResult());
    }

    public Observable<User> userInfo(int id) {
        return retrofitService.userInfo(id).compose(RxThreadUtils.observableToMain()).compose(RxApiErrorUtils.handleResult());
    }

    public Observable<User> userEdit(Map<String, String> params) {
        // params goes to the service as given; an empty map is not rejected and no keys are added
        // here.
        return retrofitService.userEdit(params).compose(RxThreadUtils.observableToMain()).compose(RxApiErrorUtils.handleResult());
    }

    public Observable<List<Banner>> banner() {
        return retrofitService.banner().compose(RxThreadUtils.observableToMain()).compose(RxApiErrorUtils.handleResult());
    }

    public Observable<DoctorInfo> doctorInfo(int id) {
        // Applies only the thread transformer, unlike the user-side userInfo above, which adds
        // handleResult().
        return retrofitService.doctorInfo(id).compose(RxThreadUtils.observableToMain());
    }

    public Observable<DoctorMission> doctorEcgHave(String ecgId) {
        // ecgId is a String here while userEcgsDetail takes an int, so an int id must be turned
        // into text first; the result passes through handleError().
        return retrofitService.doctorEcgHave(ecgId).compose(RxThreadUtils.observableToMain()).compose(RxApiErrorUtils.handleError());
    }

    public Observable<UserPicConsult> doctorPicHave(String picId) {
        return retrofitService.doctorPicHave(picId).compose(RxThreadUtils.observableToMain()).compose(RxApiErrorUtils.handleError());
    }

    public Observable<UserPicConsultDetail> doctorPicDetail(int id) {
        return retrofitService.doctorPicDetail(id).compose(RxThreadUtils.observableToMain());
    }

    public Observable<DoctorBillDetail> doctorBill(String billId) {
        // billId is a String and only the thread transformer is applied.
        return retrofitService.doctorBill(billId).compose(RxThreadUtils.observableToMain());
    }

    public Observable<EcgsDetail> doctorEcgsDetail(int ecgId) {
        return retrofitService.doctorEcgsDetail(ecgId).compose(RxThreadUtils.observableToMain());
    }

    public Observable<Map<String, String>> doctorTelUser(int id, int type) {
        // type is forwarded unchanged alongside id; its meaning is not interpreted here.
        return retrofitService.doctorTelUser(id, type).compose(RxThreadUtils.observableToMain());
    }

    public Observable<EcgsDetail> userEcgsDetailByAppEcgID(String appEcgId) {
        // Looks up by a string app id instead of the numeric id, and applies only the thread
        // transformer.
        return retrofitService.userEcgsDetailByAppEcgID(appEcgId).compose(RxThreadUtils.observableToMain());
    }

    public Observable<Map<String,String>> bindDevices(String deviceId,String token){
        // deviceId and token are both positional Strings, so swapping them compiles.
        return retrofitService.bindDevices(deviceId,token).compose(RxThreadUtils.observableToMain());
    }

    public Observable<Map<String,String>> unbindDevices(){
        // No argument names a device, so the call carries nothing to choose which binding is
        // removed.
        return retrofitService.unbindDevices().compose(RxThreadUtils.observableToMain());
    }

    public Observable<Map<String,Double>> userImLimit(int id){
        // Unlike most map results here, the values come back as Double.
        return retrofitService.userImLimit(id).compose(RxThreadUtils.observableToMain());
    }

    public Observable<EcgsDetail> doctorEcgsAppraise(int id,int quality,String remark){
        // Same argument shape as doctorPicConsultsAppraise, but without handleResult(), so the two
        // appraisal calls are processed differently.
        return  retrofitService.doctorEcgsAppraise(id,quality,remark).compose(RxThreadUtils.observableToMain());
    }


    public Observable<UploadToken> uploadToken(int type, String extension) {
        // extension is forwarded as given, with no normalizing of case or a leading dot; the
        // result goes through handleError().
        return retrofitService.uploadToken(type, extension).compose(RxThreadUtils.observableToMain()).compose(RxApiErrorUtils.handleError());
    }

    public Observable<String> uploadFile(@PartMap Map<String, RequestBody> params, @Part MultipartBody.Part file) {
        // Returns a String; params and file are passed straight through, and nothing here adds
        // parts or sets content types.
        return retrofitService.uploadFile(params, file).compose(RxThreadUtils.observableToMain());
    }

    public Observable<EcgsDetail> doctorEcgsClose(int id){
        // doctorEcgsClose and doctorPicClose apply only the thread transformer, while
        // doctorPicConsultsClose further down adds handleResult() and calls a different service
        // method.
        return retrofitService.doctorEcgsClose(id).compose(RxThreadUtils.observableToMain());
    }

    public Observable<UserPicConsultDetail> doctorPicClose(int id){
        return retrofitService.doctorPicClose(id).compose(RxThreadUtils.observableToMain());
    }
    public Observable<Map<String, Integer>> showDoctorClient(){
        // The map values here are Integer, unlike the string maps elsewhere.
        return retrofitService.showDoctorClient().compose(RxThreadUtils.observableToMain());
    }

    public Observable<Map<String, String>> departmentDetail(){
    // Always sends the fixed value "ecg"; callers have no parameter to request another.
    return retrofitService.departmentDetail("ecg").compose(RxThreadUtils.observableToMain());
    }
    public Observable<UserPicConsultDetail> DoctorPicConsultsDetail(int picid){
        // Calls the service method DoctorPicConsultsDetail, separate from doctorPicDetail, with
        // only the thread transformer.
        return  retrofitService.DoctorPicConsultsDetail(picid).compose(RxThreadUtils.observableToMain());
    }

    public Observable<List<UserTeam>> userTeams(int userId, int page, int limit) {
        // Follows the three-argument pattern above, with userId ahead of page and limit.
        return retrofitService.userTeams(userId, page, limit).compose(RxThreadUtils.observableToMain()).compose(RxApiErrorUtils.handleResult());
    }

    public Observable<List<UserTeam>> userUploadTeams(int type, int departmentId) {
        // type then departmentId; both are ints, so their order matters.
        return retrofitService.userUploadTeams(type, departmentId).compose(RxThreadUtils.observableToMain()).compose(RxApiErrorUtils.handleResult());
    }

    public Observable<Map<String, String>> userTeamDelete(int teamId) {
        // Forwards teamId to the service method userApplyDelete; the public and service names
        // differ, so search for both when tracing this call.
        return retrofitService.userApplyDelete(teamId).compose(RxThreadUtils.observableToMain()).compose(RxApiErrorUtils.handleResult());
    }

    public Observable<List<ApplyTeamHistory>> userApply(int page, int limit) {
        return retrofitService.userApply(page, limit).compose(RxThreadUtils.observableToMain()).compose(RxApiErrorUtils.handleResult());
    }

    /**
     * The four strings are positional and share a type, so swapping date and category compiles
     * without error.
     */
    public Observable<UserArchives> userArchivesCreate(String picjson, String date, String category, String content) {
        return retrofitService.userArchivesCreate(picjson, date, category, content).compose(RxThreadUtils.observableToMain()).compose(RxApiErrorUtils.handleResult());
    }

    public Observable<List<DoctorTeamUser>> doctorTeamUser(int teamId) {
        return retrofitService.doctorTeamUser(teamId).compose(RxThreadUtils.observableToMain()).compose(RxApiErrorUtils.handleResult());
    }

    public Observable<List<UserTeam>> doctorTeams() {
        return retrofitService.doctorTeams().compose(RxThreadUtils.observableToMain()).compose(RxApiErrorUtils.handleResult());
    }

    public Observable<List<UserArchives>> userArchives(int userId, int type, int page, int limit) {
        // Four ints in the order userId, type, page, limit: userArchives(7, 2, 1, 20) asks for
        // user 7, type 2, page 1 with limit 20, and any swap still compiles.
        return retrofitService.userArchives(userId, type, page, limit).compose(RxThreadUtils.observableToMain()).compose(RxApiErrorUtils.handleResult());
    }

    public Observable<List<DoctorApplyMember>> doctorApply(int page, int limit) {
        return retrofitService.doctorApply(page, limit).compose(RxThreadUtils.observableToMain()).compose(RxApiErrorUtils.handleResult());
    }

    /**
     * id and status are Strings here, while the other ids in this class are int. Callers convert
     * before calling.
     */
    public Observable<Map<String,String>> doctorApplyChange(String id, String status) {
        return retrofitService.doctorApplyChange(id, status).compose(RxThreadUtils.observableToMain()).compose(RxApiErrorUtils.handleResult());
    }

    public Observable<UserPicConsultDetail> doctorPicConsultsAppraise(int id, int quality, String remark) {
        // Unlike doctorEcgsAppraise, this appraisal call adds handleResult().
        return retrofitService.doctorPicConsultsAppraise(id, quality, remark).compose(RxThreadUtils.observableToMain()).compose(RxApiErrorUtils.handleResult());
    }

    public Observable<UserPicConsultDetail> doctorPicConsultsClose(int id) {
        return retrofitService.doctorPicConsultsClose(id).compose(RxThreadUtils.observableToMain()).compose(RxApiErrorUtils.handleResult());
    }

    public Observable<Map<String, String>> doctorTeamUserDelete(int id, int userId) {
        // id and userId are both ints and id comes first, so a swap compiles while pointing at a
        // different record.
        return retrofitService.doctorTeamUserDelete(id, userId).compose(RxThreadUtils.observableToMain()).compose(RxApiErrorUtils.handleResult());
    }
}
