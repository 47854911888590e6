/*
 * Holds overall text; sentence and audio URL stay out of equality.
 */
package teacher.grade.bean

data class dialogContentArrBean(val overall:String){
    var sentence:String = ""
    var userAudioUrl:String = ""
}
