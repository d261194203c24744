// Stand-in for the app's server: the worker gateway's actions (http://gateway.example/worker.do?action=...).
// Each action computes its reply from the state in Store; replies are {"errcode":0,"errmsg":"","data":...}.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Every reply is built from the shared Store and wrapped by envelope. A Refusal thrown anywhere
 * below is turned into an error envelope with null data. All other exceptions leave handle
 * uncaught.
 */
final class Api {
    /** errcode of a token superseded by a newer login of the same account. */
    static final int SUPERSEDED = 401;
    /** errcode of a missing or unknown token. */
    static final int NO_SESSION = 403;
    /**
     * errcode for ordinary refusals such as bad input, a failed code check or a wrong order state.
     * The app shows the refusal message beside it.
     */
    static final int REFUSED = 1;
    /**
     * handed out by idcard_info with an order's image id appended, percent-encoded as a whole.
     */
    static final String IMAGE_URL = "https://gateway.orders.example/api/queryOrderImage?mid=";
    static final String WELCOME_URL = "http://gateway.example/api/welcome.png";
    static final String INVITE_URL = "http://gateway.example/view.do?html=worker.invite&ticket";

    /** A refusal: errcode and the text the app shows. */
    static final class Refusal extends RuntimeException {
        /**
         * Copied into the envelope's errcode by handle. It is either one of the constants above or
         * 404 for an unknown action.
         */
        final int code;

        Refusal(int code, String message) {
            // The message becomes errmsg in the envelope, so it is the text the worker sees.
            super(message);
            this.code = code;
        }
    }

    /**
     * Store whose collections every action reads and mutates. handle locks on it, so no two
     * actions interleave.
     */
    private final Store s;

    Api(Store store) {
        this.s = store;
    }

    static JsonObject envelope(int errcode, String errmsg, JsonElement data) {
        // errcode and errmsg are written first; data is added last.
        JsonObject o = new JsonObject();
        o.addProperty("errcode", errcode);
        o.addProperty("errmsg", errmsg);
        // A missing result still yields a "data" key holding JSON null, so the app can always read
        // the field.
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        return o;
    }

    /** Runs one worker.do action; params are the request's query and form fields. */
    JsonObject handle(Map<String, String> p, String authorization) {
        // One lock for the whole store serializes every request. Multi-step updates, such as a
        // balance change plus its payment and message, are never seen half-done.
        synchronized (s) {
            try {
                // A missing action becomes the empty string. It falls to dispatch's default branch
                // and is refused with 404 there.
                return envelope(0, "", dispatch(p.getOrDefault("action", ""), p, authorization));
            } catch (Refusal r) {
                return envelope(r.code, r.getMessage(), null);
            }
        }
    }

    /** The worker holding this Authorization header's token, or a refusal (403 unknown, 401 superseded). */
    JsonObject session(String authorization) {
        // A missing header is treated as an empty token, which fails the lookup below with
        // NO_SESSION.
        String token = authorization == null ? "" : authorization.trim();
        // The prefix check ignores case, so "bearer x" and "Bearer x" both give the token "x". A
        // header without the prefix is used as the token itself.
        if (token.regionMatches(true, 0, "Bearer ", 0, 7)) {
            token = token.substring(7).trim();
        }
        // tokens maps every token ever issued to its worker id. An old token therefore still finds
        // a worker here.
        String id = token.isEmpty() ? null : s.tokens.get(token);
        if (id == null) {
            throw new Refusal(NO_SESSION, "登录已失效，请重新登录");
        }
        JsonObject w = s.workers.get(id);
        // Only the worker's latest token, stored by login, matches. An earlier token of the same
        // account gets SUPERSEDED rather than NO_SESSION.
        if (!token.equals(Store.str(w, "token"))) {
            throw new Refusal(SUPERSEDED, "您的账号已在别处登录");
        }
        return w;
    }

    private JsonElement dispatch(String action, Map<String, String> p, String auth) {
        // Every case up to the default needs no session. Only the "ks.worker." actions, except
        // version and welcome_page, go through session.
        switch (action) {
            case "logincode": {
                // A fresh code for each request. login and register each consume one, so every
                // attempt must fetch a new one first.
                String code = s.randomHex(16);
                s.loginCodes.add(code);
                return new JsonPrimitive(code);
            }
            case "checkauth":
                // True once an account has two or more failed password logins. This is the same
                // threshold at which login starts demanding the picture code.
                return new JsonPrimitive(s.loginFails.getOrDefault(p.getOrDefault("username", ""), 0) >= 2);
            case "login":
                return login(p);
            case "smscode": {
                // mobile refuses anything not matching 1 followed by ten digits, before a code is
                // made.
                String mobile = mobile(p.get("mobile"));
                String code = s.randomDigits(6);
                // Keyed by mobile, so a new request replaces the previous code for that number.
                s.smsCodes.put(mobile, code);
                // The code is printed to the console, and nothing else delivers it.
                System.out.println("[stub server] SMS code for " + mobile + ": " + code);
                return new JsonPrimitive("验证码已发送");
            }
            case "checkphone":
                return new JsonPrimitive(s.workerByMobile(p.getOrDefault("mobile", "")) != null);
            case "register":
                return register(p);
            case "forgot": {
                String mobile = p.getOrDefault("mobile", "");
                JsonObject w = s.workerByMobile(mobile);
                // The account is looked up before the SMS code is checked, so a number with no
                // account is refused without consuming its code.
                if (w == null) {
                    throw new Refusal(REFUSED, "该手机号未注册");
                }
                useSmsCode(mobile, p.get("smscode"));
                w.addProperty("password", password(p.get("password")));
                // A reset clears the failed-login count. The next login needs no picture code.
                s.loginFails.remove(mobile);
                return new JsonPrimitive("密码修改成功");
            }
            case "ks.worker.version": {
                // Deep copy, so encoding the description does not alter the stored version record
                // on repeated calls.
                JsonObject v = s.version.deepCopy();
                v.addProperty("description", encode(Store.str(v, "description")));
                return v;
            }
            case "ks.worker.welcome_page":
                return new JsonPrimitive(WELCOME_URL);
            default:
                if (!action.startsWith("ks.worker.")) {
                    throw new Refusal(404, "未知的操作: " + action);
                }
                // substring(10) drops the ten characters of "ks.worker.". The session check runs
                // before the action is even looked up, so an unknown worker action without a valid
                // token gets NO_SESSION, not 404.
                return worker(action.substring(10), p, session(auth));
        }
    }

