package server;

/**
 * Endpoints of the app's grade part: checking and correcting homework.
 */
final class GradeCheckHandlers {
    private GradeCheckHandlers() {
    }

    static void register(TeacherServer server) {
    }
}
