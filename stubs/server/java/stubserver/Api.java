// Stands in for the app's server: the calls, answered from in-memory state seeded from seed.json.
package stubserver;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.stream.Collectors;

class Api {
    static final String BASE = "http://203.0.113.10/";

    static class Area { String id, name, parent; }
    static class Company { String id, name, vip; }
    static class Work { String id, title, company, county, type, address, lon, lat, money, balancetype, isaudition, latefine, earlyfine, num, start, end, info; int[] days; }
    static class Job { String id; LocalDate day; Work w; }
    static class Msg { String msgid, title, date, info, status = "0"; int day; }
    static class Wish { String id, name, price, status; }
    static class Interview { String id, userid, jobid, date, status = "0"; Work w; }
    static class Update { String version, size, message; }
    static class Part { String filename; byte[] data; }
    static class User {
        String userid, username, password, truename = "", sex = "", telephone = "", school = "", college = "", enterdate = "",
                education = "", studentid = "", cardid = "", industry = "", currstatus = "", bank = "", bankcode = "",
                bankcardname = "", zfb = "", from = "", headpicurl = "", studentpicurl = "", cardidpicurl = "", status = "0",
                invitationcode = "";
        List<String> plan = new ArrayList<>(), settled = new ArrayList<>(), collection = new ArrayList<>();
        Map<String, String> signin = new HashMap<>(), signout = new HashMap<>();
        List<Msg> messages = new ArrayList<>();
        List<Wish> wishes = new ArrayList<>();
    }
    static class Seed {
        List<Area> provinces, cities, counties, jobtypes, industries, statuses;
        List<Company> companies;
        List<Work> works;
        Update update;
        List<User> users;
    }

    private static final String[] REVIEWED = {"truename", "sex", "cardid", "studentid", "school", "college", "studentpicurl", "cardidpicurl"};
    private static final String[] DEGREES = {"大学生", "硕士研究生", "博士研究生"};
    private final Random random = new Random();
    Seed s;
    LocalDate today;
    private int seq;
    final Map<String, Job> jobs = new LinkedHashMap<>();
    final Map<String, User> users = new LinkedHashMap<>();
    final List<Interview> interviews = new ArrayList<>();
    final Map<String, String> codes = new HashMap<>();
    final Map<String, Part> files = new HashMap<>();

    synchronized void reset() {
        try (Reader r = new InputStreamReader(Api.class.getResourceAsStream("/stubserver/seed.json"), StandardCharsets.UTF_8)) {
            s = new Gson().fromJson(r, Seed.class);
        } catch (Exception e) {
            throw new IllegalStateException("seed.json", e);
        }
        today = LocalDate.now();
        seq = 10000;
        jobs.clear();
        users.clear();
        interviews.clear();
        codes.clear();
        files.clear();
        for (Work w : s.works)
            for (int i = 0; i < w.days.length; i++) {
                Job j = new Job();
                j.id = String.valueOf(Integer.parseInt(w.id) * 100 + i + 1);
                j.day = today.plusDays(w.days[i]);
                j.w = w;
                jobs.put(j.id, j);
            }
        for (User u : s.users) {
            for (Msg m : u.messages) m.date = today.plusDays(m.day).toString();
            users.put(u.userid, u);
        }
    }

    String next() { return String.valueOf(++seq); }

    // ---- the calls ----

