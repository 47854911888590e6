/*
 * Registers the account endpoints, each a lambda that reads form parameters, checks them against
 * the shared store and answers with Reply.ok, or with Reply.fail using REFUSED for rejected input
 * and REMOTE_LOGIN when the request matches no teacher. Setting a password or changing the phone
 * needs an earlier checkSMSCode call for that phone, which leaves a smsVerified record; the later
 * call deletes it, so one check allows one change. Login by code creates a teacher with an empty
 * password and name, so loginBean reports perfectStatus 0 until perfectTeacherInfo sets a name.
 */
package server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Endpoints of the app's user part: accounts (phone, password, SMS codes), profile, messages,
 * feedback.
 */
final class UserHandlers {
    /** A refused request: the app shows the message. */
    static final int REFUSED = 100004;
    /** Unknown sid: the app logs the teacher out. */
    static final int REMOTE_LOGIN = 505;

    private UserHandlers() {
    }

    static void register(TeacherServer server) {
        server.on("/account/getLoginSMSCode", req -> {
            String phone = req.param("phone");
            if (!isPhone(phone)) return Reply.fail(REFUSED, "请输入正确的手机号");
            server.store.issueSmsCode(phone);
            return Reply.ok(new LinkedHashMap<>());
        });
        server.on("/account/checkUser", req -> server.store.teacherByPhone(req.param("phone")) == null
                ? Reply.fail(REFUSED, "该手机号未注册") : Reply.ok(new LinkedHashMap<>()));
        server.on("/account/checkSMSCode", req -> {
            String phone = req.param("phone");
            if (!server.store.checkSmsCode(phone, req.param("code"))) return Reply.fail(REFUSED, "验证码错误");
            // the phone may now get a password or become the teacher's phone
            if (server.store.find("smsVerified", "phone", phone) == null) {
                server.store.insert("smsVerified", Store.record("phone", phone));
            }
            return Reply.ok(new LinkedHashMap<>());
        });
        server.on("/account/userLogin", req -> {
            Map<String, Object> teacher = server.store.teacherByPhone(req.param("phone"));
            if (teacher == null) return Reply.fail(REFUSED, "该手机号未注册");
            String password = String.valueOf(teacher.get("password"));
            if (password.isEmpty()) return Reply.fail(REFUSED, "该账号未设置密码，请使用验证码登录");
            if (!password.equals(req.param("code"))) return Reply.fail(REFUSED, "密码错误");
            return Reply.ok(loginBean(teacher));
        });
        server.on("/account/login", req -> {
            String phone = req.param("phone");
            if (!server.store.checkSmsCode(phone, req.param("code"))) return Reply.fail(REFUSED, "验证码错误");
            Map<String, Object> teacher = server.store.teacherByPhone(phone);
            if (teacher == null) {
                // a new teacher: the profile is completed next (perfectTeacherInfo)
                teacher = server.store.insert("teachers", Store.record("sid", server.store.newId("T"),
                        "uid", server.store.newId("U"), "phone", phone, "password", "", "userName", "",
                        "userSex", 0, "userIcon", "", "channelName", "", "channelLogo", ""));
            }
            return Reply.ok(loginBean(teacher));
        });
        server.on("/teacher/perfectTeacherInfo", req -> {
            Map<String, Object> teacher = server.store.teacherByPhone(req.param("phone"));
            if (teacher == null) return Reply.fail(REFUSED, "该手机号未注册");
            if (req.param("userName").isEmpty()) return Reply.fail(REFUSED, "用户名不能为空");
            if (req.param("teacherNumber").isEmpty()) return Reply.fail(REFUSED, "教师编号不能为空");
            teacher.put("userName", req.param("userName"));
            teacher.put("userSex", req.intParam("userSex", 0));
            teacher.put("teacherNumber", req.param("teacherNumber"));
            return Reply.ok(loginBean(teacher));
        });
        server.on("/account/perfectUserPassword", req -> {
            String sid = req.param("sid");
            String phone = req.param("phone");
            Map<String, Object> teacher = sid.isEmpty() ? server.store.teacherByPhone(phone) : server.store.teacherBySid(sid);
            if (teacher == null) {
                return sid.isEmpty() ? Reply.fail(REFUSED, "该手机号未注册") : Reply.fail(REMOTE_LOGIN, "账号在其他地方登录，请重新登录");
            }
            if (!phone.equals(teacher.get("phone")) || !server.store.delete("smsVerified", "phone", phone)) {
                return Reply.fail(REFUSED, "请先验证手机号");
            }
            if (!isPassword(req.param("password"))) return Reply.fail(REFUSED, "密码须为6-18位");
            teacher.put("password", req.param("password"));
            return Reply.ok(new LinkedHashMap<>());
        });
        server.on("/account/updateUserPassword", req -> {
            Map<String, Object> teacher = server.store.teacherOf(req);
            if (teacher == null) return Reply.fail(REMOTE_LOGIN, "账号在其他地方登录，请重新登录");
            if (!req.param("password").equals(teacher.get("password"))) return Reply.fail(REFUSED, "原密码错误");
            if (!isPassword(req.param("newPassword"))) return Reply.fail(REFUSED, "密码须为6-18位");
            teacher.put("password", req.param("newPassword"));
            return Reply.ok(new LinkedHashMap<>());
        });
        // fields left out of the form stay as they are
        server.on("/account/updateUser", req -> {
            Map<String, Object> teacher = server.store.teacherOf(req);
            if (teacher == null) return Reply.fail(REMOTE_LOGIN, "账号在其他地方登录，请重新登录");
            if (req.params.containsKey("userName") && req.param("userName").isEmpty()) {
                return Reply.fail(REFUSED, "用户名不能为空");
            }
            String phone = req.param("phone");
            if (req.params.containsKey("phone")) {
                Map<String, Object> owner = server.store.teacherByPhone(phone);
                if (!isPhone(phone)) return Reply.fail(REFUSED, "请输入正确的手机号");
                if (owner != null && owner != teacher) return Reply.fail(REFUSED, "该手机号已被使用");
                if (!server.store.delete("smsVerified", "phone", phone)) return Reply.fail(REFUSED, "请先验证手机号");
                teacher.put("phone", phone);
            }
            if (req.params.containsKey("userName")) teacher.put("userName", req.param("userName"));
            if (req.params.containsKey("userSex")) teacher.put("userSex", req.intParam("userSex", 0));
            return Reply.ok(loginBean(teacher));
        });
        // the teacher's messages grouped by date, in the order they were stored
        server.on("/account/getMessageList", req -> {
            if (server.store.teacherOf(req) == null) {
                return Reply.fail(REMOTE_LOGIN, "账号在其他地方登录，请重新登录");
            }
            Map<Object, List<Map<String, Object>>> byDate = new LinkedHashMap<>();
            for (Map<String, Object> m : server.store.where("messages", "sid", req.param("sid"))) {
                byDate.computeIfAbsent(m.get("date"), k -> new ArrayList<>()).add(Store.record("messageId", m.get("messageId"),
                        "title", m.get("title"), "message", m.get("message"), "time", m.get("time")));
            }
            List<Map<String, Object>> messageDate = new ArrayList<>();
            byDate.forEach((date, list) -> messageDate.add(Store.record("date", date, "messageList", list)));
            return Reply.ok(Store.record("messageDate", messageDate));
        });
        server.on("/account/addFeedback", req -> {
            if (server.store.teacherOf(req) == null) {
                return Reply.fail(REMOTE_LOGIN, "账号在其他地方登录，请重新登录");
            }
            if (req.param("content").trim().isEmpty()) return Reply.fail(REFUSED, "反馈内容不能为空");
            String urls = req.param("imgUrls");
            server.store.insert("feedbacks", Store.record("feedbackId", server.store.newId("F"), "sid", req.param("sid"),
                    "content", req.param("content"), "imgUrls", urls.isEmpty() ? new ArrayList<>() : Arrays.asList(urls.split(",")),
                    "os", req.param("os"), "version", req.param("version")));
            return Reply.ok(new LinkedHashMap<>());
        });
    }

    static boolean isPhone(String phone) {
        return phone.matches("1\\d{10}");
    }

    static boolean isPassword(String password) {
        return password.length() >= 6 && password.length() <= 18;
    }

    /** What the app's LoginBean reads; the profile counts as complete once the teacher has a name. */
    static Map<String, Object> loginBean(Map<String, Object> teacher) {
        return Store.record("sid", teacher.get("sid"), "uid", teacher.get("uid"), "phone", teacher.get("phone"),
                "perfectStatus", String.valueOf(teacher.get("userName")).isEmpty() ? 0 : 1);
    }
}
