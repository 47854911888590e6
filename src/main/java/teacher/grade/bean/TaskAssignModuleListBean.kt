package teacher.grade.bean

import java.util.ArrayList

/**
 * 习题列表
 */
data class TaskAssignModuleListBean(var moduleList:ArrayList<TaskAssignModuleBean>){


}
