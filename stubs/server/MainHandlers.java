/*
 * Registers the main-part endpoints on the server. The teacher endpoints find the teacher from the
 * sid parameter, answer code 505 when none matches, and build their results from the store's
 * classes, messages and pages; the version check and the two prefix handlers need no teacher.
 * userInfo copies teacher fields, takes the last activity page of the teacher's channel and merges
 * in growth, whose college pages become links under PAGE_PATH that the page handler serves by id.
 * Versions compare part by part, with missing or non-numeric parts counted as 0, so against the
 * seed release an app at 1.2.0 gets updateStatus 1 and host + /app/download/teacher-1.2.1.apk,
 * which the APK handler finds by file name.
 */
package server;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Endpoints of the app's main part: the teacher's home data, class types and classes, expired
 * classes, the start-up report, the growth college, app versions with their APK files, and the
 * web pages (activity centre, college) that those answers link to.
 *
 * Tables read: teachers, classes, students, messages; written: appStarts. Own tables: appVersions
 * (versionName, updateStatus 1 optional / 2 forced, updateContent, fileName, apk bytes) and pages
 * (id, kind "activity" | "college", channelName, title, body, cover image URL, newest).
 */
final class MainHandlers {
    static final String APK_PATH = "/app/download/";
    static final String PAGE_PATH = "/web/page/";

    private MainHandlers() {
    }

