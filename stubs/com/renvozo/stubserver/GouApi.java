/*
 * The shopping module's API and update hosts inside the local stand-in server (see LocalServer): products, shops,
 * brands, categories, channels, promotions, rankings, trends, suits, themes, guesses, ads and config, paged and
 * filtered by the parameters the request classes send; SMS codes, users, logins, profiles and avatars kept in memory;
 * what is posted (view times, feedback, uploads) stored.
 * Reply: {"code":0,"message":"ok","result":...}.
 */
package com.renvozo.stubserver;

import com.renvozo.stubserver.LocalServer.Req;
import com.renvozo.stubserver.LocalServer.Res;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static com.renvozo.stubserver.FaceHosts.list;
import static com.renvozo.stubserver.LocalServer.json;
import static com.renvozo.stubserver.LocalServer.obj;
import static com.renvozo.stubserver.LocalServer.page;
import static com.renvozo.stubserver.LocalServer.png;
import static com.renvozo.stubserver.LocalServer.where;

class GouApi {
	private static final String IMG = "http://img.gou.example/";
	private static final String API = "http://api.gou.example/";
	private static final long BASE = 1700000000000L;
	private static final long DAY = 86400000L;
	private final LocalServer server;
	final List<Map<String, Object>> products = new ArrayList<Map<String, Object>>();
	final List<Map<String, Object>> shops = new ArrayList<Map<String, Object>>();
	final List<Map<String, Object>> brands = new ArrayList<Map<String, Object>>();
	final List<Map<String, Object>> categories = new ArrayList<Map<String, Object>>();
	final List<Map<String, Object>> channelTabs = new ArrayList<Map<String, Object>>();
	final List<Map<String, Object>> promotions = new ArrayList<Map<String, Object>>();
	final List<Map<String, Object>> topTabs = new ArrayList<Map<String, Object>>();
	final List<Map<String, Object>> trends = new ArrayList<Map<String, Object>>();
	final List<Map<String, Object>> themes = new ArrayList<Map<String, Object>>();
	final List<Map<String, Object>> suits = new ArrayList<Map<String, Object>>();
	final List<Map<String, Object>> guesses = new ArrayList<Map<String, Object>>();
	final List<Map<String, Object>> ads = new ArrayList<Map<String, Object>>();
	final Map<String, Object> config = new LinkedHashMap<String, Object>();
	final Map<String, String> codes = new HashMap<String, String>();
	final Map<String, Map<String, Object>> users = new LinkedHashMap<String, Map<String, Object>>();
	final List<String> searches = new ArrayList<String>();
	final Map<String, List<Map<String, Object>>> threads = new HashMap<String, List<Map<String, Object>>>();
	int latestVersion = 1000;
	private int avatars;
	private final Random random = new Random();

