package server;

/**
 * Endpoints of the app's grade part.
 */
final class GradeHandlers {
    private GradeHandlers() {
    }

    static void register(TeacherServer server) {
    }
}
