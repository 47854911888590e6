package server;

/**
 * Endpoints of the app's main part.
 */
final class MainHandlers {
    private MainHandlers() {
    }

    static void register(TeacherServer server) {
    }
}
