package teacher.grade.bean

import java.util.ArrayList

/**
 * @Description:书本列表信息
 */
data class BookGradeBean(
    val bookList: ArrayList<GradeWorkBean>
)
