package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;

/**
 * The server's in-memory state: tables of records (field name -> value, written as JSON as they
 * are), ids, and the SMS codes it has issued.
 *
 * Seed data: teacher 13800000001 / password 123456 (sid "T1001", name 王老师) with three classes,
 * "一年级一班" (formal, classId "101", students 张三 and 李四), "体验班" (experience, classId
 * "102", student 王五) and "入学测试班" (test class, classId "103", one entrance-test taker);
 * a second teacher 13800000002 (李老师) and a student without a class (赵六, 13900000004).
 */
public class Store {
    public static final String SEED_PHONE = "13800000001";
    public static final String SEED_PASSWORD = "123456";
    public static final String SEED_SID = "T1001";

    private final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<>();
    private final Map<String, String> smsCodes = new LinkedHashMap<>();
    private final Random random = new Random();
    private int nextId = 2000;

    Store() {
        seed();
    }

    /** Back to the seed data. */
    public void reset() {
        tables.clear();
        smsCodes.clear();
        nextId = 2000;
        seed();
    }

    private void seed() {
        insert("teachers", record("sid", SEED_SID, "uid", "U1001", "phone", SEED_PHONE, "password", SEED_PASSWORD,
                "userName", "王老师", "userSex", 1, "userIcon", "", "channelName", "示例学校", "channelLogo", ""));
        insert("classes", record("classId", "101", "className", "一年级一班", "classType", 0, "sid", SEED_SID,
                "bookId", "1", "bookName", "英语一年级", "levelId", "1", "levelName", "上册", "weeks", 20,
                "completedClassStatus", 0, "isNewOrOldInterface", 0, "endTime", "", "classCode", "300101",
                "qrcodeValidMs", 300000));
        insert("classes", record("classId", "102", "className", "体验班", "classType", 3, "sid", SEED_SID,
                "bookId", "1", "bookName", "英语一年级", "levelId", "1", "levelName", "上册", "weeks", 4,
                "completedClassStatus", 0, "isNewOrOldInterface", 0, "endTime", "", "classCode", "300102",
                "qrcodeValidMs", 1800000));
        insert("students", record("uid", "S1", "uName", "张三", "uImg", "", "phone", "13900000001", "classId", "101",
                "studentNo", "XH001", "studentSex", "1", "isJoinClass", "1"));
        insert("students", record("uid", "S2", "uName", "李四", "uImg", "", "phone", "13900000002", "classId", "101",
                "studentNo", "XH002", "studentSex", "2", "isJoinClass", "1"));
        insert("students", record("uid", "S3", "uName", "王五", "uImg", "", "phone", "13900000003", "classId", "102",
                "studentNo", "XH003", "studentSex", "0", "isJoinClass", "1"));
        // grade part: a test class with an entrance-test taker, a second teacher, a student without
        // a class, the class types and the textbooks
        insert("classes", record("classId", "103", "className", "入学测试班", "classType", 1, "sid", SEED_SID,
                "bookId", "1", "bookName", "英语一年级", "levelId", "2", "levelName", "下册", "weeks", 0,
                "completedClassStatus", 0, "isNewOrOldInterface", 0, "endTime", "", "classCode", "300103",
                "qrcodeValidMs", 300000));
        insert("entranceTests", record("userUniqueId", "E1", "classId", "103", "studentName", "小明", "studentImg", "",
                "phone", "13900000011", "grade", 3, "createTime", "2026-07-01 10:00:00", "score", 86));
        insert("teachers", record("sid", "T1002", "uid", "U1002", "phone", "13800000002", "password", "654321",
                "userName", "李老师", "userSex", 2, "userIcon", "", "channelName", "示例学校", "channelLogo", ""));
        insert("students", record("uid", "S4", "uName", "赵六", "uImg", "", "phone", "13900000004", "classId", "",
                "studentNo", "XH004", "studentSex", "1", "isJoinClass", "1"));
        insert("classTypes", record("classType", 0, "content", "正式班"));
        insert("classTypes", record("classType", 3, "content", "体验班"));
        insert("classTypes", record("classType", 1, "content", "测试班"));
        insert("books", record("bookId", 1, "bookName", "英语一年级", "levelList", List.of(
                record("levelId", 1, "levelName", "上册", "lessonList", new ArrayList<>()),
                record("levelId", 2, "levelName", "下册", "lessonList", new ArrayList<>()))));
        insert("books", record("bookId", 2, "bookName", "英语二年级", "levelList", List.of(
                record("levelId", 3, "levelName", "上册", "lessonList", new ArrayList<>()),
                record("levelId", 4, "levelName", "下册", "lessonList", new ArrayList<>()))));
    }

    public static Map<String, Object> record(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) map.put((String) keyValues[i], keyValues[i + 1]);
        return map;
    }

    public List<Map<String, Object>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    public Map<String, Object> insert(String table, Map<String, Object> record) {
        table(table).add(record);
        return record;
    }

    public List<Map<String, Object>> where(String table, Predicate<Map<String, Object>> filter) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : table(table)) if (filter.test(r)) out.add(r);
        return out;
    }

    /** The records whose field equals the value (compared as text). */
    public List<Map<String, Object>> where(String table, String field, Object value) {
        return where(table, r -> String.valueOf(r.get(field)).equals(String.valueOf(value)));
    }

    public Map<String, Object> find(String table, String field, Object value) {
        List<Map<String, Object>> found = where(table, field, value);
        return found.isEmpty() ? null : found.get(0);
    }

    public boolean delete(String table, String field, Object value) {
        return table(table).removeIf(r -> String.valueOf(r.get(field)).equals(String.valueOf(value)));
    }

    public String newId(String prefix) {
        return prefix + (nextId++);
    }

    public Map<String, Object> teacherBySid(String sid) {
        return find("teachers", "sid", sid);
    }

    public Map<String, Object> teacherByPhone(String phone) {
        return find("teachers", "phone", phone);
    }

    /** Issues a new 6-digit code for the phone; it replaces any earlier one. */
    public String issueSmsCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        return code;
    }

    /** The last code issued to the phone (what the teacher would read in the SMS), or null. */
    public String smsCodeFor(String phone) {
        return smsCodes.get(phone);
    }

    /** True when the code is the one last issued to the phone. */
    public boolean checkSmsCode(String phone, String code) {
        String issued = smsCodes.get(phone);
        return issued != null && issued.equals(code);
    }
}
