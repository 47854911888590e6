package server;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Endpoints of the app's grade part: assigning homework and stage tests. A teacher's classes are
 * offered grouped by their textbook (book and level); the lessons, sections, modules and core
 * knowledge points come from the books table (old endpoints by lesson, /teacher/v1/ ones by
 * section); a stage test needs a stage evaluation of the textbook. Assigning creates one record
 * per class in the "homework" table (the fields GradeCheckHandlers and GradeResultHandlers read);
 * the students' progress is kept apart from it (see GradeCheckHandlers).
 */
final class GradeAssignHandlers {
    private static final DateTimeFormatter MINUTES = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final DateTimeFormatter SECONDS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private GradeAssignHandlers() {
    }

    static void register(TeacherServer server) {
        server.on("/teacher/getBookClassList", req -> bookClassList(server, req));
        server.on("/teacher/getTeacherClassLessonList", req -> {
            if (server.store.teacherOf(req) == null) return Reply.loggedOut();
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> lesson : lessons(server, req.param("bookId"), req.param("levelId"))) {
                list.add(Store.record("lessonId", lesson.get("lessonId"), "lessonName", lesson.get("lessonName"),
                        "status", assigned(server, req.param("classIds"), "lessonId", lesson.get("lessonId"))));
            }
            return Reply.ok(Store.record("lessonList", list));
        });
        server.on("/teacher/v1/getTeacherClassLessonAndModuleList", req -> {
            if (server.store.teacherOf(req) == null) return Reply.loggedOut();
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> lesson : lessons(server, req.param("bookId"), req.param("levelId"))) {
                List<Map<String, Object>> sections = new ArrayList<>();
                for (Map<String, Object> section : children(lesson, "sectionArr")) {
                    sections.add(Store.record("sectionId", section.get("sectionId"), "sectionName", section.get("sectionName"),
                            "status", assigned(server, req.param("classIds"), "sectionId", section.get("sectionId"))));
                }
                list.add(Store.record("lessonId", lesson.get("lessonId"), "lessonName", lesson.get("lessonName"),
                        "sectionArr", sections));
            }
            return Reply.ok(Store.record("lessonList", list));
        });
        server.on("/teacher/getHomewordModules", req -> {
            if (server.store.teacherOf(req) == null) return Reply.loggedOut();
            Map<String, Object> lesson = lesson(server, req.param("bookId"), req.param("levelId"), req.param("lessonId"));
            if (lesson == null) return Reply.fail(GradeHandlers.REFUSED, "课程不存在");
            return Reply.ok(Store.record("moduleList", lesson.get("moduleList")));
        });
        server.on("/teacher/v1/getCoursePart", req -> {
            if (server.store.teacherOf(req) == null) return Reply.loggedOut();
            Map<String, Object> section = section(server, req);
            if (section == null) return Reply.fail(GradeHandlers.REFUSED, "课节不存在");
            return Reply.ok(Store.record("moduleList", section.get("moduleList")));
        });
        server.on("/student/getCourseLessonTarget", req -> {
            if (server.store.teacherOf(req) == null) return Reply.loggedOut();
            Map<String, Object> lesson = lesson(server, req.param("bookId"), req.param("levelId"), req.param("lessonId"));
            if (lesson == null) return Reply.fail(GradeHandlers.REFUSED, "课程不存在");
            return Reply.ok(Store.record("studyTarget", lesson.get("studyTarget")));
        });
        server.on("/teacher/v1/getThisLessonTarget", req -> {
            if (server.store.teacherOf(req) == null) return Reply.loggedOut();
            Map<String, Object> section = section(server, req);
            if (section == null) return Reply.fail(GradeHandlers.REFUSED, "课节不存在");
            return Reply.ok(Store.record("studyTarget", section.get("studyTarget")));
        });
        server.on("/teacher/generateTalkHomework", req -> generate(server, req, 0));
        server.on("/teacher/v1/generateHomework", req -> generate(server, req, 1));
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> children(Map<String, Object> record, String field) {
        Object list = record.get(field);
        return list == null ? new ArrayList<>() : (List<Map<String, Object>>) list;
    }

    /** The lessons of a textbook (book and level), or none. */
    private static List<Map<String, Object>> lessons(TeacherServer server, String bookId, String levelId) {
        Map<String, Object> book = server.store.find("books", "bookId", bookId);
        if (book == null) return new ArrayList<>();
        for (Map<String, Object> level : children(book, "levelList")) {
            if (String.valueOf(level.get("levelId")).equals(levelId)) return children(level, "lessonList");
        }
        return new ArrayList<>();
    }

    private static Map<String, Object> lesson(TeacherServer server, String bookId, String levelId, String lessonId) {
        for (Map<String, Object> lesson : lessons(server, bookId, levelId)) {
            if (String.valueOf(lesson.get("lessonId")).equals(lessonId)) return lesson;
        }
        return null;
    }

    /** The section of the request's sectionId in its lesson, or null. */
    private static Map<String, Object> section(TeacherServer server, Request req) {
        Map<String, Object> lesson = lesson(server, req.param("bookId"), req.param("levelId"), req.param("lessonId"));
        if (lesson == null) return null;
        for (Map<String, Object> section : children(lesson, "sectionArr")) {
            if (String.valueOf(section.get("sectionId")).equals(req.param("sectionId"))) return section;
        }
        return null;
    }

    /** 1 when a homework of the lesson (or section) was assigned to one of the classes, else 0. */
    private static int assigned(TeacherServer server, String classIds, String field, Object value) {
        for (String classId : classIds.split(",")) {
            for (Map<String, Object> work : server.store.where("homework", "classId", classId.trim())) {
                if (String.valueOf(work.get(field)).equals(String.valueOf(value))
                        && ((Number) work.get("homeworkType")).intValue() == 0) return 1;
            }
        }
        return 0;
    }

    private static List<Map<String, Object>> evaluations(TeacherServer server, Object bookId, Object levelId) {
        return server.store.where("stageEvaluations", r -> String.valueOf(r.get("bookId")).equals(String.valueOf(bookId))
                && String.valueOf(r.get("levelId")).equals(String.valueOf(levelId)));
    }

    /**
     * The teacher's classes (of the classType, when one is given) grouped by textbook, as the app's
     * GradeWorkBean reads them. For a stage test (type 1) a textbook without stage evaluations has
     * status 0.
     */
    private static Reply bookClassList(TeacherServer server, Request req) {
        if (server.store.teacherOf(req) == null) return Reply.loggedOut();
        String classType = req.param("classType");
        int type = req.intParam("type", 0);
        Map<String, Map<String, Object>> books = new LinkedHashMap<>();
        for (Map<String, Object> grade : server.store.where("classes", "sid", req.param("sid"))) {
            if (!classType.isEmpty() && !String.valueOf(grade.get("classType")).equals(classType)) continue;
            String key = grade.get("bookId") + "/" + grade.get("levelId");
            Map<String, Object> book = books.get(key);
            if (book == null) {
                int evaluationNum = evaluations(server, grade.get("bookId"), grade.get("levelId")).size();
                book = Store.record("bookName", grade.get("bookName") + "-" + grade.get("levelName"),
                        "bookId", grade.get("bookId"), "levelId", grade.get("levelId"),
                        "isNewOrOldInterface", grade.get("isNewOrOldInterface"), "stageEvaluationNum", evaluationNum,
                        "status", type == 1 && evaluationNum == 0 ? 0 : 1, "classList", new ArrayList<>());
                books.put(key, book);
            }
            children(book, "classList").add(Store.record("classId", grade.get("classId"), "className", grade.get("className")));
        }
        return Reply.ok(Store.record("bookList", new ArrayList<>(books.values())));
    }

    /**
     * Assigns a homework (homeworkType 0: the chosen modules of a lesson, or of a section for v1) or
     * a stage test (homeworkType 1, evaluationType 0 for a textbook's only one, 1 mid-term, 2
     * final) to each of the classes.
     */
    private static Reply generate(TeacherServer server, Request req, int v1) {
        if (server.store.teacherOf(req) == null) return Reply.loggedOut();
        String title = req.param("homeworkTitle").trim();
        if (title.isEmpty()) return Reply.fail(GradeHandlers.REFUSED, "请输入标题");
        if (title.length() > 30) return Reply.fail(GradeHandlers.REFUSED, "标题不能超过30个字");
        String requirement = req.param("homeworkRequirement");
        if (requirement.length() > 120) return Reply.fail(GradeHandlers.REFUSED, "作业要求不能超过120个字");
        LocalDateTime start;
        LocalDateTime end;
        try {
            start = LocalDateTime.parse(req.param("startTime"), MINUTES);
            end = LocalDateTime.parse(req.param("endTime"), SECONDS);
        } catch (DateTimeParseException e) {
            return Reply.fail(GradeHandlers.REFUSED, "请选择截止时间");
        }
        if (!end.isAfter(start)) return Reply.fail(GradeHandlers.REFUSED, "截止时间不能早于开始时间");
        String bookId = req.param("bookId");
        String levelId = req.param("levelId");
        List<Map<String, Object>> classes = new ArrayList<>();
        for (String classId : req.param("classIds").split(",")) {
            Map<String, Object> grade = server.store.find("classes", "classId", classId.trim());
            if (grade == null || !grade.get("sid").equals(req.param("sid"))) {
                return Reply.fail(GradeHandlers.REFUSED, "请选择班级");
            }
            if (!String.valueOf(grade.get("bookId")).equals(bookId) || !String.valueOf(grade.get("levelId")).equals(levelId)) {
                return Reply.fail(GradeHandlers.REFUSED, "所选班级的教材不一致");
            }
            classes.add(grade);
        }
        int homeworkType = req.intParam("homeworkType", 0);
        int evaluationType = req.intParam("evaluationType", 0);
        int sectionId = v1 == 1 ? req.intParam("sectionId", 0) : 0;
        List<Map<String, Object>> modules = new ArrayList<>();
        if (homeworkType == 1) {
            List<Map<String, Object>> tests = evaluations(server, bookId, levelId);
            boolean open = evaluationType == 0 ? tests.size() == 1
                    : tests.stream().anyMatch(t -> ((Number) t.get("evaluationType")).intValue() == evaluationType);
            if (!open) return Reply.fail(GradeHandlers.REFUSED, "该班级下的教材还没有开放阶段检测哟~");
        } else {
            Map<String, Object> lesson = lesson(server, bookId, levelId, req.param("lessonId"));
            Map<String, Object> part = sectionId == 0 ? lesson : section(server, req);
            if (lesson == null || part == null) return Reply.fail(GradeHandlers.REFUSED, "课程不存在");
            for (String moduleId : req.param("moduleIds").replace("[", "").replace("]", "").split(",")) {
                Map<String, Object> module = null;
                for (Map<String, Object> m : children(part, "moduleList")) {
                    if (String.valueOf(m.get("moduleId")).equals(moduleId.trim())) module = m;
                }
                if (module == null) return Reply.fail(GradeHandlers.REFUSED, "请选择习题");
                modules.add(module);
            }
        }
        for (Map<String, Object> grade : classes) {
            server.store.insert("homework", Store.record("homeworkId", Integer.parseInt(server.store.newId("")),
                    "sid", req.param("sid"), "classId", grade.get("classId"), "bookId", bookId, "levelId", levelId,
                    "lessonId", req.param("lessonId"), "sectionId", sectionId, "isNewOrOldInterface", v1,
                    "homeworkType", homeworkType, "evaluationType", evaluationType,
                    "lessonName", title, "homeworkName", title, "homeworkRequirement", requirement,
                    "startTime", start.format(SECONDS), "endTime", end.format(SECONDS), "moduleList", modules));
        }
        return Reply.ok(new LinkedHashMap<>());
    }
}
