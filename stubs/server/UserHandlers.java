package server;

/**
 * Endpoints of the app's user part.
 */
final class UserHandlers {
    private UserHandlers() {
    }

    static void register(TeacherServer server) {
    }
}
