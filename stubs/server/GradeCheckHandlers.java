package server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Endpoints of the app's grade part: checking and correcting homework. The homework model that the
 * assign (GradeAssignHandlers) and results (GradeResultHandlers) endpoints share:
 *
 * "homework" (one record per class, as assigning writes it: homeworkId, sid, classId, bookId,
 * levelId, lessonId, sectionId (0: the whole lesson), isNewOrOldInterface, homeworkType (0 homework,
 * 1 stage test), evaluationType, lessonName and homeworkName (the title), homeworkRequirement,
 * startTime, endTime, moduleList [{moduleId, moduleName...}]); "homeworkWork" (a student's handed-in
 * homework: homeworkId, uid, finishedTime, systemScore, wrongPracticeIds = the lesson's knowledge
 * points got wrong); "homeworkParts" (a student's answers to one module: homeworkId, uid, moduleId,
 * systemScore, practiceList, readingList, questions = the question files, by object key, that the
 * answers' addresses name); "corrections" (homeworkId, uid, teacherScore, goodHomework,
 * auditContent, commentPicture and teacherComments as uploaded file names, teacherCommentsTm);
 * "correctionsContents" (preset comments by score) and "homeworkReminders". A class's students, the
 * class's name and type and the homework's progress are read from these when listed, never stored
 * with the homework.
 *
 * A student's status in a homework: 1 not submitted, 2 waiting for correction, 3 corrected; a
 * homework's: 2 while a submitted one waits, else 3 once any was submitted, else 1. A student's
 * score: the teacher's once corrected, else the system's.
 */
final class GradeCheckHandlers {
    /** The code the app reads as "students have started, the homework can't be withdrawn". */
    static final int STARTED = 100004;
    /** Uploads of the correction screens and the students' recorded answers. */
    static final String BUCKET = "teacher-homework";

    private GradeCheckHandlers() {
    }

