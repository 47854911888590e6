package teacher.grade.ententes

import teacher.grade.bean.TaskAssignModuleListBean

interface TaskDailyEntente {
    interface IModel : LevelListEntente.IModel {
        fun getHomeWorkModules(bookId: String, levelId: String, lessonId: String)
    }

    interface IView : LevelListEntente.IView {
        fun updateHomeWorkModules(data: TaskAssignModuleListBean)
    }
}
