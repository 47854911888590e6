package teacher.grade.bean;

import java.util.List;

/**
 * 课文跟读(107)的作答: the question file is a JSON array of dialogues, read as {"testarr": [...]}.
 * Each dialogue is a Testbean (subtitle and its sentences with score and the student's audio).
 */
public class Task107TestBean {
    private List<TestarrBean> testarr;

    public List<TestarrBean> getTestarr() {
        return testarr;
    }

    public static class TestarrBean extends Testbean {
    }
}
