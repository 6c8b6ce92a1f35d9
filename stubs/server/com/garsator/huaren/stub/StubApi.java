/*
 * Stub server (test code, not the product's): the classifieds API, /api/indexApi.php?mod=...
 * It keeps users, posts, images and favourites in memory (seeded from stubs/seed.json; category names
 * from the app's assets/category.txt) and computes each answer from them and the request.
 * No mail is sent for a forgotten password: the answer only says whether the e-mail is known.
 */
package com.garsator.huaren.stub;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class StubApi {
	/** infoList parameters that are not filters */
	private static final Set<String> NOT_FILTERS = new HashSet<>(Arrays.asList(
			"mod", "citypy", "catid", "startnum", "pernum", "keywords", "beginetime"));

	public final Map<String, JSONObject> users = new LinkedHashMap<>();
	public final List<JSONObject> posts = new ArrayList<>();
	/** favourites as "account|postid" in the order they were added */
	public final List<String> favourites = new ArrayList<>();
	/** catid -> name and catid -> parent id, from the app's category tree */
	private final Map<String, String> catnames = new LinkedHashMap<>();
	private final Map<String, String> parents = new LinkedHashMap<>();
	private final JSONObject seed;
	private int nextId = 5000;
	private int nextImage = 1;

	StubApi(JSONObject seed) throws Exception {
		this.seed = seed;
		JSONObject tree = new JSONObject(new String(Files.readAllBytes(Paths.get("src/main/assets/category.txt")), StandardCharsets.UTF_8));
		JSONArray tops = tree.getJSONObject("data").getJSONArray("children");
		for (int i = 0; i < tops.length(); i++) {
			JSONObject top = tops.getJSONObject(i);
			catnames.put(top.getString("catid"), top.getString("catname"));
			JSONArray subs = top.getJSONArray("children");
			for (int j = 0; j < subs.length(); j++) {
				catnames.put(subs.getJSONObject(j).getString("catid"), subs.getJSONObject(j).getString("catname"));
				parents.put(subs.getJSONObject(j).getString("catid"), top.getString("catid"));
			}
		}
		JSONArray u = seed.getJSONArray("users");
		for (int i = 0; i < u.length(); i++) {
			users.put(u.getJSONObject(i).getString("email"), new JSONObject(u.getJSONObject(i).toString()));
		}
		JSONArray p = seed.getJSONArray("posts");
		for (int i = 0; i < p.length(); i++) {
			JSONObject post = new JSONObject(p.getJSONObject(i).toString());
			JSONArray images = post.optJSONArray("images");
			post.remove("images");
			if (images != null) {
				List<String> urls = new ArrayList<>();
				for (int j = 0; j < images.length(); j++) {
					urls.add(StubServer.BASE + "/files/" + images.getString(j));
				}
				post.put("img_path", imgPath(urls));
			}
			post.put("begintime", time(Long.parseLong(post.getString("created"))));
			posts.add(post);
		}
	}

	/** Answers one request: the JSON text before the transport escaping. */
	JSONObject handle(Map<String, String> q, byte[] body) throws Exception {
		String mod = q.get("mod");
		String action = q.containsKey("action") ? q.get("action") : "";
		if ("search".equals(mod)) {
			if (q.containsKey("keywords")) {
				return keywordSearch(q.get("citypy"), q.get("keywords"));
			}
			if (q.containsKey("catid")) {
				return filters(q.get("citypy"), q.get("catid"));
			}
			return childAreas(q.get("citypy"), q.get("area"));
		} else if ("infoList".equals(mod)) {
			return infoList(q);
		} else if ("login".equals(mod)) {
			return "2".equals(q.get("loginAction")) ? forgotPassword(q.get("userName")) : login(q.get("userName"), q.get("userPassword"));
		} else if ("register".equals(mod)) {
			return register(q.get("userEmail"), q.get("userPassword"));
		} else if ("member".equals(mod)) {
			String account = q.get("username");
			if (action.equals("info")) {
				return page(postsOf(account), q);
			} else if (action.equals("collectList")) {
				return page(favouritesOf(account), q);
			} else if (action.equals("collect")) {
				return "1".equals(q.get("cancel")) ? unfavourite(account, q.get("infoid")) : favourite(account, q.get("infoid"));
			} else if (action.equals("modifyname") || action.equals("modifypwd")) {
				JSONObject user = users.get(account);
				if (user == null || !user.getString("password").equals(q.get("userpassword"))) {
					return status("0", "密码错误");
				}
				if (action.equals("modifyname")) {
					user.put("nickname", q.get("newname"));
				} else {
					user.put("password", q.get("newpwd"));
				}
				return status("1", "修改成功");
			}
		} else if ("post".equals(mod)) {
			if (action.equals("file")) {
				return upload(q.get("imgnum"), body);
			} else if (action.equals("del")) {
				return delete(q.get("username"), q.get("userpassword"), q.get("infoid"));
			}
			return form(q.get("catid"));
		} else if ("apost".equals(mod)) {
			return publish(new String(body, StandardCharsets.UTF_8));
		} else if ("ainfo".equals(mod)) {
			JSONObject post = post(q.get("infoid"));
			if (post == null) {
				return status("0", "信息不存在");
			}
			post.put("hit", String.valueOf(Integer.parseInt(post.getString("hit")) + 1));
			return status("1", "ok");
		} else if ("links".equals(mod)) {
			JSONArray links = seed.getJSONObject("links").optJSONArray(action);
			return links == null || links.length() == 0 ? status("2", "暂无数据") : status("1", "ok").put("data", links);
		}
		return status("0", "未知请求");
	}

	// ---- search and lists ------------------------------------------------------------------------

	private JSONObject keywordSearch(String citypy, String keywords) throws Exception {
		Map<String, Integer> counts = new LinkedHashMap<>();
		for (JSONObject post : posts) {
			if (inCity(post, citypy) && matches(post, keywords)) {
				String catid = post.getString("catid");
				counts.put(catid, counts.containsKey(catid) ? counts.get(catid) + 1 : 1);
			}
		}
		if (counts.isEmpty()) {
			return status("2", "没有找到相关信息");
		}
		JSONArray data = new JSONArray();
		for (Map.Entry<String, Integer> e : counts.entrySet()) {
			data.put(new JSONObject().put("catid", e.getKey()).put("catname", String.valueOf(catnames.get(e.getKey())))
					.put("num", String.valueOf(e.getValue())));
		}
		return status("1", "ok").put("data", data);
	}

	/** The filter groups of a category: the form's choice fields, with the city's areas first or where areaFilterAt puts them. */
	private JSONObject filters(String citypy, String catid) throws Exception {
		JSONArray fields = fieldsOf(catid);
		if (fields == null) {
			return status("0", "分类不存在");
		}
		List<JSONObject> data = new ArrayList<>();
		for (int i = 0; i < fields.length(); i++) {
			JSONObject f = fields.getJSONObject(i);
			if (f.optBoolean("filter")) {
				data.add(new JSONObject().put("name", f.getString("title")).put("englishName", bare(f.getString("englishName")))
						.put("lable", f.getString("label")).put("value", f.getString("value")));
			}
		}
		data.add(seed.getJSONObject("areaFilterAt").optInt(kindOf(catid), 0), group("区域", areasOf(citypy)));
		return status("1", "ok").put("data", new JSONArray(data));
	}

	private JSONObject childAreas(String citypy, String area) throws Exception {
		JSONArray areas = areasOf(citypy);
		for (int i = 0; i < areas.length(); i++) {
			JSONObject a = areas.getJSONObject(i);
			JSONArray children = a.optJSONArray("children");
			if (a.getString("value").equals(area) && children != null && children.length() > 0) {
				return status("1", "ok").put("data", group(a.getString("name"), children).toString());
			}
		}
		return status("2", "没有下级区域");
	}

	private static JSONObject group(String name, JSONArray areas) throws Exception {
		JSONArray labels = new JSONArray();
		JSONArray values = new JSONArray();
		for (int i = 0; i < areas.length(); i++) {
			labels.put(areas.getJSONObject(i).getString("name"));
			values.put(areas.getJSONObject(i).getString("value"));
		}
		return new JSONObject().put("name", name).put("englishName", "area").put("lable", labels.toString()).put("value", values.toString());
	}

	private JSONObject infoList(Map<String, String> q) throws Exception {
		List<JSONObject> found = new ArrayList<>();
		long before = q.containsKey("beginetime") ? Long.parseLong(q.get("beginetime")) : Long.MAX_VALUE;
		for (JSONObject post : posts) {
			boolean ok = inCity(post, q.get("citypy")) && post.getString("catid").equals(q.get("catid"))
					&& Long.parseLong(post.getString("created")) <= before
					&& (!q.containsKey("keywords") || matches(post, q.get("keywords")));
			for (Map.Entry<String, String> f : q.entrySet()) {
				if (ok && !NOT_FILTERS.contains(f.getKey()) && !f.getValue().equals("0")) {
					ok = f.getKey().equals("area") ? inArea(post.optString("area"), f.getValue(), q.get("citypy"))
							: f.getValue().equals(post.optString(f.getKey()));
				}
			}
			if (ok) {
				found.add(post);
			}
		}
		return page(found, q);
	}

	/** Newest first, startnum/pernum; code "2" when nothing is left. */
	private JSONObject page(List<JSONObject> list, Map<String, String> q) throws Exception {
		List<JSONObject> sorted = new ArrayList<>(list);
		sorted.sort((a, b) -> Long.compare(Long.parseLong(b.optString("created")), Long.parseLong(a.optString("created"))));
		int start = Integer.parseInt(q.containsKey("startnum") ? q.get("startnum") : "0");
		int per = Integer.parseInt(q.containsKey("pernum") ? q.get("pernum") : "20");
		JSONArray data = new JSONArray();
		for (int i = start; i < sorted.size() && i < start + per; i++) {
			JSONObject row = new JSONObject(sorted.get(i).toString());
			row.remove("owner");
			row.put("catname", String.valueOf(catnames.get(row.getString("catid"))));
			data.put(row);
		}
		return data.length() == 0 ? status("2", "暂无信息") : status("1", "ok").put("data", data);
	}

	private List<JSONObject> postsOf(String account) throws Exception {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject post : posts) {
			if (post.optString("owner").equals(account)) {
				list.add(post);
			}
		}
		return list;
	}

	private List<JSONObject> favouritesOf(String account) throws Exception {
		List<JSONObject> list = new ArrayList<>();
		for (String f : favourites) {
			if (f.startsWith(account + "|")) {
				list.add(post(f.substring(account.length() + 1)));
			}
		}
		return list;
	}

	private boolean inArea(String postArea, String area, String citypy) throws Exception {
		if (postArea.equals(area)) {
			return true;
		}
		JSONArray areas = areasOf(citypy);
		for (int i = 0; i < areas.length(); i++) {
			JSONObject a = areas.getJSONObject(i);
			if (a.getString("value").equals(area) && a.optJSONArray("children") != null) {
				for (int j = 0; j < a.getJSONArray("children").length(); j++) {
					if (a.getJSONArray("children").getJSONObject(j).getString("value").equals(postArea)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	private static boolean inCity(JSONObject post, String citypy) {
		return citypy == null || citypy.equals(post.optString("citypy"));
	}

	private static boolean matches(JSONObject post, String keywords) {
		return post.optString("title").contains(keywords) || post.optString("content").contains(keywords);
	}

	private JSONArray areasOf(String citypy) throws Exception {
		JSONArray areas = seed.getJSONObject("areas").optJSONArray(String.valueOf(citypy));
		return areas == null ? new JSONArray() : areas;
	}

	private String kindOf(String catid) throws Exception {
		String top = parents.containsKey(catid) ? parents.get(catid) : catid;
		return seed.getJSONObject("categoryFields").optString(top, null);
	}

	private JSONArray fieldsOf(String catid) throws Exception {
		String kind = kindOf(catid);
		return kind == null ? null : seed.getJSONObject("fieldsets").getJSONArray(kind);
	}

	public JSONObject post(String id) throws Exception {
		for (JSONObject post : posts) {
			if (post.getString("id").equals(id)) {
				return post;
			}
		}
		return null;
	}

	// ---- accounts --------------------------------------------------------------------------------

	private JSONObject login(String account, String password) throws Exception {
		JSONObject user = users.get(account);
		if (user == null || !user.getString("password").equals(password)) {
			return status("0", "用户名或密码错误");
		}
		return status("1", "登录成功").put("username", user.getString("nickname")).put("registertime", user.getString("registertime"));
	}

	private JSONObject register(String email, String password) throws Exception {
		if (email == null || !email.contains("@") || password == null || password.length() < 6) {
			return status("0", "邮箱或密码无效");
		}
		if (users.containsKey(email)) {
			return status("0", "该邮箱已注册");
		}
		String now = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		users.put(email, new JSONObject().put("email", email).put("password", password)
				.put("nickname", email.substring(0, email.indexOf('@'))).put("registertime", now));
		return status("1", "注册成功").put("registertime", now);
	}

	private JSONObject forgotPassword(String email) throws Exception {
		return users.containsKey(email) ? status("1", "密码重置邮件已发送") : status("0", "该邮箱未注册");
	}

	private JSONObject favourite(String account, String infoid) throws Exception {
		if (!users.containsKey(account) || post(infoid) == null) {
			return status("0", "收藏失败");
		}
		if (favourites.contains(account + "|" + infoid)) {
			return status("2", "已经收藏过了");
		}
		favourites.add(account + "|" + infoid);
		return status("1", "收藏成功");
	}

	private JSONObject unfavourite(String account, String infoid) throws Exception {
		return favourites.remove(account + "|" + infoid) ? status("1", "已取消收藏") : status("2", "没有收藏");
	}

	// ---- posting ---------------------------------------------------------------------------------

	private JSONObject form(String catid) throws Exception {
		JSONArray fields = fieldsOf(catid);
		if (fields == null) {
			return status("0", "分类不存在");
		}
		JSONArray data = new JSONArray();
		for (int i = 0; i < fields.length(); i++) {
			JSONObject f = new JSONObject(fields.getJSONObject(i).toString());
			f.remove("filter");
			data.put(f);
		}
		return status("1", "ok").put("data", data);
	}

	/** A multipart upload: keeps the part that carries a file name and answers its URL. */
	private JSONObject upload(String imgnum, byte[] body) throws Exception {
		byte[] image = Multipart.filePart(body);
		if (image == null || image.length == 0) {
			return status("0", "上传失败");
		}
		String path = "/files/upload-" + (nextImage++) + ".jpg";
		StubServer.files.put(path, image);
		return status("1", "上传成功").put("imgnum", imgnum).put("imgpath", StubServer.BASE + path);
	}

	private JSONObject publish(String body) throws Exception {
		JSONObject in;
		try {
			in = new JSONObject(body);
		} catch (Exception e) {
			return status("0", "数据格式错误");
		}
		if (!catnames.containsKey(in.optString("catid"))) {
			return status("0", "分类不存在");
		}
		JSONObject user = users.get(in.optString("username"));
		long now = System.currentTimeMillis();
		JSONObject post = new JSONObject().put("id", String.valueOf(nextId++)).put("catid", in.getString("catid"))
				.put("citypy", in.optString("citypy")).put("title", in.optString("title")).put("content", in.optString("content"))
				.put("tel", in.optString("tel")).put("created", String.valueOf(now)).put("begintime", time(now)).put("hit", "0")
				.put("owner", user == null ? "" : in.getString("username"))
				.put("userid", user == null ? "匿名" : user.getString("nickname"));
		Map<Integer, String> images = new TreeMap<>();
		for (Iterator<String> it = in.keys(); it.hasNext();) {
			String key = it.next();
			if (key.startsWith("extra[")) {
				post.put(bare(key), in.getString(key));
			} else if (key.startsWith("img[")) {
				images.put(Integer.parseInt(bare(key)), in.getString(key));
			} else if (key.equals("latitude") || key.equals("longitude")) {
				post.put(key, in.getString(key));
			}
		}
		if (!images.isEmpty()) {
			post.put("img_path", imgPath(new ArrayList<>(images.values())));
		}
		posts.add(post);
		return status("1", "发布成功");
	}

	private JSONObject delete(String account, String password, String infoid) throws Exception {
		JSONObject user = users.get(account);
		if (user == null || !user.getString("password").equals(password)) {
			return status("0", "密码错误");
		}
		JSONObject post = post(infoid);
		if (post == null || !post.optString("owner").equals(account)) {
			return status("0", "没有删除权限");
		}
		posts.remove(post);
		favourites.removeIf(f -> f.endsWith("|" + infoid));
		return status("1", "删除成功");
	}

	// ---- helpers ---------------------------------------------------------------------------------

	private static String imgPath(List<String> urls) throws Exception {
		return new JSONObject().put("prepath", new JSONArray(urls)).put("path", new JSONArray(urls)).toString();
	}

	/** "extra[price]" -> "price", "img[2]" -> "2" */
	private static String bare(String key) {
		return key.substring(key.indexOf('[') + 1, key.length() - 1);
	}

	private static String time(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(ms));
	}

	static JSONObject status(String code, String msg) throws Exception {
		return new JSONObject().put("code", code).put("msg", msg);
	}

	/** The transport form the client expects: ASCII only, then '%' and '+' escaped (it URL-decodes replies). */
	static String escape(String json) {
		StringBuilder sb = new StringBuilder();
		for (char c : json.toCharArray()) {
			if (c > 127) {
				sb.append(String.format("\\u%04x", (int) c));
			} else if (c == '%') {
				sb.append("%25");
			} else if (c == '+') {
				sb.append("%2B");
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