    static void register(TeacherServer server) {
        server.on("/teacher/getHomeworkList", req -> {
            if (server.store.teacherOf(req) == null) return Reply.loggedOut();
            int classId = req.intParam("classId", 0);
            int status = req.intParam("finishedStatus", 0);
            List<Map<String, Object>> classes = new ArrayList<>();
            for (Map<String, Object> c : server.store.where("classes", "sid", req.param("sid"))) {
                classes.add(Store.record("classId", Integer.parseInt(String.valueOf(c.get("classId"))), "className", c.get("className")));
            }
            List<Map<String, Object>> items = new ArrayList<>();
            for (Map<String, Object> h : server.store.where("homework", "sid", req.param("sid"))) {
                if (classId != 0 && !String.valueOf(h.get("classId")).equals(String.valueOf(classId))) continue;
                Map<String, Object> item = listItem(server.store, h);
                if (status == 0 || item.get("auditStatus").equals(status)) items.add(item);
            }
            items.sort(Comparator.comparing((Map<String, Object> i) -> String.valueOf(i.get("startTime"))).reversed());
            Map<String, List<Map<String, Object>>> byDate = new LinkedHashMap<>();
            for (Map<String, Object> i : items) {
                String date = String.valueOf(i.get("startTime"));
                byDate.computeIfAbsent(date.length() >= 10 ? date.substring(0, 10) : date, k -> new ArrayList<>()).add(i);
            }
            List<Map<String, Object>> info = new ArrayList<>();
            byDate.forEach((date, list) -> info.add(Store.record("date", date, "homeworkList", list)));
            return Reply.ok(Store.record("auditList", new ArrayList<>(), "classList", classes, "homeworkInfo", info, "classId", classId));
        });
        server.on("/teacher/getHomeworkInfo", req -> homeworkInfo(server, req));
        server.on("/teacher/v1/getBaoWeiHomeworkInfo", req -> homeworkInfo(server, req));
        server.on("/teacher/remindStudentToHomework", req -> {
            if (server.store.teacherOf(req) == null) return Reply.loggedOut();
            String now = Store.now();
            for (String uid : req.param("uids").split(",")) {
                if (server.store.find("students", "uid", uid) == null) continue;
                server.store.insert("homeworkReminders", Store.record("sid", req.param("sid"), "uid", uid, "time", now));
            }
            return Reply.ok(new LinkedHashMap<>());
        });
        server.on("/teacher/homework/v1/deleteHomework", req -> {
            Map<String, Object> homework = ownHomework(server, req);
            if (homework == null) return refused(server, req);
            if (!server.store.where("homeworkWork", "homeworkId", homework.get("homeworkId")).isEmpty()) {
                return Reply.fail(STARTED, "已经有学生开始作答，不能撤回");
            }
            server.store.delete("homework", "homeworkId", homework.get("homeworkId"));
            return Reply.ok(new LinkedHashMap<>());
        });
        server.on("/teacher/getHomeworkCorrectionsContent", req -> {
            if (server.store.teacherOf(req) == null) return Reply.loggedOut();
            return Reply.ok(Store.record("correctionsContentList", server.store.table("correctionsContents")));
        });
        server.on("/teacher/getUserHomeworkFinishInfo", req -> {
            Map<String, Object> homework = ownHomework(server, req);
            if (homework == null) return refused(server, req);
            String uid = req.param("studentUid");
            Map<String, Object> work = work(server.store, homework.get("homeworkId"), uid);
            Map<String, Object> correction = correction(server.store, homework.get("homeworkId"), uid);
            Map<String, Object> result = Store.record("studentReply", "", "teacherScore", 0, "systemScore", 0, "goodHomework", 0,
                    "auditContent", "", "teacherComments", "", "teacherCommentsTm", "", "commentPicture", "");
            if (correction != null) {
                result.putAll(correction);
                result.put("systemScore", work.get("systemScore"));
                String host = req.host();
                result.put("teacherComments", String.join(",", urls(server.store, host, (String) correction.get("teacherComments"))));
                result.put("commentPicture", String.join(",", urls(server.store, host, (String) correction.get("commentPicture"))));
            }
            return Reply.ok(Store.record("systemScore", work == null ? 0 : work.get("systemScore"), "bookId", homework.get("bookId"),
                    "levelId", homework.get("levelId"), "lessonId", homework.get("lessonId"),
                    "homeworkStatus", status(server.store, homework.get("homeworkId"), uid),
                    "moduleList", homework.get("moduleList"), "correctionsResult", result));
        });
        server.on("/teacher/correctingHomework", req -> {
            Map<String, Object> homework = ownHomework(server, req);
            if (homework == null) return refused(server, req);
            List<String> uids = new ArrayList<>();
            for (String uid : req.param("uids").split(",")) {
                if (uid.isEmpty()) continue;
                if (work(server.store, homework.get("homeworkId"), uid) == null) return Reply.fail(GradeHandlers.REFUSED, "学生还未提交作业");
                uids.add(uid);
            }
            if (uids.isEmpty()) return Reply.fail(GradeHandlers.REFUSED, "请选择批改学生");
            for (String uid : uids) {
                Map<String, Object> correction = correction(server.store, homework.get("homeworkId"), uid);
                if (correction == null) {
                    correction = server.store.insert("corrections", Store.record("homeworkId", homework.get("homeworkId"), "uid", uid));
                }
                correction.put("teacherScore", req.intParam("score", 0));
                correction.put("goodHomework", req.intParam("goodHomework", 0));
                correction.put("auditContent", req.param("auditContent"));
                correction.put("commentPicture", req.param("commentPicture"));
                correction.put("teacherComments", req.param("teacherComments"));
                correction.put("teacherCommentsTm", req.param("teacherCommentsTm"));
                correction.put("studentReply", "");
            }
            return Reply.ok(new LinkedHashMap<>());
        });
        server.on("/teacher/getNoAuditStudent", req -> {
            if (server.store.teacherOf(req) == null) return Reply.loggedOut();
            List<Map<String, Object>> list = new ArrayList<>();
            for (String uid : req.param("uids").split(",")) {
                Map<String, Object> s = server.store.find("students", "uid", uid);
                if (s != null) list.add(Store.record("uName", s.get("uName"), "uid", uid, "uImg", s.get("uImg")));
            }
            return Reply.ok(Store.record("studentList", list));
        });
        server.on("/teacher/getHomeworkPartInfo", req -> partInfo(server, req));
        server.on("/teacher/v1/getBaoWeiHomeworkPartInfo", req -> partInfo(server, req));
        server.onPrefix("/h5/stage/", req -> {
            Map<String, Object> work = work(server.store, req.param("homeworkId"), req.param("studentUid"));
            Map<String, Object> homework = server.store.find("homework", "homeworkId", req.param("homeworkId"));
            Map<String, Object> student = server.store.find("students", "uid", req.param("studentUid"));
            if (work == null || homework == null || student == null) {
                return Reply.raw(404, "text/html; charset=UTF-8", "<html><body>报告不存在</body></html>".getBytes(StandardCharsets.UTF_8));
            }
            String html = "<html><head><meta charset=\"utf-8\"><title>阶段测评报告</title></head><body>"
                    + "<h3>" + student.get("uName") + " 的" + homework.get("lessonName") + "报告</h3>"
                    + "<p>成绩: " + work.get("systemScore") + "</p>"
                    + "<p>完成时间: " + work.get("finishedTime") + "</p></body></html>";
            return Reply.raw(200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
        });
    }

    /** One homework as the list shows it, with its class and progress. */
    private static Map<String, Object> listItem(Store store, Map<String, Object> h) {
        Map<String, Object> item = new LinkedHashMap<>(h);
        Map<String, Object> c = store.find("classes", "classId", h.get("classId"));
        Map<String, Object> type = c == null ? null : store.find("classTypes", "classType", c.get("classType"));
        item.put("classId", Integer.parseInt(String.valueOf(h.get("classId"))));
        item.put("className", c == null ? "" : c.get("className"));
        item.put("classTypeId", c == null ? 0 : c.get("classType"));
        item.put("classType", type == null ? "" : type.get("content"));
        item.put("classStudentCount", store.where("students", "classId", h.get("classId")).size());
        List<Map<String, Object>> works = store.where("homeworkWork", "homeworkId", h.get("homeworkId"));
        item.put("finishedNum", works.size());
        int status = works.isEmpty() ? 1 : 3;
        for (Map<String, Object> w : works) {
            if (correction(store, h.get("homeworkId"), w.get("uid")) == null) status = 2;
        }
        item.put("auditStatus", status);
        return item;
    }

    private static Reply homeworkInfo(TeacherServer server, Request req) {
        Map<String, Object> homework = ownHomework(server, req);
        if (homework == null) return refused(server, req);
        Map<String, Object> item = listItem(server.store, homework);
        List<Map<String, Object>> students = new ArrayList<>();
        List<String> noAudit = new ArrayList<>();
        List<String> noFinish = new ArrayList<>();
        for (Map<String, Object> s : server.store.where("students", "classId", homework.get("classId"))) {
            String uid = (String) s.get("uid");
            int status = status(server.store, homework.get("homeworkId"), uid);
            Map<String, Object> work = work(server.store, homework.get("homeworkId"), uid);
            students.add(Store.record("uName", s.get("uName"), "uid", uid, "uImg", s.get("uImg"), "auditStatus", status,
                    "finishedTime", work == null ? "" : work.get("finishedTime")));
            if (status == 1) noFinish.add(uid);
            if (status == 2) noAudit.add(uid);
        }
        return Reply.ok(Store.record("finishedNum", item.get("finishedNum"), "classStudentCount", item.get("classStudentCount"),
                "studentList", students, "lessonName", homework.get("lessonName"), "moduleList", homework.get("moduleList"),
                "endTime", homework.get("endTime"), "noAuditUserIds", String.join(",", noAudit),
                "noFinishUserIds", String.join(",", noFinish)));
    }

    /**
     * A student's answers to one module. The question files they name are put in the object store
     * (with this server's addresses for the recordings in them) as they are read.
     */
    @SuppressWarnings("unchecked")
    private static Reply partInfo(TeacherServer server, Request req) {
        Map<String, Object> homework = ownHomework(server, req);
        if (homework == null) return refused(server, req);
        Map<String, Object> part = null;
        for (Map<String, Object> p : server.store.where("homeworkParts", "homeworkId", homework.get("homeworkId"))) {
            if (p.get("uid").equals(req.param("studentUid")) && String.valueOf(p.get("moduleId")).equals(req.param("moduleId"))) part = p;
        }
        if (part == null) {
            return Reply.ok(Store.record("systemScore", "0", "practiceList", new ArrayList<>(), "readingList", new ArrayList<>()));
        }
        Map<String, Object> questions = (Map<String, Object>) part.getOrDefault("questions", new LinkedHashMap<>());
        for (Map.Entry<String, Object> q : questions.entrySet()) {
            Map<String, Object> object = OssHandlers.object(server.store, BUCKET, q.getKey());
            if (object == null) object = server.store.insert("ossObjects", Store.record("bucket", BUCKET, "key", q.getKey()));
            object.put("contentType", "application/json");
            object.put("data", Reply.GSON.toJson(req.withHost(q.getValue(), "/" + BUCKET + "/")).getBytes(StandardCharsets.UTF_8));
        }
        return Reply.ok(req.withHost(Store.record("systemScore", part.get("systemScore"), "practiceList", part.get("practiceList"),
                "readingList", part.getOrDefault("readingList", new ArrayList<>())), "/" + BUCKET + "/"));
    }

    /** The addresses of uploaded files given by their names (the text after the key's last "/"). */
    private static List<String> urls(Store store, String host, String names) {
        List<String> urls = new ArrayList<>();
        if (names == null) return urls;
        for (String name : names.split(",")) {
            if (name.isEmpty()) continue;
            for (Map<String, Object> o : store.where("ossObjects", "bucket", BUCKET)) {
                if (((String) o.get("key")).endsWith("/" + name)) {
                    urls.add(host + "/" + BUCKET + "/" + o.get("key"));
                    break;
                }
            }
        }
        return urls;
    }

    static int status(Store store, Object homeworkId, String uid) {
        if (work(store, homeworkId, uid) == null) return 1;
        return correction(store, homeworkId, uid) == null ? 2 : 3;
    }

    /** A handed-in homework's score: the teacher's once corrected, else the system's. */
    static int score(Store store, Map<String, Object> work) {
        Map<String, Object> correction = correction(store, work.get("homeworkId"), work.get("uid"));
        Object score = correction == null ? work.get("systemScore") : correction.get("teacherScore");
        return ((Number) score).intValue();
    }

    static Map<String, Object> work(Store store, Object homeworkId, Object uid) {
        return first(store.where("homeworkWork", r -> String.valueOf(r.get("homeworkId")).equals(String.valueOf(homeworkId)) && r.get("uid").equals(uid)));
    }

    static Map<String, Object> correction(Store store, Object homeworkId, Object uid) {
        return first(store.where("corrections", r -> String.valueOf(r.get("homeworkId")).equals(String.valueOf(homeworkId)) && r.get("uid").equals(uid)));
    }

    private static Map<String, Object> first(List<Map<String, Object>> list) {
        return list.isEmpty() ? null : list.get(0);
    }

    /** The request's homework when it belongs to the request's teacher, else null. */
    private static Map<String, Object> ownHomework(TeacherServer server, Request req) {
        Map<String, Object> homework = server.store.find("homework", "homeworkId", req.param("homeworkId"));
        return homework != null && homework.get("sid").equals(req.param("sid")) ? homework : null;
    }

    private static Reply refused(TeacherServer server, Request req) {
        return server.store.teacherOf(req) == null ? Reply.loggedOut() : Reply.fail(GradeHandlers.REFUSED, "作业不存在");
    }

}
