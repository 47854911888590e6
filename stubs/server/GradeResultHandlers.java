package server;

/**
 * Endpoints of the app's grade part: class results (homework scores, daily scores, wrong-question bank).
 */
final class GradeResultHandlers {
    private GradeResultHandlers() {
    }

    static void register(TeacherServer server) {
    }
}
