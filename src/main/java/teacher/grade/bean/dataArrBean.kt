/*
 * Options list plus mutable stem and answer fields; only options count in equality.
 */
package teacher.grade.bean

data class dataArrBean(val options:ArrayList<optionsBean>){
    var stems:String = ""
    var reference:ArrayList<referenceBean> ?=null
    var answer:String = ""
    var stemId:Int = 0
    var userAnswer:String=""
    var originalText:String =""
}
