package teacher.grade.bean

/**
 * Data class, so equality and copy use both auditStatus and audit.
 */
data class TaskCheckAuditBean(var auditStatus:Int, var audit:String) {//auditStatus:0,默认，没有审核要求 1,未审核不能查看 2,审核通过 3:审核不通过
}