    private JsonElement login(Map<String, String> p) {
        // The login code is consumed first. A login that fails afterwards still uses it up.
        useLoginCode(p);
        String username = p.getOrDefault("username", "");
        JsonObject w = s.workerByMobile(username);
        if (w == null) {
            throw new Refusal(REFUSED, "该账号未注册");
        }
        // After two password failures a picture code must match the one stored for the request's
        // appid, compared ignoring case and surrounding spaces.
        if (s.loginFails.getOrDefault(username, 0) >= 2) {
            String expected = s.captchas.get(p.getOrDefault("appid", ""));
            if (expected == null || !expected.equalsIgnoreCase(p.getOrDefault("vcode", "").trim())) {
                throw new Refusal(REFUSED, "图形验证码错误");
            }
        }
        // An SMS login skips the password. A wrong SMS code throws in useSmsCode without raising
        // the failure count; only a wrong password does.
        if ("smscode".equals(p.get("vtype"))) {
            useSmsCode(username, p.get("smscode"));
        } else if (!Store.str(w, "password").equals(p.getOrDefault("password", ""))) {
            // merge starts a missing count at 1 and adds 1 to an existing one.
            s.loginFails.merge(username, 1, Integer::sum);
            throw new Refusal(REFUSED, "账号或密码错误");
        }
        s.loginFails.remove(username);
        // Two random hex halves joined by a dot form the token.
        String token = s.randomHex(24) + "." + s.randomHex(24);
        s.tokens.put(token, Store.str(w, "_id"));
        // Overwriting the worker's token is what makes every older token fail session's equality
        // check.
        w.addProperty("token", token);
        return new JsonPrimitive(token);
    }

    private JsonElement register(Map<String, String> p) {
        // As in login, the code is consumed before any other check.
        useLoginCode(p);
        String mobile = mobile(p.get("username"));
        if (s.workerByMobile(mobile) != null) {
            throw new Refusal(REFUSED, "该手机号已注册");
        }
        // The SMS code is checked only after the duplicate check, so a taken number does not use
        // up its code.
        useSmsCode(mobile, p.get("smscode"));
        JsonObject w = new JsonObject();
        w.addProperty("_id", s.newId("w"));
        w.addProperty("mobile", mobile);
        w.addProperty("password", password(p.get("password")));
        w.addProperty("realname", "");
        w.addProperty("sex", 0);
        w.addProperty("school", "");
        w.addProperty("schoolTime", "");
        w.addProperty("stel", "");
        w.addProperty("money", 0);
        w.addProperty("points", 0);
        w.addProperty("volume", 0);
        w.addProperty("credit", 600);
        w.addProperty("level", 1);
        w.addProperty("avaStart", 0);
        // A new worker starts at state -1. reginfo moves it to 1. robOrder and the verification
        // flags in account need 2.
        w.addProperty("state", -1);
        w.add("exams", new JsonArray());
        w.addProperty("headicon", "");
        // JSON null, so bindState reports 0 until wechatInfo_add stores an object.
        w.add("ids", JsonNull.INSTANCE);
        w.addProperty("isCourier", false);
        // Booking starts off with count 0. The appoint action changes both fields together.
        JsonObject appoint = new JsonObject();
        appoint.addProperty("state", 0);
        appoint.addProperty("count", 0);
        w.add("appoint", appoint);
        w.addProperty("cancel", 0);
        w.addProperty("createDate", System.currentTimeMillis());
        s.workers.put(Store.str(w, "_id"), w);
        return new JsonPrimitive("注册成功");
    }

