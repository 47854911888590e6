package server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Endpoints of the app's grade part: class results (homework scores, daily scores, wrong-question bank).
 * All are computed from the homework model of GradeCheckHandlers: the class's "homework" records,
 * the students' handed-in work ("homeworkWork": wrongPracticeIds) and its score (the correction's,
 * else the system's), and the lessons of the "books" table (with the knowledge points of each
 * lesson, practiceList). The ranking pages (the app's ranking host) and the wrong-question export
 * are served here too.
 */
final class GradeResultHandlers {
    private GradeResultHandlers() {
    }

    static void register(TeacherServer server) {
        server.on("/teacher/getClassHomeworkList", req -> homeworkList(server, req));
        server.on("/account/getLessonList", req -> {
            if (server.store.teacherOf(req) == null) return Reply.failList(505, "账号在其他地方登录，请重新登录");
            return Reply.ok(lessons(server, req, true));
        });
        server.on("/teacher/v1/getBaoWeiLessonList", req -> {
            if (server.store.teacherOf(req) == null) return Reply.loggedOut();
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("lessonList", lessons(server, req, false));
            return Reply.ok(result);
        });
        server.on("/teacher/v1/getErrorPracticeKnowledge", req -> {
            if (server.store.ownClass(req) == null) {
                return server.store.teacherOf(req) == null ? Reply.loggedOut()
                        : Reply.fail(GradeHandlers.REFUSED, "班级不存在");
            }
            List<Map<String, Object>> errors = errorList(server, req.param("classId"), req.param("bookId"),
                    req.param("levelId"), req.param("lessonId"), req.param("sectionId"));
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("downloadErrorPracticeUrl", errors.isEmpty() ? "" : req.host()
                    + "/errorPractice/export?classId=" + req.param("classId") + "&bookId=" + req.param("bookId")
                    + "&levelId=" + req.param("levelId") + "&lessonId=" + req.param("lessonId")
                    + "&sectionId=" + req.param("sectionId"));
            result.put("errorList", errors);
            return Reply.ok(result);
        });
        server.on("/errorPractice/export", req -> {
            StringBuilder csv = new StringBuilder("知识点,正确率,错误人数,作答人数,错误学生\n");
            for (Map<String, Object> e : errorList(server, req.param("classId"), req.param("bookId"),
                    req.param("levelId"), req.param("lessonId"), req.param("sectionId"))) {
                List<String> names = new ArrayList<>();
                for (Object s : (List<?>) e.get("studentArr")) names.add(String.valueOf(((Map<?, ?>) s).get("userName")));
                csv.append('"').append(String.valueOf(e.get("practice")).replace("@", " ").replace("\"", "\"\"")).append("\",")
                        .append(e.get("accuracy")).append("%,").append(e.get("errorNum")).append(',')
                        .append(e.get("studentNum")).append(',').append(String.join(" ", names)).append('\n');
            }
            Reply reply = Reply.raw(200, "text/csv; charset=UTF-8", csv.toString().getBytes(StandardCharsets.UTF_8));
            reply.headers.put("Content-Disposition", "attachment; filename=error-practice.csv");
            return reply;
        });
        // the ranking pages: ?homeworkId=&classId= (#/Score) or ?classId=&bookId=&levelId=&lessonId= (#/Rank)
        server.on("/ranking/", req -> rankingPage(server, req));
    }

    /** The class's homework, newest first, as the app's GradeHomeworkBean reads them. */
    private static Reply homeworkList(TeacherServer server, Request req) {
        if (server.store.find("classes", "classId", req.param("classId")) == null) {
            return Reply.fail(GradeHandlers.REFUSED, "班级不存在");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> h : server.store.where("homework", "classId", req.param("classId"))) {
            list.add(Store.record("homeworkId", h.get("homeworkId"), "homeworkName", h.get("homeworkName"),
                    "startTime", h.get("startTime"), "endTime", h.get("endTime")));
        }
        list.sort(Comparator.comparing((Map<String, Object> h) -> String.valueOf(h.get("startTime"))).reversed());
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("homeworkList", list);
        return Reply.ok(result);
    }

    /** The lesson records of a book's level. */
    private static List<Map<String, Object>> lessonRecords(TeacherServer server, String bookId, String levelId) {
        List<Map<String, Object>> out = new ArrayList<>();
        Map<String, Object> book = server.store.find("books", "bookId", bookId);
        if (book == null) return out;
        for (Object o : (List<?>) book.get("levelList")) {
            Map<?, ?> level = (Map<?, ?>) o;
            if (!String.valueOf(level.get("levelId")).equals(levelId)) continue;
            for (Object l : (List<?>) level.get("lessonList")) {
                @SuppressWarnings("unchecked")
                Map<String, Object> lesson = (Map<String, Object>) l;
                out.add(lesson);
            }
        }
        return out;
    }

    /**
     * The lessons as the app's LessonBean reads them; the old list names a lesson by title and name,
     * the v1 list by its name alone.
     */
    private static List<Map<String, Object>> lessons(TeacherServer server, Request req, boolean withTitle) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> l : lessonRecords(server, req.param("bookId"), req.param("levelId"))) {
            Map<String, Object> bean = Store.record("lessonId", l.get("lessonId"), "lessonName", l.get("lessonName"),
                    "lessonImg", l.get("lessonImg"), "sectionId", l.get("sectionId"));
            if (withTitle) bean.put("lessonTitle", l.get("lessonTitle"));
            list.add(bean);
        }
        return list;
    }

    /**
     * The class's homework on a lesson (and section, when given: a homework of the whole lesson,
     * sectionId 0, counts for each of its sections).
     */
    private static List<Map<String, Object>> lessonHomework(TeacherServer server, String classId, String lessonId,
                                                            String sectionId) {
        return server.store.where("homework", h -> String.valueOf(h.get("classId")).equals(classId)
                && String.valueOf(h.get("lessonId")).equals(lessonId)
                && (sectionId.isEmpty() || String.valueOf(h.get("sectionId")).equals(sectionId)
                || String.valueOf(h.get("sectionId")).equals("0")));
    }

    /** The students' handed-in work of the homework. */
    private static List<Map<String, Object>> worksOf(TeacherServer server, List<Map<String, Object>> homework) {
        List<Map<String, Object>> works = new ArrayList<>();
        for (Map<String, Object> h : homework) works.addAll(server.store.where("homeworkWork", "homeworkId", h.get("homeworkId")));
        return works;
    }

    private static Map<String, Object> student(TeacherServer server, Object uid) {
        Map<String, Object> s = server.store.find("students", "uid", uid);
        return s == null ? Store.record("uid", uid, "uName", "", "uImg", "") : s;
    }

    /**
     * The lesson's knowledge points that some student of the class got wrong in its homework:
     * studentNum students handed the lesson's homework in, errorNum of them got the point wrong,
     * accuracy = the right ones in whole percent (rounded down).
     */
    private static List<Map<String, Object>> errorList(TeacherServer server, String classId, String bookId,
                                                       String levelId, String lessonId, String sectionId) {
        List<Map<String, Object>> works = worksOf(server, lessonHomework(server, classId, lessonId, sectionId));
        Set<String> answered = new LinkedHashSet<>();
        for (Map<String, Object> w : works) answered.add(String.valueOf(w.get("uid")));
        List<Map<String, Object>> errors = new ArrayList<>();
        for (Map<String, Object> lesson : lessonRecords(server, bookId, levelId)) {
            if (!String.valueOf(lesson.get("lessonId")).equals(lessonId)) continue;
            for (Object p : (List<?>) lesson.get("practiceList")) {
                Map<?, ?> practice = (Map<?, ?>) p;
                Map<String, Map<String, Object>> wrong = new LinkedHashMap<>();
                for (Map<String, Object> w : works) {
                    for (Object id : (List<?>) w.get("wrongPracticeIds")) {
                        if (String.valueOf(id).equals(String.valueOf(practice.get("practiceId")))) {
                            wrong.put(String.valueOf(w.get("uid")), student(server, w.get("uid")));
                        }
                    }
                }
                if (wrong.isEmpty()) continue;
                List<Map<String, Object>> students = new ArrayList<>();
                for (Map<String, Object> s : wrong.values()) {
                    students.add(Store.record("userName", s.get("uName"), "userIcon", s.get("uImg"), "uid", s.get("uid")));
                }
                int studentNum = answered.size();
                Map<String, Object> bean = Store.record("accuracy", (studentNum - wrong.size()) * 100 / studentNum,
                        "practice", practice.get("practice"), "practiceId", practice.get("practiceId"),
                        "errorNum", wrong.size(), "studentNum", studentNum);
                bean.put("studentArr", students);
                errors.add(bean);
            }
        }
        return errors;
    }

    /**
     * A ranking page: a homework's scores, or a lesson's daily scores (each student's average over
     * the class's homework on the lesson), best first.
     */
    private static Reply rankingPage(TeacherServer server, Request req) {
        Map<String, Object> grade = server.store.ownClass(req);
        if (grade == null) {
            return Reply.raw(404, "text/html; charset=UTF-8", "<html><body>未找到班级</body></html>".getBytes(StandardCharsets.UTF_8));
        }
        List<Map<String, Object>> homework;
        String title;
        if (!req.param("homeworkId").isEmpty()) {
            homework = server.store.where("homework", h -> String.valueOf(h.get("homeworkId")).equals(req.param("homeworkId"))
                    && String.valueOf(h.get("classId")).equals(req.param("classId")));
            title = homework.isEmpty() ? "" : homework.get(0).get("homeworkName") + " 成绩排名";
        } else {
            homework = lessonHomework(server, req.param("classId"), req.param("lessonId"), "");
            title = "平时成绩排名";
            for (Map<String, Object> l : lessonRecords(server, req.param("bookId"), req.param("levelId"))) {
                if (String.valueOf(l.get("lessonId")).equals(req.param("lessonId"))) {
                    title = l.get("lessonTitle") + " " + l.get("lessonName") + " 平时成绩排名";
                }
            }
        }
        Map<String, String> names = new LinkedHashMap<>();
        Map<String, int[]> sums = new LinkedHashMap<>();
        for (Map<String, Object> w : worksOf(server, homework)) {
            String uid = String.valueOf(w.get("uid"));
            names.put(uid, String.valueOf(student(server, uid).get("uName")));
            int[] sum = sums.computeIfAbsent(uid, k -> new int[2]);
            sum[0] += GradeCheckHandlers.score(server.store, w);
            sum[1]++;
        }
        List<String> uids = new ArrayList<>(sums.keySet());
        uids.sort(Comparator.comparingInt((String uid) -> sums.get(uid)[0] / sums.get(uid)[1]).reversed());
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>成绩排名</title></head><body>")
                .append("<h3>").append(grade.get("className")).append(" ").append(title).append("</h3>");
        if (uids.isEmpty()) html.append("<p>暂无成绩</p>");
        html.append("<ol>");
        for (String uid : uids) {
            html.append("<li>").append(names.get(uid)).append(" ").append(sums.get(uid)[0] / sums.get(uid)[1]).append("分</li>");
        }
        html.append("</ol></body></html>");
        return Reply.raw(200, "text/html; charset=UTF-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }
}
