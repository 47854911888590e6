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
 * Seed data: teacher 13800000001 / password 123456 (sid "T1001", name 王老师) with two classes,
 * "一年级一班" (formal, classId "C101", students 张三 and 李四) and "体验班" (experience, classId
 * "C102", student 王五).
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
        insert("classes", record("classId", "C101", "className", "一年级一班", "classType", 1, "sid", SEED_SID,
                "bookId", "B1", "bookName", "英语一年级", "levelId", "L1", "levelName", "上册", "weeks", 20,
                "completedClassStatus", 0));
        insert("classes", record("classId", "C102", "className", "体验班", "classType", 3, "sid", SEED_SID,
                "bookId", "B1", "bookName", "英语一年级", "levelId", "L1", "levelName", "上册", "weeks", 4,
                "completedClassStatus", 0));
        insert("students", record("uid", "S1", "uName", "张三", "uImg", "", "phone", "13900000001", "classId", "C101"));
        insert("students", record("uid", "S2", "uName", "李四", "uImg", "", "phone", "13900000002", "classId", "C101"));
        insert("students", record("uid", "S3", "uName", "王五", "uImg", "", "phone", "13900000003", "classId", "C102"));
        // uploads (OssHandlers): where each upload type goes
        insert("ossPaths", record("type", 3, "bucket", "teacher-feedback", "dir", "feedback/"));
        insert("ossPaths", record("type", 8, "bucket", "teacher-homework", "dir", "comment/audio/"));
        insert("ossPaths", record("type", 9, "bucket", "teacher-homework", "dir", "comment/image/"));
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
