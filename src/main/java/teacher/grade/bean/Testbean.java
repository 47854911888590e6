/*
 * Holds a subtitle and a list of dialogue lines, each with a sentence, a user audio URL and an
 * overall value, as plain getters and setters with no checks.
 */
package teacher.grade.bean;

import java.util.List;

public class Testbean {


    private String subTitle;
    /**
     * Null until set; the setter stores the given list reference and the getter returns it, so
     * changes made to that list show through the bean.
     */
    private List<DialogContentArrBean> dialogContentArr;

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public List<DialogContentArrBean> getDialogContentArr() {
        return dialogContentArr;
    }

    public void setDialogContentArr(List<DialogContentArrBean> dialogContentArr) {
        this.dialogContentArr = dialogContentArr;
    }

    public static class DialogContentArrBean {
        /**
         * Stored as a String, unlike the int overall in Test106Bean.UserAnswerScoreBean, so any
         * numeric use needs parsing by the caller.
         */
        private String overall;
        private String userAudioUrl;
        private String sentence;


        public String getOverall() {
            return overall;
        }

        public void setOverall(String overall) {
            this.overall = overall;
        }

        public String getUserAudioUrl() {
            return userAudioUrl;
        }

        public void setUserAudioUrl(String userAudioUrl) {
            this.userAudioUrl = userAudioUrl;
        }


        public String getSentence() {
            return sentence;
        }

        public void setSentence(String sentence) {
            this.sentence = sentence;
        }
    }

}
