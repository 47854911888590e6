/*
 * Declares the Retrofit endpoints for the teacher account flow. They send and check SMS codes,
 * check whether a phone number exists, and log in by code or by password. They also complete the
 * profile, set or change the password, read and update user info, list messages, fetch an upload
 * bucket path and submit feedback. Each method POSTs url-encoded form fields and returns an RxJava
 * Observable wrapping ServiceData, with EmptyData where the caller needs only success or failure.
 * Both logins, perfectUser and updateUserInfo return LoginBean. Later calls identify the session
 * by sid, and several also send appid.
 */
package teacher.user.net

import io.reactivex.Observable

import lib.common.net.EmptyData
import lib.common.net.ServiceData
import lib.teacher.beans.OssPathBean

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

import teacher.user.bean.LoginBean
import teacher.user.bean.MineBean
import teacher.user.bean.UserMessageListBean

/**
 * Retrofit leaves a form field out of the body when its value is null. The nullable parameters of
 * sendLoginSMSCode, validateVerificationCode, addOrResetPassword and updateUserInfo can therefore
 * drop fields, while Int fields are sent as decimal text. loginWithPassword posts the password
 * under the key code, the same key login4Code uses for the SMS code, but to /account/userLogin.
 * getUserInfo calls the same path as MainApi.getUserInfo yet parses the reply into
 * teacher.user.bean.MineBean. addFeedback still sends imgUrls, as an empty value, when the caller
 * gives none.
 */
interface UserApi {

    /**
     * 方法：POST
     *
     * 接口功能描述-验证码登录
     */
    @POST("/account/login")
    @FormUrlEncoded
    fun login4Code(@Field("phone") phone: String,
                   @Field("code") code: String)
            : Observable<ServiceData<LoginBean>>

    /**
     * 方法：POST
     *
     * 接口功能描述-发送登录验证码
     */
    @POST("/account/getLoginSMSCode")
    @FormUrlEncoded
    fun sendLoginSMSCode(@Field("phone") phone: String?)
            : Observable<ServiceData<EmptyData>>

    /**
     * 方法：POST
     *
     * 接口功能描述-验证手机号是否存在
     */
    @POST("/account/checkUser")
    @FormUrlEncoded
    fun validatePhoneIsExist(@Field("phone") phone: String)
            : Observable<ServiceData<EmptyData>>

    /**
     * 方法：POST
     *
     * 接口功能描述-验证验证码
     */
    @POST("/account/checkSMSCode")
    @FormUrlEncoded
    fun validateVerificationCode(@Field("phone") phone: String?,
                                 @Field("code") code: String?)
            : Observable<ServiceData<EmptyData>>

    /**
     * 方法：POST
     *
     * 接口功能描述-密码登录（密码以 code 字段提交）
     */
    @POST("/account/userLogin")
    @FormUrlEncoded
    fun loginWithPassword(@Field("phone") phone: String,
                          @Field("code") password: String)
            : Observable<ServiceData<LoginBean>>

    /**
     * 方法：POST
     *
     * 接口功能描述-完善用户信息
     */
    @POST("/teacher/perfectTeacherInfo")
    @FormUrlEncoded
    fun perfectUser(@Field("appid") appId: String,
                    @Field("phone") phone: String,
                    @Field("userName") name: String,
                    @Field("userSex") sex: Int,
                    @Field("teacherNumber") teacherNumber: String)
            : Observable<ServiceData<LoginBean>>

    /**
     * 方法：POST
     *
     * 接口功能描述-添加编辑密码
     */
    @POST("/account/perfectUserPassword")
    @FormUrlEncoded
    fun addOrResetPassword(@Field("sid") sid: String?,
                           @Field("phone") phone: String?,
                           @Field("password") password: String?)
            : Observable<ServiceData<EmptyData>>

    /**
     * 方法：POST
     *
     * 接口功能描述-更新密码
     */
    @POST("/account/updateUserPassword")
    @FormUrlEncoded
    fun updatePassword(@Field("phone") phone: String,
                       @Field("sid") sid: String,
                       @Field("password") password: String,
                       @Field("newPassword") newPassword: String)
            : Observable<ServiceData<EmptyData>>


    /**
     * 方法：POST
     *
     * 接口功能描述-获取个人信息
     */
    @POST("/teacher/getTeacherUserInfo")
    @FormUrlEncoded
    fun getUserInfo
                (@Field("sid") sid: String): Observable<ServiceData<MineBean>>

    // 更新用户信息
    @FormUrlEncoded
    @POST("/account/updateUser")
    fun updateUserInfo(@Field("sid") sid: String?,
                       @Field("userName") userName: String?,
                       @Field("userSex") userSex: Int?,
                       @Field("phone") phone: String?): Observable<ServiceData<LoginBean>>

    // 获取消息列表
    @FormUrlEncoded
    @POST("/account/getMessageList")
    fun getMessageList(@Field("appid") appId: String,
                       @Field("sid") sid: String): Observable<ServiceData<UserMessageListBean>>

    /**
     * 获取更新的路径
     */
    @FormUrlEncoded
    @POST("/account/utils/getAliyunBucket")
    fun getUpdatePath(@Field("appid") appId: String,
                      @Field("sid") sid: String,
                      @Field("type") type: Int,
                      @Field("isFormalServer") isFormalServer: Int,
                      @Field("os") os: Int,
                      @Field("version") version: String): Observable<ServiceData<OssPathBean>>

    /**
     * 提交反馈
     */
    @FormUrlEncoded
    @POST("/account/addFeedback")
    fun addFeedback(@Field("appid") appId: String,
                    @Field("sid") sid: String,
                    @Field("content") content: String,
                    @Field("imgUrls") imgUrls: String = "",
                    @Field("os") os: Int,
                    @Field("version") version: String): Observable<ServiceData<EmptyData>>
}
