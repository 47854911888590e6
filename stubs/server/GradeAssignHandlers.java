package server;

/**
 * Endpoints of the app's grade part: assigning homework and stage tests.
 */
final class GradeAssignHandlers {
    private GradeAssignHandlers() {
    }

    static void register(TeacherServer server) {
    }
}
