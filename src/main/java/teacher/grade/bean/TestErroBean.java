/*
 * Keeps one JSON reply as the string constant TestErroBean.test, with no methods and no parsing of
 * its own. The text has a top-level error field holding an empty string, a code field holding the
 * string "200" rather than a number, and a result object whose errorList holds eleven practice
 * entries. Each entry gives accuracy, practice text, practiceId, errorNum, studentNum and a
 * studentArr whose students carry userName, userIcon and uid. The same two uids recur across many
 * entries, so one student can appear under several practices.
 */
package teacher.grade.bean;

public class TestErroBean {

    /**
     * error : ""
     * code : 200
     * result : {"errorList":[...]}
     */
    public static final String test = "{\n" +
            "    \"error\": \"\",\n" +
            "    \"code\": \"200\",\n" +
            "    \"result\": {\n" +
            "        \"errorList\": [\n" +
            "            {\n" +
            "                \"accuracy\": 77,\n" +
            "                \"practice\": \"crocodile\",\n" +
            "                \"practiceId\": 233,\n" +
            "                \"errorNum\": 2,\n" +
            "                \"studentNum\": 9,\n" +
            "                \"studentArr\": [\n" +
            "                    {\n" +
            "                        \"userName\": \"studentA\",\n" +
            "                        \"userIcon\": \"https://media.example/test_student_icon/39764911eb9041bf909f29a5019bcbef.jpg?719265\",\n" +
            "                        \"uid\": \"39764911eb9041bf909f29a5019bcbef\"\n" +
            "                    },\n" +
            "                    {\n" +
            "                        \"userName\": \"studentB\",\n" +
            "                        \"userIcon\": \"https://media.example/test_student_icon/74dc93db0aeb480b9afbd53c100ba1ae.jpg?056789\",\n" +
            "                        \"uid\": \"74dc93db0aeb480b9afbd53c100ba1ae\"\n" +
            "                    }\n" +
            "                ]\n" +
            "            },\n" +
            "            {\n" +
            "                \"accuracy\": 77,\n" +
            "                \"practice\": \"hippo\",\n" +
            "                \"practiceId\": 236,\n" +
            "                \"errorNum\": 2,\n" +
            "                \"studentNum\": 9,\n" +
            "                \"studentArr\": [\n" +
            "                    {\n" +
            "                        \"userName\": \"studentA\",\n" +
            "                        \"userIcon\": \"https://media.example/test_student_icon/39764911eb9041bf909f29a5019bcbef.jpg?719265\",\n" +
            "                        \"uid\": \"39764911eb9041bf909f29a5019bcbef\"\n" +
            "                    },\n" +
            "                    {\n" +
            "                        \"userName\": \"studentB\",\n" +
            "                        \"userIcon\": \"https://media.example/test_student_icon/74dc93db0aeb480b9afbd53c100ba1ae.jpg?056789\",\n" +
            "                        \"uid\": \"74dc93db0aeb480b9afbd53c100ba1ae\"\n" +
            "                    }\n" +
            "                ]\n" +
            "            },\n" +
            "            {\n" +
            "                \"accuracy\": 77,\n" +
            "                \"practice\": \"I can see a(n)...\",\n" +
            "                \"practiceId\": 243,\n" +
            "                \"errorNum\": 2,\n" +
            "                \"studentNum\": 9,\n" +
            "                \"studentArr\": [\n" +
            "                    {\n" +
            "                        \"userName\": \"studentA\",\n" +
            "                        \"userIcon\": \"https://media.example/test_student_icon/39764911eb9041bf909f29a5019bcbef.jpg?719265\",\n" +
            "                        \"uid\": \"39764911eb9041bf909f29a5019bcbef\"\n" +
            "                    },\n" +
            "                    {\n" +
            "                        \"userName\": \"studentB\",\n" +
            "                        \"userIcon\": \"https://media.example/test_student_icon/74dc93db0aeb480b9afbd53c100ba1ae.jpg?056789\",\n" +
            "                        \"uid\": \"74dc93db0aeb480b9afbd53c100ba1ae\"\n" +
            "                    }\n" +
            "                ]\n" +
            "            },\n" +
            "            {\n" +
            "                \"accuracy\": 77,\n" +
            "                \"practice\": \"A: What can you see?@B: I can see a(n)...\",\n" +
            "                \"practiceId\": 246,\n" +
            "                \"errorNum\": 2,\n" +
            "                \"studentNum\": 9,\n" +
            "                \"studentArr\": [\n" +
            "                    {\n" +
            "                        \"userName\": \"studentA\",\n" +
            "                        \"userIcon\": \"https://media.example/test_student_icon/39764911eb9041bf909f29a5019bcbef.jpg?719265\",\n" +
            "                        \"uid\": \"39764911eb9041bf909f29a5019bcbef\"\n" +
            "                    },\n" +
            "                    {\n" +
            "                        \"userName\": \"studentB\",\n" +
            "                        \"userIcon\": \"https://media.example/test_student_icon/74dc93db0aeb480b9afbd53c100ba1ae.jpg?056789\",\n" +
            "                        \"uid\": \"74dc93db0aeb480b9afbd53c100ba1ae\"\n" +
            "                    }\n" +
            "                ]\n" +
            "            },\n" +
            "            {\n" +
            "                \"accuracy\": 77,\n" +
            "                \"practice\": \"I can see a(n)...\",\n" +
            "                \"practiceId\": 247,\n" +
            "                \"errorNum\": 2,\n" +
            "                \"studentNum\": 9,\n" +
            "                \"studentArr\": [\n" +
            "                    {\n" +
            "                        \"userName\": \"studentA\",\n" +
            "                        \"userIcon\": \"https://media.example/test_student_icon/39764911eb9041bf909f29a5019bcbef.jpg?719265\",\n" +
            "                        \"uid\": \"39764911eb9041bf909f29a5019bcbef\"\n" +
            "                    },\n" +
            "                    {\n" +
            "                        \"userName\": \"studentB\",\n" +
            "                        \"userIcon\": \"https://media.example/test_student_icon/74dc93db0aeb480b9afbd53c100ba1ae.jpg?056789\",\n" +
            "                        \"uid\": \"74dc93db0aeb480b9afbd53c100ba1ae\"\n" +
            "                    }\n" +
            "                ]\n" +
            "            },\n" +
            "            {\n" +
            "                \"accuracy\": 77,\n" +
            "                \"practice\": \"I can see a(n)...\",\n" +
            "                \"practiceId\": 248,\n" +
            "                \"errorNum\": 2,\n" +
            "                \"studentNum\": 9,\n" +
            "                \"studentArr\": [\n" +
            "                    {\n" +
            "                        \"userName\": \"studentA\",\n" +
            "                        \"userIcon\": \"https://media.example/test_student_icon/39764911eb9041bf909f29a5019bcbef.jpg?719265\",\n" +
            "                        \"uid\": \"39764911eb9041bf909f29a5019bcbef\"\n" +
            "                    },\n" +
            "                    {\n" +
            "                        \"userName\": \"studentB\",\n" +
            "                        \"userIcon\": \"https://media.example/test_student_icon/74dc93db0aeb480b9afbd53c100ba1ae.jpg?056789\",\n" +
            "                        \"uid\": \"74dc93db0aeb480b9afbd53c100ba1ae\"\n" +
            "                    }\n" +
            "                ]\n" +
            "            },\n" +
            "            {\n" +
            "                \"accuracy\": 88,\n" +
            "                \"practice\": \"giraffe\",\n" +
            "                \"practiceId\": 235,\n" +
            "                \"errorNum\": 1,\n" +
            "                \"studentNum\": 9,\n" +
            "                \"studentArr\": [\n" +
            "                    {\n" +
            "                        \"userName\": \"studentA\",\n" +
            "                        \"userIcon\": \"https://media.example/test_student_icon/39764911eb9041bf909f29a5019bcbef.jpg?719265\",\n" +
            "                        \"uid\": \"39764911eb9041bf909f29a5019bcbef\"\n" +
            "                    }\n" +
            "                ]\n" +
            "            },\n" +
            "            {\n" +
            "                \"accuracy\": 88,\n" +
            "                \"practice\": \"tiger\",\n" +
            "                \"practiceId\": 237,\n" +
            "                \"errorNum\": 1,\n" +
            "                \"studentNum\": 9,\n" +
            "                \"studentArr\": [\n" +
            "                    {\n" +
            "                        \"userName\": \"studentA\",\n" +
            "                        \"userIcon\": \"https://media.example/test_student_icon/39764911eb9041bf909f29a5019bcbef.jpg?719265\",\n" +
            "                        \"uid\": \"39764911eb9041bf909f29a5019bcbef\"\n" +
            "                    }\n" +
            "                ]\n" +
            "            },\n" +
            "            {\n" +
            "                \"accuracy\": 88,\n" +
            "                \"practice\": \"monkey\",\n" +
            "                \"practiceId\": 238,\n" +
            "                \"errorNum\": 1,\n" +
            "                \"studentNum\": 9,\n" +
            "                \"studentArr\": [\n" +
            "                    {\n" +
            "                        \"userName\": \"studentA\",\n" +
            "                        \"userIcon\": \"https://media.example/test_student_icon/39764911eb9041bf909f29a5019bcbef.jpg?719265\",\n" +
            "                        \"uid\": \"39764911eb9041bf909f29a5019bcbef\"\n" +
            "                    }\n" +
            "                ]\n" +
            "            },\n" +
            "            {\n" +
            "                \"accuracy\": 88,\n" +
            "                \"practice\": \"What can you see?\",\n" +
            "                \"practiceId\": 242,\n" +
            "                \"errorNum\": 1,\n" +
            "                \"studentNum\": 9,\n" +
            "                \"studentArr\": [\n" +
            "                    {\n" +
            "                        \"userName\": \"studentA\",\n" +
            "                        \"userIcon\": \"https://media.example/test_student_icon/39764911eb9041bf909f29a5019bcbef.jpg?719265\",\n" +
            "                        \"uid\": \"39764911eb9041bf909f29a5019bcbef\"\n" +
            "                    }\n" +
            "                ]\n" +
            "            },\n" +
            "            {\n" +
            "                \"accuracy\": 88,\n" +
            "                \"practice\": \"A: What can you see?@B: I can see a(n)...\",\n" +
            "                \"practiceId\": 245,\n" +
            "                \"errorNum\": 1,\n" +
            "                \"studentNum\": 9,\n" +
            "                \"studentArr\": [\n" +
            "                    {\n" +
            "                        \"userName\": \"studentB\",\n" +
            "                        \"userIcon\": \"https://media.example/test_student_icon/74dc93db0aeb480b9afbd53c100ba1ae.jpg?056789\",\n" +
            "                        \"uid\": \"74dc93db0aeb480b9afbd53c100ba1ae\"\n" +
            "                    }\n" +
            "                ]\n" +
            "            }\n" +
            "        ]\n" +
            "    }\n" +
            "}\n";

}
