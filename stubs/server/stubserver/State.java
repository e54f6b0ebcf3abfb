// Small working replacement for the app's backend (which can't be had here), written from the app's calls:
// the state (seeded from seed.json, kept in memory for the run) and the rules of every Controller/action.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.*;

class State {
    static final String PHOTO = "/img/photo.png";
    static final List<String> SLOTS = List.of("one", "two", "three", "four", "five", "six");
    static final List<String> ITEMS = List.of("lose", "ratl", "scll", "nfli", "wr", "carperson", "edsi");

    final String base;
    final List<JSONObject> users, sellers, brands, cars, listings, news, oldcars = new ArrayList<>(),
            orders = new ArrayList<>(), appraisals = new ArrayList<>(), feedback = new ArrayList<>(),
            cooperations = new ArrayList<>(), requests = new ArrayList<>();
    final JSONArray motype, banner;
    final JSONObject version;
    final Map<String, String> codes = new HashMap<>(), lastCodes = new HashMap<>(), slots = new HashMap<>();
    final Map<String, byte[]> photos = new HashMap<>();
    final Set<String> hidden = new HashSet<>(); // "sellerId/oldCarId" removed from that seller's list
    final Random random = new Random();
    int nextId = 1000; // one counter for every record created at run time

    static class Bad extends RuntimeException { Bad(String msg) { super(msg); } }

