package teacher.grade.utils;

/**
 * 填空范围: the start (inclusive) and end (exclusive) of a blank in the question text.
 */
public class AnswerRange {
    public int start;
    public int end;

    public AnswerRange(int start, int end) {
        this.start = start;
        this.end = end;
    }
}
