/*
 * Stand-in for the teacher API server, which can't be had: answers the app's API on 127.0.0.1 with
 * a free port, from data kept in memory and seeded from teacher-api-data.json ("{base}" in it is
 * this server's address), and serves the pages and images that the data's URLs name. start()
 * points the app's setting "cyvorio.api.base" at it.
 */
package com.cyvorio.apistub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

public class TeacherApiServer {

    private static final String[] USER_FIELDS = {"teacherId", "userName", "headPhoto", "level", "totalExp",
            "levelExp", "inviteCode", "inviterName", "inviterCode"};

    private final HttpServer server;
    private final JSONObject data;
    private final List<JSONObject> teachers = new ArrayList<>();
    private final List<JSONObject> classes = new ArrayList<>();

    private TeacherApiServer() throws IOException, JSONException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        data = new JSONObject(new String(resource("teacher-api-data.json"), StandardCharsets.UTF_8).replace("{base}", base));
        for (int i = 0; i < data.getJSONArray("teachers").length(); i++) {
            teachers.add(data.getJSONArray("teachers").getJSONObject(i));
        }
        for (int i = 0; i < data.getJSONArray("classes").length(); i++) {
            classes.add(data.getJSONArray("classes").getJSONObject(i));
        }
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                TeacherApiServer.this.handle(exchange);
            }
        });
        server.start();
        System.setProperty("cyvorio.api.base", base);
    }

    public static TeacherApiServer start() {
        try {
            return new TeacherApiServer();
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void stop() {
        server.stop(0);
    }

    private static byte[] resource(String name) throws IOException {
        try (InputStream in = TeacherApiServer.class.getClassLoader().getResourceAsStream(name)) {
            return in.readAllBytes();
        }
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        String query = exchange.getRequestURI().getRawQuery();
        try {
            if (path.startsWith("img/")) {
                send(exchange, 200, "image/png", resource(path.substring(4)));
                return;
            }
            if (path.startsWith("page/")) {
                String html = "<html><body><h1>" + path.substring(5) + "</h1><p>" + query + "</p></body></html>";
                send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                return;
            }
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONObject in = body.isEmpty() ? new JSONObject() : new JSONObject(body);
            JSONObject teacher = null;
            if (query != null && query.startsWith("token=")) {
                teacher = find(teachers, "token", URLDecoder.decode(query.substring(6), "UTF-8"));
            }
            JSONObject out;
            if (path.equals("login")) {
                out = login(in.getString("device_id"));
            } else if (teacher == null) {
                send(exchange, 401, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
                return;
            } else {
                out = answer(path, teacher, in);
            }
            if (out == null) {
                send(exchange, 400, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (JSONException | RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JSONObject find(List<JSONObject> items, String key, String value) {
        for (JSONObject item : items) {
            if (item.optString(key).equals(value)) {
                return item;
            }
        }
        return null;
    }

    /** The teacher of the device, created on its first login. */
    private JSONObject login(String deviceId) throws JSONException {
        JSONObject teacher = find(teachers, "device", deviceId);
        if (teacher == null) {
            int number = teachers.size() + 1;
            teacher = new JSONObject().put("teacherId", "t" + number).put("device", deviceId)
                    .put("userName", "新老师" + number).put("headPhoto", "").put("level", "1").put("totalExp", "0")
                    .put("levelExp", "100").put("inviteCode", "NEW" + number).put("inviterName", "")
                    .put("inviterCode", "").put("gold", 0).put("showEntry", true).put("mallUrl", "")
                    .put("activities", new JSONArray()).put("expRecords", new JSONArray());
            teachers.add(teacher);
        }
        teacher.put("token", UUID.randomUUID().toString());
        JSONObject user = new JSONObject();
        for (String field : USER_FIELDS) {
            user.put(field, teacher.optString(field));
        }
        return new JSONObject().put("token", teacher.getString("token")).put("user", user);
    }

    private JSONObject answer(String path, JSONObject teacher, JSONObject in) throws JSONException {
        String teacherId = teacher.getString("teacherId");
        switch (path) {
            case "class/list":
                return new JSONObject().put("classes", classesOf(teacherId));
            case "class/create":
                return createClass(teacherId, in.optString("grade"), in.optString("class_name"));
            case "class/transfer":
                return transfer(teacherId, in);
            case "task/new":
                return new JSONObject().put("task", teacher.opt("task"));
            case "redpkg/info":
                return teacher.has("redPkg") ? teacher.getJSONObject("redPkg") : new JSONObject().put("isShow", false);
            case "redpkg/open":
                return openRedPkg(teacher, in.optString("pkg_id"));
            case "earngold/entry":
                return new JSONObject().put("showEntry", teacher.optBoolean("showEntry"));
            case "earngold/info":
                return new JSONObject().put("goldCount", String.valueOf(teacher.getInt("gold")))
                        .put("mallUrl", teacher.optString("mallUrl")).put("activities", teacher.getJSONArray("activities"));
            case "level/info":
                return new JSONObject().put("records", data.getJSONArray("levelRules"));
            case "exp/list":
                return expRecords(teacher, in.getInt("page"), in.getInt("pagesize"));
            case "invite/check":
                return invite(teacher, in.optString("invite_code"), false);
            case "invite/save":
                return invite(teacher, in.optString("invite_code"), true);
            default:
                return null;
        }
    }

    /** Own classes (status 0, or 1 while in transfer to another) and those sent to the teacher (2). */
    private JSONArray classesOf(String teacherId) throws JSONException {
        JSONArray result = new JSONArray();
        for (JSONObject item : classes) {
            String owner = item.getString("owner");
            String transferTo = item.optString("transferTo");
            int status;
            String other;
            if (owner.equals(teacherId)) {
                status = transferTo.isEmpty() ? 0 : 1;
                other = transferTo;
            } else if (transferTo.equals(teacherId)) {
                status = 2;
                other = owner;
            } else {
                continue;
            }
            JSONObject copy = new JSONObject(item.toString()).put("transferStatus", status);
            JSONObject otherTeacher = find(teachers, "teacherId", other);
            if (otherTeacher != null) {
                copy.put("teacherInfo", new JSONObject().put("teacherId", other)
                        .put("teacherName", otherTeacher.getString("userName")));
            }
            JSONArray homeworks = copy.getJSONArray("homeworks");
            for (int i = 0; i < homeworks.length(); i++) {
                homeworks.getJSONObject(i).put("className", item.getString("className"));
            }
            result.put(copy);
        }
        return result;
    }

    private JSONObject createClass(String teacherId, String grade, String name) throws JSONException {
        if (grade.isEmpty() || name.isEmpty()) {
            return null;
        }
        int number = classes.size() + 1;
        JSONArray statistics = new JSONArray()
                .put(new JSONObject().put("name", "作业完成率").put("value", ""))
                .put(new JSONObject().put("name", "累计答题").put("value", "0"))
                .put(new JSONObject().put("name", "正确率").put("value", ""));
        JSONObject item = new JSONObject().put("classId", "c" + number).put("classCode", String.valueOf(700000 + number))
                .put("className", name).put("grade", grade).put("headPhoto", "").put("owner", teacherId)
                .put("transferTo", "").put("statistics", statistics).put("unpublishedCount", 0)
                .put("homeworks", new JSONArray());
        classes.add(item);
        return new JSONObject().put("status", "succ").put("classId", item.getString("classId"))
                .put("classCode", item.getString("classCode"));
    }

    /** status "1" makes the class sent to the teacher its own, "0" gives it back. */
    private JSONObject transfer(String teacherId, JSONObject in) throws JSONException {
        JSONObject item = find(classes, "classId", in.optString("class_id"));
        if (item == null || !item.optString("transferTo").equals(teacherId)
                || !item.getString("owner").equals(in.optString("to_teacher_id"))) {
            return null;
        }
        if ("1".equals(in.optString("status"))) {
            item.put("owner", teacherId);
        }
        item.put("transferTo", "");
        return new JSONObject().put("status", "succ");
    }

    private JSONObject openRedPkg(JSONObject teacher, String pkgId) throws JSONException {
        JSONObject pkg = teacher.optJSONObject("redPkg");
        if (pkg == null || !pkg.optBoolean("isShow") || !pkg.getString("pkgId").equals(pkgId)) {
            return null;
        }
        teacher.put("gold", teacher.getInt("gold") + Integer.parseInt(pkg.getString("totalCoin")));
        pkg.put("isShow", false);
        return new JSONObject().put("status", "succ").put("gold", teacher.getInt("gold"));
    }

    /** Newest first, pages counted from 1. */
    private JSONObject expRecords(JSONObject teacher, int page, int pageSize) throws JSONException {
        List<JSONObject> records = new ArrayList<>();
        JSONArray all = teacher.getJSONArray("expRecords");
        for (int i = 0; i < all.length(); i++) {
            records.add(all.getJSONObject(i));
        }
        Collections.sort(records, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(b.optLong("time"), a.optLong("time"));
            }
        });
        JSONArray result = new JSONArray();
        for (int i = (page - 1) * pageSize; i >= 0 && i < records.size() && i < page * pageSize; i++) {
            result.put(records.get(i));
        }
        return new JSONObject().put("records", result);
    }

    /** The code of another teacher passes the check; saving binds that teacher as the inviter, once. */
    private JSONObject invite(JSONObject teacher, String code, boolean save) throws JSONException {
        JSONObject inviter = find(teachers, "inviteCode", code);
        String message = null;
        if (save && !teacher.optString("inviterName").isEmpty()) {
            message = "您已经填写过邀请码";
        } else if (inviter == null) {
            message = "邀请码不存在";
        } else if (inviter == teacher) {
            message = "不能填写自己的邀请码";
        }
        if (message != null) {
            return new JSONObject().put("status", "fail").put("message", message);
        }
        if (save) {
            teacher.put("inviterName", inviter.getString("userName")).put("inviterCode", code);
        }
        return new JSONObject().put("status", "succ").put("message", inviter.getString("userName"));
    }
}
