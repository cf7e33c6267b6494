package com.welranex.health.Retrofit;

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

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;

public interface RetrofitService {
    /**
     * 公告列表
     *
     * @return List<Banner>
     */
    @GET("banner")
    Observable<List<Banner>> banner();

    /**
     * 获取验证码
     *
     * @param mobile 手机号码
     * @return User
     */
    @FormUrlEncoded
    @POST("mobile/code")
    Observable<User> mobileCode(@Field("mobile") String mobile);

    /**
     * 登录
     *
     * @param mobile 手机号码
     * @param code   验证码
     * @param t      0 用户 1 大夫
     * @return User
     */
    @POST("login")
    @FormUrlEncoded
    Observable<User> userLogin(@Field("mobile") String mobile, @Field("code") String code,
                               @Field("t") int t);

    /**
     * 注册
     *
     * @param mobile 手机号码
     * @param code   验证码
     * @param t      0 用户 1 大夫
     * @return User
     */
    @POST("signup")
    @FormUrlEncoded
    Observable<User> userSignup(@Field("mobile") String mobile, @Field("code") String code,
                                @Field("t") int t);

    /**
     * 用户信息
     *
     * @return User
     */
    @GET("user/info")
    Observable<User> userInfo(@Query("id") int id);

    /**
     * 用户信息编辑
     *
     * @param parameters 信息参数
     * @return User
     */
    @FormUrlEncoded
    @POST("user/edit")
    Observable<User> userEdit(@FieldMap Map<String, String> parameters);

    /**
     * 获取用户心电
     *
     * @param page  第几页
     * @param count 每页多少条
     * @return List<UserEcg>
     */
    @POST("user/ecgs")
    Observable<List<UserEcg>> userEcgs(@Query("page") int page, @Query("count") int count);

    /**
     * 获取用户心电
     *
     * @param user_id 用户id
     * @param page    第几页
     * @param count   每页多少条
     * @return List<UserEcg>
     */
    @POST("user/ecgs")
    Observable<List<UserEcg>> userEcgs(@Query("user_id") int user_id, @Query("page") int page, @Query("count") int count);

    /**
     * 创建用户心电
     *
     * @param team_id       团队id
     * @param department_id 科室id
     * @return UserEcgsCreate
     */
    @FormUrlEncoded
    @POST("user/ecgs/create")
    Observable<UserEcgsCreate> userEcgsCreate(@Field("team_id") int team_id, @Field("department_id") int department_id);

    /**
     * 获取用户心电详情
     *
     * @param app_ecg_id
     * @return EcgsDetail
     */
    @GET("user/ecgs/detail")
    Observable<EcgsDetail> userEcgsDetailByAppEcgID(@Query(value = "app_ecg_id") String app_ecg_id);

    /**
     * 获取用户心电详情
     *
     * @param ecg_id
     * @return EcgsDetail
     */
    @GET("user/ecgs/detail")
    Observable<EcgsDetail> userEcgsDetail(@Query(value = "ecg_id") int ecg_id);

    /**
     * 查询订单
     *
     * @return EcgsPrice
     */
    @GET("user/ecgs/price")
    Observable<EcgsPrice> userEcgsPrice();

    /**
     * @param orderId 订单号编号
     * @return WXPayment
     */
    @GET("pay/wxpayorder")
    Observable<WXPayment> payWxpayorder(@Query("orderid") String orderId);

    /**
     * 获取大夫的客户
     *
     * @return map
     */
    @GET("show/doctor/client")
    Observable<Map<String, Integer>> showDoctorClient();

    /**
     * 获取大夫所属团队
     *
     * @return list
     */
    @GET("doctor/teams")
    Observable<List<UserTeam>> doctorTeams();

    /**
     * 获取团队成员
     *
     * @param team_id 团队id
     * @return list
     */
    @GET("doctor/team/user")
    Observable<List<DoctorTeamUser>> doctorTeamUser(@Query("team_id") int team_id);

