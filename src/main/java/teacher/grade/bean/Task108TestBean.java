/*
 * A data holder filled from the JSON of a 108 question file: dataArr holds one DataArrBean per
 * question. All fields are private and only have getters, so nothing here changes them after
 * parsing.
 */
package teacher.grade.bean;

import java.util.List;

/**
 * 口语模考 108: questions with the stem audio, the student's answer audio and score, the original
 * text and the reference answers.
 */
public class Task108TestBean {
    private List<DataArrBean> dataArr;

    public List<DataArrBean> getDataArr() {
        return dataArr;
    }

    public static class DataArrBean {
        private String userAnswerAudio;
        private String audioStems;
        /**
         * Uses the same score shape as question type 106.
         */
        private Test106Bean.UserAnswerScoreBean userAnswerScore;
        private String originalText;
        private List<ReferenceBean> reference;

        public String getUserAnswerAudio() {
            return userAnswerAudio;
        }

        public String getAudioStems() {
            return audioStems;
        }

        public Test106Bean.UserAnswerScoreBean getUserAnswerScore() {
            return userAnswerScore;
        }

        public String getOriginalText() {
            return originalText;
        }

        public List<ReferenceBean> getReference() {
            return reference;
        }

        /**
         * One reference answer: its text and the audio of it.
         */
        public static class ReferenceBean {
            private String audio;
            private String answer;

            public String getAudio() {
                return audio;
            }

            public String getAnswer() {
                return answer;
            }
        }
    }
}