	GouApi(LocalServer server) {
		this.server = server;
		String[] shopNames = {"韩都衣舍", "茵曼旗舰店", "裂帛", "七格格", "阿卡"};
		for (int i = 0; i < shopNames.length; i++) {
			String id = "shop" + (i + 1);
			shops.add(obj("id", id, "title", shopNames[i], "imageUrl", img("shop/" + id + ".png"), "shopId", id, "subAppName", id, "domainName", id, "name", shopNames[i], "shopName", shopNames[i],
					"logo", img("shop/" + id + ".png"), "logoUrl", img("shop/" + id + ".png"), "shopLogoUrl", img("shop/" + id + ".png"),
					"photoUrl", img("shop/" + id + ".png"), "description", shopNames[i] + "，品质女装", "shopUrl", "http://" + id + ".m.taobao.com",
					"creditLevel", 10 + i, "shopGrade", 10 + i, "praiseRate", "98." + i + "%", "location", i % 2 == 0 ? "浙江 杭州" : "广东 广州",
					"serviceScore", "4." + (9 - i), "address", i % 2 == 0 ? "浙江省杭州市西湖区" : "广东省广州市天河区",
					"favoriteCount", 1200 + 37 * i, "taobaoShopId", String.valueOf(101 + i), "groupId", "g1", "groupType", i % 3 + 1, "shopType", i % 2, "time", BASE - i * DAY,
					"dsrList", list(obj("title", "描述相符", "score", "4.8", "rate", "+12%"), obj("title", "服务态度", "score", "4.7", "rate", "+8%"),
							obj("title", "发货速度", "score", "4.6", "rate", "-2%"))));
		}
		String[][] cats = {{"女装", "连衣裙", "T恤", "半身裙"}, {"女鞋", "单鞋", "凉鞋", "靴子"}, {"包包", "单肩包", "双肩包", "钱包"},
				{"配饰", "项链", "耳饰", "发饰"}};
		for (int c = 0; c < cats.length; c++) {
			categories.add(obj("id", "c" + (c + 1), "name", cats[c][0], "parentId", "0", "showType", 1, "imageUrl", img("cat/c" + (c + 1) + ".png")));
			for (int s = 1; s < cats[c].length; s++) {
				categories.add(obj("id", "c" + (c + 1) + "_" + s, "name", cats[c][s], "parentId", "c" + (c + 1), "showType", 2,
						"imageUrl", img("cat/c" + (c + 1) + "_" + s + ".png")));
			}
		}
		String[] brandNames = {"ONLY", "VERO MODA", "太平鸟", "百丽", "森马", "美特斯邦威"};
		for (int b = 0; b < brandNames.length; b++) {
			brands.add(obj("brandId", "b" + (b + 1), "name", brandNames[b], "logoUrl", img("brand/b" + (b + 1) + ".png"),
					"notice", brandNames[b] + "品牌特卖", "discount", 3.5f + b, "goodsCount", 0, "type", b % 2 + 1,
					"typeId", b % 2 + 1, "areaId", "1", "time", BASE - b * DAY));
		}
		String[][] promos = {{"p_limit", "限时特卖", "5"}, {"p_bj", "半价", "10"}, {"p_all", "折扣", "0"}};
		for (String[] p : promos) {
			promotions.add(obj("id", p[0], "domainName", p[0], "domain", p[0], "name", p[1], "showType", Integer.parseInt(p[2])));
		}
		topTabs.add(obj("id", "top_sales", "name", "销量榜", "title", "销量榜", "domainName", "top_sales"));
		topTabs.add(obj("id", "top_fav", "name", "人气榜", "title", "人气榜", "domainName", "top_fav"));
		trends.add(obj("id", "t_new", "name", "新品", "domainName", "t_new"));
		trends.add(obj("id", "t_hot", "name", "热卖", "domainName", "t_hot"));

		String[] words = {"韩版", "修身", "百搭", "复古", "简约", "甜美"};
		for (int i = 0; i < 48; i++) {
			Map<String, Object> cat = categories.get(1 + (i % 4) * 4 + i / 4 % 3);
			Map<String, Object> shop = shops.get(i % shops.size());
			Map<String, Object> brand = brands.get(i % brands.size());
			String id = "taobao" + (10001 + i);
			double price = 29 + (i * 37 % 170) + 0.9;
			products.add(obj("id", id, "productId", id, "reqId", "req" + i, "title", words[i % words.length] + cat.get("name") + " " + (i + 1) + "号",
					"name", words[i % words.length] + cat.get("name"), "imageUrl", img("p/" + id + ".jpg"), "picUrl", img("p/" + id + ".jpg"),
					"photoUrl", img("p/" + id + ".jpg"), "thumbUrl", img("p/" + id + "_s.jpg"), "url", "http://h5.m.taobao.com/awp/core/detail.htm?id=" + (10001 + i),
					"price", String.format("%.2f", price), "oldPrice", String.format("%.2f", price * 1.5), "extraInfo", "月销" + (i * 13 % 300),
					"soldCount", i * 13 % 300, "favoriteCount", i * 7 % 120, "categoryId", cat.get("id"), "parentCategoryId", cat.get("parentId"),
					"brandId", brand.get("brandId"), "shopId", shop.get("shopId"), "subAppName", shop.get("shopId"), "shopName", shop.get("name"),
					"shopLogoUrl", shop.get("logo"), "domainName", "Combine_Default", "promotion", promos[i % 3][0], "top", i % 2 == 0 ? "top_sales" : "top_fav",
					"trend", i % 2 == 0 ? "t_new" : "t_hot", "aspectRatio", i % 3 == 0 ? 1.33f : 1.0f, "date", BASE - i * 3600000L, "time", BASE - i * 3600000L));
			brand.put("goodsCount", (Integer) brand.get("goodsCount") + 1);
		}
		String[][] chans = {{"热门", "ch_top", "排行榜", "1", "ch_new", "新品", "0", "ch_sale", "特价", "0"},
				{"风格", "ch_kr", "韩版", "0", "ch_eu", "欧美", "0", "ch_jp", "日系", "0"}};
		for (int t = 0; t < chans.length; t++) {
			List<Object> items = new ArrayList<Object>();
			for (int k = 1; k + 2 < chans[t].length; k += 3) {
				items.add(obj("id", chans[t][k], "name", chans[t][k + 1], "imgUrl", img("ch/" + chans[t][k] + ".png"),
						"type", Integer.parseInt(chans[t][k + 2]), "editable", t == 0 && k == 1 ? 0 : 1, "referPath", "getChannel.do",
						"subscribed", t == 0 ? 1 : 0));
			}
			channelTabs.add(obj("title", chans[t][0], "channels", items));
		}
		for (int t = 0; t < 4; t++) {
			themes.add(obj("id", "th" + (t + 1), "title", "主题 " + words[t], "imageUrl", img("theme/th" + (t + 1) + ".png"), "type", 1,
					"keyword", words[t], "time", BASE - t * DAY));
		}
		themes.add(0, obj("id", "th5", "title", "主题 全部", "imageUrl", img("theme/th5.png"), "type", 1, "keyword", "号", "time", BASE - 4 * DAY)); // 48 items: two pages
		for (int s = 0; s < 8; s++) {
			List<Object> items = new ArrayList<Object>();
			for (int k = 0; k < 3; k++) {
				items.add(products.get((s * 3 + k) % products.size()));
			}
			suits.add(obj("id", "suit" + (s + 1), "title", "搭配 " + (s + 1), "description", "今日搭配 " + (s + 1), "coverUrl", img("suit/" + (s + 1) + ".jpg"),
					"imageUrl", img("suit/" + (s + 1) + ".jpg"), "openType", s % 2, "products", items,
					"groups", list(obj("title", "上装", "imageUrl", img("suit/" + (s + 1) + "_1.jpg"), "items", items)),
					"time", BASE - s * DAY));
		}
		for (int g = 0; g < 7; g++) {
			guesses.add(obj("id", "guess" + (g + 1), "guessId", "guess" + (g + 1), "name", "猜你喜欢 " + words[g % words.length],
					"guessName", "猜你喜欢 " + words[g % words.length], "keyword", words[g % words.length], "time", BASE - g * DAY));
		}
		for (int a = 0; a < 3; a++) {
			ads.add(obj("id", "ad" + (a + 1), "type", a == 2 ? 2 : 1, "title", "活动 " + (a + 1), "imageUrl", img("ad/" + (a + 1) + ".jpg"),
					"url", a == 2 ? "" : "http://api.gou.example/page/ad" + (a + 1) + ".html", "content", a == 2 ? products.get(0).get("id") : "", "heightRatio", 0.4f));
		}
		config.put("forceupdate", obj("enable", false, "version", 0));
		config.put("jumptaobao", obj("enable", false));
		config.put("appdata_config", obj("ttid", "gou_android"));
		config.put("buy_help", obj("url", API + "page/buy_help.html"));
		config.put("taobao_reg", obj("url", API + "page/taobao_reg.html", "login", "http://login.m.taobao.com/", "des", "注册淘宝账号，购物更方便"));
		config.put("legal", obj("url", API + "legal.html"));
		config.put("myOrder", obj("url", API + "page/my_order.html"));
		config.put("taobaologin", "true");
		config.put("ip_host", obj("enable", false));
		config.put("suit", list(obj("openType", 0, "name", "口袋搭配"), obj("openType", 1, "name", "明星搭配")));
		config.put("promotion", list(obj("id", "p_limit", "name", "限时特卖", "type", 5), obj("id", "p_all", "name", "折扣", "type", 0)));
		config.put("banjia", list(obj("id", "p_bj", "name", "半价", "type", 10)));
		config.put("guess", list(obj("combine_app_id", "guess1", "original_app_name", "猜你喜欢", "openType", 0)));
		users.put("13800138000", obj("userId", "u1", "phoneNumber", "13800138000", "passwd", "123456", "nickname", "小购",
				"name", "小购", "gender", 1, "avatarUrl", img("avatar/u1.jpg"), "token", "token-u1", "hasPassword", true));
		for (String page : new String[] {"legal.html", "page/buy_help.html", "page/taobao_reg.html", "page/my_order.html",
				"page/ad1.html", "page/ad2.html"}) {
			server.hold(API + page, ("<html><head><meta charset=\"utf-8\"></head><body>" + page + "</body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8));
		}
		server.hold("http://update.gou.example/apk/gou.apk", LocalServer.zip("AndroidManifest.xml", "gou", "classes.dex", "dex\n035"));
	}

	private static String img(String path) {
		return IMG + path;
	}

	/** update.gou.example: checkUpdate.do (the announced version against the version sent), and the APK it holds. */
	Res update(Req r) {
		if (r.path.endsWith("/checkUpdate.do")) {
			long mine = r.num("versionCode", r.num("version_code", r.num("version", 0)));
			byte[] apk = server.files.get("update.gou.example/apk/gou.apk");
			return json(obj("hasUpdate", latestVersion > mine, "version", String.valueOf(latestVersion), "version_code", latestVersion,
					"updateLog", "1. 新增搭配\n2. 修复问题", "path", "http://update.gou.example/apk/gou.apk", "new_md5", md5(apk),
					"origin", "http://update.gou.example/apk/gou.apk", "patch_md5", "", "delta", false, "size", apk.length));
		}
		return null;
	}

	/** api.gou.example: the module's data API, by path; images under img.gou.example are drawn on demand. */
	Res api(Req r) {
		if (r.host.startsWith("img.")) {
			return new Res(200, "image/png", png(60, 80, Math.abs(r.path.hashCode()) & 0xffffff));
		}
		String name = r.path.substring(r.path.lastIndexOf('/') + 1);
		Object result;
		switch (name) {
			case "getAds.do":
				result = ads;
				break;
			case "productList.do":
				result = page(where(products, "domainName", r.get("domainName", "Combine_Default")), r, "products", 1);
				break;
			case "getItemInfo_2.do":
				result = detail(r.get("id", ""));
				break;
			case "recommend.do":
				result = recommend(r);
				break;
			case "compare.do":
			case "similarProducts.do":
				result = similar(r.get("itemId", r.get("id", "")));
				break;
			case "feedback.do":
				result = feedback(r.get("feedback_id", ""), null);
				break;
			case "remainTime.do":
			case "uploadErrorLog.do":
			case "searchHistory.do":
				if (name.equals("searchHistory.do")) {
					searches.clear();
				}
				result = true;
				break;
			case "search.do":
				result = search(r);
				break;
			case "suggest.do":
				result = suggest(r.get("keyword", ""), (int) r.num("limit", 10));
				break;
			case "categoryList.do":
				result = where(categories, "parentId", "0");
				break;
			case "categorySecond.do":
				result = where(categories, "parentId", r.get("parent_id", "c1"));
				break;
			case "brandArea.do": {
				List<Map<String, Object>> list = where(brands, "type", r.get("type", ""));
				Map<String, Object> out = page(list, r, "brands", 1);
				out.put("brandTypes", list(obj("type", 1, "typeId", 1, "name", "品牌上新"), obj("type", 2, "name", "品牌特卖", "typeId", 2)));
				out.put("products", where(brands, "type", "1")); // the first type's brands, for the first tab
				result = out;
				break;
			}
			case "brandProducts.do": {
				Map<String, Object> out = page(sorted(where(products, "brandId", r.get("brand_id", "")), r), r, "products", 1);
				out.put("header", one(brands, "brandId", r.get("brand_id", "")));
				result = out;
				break;
			}
			case "promotionList.do": {
				Map<String, Object> out = page(where(products, "promotion", r.get("domainName", "")), r, "items", 1);
				out.put("minTimeStamp", out.put("maxTimeStamp", out.get("minTimeStamp"))); // promotion and shop paging: max is the oldest (the next page is below it), min the newest
				out.put("categories", promotions);
				result = out;
				break;
			}
			case "page.do": {
				List<Map<String, Object>> list = category(products, r.get("categoryId", ""));
				result = page(list.isEmpty() ? products : list, r, "items", 0);
				break;
			}
			case "pageList.do": {
				Map<String, Object> guess = one(guesses, "id", r.get("id", ""));
				result = page(search(products, guess == null ? "" : (String) guess.get("keyword")), r, "items", 1);
				break;
			}
			case "cluster.do":
				result = page(channel(r.get("column_id", r.get("cluster_id", ""))), r, "products", 1);
				break;
			case "topData.do": {
				Map<String, Object> out = page(where(products, "top", r.get("domainName", "")), r, "items", 1);
				out.put("tabs", topTabs);
				result = out;
				break;
			}
			case "trend.do": {
				Map<String, Object> out = page(where(products, "trend", r.get("domainName", "")), r, "products", 1);
				out.put("categories", trends);
				result = out;
				break;
			}
			case "channelList.do":
				result = channelTabs;
				break;
			case "shopGroup.do":
				result = page(where(shops, "groupType", r.get("groupType", "")), r, "items", 1).get("items");
				break;
			case "shop.do":
				result = shop(r);
				break;
			case "shopDetail.do":
			case "shopProducts.do":
				result = shopDetail(r, name.equals("shopDetail.do"));
				break;
			case "guessBaby.do":
				result = guess(r);
				break;
			case "themeList.do":
				result = themes;
				break;
			case "themeDetail.do": {
				Map<String, Object> theme = one(themes, "id", r.get("theme_id", ""));
				Map<String, Object> out = page(search(products, theme == null ? "" : (String) theme.get("keyword")), r, "items", 1);
				out.put("type", theme == null ? 0 : theme.get("type"));
				result = out;
				break;
			}
			case "suitList.do": {
				Map<String, Object> out = page(where(suits, "openType", r.p.containsKey("action") ? "1" : "0"), r, "items", 1);
				out.put("suits", out.get("items"));
				result = out;
				break;
			}
			case "suitDetail.do":
				result = one(suits, "id", r.get("suitid", ""));
				break;
			case "sendCode.do":
				return sendCode(r.get("phoneNumber", ""));
			case "register.do":
			case "setPassword.do":
				return register(r, name.equals("register.do"));
			case "phoneLogin.do":
				return login(r.get("phoneNumber", ""), r.get("passwd", ""));
			case "profileUpdate.do":
			case "avatarUpload.do":
				return profile(r, name.equals("avatarUpload.do"));
			case "getConfig.do":
				return json(config);
			default:
				return null;
		}
		return result == null ? reply(404, "not found", null) : reply(0, "ok", result);
	}

	private static Res reply(int code, String message, Object result) {
		return json(obj("code", code, "message", message, "result", result));
	}

	private Map<String, Object> detail(String id) {
		Map<String, Object> p = one(products, "id", id);
		if (p == null) {
			return null;
		}
		Map<String, Object> d = new LinkedHashMap<String, Object>(p);
		Map<String, Object> shop = one(shops, "shopId", (String) p.get("shopId"));
		double price = Double.parseDouble((String) p.get("price"));
		d.put("description", p.get("title") + "，" + p.get("extraInfo") + "，包邮");
		d.put("favoriteIncrement", (Integer) p.get("favoriteCount") / 10);
		d.put("favorite", false);
		d.put("price", p.get("oldPrice"));
		d.put("buyInfo", obj("title", "去淘宝购买", "url", p.get("url")));
		List<Object> points = new ArrayList<Object>();
		double high = 0, low = Double.MAX_VALUE;
		for (int day = 90; day >= 0; day -= 15) {
			double v = day == 0 ? price : price + (day % 30 == 0 ? 20 : id.hashCode() % 2 == 0 ? -5 : 5);
			high = Math.max(high, v);
			low = Math.min(low, v);
			points.add(obj("time", BASE - day * DAY, "price", (float) v));
		}
		d.put("priceCurve", obj("points", points, "endTime", BASE, "highestPrice", (float) high, "currentPrice", p.get("price"), "lowestPrice", (float) low));
		d.put("priceInfo", obj("price", p.get("price"), "freeShipping", true));
		d.put("shopInfo", obj("shopType", shop.get("shopType"), "subAppName", shop.get("subAppName"), "id", shop.get("shopId"), "name", shop.get("name"), "logoUrl", shop.get("logo")));
		List<Object> images = new ArrayList<Object>(), big = new ArrayList<Object>(), comments = new ArrayList<Object>();
		for (int k = 0; k < 3; k++) {
			images.add(img("p/" + id + "_" + k + ".jpg"));
			big.add(img("p/" + id + "_" + k + "_big.jpg"));
		}
		int n = Math.abs(id.hashCode()) % 4;
		for (int k = 0; k < n; k++) {
			comments.add(obj("nick", "买家" + (k + 1), "content", k % 2 == 0 ? "质量很好，很合身" : "物流快，颜色正", "date", BASE - k * DAY, "rate", 5 - k % 2));
		}
		d.put("images", images);
		d.put("bigImages", big);
		d.put("comments", comments);
		return d;
	}

	private List<Object> recommend(Req r) {
		Map<String, Object> p = one(products, "id", r.get("product_id", ""));
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> g : guesses) {
			if (out.size() >= r.num("limit", 20)) {
				break;
			}
			List<Object> images = new ArrayList<Object>();
			for (Map<String, Object> m : search(products, (String) g.get("keyword"))) {
				if (images.size() < r.num("pre_num", 3) && m != p) {
					images.add(m.get("imageUrl"));
				}
			}
			Map<String, Object> item = new LinkedHashMap<String, Object>(g);
			item.put("images", images);
			out.add(item);
		}
		return out;
	}

	private List<Map<String, Object>> similar(String id) {
		Map<String, Object> p = one(products, "id", id);
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		if (p != null) {
			for (Map<String, Object> m : where(products, "categoryId", (String) p.get("categoryId"))) {
				if (m != p) {
					out.add(m);
				}
			}
		}
		return out;
	}

	private Map<String, Object> search(Req r) {
		String keyword = r.get("keyword", "");
		if (!keyword.isEmpty()) {
			searches.add(keyword);
		}
		if ("shop".equals(r.get("dict", "")) || r.p.containsKey("sugPos")) {
			List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> s : shops) {
				if (String.valueOf(s.get("name")).contains(keyword) || String.valueOf(s.get("description")).contains(keyword)) {
					found.add(s);
				}
			}
			return page(found, r, "items", 1);
		}
		List<Map<String, Object>> found = category(search(products, keyword), r.get("categoryId", r.get("taobao_category_id", "")));
		final double lo = Double.parseDouble(r.get("minPrice", "0")), hi = Double.parseDouble(r.get("maxPrice", "1e9"));
		found.removeIf(m -> Double.parseDouble((String) m.get("price")) < lo || Double.parseDouble((String) m.get("price")) > hi);
		Map<String, Object> out = page(sorted(found, r), r, "items", 1);
		out.put("sortOptions", obj("sortKey", r.get("sortType", "default"), "order", r.get("orderBy", "desc")));
		return out;
	}

