/*
 * Loads data for the grade tab and passes it to a GradeView. getGradeType fetches class types.
 * getGradeList and updateXDFGradeList fetch class lists through two different endpoints, and both
 * deliver to the same onSuccessGradeList callback, so the view cannot tell them apart. Every
 * request uses the gradeApi and userId fixed at construction and is added to compositeDisposable.
 */
package teacher.grade.v2.tab

import lib.common.base.v2.mvp.BasePresenter
import lib.common.net.ApiException
import lib.common.net.v2.AbstractObserver
import lib.common.utils.RxUtil
import lib.teacher.base.BaseTeacherApplication
import teacher.grade.bean.GradeListData
import teacher.grade.bean.GradeTypeListData
import teacher.grade.net.ApiManage
import teacher.grade.net.GradeApi

class TabGradePresenter(private val view:GradeView?) :BasePresenter(view){

    private val gradeApi:GradeApi
    private val userId:String
    /**
     * Both values are resolved once, when the presenter is built, so every later request sends the
     * userId of the user logged in at that moment.
     */
    init {
        gradeApi = ApiManage.getInstance().gradeApi()
        userId = BaseTeacherApplication.getAppContext().user_2.userId
    }

    fun getGradeType(){
        val subscribe = gradeApi.getGradeTypeList(userId)
                .compose(RxUtil.io_main())
                .subscribeWith(object :AbstractObserver<GradeTypeListData>(view){
                    override fun onSuccess(result: GradeTypeListData) {
                        this@TabGradePresenter.view?.onSuccessGradeType(result.classTypeList)
                    }

                    override fun onFailed(exception: ApiException) {
                    }
                })

        compositeDisposable.add(subscribe)
    }

    /**
     * The type is sent as the classType parameter, and the returned classList goes straight to the
     * view.
     */
    fun getGradeList(type:Int){
        val subscribe = gradeApi.getGradeList(userId = userId,classType = type)
                .compose(RxUtil.io_main())
                .subscribeWith(object :AbstractObserver<GradeListData>(view){
                    override fun onSuccess(result: GradeListData) {
                        this@TabGradePresenter.view?.onSuccessGradeList(result.classList)
                    }

                    override fun onFailed(exception: ApiException) {
                    }
                })
        compositeDisposable.add(subscribe)
    }

    /**
     * The int type is turned into a string for the ifXDF parameter, so a type of 1 is sent as "1".
     * The result is delivered through onSuccessGradeList just like getGradeList.
     */
    fun updateXDFGradeList(type: Int){
        val subscribe = gradeApi.getXDFGradeTypeList(ifXDF = type.toString(),userId = userId)
            .compose(RxUtil.io_main())
            .subscribeWith(object :AbstractObserver<GradeListData>(view){
                override fun onSuccess(result: GradeListData) {
                    this@TabGradePresenter.view?.onSuccessGradeList(result.classList)
                }

                override fun onFailed(exception: ApiException) {
                }
            })
        compositeDisposable.add(subscribe)
    }
}