    synchronized Map<String, Object> call(String name, Map<String, String> p, Map<String, Part> f) {
        User u = users.get(p.getOrDefault("userid", ""));
        Map<String, Object> r = ok();
        switch (name) {
            case "sendmsg": {
                String m = p.get("mobile");
                if (!mobile(m)) return err("0001", "手机号格式不正确");
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(m, code);
                System.out.println("[stub server] code for " + m + ": " + code);
                return r;
            }
            case "register": {
                String m = p.get("username"), pw = p.get("password");
                if (!mobile(m)) return err("0001", "手机号格式不正确");
                if (blank(pw)) return err("0001", "密码不能为空");
                if (byName(m) != null) return err("0002", "该手机号已注册");
                if (!checkCode(m, p.get("code"))) return err("0003", "验证码错误");
                User n = new User();
                n.userid = next();
                n.username = n.telephone = m;
                n.password = pw;
                n.from = p.getOrDefault("os", "");
                users.put(n.userid, n);
                r.put("userid", n.userid);
                return r;
            }
            case "login": {
                User n = byName(p.get("username"));
                if (n == null || !n.password.equals(p.get("password"))) return err("0001", "用户名或密码错误");
                r.put("userid", n.userid);
                r.put("truename", n.truename);
                r.put("imageurl", n.headpicurl);
                r.put("ismedal", "2".equals(n.status) ? "1" : "0");
                return r;
            }
            case "updatepsd": {
                String m = p.get("mobile");
                User n = byName(m);
                if (n == null) return err("0001", "该手机号未注册");
                if (blank(p.get("newpsd"))) return err("0001", "新密码不能为空");
                if (!checkCode(m, p.get("code"))) return err("0003", "验证码错误");
                n.password = p.get("newpsd");
                return r;
            }
            case "getprov":
                r.put("provlist", areas(s.provinces, null, "provid"));
                return r;
            case "getcity":
                r.put("citylist", areas(s.cities, p.get("provid"), "cityid"));
                return r;
            case "getcounty":
                r.put("citylist", areas(s.counties, p.get("cityid"), "countyid"));
                return r;
            case "getjobtype":
                r.put("typelist", areas(s.jobtypes, null, "typeid"));
                return r;
            case "getindustry":
                r.put("industrylist", areas(s.industries, null, "industryid"));
                return r;
            case "getcurrstatus":
                r.put("list", areas(s.statuses, null, "currid"));
                return r;
            case "searchjob": {
                LocalDate from = date(p.get("date")), to = date(p.get("enddate"));
                if (from == null && !blank(p.get("date")) || to == null && !blank(p.get("enddate")))
                    return err("0001", "日期格式不正确");
                LocalDate start = from == null ? today : from;
                String aud = p.getOrDefault("isaudition", "2"), type = p.get("job_type"), title = p.get("title");
                List<Job> l = jobs.values().stream().filter(j -> !j.day.isBefore(start) && (to == null || !j.day.isAfter(to))
                        && inArea(j, p) && (!aud.equals("0") && !aud.equals("1") || aud.equals(j.w.isaudition))
                        && (blank(type) || type.equals(j.w.type)) && (blank(title) || j.w.title.contains(title)))
                        .sorted(Comparator.comparing((Job j) -> j.day).thenComparing(j -> Integer.parseInt(j.id)))
                        .collect(Collectors.toList());
                r.put("joblist", rows(page(l, p), u));
                return r;
            }
            case "recommendjob": {
                List<Job> l = jobs.values().stream().filter(j -> !j.day.isBefore(today))
                        .sorted(Comparator.comparing((Job j) -> -Integer.parseInt(j.w.id)).thenComparing(j -> j.day))
                        .collect(Collectors.toList());
                r.put("joblist", rows(page(l, p), u));
                return r;
            }
            case "jobinfo": {
                Job j = resolve(p.get("jobid"));
                if (j == null) return err("0001", "该兼职不存在");
                r.putAll(row(j, u));
                r.put("info", j.w.info);
                r.put("menutype", menutype(j, u));
                List<Map<String, String>> others = new ArrayList<>();
                for (Job o : coming(j.w)) {
                    if (o == j) continue;
                    Map<String, String> m = new LinkedHashMap<>(), x = row(o, u);
                    for (String k : new String[]{"id", "title", "date", "starttime", "endtime", "countyname", "jobtypename", "jobtypeid", "money",
                            "balancetype", "isaudition", "isvip"})
                        m.put("list_" + k, x.get(k));
                    others.add(m);
                }
                r.put("joblist", others);
                return r;
            }
            case "getjobagain": {
                Work w = s.works.stream().filter(x -> x.id.equals(p.get("joballid"))).findFirst().orElse(null);
                if (w == null) return err("0001", "该兼职不存在");
                r.put("title", w.title);
                r.put("address", w.address);
                r.put("jobtypename", name(s.jobtypes, w.type));
                List<Map<String, String>> l = new ArrayList<>();
                for (Job j : coming(w))
                    l.add(map("jobid", j.id, "date", j.day.toString(), "starttime", w.start + ":00", "endtime", w.end + ":00", "money", w.money));
                r.put("list", l);
                return r;
            }
            case "upgrade": {
                r.put("version", s.update.version);
                r.put("url", BASE + updatePath().substring(1));
                r.put("size", s.update.size);
                r.put("message", s.update.message);
                return r;
            }
        }
        if (!USER_CALLS.contains(name)) return null;
        if (u == null) return err("98", "登录已失效，请重新登录");
        switch (name) {
            case "applyinterview": {
                Job j = resolve(p.get("jobid"));
                if (j == null) return err("0001", "该兼职不存在");
                if (!"1".equals(j.w.isaudition)) return err("0001", "该兼职无需面试，可直接获取");
                if (interview(u, j.w) != null) return err("0002", "您已申请过该兼职的面试");
                Interview i = new Interview();
                i.id = next();
                i.userid = u.userid;
                i.jobid = j.id;
                i.w = j.w;
                i.date = today.plusDays(1).toString();
                interviews.add(i);
                return r;
            }
            case "applyjob": {
                Job j = resolve(p.get("jobid"));
                if (j == null) return err("0001", "该兼职不存在");
                if (u.plan.contains(j.id) || u.settled.contains(j.id)) return err("0002", "您已获取过该兼职");
                if (!"2".equals(u.status)) return err("0008", "获得学生勋章后才可以直接获取兼职");
                if (j.day.isBefore(today)) return err("0005", "该兼职已过期");
                Interview i = interview(u, j.w);
                if ("1".equals(j.w.isaudition) && (i == null || !"1".equals(i.status)))
                    return err("0003", "该兼职需要通过面试后才能获取");
                if (taken(j) >= Integer.parseInt(j.w.num)) return err("0004", "该兼职人数已满");
                u.plan.add(j.id);
                return r;
            }
            case "getmyjob": {
                List<Job> l = u.plan.stream().map(jobs::get).sorted(Comparator.comparing((Job j) -> j.day).thenComparing(j -> j.w.start))
                        .collect(Collectors.toList());
                r.put("joblist", rows(page(l, p), u));
                return r;
            }
            case "canceljob": {
                String id = p.get("jobid");
                if (!u.plan.remove(id)) return err("0001", "该兼职不在您的工作安排中");
                u.signin.remove(id);
                u.signout.remove(id);
                return r;
            }
            case "signin": {
                String id = p.get("jobid");
                Job j = jobs.get(id);
                if (j == null || !u.plan.contains(id)) return err("0001", "该兼职不在您的工作安排中");
                if (!j.day.equals(today)) return err("0001", "只能在兼职当天打卡");
                String time = LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm"));
                if ("1".equals(p.get("type"))) {
                    if (!u.signin.containsKey(id)) return err("0002", "请先签到");
                    if (u.signout.containsKey(id)) return err("0002", "您已签退");
                    u.signout.put(id, time);
                } else {
                    if (u.signin.containsKey(id)) return err("0002", "您已签到");
                    u.signin.put(id, time);
                }
                return r;
            }
            case "succjoblist": {
                List<Map<String, String>> l = new ArrayList<>();
                for (Job j : settled(u))
                    l.add(map("joballid", j.w.id, "jobid", j.id, "title", j.w.title, "date", j.day.toString(),
                            "companyname", company(j.w).name, "address", j.w.address, "money", j.w.money, "status", "已结算"));
                r.put("list", page(l, p));
                return r;
            }
            case "getrevenue": {
                BigDecimal all = BigDecimal.ZERO, yesterday = BigDecimal.ZERO;
                List<Map<String, String>> l = new ArrayList<>();
                for (Job j : settled(u)) {
                    all = all.add(new BigDecimal(j.w.money));
                    if (j.day.equals(today.minusDays(1))) yesterday = yesterday.add(new BigDecimal(j.w.money));
                    l.add(map("id", j.id, "jobtitle", j.w.title, "date", j.day.toString(), "time", j.w.start + "-" + j.w.end,
                            "companyname", company(j.w).name, "jobtypename", name(s.jobtypes, j.w.type), "address", j.w.address, "money", j.w.money));
                }
                r.put("allmoney", all.toPlainString());
                r.put("yesterdaymoney", yesterday.toPlainString());
                r.put("list", page(l, p));
                return r;
            }
            case "getinterview": {
                String title = p.get("title");
                List<Map<String, String>> l = new ArrayList<>();
                for (Interview i : interviews(u))
                    if (blank(title) || i.w.title.contains(title)) {
                        Map<String, String> m = row(jobs.get(i.jobid), u);
                        m.put("status", i.status);
                        l.add(m);
                    }
                r.put("joblist", page(l, p));
                return r;
            }
            case "getinterviewlist": {
                List<Map<String, String>> l = new ArrayList<>();
                for (Interview i : interviews(u))
                    l.add(map("joballid", i.w.id, "title", i.w.title, "statusstr", i.status.equals("1") ? "面试通过" : i.status.equals("2") ? "未通过" : "等待面试",
                            "companyname", company(i.w).name, "address", i.w.address, "date", i.date));
                r.put("list", page(l, p));
                return r;
            }
            case "getinterviewplan": {
                List<Map<String, String>> l = new ArrayList<>();
                for (Interview i : interviews(u))
                    if (i.status.equals("0"))
                        l.add(map("id", i.id, "joballid", i.w.id, "title", i.w.title, "companyname", company(i.w).name, "address", i.w.address, "date", i.date));
                r.put("list", page(l, p));
                return r;
            }
            case "cancelinterview": {
                Interview i = interviews(u).stream().filter(x -> x.id.equals(p.get("id"))).findFirst().orElse(null);
                if (i == null || !i.status.equals("0")) return err("0001", "该面试不存在或已有结果");
                interviews.remove(i);
                return r;
            }
            case "collectionapplyjob": {
                Job j = jobs.get(p.getOrDefault("jobid", ""));
                if (j == null) return err("0001", "该兼职不存在");
                if (u.collection.contains(j.id)) return err("0002", "您已收藏过该兼职");
                u.collection.add(j.id);
                return r;
            }
            case "getmycollection":
                r.put("joblist", rows(page(u.collection.stream().map(jobs::get).collect(Collectors.toList()), p), u));
                return r;
            case "delcollectionapplyjob":
                if (!u.collection.remove(p.get("jobid"))) return err("0001", "该兼职不在您的收藏中");
                return r;
            case "getmyinfo":
                for (String k : new String[]{"truename", "sex", "telephone", "school", "college", "enterdate", "education", "studentid", "cardid",
                        "industry", "currstatus", "bank", "bankcode", "bankcardname", "from", "headpicurl", "studentpicurl", "cardidpicurl", "status"})
                    r.put(k, get(u, k));
                return r;
            case "perfectinfo":
                return perfectinfo(u, p, f);
            case "upimg": {
                Part part = f.get("file");
                if (part == null || part.data.length == 0) return err("0001", "请选择要上传的图片");
                u.headpicurl = store(part);
                r.put("headpicurl", u.headpicurl);
                return r;
            }
            case "getpayinfo":
                r.put("bank", u.bank);
                r.put("bankcode", u.bankcode);
                r.put("zfb", u.zfb);
                return r;
            case "updatepay":
                if (!blank(p.get("zfb"))) {
                    u.zfb = p.get("zfb");
                    return r;
                }
                if (blank(p.get("bank")) || blank(p.get("bankcode"))) return err("0001", "所有信息不能为空");
                if (!p.get("bankcode").matches("\\d{16,19}")) return err("0001", "卡号格式不正确");
                u.bank = p.get("bank");
                u.bankcode = p.get("bankcode");
                return r;
            case "getwish": {
                List<Map<String, String>> l = new ArrayList<>();
                for (int k = u.wishes.size() - 1; k >= 0; k--) {
                    Wish w = u.wishes.get(k);
                    l.add(map("id", w.id, "name", w.name, "price", w.price, "status", w.status));
                }
                r.put("list", l);
                return r;
            }
            case "updatewish": {
                if (blank(p.get("name")) || blank(p.get("price"))) return err("0001", "愿望目标和金额不能为空");
                if (!p.get("price").matches("\\d+(\\.\\d+)?")) return err("0001", "目标金额格式不正确");
                for (Wish w : u.wishes) w.status = "1";
                Wish w = new Wish();
                w.id = next();
                w.name = p.get("name");
                w.price = p.get("price");
                w.status = "0";
                u.wishes.add(w);
                return r;
            }
            case "getmessagelist": {
                List<Map<String, String>> l = new ArrayList<>();
                for (int k = u.messages.size() - 1; k >= 0; k--) {
                    Msg m = u.messages.get(k);
                    l.add(map("msgid", m.msgid, "title", m.title, "date", m.date, "status", m.status));
                }
                r.put("list", page(l, p));
                return r;
            }
            case "getmessageinfo": {
                Msg m = u.messages.stream().filter(x -> x.msgid.equals(p.get("msgid"))).findFirst().orElse(null);
                if (m == null) return err("0001", "该消息不存在");
                m.status = "1";
                r.putAll(map("msgid", m.msgid, "title", m.title, "date", m.date, "info", m.info));
                return r;
            }
            case "getreadmessage":
                r.put("msgnum", String.valueOf(u.messages.stream().filter(m -> m.status.equals("0")).count()));
                return r;
        }
        return null;
    }

