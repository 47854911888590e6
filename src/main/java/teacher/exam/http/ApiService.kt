/*
 * Retrofit description of the teacher-side entrance-exam endpoints. Every call is a form-encoded
 * POST that carries appid, version and os, and the presenters obtain the service through
 * ApiManage. Four methods wrap their payload in ServiceData, which ServiceObserver unwraps before
 * the presenters' onComplete receives it. submissionData returns the bare SubmissionBean instead.
 */
package teacher.exam.http

import io.reactivex.Observable
import lib.common.net.ServiceData
import org.json.JSONObject
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST
import teacher.exam.beans.ExamGradeMembersListData
import teacher.exam.beans.ExamQRCode
import teacher.exam.beans.ExamResult
import teacher.exam.beans.SendExam
import teacher.exam.beans.SubmissionBean

/**
 * Default values take effect only when a Kotlin caller leaves the argument out; the presenters
 * shown pass appId from their base class and set the evaluation type themselves. sid is the
 * teacher's id, taken from the logged-in user. finishResultJSONString is a JSONObject sent as one
 * form field, so the server receives its string form, not a JSON request body. getExamQRCode and
 * getExamStudentInfo take identical parameters and differ only in path and result type, so
 * swapping one call for the other still compiles.
 */
interface ApiService {

    /**
     * 升高考-选择要测评的内容-获取年纪及其可测评的科目列表
     *
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @POST("/teacher/getEntranceExamSubject")
    fun getExamList(
        @Field("appid") appId: String = "1005",
        @Field("version") version: String,
        @Field("os") os: Int,
        @Field("grade") grade: Int,
        @Field("evaluationType") type: Int = 1,
        @Field("userId") userId: Int
    ): Observable<ServiceData<ExamResult>>

    /**
     * 升高考-获取测评二维码
     *
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @POST("/teacher/getEntranceQRCode")
    fun getExamQRCode(
        @Field("appid") appId: String = "1005",
        @Field("version") version: String,
        @Field("os") os: Int,
        @Field("sid") sId: String,
        @Field("classId") classId: Int
    ): Observable<ServiceData<ExamQRCode>>

    /**
     * 升高考-查看全部考生的信息
     * @param classId 班级id
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @POST("/teacher/getEntranceExamStudentList")
    fun getExamStudentInfo(
        @Field("appid") appId: String = "1005",
        @Field("version") version: String,
        @Field("os") os: Int,
        @Field("sid") sId: String,
        @Field("classId") classId: Int
    ): Observable<ServiceData<ExamGradeMembersListData>>

    /**
     * 升高考-提交完成的测评结果
     * @param classId 班级id
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @POST("/teacher/finishEntranceExamSubject")
    fun sendExamResult(
        @Field("appid") appId: String = "1005",
        @Field("version") version: String,
        @Field("os") os: Int,
        @Field("finishResultJSONString") finishResultJSONString:JSONObject,
        @Field("classId") classId: Int
    ): Observable<ServiceData<SendExam>>


    /**
     * 测评提交数据
     *
     * @param grade            grade  考察年级
     * @param phone            phone 手机
     * @param studentName      studentName  学生姓名
     * @param learningYear     learningYear  学习年限
     * @param classId          classId     班级Id
     * @param sId              sid  老师的ID
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @POST("/teacher/getEntranceExamLevel")
    fun submissionData(
        @Field("appid") appId: String = "1005",
        @Field("grade") grade: Int,
        @Field("phone") phone: String,
        @Field("studentName") studentName: String,
        @Field("learningYear") learningYear: Int,
        @Field("classId") classId: Int,
        @Field("sid") sId: String,
        @Field("evaluationType") evaluationType: Int,
        @Field("version") version: String,
        @Field("os") os: Int
    ): Observable<SubmissionBean>
}
