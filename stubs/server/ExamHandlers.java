package server;

/**
 * Endpoints of the app's exam part.
 */
final class ExamHandlers {
    private ExamHandlers() {
    }

    static void register(TeacherServer server) {
    }
}
