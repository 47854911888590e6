/*
 * Describes, for Retrofit, the HTTP calls the teacher side makes around classes and homework:
 * reading class, book, lesson, module, member and homework lists; creating, editing, transferring
 * and deleting classes; adding, removing and moving students; and creating, correcting,
 * withdrawing and sending reminders about homework. Callers get an implementation from a Retrofit
 * instance and subscribe to the returned Observable, and every method returns an Observable of
 * ServiceData wrapping a bean or list. No state is shared between methods, so nothing here forces
 * a call order. Several calls come in pairs, where the second uses a /teacher/v1 path and often
 * takes an extra sectionId.
 */
package teacher.grade.net

import io.reactivex.Observable

import java.util.ArrayList

import lib.common.net.EmptyData
import lib.common.net.ServiceData
import lib.teacher.beans.OssPathBean

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

import teacher.grade.bean.BookGradeBean
import teacher.grade.bean.ClassInfoData
import teacher.grade.bean.ExamGradeMembersListData
import teacher.grade.bean.GradeHomeworkListData
import teacher.grade.bean.GradeListData
import teacher.grade.bean.GradeMembersListData
import teacher.grade.bean.GradeTypeListData
import teacher.grade.bean.GradeWrongListData
import teacher.grade.bean.GradeXDFMembersListData
import teacher.grade.bean.LessonBean
import teacher.grade.bean.LessonWorkBean
import teacher.grade.bean.LevelListBean
import teacher.grade.bean.LuJiaoRankResponse
import teacher.grade.bean.QRCodeBean
import teacher.grade.bean.ResultBean
import teacher.grade.bean.TaskAssignModuleListBean
import teacher.grade.bean.TaskCheckBean
import teacher.grade.bean.TaskDetailBean
import teacher.grade.bean.TaskModifyBean
import teacher.grade.bean.TaskModifyReplyBean
import teacher.grade.bean.TaskPartBean
import teacher.grade.bean.TaskStudentListBean
import teacher.grade.bean.TestResultBean
import teacher.grade.bean.workKnowledgeBean

interface GradeApi {

    /**
     * 获取所有班级信息
     * @param sid 用户id
     * @param type 班级类型
     */
    @POST("/teacher/getTalkClass")
    @FormUrlEncoded
    fun getGradeList(@Field("sid") userId: String,
                     @Field("classType") classType: Int = -1): Observable<ServiceData<GradeListData>>

    /**
     * 获取教材班级信息
     */
    @POST("/teacher/getBookClassList")
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @FormUrlEncoded
    fun getBookGradeList(@Field("sid") sid: String,
                         @Field("type") type: Int,
                         @Field("appid") appid: String = "1005",
                         @Field("classType") classType: String = ""): Observable<ServiceData<BookGradeBean>>

    /**
     * 获取教材课程
     */
    @POST("/teacher/getTeacherClassLessonList")
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @FormUrlEncoded
    fun getBookLessonList(@Field("sid") sid: String,
                          @Field("appid") appid: String = "1005",
                          @Field("classIds") classIds: String,
                          @Field("bookId") bookId: String = "",
                          @Field("levelId") levelId: String = ""): Observable<ServiceData<LessonWorkBean>>
    /**
     * Takes the same fields as getBookLessonList but posts to the /teacher/v1 path and decodes the
     * reply as ResultBean instead of LessonWorkBean, so callers cannot swap one for the other
     * without changing how they read the result. classIds has no default but comes after the
     * defaulted appid. A Kotlin caller that wants to keep appid's default must therefore pass
     * classIds by name, as in getNewBookLessonList(sid = s, classIds = ids), and bookId and
     * levelId then go out as empty fields.
     */
    @POST("/teacher/v1/getTeacherClassLessonAndModuleList")
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @FormUrlEncoded
    fun getNewBookLessonList(@Field("sid") sid: String,
                          @Field("appid") appid: String = "1005",
                          @Field("classIds") classIds: String,
                          @Field("bookId") bookId: String = "",
                          @Field("levelId") levelId: String = ""): Observable<ServiceData<ResultBean>>
    /**
     *获取视听说模块
     */
    @POST("/teacher/getHomewordModules")
    @FormUrlEncoded
    fun getHomewordModules(@Field("sid") sId: String,
                           @Field("bookId") bookId: String,
                           @Field("levelId") levelId: String?,
                           @Field("lessonId") lessonId: String):Observable<ServiceData<TaskAssignModuleListBean>>
    /**
     *获取宝威模块
     */
    @POST("/teacher/v1/getCoursePart")
    @FormUrlEncoded
    fun getHomewordNewModules(@Field("sid") sId: String,
                           @Field("bookId") bookId: String,
                           @Field("levelId") levelId: String?,
                           @Field("sectionId") sectionId: Int?,
                           @Field("lessonId") lessonId: String):Observable<ServiceData<TaskAssignModuleListBean>>