    /** The actions that need a logged-in worker. */
    private JsonElement worker(String action, Map<String, String> p, JsonObject w) {
        String me = Store.str(w, "_id");
        switch (action) {
            case "userinfo":
                return account(w);
            case "credit": {
                JsonObject c = new JsonObject();
                c.addProperty("credit", Store.num(w, "credit"));
                c.addProperty("rank", rank(w));
                return c;
            }
            case "query_answer": {
                JsonArray a = new JsonArray();
                // The first entry is the base training under id "0" with orderType 0. Then comes
                // one entry per addon in store order, each with its own orderType.
                a.add(exam("0", 0, w));
                for (JsonObject addon : s.addons) {
                    a.add(exam(Store.str(addon, "_id"), (int) Store.num(addon, "orderType"), w));
                }
                return a;
            }
            case "answer_question": {
                String addon = p.getOrDefault("addon", "");
                // "0" is always accepted. Any other id must name a known addon.
                if (!"0".equals(addon) && s.addon(addon) == null) {
                    throw new Refusal(REFUSED, "没有这项培训");
                }
                // Passing is recorded once. Repeating a training leaves exams unchanged and still
                // answers success.
                if (!passed(w, addon)) {
                    w.getAsJsonArray("exams").add(addon);
                }
                return new JsonPrimitive("培训已通过");
            }
            case "reginfo":
                return reginfo(p, w);
            case "order_pool": {
                String school = p.getOrDefault("schoolId", "");
                // The pool holds orders with no worker field at all that belong to the given
                // school. It is listed newest createDate first.
                return orderList(o -> !o.has("worker") && school.equals(Store.str(o, "school")), "createDate");
            }
            case "robOrder":
                return robOrder(p.getOrDefault("orderId", ""), w);
            case "my_orders": {
                int mode;
                try {
                    // A missing or non-numeric mode becomes 0 and is refused by the range check
                    // below.
                    mode = Integer.parseInt(p.getOrDefault("mode", ""));
                } catch (NumberFormatException e) {
                    mode = 0;
                }
                if (mode < 1 || mode > 3) {
                    throw new Refusal(REFUSED, "参数错误");
                }
                final int m = mode;
                // Only 1, 2 and 3 reach here; they match the values set by robOrder, startOrder
                // and finish. Listed by robAt, newest first.
                return orderList(o -> me.equals(Store.str(o, "worker")) && Store.num(o, "mode") == m, "robAt");
            }
            case "startOrder": {
                JsonObject o = myOrder(p.get("oid"), w);
                // Orders move 1 to 2 here and 2 to 3 in finish. Any other mode means the order
                // changed since the app loaded it.
                if (Store.num(o, "mode") != 1) {
                    throw new Refusal(REFUSED, "订单状态已改变，请刷新");
                }
                o.addProperty("mode", 2);
                return new JsonPrimitive("订单已开始");
            }
            case "finishOrder": {
                JsonObject o = myOrder(p.get("oid"), w);
                if (Store.num(o, "mode") != 2) {
                    throw new Refusal(REFUSED, "订单状态已改变，请刷新");
                }
                // For orderType 2 an unpaid order cannot be finished. A paid one is normally
                // finished through addExpressNo, which also sets payState 2.
                if (Store.num(o, "orderType") == 2 && Store.num(o, "payState") == 0) {
                    throw new Refusal(REFUSED, "该订单尚未付款");
                }
                finish(o, w);
                return new JsonPrimitive("订单已完成");
            }
            case "addExpressNo": {
                JsonObject o = myOrder(p.get("oid"), w);
                String no = p.getOrDefault("expressNo", "").trim();
                // Only a started orderType 2 order that is paid (payState 1) takes an express
                // number. The number must have at least nine characters after trimming.
                if (Store.num(o, "orderType") != 2 || Store.num(o, "mode") != 2) {
                    throw new Refusal(REFUSED, "订单状态已改变，请刷新");
                }
                if (Store.num(o, "payState") != 1) {
                    throw new Refusal(REFUSED, "该订单尚未付款");
                }
                if (no.length() < 9) {
                    throw new Refusal(REFUSED, "快递单号格式有误");
                }
                o.addProperty("expressNo", no);
                o.addProperty("payState", 2);
                finish(o, w);
                return new JsonPrimitive("快递单号已提交");
            }
            case "idcard_info": {
                // One action for both pictures: a pick-up order's student card (else ID card), any
                // other order's goods picture.
                JsonObject o = myOrder(p.get("orderId"), w);
                // Any order type other than 0 uses goods_img. Type 0 prefers stu_card and falls
                // back to id_card when stu_card is empty.
                String id = Store.str(o, "goods_img");
                if (Store.num(o, "orderType") == 0) {
                    id = Store.str(o, "stu_card").isEmpty() ? Store.str(o, "id_card") : Store.str(o, "stu_card");
                }
                if (id.isEmpty()) {
                    throw new Refusal(REFUSED, "该订单没有图片");
                }
                // The whole URL, including its scheme and query, is percent-encoded; see encode.
                return new JsonPrimitive(encode(IMAGE_URL + id));
            }
            case "expressCompany": {
                JsonObject o = myOrder(p.get("orderId"), w);
                String id = p.getOrDefault("expressId", "");
                // An expressId parameter overrides the order's own company. An empty one falls
                // back to the order's.
                JsonObject c = s.expressCompany(id.isEmpty() ? Store.str(o, "expressCompany") : id);
                if (c == null) {
                    throw new Refusal(REFUSED, "获取快递公司信息失败");
                }
                return c.deepCopy();
            }
            case "calcu_price": {
                JsonObject o = myOrder(p.get("orderId"), w);
                JsonObject c = new JsonObject();
                // Only computes the price; nothing is stored. modifyOrderInfo saves it.
                c.addProperty("price", price(o, weight(p.get("weight"))));
                return c;
            }
            case "modifyOrderInfo": {
                JsonObject o = myOrder(p.get("orderId"), w);
                if (Store.num(o, "orderType") != 2) {
                    throw new Refusal(REFUSED, "该订单不需要计费");
                }
                // Weight and price are editable only while the order is unpaid. price and
                // realPrice are set to the same computed value.
                if (Store.num(o, "payState") != 0) {
                    throw new Refusal(REFUSED, "订单已付款，不能修改");
                }
                double weight = weight(p.get("weight"));
                double price = price(o, weight);
                o.addProperty("weight", weight);
                o.addProperty("price", price);
                o.addProperty("realPrice", price);
                return new JsonPrimitive("修改成功");
            }
            case "checkNewsMessage": {
                long since;
                try {
                    // An unparseable time counts from 0, returning every message addressed to the
                    // worker or to everyone.
                    since = Long.parseLong(p.getOrDefault("time", "0").trim());
                } catch (NumberFormatException e) {
                    since = 0;
                }
                final long t = since;
                List<JsonObject> list = select(s.messages, m -> forMe(m, me) && Store.num(m, "pubDate") > t, "pubDate");
                // The recipient and the "ago" field are stripped from each copy; the stored
                // messages keep them.
                return views(list, "to", "ago");
            }
            case "message": {
                // A missing or bad type becomes 0, the system messages, per message's doc.
                int type = (int) number(p.get("type"));
                List<JsonObject> list = select(s.messages,
                        m -> forMe(m, me) && Store.num(m, "msgType") == type, "pubDate");
                // Ten per page, with page 0 as the first; see page.
                return views(page(list, p.get("page"), 10), "to", "ago");
            }
            case "addons": {
                JsonObject school = s.school(p.getOrDefault("schoolId", ""));
                if (school == null) {
                    throw new Refusal(REFUSED, "请先定位至您所在的高校");
                }
                // The school's "addons" object maps addon ids to a boolean. Only addons present in
                // it are listed, in store order, and the boolean becomes astate.
                JsonObject offered = school.getAsJsonObject("addons");
                JsonArray a = new JsonArray();
                for (JsonObject addon : s.addons) {
                    String id = Store.str(addon, "_id");
                    if (offered != null && offered.has(id)) {
                        // Edits are made on a copy. The stored addon keeps its orderType and
                        // unprefixed icon path.
                        JsonObject f = addon.deepCopy();
                        f.remove("orderType");
                        f.addProperty("icon", "http://cdn.example" + Store.str(addon, "icon"));
                        f.addProperty("astate", offered.get(id).getAsBoolean());
                        a.add(f);
                    }
                }
                return a;
            }
            case "auth_courier": {
                JsonObject addon = s.addon(p.getOrDefault("addonId", ""));
                // Only an addon with orderType 2 can be applied for.
                if (addon == null || Store.num(addon, "orderType") != 2) {
                    throw new Refusal(REFUSED, "没有这项服务");
                }
                if (w.get("isCourier").getAsBoolean()) {
                    throw new Refusal(REFUSED, "您已是该服务的快递员");
                }
                // Only the application flag is set. isCourier is not changed here.
                w.addProperty("applyCourier", true);
                return new JsonPrimitive("申请已提交");
            }
            case "checkBindState":
                return new JsonPrimitive(bindState(w));
            case "wechatInfo_add": {
                String openid = p.getOrDefault("openid", "");
                if (openid.isEmpty()) {
                    throw new Refusal(REFUSED, "微信授权信息不完整");
                }
                // Another worker already holding this openid as workerOpenId blocks the bind. The
                // same worker may bind again, replacing its own ids.
                for (JsonObject other : s.workers.values()) {
                    JsonElement ids = other.get("ids");
                    if (other != w && ids != null && ids.isJsonObject()
                            && openid.equals(Store.str(ids.getAsJsonObject(), "workerOpenId"))) {
                        throw new Refusal(REFUSED, "该微信已绑定其他账号");
                    }
                }
                JsonObject ids = new JsonObject();
                ids.addProperty("mpOpendId", "");
                ids.addProperty("unionid", p.getOrDefault("unionid", ""));
                ids.addProperty("workerOpenId", openid);
                // miniOpenId is left empty, so after this call bindState returns 1.
                ids.addProperty("miniOpenId", "");
                w.add("ids", ids);
                JsonObject wechat = new JsonObject();
                // Each profile field missing from the request is stored as the empty string.
                for (String k : new String[]{"nickname", "headimgurl", "sex", "language", "city", "province", "country"}) {
                    wechat.addProperty(k, p.getOrDefault(k, ""));
                }
                w.add("wechat", wechat);
                return new JsonPrimitive(bindState(w));
            }
            case "appoint": {
                JsonObject appoint = w.getAsJsonObject("appoint");
                // Only state "1" turns booking on, with a count from 1 to 200; a bad count parses
                // to 0 and is refused. Any other state, including a missing one, turns booking off
                // and zeroes the count.
                if ("1".equals(p.get("state"))) {
                    int count = (int) number(p.get("count"));
                    if (count < 1 || count > 200) {
                        throw new Refusal(REFUSED, "接单数量应在1到200之间");
                    }
                    appoint.addProperty("state", 1);
                    appoint.addProperty("count", count);
                } else {
                    appoint.addProperty("state", 0);
                    appoint.addProperty("count", 0);
                }
                return new JsonPrimitive("设置成功");
            }
            case "appoint_datas": {
                JsonObject appoint = w.getAsJsonObject("appoint");
                JsonObject d = new JsonObject();
                // cur is the booked count only while booking is on, else 0.
                d.addProperty("cur", Store.num(appoint, "state") == 1 ? (int) Store.num(appoint, "count") : 0);
                // gain counts orders grabbed since the start of today; total passes 0 as the lower
                // bound of robAt.
                d.addProperty("gain", countOrders(me, Store.startOfToday()));
                d.addProperty("total", countOrders(me, 0));
                d.addProperty("cancel", (int) Store.num(w, "cancel"));
                return d;
            }
            case "updateMobile": {
                String mobile = mobile(p.get("mobile"));
                JsonObject holder = s.workerByMobile(mobile);
                // The number may already belong to this same worker. Another holder refuses the
                // change.
                if (holder != null && holder != w) {
                    throw new Refusal(REFUSED, "该手机号已被使用");
                }
                // The SMS code must have been sent to the new number.
                useSmsCode(mobile, p.get("smscode"));
                w.addProperty("mobile", mobile);
                w.addProperty("stel", p.getOrDefault("stel", ""));
                return new JsonPrimitive(mobile);
            }
            case "uploadHeadImg": {
                String url = p.getOrDefault("imgurl", "");
                // Only the last path segment of the URL must be a key in the store's files. The
                // whole URL is saved as the head icon.
                if (!s.files.containsKey(url.substring(url.lastIndexOf('/') + 1))) {
                    throw new Refusal(REFUSED, "头像图片不存在");
                }
                w.addProperty("headicon", url);
                return new JsonPrimitive("头像已更新");
            }
            case "evaluateInfo": {
                List<JsonObject> mine = select(s.evaluations, e -> me.equals(Store.str(e, "worker")), "createDate");
                double speed = 0;
                double rate = 0;
                for (JsonObject e : mine) {
                    speed += Store.num(e, "arriveSpeed");
                    rate += Store.num(e, "serverRate");
                }
                // At least 1, so a worker with no evaluations gets averages of 0 instead of a
                // division by zero.
                int n = Math.max(1, mine.size());
                JsonObject stars = new JsonObject();
                // round1 keeps one decimal; for example, ratings 4 and 5 give 9/2 = 4.5.
                stars.addProperty("evaluate", round1(rate / n));
                stars.addProperty("arriveSpeed", round1(speed / n));
                stars.addProperty("serverRate", round1(rate / n));
                JsonObject d = new JsonObject();
                d.add("stars", stars);
                return d;
            }
            case "evaluateList": {
                List<JsonObject> mine = select(s.evaluations, e -> me.equals(Store.str(e, "worker")), "createDate");
                // The copies drop the worker, "ago" and "orderAgo" fields.
                return views(page(mine, p.get("page"), 10), "worker", "ago", "orderAgo");
            }
            case "withdrawal":
                return withdrawal(p, w);
            case "balance_list":
                return views(select(s.payments, x -> me.equals(Store.str(x, "worker")), "createDate"), "worker", "ago");
            case "withdraw_records":
                return views(select(s.withdrawals, x -> me.equals(Store.str(x, "worker")), "createDate"), "worker", "ago");
            case "createTicket": {
                // The ticket is made once per worker and reused on every later call.
                if (Store.str(w, "ticket").isEmpty()) {
                    // "T" followed by seven upper-case hex characters.
                    w.addProperty("ticket", "T" + s.randomHex(7).toUpperCase());
                }
                JsonObject t = new JsonObject();
                t.addProperty("ticket", Store.str(w, "ticket"));
                t.addProperty("title", "快来和我一起做捎客");
                t.addProperty("content", "在校园里顺路帮同学取快递、捎东西，轻松赚零花钱。");
                t.addProperty("shareUrl", INVITE_URL);
                return t;
            }
            case "recommendRecord": {
                List<JsonObject> mine = select(s.referrals, r -> me.equals(Store.str(r, "worker")), "createDate");
                // Twenty per page, unlike the ten used for messages and evaluations.
                return views(page(mine, p.get("page"), 20), "worker", "ago");
            }
            case "locate": {
                double lng;
                double lat;
                try {
                    lng = Double.parseDouble(p.getOrDefault("lng", ""));
                    lat = Double.parseDouble(p.getOrDefault("lat", ""));
                } catch (NumberFormatException e) {
                    // Either coordinate missing or non-numeric refuses the whole request.
                    throw new Refusal(REFUSED, "定位失败");
                }
                if (s.schools.isEmpty()) {
                    throw new Refusal(REFUSED, "附近没有开通服务的高校");
                }
                // Sorted as a copy, so the store's school order, used by school_list, is
                // untouched.
                List<JsonObject> sorted = new ArrayList<>(s.schools);
                // Nearest first by great-circle distance from the given point. Note the argument
                // order is lat then lng.
                sorted.sort(Comparator.comparingDouble(x -> distance(lat, lng, Store.num(x, "lat"), Store.num(x, "lng"))));
                return schoolViews(sorted);
            }
            case "school_list":
                return schoolViews(s.schools);
            case "feedback": {
                String content = p.getOrDefault("content", "").trim();
                if (content.isEmpty()) {
                    throw new Refusal(REFUSED, "请填写反馈内容");
                }
                JsonObject f = new JsonObject();
                f.addProperty("_id", s.newId("fb"));
                f.addProperty("worker", me);
                f.addProperty("content", content);
                f.addProperty("createDate", System.currentTimeMillis());
                s.feedback.add(f);
                return new JsonPrimitive("感谢您的反馈");
            }
            default:
                throw new Refusal(404, "未知的操作: ks.worker." + action);
        }
    }

