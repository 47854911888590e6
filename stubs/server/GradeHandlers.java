package server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Endpoints of the app's grade part: a teacher's classes (by type, create, rename, textbook, end
 * date, hand over, dissolve), their students (list, add by phone, remove, move to another class),
 * the join QR code with its expiry and the entrance-test report pages.
 */
final class GradeHandlers {
    /** A refusal the app shows as a hint (any code but 200, 505 and 506). */
    static final int REFUSED = 100001;

    private GradeHandlers() {
    }

    static void register(TeacherServer server) {
        server.on("/teacher/getAllClassType", req -> {
            if (server.store.teacherOf(req) == null) return Reply.loggedOut();
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("classTypeList", server.store.table("classTypes"));
            return Reply.ok(result);
        });
        server.on("/teacher/getTalkClass", req -> classList(server, req, req.intParam("classType", -1)));
        server.on("/teacher/szxdfClass/szxdf/getClassList", req -> classList(server, req, req.intParam("classType", -1)));
        server.on("/account/getBookListAndLessonList", req -> {
            if (server.store.teacherOf(req) == null) return Reply.failList(505, "账号在其他地方登录，请重新登录");
            return Reply.ok(server.store.table("books"));
        });
        server.on("/teacher/createTalkClass", req -> createClass(server, req));
        server.on("/teacher/updateTalkClass", req -> updateClass(server, req));
        server.on("/teacher/deleteTalkClass", req -> {
            Map<String, Object> grade = server.store.ownClass(req);
            if (grade == null) return refusedClass(server, req);
            server.store.delete("classes", "classId", grade.get("classId"));
            for (Map<String, Object> s : server.store.where("students", "classId", grade.get("classId"))) {
                s.put("classId", "");
            }
            return Reply.ok(new LinkedHashMap<>());
        });
        server.on("/teacher/transferTalkClass", req -> {
            Map<String, Object> grade = server.store.ownClass(req);
            if (grade == null) return refusedClass(server, req);
            Map<String, Object> other = server.store.teacherByPhone(req.param("teacherPhone"));
            if (other == null) return Reply.fail(REFUSED, "该手机号未注册老师账号");
            if (other.get("sid").equals(grade.get("sid"))) return Reply.fail(REFUSED, "不能转移给自己");
            grade.put("sid", other.get("sid"));
            return Reply.ok(new LinkedHashMap<>());
        });
        server.on("/teacher/class/v1/addStudent", req -> {
            Map<String, Object> grade = server.store.ownClass(req);
            if (grade == null) return refusedClass(server, req);
            Map<String, Object> student = server.store.find("students", "phone", req.param("phone"));
            if (student == null) return Reply.fail(REFUSED, "该手机号未注册学生账号");
            if (grade.get("classId").equals(student.get("classId"))) return Reply.fail(REFUSED, "该学生已在班级中");
            if (!String.valueOf(student.get("classId")).isEmpty()) return Reply.fail(REFUSED, "该学生已加入其他班级");
            student.put("classId", grade.get("classId"));
            return Reply.ok(new LinkedHashMap<>());
        });
        server.on("/student/getUserClassStudent", req -> members(server, req));
        server.on("/teacher/szxdfClass/szxdf/getClassStudentByClassId", req -> members(server, req));
        server.on("/teacher/deleteStudentFromClass", req -> removeStudent(server, req, "uid", req.param("studentUid")));
        server.on("/teacher/szxdfClass/szxdf/removeStudentFromClass",
                req -> removeStudent(server, req, "studentNo", req.param("studentNo")));
        server.on("/teacher/getClassInfoByClassId", req -> {
            if (server.store.teacherOf(req) == null) return Reply.loggedOut();
            Map<String, Object> grade = server.store.find("classes", "classId", req.param("classId"));
            Map<String, Object> owner = grade == null ? null : server.store.teacherBySid(String.valueOf(grade.get("sid")));
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("teacherUid", owner == null ? "" : owner.get("uid"));
            info.put("phone", owner == null ? "" : owner.get("phone"));
            info.put("channelName", owner == null ? "" : owner.get("channelName"));
            info.put("className", grade == null ? "" : grade.get("className"));
            info.put("teacherName", owner == null ? "" : owner.get("userName"));
            return Reply.ok(info);
        });
        server.on("/teacher/studentExchangeClass", req -> moveStudent(server, req, "uid", req.param("studentUid")));
        server.on("/teacher/szxdfClass/szxdf/studentExchangeClass",
                req -> moveStudent(server, req, "studentNo", req.param("studentNo")));
        server.on("/teacher/getClassQRCode", req -> {
            Map<String, Object> grade = server.store.find("classes", "classId", req.param("classId"));
            if (grade == null) return Reply.fail(REFUSED, "班级不存在");
            long valid = ((Number) grade.get("qrcodeValidMs")).longValue();
            String code = UUID.randomUUID().toString().replace("-", "");
            server.store.insert("qrcodes", Store.record("code", code, "classId", grade.get("classId"),
                    "expiresAt", System.currentTimeMillis() + valid));
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("qrcodeURL", req.host() + "/h5/qrcode?code=" + code);
            result.put("timeLong", valid);
            return Reply.ok(result);
        });
        server.on("/h5/qrcode", req -> {
            Map<String, Object> qr = server.store.find("qrcodes", "code", req.param("code"));
            if (qr == null || ((Number) qr.get("expiresAt")).longValue() < System.currentTimeMillis()) {
                return Reply.raw(404, "text/plain; charset=UTF-8", "二维码已过期".getBytes(StandardCharsets.UTF_8));
            }
            return Reply.raw(200, "image/png", codeImage(req.param("code")));
        });
        server.onPrefix("/h5/report/", req -> reportPage(server, req));
        server.onPrefix("/h5/exam/", req -> reportPage(server, req));
    }

