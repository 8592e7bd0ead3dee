/*
 * The face app's hosts inside the local stand-in server (see LocalServer): ads (ad JSON, area ads, images, pages,
 * campaign zip), materials store (catalogue, materials/show?id=, posters, thumbnails, packages), statistics
 * (statistics.php, action.php: it counts them), feedback, the share config and picture upload, the update JSON and
 * the downloadable APKs. Data it keeps are built here; files it holds are made from them.
 */
package com.renvozo.stubserver;

import com.renvozo.stubserver.LocalServer.Req;
import com.renvozo.stubserver.LocalServer.Res;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.renvozo.stubserver.LocalServer.json;
import static com.renvozo.stubserver.LocalServer.obj;
import static com.renvozo.stubserver.LocalServer.png;
import static com.renvozo.stubserver.LocalServer.text;
import static com.renvozo.stubserver.LocalServer.zip;

class FaceHosts {
	private static final String STORE = "http://expression.example/material/";
	private final LocalServer server;
	final List<Map<String, Object>> materials = new ArrayList<Map<String, Object>>();
	final List<Map<String, Object>> ads = new ArrayList<Map<String, Object>>();
	final List<Map<String, Object>> areaAds = new ArrayList<Map<String, Object>>();
	final Map<String, Object> update;
	final Map<String, Integer> counts = new HashMap<String, Integer>();
	private int uploads;

	FaceHosts(LocalServer server) {
		this.server = server;
		// id, name, price, is_free, time_limited, minimum_version, recommended
		Object[][] rows = {
				{101, "萌宠乐园", "0", 1, 0, 0, 1},
				{102, "节日快乐", "0", 1, 0, 0, 0},
				{103, "限免表情", "0", 0, 1, 0, 0},
				{104, "动漫明星", "6", 0, 0, 0, 0},
				{105, "限时特惠", "3", 0, 1, 0, 0},
				{106, "新版专享", "0", 1, 0, 99999, 0}};
		for (Object[] row : rows) {
			int id = (Integer) row[0];
			Map<String, Object> m = obj("id", id, "name", row[1], "dynamic_thumbnail", STORE + "cover" + id + ".png",
					"store_poster", STORE + "poster" + id + ".png", "store_thumbnail", STORE + "thumb" + id + ".png",
					"material_package", STORE + "m" + id + ".zip", "price", row[2], "is_free", row[3],
					"time_limited", row[4], "minimum_version", row[5], "recommended", row[6]);
			materials.add(m);
			server.hold(STORE + "cover" + id + ".png", png(120, 120, 0x3366cc + id));
			server.hold(STORE + "poster" + id + ".png", png(240, 320, 0xcc6633 + id));
			server.hold(STORE + "thumb" + id + ".png", png(96, 96, 0x66cc33 + id));
			String plist = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<plist>\n  <theme name=\"" + row[1]
					+ "\" icon=\"icon.png\" selected=\"icon_sel.png\">\n    <stickers>\n";
			List<Object> entries = new ArrayList<Object>();
			for (int i = 0; i < 5; i++) {
				plist += "      <sticker path=\"s" + id + "_" + i + ".EFC\"/>\n";
				entries.add("s" + id + "_" + i + ".EFC");
				entries.add(png(64, 64, 0x101010 * (i + 1)));
			}
			plist += "    </stickers>\n  </theme>\n</plist>\n";
			entries.add("sticker_a.plist");
			entries.add(plist);
			entries.add("icon.png");
			entries.add(png(48, 48, 0x999999));
			entries.add("icon_sel.png");
			entries.add(png(48, 48, 0xff9900));
			server.hold(STORE + "m" + id + ".zip", zip(entries.toArray()));
		}

		ads.add(obj("id", 1, "type", 1, "title", "表情工厂新玩法", "version", 0, "action", 1,
				"imgurl", "http://ads.example/img/ad1.png", "linkurl", "http://ads.example/page/ad1.html",
				"weight", 3, "aftershowweight", 1));
		ads.add(obj("id", 2, "type", 2, "title", "节日表情活动", "version", 0, "action", 1,
				"imgurl", "http://ads.example/img/ad2.png", "linkurl", "http://ads.example/page/ad2.html",
				"weight", 2, "aftershowweight", 2,
				"function", list(obj("type", 1, "text", "做表情"), obj("type", 2, "text", "分享")),
				"share_button_text", "分享活动", "sharetext", obj("sina", "快来做节日表情", "qzone", "快来做节日表情"),
				"material", list(obj("id", "2001", "zipurl", "http://ads.example/zip/campaign2.zip")),
				"material_package", "http://ads.example/zip/campaign2.zip"));
		ads.add(obj("id", 3, "type", 1, "title", "美丽购", "version", 0, "action", 2,
				"imgurl", "http://ads.example/img/ad3.png", "linkurl", "http://ads.example/page/ad3.html",
				"weight", 1, "aftershowweight", 1));
		areaAds.add(obj("id", 11, "type", 1, "title", "本地活动", "version", 0, "action", 1,
				"imgurl", "http://ads.example/img/area11.png", "linkurl", "http://ads.example/page/area11.html",
				"weight", 1, "aftershowweight", 1));
		for (Map<String, Object> ad : concat(ads, areaAds)) {
			server.hold((String) ad.get("imgurl"), png(320, 50, 0x2288dd + (Integer) ad.get("id")));
			server.hold((String) ad.get("linkurl"), page(ad.get("title") + "<p><a href=\"bqgc://material_activity\">参加活动</a>"
					+ " <a href=\"bqgc://sticker\">做表情</a></p>"));
		}
		server.hold("http://ads.example/page/recommend.html", page("推荐应用"));
		// Packed with its folder entries, as the app's unzip (which makes no parent folders) expects.
		List<Object> campaign = new ArrayList<Object>(java.util.Arrays.asList("activity/", "", "activity/material/", ""));
		for (int i = 0; i < 6; i++) {
			campaign.add("activity/material/c" + i + ".EFC");
			campaign.add(png(64, 64, 0x202020 * (i + 1)));
		}
		campaign.add("activity/bg_activity.jpg");
		campaign.add(png(320, 480, 0xffeecc));
		server.hold("http://ads.example/zip/campaign2.zip", zip(campaign.toArray()));

		update = obj("updatetype", 1, "version", "1000", "title", "表情工厂有新版本", "subtitle", "新功能",
				"content", "1. 新增素材\n2. 修复问题", "url", "http://dl.example/facefactory.apk");
		server.hold("http://dl.example/facefactory.apk", zip("AndroidManifest.xml", "facefactory", "classes.dex", "dex\n035"));
		server.hold("http://dl.example/camera.apk", zip("AndroidManifest.xml", "camera", "classes.dex", "dex\n035"));
		server.hold("http://share.example/img/share.png", png(120, 120, 0xff6699));
		server.hold("http://share.example/mobile/", page("表情工厂"));
		server.hold("http://static.example/m/protocol/protocol-phone.html", page("用户协议"));
	}

