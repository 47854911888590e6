/*
 * Holds one question's content together with a student's scored answer to it, as a plain mutable
 * bean: String fields carry texts, audio and times, int fields carry the question number and type,
 * and a nested UserAnswerScoreBean carries the separate score dimensions. Every accessor only
 * reads or writes its own field, with no validation, copying or conversion. Until set, the String
 * fields and userAnswerScore are null and the int fields are 0.
 */
package teacher.grade.bean;

public class Test106Bean {
    private String stemsAudio;
    /**
     * Null until setUserAnswerScore is called, so callers reading any score through
     * getUserAnswerScore() must check for null first.
     */
    private UserAnswerScoreBean userAnswerScore;
    private String referenceAnswer;
    private String audio;
    private String content;
    /**
     * A plain int, so a number that was never set reads as 0 rather than as absent.
     */
    private int number;
    //读文章题目
    private String titleReadTime;
    private String title;
    //听后转述的文章
    private String stems;
    private String source;
    //用户作答音频
    private String userAnswerAudio;
    //观看看后复述的音频的时间
    private String readingTime;
    //题目类型
    private int subjectType;


    public String getStemsAudio() {
        return stemsAudio;
    }

    public void setStemsAudio(String stemsAudio) {
        this.stemsAudio = stemsAudio;
    }

    public UserAnswerScoreBean getUserAnswerScore() {
        return userAnswerScore;
    }

    public void setUserAnswerScore(UserAnswerScoreBean userAnswerScore) {
        this.userAnswerScore = userAnswerScore;
    }

    /**
     * Returns the time exactly as stored text; nothing in this class parses it or checks its
     * format.
     */
    public String getReadingTime() {
        return readingTime;
    }

    public void setReadingTime(String readingTime) {
        this.readingTime = readingTime;
    }

    public String getUserAnswerAudio() {
        return userAnswerAudio;
    }

    public void setUserAnswerAudio(String userAnswerAudio) {
        this.userAnswerAudio = userAnswerAudio;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * The type is a bare int code; this class gives its values no meaning and accepts any int.
     */
    public int getSubjectType() {
        return subjectType;
    }

    public void setSubjectType(int subjectType) {
        this.subjectType = subjectType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleReadTime() {
        return titleReadTime;
    }

    public void setTitleReadTime(String titleReadTime) {
        this.titleReadTime = titleReadTime;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getStems() {
        return stems;
    }

    public void setStems(String stems) {
        this.stems = stems;
    }

    public String getReferenceAnswer() {
        return referenceAnswer;
    }

    public void setReferenceAnswer(String referenceAnswer) {
        this.referenceAnswer = referenceAnswer;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }


    /**
     * Static nested, so it can be created without a Test106Bean instance; it is attached to a
     * question only through setUserAnswerScore.
     */
    public static class UserAnswerScoreBean {
        /**
         * 完整度
         **/
        private int integrity;
        /**
         * 流利度
         **/
        private int fluency;
        /**
         * 语音总分
         **/
        private int overall;
        /**
         * 准确得分
         **/
        private int accuracy;
        /**
         * 节奏得分
         **/
        private int rhythm;
        /**
         * Kept as opaque text; no method here reads, builds or checks it.
         */
        private String tokenId;
        /**
         * 得分信息
         **/
        private String scoreInfo;

        /**
         * All five scores are ints that default to 0, so a score that was never set cannot be told
         * apart from a real zero, and nothing here limits their range.
         */
        public int getIntegrity() {
            return integrity;
        }

        public void setIntegrity(int integrity) {
            this.integrity = integrity;
        }

        public int getFluency() {
            return fluency;
        }

        public void setFluency(int fluency) {
            this.fluency = fluency;
        }

        public int getRhythm() {
            return rhythm;
        }

        public void setRhythm(int rhythm) {
            this.rhythm = rhythm;
        }

        /**
         * Returned as raw text; any structure inside it is left to the caller to interpret.
         */
        public String getScoreInfo() {
            return scoreInfo;
        }

        public void setScoreInfo(String scoreInfo) {
            this.scoreInfo = scoreInfo;
        }

        public String getTokenId() {
            return tokenId;
        }

        public void setTokenId(String tokenId) {
            this.tokenId = tokenId;
        }

        public int getOverall() {
            return overall;
        }

        public void setOverall(int overall) {
            this.overall = overall;
        }

        public int getAccuracy() {
            return accuracy;
        }

        public void setAccuracy(int accuracy) {
            this.accuracy = accuracy;
        }
    }
}