    private JsonElement reginfo(Map<String, String> p, JsonObject w) {
        // A worker already at state 2 cannot resubmit. Any other state, including 1, may submit
        // again and overwrite the details.
        if (Store.num(w, "state") == 2) {
            throw new Refusal(REFUSED, "您已通过认证");
        }
        String school = p.getOrDefault("schoolId", "");
        if (s.school(school) == null) {
            throw new Refusal(REFUSED, "请选择您所在的高校");
        }
        if (p.getOrDefault("realname", "").trim().isEmpty()) {
            throw new Refusal(REFUSED, "请填写真实姓名");
        }
        // Both card pictures must be keys of the store's files, so they must have been uploaded
        // before this call.
        if (!s.files.containsKey(p.getOrDefault("stuCardImg", ""))) {
            throw new Refusal(REFUSED, "请上传学生证照片");
        }
        if (!s.files.containsKey(p.getOrDefault("idCardImg", ""))) {
            throw new Refusal(REFUSED, "请上传身份证照片");
        }
        String sex = p.getOrDefault("sex", "");
        w.addProperty("school", school);
        // Safe to read directly: a missing realname was refused above as empty.
        w.addProperty("realname", p.get("realname").trim());
        // The sex text is matched on two fixed characters, checked in that order; text with
        // neither becomes 0.
        w.addProperty("sex", sex.contains("男") ? 1 : sex.contains("女") ? 2 : 0);
        w.addProperty("schoolTime", p.getOrDefault("schooltime", ""));
        w.addProperty("stel", p.getOrDefault("stel", ""));
        w.addProperty("stuCard", p.get("stuCardImg"));
        w.addProperty("idCard", p.get("idCardImg"));
        // State 1 marks the details as awaiting review. Only state 2 lets robOrder assign orders.
        w.addProperty("state", 1);
        return new JsonPrimitive("资料已提交，请等待审核");
    }

