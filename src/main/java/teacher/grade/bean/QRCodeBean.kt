/*
 * Holds a QR code URL; timeLong, set separately, is left out of equals and copy.
 */
package teacher.grade.bean

data class QRCodeBean(val qrcodeURL: String){
    var timeLong: Long = 0
}