    /**
     * 删除团队成员
     *
     * @param team_id 团队id
     * @param user_id 用户id
     * @return map
     */
    @FormUrlEncoded
    @POST("doctor/team/user/delete")
    Observable<Map<String, String>> doctorTeamUserDelete(@Field("team_id") int team_id, @Field("user_id") int user_id);

    /**
     * 获取大夫账单
     *
     * @param date 月份(2017-06)
     * @return DoctorBillDetail
     */
    @GET("doctor/bill")
    Observable<DoctorBillDetail> doctorBill(@Query("date") String date);

    /**
     * 获取用户私聊余额
     *
     * @param doctor_id 大夫id
     * @return map
     */
    @GET(" user/im/limit")
    Observable<Map<String, Double>> userImLimit(@Query("doctor_id") int doctor_id);

    /**
     * 获取大夫任务
     *
     * @return list
     */
    @POST("doctor/mission")
    Observable<List<DoctorMissionEvent>> doctorMission();

    /**
     * 获取大夫个人信息
     *
     * @param id 大夫id
     * @return DoctorInfo
     */
    @GET("doctor/info")
    Observable<DoctorInfo> doctorInfo(@Query("id") int id);

    /**
     * 创建支付订单
     *
     * @param product_id 产品id
     * @param count      个数
     * @return UserOrderCreate
     */
    @POST(" user/orders/create")
    @FormUrlEncoded
    Observable<UserOrderCreate> userOrdersCreate(@Field("product_id") int product_id, @Field("count") int count);


    /**
     * 获取token
     *
     * @param t         类型 0 图 1视频 	2其他附件
     * @param extension 后缀(.xml)
     * @return UploadToken
     */
    @POST("upload/token")
    @FormUrlEncoded
    Observable<UploadToken> uploadToken(@Field("t") int t, @Field("extension") String extension);

    /**
     * 上传某个文件
     *
     * @param params map参数
     * @param file   文件
     * @return String
     */
    @Multipart
    @POST("https://ecg-upload.example")
    Observable<String> uploadFile(@PartMap Map<String, RequestBody> params, @Part MultipartBody.Part file);

    /**
     * 获取大夫心电
     *
     * @param page  第几页
     * @param count 每页多少条
     * @return List<DoctorMission>
     */
    @POST("doctor/ecgs")
    Observable<List<DoctorMission>> doctorEcgs(@Query("page") int page, @Query("count") int count);

    /**
     * 获取大夫心电历史
     *
     * @param page  第几页
     * @param count 每页多少条
     * @return List<DoctorMission>
     */
    @GET("doctor/ecgs/history")
    Observable<List<DoctorMission>> doctorEcgsHistory(@Query("page") int page, @Query("count") int count);

    /**
     * 获取大夫要完成报告的
     *
     * @param ecg_id ecg_id
     * @return DoctorMission
     */
    @FormUrlEncoded
    @POST("doctor/ecgs/have")
    Observable<DoctorMission> doctorEcgHave(@Field("ecg_id") String ecg_id);

    /**
     * 关闭ecg
     *
     * @param ecg_id ecg_id
     * @return EcgsDetail
     */
    @FormUrlEncoded
    @POST(" doctor/ecgs/close")
    Observable<EcgsDetail> doctorEcgsClose(@Field("ecg_id") int ecg_id);

    /**
     * 评价ecg
     *
     * @param ecg_id ecg_id
     * @param star   分数
     * @param des    描述
     * @return EcgsDetail
     */
    @FormUrlEncoded
    @POST("doctor/ecgs/appraise")
    Observable<EcgsDetail> doctorEcgsAppraise(@Field("ecg_id") int ecg_id, @Field("category") int star, @Field("description") String des);

    /**
     * 获取大夫心电详情
     *
     * @param ecg_id doc_ecg_id
     * @return EcgsDetail
     */
    @GET("doctor/ecgs/detail")
    Observable<EcgsDetail> doctorEcgsDetail(@Query(value = "ecg_id") int ecg_id);

    /**
     * /user/products
     * @param category
     * @param team_id
     * @param department_id
     * @return List<Products>
     */
    @GET("user/products")
    Observable<List<Products>> userProducts(@Query(value = "category") int category,
                                            @Query(value = "team_id") int team_id,
                                            @Query(value = "department_id") int department_id);