    private JsonElement robOrder(String orderId, JsonObject w) {
        JsonObject o = s.orders.get(orderId);
        if (o == null) {
            throw new Refusal(REFUSED, "订单不存在");
        }
        // An order counts as taken once it has any worker field. order_pool uses the same test.
        if (o.has("worker")) {
            throw new Refusal(REFUSED, "订单已被抢");
        }
        if (Store.num(w, "state") != 2) {
            throw new Refusal(REFUSED, "您未通过捎客认证");
        }
        int type = (int) Store.num(o, "orderType");
        // Order types up to 2 need a passed training. Type 0 needs the base training "0". Types 1
        // and 2 need any passed addon whose orderType matches. Larger types skip the check, and
        // negative ones always fail it.
        if (type <= 2) {
            boolean ok = type == 0 && passed(w, "0");
            for (JsonObject addon : s.addons) {
                if (type > 0 && Store.num(addon, "orderType") == type && passed(w, Store.str(addon, "_id"))) {
                    ok = true;
                }
            }
            if (!ok) {
                throw new Refusal(REFUSED, "您未进行该功能的捎客培训");
            }
        }
        // Claiming sets mode 1 (grabbed, not started) and stamps robAt, which drives my_orders'
        // order and the order counters.
        o.addProperty("worker", Store.str(w, "_id"));
        o.addProperty("mode", 1);
        o.addProperty("execState", 0);
        o.addProperty("robAt", System.currentTimeMillis());
        return new JsonPrimitive("抢单成功");
    }

