package server;

/**
 * Endpoints of the app's oss part.
 */
final class OssHandlers {
    private OssHandlers() {
    }

    static void register(TeacherServer server) {
    }
}