    /**
     * /user/departments
     * @return List<Department>
     */
    @GET("user/departments")
    Observable<List<Department>> userDepartment();

    /**
     * Looks up one department by sku and returns its fields as strings. A null sku omits the query
     * parameter instead of sending an empty value. Gson reads JSON numbers and booleans into the
     * String values, but a nested object or array in any field fails the whole response.
     */
    @GET("department/detail")
    Observable<Map<String, String>> departmentDetail(@Query(value = "sku") String sku);

    /**
     * Uses the same query names as userProducts, but the Java parameters come in the order
     * category, department_id, team_id. All three are int, so swapping the team and department ids
     * when moving between the two calls still compiles and silently queries the wrong pair.
     */
    @GET("user/products/description")
    Observable<Map<String, String>> userProductsDescription(@Query(value = "category") int category,
                                                            @Query(value = "department_id") int department_id,
                                                            @Query(value = "team_id") int team_id);
    /**
     * Takes no parameters. The path is user/recharge/products, which is a different endpoint from
     * user/products/recharge below despite returning the same type.
     */
    @GET("user/recharge/products")
    Observable<List<Products>> userRechargeProducts();

    /**
     * The path is user/products/recharge, the reverse word order of userRechargeProducts above,
     * and a separate endpoint. A null action is left out of the query string, so the request goes
     * out with no action at all.
     */
    @GET("user/products/recharge")
    Observable<List<Products>> userProductsWithAction(@Query(value = "action") String action);

    /**
     * 用户申请加入团队
     *
     * @param code code
     * @return Map
     */
    @FormUrlEncoded
    @POST("user/apply/create")
    Observable<Map<String, String>> userApplyCreate(@Field(value = "code") String code);

    /**
     * 清除申请
     *
     * @param team_id team_id
     * @return Map
     */
    @FormUrlEncoded
    @POST("user/teams/delete")
    Observable<Map<String, String>> userApplyDelete(@Field(value = "team_id") int team_id);

    /**
     * 用户申请历史
     *
     * @param page  第几页
     * @param count 每页多少条
     * @return List<ApplyTeamHistory>
     */
    @GET("user/apply")
    Observable<List<ApplyTeamHistory>> userApply(@Query(value = "page") int page,
                                                 @Query(value = "count") int count);

    /**
     * 用户根据不同类型,返回不同数据
     *
     * @param t             0 用户  1 大夫
     * @param department_id 科室id
     * @return List<UserTeam>
     */
    @GET("user/upload/teams")
    Observable<List<UserTeam>> userUploadTeams(@Query(value = "t") int t,
                                               @Query(value = "department_id") int department_id);

    /**
     * 删除个人档案
     *
     * @param id id
     * @return Map<String, String>
     */
    @FormUrlEncoded
    @POST("user/archives/delete")
    Observable<Map<String, String>> userPicsDelete(@Field("id") int id);

    /**
     * 执行用户操作
     *
     * @param code code
     * @param pass confirm
     * @return UserActionDo
     */
    @FormUrlEncoded
    @POST("user/actions/do")
    Observable<UserActionDo> userActionsDo(@Field(value = "code") String code, @Field(value = "confirm") int pass);

    /**
     * 查看个人档案
     *
     * @param user_id   用户id
     * @param category  档案类别
     * @param page      第几页
     * @param page_size 每页条数
     * @return List<UserArchives>
     */
    @GET("user/archives/")
    Observable<List<UserArchives>> userArchives(@Query(value = "user_id") int user_id,
                                                @Query(value = "category") int category,
                                                @Query(value = "page") int page,
                                                @Query(value = "count") int page_size);

    /**
     * 查看大夫团队列表
     *
     * @param user_id  用户id
     * @param page     第几页
     * @param pageSize 每页条数
     * @return List<UserTeam>
     */
    @GET("user/teams/")
    Observable<List<UserTeam>> userTeams(@Query(value = "user_id") int user_id,
                                         @Query(value = "page") int page,
                                         @Query(value = "count") int pageSize);