	Res handle(Req r) {
		String h = r.host, path = r.path;
		if (h.equals("ads.example") || h.equals("ads-test.example")) {
			if (path.startsWith("/ad/") && path.endsWith(".json")) {
				Map<String, Object> section = obj("area", areaAds.isEmpty() ? 0 : 1, "info", ads);
				return json(obj("index", section, "gouwu", obj("info", ads), "second", obj("info", ads),
						"recommend", obj("title", "推荐", "appid", "com.elvevik.gou", "url", "http://ads.example/page/recommend.html")));
			}
			if (path.equals("/getarea_data.php")) {
				return json(obj("index", obj("info", areaAds), "gouwu", obj("info", areaAds)));
			}
		} else if (h.endsWith("expression.example") || h.equals("expression.sample.example")) {
			if (path.startsWith("/json/materials_android")) {
				return json(obj("materials", materials));
			}
			if (path.equals("/materials/show")) {
				Map<String, Object> m = material((int) r.num("id", -1));
				return m != null ? json(m) : json(obj("error_code", 20001, "error", "素材不存在"));
			}
		} else if (h.equals("stats.example")) {
			if (path.equals("/statistics.php")) {
				add("material:" + r.get("id", ""), (int) r.num("count", 1));
				return text(200, "ok");
			}
			if (path.equals("/action.php")) {
				for (String item : r.get("content", "").split("\\|")) {
					String[] kv = item.split("!");
					if (kv.length == 2) {
						add(kv[0], Integer.parseInt(kv[1].trim()));
					}
				}
				return text(200, "ok");
			}
		} else if (h.equals("data.example") && path.equals("/feedback_iphone.php")) {
			return text(200, r.get("message", "").isEmpty() ? "empty" : "ok");
		} else if (h.equals("api.example") || h.equals("test.api.example")) {
			if (path.startsWith("/json/weixin_android")) {
				return json(obj("title", "表情工厂：用自己的脸做表情", "thumbnail", "http://share.example/img/share.png",
						"link", "http://share.example/mobile/?weixin"));
			}
			if (path.equals("/upload.php")) {
				byte[] file = r.files.get("uploadfile");
				if (file == null || file.length == 0) {
					return json(obj("error_code", 1, "error", "no file"));
				}
				String url = "http://share.example/u/" + (++uploads) + ".gif";
				server.hold(url, file);
				return json(obj("error_code", 0, "url", url, "campaign_id", r.get("campaign_id", "")));
			}
		} else if (h.equals("update.example") || h.equals("update-test.example")) {
			if (path.startsWith("/push/")) {
				return json(obj("updatedata", update, "sharedata", obj("sina", "我在用表情工厂做表情", "qzone", "我在用表情工厂做表情")));
			}
		}
		return null;
	}

	/** From now on the ad hosts serve this one ad (no area ads): its click action and the app it names (appid, or null). */
	void setAd(int id, int action, String appid) {
		ads.clear();
		areaAds.clear();
		Map<String, Object> ad = obj("id", id, "type", 1, "title", "广告" + id, "version", 0, "action", action,
				"imgurl", "http://ads.example/img/ad" + id + ".png", "linkurl", "http://ads.example/page/ad" + id + ".html",
				"weight", 1, "aftershowweight", 1);
		if (appid != null) {
			ad.put("appid", appid);
		}
		ads.add(ad);
		server.hold((String) ad.get("imgurl"), png(320, 50, 0x2288dd + id));
		server.hold((String) ad.get("linkurl"), page("广告" + id));
	}

	Map<String, Object> material(int id) {
		for (Map<String, Object> m : materials) {
			if (m.get("id").equals(id)) {
				return m;
			}
		}
		return null;
	}

	private void add(String key, int n) {
		Integer old = counts.get(key);
		counts.put(key, (old == null ? 0 : old) + n);
	}

	private static byte[] page(String body) {
		return ("<html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8);
	}

	static List<Object> list(Object... items) {
		List<Object> l = new ArrayList<Object>();
		for (Object o : items) {
			l.add(o);
		}
		return l;
	}

	private static List<Map<String, Object>> concat(List<Map<String, Object>> a, List<Map<String, Object>> b) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>(a);
		l.addAll(b);
		return l;
	}
}