    /**
     *  学霸秘笈文本框提示接口
     */
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @POST("/teacher/getHomeworkCorrectionsContent")
    @FormUrlEncoded
    fun getHomeworkCorrectionsContent(@Field("sid") sId: String):Observable<ServiceData<TaskModifyReplyBean>>

    /**
     * 获取作业详情信息
     */
    @POST("/teacher/getHomeworkInfo")
    @FormUrlEncoded
    fun getHomeworkInfo(@Field("appid")appId: String,
                        @Field("sid") sId: String,
                        @Field("classId") classId: Int,
                        @Field("homeworkId") homeworkId: Int,
                        @Field("lessonName") lessonName: String): Observable<ServiceData<TaskDetailBean>>

    /**
     *获取此课练习知识点
     */
    @POST("/student/getCourseLessonTarget")
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @FormUrlEncoded
    fun getStudyTarget(@Field("sid") sid: String,
                       @Field("bookId") bookId: String,
                       @Field("levelId") levelId: String,
                       @Field("lessonId") lessonId: String,
                       @Field("version") version:String):Observable<ServiceData<workKnowledgeBean>>


    /**
     *获取此课练习知识点
     */
    @POST("/teacher/v1/getThisLessonTarget")
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @FormUrlEncoded
    fun getStudyNewTarget(@Field("sid") sid: String,
                            @Field("bookId") bookId: String,
                            @Field("levelId") levelId: String,
                            @Field("lessonId") lessonId: String,
                            @Field("sectionId") sectionId: String):Observable<ServiceData<workKnowledgeBean>>



    /**
     * 获取综合知识点错题点
     */
    @POST("/teacher/v1/getErrorPracticeKnowledge")
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @FormUrlEncoded
    fun getNewWrongList4Grade(@Field("appid")appId: String,
                              @Field("sid") sId: String,
                              @Field("bookId") bookId: String,
                              @Field("levelId") levelId: String,
                              @Field("lessonId") lessonId: String,
                              @Field("sectionId") sectionId: String,
                              @Field("classId") classId: String): Observable<ServiceData<GradeWrongListData>>

    /**
     * 获取综合知识点错题点
     */
    @POST("/teacher/v1/getErrorPracticeKnowledge")
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @FormUrlEncoded
    fun getWrongList4Grade(@Field("appid")appId: String,
                           @Field("sid") sId: String,
                           @Field("bookId") bookId: String,
                           @Field("levelId") levelId: String,
                           @Field("lessonId") lessonId: String,
                           @Field("classId") classId: String): Observable<ServiceData<GradeWrongListData>>

    /**
     * 获取班级作业列表
     */
    @POST("/teacher/getClassHomeworkList")
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @FormUrlEncoded
    fun getHomeworkList4Grade(@Field("appid") appId: String,
                              @Field("classId") classId: String):Observable<ServiceData<GradeHomeworkListData>>

    /**
     * 获取班级作业列表
     */
    @POST("/teacher/v1/getBaoWeiClassHomeworkList")
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @FormUrlEncoded
    fun getNewHomeworkList4Grade(@Field("appid") appId: String,
                              @Field("classId") classId: String):Observable<ServiceData<GradeHomeworkListData>>