    /**
     * 查看血压记录
     *
     * @param user_id  用户id
     * @param page     第几页
     * @param pageSize 每页条数
     * @return List<UserAbpm>
     */
    @GET("user/bps")
    Observable<List<UserAbpm>> userBps(@Query(value = "user_id") int user_id,
                                       @Query(value = "page") int page,
                                       @Query(value = "count") int pageSize);

    /**
     * 查看血压记录
     *
     * @param page     第几页
     * @param pageSize 每页条数
     * @return List<UserAbpm>
     */
    @GET("user/bps")
    Observable<List<UserAbpm>> userBps(@Query(value = "page") int page,
                                       @Query(value = "count") int pageSize);

    /**
     * 查看个人档案
     *
     * @param user_id   用户id
     * @param page      第几页
     * @param page_size 每页条数
     * @return List<UserArchives>
     */
    @GET("user/pics")
    Observable<List<UserArchives>> userPics(@Query(value = "user_id") int user_id,
                                            @Query(value = "page") int page,
                                            @Query(value = "count") int page_size);

    /**
     * @param page      第几页
     * @param page_size 每页条数
     * @return List<UserArchives>
     */
    @GET("user/pics")
    Observable<List<UserArchives>> userPics(@Query(value = "page") int page,
                                            @Query(value = "count") int page_size);

    /**
     * 查看个人偿还记录
     *
     * @param page      第几页
     * @param page_size 每页条数
     * @return List<UserBills>
     */
    @GET("user/bills")
    Observable<List<UserBills>> userBills(@Query(value = "page") int page,
                                          @Query(value = "count") int page_size);

    /**
     * 新增文件记录
     *
     * @param urls url列表
     * @return UserArchives
     */
    @POST("user/pics/create")
    @FormUrlEncoded
    Observable<UserArchives> userPicsCreate(@Field(value = "url") String urls);

    /**
     * 新增个人档案
     *
     * @param pic_url    url列表
     * @param date       日期
     * @param category   种类
     * @param content_ch 说明
     * @return UserArchives
     */
    @POST("user/archives/create")
    @FormUrlEncoded
    Observable<UserArchives> userArchivesCreate(@Field(value = "picjson") String pic_url,
                                                @Field(value = "date") String date,
                                                @Field(value = "category") String category,
                                                @Field(value = "content") String content_ch);

    /**
     * 新增用户血压记录
     *
     * @param high        收缩压
     * @param low         舒张压
     * @param heartrate   脉率
     * @param measuringtime 测试时间
     * @return UserAbpm
     */
    @POST("user/bps/create")
    @FormUrlEncoded
    Observable<UserAbpm> userBpsCreate(@Field(value = "high") int high,
                                       @Field(value = "low") int low,
                                       @Field(value = "heartrate") int heartrate,
                                       @Field(value = "measuringtime") String measuringtime);

    @POST("user/bps/delete")
    @FormUrlEncoded
    Observable<Map<String, String>> userBpsDelete(@Field(value = "id") int id);


    /**
     * 用户操作列表
     *
     * @param id   id
     * @param type t
     * @return List<UserAction>
     */
    @GET("user/actions")
    Observable<List<UserAction>> userActions(@Query("id") int id, @Query("t") int type);

    /**
     * 查看图文历史
     *
     * @param user_id 用户id
     * @param page    第几页
     * @param count   每页多少条
     * @return List<UserPicConsult>
     */
    @GET("user/pic/consults/")
    Observable<List<UserPicConsult>> userPicConsults(@Query("user_id") int user_id, @Query(value = "page") int page, @Query(value = "count") int count);

    /**
     * 查看图文咨询
     *
     * @param pic_id
     * @return UserPicConsultDetail
     */
    @GET("user/pic/consults/detail")
    Observable<UserPicConsultDetail> userPicConsultsDetail(@Query(value = "pic_id") int pic_id);

    /**
     * 医生查看图文咨询
     *
     * @param pic_id
     * @return UserPicConsultDetail
     */
    @GET("doctor/pic/consults/detail")
    Observable<UserPicConsultDetail> DoctorPicConsultsDetail(@Query(value = "pic_id") int pic_id);

