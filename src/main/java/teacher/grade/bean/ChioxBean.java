package teacher.grade.bean;

/**
 * 口语模考题目文件的题型 (106, 107, 108 or 109), read before the file is parsed as its type.
 */
public class ChioxBean {
    private int subjectType;

    public int getSubjectType() {
        return subjectType;
    }
}