    private JsonElement withdrawal(Map<String, String> p, JsonObject w) {
        double amount;
        try {
            // Surrounding spaces are trimmed before parsing; a missing value fails to parse and is
            // refused.
            amount = Double.parseDouble(p.getOrDefault("money", "").trim());
        } catch (NumberFormatException e) {
            throw new Refusal(REFUSED, "提现金额有误");
        }
        if (amount < 30) {
            throw new Refusal(REFUSED, "提现金额不能少于30元");
        }
        // The 1e-9 slack lets an amount equal to the rounded balance pass despite floating-point
        // error.
        if (amount > Store.num(w, "money") + 1e-9) {
            throw new Refusal(REFUSED, "余额不足");
        }
        String acc = p.getOrDefault("acc", "").trim();
        if (acc.isEmpty()) {
            throw new Refusal(REFUSED, "请填写支付宝账号");
        }
        String name = p.getOrDefault("username", "");
        // The name is percent-decoded only when it contains a '%', so a plain name is kept as
        // sent.
        if (name.contains("%")) {
            name = URLDecoder.decode(name, StandardCharsets.UTF_8);
        }
        // The balance drops as soon as the request is filed, rounded to cents. For example, 45.5
        // minus 30 gives 15.5.
        w.addProperty("money", round2(Store.num(w, "money") - amount));
        long now = System.currentTimeMillis();
        JsonObject r = new JsonObject();
        r.addProperty("_id", s.newId("wd"));
        r.addProperty("worker", Store.str(w, "_id"));
        r.addProperty("money", amount);
        r.addProperty("acc", acc);
        r.addProperty("username", name);
        // A new withdrawal record starts at state 0.
        r.addProperty("state", 0);
        r.addProperty("createDate", now);
        s.withdrawals.add(r);
        // Also files a bill message (type 2) to the worker.
        message(w, 2, "提现申请已提交", "您申请提现" + amount + "元到支付宝账号" + acc + "，预计1-3个工作日到账。");
        return new JsonPrimitive("申请已提交");
    }

    private void finish(JsonObject o, JsonObject w) {
        // mode 3 is the final state; my_orders lists it under mode 3 and account counts it as
        // done.
        o.addProperty("mode", 3);
        o.addProperty("execState", 1);
        double income = Store.num(o, "receiverIncome");
        // The order's receiverIncome is added to the balance and recorded as a type 1 payment plus
        // an order message (type 1), all in one locked call.
        w.addProperty("money", round2(Store.num(w, "money") + income));
        s.payments.add(payment(w, income, 1, "订单收入 " + Store.str(o, "_id"), System.currentTimeMillis()));
        message(w, 1, "订单已完成", "订单" + Store.str(o, "_id") + "已完成，收入" + income + "元已存入余额。");
    }

    /** A message to this worker (msgType 0 system, 1 order, 2 bill, 3 personal). */
    private void message(JsonObject w, int type, String title, String content) {
        JsonObject m = new JsonObject();
        m.addProperty("_id", s.newId("msg"));
        m.addProperty("msgType", type);
        m.addProperty("title", title);
        m.addProperty("content", content);
        m.addProperty("pubDate", System.currentTimeMillis());
        // The worker id goes in "to". forMe also treats an empty "to" as addressed to everyone.
        m.addProperty("to", Store.str(w, "_id"));
        s.messages.add(m);
    }

    private JsonObject payment(JsonObject w, double money, int type, String remark, long at) {
        JsonObject x = new JsonObject();
        x.addProperty("_id", s.newId("pay"));
        x.addProperty("worker", Store.str(w, "_id"));
        x.addProperty("money", money);
        // money and receiverIncome are both set to the same amount.
        x.addProperty("receiverIncome", money);
        x.addProperty("points", 0);
        x.addProperty("type", type);
        x.addProperty("remark", remark);
        x.addProperty("createDate", at);
        return x;
    }