	/** Sorted copy by sortType/sortKey (price, soldout, shopgrade; otherwise newest) and orderBy/order. */
	private List<Map<String, Object>> sorted(List<Map<String, Object>> items, Req r) {
		final String key = r.get("sortType", r.get("sortKey", "default"));
		final boolean asc = "asc".equals(r.get("orderBy", r.get("order", "desc")));
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>(items);
		Collections.sort(out, new Comparator<Map<String, Object>>() {
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				double x = value(a, key), y = value(b, key);
				return asc ? Double.compare(x, y) : Double.compare(y, x);
			}
		});
		// the pages keep this order: their "time" is rewritten to the rank
		List<Map<String, Object>> ranked = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < out.size(); i++) {
			Map<String, Object> m = new LinkedHashMap<String, Object>(out.get(i));
			m.put("time", BASE - i);
			ranked.add(m);
		}
		return ranked;
	}

	private double value(Map<String, Object> m, String key) {
		if (key.equals("price")) {
			return Double.parseDouble((String) m.get("price"));
		} else if (key.equals("soldout")) {
			return (Integer) m.get("soldCount");
		} else if (key.equals("shopgrade")) {
			return (Integer) one(shops, "shopId", (String) m.get("shopId")).get("creditLevel");
		}
		return LocalServer.time(m);
	}

	private List<String> suggest(String keyword, int limit) {
		List<String> out = new ArrayList<String>();
		for (int i = searches.size() - 1; keyword.isEmpty() && i >= 0; i--) { // no keyword: the search history, newest first
			if (out.size() < limit && !out.contains(searches.get(i))) {
				out.add(searches.get(i));
			}
		}
		for (Map<String, Object> m : concat(categories, products)) {
			String s = String.valueOf(m.get("name"));
			if (out.size() < limit && !keyword.isEmpty() && s.contains(keyword) && !out.contains(s)) {
				out.add(s);
			}
		}
		return out;
	}

	private List<Map<String, Object>> shop(Req r) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		List<String> ids = new ArrayList<String>();
		if (r.all.containsKey("shop_id")) {
			ids.addAll(r.all.get("shop_id"));
		}
		if (r.p.containsKey("shopID")) {
			ids.add(r.get("shopID", ""));
		}
		for (String id : ids) {
			Map<String, Object> s = one(shops, "shopId", id);
			s = s != null ? s : one(shops, "taobaoShopId", id); // the Taobao shop ids the import uploads
			if (s != null && !out.contains(s)) {
				out.add(s);
			}
		}
		return out;
	}

	private Map<String, Object> shopDetail(Req r, boolean withHeader) {
		Map<String, Object> shop = one(shops, "shopId", r.get("domainName", r.get("subappname", "")));
		if (shop == null) {
			return null;
		}
		List<Map<String, Object>> list = category(where(products, "shopId", (String) shop.get("shopId")), r.get("taobaoCategoryId", ""));
		Map<String, Object> out = page(list, r, "products", 1);
		out.put("minTimeStamp", out.put("maxTimeStamp", out.get("minTimeStamp"))); // promotion and shop paging: max is the oldest (the next page is below it), min the newest
		if (withHeader) {
			Map<String, Object> head = new LinkedHashMap<String, Object>(shop);
			head.putAll(out);
			head.put("refer", r.get("refer", ""));
			head.put("sortOptions", obj("sortKey", "default", "order", "desc", "categoryId", ""));
			return head;
		}
		return out;
	}

	private List<Object> guess(Req r) {
		Map<String, Object> page = page(guesses, r, "items", 1);
		List<Object> out = new ArrayList<Object>();
		int index = (int) r.num("start", 0);
		for (Object o : (List<?>) page.get("items")) {
			Map<String, Object> g = new LinkedHashMap<String, Object>((Map<String, Object>) o);
			List<Object> images = new ArrayList<Object>();
			for (Map<String, Object> m : search(products, (String) g.get("keyword"))) {
				if (images.size() < r.num("per_num", 3)) {
					images.add(m.get("imageUrl"));
				}
			}
			g.put("images", images);
			g.put("startIndex", ++index); // where the page after this item starts: GuessBabyListActivity asks from the largest
			out.add(g);
		}
		return out;
	}

	private Res sendCode(String phone) {
		if (!phone.matches("1\\d{10}")) {
			return reply(20001, "手机号无效", false);
		}
		codes.put(phone, String.valueOf(100000 + random.nextInt(900000)));
		return reply(0, "ok", true);
	}

	/** register.do: 0 new account, 20024 the same account again (both answer the user), 20028 bad code, 20036 number bound to another account. */
	private Res register(Req r, boolean register) {
		String phone = r.get("phoneNumber", ""), passwd = r.get("passwd", "");
		Map<String, Object> user = users.get(phone);
		int code;
		if (!r.get("code", "").equals(codes.get(phone))) {
			code = 20028;
		} else if (register && user != null) {
			code = passwd.equals(user.get("passwd")) ? 20024 : 20036;
		} else {
			code = 0;
			codes.remove(phone);
			if (user == null) {
				user = obj("userId", "u" + (users.size() + 1), "phoneNumber", phone, "nickname", phone, "name", phone, "gender", 0,
						"avatarUrl", "", "token", "token-" + phone);
				users.put(phone, user);
			}
			user.put("passwd", passwd);
			user.put("hasPassword", true);
		}
		Map<String, Object> result = register ? obj("code", code) : obj("success", code == 0, "errorCode", code);
		if (register && (code == 0 || code == 20024)) {
			result.putAll(user);
			result.remove("passwd");
		}
		return reply(0, "ok", result);
	}

	/** phoneLogin.do: code 0 ok, 1 no such user, 2 wrong password. */
	private Res login(String phone, String passwd) {
		Map<String, Object> user = users.get(phone);
		int code = user == null ? 1 : !passwd.equals(user.get("passwd")) ? 2 : 0;
		Map<String, Object> result = obj("code", code);
		if (code == 0) {
			result.putAll(user);
			result.remove("passwd");
		}
		return reply(0, "ok", result);
	}

	/** profileUpdate.do stores name and gender; avatarUpload.do holds the picture and answers its URL; both for the user whose token they carry. */
	private Res profile(Req r, boolean avatar) {
		Map<String, Object> user = null;
		for (Map<String, Object> u : users.values()) {
			if (u.get("token").equals(r.get("token", ""))) {
				user = u;
			}
		}
		if (user == null) {
			return reply(20002, "未登录", null);
		}
		if (avatar) {
			byte[] data = r.files.get("img_data");
			if (data == null) {
				return reply(20003, "没有图片", null);
			}
			String url = img("avatar/" + user.get("userId") + "_" + (++avatars) + ".jpg");
			server.hold(url, data);
			user.put("avatarUrl", url);
			return reply(0, "ok", obj("avatarUrl", url));
		}
		user.put("nickname", r.get("name", (String) user.get("nickname")));
		user.put("name", user.get("nickname"));
		user.put("gender", (int) r.num("gender", ((Number) user.get("gender")).longValue()));
		return reply(0, "ok", true);
	}

	/**
	 * feedback.do: the developer replies not yet delivered on this thread (and marks them delivered); with a reply,
	 * adds it to the thread instead (LocalServer.replyFeedback).
	 */
	List<Object> feedback(String id, String reply) {
		List<Map<String, Object>> thread = threads.get(id);
		if (thread == null) {
			threads.put(id, thread = new ArrayList<Map<String, Object>>());
		}
		if (reply != null) {
			thread.add(obj("type", "DEV_REPLY", "content", reply, "feedback_id", id, "user_name", "客服", "datetime", BASE, "pending", true));
		}
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> m : thread) {
			if (reply == null && Boolean.TRUE.equals(m.get("pending"))) {
				m.put("pending", false);
				out.add(obj("type", m.get("type"), "content", m.get("content"), "feedback_id", id, "user_name", m.get("user_name"),
						"datetime", m.get("datetime")));
			}
		}
		return out;
	}

	private static Map<String, Object> one(List<Map<String, Object>> items, String key, String value) {
		List<Map<String, Object>> l = where(items, key, value);
		return l.isEmpty() || value.isEmpty() ? null : l.get(0);
	}

	private static List<Map<String, Object>> search(List<Map<String, Object>> items, String keyword) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : items) {
			if (keyword == null || String.valueOf(m.get("title")).contains(keyword)) {
				out.add(m);
			}
		}
		return out;
	}

	/** Items of a category or of any of its children, or of a promotion category. */
	private static List<Map<String, Object>> category(List<Map<String, Object>> items, String id) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : items) {
			if (id.isEmpty() || id.equals(m.get("categoryId")) || id.equals(m.get("parentCategoryId")) || id.equals(m.get("promotion"))) {
				out.add(m);
			}
		}
		return out;
	}

	/** A channel's products: the ranking channel's are the best sellers, the others match its name. */
	private List<Map<String, Object>> channel(String id) {
		for (Map<String, Object> tab : channelTabs) {
			for (Object o : (List<?>) tab.get("channels")) {
				Map<?, ?> c = (Map<?, ?>) o;
				if (c.get("id").equals(id)) {
					String name = (String) c.get("name");
					List<Map<String, Object>> found = search(products, name);
					return found.isEmpty() ? where(products, "trend", name.equals("新品") ? "t_new" : "t_hot") : found;
				}
			}
		}
		return products;
	}

	private static List<Map<String, Object>> concat(List<Map<String, Object>> a, List<Map<String, Object>> b) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>(a);
		l.addAll(b);
		return l;
	}

	private static String md5(byte[] data) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
