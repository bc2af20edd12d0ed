/*
 * Stand-in part: the content server stand-in (not app code). Answers every request of the app from the
 * content it was given (see ContentServer for the content file's keys), keeps what the app posts
 * (comments, likes, notices, push registrations) and serves files by path. All hosts share these routes.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsExchange;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.function.BiFunction;

class ServerCore implements HttpHandler, BiFunction<String, Object, Object> {

	/** The list keys of synchronize and shared_contents (as DownloadAllTask's parsers read them). */
	static final String[] LIST_KEYS = { "events", "notifications", "cyprigrams", "answers", "activities", "audios",
			"audio_groups", "card_groups", "movie_groups", "quiz_groups", "cards", "categories", "comments", "likes",
			"functionalities", "icons", "movies", "packages", "pages", "posts", "provinces", "regions", "quizzs",
			"subjects", "universities", "albums", "photos", "documents", "places" };

	/** The list keys of the users answer (as APITools.parseContacts/UserGroups/UserProperties/Properties read them). */
	static final String[] USER_KEYS = { "users", "groups", "user_properties", "properties" };

	/** The keys that hold a link ({"id": x} or null) in what the app posts. */
	private static final List<String> LINKS = Arrays.asList("post", "photo", "category");

	private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";
	private static final Charset UTF8 = Charset.forName("UTF-8");

	private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

	private boolean verbose;
	private JsonObject content = new JsonObject();
	private File filesDir;
	private File uploadDir;
	private int uploadCount;

	private final Map<String, JsonObject> tokens = new HashMap<String, JsonObject>();
	private final List<JsonObject> comments = new ArrayList<JsonObject>();
	private final List<JsonObject> likes = new ArrayList<JsonObject>();
	private final List<JsonObject> posts = new ArrayList<JsonObject>();
	private final List<String> pushRequests = new ArrayList<String>();
	private final List<String> requests = new ArrayList<String>();

	/** One answer, built under the lock and written after it. */
	private static class Response {
		final int status;
		final String type;
		final byte[] body;

		Response(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}
	}

	ServerCore() {
		// the uploaded images live in a temporary folder for the JVM's lifetime
		Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (ServerCore.this) {
					if (uploadDir != null) {
						deleteTree(uploadDir);
					}
				}
			}
		}, "stubserver-cleanup"));
	}

	// ---------------------------------------------------------------- commands (ContentServer)

	/**
	 * Commands of ContentServer, passed as java.* types only, so a ContentServer class loaded by another class
	 * loader (a test sandbox) can drive the server too.
	 */
	@Override
	public synchronized Object apply(String command, Object arg) {
		if ("reset".equals(command)) {
			Object[] args = (Object[]) arg;
			reset((String) args[0], (File) args[1]);
			return null;
		} else if ("verbose".equals(command)) {
			verbose = Boolean.TRUE.equals(arg);
			return null;
		} else if ("pushRequests".equals(command)) {
			return new ArrayList<String>(pushRequests);
		} else if ("requests".equals(command)) {
			return new ArrayList<String>(requests);
		} else if ("comments".equals(command)) {
			return flatten(comments);
		} else if ("likes".equals(command)) {
			return flatten(likes);
		} else if ("posts".equals(command)) {
			return flatten(posts);
		}
		throw new IllegalArgumentException("commande inconnue: " + command);
	}

	private void reset(String contentJson, File dir) {
		content = JsonParser.parseString(contentJson).getAsJsonObject();
		filesDir = dir;
		tokens.clear();
		comments.clear();
		likes.clear();
		posts.clear();
		pushRequests.clear();
		requests.clear();
		try {
			if (uploadDir != null) {
				deleteTree(uploadDir);
			}
			uploadDir = Files.createTempDirectory("stubserver-uploads").toFile();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void deleteTree(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				deleteTree(c);
			}
		}
		f.delete();
	}

	/** Each stored row as a flat map: primitives as text, a link {"id": x} (or null) under <key>_id, null as null. */
	private static List<Map<String, String>> flatten(List<JsonObject> rows) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (JsonObject row : rows) {
			Map<String, String> m = new LinkedHashMap<String, String>();
			for (Map.Entry<String, JsonElement> e : row.entrySet()) {
				JsonElement v = e.getValue();
				if (v.isJsonNull()) {
					m.put(LINKS.contains(e.getKey()) ? e.getKey() + "_id" : e.getKey(), null);
				} else if (v.isJsonPrimitive()) {
					m.put(e.getKey(), v.getAsString());
				} else if (v.isJsonObject() && v.getAsJsonObject().has("id")) {
					m.put(e.getKey() + "_id", v.getAsJsonObject().get("id").getAsString());
				} else {
					m.put(e.getKey(), v.toString());
				}
			}
			out.add(m);
		}
		return out;
	}

	// ---------------------------------------------------------------- HTTP

	@Override
	public void handle(HttpExchange ex) throws IOException {
		Response r;
		try {
			String method = ex.getRequestMethod();
			String host = ex.getRequestHeaders().getFirst("Host");
			String line = method + " " + (ex instanceof HttpsExchange ? "https://" : "http://") + host
					+ ex.getRequestURI().toString();
			FormData form = FormData.read(ex.getRequestURI().getRawQuery(),
					ex.getRequestHeaders().getFirst("Content-Type"), ex.getRequestBody());
			// "/api/v3//pushs" (double slash as the app writes it) is routed as "/api/v3/pushs"
			String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
			synchronized (this) {
				requests.add(line);
				if (verbose) {
					System.out.println(line);
				}
				r = route(method, path, form);
			}
		} catch (Exception e) {
			e.printStackTrace();
			JsonObject error = new JsonObject();
			error.addProperty("error", String.valueOf(e));
			r = json(500, error);
		}
		ex.getResponseHeaders().set("Content-Type", r.type);
		ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
		OutputStream out = ex.getResponseBody();
		out.write(r.body);
		out.close();
	}

	private Response route(String method, String path, FormData form) throws IOException {
		boolean get = "GET".equals(method);
		boolean post = "POST".equals(method);
		if (get && path.equals("/api/v3/settings")) {
			return settings();
		} else if (get && path.equals("/api/v3/synchronize")) {
			return json(200, lists(content, form, true));
		} else if (get && path.equals("/api/v3/shared_contents")) {
			JsonElement shared = content.get("shared_contents");
			return json(200, lists(shared != null && shared.isJsonObject() ? shared.getAsJsonObject() : null, form,
					false));
		} else if (get && path.equals("/api/v3/users")) {
			return users();
		} else if (get && path.equals("/api/v3/users/loggin_user")) {
			return loggedUser(form);
		} else if ("PUT".equals(method) && path.startsWith("/api/v3/users/")) {
			return json(200, new JsonObject());
		} else if (get && (path.equals("/api/v3/notifications.json") || path.equals("/api/v3/notifications"))) {
			return notifications(form);
		} else if (post && path.equals("/oauth/token")) {
			return token(form);
		} else if (post && path.equals("/api/v3/comments")) {
			return comment(form);
		} else if (post && path.equals("/api/v3/likes")) {
			return like(form);
		} else if (post && path.equals("/api/v3/valves")) {
			return valve(form);
		} else if ((post || "DELETE".equals(method)) && path.equals("/api/v3/pushs")) {
			pushRequests.add(method + " " + form.toQueryString());
			JsonObject ok = new JsonObject();
			ok.addProperty("status", "ok");
			return json(200, ok);
		} else if (get && path.startsWith("/api/v3/image/")) {
			return htmlImage(path);
		} else if (get) {
			return file(path);
		}
		return notFound();
	}

	// ---------------------------------------------------------------- reads

	private Response settings() {
		JsonObject answer = new JsonObject();
		copyObject(content, answer, "app");
		copyObject(content, answer, "style");
		return json(200, answer);
	}

	/**
	 * Every list key (empty when the source has none), with only the rows updated after the request's
	 * last_<key>_updated_at stamp; the synchronize answer also carries "app" and what the app posted.
	 */
	private JsonObject lists(JsonObject source, FormData form, boolean synchronize) {
		JsonObject answer = new JsonObject();
		if (synchronize && source != null && source.has("app") && source.get("app").isJsonObject()) {
			JsonObject app = source.getAsJsonObject("app");
			if (isNewer(app, form.fields.get("last_app_updated_at"))) {
				answer.add("app", app.deepCopy());
			}
		}
		for (String key : LIST_KEYS) {
			List<JsonObject> rows = rows(source, key);
			if (synchronize) {
				rows.addAll(stored(key));
			}
			answer.add(key, filter(rows, form.fields.get("last_" + key + "_updated_at")));
		}
		return answer;
	}

	private Response users() {
		JsonObject answer = new JsonObject();
		for (String key : USER_KEYS) {
			JsonArray out = new JsonArray();
			for (JsonObject row : rows(content, key)) {
				out.add("users".equals(key) ? publicUser(row) : row.deepCopy());
			}
			answer.add(key, out);
		}
		return json(200, answer);
	}

	private Response notifications(FormData form) {
		JsonObject answer = new JsonObject();
		answer.add("notifications", filter(rows(content, "notifications"), form.fields.get("last_updated_at")));
		return json(200, answer);
	}

	// ---------------------------------------------------------------- login

	/** Password grant: username is the user's "username" (or "email" when it has none), password its "password". */
	private Response token(FormData form) {
		String username = form.fields.get("username");
		String password = form.fields.get("password");
		JsonObject user = null;
		for (JsonObject row : rows(content, "users")) {
			String name = text(row, "username") != null ? text(row, "username") : text(row, "email");
			if (name != null && name.equals(username)) {
				user = row;
				break;
			}
		}
		if (user == null || password == null || !password.equals(text(user, "password"))) {
			JsonObject error = new JsonObject();
			error.addProperty("error", "invalid_grant");
			error.addProperty("error_description", "Nom d'utilisateur ou mot de passe incorrect.");
			return json(400, error);
		}
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, user);
		JsonObject answer = new JsonObject();
		answer.addProperty("access_token", token);
		answer.addProperty("token_type", "bearer");
		answer.addProperty("expires_in", 7200);
		return json(200, answer);
	}

	private Response loggedUser(FormData form) {
		JsonObject user = tokens.get(form.fields.get("access_token"));
		if (user == null) {
			JsonObject error = new JsonObject();
			error.addProperty("error", "invalid_token");
			return json(401, error);
		}
		JsonObject answer = new JsonObject();
		answer.add("user", publicUser(user));
		return json(200, answer);
	}

	/** A user as the directory shows it: without its password. */
	private static JsonObject publicUser(JsonObject user) {
		JsonObject copy = user.deepCopy();
		copy.remove("password");
		return copy;
	}

	// ---------------------------------------------------------------- posts of the app

	private Response comment(FormData form) {
		Map<String, String> f = form.fields;
		JsonObject c = new JsonObject();
		c.addProperty("id", nextId("comments"));
		c.addProperty("name", f.get("comment[name]"));
		c.addProperty("content", f.get("comment[content]"));
		c.addProperty("device_id", f.get("comment[device_id]"));
		c.add("post", link(f.get("comment[post_id]")));
		c.add("photo", link(f.get("comment[photo_id]")));
		stamp(c);
		comments.add(c);
		return json(200, c);
	}

	private Response like(FormData form) {
		Map<String, String> f = form.fields;
		JsonObject l = new JsonObject();
		l.addProperty("id", nextId("likes"));
		l.addProperty("device_id", f.get("like[device_id]"));
		l.add("post", link(f.get("like[post_id]")));
		l.add("photo", link(f.get("like[photo_id]")));
		stamp(l);
		likes.add(l);
		return json(200, l);
	}

	/** A notice: the post[<field>] parameters, its image part post[image] stored and served under /uploads/valves/. */
	private Response valve(FormData form) throws IOException {
		JsonObject p = new JsonObject();
		int id = nextId("posts");
		p.addProperty("id", id);
		for (Map.Entry<String, String> e : form.fields.entrySet()) {
			String name = e.getKey();
			String value = e.getValue();
			if (!name.startsWith("post[") || !name.endsWith("]") || value == null || value.equals("null"))
				continue;
			String field = name.substring(5, name.length() - 1);
			if (field.equals("id") || field.equals("image") || field.equals("small_image")
					|| field.endsWith("_at")) {
				continue;
			} else if (field.equals("category_id")) {
				p.add("category", link(value));
			} else if (value.equals("true") || value.equals("false")) {
				p.addProperty(field, Boolean.valueOf(value));
			} else if (field.equals("post_type") && value.matches("-?\\d{1,9}")) {
				p.addProperty(field, Integer.valueOf(value));
			} else {
				p.addProperty(field, value);
			}
		}
		if (!p.has("category")) {
			p.add("category", JsonNull.INSTANCE);
		}
		if (!p.has("visible")) {
			p.addProperty("visible", true);
		}
		if (!p.has("post_type")) {
			p.addProperty("post_type", 1);
		}
		byte[] image = form.files.get("post[image]");
		if (image != null) {
			String path = "/uploads/valves/" + id + "/" + uploadName(form.fileNames.get("post[image]"), image);
			File target = new File(uploadDir, path.substring(1));
			target.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(target);
			out.write(image);
			out.close();
			p.addProperty("image", path);
			p.addProperty("small_image", path);
		} else {
			p.add("image", JsonNull.INSTANCE);
			p.add("small_image", JsonNull.INSTANCE);
		}
		stamp(p);
		posts.add(p);
		return json(200, p);
	}

	/** The client's file name reduced to safe characters, with an extension found from the bytes when it has none. */
	private String uploadName(String given, byte[] data) {
		String name = given == null ? "" : given.replaceAll("[^A-Za-z0-9._-]", "_").replaceAll("^\\.+", "");
		if (name.length() == 0) {
			name = "image" + (++uploadCount);
		}
		if (name.indexOf('.') < 0) {
			if (data.length > 3 && (data[0] & 0xff) == 0x89 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G') {
				name += ".png";
			} else if (data.length > 2 && (data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xd8) {
				name += ".jpg";
			} else if (data.length > 3 && data[0] == 'R' && data[1] == 'I' && data[2] == 'F' && data[3] == 'F') {
				name += ".webp";
			}
		}
		return name;
	}

	/** The next id of a list: one above the largest numeric id in the content and in what was stored. */
	private int nextId(String key) {
		int max = 0;
		List<JsonObject> all = rows(content, key);
		all.addAll(stored(key));
		for (JsonObject row : all) {
			try {
				max = Math.max(max, Integer.parseInt(text(row, "id")));
			} catch (NumberFormatException e) {
				// a non-numeric id takes no part in the numbering
			}
		}
		return max + 1;
	}

	private List<JsonObject> stored(String key) {
		if ("comments".equals(key))
			return comments;
		if ("likes".equals(key))
			return likes;
		if ("posts".equals(key))
			return posts;
		return new ArrayList<JsonObject>();
	}

	/** {"id": value} (a number when it is one), or null when nothing was sent. */
	private static JsonElement link(String value) {
		if (value == null || value.length() == 0 || value.equals("null")) {
			return JsonNull.INSTANCE;
		}
		JsonObject o = new JsonObject();
		if (value.matches("-?\\d{1,9}")) {
			o.addProperty("id", Integer.valueOf(value));
		} else {
			o.addProperty("id", value);
		}
		return o;
	}

	private static void stamp(JsonObject row) {
		String now = format(new Date());
		row.addProperty("created_at", now);
		row.addProperty("updated_at", now);
		row.add("deleted_at", JsonNull.INSTANCE);
	}

	// ---------------------------------------------------------------- files

	/** GET of any other path: the file at that path under the uploads, then under the files folder. */
	private Response file(String path) throws IOException {
		for (File base : new File[] { uploadDir, filesDir }) {
			if (base == null)
				continue;
			File f = new File(base, path.substring(1));
			String root = base.getCanonicalPath() + File.separator;
			if (f.getCanonicalPath().startsWith(root) && f.isFile()) {
				return new Response(200, contentType(f.getName()), Files.readAllBytes(f.toPath()));
			}
		}
		return notFound();
	}

	/** /api/v3/image/<id>/<w>/<h>: the file "image/<id>" or "image/<id>.<ext>" of the files folder. */
	private Response htmlImage(String path) throws IOException {
		String[] parts = path.split("/");
		File dir = filesDir == null ? null : new File(filesDir, "image");
		if (parts.length > 4 && dir != null && dir.isDirectory()) {
			String id = parts[4];
			File[] candidates = dir.listFiles();
			if (candidates != null) {
				for (File f : candidates) {
					if (f.isFile() && (f.getName().equals(id) || f.getName().startsWith(id + "."))) {
						return new Response(200, contentType(f.getName()), Files.readAllBytes(f.toPath()));
					}
				}
			}
		}
		return notFound();
	}

	private static String contentType(String name) {
		String n = name.toLowerCase(Locale.ROOT);
		if (n.endsWith(".png"))
			return "image/png";
		if (n.endsWith(".jpg") || n.endsWith(".jpeg"))
			return "image/jpeg";
		if (n.endsWith(".gif"))
			return "image/gif";
		if (n.endsWith(".webp"))
			return "image/webp";
		if (n.endsWith(".pdf"))
			return "application/pdf";
		if (n.endsWith(".txt"))
			return "text/plain; charset=utf-8";
		if (n.endsWith(".html") || n.endsWith(".htm"))
			return "text/html; charset=utf-8";
		if (n.endsWith(".json"))
			return "application/json; charset=utf-8";
		if (n.endsWith(".mp3"))
			return "audio/mpeg";
		if (n.endsWith(".mp4"))
			return "video/mp4";
		return "application/octet-stream";
	}

	// ---------------------------------------------------------------- helpers

	/** The objects of source's array under key (copies not needed: answers are serialized at once). */
	private static List<JsonObject> rows(JsonObject source, String key) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		if (source != null && source.has(key) && source.get(key).isJsonArray()) {
			for (JsonElement e : source.getAsJsonArray(key)) {
				if (e.isJsonObject()) {
					out.add(e.getAsJsonObject());
				}
			}
		}
		return out;
	}

	private static JsonArray filter(List<JsonObject> rows, String stamp) {
		JsonArray out = new JsonArray();
		for (JsonObject row : rows) {
			if (isNewer(row, stamp)) {
				out.add(row.deepCopy());
			}
		}
		return out;
	}

	/**
	 * True when no stamp is given (or "0"), when the row has no date, or when its updated_at (created_at
	 * when it has none) is after the stamp. Dates are yyyy-MM-dd'T'HH:mm:ss'Z'; others compare as text.
	 */
	static boolean isNewer(JsonObject row, String stamp) {
		if (stamp == null || stamp.length() == 0 || stamp.equals("0"))
			return true;
		String date = text(row, "updated_at") != null ? text(row, "updated_at") : text(row, "created_at");
		if (date == null)
			return true;
		Date rowDate = parse(date);
		Date stampDate = parse(stamp);
		if (rowDate != null && stampDate != null)
			return rowDate.after(stampDate);
		return date.compareTo(stamp) > 0;
	}

	private static Date parse(String date) {
		SimpleDateFormat f = new SimpleDateFormat(DATE_FORMAT, Locale.ROOT);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		try {
			return f.parse(date);
		} catch (ParseException e) {
			return null;
		}
	}

	private static String format(Date date) {
		SimpleDateFormat f = new SimpleDateFormat(DATE_FORMAT, Locale.ROOT);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.format(date);
	}

	private static String text(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? null : e.getAsString();
	}

	private static void copyObject(JsonObject from, JsonObject to, String key) {
		if (from.has(key) && from.get(key).isJsonObject()) {
			to.add(key, from.get(key).deepCopy());
		}
	}

	private Response json(int status, JsonObject body) {
		return new Response(status, "application/json; charset=utf-8", gson.toJson(body).getBytes(UTF8));
	}

	private static Response notFound() {
		return new Response(404, "text/plain; charset=utf-8", "Not Found".getBytes(UTF8));
	}
}