    private JsonObject account(JsonObject w) {
        String me = Store.str(w, "_id");
        JsonObject school = s.school(Store.str(w, "school"));
        int state = (int) Store.num(w, "state");
        JsonObject appoint = w.getAsJsonObject("appoint");
        int total = countOrders(me, 0);
        int done = 0;
        int lately = 0;
        // Seven days back from now, in milliseconds.
        long weekAgo = System.currentTimeMillis() - 7L * 24 * 3600 * 1000;
        for (JsonObject o : s.orders.values()) {
            if (me.equals(Store.str(o, "worker")) && Store.num(o, "mode") == 3) {
                done++;
                // latestDeal counts finished orders whose robAt falls within that week, not their
                // finish time.
                if (Store.num(o, "robAt") >= weekAgo) {
                    lately++;
                }
            }
        }
        JsonObject a = new JsonObject();
        a.addProperty("_id", me);
        a.addProperty("ustate", 1);
        a.addProperty("isCourier", w.get("isCourier").getAsBoolean());
        a.addProperty("schoolName", school == null ? "" : Store.str(school, "name"));
        a.addProperty("state", state);
        a.addProperty("totalOrders", total);
        a.addProperty("toDayOrders", countOrders(me, Store.startOfToday()));
        a.addProperty("isVerifyMobile", true);
        a.addProperty("isVerifyEmail", false);
        // Each card counts as verified only once the worker reached state 2 and has that card
        // stored by reginfo.
        a.addProperty("isVerifyIdCard", state == 2 && !Store.str(w, "idCard").isEmpty());
        a.addProperty("isVerifyStuCard", state == 2 && !Store.str(w, "stuCard").isEmpty());
        a.addProperty("createDate", (long) Store.num(w, "createDate"));
        a.addProperty("isWorker", true);
        a.addProperty("isAppointWorker", Store.num(appoint, "state") == 1);
        a.addProperty("appointCount", (int) Store.num(appoint, "count"));
        a.addProperty("level", (int) Store.num(w, "level"));
        a.addProperty("credit", (int) Store.num(w, "credit"));
        a.addProperty("avaStart", (int) Store.num(w, "avaStart"));
        a.addProperty("latestDeal", lately);
        // An integer percent of grabbed orders that are finished: 3 of 4 gives 300/4 = 75. No
        // orders gives 0 instead of dividing by zero.
        a.addProperty("dealRate", total == 0 ? 0 : done * 100 / total);
        JsonElement ids = w.get("ids");
        // Deep copy, so the reply cannot alias the stored ids object.
        a.add("ids", ids == null ? JsonNull.INSTANCE : ids.deepCopy());
        JsonObject u = new JsonObject();
        // The nested user id is the worker id with a "u" prefix.
        u.addProperty("_id", "u" + me);
        u.addProperty("username", Store.str(w, "mobile"));
        u.addProperty("mobile", Store.str(w, "mobile"));
        u.addProperty("stel", Store.str(w, "stel"));
        u.addProperty("realname", Store.str(w, "realname"));
        u.addProperty("sex", (int) Store.num(w, "sex"));
        u.addProperty("schoolTime", Store.str(w, "schoolTime"));
        u.addProperty("headicon", Store.str(w, "headicon"));
        u.addProperty("points", Store.num(w, "points"));
        // Sent as a float, unlike points and volume.
        u.addProperty("money", (float) Store.num(w, "money"));
        u.addProperty("volume", Store.num(w, "volume"));
        a.add("user", u);
        return a;
    }

    private int rank(JsonObject w) {
        // 1 plus the number of workers with strictly higher credit, so ties share a rank. With
        // credits 700, 600 and 600, both 600s rank 2.
        int rank = 1;
        for (JsonObject other : s.workers.values()) {
            if (Store.num(other, "credit") > Store.num(w, "credit")) {
                rank++;
            }
        }
        return rank;
    }

    private JsonObject exam(String addon, int orderType, JsonObject w) {
        JsonObject e = new JsonObject();
        e.addProperty("addon", addon);
        e.addProperty("isPass", passed(w, addon));
        e.addProperty("orderType", orderType);
        return e;
    }

    private static boolean passed(JsonObject w, String addon) {
        // Compares by value against the stored id strings, so "0" matches the base training entry
        // added by answer_question.
        return w.getAsJsonArray("exams").contains(new JsonPrimitive(addon));
    }

    private static int bindState(JsonObject w) {
        JsonElement ids = w.get("ids");
        // 0 when ids is absent or JSON null, as after register.
        if (ids == null || !ids.isJsonObject()) {
            return 0;
        }
        // 1 when ids has no miniOpenId, as wechatInfo_add stores it; 2 once miniOpenId is filled.
        return Store.str(ids.getAsJsonObject(), "miniOpenId").isEmpty() ? 1 : 2;
    }

    private int countOrders(String worker, long since) {
        int n = 0;
        for (JsonObject o : s.orders.values()) {
            // since is a lower bound on robAt. Only orders claimed by this worker count.
            if (worker.equals(Store.str(o, "worker")) && Store.num(o, "robAt") >= since) {
                n++;
            }
        }
        return n;
    }

    private JsonObject myOrder(String id, JsonObject w) {
        JsonObject o = id == null ? null : s.orders.get(id);
        // An unknown id and another worker's order give the same refusal.
        if (o == null || !Store.str(w, "_id").equals(Store.str(o, "worker"))) {
            throw new Refusal(REFUSED, "订单不存在");
        }
        return o;
    }