    private static final Set<String> USER_CALLS = new HashSet<>(Arrays.asList("applyinterview", "applyjob", "getmyjob", "canceljob", "signin",
            "succjoblist", "getrevenue", "getinterview", "getinterviewlist", "getinterviewplan", "cancelinterview", "collectionapplyjob",
            "getmycollection", "delcollectionapplyjob", "getmyinfo", "perfectinfo", "upimg", "getpayinfo", "updatepay", "getwish",
            "updatewish", "getmessagelist", "getmessageinfo", "getreadmessage"));

    private Map<String, Object> perfectinfo(User u, Map<String, String> p, Map<String, Part> f) {
        Map<String, String> v = new LinkedHashMap<>();
        for (String k : new String[]{"truename", "sex", "telephone", "school", "college", "enterdate", "studentid", "cardid", "bank", "bankcode",
                "bankcardname", "invitationcode"})
            v.put(k, p.get(k));
        if (v.get("telephone") == null || v.get("telephone").equals("未填写")) v.put("telephone", p.get("mobile"));
        String e = p.get("education");
        if (e != null && e.matches("[0-2]") && !blank(p.get("enterdate")) && !p.get("enterdate").equals("未填写"))
            v.put("education", DEGREES[Integer.parseInt(e)]);
        if (p.get("industryid") != null) v.put("industry", names(s.industries, p.get("industryid")));
        if (p.get("currstatus") != null) v.put("currstatus", names(s.statuses, p.get("currstatus")));
        v.values().removeIf(x -> blank(x) || x.equals("未填写"));
        if (v.containsKey("telephone") && !mobile(v.get("telephone"))) return err("0001", "手机号格式不正确");
        if (v.containsKey("cardid") && !v.get("cardid").matches("\\d{17}[\\dXx]")) return err("0001", "证件号格式不正确");
        if (v.containsKey("bankcode") && !v.get("bankcode").matches("\\d{16,19}")) return err("0001", "卡号格式不正确");
        for (String[] k : new String[][]{{"filehead", "headpicurl"}, {"filestudent", "studentpicurl"}, {"fileid", "cardidpicurl"}})
            if (f.get(k[0]) != null && f.get(k[0]).data.length > 0) v.put(k[1], store(f.get(k[0])));
        boolean review = false;
        for (Map.Entry<String, String> x : v.entrySet()) {
            if (Arrays.asList(REVIEWED).contains(x.getKey()) && !x.getValue().equals(get(u, x.getKey()))) review = true;
            set(u, x.getKey(), x.getValue());
        }
        if (review) u.status = "1";
        return ok();
    }