    /**
     * 获取作业详情信息
     */
    @POST("/teacher/v1/getBaoWeiHomeworkInfo")
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @FormUrlEncoded
    fun getNewHomeworkInfo(@Field("appid") appId: String,
                           @Field("sid") sId: String,
                           @Field("classId") classId: Int,
                           @Field("homeworkId") homeworkId: Int,
                           @Field("sectionId") sectionId: Int,
                           @Field("lessonName") lessonName: String):Observable<ServiceData<TaskDetailBean>>

    /**
     * Posts appid, sid, bookId and levelId as form fields and decodes the reply as
     * LuJiaoRankResponse. getLessonList takes the same four fields but goes to an /account path
     * and returns a list of LessonBean. Moving a caller between the two therefore changes both the
     * endpoint and what must be parsed. Here bookId and levelId are Strings, while the part-info
     * calls below take them as Int.
     */
    @POST("/teacher/v1/getBaoWeiLessonList")
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @FormUrlEncoded
    fun getNewLessonList(@Field("appid") appId: String,
                         @Field("sid") sId: String,
                         @Field("bookId") bookId: String,
                         @Field("levelId") levelId: String):Observable<ServiceData<LuJiaoRankResponse>>



    /**
     * Returns its payload as a bare ArrayList of LevelListBean inside ServiceData rather than a
     * wrapper bean. classType is a required Int here, while getGradeList defaults it to -1.
     * version defaults to an empty string, which is still written into the body as an empty
     * version field. This call and getLessonList use the /account prefix rather than /teacher.
     */
    @POST("/account/getBookListAndLessonList")
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @FormUrlEncoded
    fun getBookListAndLessonList(@Field("appid")appId: String,
                                 @Field("sid") sId: String,
                                 @Field("classType") classType: Int,
                                 @Field("version") version: String = "") :Observable<ServiceData<ArrayList<LevelListBean>>>



    /**
     * Posts the four identifying fields and receives the lessons directly as an ArrayList of
     * LessonBean inside ServiceData. No parameter has a default, so every argument must be
     * supplied, and all four are Strings, so the compiler will not catch bookId and levelId passed
     * in the wrong order.
     */
    @POST("/account/getLessonList")
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @FormUrlEncoded
    fun getLessonList(@Field("appid")appId: String,
                      @Field("sid") sId: String,
                      @Field("bookId") bookId: String,
                      @Field("levelId") levelId: String) :Observable<ServiceData<ArrayList<LessonBean>>>

    /**
     * Fetches one module's part of a homework for one student from the /v1 path, with the same
     * fields as getHomeworkPartInfo plus sectionId. The numeric ids are Ints, and Retrofit writes
     * them as decimal text, so homeworkId = 12 goes out as homeworkId=12; studentUid stays a
     * String. Several adjacent parameters share the Int type, so swapping bookId and levelId, or
     * levelId and sectionId, at a call site still compiles and sends the values under the wrong
     * names.
     */
    @POST("/teacher/v1/getBaoWeiHomeworkPartInfo")
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @FormUrlEncoded
    fun getNewHomeworkPartInfo(@Field("appid") appId: String,
                               @Field("sid") sId: String,
                               @Field("homeworkId") homeworkId: Int,
                               @Field("moduleId") moduleId: Int,
                               @Field("studentUid") studentUid: String,
                               @Field("bookId") bookId: Int,
                               @Field("levelId") levelId: Int,
                               @Field("sectionId") sectionId: Int,
                               @Field("lessonId") lessonId: Int):Observable<ServiceData<TaskPartBean>>
    /**
     * Builds the same request as getNewHomeworkPartInfo without sectionId and posts it to the
     * original /teacher path. Both return TaskPartBean, so a caller choosing between them only
     * decides whether a section id is sent and which path is hit.
     */
    @POST("/teacher/getHomeworkPartInfo")
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @FormUrlEncoded
    fun getHomeworkPartInfo(@Field("appid") appId: String,
                            @Field("sid") sId: String,
                            @Field("homeworkId") homeworkId: Int,
                            @Field("moduleId") moduleId: Int,
                            @Field("studentUid") studentUid: String,
                            @Field("bookId") bookId: Int,
                            @Field("levelId") levelId: Int,
                            @Field("lessonId") lessonId: Int):Observable<ServiceData<TaskPartBean>>