    State(String seedPath, String base) throws Exception {
        this.base = base;
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8));
        users = list(seed, "users"); sellers = list(seed, "sellers"); brands = list(seed, "brands");
        cars = list(seed, "newcars"); listings = list(seed, "listings"); news = list(seed, "news"); // news: newest first
        motype = seed.getJSONArray("motype"); banner = seed.getJSONArray("banner"); version = seed.getJSONObject("version");
    }

    static List<JSONObject> list(JSONObject o, String key) throws Exception {
        List<JSONObject> l = new ArrayList<>();
        JSONArray a = o.getJSONArray(key);
        for (int i = 0; i < a.length(); i++) l.add(a.getJSONObject(i));
        return l;
    }

    // ---- helpers
    static String g(Map<String, String> p, String k) { return p.getOrDefault(k, "").trim(); }
    static String s(JSONObject o, String k) { return o == null ? "" : o.optString(k); }
    static void need(boolean ok, String msg) { if (!ok) throw new Bad(msg); }
    static String f2(double v) { return String.format(Locale.ROOT, "%.2f", v); }
    static String now(String fmt) { return new SimpleDateFormat(fmt, Locale.ROOT).format(new Date()); }
    static double num(String v, double dflt) {
        try { double d = Double.parseDouble(v); return Double.isFinite(d) ? d : dflt; } catch (Exception e) { return dflt; }
    }
    static JSONObject find(List<JSONObject> l, String k, String v) {
        for (JSONObject o : l) if (o.optString(k).equals(v) && !v.isEmpty()) return o;
        return null;
    }
    static JSONObject obj(Object... kv) throws Exception {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }
    static JSONObject pick(JSONObject o, String... keys) throws Exception {
        JSONObject r = new JSONObject();
        for (String k : keys) r.put(k, o.optString(k));
        return r;
    }
    static JSONObject ok(String msg, Object data) throws Exception {
        JSONObject r = obj("code", 1, "msg", msg);
        if (data != null) r.put("data", data);
        return r;
    }
    static JSONObject fail(String msg) {
        try { return obj("code", 0, "msg", msg); } catch (Exception e) { throw new IllegalStateException(e); }
    }
    String url(String path) { return path.startsWith("/") ? base + path : path; }
    int newId() { return nextId++; }

    JSONObject user(String id) { return find(users, "id", id); }
    JSONObject seller(String id) { return find(sellers, "id", id); }
    JSONObject car(String id) { return find(cars, "id", id); }
    JSONObject oldcarOf(String uid) { return find(oldcars, "uid", uid); }
    JSONObject needSeller(String id) { JSONObject s = seller(id); need(s != null, "商家不存在"); return s; }
    JSONObject needUser(String id) { JSONObject u = user(id); need(u != null, "请先登录"); return u; }
    JSONObject needCar(String id) { JSONObject c = car(id); need(c != null, "车辆不存在"); return c; }
    static String phone(Map<String, String> p) {
        String ph = g(p, "phone");
        need(!ph.isEmpty(), "手机号不能为空");
        need(ph.matches("1\\d{10}"), "请输入正确的手机号");
        return ph;
    }

    /** Used-car model by model_id (fields of the model list plus brand_name/series_name), or null. */
    JSONObject model(String id) throws Exception {
        for (int i = 0; i < motype.length(); i++) {
            JSONArray bs = motype.getJSONObject(i).getJSONArray("brand");
            for (int j = 0; j < bs.length(); j++) {
                JSONArray ss = bs.getJSONObject(j).getJSONArray("series");
                for (int k = 0; k < ss.length(); k++) {
                    JSONArray ms = ss.getJSONObject(k).getJSONArray("models");
                    for (int m = 0; m < ms.length(); m++)
                        if (ms.getJSONObject(m).optString("model_id").equals(id)) return ms.getJSONObject(m);
                }
            }
        }
        return null;
    }

    /**
     * Valuation (万), shared by Oldcar/insert and Runbrand/evaluate:
     * eval = model price × 0.90 (loss on first registration) × 0.88^age (12 % a year, age in years from the
     * registration month to this month) × max(0.5, 1 − 0.02 × kil) (2 % per 10 000 km, at most half)
     * × condition (1 优秀 1.00, 2 良好 0.95, 3 一般 0.88, 4 较差 0.80; not given 0.95).
     * Tiers: low 0.92, good 1.00, high 1.06, dealer_buy 0.90, individual 1.03, dealer 1.10 × eval.
     */
    static JSONObject valuation(double price, String year, String kil, String vehicle) throws Exception {
        need(!year.isEmpty(), "上牌年份不能为空");
        need(year.matches("\\d{4}-\\d{1,2}"), "上牌年份不正确");
        String[] ym = year.split("-");
        int y = Integer.parseInt(ym[0]), m = Integer.parseInt(ym[1]);
        Calendar c = Calendar.getInstance();
        int months = c.get(Calendar.YEAR) * 12 + c.get(Calendar.MONTH) + 1 - (y * 12 + m);
        need(m >= 1 && m <= 12 && y >= 1990 && months >= 0, "上牌年份不正确");
        double km = num(kil, -1);
        need(!kil.isEmpty(), "行驶公里不能为空");
        need(km >= 0 && km < 1000, "行驶公里不正确");
        double cond = vehicle.isEmpty() ? 0.95 : new double[]{1.00, 0.95, 0.88, 0.80}[Integer.parseInt(vehicle) - 1];
        double eval = price * 0.90 * Math.pow(0.88, months / 12.0) * Math.max(0.5, 1 - 0.02 * km) * cond;
        return obj("eval_price", f2(eval), "low_price", f2(eval * 0.92), "good_price", f2(eval),
                "high_price", f2(eval * 1.06), "dealer_buy_price", f2(eval * 0.90),
                "individual_price", f2(eval * 1.03), "dealer_price", f2(eval * 1.10));
    }

    /** The old car's value (万): the seller appraisal if set, else the automatic eval_price. */
    static double value(JSONObject oc) {
        return num(s(oc, "appraisal"), num(s(oc, "eval_price"), 0));
    }

    /** The listing with the highest discount for a car (null when no seller lists it). */
    JSONObject bestListing(String carId) {
        JSONObject best = null;
        for (JSONObject l : listings)
            if (s(l, "newcar_id").equals(carId) && (best == null || num(s(l, "discounts"), 0) > num(s(best, "discounts"), 0))) best = l;
        return best;
    }
    double discount(String carId) { JSONObject l = bestListing(carId); return l == null ? 0 : num(s(l, "discounts"), 0); }

    /** Swap price (万) = offer − old-car value − best seller discount; "" when the user has no old car. */
    String swap(JSONObject car, String uid) {
        JSONObject oc = oldcarOf(uid);
        return oc == null ? "" : f2(car.optDouble("offer") - value(oc) - discount(s(car, "id")));
    }

    /** True when address is "" or a seller whose city or district equals it lists the car. */
    boolean inArea(JSONObject car, String address) {
        if (address.isEmpty()) return true;
        for (JSONObject l : listings) {
            JSONObject sl = seller(s(l, "aid"));
            if (s(l, "newcar_id").equals(s(car, "id")) && sl != null && (address.equals(s(sl, "city")) || address.equals(s(sl, "area")))) return true;
        }
        return false;
    }

    JSONObject carJson(JSONObject c, String uid) throws Exception {
        JSONArray imgs = new JSONArray();
        JSONArray src = c.getJSONArray("imggroup");
        for (int i = 0; i < src.length(); i++) imgs.put(url(src.getString(i)));
        JSONObject best = bestListing(s(c, "id"));
        boolean groom = false;
        for (JSONObject l : listings) groom |= s(l, "newcar_id").equals(s(c, "id")) && s(l, "recommend").equals("2");
        return obj("id", c.getInt("id"), "years", s(c, "years"), "mocar", s(c, "mocar"), "offer", c.getDouble("offer"),
                "series", s(c, "series"), "imggroup", imgs, "displacement_value", swap(c, uid), "sid", s(best, "aid"),
                "groom", groom ? "2" : "1", "status", "1", "cover", url(s(c, "cover")), "brandname", s(c, "brandname"),
                "detail", new JSONObject(c.getJSONObject("detail").toString()));
    }

    /**
     * New cars for brand id, price band and area. tag: "0" and "" = catalogue order; "1" 高价 = guide price
     * high to low; "2" 原价 = guide price low to high; "3" 超值 = biggest seller discount first. No tag filters.
     */
    JSONArray carList(String brand, String price, String tag, String address, String uid) throws Exception {
        need(List.of("", "A", "B", "C", "D").contains(price), "价格区间不正确");
        need(List.of("", "0", "1", "2", "3").contains(tag), "筛选条件不正确");
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject c : cars) {
            double o = c.getDouble("offer");
            String band = o < 5 ? "A" : o < 10 ? "B" : o < 20 ? "C" : "D";
            if ((brand.isEmpty() || brand.equals(s(c, "bid"))) && (price.isEmpty() || price.equals(band)) && inArea(c, address)) l.add(c);
        }
        if (tag.equals("1")) l.sort((a, b) -> Double.compare(b.optDouble("offer"), a.optDouble("offer")));
        if (tag.equals("2")) l.sort((a, b) -> Double.compare(a.optDouble("offer"), b.optDouble("offer")));
        if (tag.equals("3")) l.sort((a, b) -> Double.compare(discount(s(b, "id")), discount(s(a, "id"))));
        JSONArray r = new JSONArray();
        for (JSONObject c : l) r.put(carJson(c, uid));
        return r;
    }

    /**
     * Loan / full-payment amounts in yuan from the guide price P. Loan: down payment P × perc, the rest over
     * year × 12 equal monthly instalments at 5 % a year. Fixed fees: licence and plates 500, inspection before
     * insurance 200, vehicle & vessel tax 420, compulsory insurance 950. Premiums of the chosen items: lose 500 + 1.2 % P,
     * ratl 100 + 0.4 % P, scll 0.2 % P, nfli 0.15 % P, wr 0.06 % P, carperson 150, edsi 15 % of (lose + third);
     * third 600 + 16 × cover (万), cbsr 300 + 550 × cover (万); blog 0. commerce = all premiums,
     * sfall = down payment (full: P) + fees + commerce.
     */
    static JSONObject quote(JSONObject car, String type, String perc, String year, double third, double cbsr, Set<String> items) throws Exception {
        double pr = car.getDouble("offer") * 10000, sf = pr, dk = 0, month = 0;
        need(type.equals("0") || type.equals("1"), "购车方式不正确");
        if (type.equals("0")) {
            double r = num(perc, -1);
            need(r > 0 && r < 1, "首付比例不正确");
            need(year.matches("[1-5]"), "贷款期限不正确");
            sf = pr * r; dk = pr - sf;
            double i = 0.05 / 12; int n = Integer.parseInt(year) * 12;
            month = dk * i / (1 - Math.pow(1 + i, -n));
        }
        double must = 500 + 200 + 420 + 950;
        double[] fixed = {500, 100, 0, 0, 0, 150}, rate = {0.012, 0.004, 0.002, 0.0015, 0.0006, 0};
        JSONObject safe = new JSONObject();
        double tp = third > 0 ? 600 + 16 * third : 0, cp = cbsr > 0 ? 300 + 550 * cbsr : 0, sum = tp + cp;
        for (int k = 0; k < 6; k++) {
            double v = items.contains(ITEMS.get(k)) ? fixed[k] + rate[k] * pr : 0;
            safe.put(ITEMS.get(k), f2(v)); sum += v;
        }
        double edsi = items.contains("edsi") ? 0.15 * (num(safe.getString("lose"), 0) + tp) : 0;
        sum += edsi;
        safe.put("edsi", f2(edsi)).put("third", f2(tp)).put("cbsr", f2(cp)).put("blog", "0").put("commerce", f2(sum));
        return obj("fq", obj("sf_price", f2(sf), "dk_price", f2(dk), "month_price", f2(month)),
                "mustprice", obj("p_tax", "500.00", "playcar", "200.00", "cship_tax", "420.00", "coml", "950.00", "must", f2(must)),
                "safe", safe, "sfall", f2(sf + must + sum));
    }

    JSONObject orderJson(JSONObject o) throws Exception {
        JSONObject c = car(s(o, "newcar_id")), oc = oldcarOf(s(o, "uid"));
        return obj("id", s(o, "id"), "discounts", s(o, "discounts"), "displacement_value", f2(c.getDouble("offer")),
                "displacement_value1", s(o, "value1"), "displacement_value2", swap(c, s(o, "uid")), "status", s(o, "status"),
                "remark", s(o, "remark"), "create_time", s(o, "create_time"), "orderdel", "0", "phone", s(user(s(o, "uid")), "phone"),
                "area", s(oc, "area"), "brand", s(oc, "brand"), "valuation", s(oc, "eval_price"), "appraisal", s(oc, "appraisal"),
                "series", s(c, "series"), "mocar", s(c, "mocar"), "offer", f2(c.getDouble("offer")));
    }

    JSONObject newsJson(JSONObject n) throws Exception {
        JSONObject r = pick(n, "id", "title", "sectitle", "content", "record");
        return r.put("cover", url(s(n, "cover")));
    }

    void issue(String phone) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(phone, code); lastCodes.put(phone, code);
        System.out.println("code for " + phone + ": " + code);
    }

    synchronized String lastCode(String phone) { return lastCodes.get(phone); }
    synchronized byte[] photo(String name) { return photos.get(name); }

    /** One request: route = "Controller/action" (or "service/getCarModelList"); image = the multipart file, if any. */
    synchronized JSONObject call(String route, Map<String, String> p, byte[] image) {
        try {
            return handle(route, p, image);
        } catch (Bad e) {
            return fail(e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            return fail("服务器错误，请稍后再试");
        }
    }

    JSONObject handle(String route, Map<String, String> p, byte[] image) throws Exception {
        String uid = g(p, "uid"), id = g(p, "id");
        switch (route) {
            // ---- account
            case "Login/login": {
                String ph = g(p, "phone"), pass = g(p, "pass");
                need(!ph.isEmpty(), "手机号不能为空");
                need(!pass.isEmpty(), "密码不能为空");
                JSONObject u = find(users, "phone", ph);
                need(u != null, "该手机号尚未注册");
                need(pass.equals(s(u, "pass")), "密码错误");
                return ok("登录成功", pick(u, "id", "name", "sex", "phone").put("headp", url(s(u, "headp")))
                        .put("bool", oldcarOf(s(u, "id")) != null ? 1 : 0).put("agency", u.optInt("agency")));
            }
            case "Login/send": {
                String ph = phone(p);
                need(find(users, "phone", ph) == null, "该手机号已注册，请直接登录");
                issue(ph);
                return ok("验证码已发送", null);
            }
            case "Member/send_code": {
                String ph = phone(p);
                need(find(users, "phone", ph) != null, "该手机号尚未注册");
                issue(ph);
                return ok("验证码已发送", null);
            }
            case "Login/register":
            case "Member/pass_edit": {
                boolean reg = route.startsWith("Login");
                String ph = phone(p), code = g(p, "code"), pass = g(p, "pass");
                need(!code.isEmpty(), "验证码不能为空");
                need(!pass.isEmpty(), "密码不能为空");
                JSONObject u = find(users, "phone", ph);
                need(reg == (u == null), reg ? "该手机号已注册，请直接登录" : "该手机号尚未注册");
                need(code.equals(codes.get(ph)), "验证码错误");
                need(reg || pass.equals(g(p, "repass")), "两次输入的密码不一致");
                codes.remove(ph);
                if (!reg) { u.put("pass", pass); return ok("修改密码成功", null); }
                users.add(obj("id", String.valueOf(newId()), "phone", ph, "pass", pass, "name", "用户" + ph.substring(7),
                        "sex", "1", "headp", "/img/head.png", "agency", 0));
                return ok("注册成功", null);
            }
            case "Member/personal":
                return ok("获取成功", pick(needUser(uid), "id", "name", "sex", "phone").put("headp", url(s(user(uid), "headp"))));
            case "Member/update": {
                JSONObject u = needUser(uid);
                String name = g(p, "name"), sex = g(p, "sex");
                need(!name.isEmpty(), "姓名不能为空");
                need(List.of("", "0", "1").contains(sex), "性别不正确");
                u.put("name", name);
                if (!sex.isEmpty()) u.put("sex", sex);
                return ok("修改成功", null);
            }
            case "Feedback/coupleback": {
                need(!g(p, "content").isEmpty(), "反馈内容不能为空");
                feedback.add(obj("uid", uid, "content", g(p, "content"), "create_time", now("yyyy-MM-dd HH:mm:ss")));
                return ok("提交成功", null);
            }
            case "Busc/cooperation": {
                String ph = phone(p), name = g(p, "name"), addr = g(p, "address"), st = g(p, "status");
                need(!name.isEmpty(), "姓名不能为空");
                need(!addr.isEmpty(), "地址不能为空");
                need(st.matches("[2-5]"), "请选择合作类型");
                cooperations.add(obj("phone", ph, "name", name, "address", addr, "status", st, "create_time", now("yyyy-MM-dd HH:mm:ss")));
                return ok("提交成功", null);
            }

            // ---- home, news, new cars
            case "Appindex/edition": {
                JSONObject v = new JSONObject(version.toString());
                return ok("获取成功", v.put("Androidurl", url(s(v, "Androidurl"))).put("Iphoneurl", url(s(v, "Iphoneurl"))));
            }
            case "Appindex/index": {
                need(uid.isEmpty() || user(uid) != null, "用户不存在，请重新登录");
                JSONArray ban = new JSONArray(), rb = new JSONArray(), rc = new JSONArray(), consult = new JSONArray();
                for (int i = 0; i < banner.length(); i++) ban.put(url(banner.getString(i)));
                for (JSONObject b : brands.subList(0, Math.min(4, brands.size())))
                    rb.put(obj("id", s(b, "id"), "brandname", s(b, "brandname"), "imgurl", url(s(b, "imgurl")), "status", "1"));
                // recommended cars: those a seller flagged recommend "2", then the rest of the catalogue; four of them
                List<JSONObject> rec = new ArrayList<>();
                for (JSONObject l : listings) if (s(l, "recommend").equals("2") && !rec.contains(car(s(l, "newcar_id")))) rec.add(car(s(l, "newcar_id")));
                for (JSONObject c : cars) if (!rec.contains(c)) rec.add(c);
                for (JSONObject c : rec.subList(0, Math.min(4, rec.size())))
                    rc.put(obj("id", c.getInt("id"), "cover", url(s(c, "cover")), "mocar", s(c, "mocar"), "series", s(c, "series")));
                for (JSONObject n : news) consult.put(newsJson(n));
                return ok("获取成功", obj("banner", ban, "recommend", obj("brand", rb, "newcar", rc), "consult", consult,
                        "lovely", carList("", "", "0", g(p, "address"), uid)));
            }
            case "Appindex/consult_list": {
                JSONArray a = new JSONArray();
                for (JSONObject n : news) a.put(newsJson(n));
                return ok("获取成功", a);
            }
            case "Appindex/consultdetail": {
                JSONObject n = find(news, "id", id);
                need(n != null, "资讯不存在");
                n.put("record", n.optInt("record") + 1);
                return ok("获取成功", obj("title", s(n, "title"), "headimg", url(s(n, "headimg")), "cover", url(s(n, "cover")), "content", s(n, "content")));
            }
            case "Appindex/select_brand": {
                JSONArray a = new JSONArray();
                for (JSONObject b : brands)
                    for (JSONObject c : cars)
                        if (s(c, "bid").equals(s(b, "id")) && inArea(c, g(p, "address"))) {
                            a.put(obj("id", b.getInt("id"), "brandname", s(b, "brandname")));
                            break;
                        }
                return ok("获取成功", a);
            }
            case "Appindex/carlist":
                return ok("获取成功", carList(id, g(p, "price"), g(p, "tag"), g(p, "address"), uid));
            case "Appindex/detail":
                return ok("获取成功", carJson(needCar(id), uid));

            // ---- buying
            case "Calculatedamount/amount": {
                Set<String> items = new HashSet<>();
                for (String k : ITEMS) if (g(p, k).equals("1")) items.add(k);
                String third = g(p, "third"), cbsr = g(p, "cbsr");
                need(List.of("", "20", "50", "100").contains(third), "三者险保额不正确");
                need(List.of("", "0.2", "0.5", "1").contains(cbsr), "保额不正确");
                return ok("计算成功", quote(needCar(g(p, "nid")), g(p, "buy_type"), g(p, "perc"), g(p, "year"), num(third, 0), num(cbsr, 0), items));
            }
            case "Order1/permutation": {
                needUser(uid);
                JSONObject oc = oldcarOf(uid), c = needCar(g(p, "newcarid")), l = bestListing(g(p, "newcarid"));
                need(oc != null, "请先上传您的旧车");
                need(l != null, "该车暂无经销商报价");
                // amounts are recomputed: an item counts as chosen when its sent premium is above 0; the third-party
                // and the other cover are the options whose premium is nearest to the sent one
                Set<String> items = new HashSet<>();
                for (String k : ITEMS) if (num(g(p, k), 0) > 0) items.add(k);
                double tp = num(g(p, "third"), 0), cp = num(g(p, "cbsr"), 0), third = 0, cbsr = 0;
                for (double v : new double[]{100, 50, 20}) if (tp > 0 && (third == 0 || Math.abs(600 + 16 * v - tp) < Math.abs(600 + 16 * third - tp))) third = v;
                for (double v : new double[]{1, 0.5, 0.2}) if (cp > 0 && (cbsr == 0 || Math.abs(300 + 550 * v - cp) < Math.abs(300 + 550 * cbsr - cp))) cbsr = v;
                JSONObject q = quote(c, g(p, "buytype"), g(p, "perc"), g(p, "year"), third, cbsr, items);
                orders.add(obj("id", String.valueOf(newId()), "uid", uid, "aid", s(l, "aid"), "newcar_id", s(c, "id"),
                        "buytype", g(p, "buytype"), "perc", g(p, "perc"), "year", g(p, "year"), "amounts", q,
                        "discounts", s(l, "discounts"), "value1", swap(c, uid), "status", "1", "remark", "",
                        "create_time", now("yyyy-MM-dd HH:mm:ss")));
                return ok("提交成功，经销商会尽快与您联系", null);
            }
            case "Order/permutation": {
                needUser(uid);
                needCar(g(p, "newcarid"));
                if (oldcarOf(uid) == null) return obj("code", 2, "msg", "请先上传您的旧车");
                return ok("请选择贷款或全款购车提交置换申请", null);
            }

            // ---- old car (buyer)
            case "Motype/brand": {
                JSONArray a = new JSONArray();
                for (int i = 0; i < motype.length(); i++) {
                    JSONObject grp = motype.getJSONObject(i);
                    JSONArray bs = new JSONArray();
                    for (int j = 0; j < grp.getJSONArray("brand").length(); j++)
                        bs.put(pick(grp.getJSONArray("brand").getJSONObject(j), "brand_id", "brand_name"));
                    a.put(obj("letter", s(grp, "letter"), "brand", bs));
                }
                return ok("获取成功", a);
            }
            case "Motype/secbrand":
            case "service/getCarModelList": {
                boolean sec = route.startsWith("Motype");
                String key = sec ? g(p, "brandid") : g(p, "seriesId");
                for (int i = 0; i < motype.length(); i++)
                    for (int j = 0; j < motype.getJSONObject(i).getJSONArray("brand").length(); j++) {
                        JSONObject b = motype.getJSONObject(i).getJSONArray("brand").getJSONObject(j);
                        JSONArray ss = b.getJSONArray("series"), a = new JSONArray();
                        for (int k = 0; k < ss.length(); k++) {
                            JSONObject sr = ss.getJSONObject(k);
                            if (sec) a.put(obj("series_id", sr.getInt("series_id"), "series_name", s(sr, "series_name")));
                            else if (s(sr, "series_id").equals(key)) return obj("status", "1", "model_list", new JSONArray(sr.getJSONArray("models").toString()));
                        }
                        if (sec && s(b, "brand_id").equals(key)) return ok("获取成功", a);
                    }
                return sec ? fail("品牌不存在") : obj("status", "0", "msg", "车系不存在");
            }
            case "Oldcar/upload": {
                needUser(uid);
                String slot = g(p, "name");
                need(SLOTS.contains(slot), "照片位置不正确");
                need(image != null && image.length > 0, "请选择图片");
                boolean png = image.length > 4 && image[1] == 'P' && image[2] == 'N' && image[3] == 'G';
                String name = newId() + (png ? ".png" : ".jpg");
                photos.put(name, image);
                slots.put(uid + "/" + slot, "/upload/" + name);
                return ok("上传成功", obj("src", url("/upload/" + name)));
            }
            case "Oldcar/insert": {
                JSONObject u = needUser(uid), m = model(g(p, "brand"));
                need(!g(p, "brand").isEmpty(), "车型不能为空");
                need(m != null, "车型不存在");
                need(!g(p, "area").isEmpty(), "所在地区不能为空");
                need(g(p, "vehicle").matches("[1-4]"), "车况不能为空");
                JSONObject oc = valuation(num(s(m, "model_price"), 0), g(p, "year"), g(p, "kil"), g(p, "vehicle"));
                JSONObject old = oldcarOf(uid);
                if (old != null) { oldcars.remove(old); appraisals.removeIf(a -> s(a, "car").equals(s(old, "id"))); }
                oc.put("id", String.valueOf(newId())).put("uid", uid).put("area", g(p, "area")).put("brand", s(m, "model_name"))
                        .put("model_id", s(m, "model_id")).put("vehicle", g(p, "vehicle")).put("year", g(p, "year"))
                        .put("kil", g(p, "kil")).put("status", "1").put("appraisal", "").put("create_time", now("yyyy-MM-dd HH:mm:ss"))
                        .put("name", s(u, "name")).put("phone", s(u, "phone"));
                for (String sl : SLOTS) oc.put(sl, slots.getOrDefault(uid + "/" + sl, PHOTO));
                oldcars.add(oc);
                return ok("提交成功", null);
            }
            case "Oldcar/select": {
                needUser(uid);
                JSONObject oc = oldcarOf(uid);
                need(oc != null, "您还没有上传旧车");
                JSONObject r = pick(oc, "id", "uid", "area", "brand", "vehicle", "year", "kil", "status", "appraisal", "create_time", "name", "phone");
                for (String sl : SLOTS) r.put(sl, url(s(oc, sl)));
                return ok("获取成功", r);
            }
            case "Usedcar/lists": {
                JSONArray a = new JSONArray();
                for (int i = oldcars.size() - 1; i >= 0; i--) {
                    JSONObject oc = oldcars.get(i);
                    String pic = PHOTO;
                    for (int k = SLOTS.size() - 1; k >= 0; k--) if (!s(oc, SLOTS.get(k)).equals(PHOTO)) pic = s(oc, SLOTS.get(k));
                    a.put(pick(oc, "id", "area", "brand", "year", "kil").put("appraisal", f2(value(oc))).put("picurl", url(pic)));
                }
                return ok("获取成功", a);
            }

            // ---- seller: listed new cars, tools
            case "Runbrand/index": {
                needSeller(id);
                JSONArray a = new JSONArray();
                for (JSONObject l : listings)
                    if (s(l, "aid").equals(id)) {
                        JSONObject c = car(s(l, "newcar_id"));
                        a.put(pick(l, "id", "recommend", "discounts").put("mocar", s(c, "mocar")).put("offer", f2(c.getDouble("offer")))
                                .put("pprice", c.getJSONObject("detail").optString("pprice")).put("series", s(c, "series")).put("brandname", s(c, "brandname")));
                    }
                return ok("获取成功", obj("runbrandlist", a));
            }
            case "Runbrand/add": {
                needSeller(id);
                JSONArray a = new JSONArray();
                for (JSONObject c : cars) {
                    boolean listed = false;
                    for (JSONObject l : listings) listed |= s(l, "aid").equals(id) && s(l, "newcar_id").equals(s(c, "id"));
                    if (!listed) a.put(obj("id", c.getInt("id"), "mocar", s(c, "mocar"), "series", s(c, "series"), "bid", c.getInt("bid"), "brandname", s(c, "brandname")));
                }
                return ok("获取成功", a);
            }
            case "Runbrand/insert": {
                String aid = g(p, "aid"), nid = g(p, "newcar_id");
                needSeller(aid);
                JSONObject c = car(nid);
                need(c != null, "请选择申请车系");
                need(s(c, "bid").equals(g(p, "brand_id")), "品牌与车型不符");
                String d = discounts(p, c);
                for (JSONObject l : listings) need(!(s(l, "aid").equals(aid) && s(l, "newcar_id").equals(nid)), "该车型已添加，请勿重复添加");
                listings.add(obj("id", String.valueOf(newId()), "aid", aid, "newcar_id", nid, "discounts", d, "recommend", "1"));
                return ok("添加成功", null);
            }
            case "Runbrand/del": {
                JSONObject l = find(listings, "id", id);
                need(l != null, "该品牌不存在");
                listings.remove(l);
                return ok("删除成功", null);
            }
            case "Runbrand/disupdate": {
                JSONObject l = find(listings, "id", id);
                need(l != null, "该品牌不存在");
                need(g(p, "recommend").matches("[12]"), "推荐状态不正确");
                l.put("discounts", discounts(p, car(s(l, "newcar_id")))).put("recommend", g(p, "recommend"));
                return ok("修改成功", null);
            }
            case "Runbrand/runbrandic": {
                needSeller(g(p, "aid"));
                JSONObject m = model(g(p, "model"));
                need(m != null, "请选择申请车系");
                requests.add(obj("aid", g(p, "aid"), "brand", g(p, "brand"), "series", g(p, "series"), "model", g(p, "model"),
                        "model_price", g(p, "model_price"), "create_time", now("yyyy-MM-dd HH:mm:ss")));
                return ok("申请已提交，请等待审核", null);
            }
            case "Runbrand/evaluate": {
                needSeller(id);
                need(!g(p, "modelId").isEmpty(), "车型不能为空");
                JSONObject m = model(g(p, "modelId"));
                need(m != null, "车型不存在");
                return ok("评估成功", valuation(num(s(m, "model_price"), 0), g(p, "year"), g(p, "kil"), "")
                        .put("title", s(m, "model_name")).put("price", s(m, "model_price")));
            }
            case "Runbrand/discounts": {
                needSeller(id);
                String model = g(p, "model");
                need(!model.isEmpty(), "车型不能为空");
                List<JSONObject> rows = new ArrayList<>();
                double sum = 0;
                for (JSONObject a : appraisals)
                    if (s(find(oldcars, "id", s(a, "car")), "brand").equals(model)) {
                        rows.add(obj("price", s(a, "price"), "code", 1, "dealer_name", s(seller(s(a, "aid")), "name"),
                                "report_date", s(a, "date"), "model_name", model));
                        sum += num(s(a, "price"), 0);
                    }
                JSONArray r = new JSONArray();
                for (JSONObject row : rows) r.put(row.put("avg_price", f2(sum / rows.size())));
                return ok("查询成功", r);
            }

            // ---- seller: buyers' old cars
            case "Agencyoldcar/index": {
                needSeller(id);
                JSONArray a = new JSONArray();
                for (int i = oldcars.size() - 1; i >= 0; i--) {
                    JSONObject oc = oldcars.get(i);
                    if (!hidden.contains(id + "/" + s(oc, "id")))
                        a.put(pick(oc, "id", "uid", "area", "brand", "vehicle", "year", "kil", "status", "eval_price", "low_price",
                                "good_price", "high_price", "dealer_buy_price", "individual_price", "dealer_price", "appraisal",
                                "create_time", "phone").put("applydel", "0"));
                }
                return ok("获取成功", obj("carlist", a));
            }
            case "Agencyoldcar/del": {
                String aid = g(p, "aid");
                needSeller(aid);
                need(find(oldcars, "id", id) != null && !hidden.contains(aid + "/" + id), "该车不存在");
                hidden.add(aid + "/" + id);
                return ok("删除成功", null);
            }
            case "Agencyoldcar/evaluate": {
                needSeller(uid);
                JSONObject oc = find(oldcars, "id", id);
                need(oc != null, "该车不存在");
                double v = num(g(p, "appraisal"), -1);
                need(!g(p, "appraisal").isEmpty(), "请输入价格");
                need(v > 0 && v < 10000, "请输入正确的价格");
                appraisals.removeIf(a -> s(a, "car").equals(id) && s(a, "aid").equals(uid));
                appraisals.add(obj("car", id, "aid", uid, "price", f2(v), "date", now("yyyy-MM-dd")));
                oc.put("appraisal", f2(v)).put("appraiser", uid).put("appraise_date", now("yyyy-MM-dd")).put("status", "2");
                return ok("评估成功", null);
            }

            // ---- seller: swap orders ("4" = finished)
            case "Order/index":
            case "Order/achieve": {
                needSeller(id);
                JSONArray a = new JSONArray();
                for (int i = orders.size() - 1; i >= 0; i--) {
                    JSONObject o = orders.get(i);
                    if (s(o, "aid").equals(id) && s(o, "status").equals("4") == route.endsWith("achieve")) a.put(orderJson(o));
                }
                return ok("获取成功", obj("orderlist", a));
            }
            case "Order/del": {
                JSONObject o = find(orders, "id", id);
                need(o != null && s(o, "aid").equals(g(p, "aid")), "该订单不存在");
                orders.remove(o);
                return ok("删除成功", null);
            }
            case "Order/order_update": {
                JSONObject o = find(orders, "id", id);
                need(o != null, "该订单不存在");
                need(g(p, "status").matches("[1-4]"), "状态不正确");
                o.put("status", g(p, "status")).put("remark", g(p, "remark"));
                return ok("修改成功", null);
            }
            default:
                throw new Bad("接口不存在");
        }
    }

    /** A seller discount (万): "" = 0, else a number from 0 up to the car's guide price. */
    static String discounts(Map<String, String> p, JSONObject car) {
        String d = g(p, "discounts");
        double v = d.isEmpty() ? 0 : num(d, -1);
        need(v >= 0 && v < car.optDouble("offer"), "优惠金额不正确");
        return f2(v);
    }
}
