package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Endpoints of the app's exam part (the entrance test): the student's placement level, the
 * subjects of that level, the submitted answers scored and kept, the class's tested students, the
 * class's entrance QR code, and the report pages and media that the test's own host served.
 */
final class ExamHandlers {
    /** Levels from lowest to highest, as grade codes: 学前一, 学前二, 一年级 ... 八年级. */
    static final List<Integer> LEVELS = Arrays.asList(11, 12, 1, 2, 3, 4, 5, 6, 7, 8);
    private static final String[] LEVEL_NAMES = {"学前一", "学前二", "一年级", "二年级", "三年级", "四年级", "五年级", "六年级", "七年级", "八年级"};
    /** Subject types answered by choosing an option: the server checks them against the key. */
    private static final List<Integer> CHOICE_TYPES = Arrays.asList(1001, 1002, 1003, 1004, 1010, 1011);

    private ExamHandlers() {
    }

    static void register(TeacherServer server) {
        server.on("/teacher/getEntranceExamLevel", req -> {
            Store store = server.store;
            if (store.teacherOf(req) == null) return Reply.fail(505, "登录已失效，请重新登录");
            Map<String, Object> cls = store.ownClass(req);
            if (cls == null) return Reply.fail(100004, "班级不存在");
            String name = req.param("studentName").trim();
            if (name.isEmpty()) return Reply.fail(100004, "请输入学生姓名");
            if (!req.param("phone").matches("1\\d{10}")) return Reply.fail(100004, "请输入正确手机号码");
            int schoolGrade = req.intParam("grade", -1);
            if (!LEVELS.contains(schoolGrade)) return Reply.fail(100004, "年级不正确");
            int years = Math.max(0, req.intParam("learningYear", 0));
            int level = placement(store, schoolGrade, years);
            int userId = Integer.parseInt(store.newId(""));
            store.insert("examinees", Store.record("userId", userId, "studentName", name, "phone", req.param("phone"),
                    "schoolGrade", schoolGrade, "learningYear", years, "classId", cls.get("classId"), "sid", req.param("sid"),
                    "grade", level, "evaluationType", req.intParam("evaluationType", 1), "createTime", Store.now()));
            return Reply.ok(Store.record("grade", level, "userId", userId));
        });

        server.on("/teacher/getEntranceExamSubject", req -> {
            Store store = server.store;
            Map<String, Object> examinee = store.find("examinees", "userId", req.intParam("userId", -1));
            if (examinee == null) return Reply.fail(100004, "考生不存在");
            int level = req.intParam("grade", -1);
            if (!examinee.get("grade").equals(level)) return Reply.fail(100004, "测评等级不符");
            // the subjects with their media paths made into addresses on this server
            Object list = req.withHost(store.where("examSubjects", "grade", level), "/exam/media/");
            return Reply.ok(Store.record("entranceExamSubjectList", list, "evaluationType", req.intParam("evaluationType", 1),
                    "grade", level, "userId", examinee.get("userId")));
        });

        server.on("/teacher/finishEntranceExamSubject", req -> {
            Store store = server.store;
            JsonObject finish = JsonParser.parseString(req.param("finishResultJSONString")).getAsJsonObject();
            Map<String, Object> examinee = store.find("examinees", "userId", finish.get("userId").getAsInt());
            if (examinee == null) return Reply.fail(100004, "考生不存在");
            if (!String.valueOf(examinee.get("classId")).equals(req.param("classId"))) return Reply.fail(100004, "班级不存在");
            List<Map<String, Object>> subjects = store.where("examSubjects", "grade", examinee.get("grade"));
            JsonArray practices = finish.has("practiceList") ? finish.getAsJsonArray("practiceList") : new JsonArray();
            List<Map<String, Object>> answers = new ArrayList<>();
            int total = 0;
            for (Map<String, Object> subject : subjects) {
                JsonObject answer = null;
                for (JsonElement p : practices) {
                    if (p.isJsonObject() && p.getAsJsonObject().has("practiceId")
                            && p.getAsJsonObject().get("practiceId").getAsInt() == (Integer) subject.get("practiceId")) answer = p.getAsJsonObject();
                }
                String userSelect = answer != null && answer.has("userSelect") ? answer.get("userSelect").getAsString() : "";
                int score = answer == null ? 0 : score(subject, answer, userSelect);
                total += score;
                answers.add(Store.record("practiceId", subject.get("practiceId"), "userSelect", userSelect, "score", score,
                        "integrityScore", number(answer, "integrityScore"), "accuracyScore", number(answer, "accuracyScore"),
                        "fluencyScore", number(answer, "fluencyScore")));
            }
            int score = subjects.isEmpty() ? 0 : Math.round(total / (float) subjects.size());
            String userUniqueId = store.newId("E");
            store.insert("examResults", Store.record("userUniqueId", userUniqueId, "userId", examinee.get("userId"),
                    "classId", examinee.get("classId"), "grade", examinee.get("grade"), "score", score,
                    "useTime", finish.has("useTime") ? finish.get("useTime").getAsLong() : 0L, "answers", answers, "createTime", Store.now()));
            return Reply.ok(Store.record("grade", examinee.get("grade"), "userId", examinee.get("userId"), "userUniqueId", userUniqueId));
        });

        // the exam list sends the teacher's sid, the class detail screen the class id alone
        server.on("/teacher/getEntranceExamStudentList", req -> {
            Store store = server.store;
            boolean bySid = req.params.containsKey("sid");
            if (bySid && store.teacherOf(req) == null) return Reply.fail(505, "登录已失效，请重新登录");
            Map<String, Object> cls = bySid ? store.ownClass(req) : store.find("classes", "classId", req.param("classId"));
            if (cls == null) return Reply.fail(100004, "班级不存在");
            List<Map<String, Object>> users = new ArrayList<>();
            for (Map<String, Object> r : store.where("examResults", "classId", cls.get("classId"))) {
                Map<String, Object> examinee = store.find("examinees", "userId", r.get("userId"));
                users.add(Store.record("studentName", examinee.get("studentName"), "userUniqueId", r.get("userUniqueId"),
                        "studentImg", "", "grade", r.get("grade"), "score", r.get("score"), "userId", r.get("userId"),
                        "createTime", r.get("createTime"), "phone", examinee.get("phone")));
            }
            Collections.reverse(users);
            return Reply.ok(Store.record("userList", users));
        });

        server.on("/teacher/getEntranceQRCode", req -> {
            Store store = server.store;
            if (store.teacherOf(req) == null) return Reply.fail(505, "登录已失效，请重新登录");
            Map<String, Object> cls = store.ownClass(req);
            if (cls == null) return Reply.fail(100004, "班级不存在");
            Map<String, Object> code = store.find("entranceCodes", "classId", cls.get("classId"));
            if (code == null) {
                code = store.insert("entranceCodes", Store.record("code", store.newId("Q"), "classId", cls.get("classId"),
                        "sid", req.param("sid")));
            }
            return Reply.ok(Store.record("qrCode", req.host() + "/exam/qrcode/" + code.get("code") + ".png",
                    "classId", req.intParam("classId", -1)));
        });

        // the class's entrance QR code image (a plain placeholder square), for issued codes only
        server.onPrefix("/exam/qrcode/", req -> {
            String code = req.path.substring("/exam/qrcode/".length()).replace(".png", "");
            if (server.store.find("entranceCodes", "code", code) == null) return Reply.raw(404, "text/plain", new byte[0]);
            return Reply.raw(200, "image/png", png(0x222222));
        });

        // pictures and recordings named by the subjects: plain placeholders (a solid square, silence)
        server.onPrefix("/exam/media/", req -> {
            if (req.path.endsWith(".png")) return Reply.raw(200, "image/png", png(0x000000 | (req.path.hashCode() & 0x7F7F7F)));
            if (req.path.endsWith(".wav")) return Reply.raw(200, "audio/wav", Store.silence(500));
            return Reply.raw(404, "text/plain", new byte[0]);
        });

        // the report pages: ?grade=&userUniqueId= (#/ReportTest) or ?userId= (#/WrongTopic)
        server.on("/exam/", req -> {
            Store store = server.store;
            StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>");
            Map<String, Object> result;
            if (!req.param("userUniqueId").isEmpty()) {
                result = store.find("examResults", "userUniqueId", req.param("userUniqueId"));
                if (result == null || !String.valueOf(result.get("grade")).equals(req.param("grade"))) return notFound();
                html.append("入学测试报告</title></head><body>");
            } else {
                List<Map<String, Object>> results = store.where("examResults", "userId", req.intParam("userId", -1));
                if (results.isEmpty()) return notFound();
                result = results.get(results.size() - 1);
                html.append("错题报告</title></head><body>");
            }
            Map<String, Object> examinee = store.find("examinees", "userId", result.get("userId"));
            html.append("<h1>").append(esc(examinee.get("studentName"))).append("</h1><p>测评等级：")
                    .append(levelName((Integer) result.get("grade"))).append("</p><p>得分：").append(result.get("score"))
                    .append("</p><p>用时：").append(result.get("useTime")).append("秒</p><ol>");
            boolean wrongOnly = req.param("userUniqueId").isEmpty();
            for (Object o : (List<?>) result.get("answers")) {
                Map<?, ?> a = (Map<?, ?>) o;
                if (wrongOnly && (Integer) a.get("score") >= 100) continue;
                Map<String, Object> subject = store.find("examSubjects", "practiceId", a.get("practiceId"));
                Map<?, ?> info = (Map<?, ?>) subject.get("subjectInfo");
                html.append("<li><p>").append(esc(subject.get("requirement"))).append("：").append(esc(info.get("stems")))
                        .append("</p><p>正确答案：").append(esc(info.get("answer"))).append("；作答：").append(esc(a.get("userSelect")))
                        .append("；得分：").append(a.get("score")).append("</p></li>");
            }
            html.append("</ol></body></html>");
            return Reply.raw(200, "text/html; charset=UTF-8", html.toString().getBytes(StandardCharsets.UTF_8));
        });
    }

