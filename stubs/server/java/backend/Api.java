/*
 * Stand-in for the app's REST backend (test and local-start use only): the endpoints of
 * RetrofitService that the app's jobs call, their rules and the in-memory state. Replies are the
 * bare JSON of the app's Model classes; errors are an HTTP 4xx status with an APIError body
 * {"code":..,"message":..} (120001 = balance too low). Backend does the HTTP plumbing.
 */
package backend;

import backend.Data.*;

import com.google.gson.*;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.function.*;
import java.util.stream.Collectors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class Api {
    /** A refused request: HTTP status plus the APIError body. */
    @SuppressWarnings("serial")
    static final class Fail extends RuntimeException {
        final int status, code;

        Fail(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    static Fail bad(String message) { return new Fail(400, 100001, message); }
    static Fail forbidden(String message) { return new Fail(403, 100403, message); }
    static Fail notFound(String message) { return new Fail(404, 100404, message); }
    static Fail conflict(int code, String message) { return new Fail(409, code, message); }

    /** One request: its query and form parameters, the caller and the token it carried. */
    static final class Req {
        final Map<String, String> p;
        User me;
        String token;

        Req(Map<String, String> p) { this.p = p; }

        String s(String k) {
            String v = p.get(k);
            if (v == null) throw bad(k + " 不能为空");
            return v;
        }

        String s(String k, String def) { return p.getOrDefault(k, def); }
        int i(String k) { return toInt(k, s(k)); }
        int i(String k, int def) { return p.containsKey(k) ? toInt(k, p.get(k)) : def; }

        static int toInt(String k, String v) {
            try {
                return v.trim().isEmpty() ? 0 : (int) Math.round(Double.parseDouble(v.trim()));
            } catch (NumberFormatException e) {
                throw bad(k + " 格式不正确");
            }
        }
    }

    interface Handler { Object handle(Req r); }

    private final Backend backend;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom rnd = new SecureRandom();
    private final Data.Seed seed;
    private final Data.Settings cfg;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Set<String> open = new LinkedHashSet<>(); // routes that need no token
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<Integer, Team> teams = new LinkedHashMap<>();
    private final Map<Integer, Department> departments = new LinkedHashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    private final Map<Integer, Consult> ecgs = new LinkedHashMap<>(), pics = new LinkedHashMap<>();
    private final List<Bp> bps = new ArrayList<>();
    private final List<Archive> archives = new ArrayList<>();
    private final List<Bill> bills = new ArrayList<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final List<Apply> applies = new ArrayList<>();
    private final Map<String, Set<Integer>> invites = new HashMap<>(); // mobile -> team ids
    private final Map<String, Integer> seq = new HashMap<>();

    Api(Backend backend, Data.Seed seed) {
        this.backend = backend;
        this.seed = seed;
        this.cfg = seed.settings;
        seed.departments.forEach(d -> departments.put(d.id, d));
        seed.teams.forEach(t -> teams.put(t.id, t));
        seed.users.forEach(u -> users.put(u.id, u));
        seed.users.forEach(u -> u.created_time = u.created_time != null ? u.created_time : now());
        seq.put("user", users.keySet().stream().mapToInt(Integer::intValue).max().orElse(0));

        open.addAll(Arrays.asList("POST mobile/code", "POST login", "POST signup", "GET show/doctor/client"));
        on("POST mobile/code", this::mobileCode);
        on("POST login", r -> login(r, false));
        on("POST signup", r -> login(r, true));
        on("GET show/doctor/client", r -> map("show", cfg.showDoctorClient));
        on("GET im/token", this::imToken);
        on("GET user/info", this::userInfo);
        on("POST user/edit", this::userEdit);
        on("GET doctor/info", this::doctorInfo);
        on("GET banner", r -> json(seed.banners, b -> obj("id", b.id, "recommend_image", b.recommend_image, "url", newsUrl(b.news_id))));
        on("POST news", r -> json(page(r, newestFirst(seed.news, n -> true, n -> n.created_time)),
                n -> obj("id", n.id, "title", n.title, "image", n.image, "url", newsUrl(n.id), "created_time", n.created_time)));
        on("GET user/departments", r -> json(departments.values(), this::deptJson));
        on("GET department/detail", this::departmentDetail);
        on("GET user/products", r -> products(p -> p.category == r.i("category") && p.department_id == dept(r).id));
        on("GET user/products/description", r -> map("description", r.i("category") == 0 ? dept(r).ecg_description : dept(r).pic_description));
        on("GET user/recharge/products", r -> products(p -> p.category == 2));
        on("GET user/products/recharge", r -> products(p -> p.category == 3 && r.s("action", "").equals(p.action)));
        on("GET user/ecgs/price", this::ecgsPrice);
        on("POST user/orders/create", this::orderCreate);
        on("GET pay/wxpayorder", this::wxPayOrder);
        on("GET user/bills", r -> {
            int me = patient(r).id;
            return json(page(r, newestFirst(bills, b -> b.user_id == me, b -> b.id)), gson::toJsonTree);
        });
        on("POST upload/token", this::uploadToken);
        on("GET user/upload/teams", r -> {
            int dept = r.i("department_id"), t = r.i("t");
            patient(r);
            return teamsWhere(x -> x.department_id == dept && (t == 0 ? x.ecg : x.pic));
        });
        on("GET user/teams", r -> {
            int uid = owner(r).id;
            return json(page(r, teams.values().stream().filter(t -> t.members.contains(uid)).collect(Collectors.toList())), this::teamJson);
        });
        on("POST user/teams/delete", r -> removed(team(r.i("team_id")).members.remove(patient(r).id), "未加入该团队"));
        on("POST user/ecgs/create", this::ecgCreate);
        on("POST user/pic/consults/create", this::picCreate);
        on("POST user/ecgs", r -> consultList(r, ecgs));
        on("GET user/pic/consults", r -> consultList(r, pics));
        on("GET user/ecgs/detail", r -> userDetail(r, 0));
        on("GET user/pic/consults/detail", r -> userDetail(r, 1));
        on("GET user/actions", this::actions);
        on("POST user/actions/do", this::actionDo);
        on("GET user/im/limit", this::imLimit);
        on("GET user/bps", r -> {
            int uid = owner(r).id;
            return json(page(r, newestFirst(bps, b -> b.user_id == uid, b -> b.measuringtime + "#" + (1_000_000_000 + b.id))), gson::toJsonTree);
        });
        on("POST user/bps/create", this::bpCreate);
        on("POST user/bps/delete", r -> delete(r, bps, b -> b.id, b -> b.user_id));
        on("GET user/archives", this::archiveList);
        on("POST user/archives/create", this::archiveCreate);
        on("POST user/archives/delete", r -> delete(r, archives, a -> a.id, a -> a.user_id));
        on("POST doctor/mission", this::missions);
        on("POST doctor/ecgs/have", r -> have(r, 0));
        on("POST doctor/pic/consults/have", r -> have(r, 1));
        on("GET doctor/ecgs/detail", r -> doctorDetail(r, 0));
        on("GET doctor/pic/consults/detail", r -> doctorDetail(r, 1));
        on("POST doctor/ecgs/appraise", r -> appraise(r, 0));
        on("POST doctor/pic/consults/appraise", r -> appraise(r, 1));
        on("POST doctor/ecgs/close", r -> close(r, 0));
        on("POST doctor/pic/consults/close", r -> close(r, 1));
        on("GET doctor/ecgs/history", r -> history(r, ecgs));
        on("GET doctor/pic/consults/history", r -> history(r, pics));
        on("GET doctor/tel/user", this::telUser);
        on("GET doctor/bill", this::doctorBill);
        on("GET doctor/teams", r -> {
            int me = doctor(r).id;
            return teamsWhere(t -> t.doctors.contains(me));
        });
        on("GET doctor/team/user", r -> json(myTeam(r).members, id -> pub(users.get(id))));
        on("POST doctor/team/user/delete", r -> removed(myTeam(r).members.remove(r.i("user_id")), "该用户不在团队中"));
        on("POST doctor/apply/invite", this::invite);
        on("GET doctor/apply", r -> json(page(r, myApplies(r)), a -> with(gson.toJsonTree(a), "team", teamJson(teams.get(a.team_id)), "user", pub(users.get(a.user_id)))));
        on("GET doctor/apply/count", r -> {
            long pending = myApplies(r).stream().filter(a -> a.status == 0).count();
            return map("remind", pending > 0 ? "1" : "0", "count", "" + pending);
        });
        on("POST doctor/apply/change", this::applyChange);
    }

    private void on(String route, Handler h) { routes.put(route, h); }

    /** Runs one request; Backend turns the result into JSON, or a Fail into an APIError reply. */
    synchronized String call(String method, String path, Map<String, String> params, String token) {
        Handler h = routes.get(method + " " + path);
        if (h == null) throw notFound("no such endpoint: " + method + " " + path);
        Req r = new Req(params);
        if (!open.contains(method + " " + path)) {
            Integer id = token == null ? null : tokens.get(token);
            if (id == null) throw new Fail(401, 100401, "请先登录");
            r.me = users.get(id);
            r.token = token;
        }
        return gson.toJson(h.handle(r));
    }

    // ---------------------------------------------------------------- accounts

    private Object mobileCode(Req r) {
        String mobile = mobile(r.s("mobile"));
        Code c = new Code();
        c.code = String.format("%06d", rnd.nextInt(1_000_000));
        c.expires = System.currentTimeMillis() + cfg.codeTtlSeconds * 1000L;
        codes.put(mobile, c);
        backend.log("SMS code for " + mobile + ": " + c.code);
        return map("mobile", mobile);
    }

    /** login: an existing account of type t; signup: a patient, created on first use. Both need the SMS code. */
    private Object login(Req r, boolean signup) {
        String mobile = mobile(r.s("mobile"));
        int type = r.i("t");
        Code c = codes.get(mobile);
        if (c == null || c.expires < System.currentTimeMillis() || !c.code.equals(r.s("code").trim())) {
            throw new Fail(400, 100002, "验证码错误或已过期");
        }
        codes.remove(mobile);
        if (signup && type != 0) throw forbidden("医生账号请使用登录");
        User u = users.values().stream().filter(x -> x.mobile.equals(mobile) && x.type == type).findFirst().orElse(null);
        if (u == null && !signup) throw notFound("账号不存在");
        if (u == null) u = newPatient(mobile);
        String token = hex(16);
        tokens.put(token, u.id);
        backend.log((signup ? "signup " : "login ") + mobile + " -> user " + u.id);
        return self(u, token);
    }

    private User newPatient(String mobile) {
        User u = new User();
        u.id = next("user");
        u.mobile = mobile;
        u.created_time = now();
        users.put(u.id, u);
        if (cfg.signupBalance > 0) credit(u, cfg.signupBalance, "新用户注册赠送");
        for (int teamId : invites.getOrDefault(mobile, new LinkedHashSet<>())) teams.get(teamId).members.add(u.id);
        invites.remove(mobile);
        return u;
    }

    /** Gives the caller an IM identity ("<type>_<id>") and IM token (im_secret, "<im_id>:<random>") once, and returns the user. */
    private Object imToken(Req r) {
        if (r.me.im_id == null) r.me.im_id = r.me.type + "_" + r.me.id;
        if (r.me.im_secret == null) r.me.im_secret = r.me.im_id + ":" + hex(24);
        return self(r.me, r.token);
    }

    private Object userInfo(Req r) {
        User u = users.get(r.i("id", r.me.id));
        if (u == null) throw notFound("用户不存在");
        return u == r.me ? self(u, r.token) : u.type == 1 ? pub(u) : pub(owner(r, u.id));
    }

    private static final List<String> EDITABLE = Arrays.asList("realname", "gender", "birthday", "height", "weight",
            "contact", "avatar", "medicalhistory", "familyhistory", "foodallergy", "drugallergy", "habit");

    private Object userEdit(Req r) {
        User u = r.me;
        for (Map.Entry<String, String> e : r.p.entrySet()) {
            String k = e.getKey();
            if (!EDITABLE.contains(k) && !(u.type == 1 && (k.equals("speciality") || k.equals("summary")))) continue;
            if (k.equals("gender") && r.i(k) != 0 && r.i(k) != 1) throw bad("gender 只能是 0 或 1");
            if (k.equals("gender") || k.equals("height") || k.equals("weight")) setField(u, k, r.i(k));
            else setField(u, k, e.getValue().trim());
        }
        return self(u, r.token);
    }

    private Object doctorInfo(Req r) {
        User d = users.get(r.i("id", r.me.id));
        if (d == null || d.type != 1) throw notFound("医生不存在");
        return with(pub(d), "positionaltitle", obj("name", d.positionaltitle), "speciality", d.speciality, "summary", d.summary,
                "teams", teamsWhere(t -> t.doctors.contains(d.id)));
    }

    // ---------------------------------------------------------------- catalogue and money

    /** Flat, because the app reads department/detail as Map<String,String>. */
    private Object departmentDetail(Req r) {
        Department d = departments.values().stream().filter(x -> x.sku.equals(r.s("sku"))).findFirst()
                .orElseThrow(() -> notFound("科室不存在"));
        return map("id", "" + d.id, "name", d.name, "sku", d.sku, "ecg", "" + d.ecg, "vailed", "" + d.vailed, "hospital", hospital(d.hospital_id),
                "template", templateUrl(d), "ecg_description", d.ecg_description, "pic_description", d.pic_description);
    }

    /** department_id, or the department of team_id when department_id is 0. */
    private Department dept(Req r) {
        int id = r.i("department_id", 0) != 0 ? r.i("department_id") : r.i("team_id", 0) != 0 ? team(r.i("team_id")).department_id : 0;
        Department d = departments.get(id);
        if (d == null) throw notFound("科室不存在");
        return d;
    }

    private List<Object> products(Predicate<Product> which) {
        return json(seed.products.stream().filter(which).sorted(Comparator.comparingInt((Product p) -> p.slot).thenComparingInt(p -> p.id))
                .collect(Collectors.toList()), gson::toJsonTree);
    }

    private int slotNow() {
        int h = Integer.parseInt(new SimpleDateFormat("H").format(new Date()));
        return h >= cfg.dayStartHour && h < cfg.nightStartHour ? 0 : 1;
    }

    /** The price of one consultation of a category in a department at this time of day (day/night product). */
    private double price(int category, int departmentId) {
        return seed.products.stream().filter(p -> p.category == category && p.department_id == departmentId)
                .min(Comparator.comparingInt(p -> p.slot == slotNow() ? 0 : 1))
                .orElseThrow(() -> bad("该科室暂未开通此服务")).currprice;
    }

    private Object ecgsPrice(Req r) {
        JsonObject o = obj("currentPoint", patient(r).balance);
        String[] names = {"day", "night", "daypic", "nightpic"};
        for (int i = 0; i < 4; i++) {
            int category = i / 2, slot = i % 2;
            o.addProperty(names[i], seed.products.stream().filter(p -> p.category == category && p.slot == slot)
                    .mapToDouble(p -> p.currprice).min().orElse(0));
        }
        return o;
    }

    private void charge(User u, double amount, String title) {
        if (u.balance + 1e-9 < amount) {
            throw new Fail(400, 120001, String.format("当前余额已不足（余额%.2f元，需%.2f元），请充值", u.balance, amount));
        }
        credit(u, -amount, title);
    }

    private void credit(User u, double amount, String title) {
        u.balance += amount;
        Bill b = new Bill();
        b.id = next("bill");
        b.user_id = u.id;
        b.title = title;
        b.price = amount;
        b.created_time = now();
        bills.add(b);
    }

    private Object orderCreate(Req r) {
        Product p = seed.products.stream().filter(x -> x.id == r.i("product_id")).findFirst().orElseThrow(() -> notFound("商品不存在"));
        Order o = new Order();
        o.count = r.i("count");
        if (o.count < 1 || o.count > 999) throw bad("数量应在 1-999 之间");
        o.orderid = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%06d", rnd.nextInt(1_000_000));
        o.user_id = patient(r).id;
        o.product_id = p.id;
        o.amount = p.currprice * o.count;
        o.status = "unpaid";
        o.created_time = now();
        orders.put(o.orderid, o);
        backend.log("order " + o.orderid + " " + p.name + " x" + o.count + " = " + o.amount + " (unpaid)");
        return obj("order", with(gson.toJsonTree(o), "title", p.name));
    }

    /** WeChat app-pay request fields for an unpaid order, signed with the seed's merchant key; only Backend.paid marks it paid. */
    private Object wxPayOrder(Req r) {
        Order o = orders.get(r.s("orderid"));
        if (o == null || o.user_id != patient(r).id) throw notFound("订单不存在");
        if (!o.status.equals("unpaid")) throw conflict(120002, "订单已支付");
        // The prepay id is made up here from the time and random hex, whereas with WeChat Pay it
        // is issued by WeChat's unified-order call. The signature over it follows WeChat's app-pay
        // rule.
        if (o.prepayid == null) o.prepayid = "wx" + new SimpleDateFormat("ddHHmmss").format(new Date()) + hex(12);
        Map<String, String> f = new TreeMap<>();
        f.put("appid", cfg.wxAppId);
        f.put("partnerid", cfg.wxPartnerId);
        f.put("prepayid", o.prepayid);
        f.put("package", "Sign=WXPay");
        f.put("noncestr", hex(16));
        f.put("timestamp", "" + System.currentTimeMillis() / 1000);
        String signed = f.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue()).collect(Collectors.joining("&"));
        f.put("sign", md5(signed + "&key=" + cfg.wxKey).toUpperCase());
        backend.log("order " + o.orderid + " prepay " + o.prepayid + " (no WeChat app here: stays unpaid)");
        return f;
    }

    /** WeChat's payment notice for an order (Backend.paid): the order is paid, and a recharge credits its face value. */
    synchronized void paid(String orderid) {
        Order o = orders.get(orderid);
        if (o == null || !o.status.equals("unpaid")) throw notFound("订单不存在");
        Product p = seed.products.stream().filter(x -> x.id == o.product_id).findFirst().orElseThrow(() -> notFound("商品不存在"));
        o.status = "paid";
        if (p.category == 2) credit(users.get(o.user_id), p.price * o.count, p.name);
    }

    /** An OSS-style signed POST policy for one key; the file then lives at host + "/" + key. */
    private Object uploadToken(Req r) {
        int t = r.i("t");
        String ext = r.s("extension").replaceFirst("^\\.", "").toLowerCase();
        if (t < 0 || t > 2 || !ext.matches("[a-z0-9]{1,8}")) throw bad("参数不正确");
        String key = new String[]{"images", "videos", "files"}[t] + "/" + r.me.id + "/" + hex(12) + "." + ext;
        long expire = System.currentTimeMillis() / 1000 + 1800;
        // An OSS POST policy holds an ISO-8601 expiration and a conditions list. This one holds
        // only an epoch-seconds expire and the exact key, and checkUpload accepts a form on just
        // those two plus the HMAC-SHA1 signature.
        String policy = Base64.getEncoder().encodeToString(obj("expire", expire, "key", key).toString().getBytes(StandardCharsets.UTF_8));
        return obj("host", backend.uploadHost(), "policy", policy, "signature", hmac(policy), "key", key,
                "OSSAccessKeyId", cfg.uploadAccessKeyId, "success_action_status", "200", "expire", expire);
    }

    /** Checks an upload form as OSS checks a signed POST policy; returns the key to store the file under. */
    String checkUpload(Map<String, String> form) {
        String policy = form.getOrDefault("policy", "");
        if (!cfg.uploadAccessKeyId.equals(form.get("OSSAccessKeyId")) || !hmac(policy).equals(form.get("signature"))) {
            throw forbidden("签名不正确");
        }
        JsonObject p = JsonParser.parseString(new String(Base64.getDecoder().decode(policy), StandardCharsets.UTF_8)).getAsJsonObject();
        if (p.get("expire").getAsLong() < System.currentTimeMillis() / 1000) throw forbidden("上传凭证已过期");
        if (!p.get("key").getAsString().equals(form.get("key"))) throw forbidden("key 与凭证不符");
        return form.get("key");
    }

    // ---------------------------------------------------------------- teams and applications

    private Team myTeam(Req r) {
        if (r.i("team_id", 0) == 0) throw bad("请先选择团队");
        Team t = team(r.i("team_id"));
        if (!t.doctors.contains(doctor(r).id)) throw forbidden("不是该团队的医生");
        return t;
    }

    /** A registered patient joins at once; an unknown mobile joins when it signs up. */
    private Object invite(Req r) {
        Team t = myTeam(r);
        String mobile = mobile(r.s("mobile"));
        User u = users.values().stream().filter(x -> x.type == 0 && x.mobile.equals(mobile)).findFirst().orElse(null);
        if (u == null) {
            invites.computeIfAbsent(mobile, k -> new LinkedHashSet<>()).add(t.id);
            backend.log("invite " + mobile + " to team " + t.id + " (joins at signup)");
            return map("result", "success", "message", "已发送邀请，用户注册后加入团队");
        }
        if (!t.members.add(u.id)) throw conflict(140001, "该用户已是团队成员");
        applies.stream().filter(a -> a.team_id == t.id && a.user_id == u.id && a.status == 0).forEach(a -> a.status = 1);
        return map("result", "success", "message", "已加入团队");
    }

    /** A consultation sent to a team the patient is not in asks that team to take the patient on. */
    private void applyIfNotMember(User u, Team t) {
        if (t.members.contains(u.id) || applies.stream().anyMatch(a -> a.team_id == t.id && a.user_id == u.id && a.status == 0)) return;
        Apply a = new Apply();
        a.id = next("apply");
        a.team_id = t.id;
        a.user_id = u.id;
        a.created_time = now();
        applies.add(a);
    }

    private List<Apply> myApplies(Req r) {
        int me = doctor(r).id;
        return newestFirst(applies, a -> teams.get(a.team_id).doctors.contains(me), a -> a.id);
    }

    private Object applyChange(Req r) {
        Apply a = myApplies(r).stream().filter(x -> x.id == r.i("apply_id")).findFirst().orElseThrow(() -> notFound("申请不存在"));
        int status = r.i("status");
        if (status != 1 && status != 2) throw bad("status 只能是 1 或 2");
        if (a.status != 0) throw conflict(140002, "申请已处理");
        a.status = status;
        if (status == 1) teams.get(a.team_id).members.add(a.user_id);
        return map("result", "success");
    }

    // ---------------------------------------------------------------- consultations and missions

    /** Checks team and department, charges the patient, stores the consultation and announces the mission. */
    private Consult create(Req r, int kind, Consult c) {
        User me = patient(r);
        Team t = team(r.i("team_id"));
        Department d = departments.get(r.i("department_id"));
        if (d == null || d.id != t.department_id) throw bad("团队不属于该科室");
        if (kind == 0 ? !(t.ecg && d.ecg) : !t.pic) throw bad("该团队不提供此服务");
        c.kind = kind;
        c.user_id = me.id;
        c.team_id = t.id;
        c.department_id = d.id;
        c.created_time = now();
        c.price = price(kind, d.id);
        charge(me, c.price, (kind == 0 ? "心电图咨询 - " : "图文咨询 - ") + t.name);
        c.id = next(kind == 0 ? "ecg" : "pic");
        (kind == 0 ? ecgs : pics).put(c.id, c);
        applyIfNotMember(me, t);
        backend.socket().send("up", missionId(c), c.team_id);
        return c;
    }

    /** Replies with the vendor SDK settings of the seed plus the patient's data for the ECG recorder. */
    private Object ecgCreate(Req r) {
        Consult c = new Consult();
        c.app_ecg_id = "E" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", rnd.nextInt(10000));
        create(r, 0, c);
        User me = r.me;
        return with(gson.toJsonTree(cfg.ecgSdk), "id", c.id, "app_ecg_id", c.app_ecg_id, "user_id", "" + me.id, "user_name", me.realname,
                "sex", me.gender == 0 ? "1" : "2", // the vendor reads "1" as male
                "birthday", me.birthday, "phone_number", me.mobile, "urgen_phone", me.contact.isEmpty() ? me.mobile : me.contact);
    }

    private Object picCreate(Req r) {
        Consult c = new Consult();
        c.description = r.s("description", "");
        c.other = r.s("other", "");
        c.duration = r.s("duration", "");
        c.pics = urls(r.s("picjson", "[]"));
        if (c.pics.size() > 9) throw bad("最多 9 张图片");
        return consultJson(create(r, 1, c), true);
    }

    private Object consultList(Req r, Map<Integer, Consult> all) {
        int uid = owner(r).id;
        return json(page(r, newestFirst(all.values(), c -> c.user_id == uid, c -> c.id)), c -> consultJson(c, false));
    }

    private Object userDetail(Req r, int kind) {
        Consult c = kind == 0 && r.p.containsKey("app_ecg_id")
                ? ecgs.values().stream().filter(x -> x.app_ecg_id.equals(r.s("app_ecg_id"))).findFirst().orElseThrow(() -> notFound("记录不存在"))
                : consult(kind, r.i(kind == 0 ? "ecg_id" : "pic_id"));
        owner(r, c.user_id);
        return consultJson(c, true);
    }

    private Object doctorDetail(Req r, int kind) {
        doctor(r);
        return consultJson(consult(kind, r.i(kind == 0 ? "ecg_id" : "pic_id")), true);
    }

    /** Open missions of the doctor's teams, urgent ones first, then oldest first. */
    private Object missions(Req r) {
        int me = doctor(r).id;
        List<Consult> all = new ArrayList<>(ecgs.values());
        all.addAll(pics.values());
        return json(all.stream().filter(c -> c.status == 0 && teams.get(c.team_id).doctors.contains(me))
                .sorted(Comparator.comparing((Consult c) -> !c.urgent).thenComparing(c -> c.created_time)).collect(Collectors.toList()),
                c -> obj("eventType", c.kind, c.kind == 0 ? "ecg" : "pic", consultJson(c, false)));
    }

    private Object have(Req r, int kind) {
        User me = doctor(r);
        Consult c = consult(kind, r.i(kind == 0 ? "ecg_id" : "pic_id"));
        if (!teams.get(c.team_id).doctors.contains(me.id)) throw forbidden("不是该团队的医生");
        if (c.status != 0) throw conflict(130001, "任务已被领取");
        c.doctor_id = me.id;
        c.status = 1;
        c.receiptMillis = System.currentTimeMillis();
        c.receipt_time = now();
        backend.socket().send("down", missionId(c), c.team_id);
        return consultJson(c, false);
    }

    private Consult assigned(Req r, int kind) {
        Consult c = consult(kind, r.i(kind == 0 ? "ecg_id" : "pic_id"));
        if (c.doctor_id != doctor(r).id) throw forbidden("不是您的任务");
        return c;
    }

    private Object appraise(Req r, int kind) {
        Consult c = assigned(r, kind);
        int category = r.i("category");
        String text = r.s("description").trim();
        if (c.status != 1 && c.status != 2) throw conflict(130002, "当前状态不能提交报告");
        if (category < 0 || category > 2 || text.isEmpty()) throw bad("请填写诊断结果");
        c.appraise_category = category;
        c.appraise_description = text;
        c.appraise_time = now();
        c.status = 2;
        return consultJson(c, true);
    }

    private Object close(Req r, int kind) {
        Consult c = assigned(r, kind);
        if (c.status != 2) throw conflict(130003, c.status == 3 ? "咨询已结束" : "尚未出具报告");
        c.status = 3;
        return consultJson(c, true);
    }

    private Object history(Req r, Map<Integer, Consult> all) {
        int me = doctor(r).id;
        return json(page(r, newestFirst(all.values(), c -> c.doctor_id == me, c -> c.receiptMillis)), c -> consultJson(c, false));
    }

    /** Run every second: a taken mission not appraised within expirationSeconds goes back to the hall. */
    synchronized void expireTakenMissions() {
        long now = System.currentTimeMillis();
        for (Map<Integer, Consult> all : Arrays.asList(ecgs, pics)) {
            for (Consult c : all.values()) {
                if (c.status == 1 && now > c.receiptMillis + (long) (cfg.expirationSeconds * 1000)) {
                    c.status = 0;
                    c.doctor_id = 0;
                    c.receipt_time = null;
                    backend.log("mission " + missionId(c) + " expired, back to the hall");
                    backend.socket().send("up", missionId(c), c.team_id);
                }
            }
        }
    }

    private Object telUser(Req r) {
        Consult c = consult(r.i("t"), r.i("id"));
        if (c.doctor_id != doctor(r).id) throw forbidden("不是您的任务");
        User u = users.get(c.user_id);
        return map("secret_no", u.contact.isEmpty() ? u.mobile : u.contact);
    }

    /** limit 1 (chat closed) unless the patient has a consultation with that doctor taken and not yet closed. */
    private Object imLimit(Req r) {
        int me = patient(r).id, doctor = r.i("doctor_id");
        boolean open = ecgs.values().stream().anyMatch(c -> c.user_id == me && c.doctor_id == doctor && (c.status == 1 || c.status == 2))
                || pics.values().stream().anyMatch(c -> c.user_id == me && c.doctor_id == doctor && (c.status == 1 || c.status == 2));
        return map("limit", open ? 0.0 : 1.0);
    }

    /** The doctor's appraised consultations of one month (date "yyyy-MM"), counted and summed by kind. */
    private Object doctorBill(Req r) {
        int me = doctor(r).id;
        String month = r.s("date");
        if (!month.matches("\\d{4}-\\d{2}")) throw bad("date 格式应为 yyyy-MM");
        JsonObject o = new JsonObject();
        double total = 0;
        for (int kind = 0; kind < 2; kind++) {
            List<Consult> done = (kind == 0 ? ecgs : pics).values().stream()
                    .filter(c -> c.doctor_id == me && c.status >= 2 && c.appraise_time.startsWith(month)).collect(Collectors.toList());
            double sum = done.stream().mapToDouble(c -> c.price).sum();
            o.addProperty(kind == 0 ? "ecgcount" : "piccount", done.size());
            o.addProperty(kind == 0 ? "ecgprice" : "picprice", sum);
            total += sum;
        }
        o.addProperty("total", total);
        return o;
    }

    /** Extra actions on an order still waiting for a doctor: urgent handling (paid), and the service phone. */
    private Object actions(Req r) {
        int t = r.i("t");
        Consult c = consult(t, r.i("id"));
        if (c.user_id != patient(r).id) throw notFound("记录不存在");
        List<Object> list = new ArrayList<>();
        if (c.status == 0 && !c.urgent) list.add(map("title", "加急处理", "code", "urgent:" + t + ":" + c.id, "action", "urgent"));
        if (c.status == 0) list.add(map("title", "联系客服", "code", "service", "action", "tel://" + cfg.servicePhone));
        return list;
    }

    /** confirm 0 asks (or, when the balance is short, points to the "recharge:price" products); confirm 1 pays and does it. */
    private Object actionDo(Req r) {
        User me = patient(r);
        String[] code = r.s("code").split(":");
        if (code.length != 3 || !code[0].equals("urgent")) throw bad("未知操作");
        Consult c = consult(Req.toInt("code", code[1]), Req.toInt("code", code[2]));
        if (c.user_id != me.id) throw notFound("记录不存在");
        if (c.status != 0 || c.urgent) throw conflict(130004, "该订单已不能加急");
        double cost = cfg.urgentPrice;
        if (r.i("confirm") == 0 && me.balance + 1e-9 >= cost) {
            return map("status", "unconfirmed", "msg", String.format("加急处理将从余额扣除%.2f元，是否继续？", cost), "action", "", "count", "0");
        } else if (r.i("confirm") == 0) {
            double unit = seed.products.stream().filter(p -> "recharge:price".equals(p.action)).mapToDouble(p -> p.currprice).findFirst().orElse(1);
            return map("status", "unconfirmed", "msg", String.format("余额不足，需补差价%.2f元", cost - me.balance),
                    "action", "recharge:price", "count", "" + (int) Math.ceil((cost - me.balance) / unit - 1e-9));
        }
        charge(me, cost, "加急处理");
        c.urgent = true;
        backend.socket().send("up", missionId(c), c.team_id);
        return map("status", "success", "msg", "已加急，医生将优先处理", "action", "", "count", "0");
    }

    // ---------------------------------------------------------------- blood pressure and archives

    private Object bpCreate(Req r) {
        Bp b = new Bp();
        b.user_id = patient(r).id;
        b.high = r.i("high");
        b.low = r.i("low");
        b.heartrate = r.i("heartrate");
        b.measuringtime = r.s("measuringtime");
        b.created_time = now();
        b.id = next("bp");
        bps.add(b);
        return b;
    }

    private Object archiveList(Req r) {
        int uid = owner(r).id, category = r.i("category", -1);
        return json(page(r, newestFirst(archives, a -> a.user_id == uid && (category == -1 || a.category == category),
                a -> day(a.date) + "#" + (1_000_000_000 + a.id))), this::archiveJson);
    }

    /** An archive's date as the app writes it (y-M-d, unpadded), in ISO form so that its text orders as the date. */
    private static String day(String ymd) {
        try {
            return LocalDate.parse(ymd, DateTimeFormatter.ofPattern("y-M-d")).toString();
        } catch (RuntimeException e) {
            throw bad("date 不正确");
        }
    }

    private Object archiveCreate(Req r) {
        Archive a = new Archive();
        a.user_id = patient(r).id;
        a.category = r.i("category", 0);
        if (a.category < 0 || a.category >= cfg.archiveCategories.size()) throw bad("category 不正确");
        a.date = r.s("date");
        day(a.date);
        a.content = r.s("content", "");
        a.pics = urls(r.s("picjson", "[]"));
        if (a.pics.isEmpty() || a.pics.size() > 9) throw bad("请上传 1-9 张图片");
        a.created_time = now();
        a.id = next("archive");
        archives.add(a);
        return archiveJson(a);
    }

    private <T> Object delete(Req r, List<T> list, ToIntFunction<T> id, ToIntFunction<T> user) {
        int me = patient(r).id, which = r.i("id");
        return removed(list.removeIf(x -> id.applyAsInt(x) == which && user.applyAsInt(x) == me), "记录不存在");
    }

    private Object removed(boolean done, String otherwise) {
        if (!done) throw notFound(otherwise);
        return map("result", "success");
    }

    // ---------------------------------------------------------------- JSON views

    /** What anyone may see of a user. */
    private JsonObject pub(User u) {
        return obj("id", u.id, "type", u.type, "realname", u.realname, "gender", u.gender, "birthday", u.birthday, "avatar", u.avatar,
                "contact", u.contact, "height", u.height, "weight", u.weight, "medicalhistory", u.medicalhistory,
                "familyhistory", u.familyhistory, "foodallergy", u.foodallergy, "drugallergy", u.drugallergy, "habit", u.habit,
                "im_id", u.im_id, "created_time", u.created_time);
    }

    /** The user's own view: adds the mobile, the IM token, the balance and the access token in use. */
    private JsonObject self(User u, String token) {
        return with(pub(u), "mobile", u.mobile, "im_secret", u.im_secret, "balance", u.balance, "accesstoken", token);
    }

    private JsonObject deptJson(Department d) {
        return obj("id", d.id, "name", d.name, "sku", d.sku, "ecg", d.ecg, "vailed", d.vailed,
                "hospital", obj("id", d.hospital_id, "name", hospital(d.hospital_id)), "template", templateUrl(d));
    }

    private JsonObject teamJson(Team t) {
        return obj("id", t.id, "name", t.name, "title", t.name, "ecg", t.ecg, "pic", t.pic, "department", deptJson(departments.get(t.department_id)));
    }

    /** One shape for EcgsDetail/DoctorMission/UserEcg (kind 0) and UserPicConsult(Detail) (kind 1). */
    private JsonObject consultJson(Consult c, boolean detail) {
        JsonObject o = obj("id", c.id, "status", c.status, "approve", c.status >= 2, "created_time", c.created_time,
                "receipt_time", c.receipt_time, "expiration", cfg.expirationSeconds, "appraise_category", c.appraise_category,
                "appraise_description", c.appraise_description, "appraise_time", c.appraise_time, "price", c.price, "urgent", c.urgent,
                "team_id", c.team_id, "department_id", c.department_id, "department", deptJson(departments.get(c.department_id)),
                "user", pub(users.get(c.user_id)));
        if (c.doctor_id != 0) o.add("doctor", pub(users.get(c.doctor_id)));
        else if (detail) o.add("doctor", obj("id", 0, "realname", "", "avatar", "")); // the detail screens read doctor.id
        if (c.kind == 1) return with(o, "description", c.description, "other", c.other, "duration", c.duration, "pics", picsJson(c.pics));
        // The recording itself (picture, AI result, symptoms, pacemaker) lives on the ECG vendor's server.
        return with(o, "ecg_id", c.id, "app_ecg_id", c.app_ecg_id, "ecg_pic", "", "ecg_pic_thumb", "", "ecg_pic_backup", "",
                "ai_category", 0, "ai_description", "", "ai_time", "", "pacemaker", 0, "phys_sign", "", "phys_normal", "", "phys_other", "");
    }

    private JsonObject archiveJson(Archive a) {
        return with(gson.toJsonTree(a), "categoryStr", cfg.archiveCategories.get(a.category), "pics", picsJson(a.pics));
    }

    private JsonArray picsJson(List<String> urls) {
        JsonArray a = new JsonArray();
        urls.forEach(u -> a.add(obj("pic", u, "pic_thumb", u)));
        return a;
    }

    // ---------------------------------------------------------------- pages served to the WebView and OkHttp

    private String newsUrl(int id) { return backend.rootUrl() + "/files/news/" + id + ".html"; }

    private String templateUrl(Department d) { return backend.rootUrl() + "/files/templates/" + d.id + ".json"; }

    synchronized String newsPage(int id) {
        return seed.news.stream().filter(n -> n.id == id).findFirst()
                .map(n -> "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + n.title + "</title></head><body><h2>"
                        + n.title + "</h2><p><small>" + n.created_time + "</small></p><img src=\"" + n.image + "\" width=\"100%\"><p>"
                        + n.content + "</p></body></html>").orElse(null);
    }

    synchronized String template(int departmentId) {
        Department d = departments.get(departmentId);
        return d == null ? null : gson.toJson(d.template);
    }

    synchronized Integer doctorByToken(String token) {
        Integer id = tokens.get(token);
        return id != null && users.get(id).type == 1 ? id : null;
    }

    synchronized boolean doctorInTeam(int doctor, int team) { return teams.get(team).doctors.contains(doctor); }

    // ---------------------------------------------------------------- small helpers

    private User patient(Req r) { return role(r, 0, "仅限患者"); }

    private User doctor(Req r) { return role(r, 1, "仅限医生"); }

    private User role(Req r, int type, String refusal) {
        if (r.me.type != type) throw forbidden(refusal);
        return r.me;
    }

    /** The user_id parameter's user (0 or absent: the caller); patients may only read their own records. */
    private User owner(Req r) { return owner(r, r.i("user_id", 0) == 0 ? r.me.id : r.i("user_id")); }

    private User owner(Req r, int id) {
        User u = users.get(id);
        if (u == null) throw notFound("用户不存在");
        if (u != r.me && r.me.type != 1) throw forbidden("无权查看");
        return u;
    }

    private Team team(int id) {
        Team t = teams.get(id);
        if (t == null) throw notFound("团队不存在");
        return t;
    }

    private Consult consult(int kind, int id) {
        Consult c = kind == 0 ? ecgs.get(id) : kind == 1 ? pics.get(id) : null;
        if (c == null) throw notFound("记录不存在");
        return c;
    }

    private String hospital(int id) {
        return seed.hospitals.stream().filter(h -> h.id == id).map(h -> h.name).findFirst().orElse("");
    }

    private static String missionId(Consult c) { return (c.kind == 0 ? "ecg:" : "pic:") + c.id; }

    private static String mobile(String m) {
        if (!m.trim().matches("1\\d{10}")) throw bad("手机号码格式不正确");
        return m.trim();
    }

    private List<String> urls(String json) {
        try {
            List<String> list = new ArrayList<>();
            JsonParser.parseString(json).getAsJsonArray().forEach(e -> list.add(e.getAsString()));
            return list;
        } catch (RuntimeException e) {
            throw bad("picjson 应为 URL 的 JSON 数组");
        }
    }

    /** Pages count from 0, as the presenters ask (page 0 replaces the list, later pages append). */
    private static <T> List<T> page(Req r, List<T> all) {
        int page = Math.max(0, r.i("page", 0)), count = Math.max(1, r.i("count", 10));
        int from = (int) Math.min((long) page * count, all.size());
        return new ArrayList<>(all.subList(from, Math.min(from + count, all.size())));
    }

    private static <T, K extends Comparable<K>> List<T> newestFirst(Collection<T> all, Predicate<T> which, Function<T, K> key) {
        return all.stream().filter(which).sorted(Comparator.comparing(key).reversed()).collect(Collectors.toList());
    }

    private List<Object> teamsWhere(Predicate<Team> which) {
        return json(teams.values().stream().filter(which).collect(Collectors.toList()), this::teamJson);
    }

    private static <T> List<Object> json(Collection<T> items, Function<T, Object> view) {
        return items.stream().map(view).collect(Collectors.toList());
    }

    private int next(String kind) { return seq.merge(kind, 1, Integer::sum); }

    private static void setField(User u, String name, Object value) {
        try {
            User.class.getDeclaredField(name).set(u, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonObject obj(Object... kv) { return with(new JsonObject(), kv); }

    /** Adds key/value pairs to a JSON object (null values are left out of the reply). */
    private JsonObject with(JsonElement o, Object... kv) {
        JsonObject j = o.getAsJsonObject();
        for (int i = 0; i < kv.length; i += 2) j.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : gson.toJsonTree(kv[i + 1]));
        return j;
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        rnd.nextBytes(b);
        return hex(b);
    }

    private static String hex(byte[] b) { return String.format("%0" + 2 * b.length + "x", new java.math.BigInteger(1, b)); }

    private String hmac(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(cfg.uploadSecret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(String s) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