    /**
     * 获取班级二维码
     */
    @POST("/teacher/getClassQRCode")
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @FormUrlEncoded
    fun getGradeCode(@Field("classId") classId: Int,
                     @Field("version") version: String = ""): Observable<ServiceData<QRCodeBean>>

    /**
     * 获取班级所有成员信息
     */
    @POST("/student/getUserClassStudent")
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @FormUrlEncoded
    fun getStudentList(@Field("appid")appId: String,
                       @Field("sid") sId: String,
                       @Field("classId") gradeId: String): Observable<ServiceData<GradeMembersListData>>

    /**
     * 获取入学测评学生列表
     */
    @POST("/teacher/getEntranceExamStudentList")
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @FormUrlEncoded
    fun getExamStudentInfo(@Field("classId") classId: Int): Observable<ServiceData<ExamGradeMembersListData>>

    /**
     * 获取班级所有成员信息
     */
    @POST("/teacher/szxdfClass/szxdf/getClassStudentByClassId")
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @FormUrlEncoded
    fun getXDFStudentList(@Field("appid") appId: String,
                          @Field("sid") sId: String,
                          @Field("classId") gradeId: String): Observable<ServiceData<GradeXDFMembersListData>>


    /**
     * 获取作业列表
     */
    @POST("/teacher/getHomeworkList")
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @FormUrlEncoded
    fun getHomeworkList(@Field("appid")appId: String,
                        @Field("sid") sId: String,
                        @Field("classId") classId: Int,
                        @Field("finishedStatus") finishedStatus: Int): Observable<ServiceData<TaskCheckBean>>

    /**
     * 给未完成的同学发通知
     */
    @POST("/teacher/remindStudentToHomework")
    @FormUrlEncoded
    fun remindStudentToHomework(@Field("appid") appId: String,
                                @Field("sid") sId: String,
                                @Field("uids") uids: String): Observable<ServiceData<EmptyData>>

    /**
     * 批改作业
     */
    @POST("/teacher/correctingHomework")
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @FormUrlEncoded
    fun correctingHomework(@Field("sid")sId: String,
                            @Field("uids")uids: String,
                            @Field("auditContent") auditContent: String?,
                            @Field("score") score: Int,
                            @Field("goodHomework")goodHomework: Int,
                            @Field("homeworkId") homeworkId: Int,
                            @Field("commentPicture")commentPicture: String?,
                            @Field("teacherComments")teacherComments: String?,
                            @Field("teacherCommentsTm")teacherCommentsTm: String?): Observable<ServiceData<EmptyData>>

    /**
     * 获取测评作业最终结果
     */
    @POST("/teacher/getStudentEvaluationHomeworkResult")
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @FormUrlEncoded
    fun getTestResultInfo(@Field("studentUid") studentUid: String,
                          @Field("homeworkId") homeworkId: Int,
                          @Field("appid") appid: String = "1005"): Observable<ServiceData<TestResultBean>>

    /**
     * 获取未批改的同学
     */
    @POST("/teacher/getNoAuditStudent")
    @FormUrlEncoded
    fun getNoAuditStudent(@Field("sid") sId: String,
                          @Field("uids") uids: String): Observable<ServiceData<TaskStudentListBean>>

    /**
     * 获取单个作业批改情况
     */
    @POST("/teacher/getUserHomeworkFinishInfo")
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @FormUrlEncoded
    fun getUserHomeworkFinishInfo(@Field("sid") sId: String,
                                  @Field("homeworkId") homeworkId: Int,
                                  @Field("studentUid") studentUid: String?): Observable<ServiceData<TaskModifyBean>>

    /**
     * 获取一级班级列表
     */
    @POST("/teacher/getAllClassType")
    @FormUrlEncoded
    fun getGradeTypeList(@Field("sid") userId: String = ""): Observable<ServiceData<GradeTypeListData>>