    /**
     * The level a student is placed at: no higher than the school grade, and at most one level
     * above 学前二 per year of English (never learnt: 学前二); then the highest level at or below it
     * that has subjects, else the lowest level that has any.
     */
    static int placement(Store store, int schoolGrade, int years) {
        int index = Math.min(LEVELS.indexOf(schoolGrade), 1 + years);
        int lowest = -1;
        for (int i = LEVELS.size() - 1; i >= 0; i--) {
            if (store.where("examSubjects", "grade", LEVELS.get(i)).isEmpty()) continue;
            if (i <= index) return LEVELS.get(i);
            lowest = LEVELS.get(i);
        }
        return lowest;
    }

    /** A choice is checked against the key; spoken and written answers keep the app's score (0-100). */
    private static int score(Map<String, Object> subject, JsonObject answer, String userSelect) {
        if (CHOICE_TYPES.contains((Integer) subject.get("subjectType"))) {
            return userSelect.equals(((Map<?, ?>) subject.get("subjectInfo")).get("answer")) ? 100 : 0;
        }
        return (int) Math.max(0, Math.min(100, number(answer, "score")));
    }

    private static double number(JsonObject o, String key) {
        if (o == null || !o.has(key)) return 0;
        try {
            return o.get(key).getAsDouble();
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String levelName(int grade) {
        int i = LEVELS.indexOf(grade);
        return i < 0 ? "其他" : LEVEL_NAMES[i];
    }

    private static String esc(Object text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static Reply notFound() {
        return Reply.raw(404, "text/html; charset=UTF-8", "<html><body>报告不存在</body></html>".getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] png(int rgb) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

}
