/*
 * Keeps each table as a list of ordered maps that table() creates on first use; insert appends the
 * given map and returns it, and where and find hand back those same maps, so a caller that changes
 * a found record changes the table. Field matches in where(table, field, value), find and delete
 * compare String.valueOf of both sides, so 101 and "101" match. SMS codes keep one six-digit,
 * zero-padded code per phone, and newId counts up from 2000, giving "H2000" then "H2001" for
 * prefix "H". reset clears the tables, the codes and the counter before seeding again, and
 * lessonsOf fills the lesson lists nested in the books table, throwing when the level is absent.
 */
package server;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;

/**
 * The server's in-memory state: tables of records (field name -> value, written as JSON as they
 * are), ids, and the SMS codes it has issued. Handlers run holding the store's lock; its methods
 * take the same lock, so a test reading the store while the app's requests are answered sees
 * whole changes.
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
    public synchronized void reset() {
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
        insert("examinees", record("userId", 1, "studentName", "小明", "phone", "13900000011", "schoolGrade", 3,
                "learningYear", 1, "classId", "103", "sid", SEED_SID, "grade", 3, "evaluationType", 1,
                "createTime", "2026-07-01 10:00:00"));
        insert("examResults", record("userUniqueId", "E1", "userId", 1, "classId", "103", "grade", 3, "score", 86,
                "useTime", 600L, "answers", new ArrayList<>(), "createTime", "2026-07-01 10:20:00"));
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
        // teacher.exam: the entrance test's subjects of two levels, grade 12 (学前二) and grade 1 (一年级):
        // {grade, practiceId, subjectType, requirement, stems, answer, audio, stemsImg, options...};
        // media paths are on this server (ExamHandlers serves them)
        Object[][] subjects = {
                {12, 101, 1001, "看单词，选择正确的图片", "apple", "1", "", "", "/exam/media/apple.png", "/exam/media/banana.png"},
                {12, 102, 1003, "读句子，选择正确的答案", "What colour is the sky?@It is ___.", "1", "", "", "blue", "red", "green"},
                {12, 103, 1010, "听录音，判断对错", "cat", "1", "/exam/media/cat.wav", "", "T", "F"},
                {12, 104, 1013, "跟读句子", "Good morning.", "Good morning.", "", ""},
                {12, 105, 1007, "补全句子", "I have a _____ and a _____.", "dog,cat@cat,dog", "", ""},
                {1, 201, 1001, "看单词，选择正确的图片", "banana", "2", "", "", "/exam/media/apple.png", "/exam/media/banana.png"},
                {1, 202, 1011, "听录音，选择正确的答句", "How are you?", "1", "/exam/media/how_are_you.wav", "", "I'm fine, thank you.", "I'm six.", "It's red."},
                {1, 203, 1004, "看图听音，判断对错", "/exam/media/dog.png", "2", "/exam/media/cat.wav", "", "T", "F"},
                {1, 204, 1005, "看图说句子", "The sun is hot.", "The sun is hot.", "", "/exam/media/sun.png"},
                {1, 205, 1008, "补全句子", "This is my _____. That is my _____.", "pen,book", "", ""},
        };
        for (Object[] s : subjects) {
            List<Map<String, Object>> options = new ArrayList<>();
            for (int i = 8; i < s.length; i++) options.add(record("id", String.valueOf(i - 7), "option", s[i]));
            insert("examSubjects", record("grade", s[0], "practiceId", s[1], "practiceType", (Integer) s[2] - 1000,
                    "subjectType", s[2], "difficulty", 1, "requirement", s[3], "subjectInfo",
                    record("options", options, "answer", s[5], "stems", s[4], "audio", s[6], "stemsImg", s[7])));
        }
        // main part: the app's current release; the channel's activity-centre and growth-college pages
        insert("appVersions", record("versionName", "1.2.1", "updateStatus", 1, "updateContent", "首个版本",
                "fileName", "teacher-1.2.1.apk", "apk", "teacher-1.2.1".getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        insert("pages", record("id", "P1", "kind", "activity", "channelName", "示例学校", "title", "活动中心",
                "body", "本月阅读打卡活动进行中", "newest", 1));
        insert("pages", record("id", "P2", "kind", "college", "channelName", "示例学校", "title", "成长学院",
                "body", "教师成长课程", "cover", ""));
        // teacher.user: messages of the seed teacher, on two dates
        insert("messages", record("messageId", 1, "sid", SEED_SID, "title", "作业提醒", "message", "一年级一班有3份作业待批改",
                "date", "2024-03-01", "time", "09:00"));
        insert("messages", record("messageId", 2, "sid", SEED_SID, "title", "班级到期", "message", "体验班将于7天后到期",
                "date", "2024-03-01", "time", "10:30"));
        insert("messages", record("messageId", 3, "sid", SEED_SID, "title", "系统通知", "message", "新版本已发布",
                "date", "2024-03-02", "time", "08:15"));
        // uploads (OssHandlers): where each upload type goes
        insert("ossPaths", record("type", 3, "bucket", "teacher-feedback", "dir", "feedback/"));
        insert("ossPaths", record("type", 8, "bucket", "teacher-homework", "dir", "comment/audio/"));
        insert("ossPaths", record("type", 9, "bucket", "teacher-homework", "dir", "comment/image/"));
        // grade part, assigning homework and class results: the lessons of book 1 (their modules and
        // core knowledge points, by lesson for the old endpoints and by section for /teacher/v1/; the
        // practices of their knowledge points) and its stage evaluations
        lessonsOf(1, 1).add(record("lessonId", 11, "lessonTitle", "Unit 1", "lessonName", "Hello", "lessonImg", "", "sectionId", "111",
                "practiceList", List.of(record("practiceId", 1101, "practice", "hello"),
                        record("practiceId", 1102, "practice", "Good morning@Good afternoon")),
                "moduleList", List.of(module(1, "单词跟读", 8), module(2, "单词练习", 6), module(22, "课文朗读", 3)),
                "studyTarget", List.of(record("name", "核心词汇", "content", "hello,hi,goodbye", "type", 1),
                        record("name", "核心句型", "content", "Hello, I'm Tom.@Goodbye.", "type", 3)),
                "sectionArr", List.of(
                        record("sectionId", 111, "sectionName", "Let's talk",
                                "moduleList", List.of(module(1, "单词跟读", 4), module(17, "阅读练习", 5)),
                                "studyTarget", List.of(record("name", "核心句型", "content", "Hello!@Hi!", "type", 2))),
                        record("sectionId", 112, "sectionName", "Let's learn",
                                "moduleList", List.of(module(2, "单词练习", 6)),
                                "studyTarget", List.of(record("name", "核心词汇", "content", "hello,goodbye", "type", 1))))));
        lessonsOf(1, 1).add(record("lessonId", 12, "lessonTitle", "Unit 2", "lessonName", "Colours", "lessonImg", "", "sectionId", "121",
                "practiceList", List.of(record("practiceId", 1201, "practice", "red"),
                        record("practiceId", 1202, "practice", "What colour is it?@It's blue.")),
                "moduleList", List.of(module(1, "单词跟读", 10), module(4, "句子练习", 5)),
                "studyTarget", List.of(record("name", "核心词汇", "content", "red,blue,green", "type", 1)),
                "sectionArr", List.of(record("sectionId", 121, "sectionName", "Let's talk",
                        "moduleList", List.of(module(4, "句子练习", 5)),
                        "studyTarget", List.of(record("name", "核心句型", "content", "What colour is it?@It's red.", "type", 2))))));
        lessonsOf(1, 1).add(record("lessonId", 13, "lessonTitle", "Unit 3", "lessonName", "Animals", "lessonImg", "", "sectionId", "131",
                "practiceList", List.of(record("practiceId", 1301, "practice", "cat"))));
        lessonsOf(1, 2).add(record("lessonId", 21, "lessonName", "Unit1-School", "lessonImg", "",
                "moduleList", List.of(module(1, "单词跟读", 6)),
                "studyTarget", List.of(record("name", "核心词汇", "content", "school,teacher", "type", 1)),
                "sectionArr", List.of(record("sectionId", 211, "sectionName", "Let's talk",
                        "moduleList", List.of(module(1, "单词跟读", 6)), "studyTarget", new ArrayList<>()))));
        insert("stageEvaluations", record("evaluationId", 1, "bookId", "1", "levelId", "1", "evaluationType", 1,
                "evaluationName", "期中测试"));
        insert("stageEvaluations", record("evaluationId", 2, "bookId", "1", "levelId", "1", "evaluationType", 2,
                "evaluationName", "期末测试"));
        insert("stageEvaluations", record("evaluationId", 3, "bookId", "1", "levelId", "2", "evaluationType", 0,
                "evaluationName", "阶段测试"));
        // grade part (one model for assigning, checking and results): "homework"
        // holds one record per class as the assign flow writes it; a student's handed-in work is a
        // "homeworkWork" record (systemScore, the knowledge points got wrong), the answers per module
        // "homeworkParts" (question files of modules 17, 20, 21 and 22 by object key, recordings as
        // objects of the bucket teacher-homework), the teacher's marking a "corrections" record; the
        // preset comments by score are in "correctionsContents"
        List<Map<String, Object>> modules = new ArrayList<>();
        String[] moduleNames = {"1", "单词跟读", "2", "单词练习", "17", "阅读练习", "20", "口语模考", "21", "课文跟读", "22", "课文朗读", "26", "我爱记单词"};
        for (int i = 0; i < moduleNames.length; i += 2) {
            modules.add(record("moduleId", Integer.parseInt(moduleNames[i]), "moduleName", moduleNames[i + 1]));
        }
        // homeworkId, classId, title, homeworkType, evaluationType, lessonId, modules, start, end
        Object[][] homework = {
                {1, "101", "Unit 1 Hello", 0, 0, "11", modules, "2024-03-04 08:00:00", "2024-03-05 23:59:00"},
                {2, "101", "Unit 2 Colours", 0, 0, "12", modules.subList(0, 2), "2024-03-06 08:00:00", "2024-03-07 23:59:00"},
                {3, "102", "Unit 1 Hello", 0, 0, "11", modules.subList(0, 1), "2024-03-04 09:00:00", "2024-03-05 23:59:00"},
                {4, "101", "期中测评", 1, 1, "0", new ArrayList<>(), "2024-03-06 09:00:00", "2024-03-06 18:00:00"},
        };
        for (Object[] h : homework) {
            insert("homework", record("homeworkId", h[0], "sid", SEED_SID, "classId", h[1], "bookId", "1", "levelId", "1",
                    "lessonId", h[5], "sectionId", 0, "isNewOrOldInterface", 0, "homeworkType", h[3], "evaluationType", h[4],
                    "lessonName", h[2], "homeworkName", h[2], "homeworkRequirement", "按时完成", "startTime", h[7], "endTime", h[8],
                    "moduleList", h[6]));
        }
        Object[][] work = {{1, "S1", "2024-03-04 19:30", 86, List.of(1102)}, {1, "S2", "2024-03-04 20:10", 92, List.of(1101, 1102)},
                {3, "S3", "2024-03-04 18:00", 78, List.of(1101)}, {4, "S1", "2024-03-06 10:00", 88, List.of()}};
        for (Object[] w : work) {
            insert("homeworkWork", record("homeworkId", w[0], "uid", w[1], "finishedTime", w[2], "systemScore", w[3],
                    "wrongPracticeIds", w[4]));
        }
        insert("corrections", record("homeworkId", 1, "uid", "S2", "teacherScore", 95, "goodHomework", 1, "auditContent", "发音清晰，继续保持",
                "commentPicture", "", "teacherComments", "", "teacherCommentsTm", "", "studentReply", ""));
        insert("corrections", record("homeworkId", 3, "uid", "S3", "teacherScore", 80, "goodHomework", 0, "auditContent", "注意单词的发音",
                "commentPicture", "", "teacherComments", "", "teacherCommentsTm", "", "studentReply", ""));
        String q = "http://teacher-homework.oss.example.com/answer/1/";
        String a = "/teacher-homework/answer/1/S1/";
        for (String name : new String[]{"w1", "w2", "k1", "d1", "d2", "t1", "t2", "e1"}) {
            insert("ossObjects", record("bucket", "teacher-homework", "key", "answer/1/S1/" + name + ".wav", "contentType", "audio/wav",
                    "data", silence(1000)));
        }
        Map<String, Object> judge = record("content", "Tom has a cat.@The cat is black.", "dataArr", List.of(
                record("stems", "Tom has a dog.", "options", List.of(record("id", "1", "option", "T"), record("id", "2", "option", "F")),
                        "answer", "2", "userAnswer", "2"),
                record("stems", "The cat is black.", "options", List.of(record("id", "1", "option", "T"), record("id", "2", "option", "F")),
                        "answer", "1", "userAnswer", "2")));
        Map<String, Object> choice = record("content", "Tom has a black cat.", "dataArr", List.of(
                record("stems", "What colour is the cat?", "options", List.of(record("id", "1", "option", "A. black"),
                        record("id", "2", "option", "B. white"), record("id", "3", "option", "C. red")), "answer", "1", "userAnswer", "1")));
        Object[][] parts = {
                {"S1", 1, "81", List.of(record("pracrice", "apple", "audioUrl", a + "w1.wav", "userReadScore", 90),
                        record("pracrice", "banana", "audioUrl", a + "w2.wav", "userReadScore", 72)), null, null},
                {"S1", 2, "75", List.of(record("pracrice", "b_n_na", "audioUrl", ""), record("pracrice", "or@nge", "audioUrl", "")), null, null},
                {"S1", 17, "80", List.of(record("pracrice", "Tom's cat", "audioUrl", q + "S1/17-1.json", "subjectType", 16),
                        record("pracrice", "The black cat", "audioUrl", q + "S1/17-2.json", "subjectType", 17)), null,
                        record("answer/1/S1/17-1.json", judge, "answer/1/S1/17-2.json", choice)},
                {"S1", 20, "85", List.of(record("pracrice", "口语模考", "audioUrl", q + "S1/20-1.json")), null,
                        record("answer/1/S1/20-1.json", record("subjectType", 106, "content", "Talk about your family.",
                                "userAnswerAudio", a + "k1.wav", "userAnswerScore",
                                record("accuracy", 86, "fluency", 80, "integrity", 90, "rhythm", 75, "overall", 85)))},
                {"S1", 21, "88", List.of(record("pracrice", "课文跟读", "audioUrl", q + "S1/21-1.json")), null,
                        record("answer/1/S1/21-1.json", List.of(record("subTitle", "Part 1", "dialogContentArr", List.of(
                                record("sentence", "Hello!", "overall", "90", "userAudioUrl", a + "d1.wav"),
                                record("sentence", "Hi, I'm Tom.", "overall", "86", "userAudioUrl", a + "d2.wav")))))},
                {"S1", 22, "84", List.of(record("pracrice", "课文朗读", "audioUrl", q + "S1/22-1.json")), null,
                        record("answer/1/S1/22-1.json", record("bookId", 1, "lessonId", 11, "levelId", 1, "partId", 22,
                                "textReading", record("textComment", "", "text", "Hello! I'm Tom.@Nice to meet you.", "subjectType", 22,
                                        "practiceId", 1, "audio", "", "userAnswerAudio", a + "t1.wav", "userAnswerScore",
                                        record("fluency", 80, "accuracy", 85, "scoreInfo", "0 4", "overall", 84, "audioUrl", "")),
                                "userAnswerTwoModule", 1, "dialogReadingList", List.of(record("sentence", "Hello! I'm Tom.", "audio", "",
                                        "userAnswerAudio", a + "t2.wav", "practiceId", 1, "userAnswerScore",
                                        record("fluency", 85, "accuracy", 88, "scoreInfo", "", "overall", 86, "audioUrl", "")))))},
                {"S1", 26, "90", List.of(record("pracrice", "", "audioUrl", "", "word", "banana", "userScore", 80)),
                        List.of(record("pracrice", "", "audioUrl", "", "word", "apple", "userAnswer", a + "e1.wav", "userScore", 92)), null},
                {"S2", 17, "95", List.of(record("pracrice", "Tom's cat", "audioUrl", q + "S2/17-1.json", "subjectType", 16)), null,
                        record("answer/1/S2/17-1.json", judge)},
        };
        for (Object[] p : parts) {
            insert("homeworkParts", record("homeworkId", 1, "uid", p[0], "moduleId", p[1], "systemScore", p[2], "practiceList", p[3],
                    "readingList", p[4] == null ? List.of() : p[4], "questions", p[5] == null ? Map.of() : p[5]));
        }
        int[] presetScores = {60, 70, 80, 85, 90, 100};
        String[] presets = {"还需努力，加油", "完成得不错，继续进步", "完成得很好", "作业优秀，继续保持", "非常棒，值得表扬", "完美的作业"};
        for (int i = 0; i < presets.length; i++) insert("correctionsContents", record("score", presetScores[i], "correctionsContent", presets[i]));
    }

    /** The lesson list of a level of the books table. */
    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> lessonsOf(int bookId, int levelId) {
        for (Object level : (List<?>) find("books", "bookId", bookId).get("levelList")) {
            Map<String, Object> l = (Map<String, Object>) level;
            if (l.get("levelId").equals(levelId)) return (List<Map<String, Object>>) l.get("lessonList");
        }
        throw new IllegalArgumentException("no level " + levelId);
    }

    private static Map<String, Object> module(int moduleId, String moduleName, int questionNum) {
        return record("moduleId", moduleId, "moduleName", moduleName, "moduleImg", "", "questionNum", questionNum);
    }

    public static Map<String, Object> record(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) map.put((String) keyValues[i], keyValues[i + 1]);
        return map;
    }

    public synchronized List<Map<String, Object>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    public synchronized Map<String, Object> insert(String table, Map<String, Object> record) {
        table(table).add(record);
        return record;
    }

    public synchronized List<Map<String, Object>> where(String table, Predicate<Map<String, Object>> filter) {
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

    public synchronized boolean delete(String table, String field, Object value) {
        return table(table).removeIf(r -> String.valueOf(r.get(field)).equals(String.valueOf(value)));
    }

    public synchronized String newId(String prefix) {
        return prefix + (nextId++);
    }

    public Map<String, Object> teacherBySid(String sid) {
        return find("teachers", "sid", sid);
    }

    /** The teacher whose sid the request sends, or null. */
    public Map<String, Object> teacherOf(Request req) {
        return teacherBySid(req.param("sid"));
    }

    /** The class of the request's classId when it belongs to the request's teacher, else null. */
    public Map<String, Object> ownClass(Request req) {
        Map<String, Object> grade = find("classes", "classId", req.param("classId"));
        return grade != null && String.valueOf(grade.get("sid")).equals(req.param("sid")) ? grade : null;
    }

    public Map<String, Object> teacherByPhone(String phone) {
        return find("teachers", "phone", phone);
    }

    /** Issues a new 6-digit code for the phone; it replaces any earlier one. */
    public synchronized String issueSmsCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        return code;
    }

    /** The last code issued to the phone (what the teacher would read in the SMS), or null. */
    public synchronized String smsCodeFor(String phone) {
        return smsCodes.get(phone);
    }

    /** True when the code is the one last issued to the phone. */
    public synchronized boolean checkSmsCode(String phone, String code) {
        String issued = smsCodes.get(phone);
        return issued != null && issued.equals(code);
    }

    /** A time stamp as the app shows them. */
    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /**
     * A recording of silence (16 kHz, 16-bit mono WAV): the seed's students' answers and the
     * entrance test's recordings.
     */
    static byte[] silence(int ms) {
        int data = ms * 32;
        ByteBuffer b = ByteBuffer.allocate(44 + data).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + data).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(16000).putInt(32000).putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(data);
        return b.array();
    }
}