    /** Send-express charge: up to the first weight, units x price; above it, extra units at reprice. */
    private double price(JsonObject o, double weight) {
        JsonObject c = s.expressCompany(Store.str(o, "expressCompany"));
        if (c == null) {
            throw new Refusal(REFUSED, "获取快递公司信息失败");
        }
        // Weight is rounded up to whole units first, so 1.01 counts as 2.
        int units = (int) Math.ceil(weight);
        double first = Store.num(c, "weight");
        double charge = units <= first ? units * Store.num(c, "price")
                : first * Store.num(c, "price") + (units - first) * Store.num(c, "reprice");
        return round2(charge);
    }

    private static double weight(String text) {
        try {
            double weight = Double.parseDouble(text == null ? "" : text.trim());
            // Only values strictly between 0 and 1000 pass. "NaN" parses but fails both
            // comparisons, so it is refused too.
            if (weight > 0 && weight < 1000) {
                return weight;
            }
        } catch (NumberFormatException ignored) {
            // refused below
        }
        throw new Refusal(REFUSED, "重量格式有误");
    }

    private JsonArray orderList(Predicate<JsonObject> which, String newestBy) {
        JsonArray a = new JsonArray();
        // The orders map's values are copied into a list so select can filter and sort them. Each
        // match is rendered through the store's orderView.
        for (JsonObject o : select(new ArrayList<>(s.orders.values()), which, newestBy)) {
            a.add(s.orderView(o));
        }
        return a;
    }

    private static List<JsonObject> select(List<JsonObject> all, Predicate<JsonObject> which, String newestBy) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : all) {
            if (which.test(o)) {
                l.add(o);
            }
        }
        // Newest first by the given field. List.sort is stable, so equal values keep their input
        // order.
        l.sort(Comparator.comparingDouble((JsonObject o) -> Store.num(o, newestBy)).reversed());
        return l;
    }

    private static List<JsonObject> page(List<JsonObject> all, String pageText, int size) {
        // Pages start at 0; a missing, bad or negative page becomes 0. For example, page "2" of 25
        // items with size 10 gives from = 20 and items 20 to 24.
        int page = Math.max(0, (int) number(pageText));
        // A page past the end gives from = size, hence an empty list rather than an exception.
        int from = Math.min(all.size(), page * size);
        // subList is a view of the given list; views copies each element before use.
        return all.subList(from, Math.min(all.size(), from + size));
    }

    private static JsonArray views(List<JsonObject> list, String... hidden) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) {
            // The copy is what loses the hidden keys; the store's objects keep them.
            JsonObject v = o.deepCopy();
            for (String h : hidden) {
                v.remove(h);
            }
            a.add(v);
        }
        return a;
    }

    private static JsonArray schoolViews(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject sc : list) {
            JsonObject v = new JsonObject();
            // Only these four keys are exposed. A key the school lacks is added as JSON null.
            for (String k : new String[]{"_id", "name", "pinyin", "cid"}) {
                v.add(k, sc.get(k));
            }
            a.add(v);
        }
        return a;
    }

    private static boolean forMe(JsonObject m, String me) {
        String to = Store.str(m, "to");
        // An empty recipient means a message for every worker.
        return to.isEmpty() || to.equals(me);
    }

    private void useLoginCode(Map<String, String> p) {
        // remove reports whether the code was present, so each login code works exactly once.
        if (!s.loginCodes.remove(p.getOrDefault("logincode", ""))) {
            throw new Refusal(REFUSED, "登录码已失效，请重试");
        }
    }

    private void useSmsCode(String mobile, String code) {
        String expected = s.smsCodes.get(mobile);
        // The expected code is keyed by mobile. The given code is trimmed, and a missing one
        // counts as empty.
        if (expected == null || !expected.equals(code == null ? "" : code.trim())) {
            throw new Refusal(REFUSED, "短信验证码错误");
        }
        // Removed only on success, so a wrong guess leaves the code usable.
        s.smsCodes.remove(mobile);
    }

    private static String mobile(String text) {
        String m = text == null ? "" : text.trim();
        // Exactly eleven digits, the first being 1, after trimming.
        if (!m.matches("1\\d{10}")) {
            throw new Refusal(REFUSED, "手机号格式有误");
        }
        return m;
    }

    private static String password(String text) {
        // The password is checked only for length and returned untrimmed; it is stored and
        // compared as plain text.
        if (text == null || text.length() < 6) {
            throw new Refusal(REFUSED, "密码不能少于6位");
        }
        return text;
    }

    private static double number(String text) {
        try {
            return Double.parseDouble(text == null ? "" : text.trim());
        } catch (NumberFormatException e) {
            // Any missing or unparseable text is 0. Callers use that as page 0, message type 0 or
            // an out-of-range count.
            return 0;
        }
    }

    /** Great-circle distance in km. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        // h is the haversine term for the two points, with latitudes converted to radians for the
        // cosines.
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        // The factor 12742 converts asin(√h) into kilometres, as the doc comment states.
        return 12742 * Math.asin(Math.sqrt(h));
    }

    private static double round1(double v) {
        // Rounds half up to one decimal: 4.25 becomes 42.5, then 43, then 4.3.
        return Math.round(v * 10) / 10.0;
    }

    private static double round2(double v) {
        // Two decimals the same way: 3.456 becomes 345.6, then 346, then 3.46.
        return Math.round(v * 100) / 100.0;
    }

    /** Percent-encoding as the app's Uri.decode reads it (a space is %20, never '+'). */
    static String encode(String text) {
        // URLEncoder writes a space as '+' and a literal '+' as %2B, so the replacement only
        // rewrites spaces.
        return URLEncoder.encode(text, StandardCharsets.UTF_8).replace("+", "%20");
    }

    static JsonObject parse(String json) {
        // getAsJsonObject throws IllegalStateException when the text is valid JSON but not an
        // object.
        return JsonParser.parseString(json).getAsJsonObject();
    }
}
