package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * The app's server stand-in: every call is POST /api/NAME with form fields and answers
 * {status, description, response} (lists add totalPages and totalRows). The state is a JSON tree
 * loaded from /stubserver/seed.json; the media it names are served at GET /files/NAME.
 */
public class StubServer {

	/** joinStatus of a join application: pending, approved, refused */
	private static final String WAIT = "待审核", PASS = "已通过", REFUSE = "未通过";

	private final HttpServer server;
	private final ExecutorService pool;
	private final String base;
	private final Map<String, Function<Request, JSONObject>> routes = new HashMap<String, Function<Request, JSONObject>>();
	private JSONObject db;
	/** access token -> bound login name ("" until login) */
	private final Map<String, String> tokens = new HashMap<String, String>();
	/** "UPD_PAWD:loginName" or "REG_USER:phone" -> last code issued */
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	private final Random random = new Random();
	private int nextId;

	private StubServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		pool = Executors.newFixedThreadPool(4);
		server.setExecutor(pool);
		server.createContext("/", this::exchange);
		routes.put("getToken", this::getToken);
		routes.put("login", this::login);
		routes.put("getSmsCode", this::sendCode);
		routes.put("getVoiceCode", this::sendCode);
		routes.put("updatePwd", this::updatePwd);
		routes.put("registAgency", this::registAgency);
		routes.put("getAgencyType", r -> reply(2000, "请求成功", db.getJSONArray("categories")));
		routes.put("getAllData", this::getAllData);
		routes.put("getAgencyData", this::getAgencyData);
		routes.put("modifyData", this::modifyData);
		routes.put("delPic", this::delPic);
		routes.put("getLastAppVersion", r -> reply(2000, "请求成功", db.getJSONObject("appVersion")));
		routes.put("aboutUs", r -> reply(2000, "请求成功", db.getJSONObject("aboutUs")));
		routes.put("advice", this::advice);
		routes.put("Tixian", this::tixian);
		routes.put("TixianList", this::tixianList);
		routes.put("getAgencyDetail", this::getAgencyDetail);
		routes.put("getclassDetail", this::getClassDetail);
		routes.put("getTags", r -> page(r, list("tags")));
		routes.put("getComment", this::getComment);
		routes.put("publishComments", this::publishComments);
		routes.put("oper", this::oper);
		routes.put("commitClass", this::commitClass);
		routes.put("getMarketList", this::getMarketList);
		routes.put("getRequestDetail", this::getRequestDetail);
		routes.put("SelectType", this::selectType);
		routes.put("takeOrder", this::takeOrder);
		routes.put("getTschache", this::getTschache);
		routes.put("getOrderList", this::getOrderList);
		routes.put("getOrderDetail", this::getOrderDetail);
		routes.put("updateOrder", this::updateOrder);
		routes.put("classRequest", this::classRequest);
		routes.put("getAdvertisement", r -> reply(2000, "请求成功", db.getJSONArray("adverts")));
		routes.put("getNotify", this::getNotify);
		routes.put("joinClassList", this::joinClassList);
		routes.put("joinCheck", this::joinCheck);
		routes.put("getClassList", this::getClassList);
		routes.put("getClassUsers", this::getClassUsers);
		reset();
	}

	/** Starts on 127.0.0.1; port 0 takes any free port. */
	public static StubServer start(int port) {
		try {
			StubServer s = new StubServer(port);
			s.server.start();
			return s;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** Fresh state: the seed data again, no tokens, codes or uploads. */
	public synchronized void reset() {
		try (InputStream in = StubServer.class.getResourceAsStream("/stubserver/seed.json")) {
			db = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{base}", base));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		tokens.clear();
		codes.clear();
		uploads.clear();
		nextId = 10000;
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	/** The live state root. */
	public JSONObject db() {
		return db;
	}

	public static void main(String[] args) {
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
		System.out.println("stub server listening at http://127.0.0.1:" + s.port() + "/");
	}

	// ---------------------------------------------------------------- HTTP

	private void exchange(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/files/")) {
				byte[] file = file(path.substring(7));
				send(ex, file == null ? 404 : 200, type(path), file == null ? new byte[0] : file);
			} else if (path.startsWith("/api/")) {
				Request r = new Request(ex.getRequestURI().getRawQuery(),
						ex.getRequestHeaders().getFirst("Content-Type"), ex.getRequestBody().readAllBytes());
				JSONObject answer = call(path.substring(5), r);
				send(ex, 200, "application/json;charset=UTF-8", answer.toJSONString().getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 404, "text/plain", new byte[0]);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private synchronized JSONObject call(String name, Request r) {
		Function<Request, JSONObject> handler = routes.get(name);
		if (handler == null)
			return reply(9000, "访问的API方法不存在", null);
		if (!name.equals("getToken") && !name.equals("getLastAppVersion") && !tokens.containsKey(r.get("accessToken")))
			return reply(1002, "accessToken无效", null);
		return handler.apply(r);
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
	}

	private synchronized byte[] file(String name) throws IOException {
		if (uploads.containsKey(name))
			return uploads.get(name);
		try (InputStream in = StubServer.class.getResourceAsStream("/stubserver/files/" + name)) {
			if (in == null)
				return null;
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toByteArray();
		}
	}

	private static String type(String path) {
		if (path.endsWith(".png"))
			return "image/png";
		if (path.endsWith(".jpg") || path.endsWith(".jpeg"))
			return "image/jpeg";
		if (path.endsWith(".wav"))
			return "audio/wav";
		return "text/plain;charset=UTF-8";
	}

	// ---------------------------------------------------------------- helpers

	private static JSONObject reply(int status, String description, Object response) {
		JSONObject o = new JSONObject();
		o.put("status", status);
		o.put("description", description);
		o.put("response", response);
		return o;
	}

	/** One page (pageNo from 1, size; all rows when no size is sent): 2000, or 2002 when it is empty. */
	private static JSONObject page(Request r, List<?> rows) {
		int size = r.num("size", rows.size());
		if (size <= 0)
			size = Math.max(1, rows.size());
		int from = (Math.max(1, r.num("pageNo", 1)) - 1) * size;
		List<?> sub = from < rows.size() ? rows.subList(from, Math.min(rows.size(), from + size)) : Collections.emptyList();
		JSONObject o = sub.isEmpty() ? reply(2002, "返回数据为空", new JSONArray()) : reply(2000, "请求成功", new JSONArray(new ArrayList<Object>(sub)));
		o.put("totalRows", rows.size());
		o.put("totalPages", (rows.size() + size - 1) / size);
		return o;
	}

	private List<JSONObject> list(String name) {
		return db.getJSONArray(name).toJavaList(JSONObject.class);
	}

	private List<JSONObject> where(String name, Predicate<JSONObject> p) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject o : list(name))
			if (p.test(o))
				out.add(o);
		return out;
	}

	private JSONObject find(String name, String key, Object value) {
		for (JSONObject o : list(name))
			if (String.valueOf(o.get(key)).equals(String.valueOf(value)))
				return o;
		return null;
	}

	/** Newest first by a "yyyy-MM-dd HH:mm:ss" field. */
	private static List<JSONObject> newest(List<JSONObject> rows, String key) {
		rows.sort((a, b) -> String.valueOf(b.get(key)).compareTo(String.valueOf(a.get(key))));
		return rows;
	}

	private static JSONObject pick(JSONObject o, String keys) {
		JSONObject out = new JSONObject(true);
		for (String k : keys.split(","))
			if (o.containsKey(k))
				out.put(k, o.get(k));
		return out;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static double money(double d) {
		return Math.round(d * 100) / 100.0;
	}

	/** The account the call's token was bound to at login, or null. */
	private JSONObject account(Request r) {
		String name = tokens.get(r.get("accessToken"));
		return name == null || name.isEmpty() ? null : find("accounts", "loginName", name);
	}

	/** The agency named by trainingBusinessId, else the logged-in account's agency, or null. */
	private JSONObject agency(Request r) {
		JSONObject a = find("agencies", "trainingBusinessId", r.num("trainingBusinessId", -1));
		JSONObject acc = account(r);
		return a != null || acc == null ? a : find("agencies", "trainingBusinessId", acc.get("trainingBusinessId"));
	}

	private static JSONObject noAgency() {
		return reply(1000, "机构不存在", null);
	}

	private JSONObject user(Object userId) {
		JSONObject u = find("users", "userId", userId);
		return u == null ? new JSONObject() : u;
	}

	private int registCount(Object causeId) {
		return where("joins", j -> PASS.equals(j.getString("joinStatus")) && j.get("causeId").toString().equals(causeId.toString())).size();
	}

	/** TrainingBusiness: the profile with its score, good-rating share and students computed from state. */
	private JSONObject training(JSONObject a) {
		JSONObject t = pick(a, "trainingBusinessId,trainingBusinessThumb,trainingName,trainingOrgType,trainingPhoneNo,trainingLocation,tags,"
				+ "trainingCateName,trainingAddress,trainingQQ,trainingSite");
		List<JSONObject> comments = where("comments", c -> c.get("trainingBusinessId").equals(a.get("trainingBusinessId")));
		double sum = 0, good = 0;
		for (JSONObject c : comments) {
			sum += c.getIntValue("commentScore");
			good += c.getIntValue("commentScore") >= 4 ? 1 : 0;
		}
		t.put("score", comments.isEmpty() ? 0 : Math.round(sum * 10 / comments.size()) / 10.0);
		t.put("favRat", comments.isEmpty() ? 0 : Math.round(good * 1000 / comments.size()) / 1000.0);
		int students = 0;
		for (JSONObject c : where("courses", c -> c.get("trainingBusinessId").equals(a.get("trainingBusinessId"))))
			students += registCount(c.get("causeId"));
		t.put("registCount", students);
		return t;
	}

	/** CauseInfo of a course. */
	private JSONObject causeInfo(JSONObject c) {
		JSONObject o = pick(c, "causeId,causeThumb,causeName,classHours,startTime,endTime,causePrice,tags");
		o.put("registCount", registCount(c.get("causeId")));
		return o;
	}

	private List<JSONObject> comments(JSONObject a) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject c : newest(where("comments", c -> c.get("trainingBusinessId").equals(a.get("trainingBusinessId"))), "createTime"))
			out.add(pick(c, "commentId,userId,userName,userThumb,comment,commentScore,commentPraise,commentPraised"));
		return out;
	}

	/** The first ten comments as the commentList of the detail answers. */
	private JSONObject commentList(JSONObject a) {
		List<JSONObject> all = comments(a);
		JSONObject o = new JSONObject();
		o.put("comments", all.subList(0, Math.min(10, all.size())));
		o.put("totalRows", all.size());
		o.put("totalPages", (all.size() + 9) / 10);
		return o;
	}

	private String code() {
		return String.format("%06d", random.nextInt(1000000));
	}

	// ---------------------------------------------------------------- account calls

	private JSONObject getToken(Request r) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, "");
		JSONObject o = new JSONObject();
		o.put("accessToken", token);
		return reply(2000, "请求成功", o);
	}

	private JSONObject login(Request r) {
		JSONObject acc = find("accounts", "loginName", r.get("userName"));
		if (acc == null)
			return reply(3002, "用户不存在", null);
		if (!acc.getString("loginPassword").equalsIgnoreCase(r.get("loginPassword")))
			return reply(3001, "密码错误", null);
		tokens.put(r.get("accessToken"), acc.getString("loginName"));
		JSONObject o = pick(acc, "huanxinId,userType");
		o.put("accessToken", r.get("accessToken"));
		o.put("trainingServiceId", acc.get("trainingBusinessId"));
		o.put("expiredTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 30L * 24 * 3600 * 1000)));
		return reply(3000, "登录成功", o);
	}

	/** getSmsCode and getVoiceCode: UPD_PAWD for an existing loginName, REG_USER for a free mobilePhone. */
	private JSONObject sendCode(Request r) {
		String key;
		if ("UPD_PAWD".equals(r.get("operType"))) {
			JSONObject acc = find("accounts", "loginName", r.get("loginName"));
			if (acc == null)
				return reply(3002, "该用户不存在", null);
			key = "UPD_PAWD:" + acc.getString("loginName");
		} else if ("REG_USER".equals(r.get("operType")) && !r.get("mobilePhone").isEmpty()) {
			if (find("accounts", "mobilePhoneNo", r.get("mobilePhone")) != null)
				return reply(3004, "该手机号已注册", null);
			key = "REG_USER:" + r.get("mobilePhone");
		} else {
			return reply(1000, "请求参数错误", null);
		}
		codes.put(key, code());
		JSONObject o = new JSONObject();
		o.put("smsCheckCode", codes.get(key));
		return reply(2000, "验证码已发送", o);
	}

	private JSONObject updatePwd(Request r) {
		JSONObject acc = find("accounts", "loginName", r.get("loginName"));
		if (acc == null)
			return reply(3002, "该用户不存在", null);
		if (!r.get("smsCheckCode").equals(codes.get("UPD_PAWD:" + acc.getString("loginName"))))
			return reply(3003, "验证码错误", null);
		codes.remove("UPD_PAWD:" + acc.getString("loginName"));
		acc.put("loginPassword", r.get("loginPassword"));
		return reply(4000, "密码修改成功", null);
	}

	private JSONObject registAgency(Request r) {
		String name = r.get("loginName");
		if (name.isEmpty() || r.get("loginPassword").isEmpty())
			return reply(1000, "请求参数错误", null);
		if (find("accounts", "loginName", name) != null)
			return reply(3004, "用户名已存在", null);
		String phone = r.get("mobilePhoneNo");
		if (!r.get("smsCheckCode").equals(codes.get("REG_USER:" + phone)))
			return reply(3003, "验证码错误", null);
		codes.remove("REG_USER:" + phone);
		int id = ++nextId;
		JSONObject cate = find("categories", "cateId", r.get("cateId"));
		JSONArray content = r.get("trainingContent").startsWith("[") ? JSON.parseArray(r.get("trainingContent")) : new JSONArray();
		JSONArray tags = new JSONArray();
		for (JSONObject c : list("categories"))
			for (JSONObject sub : c.getJSONArray("SubCates").toJavaList(JSONObject.class))
				if (content.contains(sub.getInteger("cateId")))
					tags.add(sub.getString("cateName"));
		JSONObject a = new JSONObject(true);
		a.put("trainingBusinessId", id);
		a.put("trainingName", r.get("trainingName"));
		a.put("trainingBusinessThumb", base + "files/logo.png");
		a.put("trainingOrgType", r.get("trainingOrgType"));
		a.put("cateId", r.num("cateId", 0));
		a.put("trainingCateName", cate == null ? "" : cate.getString("cateName"));
		a.put("trainingContent", content);
		a.put("trainingProvince", r.get("trainingProvince"));
		a.put("trainingCity", r.get("trainingCity"));
		a.put("trainingAddress", r.get("trainingAddress"));
		a.put("trainingPhoneNo", phone);
		a.put("trainingLegalPersonPhone", r.get("trainingLegalPersonPhone"));
		a.put("trainingQQ", r.get("trainingQQ"));
		a.put("trainingSite", r.get("trainingSite"));
		a.put("trainingLocation", "");
		a.put("tags", tags);
		a.put("balance", 0);
		a.put("accountTotal", 0);
		a.put("trainingImages", uploaded(r, "trainingImages"));
		a.put("introduction", JSON.parseObject("{\"trainingDescription\":\"\",\"teachers\":[],\"liveTraining\":[],\"studentsWorks\":[]}"));
		a.getJSONObject("introduction").put("trainingDescription", r.get("trainingDescription"));
		a.put("idCard", uploaded(r, "idCard"));
		db.getJSONArray("agencies").add(a);
		JSONObject acc = new JSONObject(true);
		acc.put("loginName", name);
		acc.put("loginPassword", r.get("loginPassword"));
		acc.put("mobilePhoneNo", phone);
		acc.put("userId", ++nextId);
		acc.put("trainingBusinessId", id);
		acc.put("userType", r.get("trainingOrgType"));
		acc.put("huanxinId", r.get("huanxinId"));
		db.getJSONArray("accounts").add(acc);
		return reply(4000, "注册成功", null);
	}

	/** The multipart files sent under part, kept as uploads: {resouceId, resourceUrl} each. */
	private JSONArray uploaded(Request r, String part) {
		JSONArray out = new JSONArray();
		List<Object[]> files = r.files.get(part);
		if (files != null) {
			for (Object[] f : files) {
				String fileName = (String) f[0];
				String name = "upload" + (++nextId) + (fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : ".jpg");
				uploads.put(name, (byte[]) f[1]);
				JSONObject img = new JSONObject(true);
				img.put("resouceId", nextId);
				img.put("resourceUrl", base + "files/" + name);
				out.add(img);
			}
		}
		return out;
	}

	// ---------------------------------------------------------------- my home

	private JSONObject getAllData(Request r) {
		JSONObject a = agency(r);
		if (a == null)
			return noAgency();
		JSONObject o = new JSONObject(true);
		o.put("causeNumber", where("courses", c -> c.get("trainingBusinessId").equals(a.get("trainingBusinessId"))).size());
		o.put("underUsers", money(a.getDoubleValue("balance")));
		o.put("accountTotal", money(a.getDoubleValue("accountTotal")));
		o.put("pushCauseNumbers", where("pushes", p -> p.get("trainingBusinessId").equals(a.get("trainingBusinessId"))).size());
		return reply(2000, "请求成功", o);
	}

	private JSONObject getAgencyData(Request r) {
		JSONObject a = agency(r);
		if (a == null)
			return noAgency();
		JSONObject o = training(a);
		o.put("trainingImages", a.get("trainingImages"));
		return reply(2000, "请求成功", o);
	}

	/** Multipart: the text fields sent replace the profile's; each trainingImages file is added. */
	private JSONObject modifyData(Request r) {
		JSONObject a = agency(r);
		if (a == null)
			return noAgency();
		for (String k : "trainingName,trainingSite,trainingQQ,trainingAddress,trainingPhoneNo".split(","))
			if (r.has(k))
				a.put(k, r.get(k));
		a.getJSONArray("trainingImages").addAll(uploaded(r, "trainingImages"));
		return reply(2000, "修改成功", null);
	}

	private JSONObject delPic(Request r) {
		JSONObject a = agency(r);
		if (a == null)
			return noAgency();
		List<Object> ids = new ArrayList<Object>();
		for (JSONObject img : JSON.parseArray(r.get("delTrainingImages").isEmpty() ? "[]" : r.get("delTrainingImages"), JSONObject.class))
			ids.add(img.get("resouceId"));
		a.getJSONArray("trainingImages").removeIf(img -> ids.contains(((JSONObject) img).get("resouceId")));
		return reply(2000, "删除成功", null);
	}

	private JSONObject advice(Request r) {
		if (r.get("message").trim().isEmpty())
			return reply(4001, "意见内容不能为空", null);
		JSONObject f = pick(new JSONObject(new HashMap<String, Object>(r.params)), "appType,osType,version,msgType,message");
		f.put("createTime", now());
		db.getJSONArray("feedback").add(f);
		return reply(4000, "提交成功", null);
	}

	/** A withdrawal within the balance: recorded as submitted (status 0) and taken off the balance. */
	private JSONObject tixian(Request r) {
		JSONObject a = agency(r);
		if (a == null)
			return noAgency();
		double amount;
		try {
			amount = Double.parseDouble(r.get("money").trim());
		} catch (NumberFormatException e) {
			return reply(4001, "提现失败(金额格式不正确)", null);
		}
		double balance = a.getDoubleValue("balance");
		if (amount <= 0)
			return reply(4001, "提现失败(提现金额必须大于0)", null);
		if (amount > balance)
			return reply(4001, "提现失败(余额不足，可提现" + money(balance) + "元)", null);
		a.put("balance", money(balance - amount));
		JSONObject w = new JSONObject(true);
		w.put("id", ++nextId);
		w.put("orgId", a.get("trainingBusinessId"));
		w.put("status", 0);
		w.put("money", amount);
		w.put("income_account", r.get("income_account"));
		w.put("income_account_name", "支付宝");
		w.put("income_account_user_name", r.get("income_account_user_name"));
		w.put("createTime", now());
		w.put("updateTime", now());
		w.put("withdrawDesc", "");
		w.put("serial_no_alipay", "");
		db.getJSONArray("withdrawals").add(w);
		return reply(2000, "提现申请已提交", null);
	}

	private JSONObject tixianList(Request r) {
		JSONObject a = agency(r);
		if (a == null)
			return noAgency();
		List<JSONObject> rows = where("withdrawals", w -> w.get("orgId").equals(a.get("trainingBusinessId")));
		Collections.reverse(rows);
		return page(r, newest(rows, "createTime"));
	}

	// ---------------------------------------------------------------- agency and courses

	private JSONObject getAgencyDetail(Request r) {
		JSONObject a = agency(r);
		if (a == null)
			return noAgency();
		JSONObject o = new JSONObject(true);
		o.put("training", training(a));
		o.put("introduction", a.get("introduction"));
		List<JSONObject> causes = new ArrayList<JSONObject>();
		for (JSONObject c : where("courses", c -> c.get("trainingBusinessId").equals(a.get("trainingBusinessId"))))
			causes.add(causeInfo(c));
		o.put("causes", causes);
		o.put("commentList", commentList(a));
		return reply(2000, "请求成功", o);
	}

	private JSONObject getClassDetail(Request r) {
		JSONObject c = find("courses", "causeId", r.num("causeId", -1));
		if (c == null)
			return reply(2002, "课程不存在", null);
		JSONObject a = find("agencies", "trainingBusinessId", c.get("trainingBusinessId"));
		JSONObject o = new JSONObject(true);
		o.put("cause", pick(c, "causeId,causeThumb,causeName,classHours,startTime,endTime,causePrice,tags"));
		o.put("introduction", a.get("introduction"));
		o.put("training", training(a));
		o.put("commentList", commentList(a));
		o.put("causeContent", c.get("causeContent"));
		return reply(2000, "请求成功", o);
	}

	private JSONObject getComment(Request r) {
		JSONObject a = agency(r);
		return a == null ? noAgency() : page(r, comments(a));
	}

	private JSONObject publishComments(Request r) {
		JSONObject a = agency(r);
		if (a == null)
			return noAgency();
		int score = r.num("commentScore", 0);
		if (score < 1 || score > 5 || r.get("comment").trim().isEmpty())
			return reply(4001, "请填写评分和评论内容", null);
		JSONObject acc = account(r);
		JSONObject c = new JSONObject(true);
		c.put("commentId", ++nextId);
		c.put("trainingBusinessId", a.get("trainingBusinessId"));
		c.put("userId", acc == null ? 0 : acc.get("userId"));
		c.put("userName", acc == null ? "游客" : acc.get("loginName"));
		c.put("userThumb", base + "files/avatar1.png");
		c.put("comment", r.get("comment"));
		c.put("commentScore", score);
		c.put("commentPraise", 0);
		c.put("commentPraised", 0);
		c.put("createTime", now());
		db.getJSONArray("comments").add(c);
		return reply(4000, "评论成功", null);
	}

	private JSONObject oper(Request r) {
		JSONObject c = find("comments", "commentId", r.num("conentId", -1));
		if (!"praise".equals(r.get("operType")) || c == null)
			return reply(4001, "操作失败", null);
		c.put("commentPraise", c.getIntValue("commentPraise") + 1);
		c.put("commentPraised", 1);
		return reply(4000, "点赞成功", null);
	}

	/** Saves the course orgCauseId (a new one when there is no such course) from the edit form. */
	private JSONObject commitClass(Request r) {
		if (r.get("tags").equals("error") || r.get("tags").isEmpty())
			return reply(4001, "未选择标签", null);
		if (r.get("causeContent").equals("error") || r.get("causeContent").isEmpty())
			return reply(4001, "课程内容不完整", null);
		JSONObject c = find("courses", "causeId", r.num("orgCauseId", -1));
		if (c == null) {
			JSONObject a = agency(r);
			if (a == null)
				return noAgency();
			c = new JSONObject(true);
			c.put("causeId", ++nextId);
			c.put("trainingBusinessId", a.get("trainingBusinessId"));
			c.put("causeThumb", base + "files/course1.png");
			db.getJSONArray("courses").add(c);
		}
		c.put("causeName", r.get("causeName"));
		c.put("startTime", dateTime(r.get("startTime"), c.getString("startTime")));
		c.put("endTime", dateTime(r.get("endTime"), c.getString("endTime")));
		c.put("classHours", r.num("classHours", c.getIntValue("classHours")));
		try {
			c.put("causePrice", Math.round(Double.parseDouble(r.get("causePrice"))));
		} catch (NumberFormatException e) {
			return reply(4001, "价格格式不正确", null);
		}
		JSONArray content = JSON.parseArray(r.get("causeContent"));
		for (Object chapter : content)
			if (((JSONObject) chapter).get("subCauseConts") == null)
				((JSONObject) chapter).put("subCauseConts", new JSONArray());
		c.put("causeContent", content);
		JSONArray tags = new JSONArray();
		for (Object t : JSON.parseArray(r.get("tags")))
			tags.add(((JSONObject) t).getString("tagName"));
		c.put("tags", tags);
		JSONObject o = new JSONObject();
		o.put("causeId", c.get("causeId"));
		return reply(4000, "提交成功", o);
	}

	/** A "yyyy-MM-dd" date keeps the time of day the course had. */
	private static String dateTime(String date, String old) {
		if (date.trim().length() != 10)
			return date.trim().isEmpty() ? old : date.trim();
		return date.trim() + (old != null && old.length() > 10 ? old.substring(10) : " 09:00:00");
	}

	private JSONObject getClassList(Request r) {
		JSONObject a = agency(r);
		if (a == null)
			return noAgency();
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject c : where("courses", c -> c.get("trainingBusinessId").equals(a.get("trainingBusinessId"))))
			rows.add(causeInfo(c));
		return page(r, rows);
	}

	// ---------------------------------------------------------------- student requests

	private JSONObject marketRow(JSONObject q, String fields) {
		JSONObject o = new JSONObject(true);
		o.put("user", user(q.get("userId")));
		o.put("causeRequest", pick(q, fields));
		o.put("responseCount", where("pushes", p -> p.get("casRequestId").equals(q.get("casRequestId"))).size());
		return o;
	}

	/** The names of the categories the agency may take requests in. */
	private List<JSONObject> allowed(JSONObject a) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray ids = a.getJSONArray("trainingContent");
		for (JSONObject c : list("categories"))
			for (JSONObject sub : c.getJSONArray("SubCates").toJavaList(JSONObject.class))
				if (ids.contains(sub.get("cateId")))
					out.add(pick(sub, "cateId,cateName"));
		return out;
	}

	/** type 1: the whole market; type 2: the requests in the agency's categories. keyWord and city filter. */
	private JSONObject getMarketList(Request r) {
		String key = r.twice("keyWord"), city = r.twice("city");
		JSONObject a = "2".equals(r.get("type")) ? agency(r) : null;
		List<String> cates = new ArrayList<String>();
		if (a != null)
			for (JSONObject c : allowed(a))
				cates.add(c.getString("cateName"));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject q : newest(list("requests"), "createTime")) {
			String text = q.getString("casRequestContent") + q.getString("casRequestRemark") + q.getString("casRequestClass");
			if ((a == null || cates.contains(q.getString("casRequestContent"))) && text.contains(key)
					&& q.getString("casRequestCity").contains(city))
				rows.add(marketRow(q, "casRequestId,casRequestTime,casRequestType,casRequestClass,casRequestContent,casRequestCity,casRequestFeel,createTime"));
		}
		return page(r, rows);
	}

	private JSONObject getRequestDetail(Request r) {
		JSONObject q = find("requests", "casRequestId", r.num("casRequestId", -1));
		if (q == null)
			return reply(2002, "请求不存在", null);
		JSONObject o = marketRow(q, "casRequestId,casRequestTime,casRequestType,casRequestClass,casRequestContent,casRequestRemark,"
				+ "casRequestCity,casRequestFeel,casRequestVoiceRemark,createTime,resource");
		o.put("status", q.get("status"));
		return reply(2000, "请求成功", o);
	}

	private JSONObject selectType(Request r) {
		JSONObject a = agency(r);
		if (a == null)
			return noAgency();
		List<JSONObject> rows = allowed(a);
		return rows.isEmpty() ? reply(2002, "返回数据为空", new JSONArray()) : reply(2000, "请求成功", rows);
	}

	/** Pushes the agency's course causeId to the open request casRequestId. */
	private JSONObject takeOrder(Request r) {
		JSONObject a = agency(r);
		JSONObject q = find("requests", "casRequestId", r.num("casRequestId", -1));
		JSONObject c = find("courses", "causeId", r.num("causeId", -1));
		if (a == null || q == null || c == null)
			return reply(4001, "推送失败(请求或课程不存在)", null);
		if (!"START".equals(q.getString("status")))
			return reply(4001, "推送失败(该请求已关闭)", null);
		JSONObject p = new JSONObject(true);
		p.put("trainingBusinessId", a.get("trainingBusinessId"));
		p.put("causeId", c.get("causeId"));
		p.put("casRequestId", q.get("casRequestId"));
		p.put("message", r.get("message"));
		p.put("resvTime", now());
		db.getJSONArray("pushes").add(p);
		return reply(4000, "推送成功", null);
	}

	/** The agency's pushed courses, newest first, filtered by keyWord on the course name. */
	private JSONObject getTschache(Request r) {
		JSONObject a = agency(r);
		if (a == null)
			return noAgency();
		String key = r.twice("keyWord");
		List<JSONObject> pushes = where("pushes", p -> p.get("trainingBusinessId").equals(a.get("trainingBusinessId")));
		Collections.reverse(pushes);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject p : newest(pushes, "resvTime")) {
			JSONObject c = find("courses", "causeId", p.get("causeId"));
			if (c != null && c.getString("causeName").contains(key)) {
				JSONObject o = causeInfo(c);
				o.put("resvTime", p.get("resvTime"));
				rows.add(o);
			}
		}
		return page(r, rows);
	}

	// ---------------------------------------------------------------- orders

	private JSONObject orderView(JSONObject o, String fields) {
		JSONObject v = pick(o, fields);
		v.put("causeInfo", causeInfo(find("courses", "causeId", o.get("causeId"))));
		v.put("trainingBusiness", training(find("agencies", "trainingBusinessId", o.get("trainingBusinessId"))));
		return v;
	}

	/** The logged-in agency's orders (all orders for a token not bound to an account), newest first. */
	private JSONObject getOrderList(Request r) {
		JSONObject a = agency(r);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject o : newest(list("orders"), "orderTime")) {
			if (a == null || o.get("trainingBusinessId").equals(a.get("trainingBusinessId"))) {
				JSONObject v = orderView(o, "orderId,orderSNo,orderStatus,orderTime");
				v.put("userInfo", user(o.get("userId")));
				rows.add(v);
			}
		}
		return page(r, rows);
	}

	private JSONObject getOrderDetail(Request r) {
		JSONObject o = find("orders", "orderId", r.num("orderId", -1));
		if (o == null)
			return reply(2002, "订单不存在", null);
		return reply(2000, "请求成功", orderView(o, "orderId,orderSNo,orderMoney,payType,coupons,realPrice,orderTime,orderStatus,orderTrack"));
	}

	/** A new price for an unpaid order. */
	private JSONObject updateOrder(Request r) {
		JSONObject o = find("orders", "orderId", r.num("orderId", -1));
		if (o == null)
			return reply(4003, "订单不存在", null);
		if (!"未付款".equals(o.getString("orderStatus")))
			return reply(4003, "订单已付款，不能修改价格", null);
		double price;
		try {
			price = money(Double.parseDouble(r.get("orderMoney")));
		} catch (NumberFormatException e) {
			return reply(4003, "金额格式不正确", null);
		}
		if (price <= 0)
			return reply(4003, "金额必须大于0", null);
		o.put("orderMoney", price);
		for (Object t : o.getJSONArray("orderTrack"))
			if ("未付款".equals(((JSONObject) t).getString("trackDescrip")))
				((JSONObject) t).put("trackMoney", (int) Math.round(price));
		return reply(4000, "修改成功", null);
	}

	/** The refund form: stored, the order turns to 申请退款 with a track entry. */
	private JSONObject classRequest(Request r) {
		JSONObject o = find("orders", "orderId", r.num("orderId", -1));
		if (o == null)
			return reply(4001, "订单不存在", null);
		if (r.get("refundReason").trim().isEmpty())
			return reply(4001, "请填写退款原因", null);
		JSONObject refund = pick(new JSONObject(new HashMap<String, Object>(r.params)),
				"orderId,causeId,userId,refundReason,refundStages,refundMoney,alipayAccount,alipayAccountName");
		refund.put("createTime", now());
		db.getJSONArray("refunds").add(refund);
		o.put("orderStatus", "申请退款");
		JSONObject t = new JSONObject(true);
		t.put("trackTitle", "申请退款");
		t.put("trackDescrip", "申请退款");
		t.put("payToOrgStage", "退款原因：" + r.get("refundReason"));
		t.put("trackTime", now());
		t.put("trackStage", o.getJSONArray("orderTrack").size());
		t.put("trackStatus", "wait");
		t.put("stageId", 0);
		int refundMoney = 0;
		try {
			refundMoney = (int) Math.round(Double.parseDouble(r.get("refundMoney")));
		} catch (NumberFormatException e) {
			// no amount given: the track shows 0
		}
		t.put("trackMoney", refundMoney);
		t.put("payToOrgPrice", 0);
		o.getJSONArray("orderTrack").add(t);
		return reply(4000, "退款申请已提交", null);
	}

	// ---------------------------------------------------------------- notices and joins

	private JSONObject getNotify(Request r) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject n : newest(where("notices", n -> n.getString("type").equals(r.get("type"))), "noticeTime"))
			rows.add(pick(n, "title,noticeTime,link,content,contentType"));
		return page(r, rows);
	}

	private JSONObject joinClassList(Request r) {
		JSONObject a = agency(r);
		if (a == null)
			return noAgency();
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject j : newest(where("joins", j -> WAIT.equals(j.getString("joinStatus"))), "createTime")) {
			JSONObject c = find("courses", "causeId", j.get("causeId"));
			if (c != null && c.get("trainingBusinessId").equals(a.get("trainingBusinessId"))) {
				JSONObject v = pick(j, "scId,createTime,joinStatus,joinTime");
				v.put("cause", causeInfo(c));
				v.put("user", user(j.get("userId")));
				rows.add(v);
			}
		}
		return page(r, rows);
	}

	/**
	 * Reviews pending applications: applyIds "[a,b]" (answers 2000) or one applyId (answers 4000).
	 * checkStatus "2" refuses; any other value approves.
	 */
	private JSONObject joinCheck(Request r) {
		boolean many = r.has("applyIds");
		List<Integer> ids = new ArrayList<Integer>();
		if (many && r.get("applyIds").startsWith("["))
			ids.addAll(JSON.parseArray(r.get("applyIds"), Integer.class));
		else if (!many)
			ids.add(r.num("applyId", -1));
		int done = 0;
		for (Integer id : ids) {
			JSONObject j = find("joins", "scId", id);
			if (j != null && WAIT.equals(j.getString("joinStatus"))) {
				j.put("joinStatus", "2".equals(r.get("checkStatus")) ? REFUSE : PASS);
				j.put("joinTime", now());
				done++;
			}
		}
		if (done == 0)
			return reply(4001, "审核失败(申请不存在或已审核)", null);
		return reply(many ? 2000 : 4000, "审核成功", null);
	}

	/** The approved students of causeId (ManageStudentsActivity). */
	private JSONObject getClassUsers(Request r) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject j : where("joins", j -> PASS.equals(j.getString("joinStatus")) && j.get("causeId").toString().equals(r.get("causeId")))) {
			JSONObject v = pick(j, "causeId,joinTime,joinStatus");
			v.put("user", user(j.get("userId")));
			rows.add(v);
		}
		return page(r, rows);
	}
}
