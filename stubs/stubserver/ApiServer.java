/*
 * Stand-in for the app's API server (the patient API that http/Api.java posts to: the system
 * property api.base, else Api.API_BASE_PATIENT_TEST), with the SMS gateway it sends codes through (codes are printed to
 * stdout) and, through a few public methods and dentist/* paths, the dentists' own app.
 * State lives in memory, seeded from /stubserver/dentists.json (dentists and the newest app version).
 * Every call is a form POST answered with {"code":1,"msg":..,"result":..} or {"code":0,"msg":..,"error":..};
 * error 1403 means the token is missing or no longer valid.
 * Alone: java -cp target/classes:<gson jar> stubserver.ApiServer 8080
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {

    static class Dentist {
        String doctor_code, doctor_fuuid, expert_code, name, department_name, hospital_name, avatar, mobile;
        int gender;
    }

    static class Version {
        String version, url, log, force;
    }

    static class Seed {
        Version version;
        List<Dentist> dentists;
    }

    static class Patient {
        String patient_code, name = "", birthday = "", avatar = "", mobile;
        int gender, add_time;
        transient String password, channelid;
    }

    static class Link {
        int status, add_time;
    }

    static class Treatment {
        String diagnosis_code, doctor_code, patient_code, patient_comment = "", doctor_note = "";
        int start_time, end_time, add_time, status, requestTimeState;
        transient String onetime, twotime, threetime, reason;
    }

    static class Msg {
        String msg_code, from_id, to_id, title, description, content, diagnosis_code, new_start_time, new_end_time;
        int type, send_time;
        Integer status;
        transient boolean delivered;
    }

    /** A refused call: answered as {"code":0,"msg":msg,"error":error}. */
    static class Fail extends RuntimeException {
        final int error;

        Fail(int error, String msg) {
            super(msg);
            this.error = error;
        }
    }

    private static final int ERR = 1001;
    private static final int ERR_TOKEN = 1403;
    private static final Pattern PART_NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");

    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final HttpServer server;
    private final ExecutorService executor = Executors.newFixedThreadPool(4, r -> {
        Thread t = new Thread(r, "stub-api");
        t.setDaemon(true);
        return t;
    });

    private Version version;
    private final List<Dentist> dentists;
    private final Map<String, String> smsCodes = new HashMap<>();          // mobile -> code
    private final Map<String, Patient> patients = new LinkedHashMap<>();   // mobile -> patient
    private final Map<String, Patient> sessions = new HashMap<>();         // token -> patient
    private final Map<String, Link> links = new LinkedHashMap<>();         // patient_code + " " + doctor_code
    private final Map<String, Treatment> treatments = new LinkedHashMap<>();
    private final Map<String, Msg> messages = new LinkedHashMap<>();
    private final Map<String, byte[]> avatars = new HashMap<>();           // patient_code -> jpeg
    private final List<String> feedback = new ArrayList<>();
    private int seq = 1000;

    private ApiServer(HttpServer server) {
        this.server = server;
        try (InputStream in = ApiServer.class.getResourceAsStream("/stubserver/dentists.json")) {
            Seed seed = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
            version = seed.version;
            dentists = seed.dentists;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", this::handle);
        server.setExecutor(executor);
    }

    /** Starts on 127.0.0.1:port (0 = any free port). */
    public static ApiServer start(int port) {
        try {
            ApiServer s = new ApiServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stub API server at " + s.baseUrl());
    }

    // ---- what tests read and what the dentists' app does ----

    /** The last SMS code sent to this mobile, or null. */
    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** The push channel id last sent for this mobile (login, register or syncChannelID), or null. */
    public synchronized String channelId(String mobile) {
        return patients.get(mobile).channelid;
    }

    /** The feedback texts received so far. */
    public synchronized List<String> feedback() {
        return new ArrayList<>(feedback);
    }

    /** Replaces the newest app version that version_update offers (force "0" or "1"). */
    public synchronized void setNewestVersion(String newest, String url, String log, String force) {
        version = new Version();
        version.version = newest;
        version.url = url;
        version.log = log;
        version.force = force;
    }

    /** The dentist answers a link request: 1 linked, 9 refused. Queues a type 2 message. */
    public synchronized void answerLink(String patientCode, String doctorCode, int status) {
        Link link = links.get(patientCode + " " + doctorCode);
        if (link == null) {
            throw new Fail(ERR, "该患者没有申请关联此医生");
        }
        link.status = status;
        Msg m = queue(2, doctorCode, patientCode, "关联申请回复",
                dentist(doctorCode).name + (status == 1 ? "医生已同意您的关联申请" : "医生拒绝了您的关联申请"));
        m.status = status;
    }

    /** The dentist books an appointment (epoch seconds); answers its diagnosis_code. */
    public synchronized String makeAppointment(String patientCode, String doctorCode, int startSeconds, int endSeconds) {
        dentist(doctorCode);
        Treatment t = new Treatment();
        t.diagnosis_code = next("T");
        t.doctor_code = doctorCode;
        t.patient_code = patientCode;
        t.start_time = startSeconds;
        t.end_time = endSeconds;
        t.add_time = now();
        treatments.put(t.diagnosis_code, t);
        return t.diagnosis_code;
    }

    /** The dentist answers a time-change request: 1 takes the new times, else they stay. Queues type 4. */
    public synchronized void answerTimeChange(String diagnosisCode, int status, int newStart, int newEnd) {
        Treatment t = treatments.get(diagnosisCode);
        if (t == null) throw new Fail(ERR, "没有找到该预约");
        if (status == 1) {
            t.start_time = newStart;
            t.end_time = newEnd;
        }
        t.requestTimeState = status == 1 ? 2 : 3;
        Msg m = queue(4, t.doctor_code, t.patient_code, "改期申请回复",
                dentist(t.doctor_code).name + (status == 1 ? "医生同意了您的改期申请" : "医生拒绝了您的改期申请"));
        m.diagnosis_code = diagnosisCode;
        m.new_start_time = String.valueOf(t.start_time);
        m.new_end_time = String.valueOf(t.end_time);
        m.status = status;
    }

    /** The dentist reads a time-change request: the three times and the reason the patient sent. */
    public synchronized String timeChangeRequest(String diagnosisCode) {
        Treatment t = treatments.get(diagnosisCode);
        return t.onetime + " / " + t.twotime + " / " + t.threetime + " 原因: " + t.reason;
    }

    /** A patient who registered earlier with this profile (for tests and tries); password as MD5 hex. */
    public synchronized String addPatient(String mobile, String passwordMd5, String name, int gender, String birthday) {
        Patient me = new Patient();
        me.patient_code = next("P");
        me.mobile = mobile;
        me.password = passwordMd5;
        me.name = name;
        me.gender = gender;
        me.birthday = birthday;
        me.add_time = now();
        patients.put(mobile, me);
        return me.patient_code;
    }

    /** The dentist writes to the patient. Queues type 5; answers its msg_code. */
    public synchronized String sendMessage(String doctorCode, String patientCode, String content) {
        Msg m = queue(5, doctorCode, patientCode, dentist(doctorCode).name + "医生给您发来一条消息", content);
        m.content = content;
        return m.msg_code;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        byte[] body = ex.getRequestBody().readAllBytes();
        if (path.startsWith("avatar/")) {
            byte[] jpeg;
            synchronized (this) {
                jpeg = avatars.get(path.substring(7).replace(".jpg", ""));
            }
            send(ex, jpeg == null ? 404 : 200, "image/jpeg", jpeg == null ? new byte[0] : jpeg);
            return;
        }
        Map<String, String> p = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), p, files);
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), p);
        }
        JsonObject out = new JsonObject();
        try {
            Object[] ok = answer(path, p, files.get("avatar"));
            out.addProperty("code", 1);
            out.addProperty("msg", (String) ok[0]);
            out.add("result", gson.toJsonTree(ok[1]));
        } catch (RuntimeException e) { // a Fail, or a bad param on the dentist/* paths
            out.addProperty("code", 0);
            out.addProperty("msg", e instanceof Fail ? e.getMessage() : e.toString());
            out.addProperty("error", e instanceof Fail ? ((Fail) e).error : ERR);
        }
        send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Answers {msg, result} for one call, or throws Fail. */
    private synchronized Object[] answer(String path, Map<String, String> p, byte[] file) {
        String mobile = p.get("mobile");
        switch (path) {
            case "user/register_sms":
            case "user/find_pwd_sms":
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(mobile, code);
                System.out.println("[stub SMS] " + mobile + " 验证码 " + code);
                return ok("验证码已发送", new JsonObject());
            case "user/register": {
                if (patients.containsKey(mobile)) throw new Fail(ERR, "该手机号已注册");
                checkSms(p);
                Patient me = new Patient();
                me.patient_code = next("P");
                me.mobile = mobile;
                me.password = p.get("password");
                me.channelid = p.get("channelid");
                me.add_time = now();
                patients.put(mobile, me);
                return ok("注册成功", login(me));
            }
            case "user/login": {
                Patient me = patients.get(mobile);
                if (me == null || !me.password.equals(p.get("password"))) throw new Fail(ERR, "手机号或密码错误");
                me.channelid = p.get("channelid");
                return ok("登录成功", login(me));
            }
            case "user/find_pwd": {
                Patient me = patients.get(mobile);
                if (me == null) throw new Fail(ERR, "该手机号未注册");
                checkSms(p);
                me.password = p.get("password");
                return ok("密码已重置", new JsonObject());
            }
            case "system/version_update":
                return ok("", newer(version.version, p.get("version")) ? version : new JsonObject());
            case "dentist/answer_link":
                answerLink(p.get("patient_code"), p.get("doctor_code"), Integer.parseInt(p.get("status")));
                return ok("", new JsonObject());
            case "dentist/make_appointment":
                return ok("", Map.of("diagnosis_code", makeAppointment(p.get("patient_code"), p.get("doctor_code"),
                        Integer.parseInt(p.get("start_time")), Integer.parseInt(p.get("end_time")))));
            case "dentist/answer_time_change":
                answerTimeChange(p.get("diagnosis_code"), Integer.parseInt(p.get("status")),
                        Integer.parseInt(p.get("new_start_time")), Integer.parseInt(p.get("new_end_time")));
                return ok("", new JsonObject());
            case "dentist/send_message":
                return ok("", Map.of("msg_code", sendMessage(p.get("doctor_code"), p.get("patient_code"), p.get("content"))));
            default:
        }

        Patient me = sessions.get(p.get("token"));
        if (me == null) throw new Fail(ERR_TOKEN, "登录已失效，请重新登录");
        String mine = me.patient_code;
        switch (path) {
            case "user/logout":
                sessions.remove(p.get("token"));
                return ok("已退出登录", new JsonObject());
            case "user/modify_info":
                if (!isEmpty(p.get("name"))) me.name = p.get("name");
                if ("1".equals(p.get("gender")) || "2".equals(p.get("gender"))) me.gender = Integer.parseInt(p.get("gender"));
                if (!isEmpty(p.get("birthday"))) me.birthday = p.get("birthday");
                return ok("修改成功", me);
            case "user/setpassword":
                if (!me.password.equals(p.get("password"))) throw new Fail(ERR, "原密码错误");
                me.password = p.get("newpassword");
                return ok("密码修改成功", new JsonObject());
            case "user/set_avatar":
                if (file == null) throw new Fail(ERR, "没有收到头像图片");
                avatars.put(mine, file);
                me.avatar = baseUrl() + "avatar/" + mine + ".jpg";
                return ok("头像已上传", Map.of("avatar_url", me.avatar));
            case "user/syncChannelID":
                me.channelid = p.get("channelid");
                return ok("", new JsonObject());
            case "user/doctors": {
                List<JsonObject> list = new ArrayList<>();
                for (Dentist d : dentists) {
                    Link link = links.get(mine + " " + d.doctor_code);
                    if (link != null) {
                        JsonObject j = dentistJson(d, link);
                        j.addProperty("add_time", link.add_time);
                        list.add(j);
                    }
                }
                return ok("", list);
            }
            case "bind/doctorinfo": {
                String doctorCode = p.get("doctor_code"), typed = p.get("doctor_fuuid");
                for (Dentist d : dentists) {
                    if (isEmpty(doctorCode) ? d.doctor_fuuid.equals(typed) || d.expert_code.equals(typed)
                            : d.doctor_code.equals(doctorCode)) {
                        return ok("", dentistJson(d, links.get(mine + " " + d.doctor_code)));
                    }
                }
                throw new Fail(ERR, "没有找到该医生，请核对后重试");
            }
            case "bind/doctor": {
                dentist(p.get("doctor_code"));
                Link link = new Link();
                link.add_time = now();
                links.put(mine + " " + p.get("doctor_code"), link);
                return ok("申请已发送", new JsonObject());
            }
            case "diagnosis/lists":
            case "diagnosis/diagnosis":
            case "diagnosis/doctor":
            case "diagnosis/history": {
                List<Treatment> list = new ArrayList<>();
                for (Treatment t : treatments.values()) {
                    if (t.patient_code.equals(mine)
                            && (!path.equals("diagnosis/diagnosis") || t.end_time > now())
                            && (!path.equals("diagnosis/history") || t.end_time < now())
                            && (!path.equals("diagnosis/doctor") || t.doctor_code.equals(p.get("doctor_code")))) {
                        list.add(t);
                    }
                }
                return ok("", list);
            }
            case "diagnosis/apply": {
                Treatment t = treatment(p.get("diagnosis_code"), mine);
                t.onetime = p.get("onetime");
                t.twotime = p.get("twotime");
                t.threetime = p.get("threetime");
                t.reason = p.get("reason");
                t.requestTimeState = 1;
                System.out.println("[stub] " + t.diagnosis_code + " 改期申请: " + timeChangeRequest(t.diagnosis_code));
                return ok("改期申请已提交", new JsonObject());
            }
            case "diagnosis/modify_note":
                treatment(p.get("diagnosis_code"), mine).patient_comment = p.get("patient_note");
                return ok("备注已保存", new JsonObject());
            case "system/feedback":
                feedback.add(p.get("content"));
                return ok("感谢您的反馈", new JsonObject());
            case "message/lists":
            case "message/msg_center":
            case "message/gdetails": {
                List<Msg> list = new ArrayList<>();
                for (Msg m : messages.values()) {
                    if (m.to_id.equals(mine)
                            && (!path.equals("message/lists") || !m.delivered)
                            && (!path.equals("message/gdetails") || m.from_id.equals(p.get("from_id")))) {
                        list.add(m);
                    }
                }
                return ok("", list);
            }
            case "message/mark_send":
                for (int i = 0; p.containsKey("msg_codes[" + i + "]"); i++) {
                    Msg m = messages.get(p.get("msg_codes[" + i + "]"));
                    if (m != null && m.to_id.equals(mine)) m.delivered = true;
                }
                return ok("", new JsonObject());
            case "message/single_message": {
                Msg m = messages.get(p.get("msg_code"));
                if (m == null || !m.to_id.equals(mine)) throw new Fail(ERR, "没有找到该消息");
                return ok("", m);
            }
            default:
                throw new Fail(404, "没有这个接口: " + path);
        }
    }

    // ---- helpers ----

    private static Object[] ok(String msg, Object result) {
        return new Object[]{msg, result};
    }

    private JsonObject login(Patient me) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, me);
        JsonObject j = gson.toJsonTree(me).getAsJsonObject();
        j.addProperty("token", token);
        return j;
    }

    private void checkSms(Map<String, String> p) {
        String code = smsCodes.get(p.get("mobile"));
        if (code == null || !code.equals(p.get("vcode"))) throw new Fail(ERR, "验证码错误");
        smsCodes.remove(p.get("mobile"));
    }

    private Dentist dentist(String doctorCode) {
        for (Dentist d : dentists) {
            if (d.doctor_code.equals(doctorCode)) return d;
        }
        throw new Fail(ERR, "没有找到该医生");
    }

    /** The dentist as the app's Doctor reads him; status only when this patient has a link. */
    private JsonObject dentistJson(Dentist d, Link link) {
        JsonObject j = gson.toJsonTree(d).getAsJsonObject();
        j.remove("doctor_fuuid");
        j.remove("expert_code");
        if (link != null) j.addProperty("status", link.status);
        return j;
    }

    private Treatment treatment(String diagnosisCode, String patientCode) {
        Treatment t = treatments.get(diagnosisCode);
        if (t == null || !t.patient_code.equals(patientCode)) throw new Fail(ERR, "没有找到该预约");
        return t;
    }

    private Msg queue(int type, String doctorCode, String patientCode, String title, String description) {
        Msg m = new Msg();
        m.msg_code = next("M");
        m.type = type;
        m.from_id = doctorCode;
        m.to_id = patientCode;
        m.title = title;
        m.description = description;
        m.send_time = now();
        messages.put(m.msg_code, m);
        return m;
    }

    private String next(String prefix) {
        return prefix + (++seq);
    }

    private static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** True when dotted version a is newer than b ("1.2" > "1.1.9"; missing parts count as 0). */
    static boolean newer(String a, String b) {
        String[] x = a.split("\\."), y = String.valueOf(b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = part(x, i) - part(y, i);
            if (d != 0) return d > 0;
        }
        return false;
    }

    private static int part(String[] s, int i) {
        try {
            return Integer.parseInt(s[i].trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static void parseForm(String form, Map<String, String> p) {
        if (isEmpty(form)) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    /** Text parts go to p, file parts (those with a filename) to files, by part name. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> p, Map<String, byte[]> files) {
        String all = new String(body, StandardCharsets.ISO_8859_1); // one char per byte
        for (String part : all.split("--" + Pattern.quote(boundary))) {
            int end = part.indexOf("\r\n\r\n");
            Matcher name = PART_NAME.matcher(part);
            if (end < 0 || !name.find() || name.start() > end) continue;
            byte[] data = part.substring(end + 4, Math.max(end + 4, part.length() - 2)).getBytes(StandardCharsets.ISO_8859_1);
            if (part.substring(0, end).contains("filename=")) {
                files.put(name.group(1), data);
            } else {
                p.put(name.group(1), new String(data, StandardCharsets.UTF_8));
            }
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
