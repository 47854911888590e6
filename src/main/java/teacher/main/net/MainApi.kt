/*
 * Declares the Retrofit endpoints behind a teacher's home data: class lists and class types,
 * expired classes, profile, the latest app version, an app-start call and institute growth data.
 * Each method returns an RxJava Observable of a ServiceData wrapper. All but getVersionInfo send
 * the session id as the form field sid.
 */
package teacher.main.net

import io.reactivex.Observable

import lib.common.net.EmptyData
import lib.common.net.ServiceData
import lib.teacher.beans.CheckGradeBean
import lib.teacher.beans.CollegeGrowthData
import lib.teacher.beans.ExpiredClassData
import lib.teacher.beans.GradeListData
import lib.teacher.beans.MineBean
import lib.teacher.beans.VersionBean

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST

interface MainApi {

    /**
     * 方法：POST
     *
     * 接口功能描述-获取教师班级信息
     */
    @POST("/teacher/getTalkClass")
    @FormUrlEncoded
    fun getGradeList(@Field("sid") sId: String,
                     @Field("classType") type: Int = -1)
            : Observable<ServiceData<GradeListData>>

    /**
     * 方法：POST
     *
     * 接口功能描述-获取教师班级类型
     */
    @POST("/teacher/getTeacherAllClassType")
    @FormUrlEncoded
    fun checkGradeType(@Field("sid") sid: String)
            : Observable<ServiceData<CheckGradeBean>>

    /**
     * 方法：POST
     *
     * 接口功能描述：获取过期班级列表
     */
    @POST("/teacher/szxdfClass/szxdf/getExpiredClass")
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    fun getExpiredClass(@Field("sid") sid: String)
            : Observable<ServiceData<ExpiredClassData>>

    /**
     * 方法：POST
     *
     * 接口功能描述-获取个人信息
     */
    @POST("/teacher/getTeacherUserInfo")
    @FormUrlEncoded
    fun getUserInfo
                (@Field("sid") sid: String): Observable<ServiceData<MineBean>>

    /**
     * 方法：POST
     *
     * 接口功能描述-获取版本信息（用于更新）
     */
    @POST("/account/getAppNewVersion")
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    fun getVersionInfo(): Observable<ServiceData<VersionBean>>

    /**
     * 方法：POST
     *
     * 接口功能描述:老师app启动接口
     */
    @FormUrlEncoded
    @POST("/teacher/monitor/v1/teacherAppStart")
    fun startApp(@Field("sid") sId: String): Observable<ServiceData<EmptyData>>

    // 获取学院信息
    @FormUrlEncoded
    @POST("/teacher/v1/getInstituteOfGrowthData")
    fun getGrowthCollege(@Field("sid") sid: String): Observable<ServiceData<CollegeGrowthData>>
}
