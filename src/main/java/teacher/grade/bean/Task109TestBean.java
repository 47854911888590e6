package teacher.grade.bean;

import java.util.List;

/**
 * 口语模考 109: the reference answers (answer and audio), the original text with its audio, and
 * the student's answer audio.
 */
public class Task109TestBean {
    private List<referenceBean> reference;
    private String originalText;
    private String userAnswerAudio;
    private String audio;

    public List<referenceBean> getReference() {
        return reference;
    }

    public String getOriginalText() {
        return originalText;
    }

    public String getUserAnswerAudio() {
        return userAnswerAudio;
    }

    public String getAudio() {
        return audio;
    }
}