    /**
     * 医生查看图文咨询
     *
     * @param pic_id
     * @return UserPicConsultDetail
     */
    @GET("doctor/pic/consults/detail")
    Observable<UserPicConsultDetail> doctorPicDetail(@Query(value = "pic_id") int pic_id);

    /**
     * 发送图文咨询
     *
     * @param team_id     图文咨询发送给团队的id
     * @param department  图文咨询发送给的科室
     * @param description 问题描述
     * @param duration    病史时长
     * @param other       其他描述
     * @param picjson     图片地址
     * @return UserPicConsultDetail
     */
    @POST("user/pic/consults/create")
    @FormUrlEncoded
    Observable<UserPicConsultDetail> userPicConsultsCreate(@Field(value = "team_id") int team_id, @Field(value = "department_id") int department,
                                                           @Field(value = "description") String description, @Field(value = "other") String other,
                                                           @Field(value = "duration") String duration, @Field(value = "picjson") String picjson
    );

    /**
     * 退出登录
     *
     * @return map
     */
    @POST("unbind/devices")
    Observable<Map<String, String>> unbindDevices();

    /**
     * 绑定设备
     *
     * @return map
     */
    @FormUrlEncoded
    @POST("bind/devices")
    Observable<Map<String, String>> bindDevices(@Field("token") String token, @Field("device") String device);

    //医生的图文咨询历史列表(处理中和已有咨询)
    @POST("doctor/pic/consults")
    Observable<List<UserPicConsult>> doctorPics(@Query("page") int page, @Query("count") int count);

    //医生的图文咨询历史列表(历史图文咨询)
    @GET("doctor/pic/consults/history")
    Observable<List<UserPicConsult>> doctorPicHistory(@Query("page") int page, @Query("count") int count);

    //  医生生成咨询
    @FormUrlEncoded
    @POST("doctor/pic/consults/have")
    Observable<UserPicConsult> doctorPicHave(@Field("pic_id") String pic_id);

    // 医生关闭图文咨询
    @FormUrlEncoded
    @POST(" doctor/pic/consults/close")
    Observable<UserPicConsultDetail> doctorPicClose(@Field(value = "pic_id") int pic_id);

    // 医生关闭图文咨询
    @FormUrlEncoded
    @POST("doctor/pic/consults/close")
    Observable<UserPicConsultDetail> doctorPicConsultsClose(@Field(value = "pic_id") int pic_id);

    // 医生评价图文咨询
    @FormUrlEncoded
    @POST("doctor/pic/consults/appraise")
    Observable<UserPicConsultDetail> doctorPicConsultsAppraise(@Field(value = "pic_id") int pic_id, @Field(value = "category") int star,
                                                               @Field(value = "description") String des);

    //    邀请成员加入团队
    @FormUrlEncoded
    @POST("doctor/apply/invite")
    Observable<Map<String, String>> doctorApplyCreate(@Field(value = "team_id") int team_id, @Field("mobile") String mobile);

    //处理申请
    @FormUrlEncoded
    @POST("doctor/apply/change")
    Observable<Map<String, String>> doctorApplyChange(@Field(value = "apply_id") String apply_id, @Field(value = "status") String status);

    //    申请列表
    @GET("doctor/apply")
    Observable<List<DoctorApplyMember>> doctorApply(@Query("page") int page, @Query("count") int count);

    /**
     * 申请数量
     *
     * @return map
     */
    @GET("doctor/apply/count")
    Observable<Map<String, String>> doctorApplyCount();

    /**
     * Sends both id and t in the query string. Because both are int, neither can be omitted. The
     * reply is read as a flat map of strings.
     */
    @GET("doctor/tel/user")
    Observable<Map<String, String>> doctorTelUser(@Query("id") int id, @Query("t") int t);

    /**
     * 获取IM token
     *
     * @return User
     */
    @GET("im/token")
    Observable<User> imToken();

    /**
     * 新闻列表
     *
     * @return List<News>
     */
    @POST("news")
    Observable<List<News>> news(@Query("page") int page,@Query("count") int count);
}