    static void register(TeacherServer server) {
        server.on("/teacher/getTeacherUserInfo", req -> {
            Map<String, Object> teacher = server.store.teacherOf(req);
            if (teacher == null) return noTeacher();
            Map<String, Object> mine = new LinkedHashMap<>();
            mine.put("messageCount", server.store.where("messages", "sid", teacher.get("sid")).size());
            mine.put("userInfo", userInfo(server.store, teacher, req));
            mine.put("isSuZhouXDFAccount", number(teacher, "organizationType"));
            return Reply.ok(mine);
        });

        server.on("/teacher/monitor/v1/teacherAppStart", req -> {
            Map<String, Object> teacher = server.store.teacherOf(req);
            if (teacher == null) return noTeacher();
            server.store.insert("appStarts", Store.record("sid", teacher.get("sid"), "version", req.param("version"),
                    "brand", req.headers.getOrDefault("brand", ""), "model", req.headers.getOrDefault("model", ""),
                    "systemVersion", req.headers.getOrDefault("systemversion", ""),
                    "time", System.currentTimeMillis()));
            return Reply.ok(new LinkedHashMap<>());
        });

        server.on("/teacher/getTeacherAllClassType", req -> {
            Map<String, Object> teacher = server.store.teacherOf(req);
            if (teacher == null) return noTeacher();
            List<Map<String, Object>> classes = server.store.where("classes", "sid", teacher.get("sid"));
            Map<String, Object> types = new LinkedHashMap<>();
            types.put("formalClassStatus", classes.stream().anyMatch(c -> number(c, "classType") == 0) ? 1 : 0);
            types.put("experienceClassStatus", classes.stream().anyMatch(c -> number(c, "classType") == 3) ? 1 : 0);
            return Reply.ok(types);
        });

        // a class has expired when its endTime (yyyy-MM-dd) is before today
        server.on("/teacher/szxdfClass/szxdf/getExpiredClass", req -> {
            Map<String, Object> teacher = server.store.teacherOf(req);
            if (teacher == null) return noTeacher();
            String today = LocalDate.now().toString();
            List<Integer> ids = new ArrayList<>();
            for (Map<String, Object> c : server.store.where("classes", "sid", teacher.get("sid"))) {
                String end = String.valueOf(c.getOrDefault("endTime", ""));
                if (!end.isEmpty() && end.compareTo(today) < 0) ids.add(Integer.valueOf(String.valueOf(c.get("classId"))));
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("classId", ids);
            result.put("classCount", ids.size());
            return Reply.ok(result);
        });

        server.on("/teacher/v1/getInstituteOfGrowthData", req -> {
            Map<String, Object> teacher = server.store.teacherOf(req);
            if (teacher == null) return noTeacher();
            return Reply.ok(growth(server.store, teacher, req));
        });

        // the newest release above the app's version; forced if any release in between is forced
        server.on("/account/getAppNewVersion", req -> {
            String current = req.param("version");
            Map<String, Object> newest = null;
            int status = 0;
            for (Map<String, Object> release : server.store.table("appVersions")) {
                String name = String.valueOf(release.get("versionName"));
                if (compareVersions(name, current) <= 0) continue;
                status = Math.max(status, number(release, "updateStatus") == 2 ? 2 : 1);
                if (newest == null || compareVersions(name, String.valueOf(newest.get("versionName"))) > 0) newest = release;
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("updateStatus", status);
            result.put("apkDownloadURL", newest == null ? "" : req.host() + APK_PATH + newest.get("fileName"));
            result.put("updateContent", newest == null ? "" : newest.get("updateContent"));
            return Reply.ok(result);
        });

        server.onPrefix(APK_PATH, req -> {
            Map<String, Object> release = server.store.find("appVersions", "fileName", req.path.substring(APK_PATH.length()));
            if (release == null) return Reply.raw(404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
            return Reply.raw(200, "application/vnd.android.package-archive", (byte[]) release.get("apk"));
        });

        server.onPrefix(PAGE_PATH, req -> {
            Map<String, Object> page = server.store.find("pages", "id", req.path.substring(PAGE_PATH.length()));
            if (page == null) return Reply.raw(404, "text/plain", "no such page".getBytes(StandardCharsets.UTF_8));
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + page.get("title")
                    + "</title></head><body><h1>" + page.get("title") + "</h1><p>" + page.get("body") + "</p></body></html>";
            return Reply.raw(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        });
    }

    /** lib.teacher.beans.UserInfoBean of the teacher. */
    private static Map<String, Object> userInfo(Store store, Map<String, Object> teacher, Request req) {
        Map<String, Object> info = new LinkedHashMap<>();
        for (String field : new String[]{"userName", "userSex", "userIcon", "channelName", "channelLogo", "uid"}) {
            info.put(field, teacher.get(field));
        }
        info.put("channelNewLogo", teacher.getOrDefault("channelNewLogo", teacher.get("channelLogo")));
        info.put("channelId", number(teacher, "channelId"));
        info.put("hasSetPassword", String.valueOf(teacher.getOrDefault("password", "")).isEmpty() ? 0 : 1);
        info.put("homeworkNameStatus", number(teacher, "homeworkNameStatus"));
        info.put("stageEvaluationNum", number(teacher, "stageEvaluationNum"));
        info.put("stageEvaluationStatus", number(teacher, "stageEvaluationStatus"));
        info.put("entranceEvaluationStatus", number(teacher, "entranceEvaluationStatus"));
        // the activity centre: the channel's latest activity page (status 0 = shown)
        List<Map<String, Object>> activities = pages(store, teacher, "activity");
        Map<String, Object> latest = activities.isEmpty() ? null : activities.get(activities.size() - 1);
        info.put("activityStutas", latest == null ? 1 : 0);
        info.put("activityUrl", latest == null ? "" : req.host() + PAGE_PATH + latest.get("id"));
        info.put("tipsNewestActivitys", latest == null ? 0 : number(latest, "newest"));
        info.putAll(growth(store, teacher, req));
        return info;
    }

    /** lib.teacher.beans.CollegeGrowthData: the channel's college pages. */
    private static Map<String, Object> growth(Store store, Map<String, Object> teacher, Request req) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> page : pages(store, teacher, "college")) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("cover_url", page.getOrDefault("cover", ""));
            item.put("h5_url", req.host() + PAGE_PATH + page.get("id"));
            list.add(item);
        }
        Map<String, Object> growth = new LinkedHashMap<>();
        growth.put("isTeachingCenter", list.isEmpty() ? 0 : 1);
        growth.put("teachingCenterList", list);
        return growth;
    }

    private static List<Map<String, Object>> pages(Store store, Map<String, Object> teacher, String kind) {
        return store.where("pages", p -> kind.equals(p.get("kind")) && String.valueOf(p.get("channelName")).equals(String.valueOf(teacher.get("channelName"))));
    }

    private static Reply noTeacher() {
        return Reply.fail(505, "用户信息异常，请重新登录");
    }

    private static int number(Map<String, Object> record, String field) {
        Object value = record.get(field);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    /** Compares dotted version names part by part as numbers ("1.10" > "1.9"). */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0, q = i < y.length ? parse(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static int parse(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
