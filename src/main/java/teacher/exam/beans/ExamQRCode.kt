/*
 * Pairs a qrCode string with a Long classId, both set through the constructor.
 */
package teacher.exam.beans

data class ExamQRCode(
    val qrCode: String,
    val classId: Long
)