    /**
     * 获取一级班级列表
     */
    @POST("/teacher/szxdfClass/szxdf/getClassList")
    @FormUrlEncoded
    fun getXDFGradeTypeList(@Field("classType") ifXDF: String = "",
                            @Field("sid") userId: String = ""): Observable<ServiceData<GradeListData>>

    /**
     * 修改班级信息
     */
    @POST("/teacher/updateTalkClass")
    @FormUrlEncoded
    fun updateGrade(@Field("appid") appId: String,
                    @Field("sid") userId: String,
                    @Field("className") className: String = "",
                    @Field("classId") classId: String,
                    @Field("bookId") bookId: String = "0",
                    @Field("version") version: String = "",
                    @Field("levelId") levelId: String = "0",
                    @Field("endTime") endTime: String = ""): Observable<ServiceData<EmptyData>>
    /**
     * 创建班级
     */
    @POST("/teacher/createTalkClass")
    @FormUrlEncoded
    fun createGrade(@Field("appid") appId: String,
                    @Field("sid") userId: String,
                    @Field("className") className: String,
                    @Field("bookId") bookId: String,
                    @Field("levelId") levelId: String,
                    @Field("classType") classType: Int,
                    @Field("weeks") weeks: Int,
                    @Field("version")version: String = ""): Observable<ServiceData<EmptyData>>
    /**
     * 解散班级
     */
    @POST("/teacher/deleteTalkClass")
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @FormUrlEncoded
    fun deleteGrade(@Field("appid") appId: String,
                    @Field("sid") userId: String,
                    @Field("classId") classId: String): Observable<ServiceData<EmptyData>>

    /**
     * 添加成员
     */
    @POST("/teacher/class/v1/addStudent")
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @FormUrlEncoded
    fun addStudent(@Field("appid") appId: String,
                   @Field("sid") userId: String,
                   @Field("phone") anotherUserPhone: String,
                   @Field("classId") classId: String,
                   @Field("os") os: Int,
                   @Field("version") version: String): Observable<ServiceData<EmptyData>>

    @POST("teacher/homework/v1/deleteHomework")
    @FormUrlEncoded
    fun withdrawHomework(@Field("appid") appId: String,
                         @Field("sid") sId: String,
                         @Field("version") version: String,
                         @Field("homeworkId") homeworkId: Int,
                         @Field("os") os: Int): Observable<ServiceData<EmptyData>>

    /**
     * 删除成员
     */
    @POST("/teacher/deleteStudentFromClass")
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @FormUrlEncoded
    fun deleteStudent(@Field("appid") appId: String,
                      @Field("sid") sId: String,
                      @Field("studentUid") studentUid: String,
                      @Field("classId") gradeId: String): Observable<ServiceData<EmptyData>>


    /**
     * 删除成员
     */
    @POST("/teacher/szxdfClass/szxdf/removeStudentFromClass")
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @FormUrlEncoded
    fun deleteXDFStudent(@Field("appid") appId: String,
                         @Field("sid") sId: String,
                         @Field("studentNo") studentNo: String,
                         @Field("classId") gradeId: String): Observable<ServiceData<EmptyData>>


    /**
     * 转移班级
     */
    @POST("/teacher/transferTalkClass")
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @FormUrlEncoded
    fun transferGrade(@Field("appid") appId: String,
                      @Field("sid") userId: String,
                      @Field("teacherPhone") anotherUserPhone: String,
                      @Field("classId") classId: String): Observable<ServiceData<EmptyData>>
    /**
     * 转移班级
     */
    @POST("/teacher/studentExchangeClass")
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @FormUrlEncoded
    fun transferGrade(@Field("appid") appId: String,
                      @Field("sid") sId: String,
                      @Field("newClassId") newClassId: String,
                      @Field("studentUid") studentUid: String,
                      @Field("classId") classId: String): Observable<ServiceData<EmptyData>>


