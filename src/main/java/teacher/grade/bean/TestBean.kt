package teacher.grade.bean

import java.util.ArrayList

/**
 * Only options is in the constructor, so equals, hashCode, copy and toString ignore every property
 * below.
 */
data class TestBean(val options: ArrayList<optionsBean>/*选项*/) {
    var answer: String = ""//参考答案
    var userAnswer: String = ""//用户答案
    var stems: String = ""//题目
    var audio: String = ""//音频地址
    var source: String = ""//题目来源
    var stemType: Int = 0//题干类型
    var dataArr: ArrayList<dataArrBean>? = null//找不同的列表数据
    var content: String = ""//试题简述
    var practiceId: Int = 0//主键
    var sentence: String = ""//句子翻译
    var sentenceComment: String = ""//句子评语
    var subTitle: String = ""//附标题
    var dialogContentArr: ArrayList<dialogContentArrBean>? = null//对话内容
    /**
     * Read-only from outside this class; callers cannot assign it.
     */
    var answerArr: ArrayList<String>? = null//用户答案数组,列表形式
        private set
    var stemsAudio: String = ""//题干音频
    var reference: ArrayList<audioBean>? = null//优秀范音
    var stemsImg: String = ""//题干图片
    var word: String = ""//单词
    var wordImg: String = ""//单词图片
    var subjectInfoUrl: String = ""//素材包地址
    var userAnswerAudio: String = ""//用户答案音频
    var stemsImage: String = ""//题干图片
    var titleReadTime: String = ""//标题阅读时间
    var readingTime: String = ""//阅读时间
    var referenceAnswer: String = ""//参考答案
    var title: String = ""//标题
    var originalText: String = ""//原文内容
    var subjectType: String = ""//题型
    /**
     * Holds Test106Bean's score type, not UserAnswerScore from this package.
     */
    var userAnswerScore: ArrayList<Test106Bean.UserAnswerScoreBean>? = null

}