    private static Reply refusedClass(TeacherServer server, Request req) {
        return server.store.teacherOf(req) == null ? Reply.loggedOut() : Reply.fail(REFUSED, "班级不存在");
    }

    /** The teacher's classes of one type (-1: all), as the app's GradeBean reads them. */
    private static Reply classList(TeacherServer server, Request req, int classType) {
        if (server.store.teacherOf(req) == null) return Reply.loggedOut();
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> grade : server.store.where("classes", "sid", req.param("sid"))) {
            if (classType != -1 && ((Number) grade.get("classType")).intValue() != classType) continue;
            Map<String, Object> bean = new LinkedHashMap<>(grade);
            bean.put("classStudentCount", server.store.where("students", "classId", grade.get("classId")).size());
            bean.put("classEndDay", daysUntil(String.valueOf(grade.get("endTime"))));
            list.add(bean);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("classList", list);
        return Reply.ok(result);
    }

    private static long daysUntil(String date) {
        if (date.isEmpty()) return 0;
        try {
            return Math.max(0, ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(date)));
        } catch (DateTimeParseException e) {
            return 0;
        }
    }

    /** The book and level of the ids, or null when the catalogue has no such pair. */
    private static Map<String, Object>[] bookAndLevel(TeacherServer server, String bookId, String levelId) {
        Map<String, Object> book = server.store.find("books", "bookId", bookId);
        if (book == null) return null;
        for (Object o : (List<?>) book.get("levelList")) {
            @SuppressWarnings("unchecked")
            Map<String, Object> level = (Map<String, Object>) o;
            if (String.valueOf(level.get("levelId")).equals(levelId)) {
                @SuppressWarnings("unchecked")
                Map<String, Object>[] pair = new Map[]{book, level};
                return pair;
            }
        }
        return null;
    }

    private static Reply createClass(TeacherServer server, Request req) {
        if (server.store.teacherOf(req) == null) return Reply.loggedOut();
        String name = req.param("className").trim();
        if (name.isEmpty()) return Reply.fail(REFUSED, "班级名称不能为空");
        Map<String, Object>[] book = bookAndLevel(server, req.param("bookId"), req.param("levelId"));
        if (book == null) return Reply.fail(REFUSED, "教材不存在");
        int classType = req.intParam("classType", 0);
        int weeks = req.intParam("weeks", 0);
        if (classType == 3 && weeks <= 0) return Reply.fail(REFUSED, "开班周期不能为空");
        String classId = server.store.newId("");
        server.store.insert("classes", Store.record("classId", classId, "className", name, "classType", classType,
                "sid", req.param("sid"), "bookId", req.param("bookId"), "bookName", book[0].get("bookName"),
                "levelId", req.param("levelId"), "levelName", book[1].get("levelName"), "weeks", weeks,
                "completedClassStatus", 0, "isNewOrOldInterface", 0,
                "endTime", classType == 3 ? LocalDate.now().plusWeeks(weeks).toString() : "",
                "classCode", String.valueOf(300000 + Integer.parseInt(classId)), "qrcodeValidMs", 300000));
        return Reply.ok(new LinkedHashMap<>());
    }

    /** Changes what the request gives: a name, a textbook (ids other than "0"), an end date. */
    private static Reply updateClass(TeacherServer server, Request req) {
        Map<String, Object> grade = server.store.ownClass(req);
        if (grade == null) return refusedClass(server, req);
        String name = req.param("className").trim();
        String bookId = req.param("bookId");
        String levelId = req.param("levelId");
        String endTime = req.param("endTime");
        Map<String, Object>[] book = null;
        if (!bookId.isEmpty() && !bookId.equals("0")) {
            book = bookAndLevel(server, bookId, levelId);
            if (book == null) return Reply.fail(REFUSED, "教材不存在");
        }
        if (!endTime.isEmpty()) {
            try {
                if (LocalDate.parse(endTime).isBefore(LocalDate.now())) return Reply.fail(REFUSED, "结班日期不能早于今天");
            } catch (DateTimeParseException e) {
                return Reply.fail(REFUSED, "结班日期格式错误");
            }
            grade.put("endTime", endTime);
        }
        if (!name.isEmpty()) grade.put("className", name);
        if (book != null) {
            grade.put("bookId", bookId);
            grade.put("bookName", book[0].get("bookName"));
            grade.put("levelId", levelId);
            grade.put("levelName", book[1].get("levelName"));
        }
        return Reply.ok(new LinkedHashMap<>());
    }

    /** The class's students, as the app's GradeMembersBean reads them. */
    private static Reply members(TeacherServer server, Request req) {
        if (server.store.ownClass(req) == null) return refusedClass(server, req);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> s : server.store.where("students", "classId", req.param("classId"))) {
            list.add(Store.record("studentName", s.get("uName"), "studentUid", s.get("uid"), "studentImg", s.get("uImg"),
                    "studentPhone", s.get("phone"), "studentNo", s.get("studentNo"), "isJoinClass", s.get("isJoinClass"),
                    "studentSex", s.get("studentSex")));
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("studentList", list);
        return Reply.ok(result);
    }

    /** The student (found by the field) of the request's class, or null. */
    private static Map<String, Object> studentOfClass(TeacherServer server, Request req, String field, String value) {
        for (Map<String, Object> s : server.store.where("students", field, value)) {
            if (s.get("classId").equals(req.param("classId"))) return s;
        }
        return null;
    }

    private static Reply removeStudent(TeacherServer server, Request req, String field, String value) {
        if (server.store.ownClass(req) == null) return refusedClass(server, req);
        Map<String, Object> student = studentOfClass(server, req, field, value);
        if (student == null) return Reply.fail(REFUSED, "该学生不在班级中");
        student.put("classId", "");
        return Reply.ok(new LinkedHashMap<>());
    }

    private static Reply moveStudent(TeacherServer server, Request req, String field, String value) {
        if (server.store.ownClass(req) == null) return refusedClass(server, req);
        Map<String, Object> student = studentOfClass(server, req, field, value);
        if (student == null) return Reply.fail(REFUSED, "该学生不在班级中");
        Map<String, Object> target = server.store.find("classes", "classId", req.param("newClassId"));
        if (target == null) return Reply.fail(REFUSED, "班级不存在");
        if (target.get("classId").equals(req.param("classId"))) return Reply.fail(REFUSED, "学生已在该班级");
        student.put("classId", target.get("classId"));
        return Reply.ok(new LinkedHashMap<>());
    }

    /** A picture for the join code: a grid of squares drawn from the code's hex digits. */
    private static byte[] codeImage(String code) throws java.io.IOException {
        int cell = 8;
        int side = 16;
        BufferedImage image = new BufferedImage(side * cell, side * cell, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, side * cell, side * cell);
        g.setColor(Color.BLACK);
        for (int i = 0; i < side * side; i++) {
            int digit = Character.digit(code.charAt(i % code.length()), 16);
            if (((digit >> (i / code.length() % 4)) & 1) == 1) g.fillRect(i % side * cell, i / side * cell, cell, cell);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** A student's entrance-test report (H5 page), found by userUniqueId. */
    private static Reply reportPage(TeacherServer server, Request req) {
        Map<String, Object> test = server.store.find("examResults", "userUniqueId", req.param("userUniqueId"));
        Map<String, Object> examinee = test == null ? null : server.store.find("examinees", "userId", test.get("userId"));
        if (examinee == null) {
            return Reply.raw(404, "text/html; charset=UTF-8", "<html><body>未找到测试报告</body></html>".getBytes(StandardCharsets.UTF_8));
        }
        String html = "<html><head><meta charset=\"utf-8\"><title>入学测试报告</title></head><body>"
                + "<h3>" + examinee.get("studentName") + " 的入学测试报告</h3>"
                + "<p>年级: " + req.param("grade") + "</p>"
                + "<p>成绩: " + test.get("score") + "</p>"
                + "<p>测试时间: " + test.get("createTime") + "</p></body></html>";
        return Reply.raw(200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }
}