    /**
     * 转移班级
     */
    @POST("/teacher/szxdfClass/szxdf/studentExchangeClass")
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @FormUrlEncoded
    fun XDFtransferGrade(@Field("appid") appId: String,
                         @Field("sid") sId: String,
                         @Field("newClassId") newClassId: String,
                         @Field("studentNo") studentNo: String,
                         @Field("classId") classId: String): Observable<ServiceData<EmptyData>>


    /**
     * 获取班级信息
     */
    @POST("/teacher/getClassInfoByClassId")
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @FormUrlEncoded
    fun classInfo(@Field("appid")appId: String,
                  @Field("sid") sId: String,
                  @Field("classId") classId: String): Observable<ServiceData<ClassInfoData>>


    /**
     * 获取上传路径
     */
    @POST("/account/utils/getAliyunBucket")
    @FormUrlEncoded
    fun getUpdatePath(@Field("sid") sid: String,
                      @Field("type") type:Int,
                      @Field("isFormalServer") isFormalServer:Int): Observable<ServiceData<OssPathBean>>


    @Multipart
    @POST("/teacher/generateTalkHomework")
    fun generateTalkHomeworkNullAudio(@Part("appid")appId: RequestBody,
                                      @Part("sid") sId: RequestBody,
                                      @Part("bookId") bookId: RequestBody,
                                      @Part("levelId") levelId: RequestBody,
                                      @Part("lessonId") lessonId: RequestBody,
                                      @Part("moduleIds") moduleIds: RequestBody,
                                      @Part("homeworkTitle")  homeworkTitle: RequestBody,
                                      @Part("homeworkRequirement") requirement: RequestBody,
                                      @Part("audioTime") audioTime: RequestBody,
                                      @Part("startTime") startTime: RequestBody,
                                      @Part("endTime") endTime: RequestBody,
                                      @Part("classIds") classIds: RequestBody,
                                      @Part("homeworkType") homeworkType: RequestBody,
                                      @Part("evaluationType") evaluationType: RequestBody): Observable<ServiceData<EmptyData>>


    /**
     * Matches generateTalkHomeworkNullAudio field for field but posts to
     * /teacher/v1/generateHomework and adds sectionId. Unlike the other parts, sectionId is a
     * plain Int rather than a caller-built RequestBody. Retrofit turns it into a part through
     * whatever request-body converter the Retrofit instance registers, so its exact encoding
     * follows that converter. Check this part when the converter setup changes.
     */
    @Multipart
    @POST("/teacher/v1/generateHomework")
    fun generateTalkNewHomeworkNullAudio(@Part("appid")appId: RequestBody,
                                         @Part("sid") sId: RequestBody,
                                         @Part("bookId") bookId: RequestBody,
                                         @Part("levelId") levelId: RequestBody,
                                         @Part("lessonId") lessonId: RequestBody,
                                         @Part("moduleIds") moduleIds: RequestBody,
                                         @Part("homeworkTitle") homeworkTitle: RequestBody,
                                         @Part("homeworkRequirement") requirement: RequestBody,
                                         @Part("audioTime") audioTime: RequestBody,
                                         @Part("startTime") startTime: RequestBody,
                                         @Part("endTime") endTime: RequestBody,
                                         @Part("classIds") classIds: RequestBody,
                                         @Part("homeworkType") homeworkType: RequestBody,
                                         @Part("evaluationType") evaluationType: RequestBody,
                                         @Part("sectionId") sectionId: Int):
            Observable<ServiceData<EmptyData>>

    @POST("/teacher/generateTalkHomework")
    fun generateTalkHomework(@Query("appid")appId: String,
                             @Query("sid") sId: String,
                             @Query("bookId") bookId: String,
                             @Query("levelId") levelId: String,
                             @Query("lessonId") lessonId: String,
                             @Query("moduleIds") moduleIds: String,
                             @Body  body: RequestBody,
                             @Query("audioTime") audioTime: Int,
                             @Query("startTime") startTime: String,
                             @Query("endTime") endTime: String,
                             @Query("classIds") classIds: String,
                             @Query("homeworkType") homeworkType: Int,
                             @Query("evaluationType") evaluationType: Int): Observable<ServiceData<EmptyData>>
}