    // ---- helpers ----

    static Map<String, Object> ok() { return err("0000", "成功"); }

    static Map<String, Object> err(String code, String msg) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("respCode", code);
        r.put("respMsg", msg);
        return r;
    }

    static Map<String, String> map(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        return m;
    }

    static boolean blank(String s) { return s == null || s.trim().isEmpty(); }

    static boolean mobile(String m) { return m != null && m.matches("1\\d{10}"); }

    static LocalDate date(String d) {
        try {
            String[] a = d.trim().split("-");
            return LocalDate.of(Integer.parseInt(a[0]), Integer.parseInt(a[1]), Integer.parseInt(a[2]));
        } catch (Exception e) {
            return null;
        }
    }

    static <T> List<T> page(List<T> l, Map<String, String> p) {
        int n;
        try {
            n = Math.max(1, Integer.parseInt(p.getOrDefault("page", "1").trim()));
        } catch (NumberFormatException e) {
            n = 1;
        }
        return (n - 1) * 10 >= l.size() ? new ArrayList<>() : new ArrayList<>(l.subList((n - 1) * 10, Math.min(n * 10, l.size())));
    }

    private boolean checkCode(String mobile, String code) {
        if (code == null || !code.equals(codes.get(mobile))) return false;
        codes.remove(mobile);
        return true;
    }

    User byName(String name) {
        return users.values().stream().filter(x -> x.username.equals(name)).findFirst().orElse(null);
    }

    private static List<Map<String, String>> areas(List<Area> l, String parent, String idKey) {
        List<Map<String, String>> r = new ArrayList<>();
        for (Area a : l) if (parent == null || parent.equals(a.parent)) r.add(map(idKey, a.id, "name", a.name));
        return r;
    }

    private static Area find(List<Area> l, String id) {
        return l.stream().filter(a -> a.id.equals(id)).findFirst().orElse(null);
    }

    private static String name(List<Area> l, String id) {
        Area a = find(l, id);
        return a == null ? "" : a.name;
    }

    private static String names(List<Area> l, String ids) {
        return Arrays.stream(ids.split(",")).map(i -> name(l, i.trim())).filter(n -> !n.isEmpty()).collect(Collectors.joining(","));
    }

    private boolean inArea(Job j, Map<String, String> p) {
        Area county = find(s.counties, j.w.county), city = find(s.cities, county.parent);
        return (blank(p.get("countyid")) || county.id.equals(p.get("countyid"))) && (blank(p.get("cityid")) || city.id.equals(p.get("cityid")))
                && (blank(p.get("provid")) || city.parent.equals(p.get("provid")));
    }

    private Company company(Work w) {
        return s.companies.stream().filter(c -> c.id.equals(w.company)).findFirst().orElseThrow();
    }

    /** A job id, or a work id (JobNoteActivity opens the detail with one): then its next coming date, else its last. */
    Job resolve(String id) {
        if (id == null) return null;
        if (jobs.containsKey(id)) return jobs.get(id);
        List<Job> l = jobs.values().stream().filter(j -> j.w.id.equals(id)).collect(Collectors.toList());
        return l.stream().filter(j -> !j.day.isBefore(today)).findFirst().orElse(l.isEmpty() ? null : l.get(l.size() - 1));
    }

    private List<Job> coming(Work w) {
        return jobs.values().stream().filter(j -> j.w == w && !j.day.isBefore(today)).collect(Collectors.toList());
    }

    private List<Job> settled(User u) {
        return u.settled.stream().map(jobs::get).sorted(Comparator.comparing((Job j) -> j.day).reversed()).collect(Collectors.toList());
    }

    int taken(Job j) {
        return (int) users.values().stream().filter(x -> x.plan.contains(j.id) || x.settled.contains(j.id)).count();
    }

    private List<Interview> interviews(User u) {
        List<Interview> l = interviews.stream().filter(i -> i.userid.equals(u.userid)).collect(Collectors.toList());
        Collections.reverse(l);
        return l;
    }

    Interview interview(User u, Work w) {
        return u == null ? null : interviews.stream().filter(i -> i.userid.equals(u.userid) && i.w == w).findFirst().orElse(null);
    }

    private String menutype(Job j, User u) {
        if (u != null && (u.plan.contains(j.id) || u.settled.contains(j.id))) return "2";
        if (!"1".equals(j.w.isaudition)) return "1";
        Interview i = interview(u, j.w);
        return i == null ? "0" : i.status.equals("1") ? "1" : "3";
    }

    Map<String, String> row(Job j, User u) {
        Work w = j.w;
        Area county = find(s.counties, w.county);
        Interview i = interview(u, w);
        Map<String, String> m = map("id", j.id, "jobid", j.id, "joballid", w.id, "title", w.title, "date", j.day.toString(),
                "time", w.start + "-" + w.end, "starttime", w.start, "endtime", w.end, "companyname", company(w).name,
                "countyname", county.name, "countyid", county.id, "address", w.address, "jobtypeid", w.type, "jobtypename", name(s.jobtypes, w.type),
                "money", w.money, "balancetype", w.balancetype, "isaudition", w.isaudition, "isvip", company(w).vip, "lon", w.lon, "lat", w.lat,
                "latefine", w.latefine, "earlyfine", w.earlyfine, "num", String.valueOf(Math.max(0, Integer.parseInt(w.num) - taken(j))),
                "status", menutype(j, u), "isinterview", i == null ? "0" : "1");
        if (u != null && u.plan.contains(j.id)) {
            m.put("signstarttime", u.signin.getOrDefault(j.id, "未签到"));
            m.put("signendtime", u.signout.getOrDefault(j.id, "未签退"));
        }
        return m;
    }

    private List<Map<String, String>> rows(List<Job> l, User u) {
        return l.stream().map(j -> row(j, u)).collect(Collectors.toList());
    }

    private static String get(User u, String field) {
        try {
            return (String) User.class.getDeclaredField(field).get(u);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(User u, String field, String value) {
        try {
            Field f = User.class.getDeclaredField(field);
            f.set(u, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private String store(Part part) {
        String ext = part.filename != null && part.filename.matches(".*\\.[A-Za-z0-9]{1,5}")
                ? part.filename.substring(part.filename.lastIndexOf('.')).toLowerCase(Locale.ROOT) : ".jpg";
        String name = next() + ext;
        files.put("/upload/" + name, part);
        return BASE + "upload/" + name;
    }

    String updatePath() { return "/download/rice_" + s.update.version + ".apk"; }

    /** The bytes served at a URL path that an answer gave (an upload or the update file), or null. */
    synchronized byte[] file(String path) {
        if (path.equals(updatePath())) {
            byte[] b = new byte[Integer.parseInt(s.update.size)];
            for (int i = 0; i < b.length; i++) b[i] = (byte) i;
            return b;
        }
        Part part = files.get(path);
        return part == null ? null : part.data;
    }
}
