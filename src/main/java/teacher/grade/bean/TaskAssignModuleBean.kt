/*
 * Serializable exercise module that starts selected; its image and question count can only be set
 * inside the class.
 */
package teacher.grade.bean

import java.io.Serializable

data class TaskAssignModuleBean(var moduleId:Int,var moduleName:String):Serializable {
    var moduleImg: String?=null
        private set
    var questionNum=0
        private set
    var isSelected = true
    val isPreview=1 //是否支持预览1:支持 0:不支持
    /**
     * Always true, because isPreview is fixed at 1.
     */
    val canPreview: Boolean get()=isPreview==1
}
