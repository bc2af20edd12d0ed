/*
 * Stand-in for the app's content server (the outside API under live.portal.example, api.example,
 * api-live.example and the file hosts *.example), not app code. Written from the app's callers
 * (tools/JSONParser, tools/APITools, tasks/web/**, tools/oauth2/**, AppUtils.setApiUrls, model/classes/*).
 * Every answer is computed from the content it is given; nothing is canned.
 *
 * Listens on 127.0.0.1:80 (http) and 127.0.0.1:443 (https, key from the keystore named by the system
 * property stub.keystore, password "changeit", alias "stub"). The host names reach it through the run's
 * hosts file (-Djdk.net.hosts.file). All hosts share the same routes:
 *
 *   GET  /api/v3/settings                 {"app": content.app, "style": content.style}
 *   GET  /api/v3/synchronize              "app" + every list key of ServerCore.LIST_KEYS from the content (empty
 *                                         lists where it has none), plus the comments, likes and notices (posts)
 *                                         the app posted; only rows updated after last_<key>_updated_at
 *                                         (last_app_updated_at for "app"; no stamp or "0" = all)
 *   GET  /api/v3/shared_contents          the same list keys from content.shared_contents, same stamps
 *   GET  /api/v3/users                    {"users", "groups", "user_properties", "properties"} from the content
 *                                         (users without their "password")
 *   GET  /api/v3/notifications.json       {"notifications"}: those updated after last_updated_at when given
 *   POST /oauth/token                     username/password against content.users ("username", or "email" when
 *                                         a user has none, and "password"): {"access_token", "token_type",
 *                                         "expires_in"}, or 400 {"error": "invalid_grant", ...}
 *   GET  /api/v3/users/loggin_user        ?access_token= of a token it issued: {"user": {...}}, else 401 {"error"}
 *   PUT  /api/v3/users/...                ignored: 200 {}
 *   POST /api/v3/comments                 comment[...] -> stored, answered as the Comment (id, "post"/"photo": {id})
 *   POST /api/v3/likes                    like[...] -> stored, answered as the Like
 *   POST /api/v3/valves                   post[...] + file part post[image] (multipart) -> stored as a post with
 *                                         post_type 1; the image is served at /uploads/valves/<id>/<file name>
 *   POST/DELETE /api/v3/pushs             (also "/api/v3//pushs") recorded, 200
 *   GET  /api/v3/image/<id>/<w>/<h>       the file image/<id> or image/<id>.<ext> of the files folder
 *   GET  any other path                   the file at that path under the files folder (Content-Length set)
 *   anything else                         404
 *
 * The content: one JSON object with the keys "app" (Applications) and "style" (Style); the list keys of
 * ServerCore.LIST_KEYS (icons, packages, functionalities, pages, posts, categories, ...) with rows in the
 * shape the app parses (links as nested objects: "category": {"id": 1}, "functionality": {"id": 2}, ...);
 * "shared_contents": {the same list keys}; "users" (Contact rows, each with "password" and optionally
 * "username"), "groups", "user_properties", "properties"; "notifications" (also sent by synchronize).
 * Files folder: a folder "files" beside the content file (main) or the folder given to start(); its paths
 * are the paths the content names (e.g. "image_mdpi": "/uploads/icons/pages.png" is files/uploads/icons/pages.png).
 *
 * A test sandbox (Robolectric) loads this class with its own class loader: the running server is found
 * again through a named daemon thread and driven through java.util.function.BiFunction, so start() binds
 * the ports once per JVM whatever loader calls it; the accessors return java.* types only.
 */
package stubserver;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.function.BiFunction;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ContentServer {

	private static final String THREAD_NAME = "stubserver.ContentServer";
	private static final char[] PASSWORD = "changeit".toCharArray();

	private final BiFunction<String, Object, Object> core;

	private ContentServer(BiFunction<String, Object, Object> core) {
		this.core = core;
	}

	/**
	 * Serves contentJson (and the files of filesDir). The first call of the JVM binds 127.0.0.1:80 and :443;
	 * later calls replace the content and clear what was stored (posted comments, likes, notices, push
	 * requests, issued tokens, the request log).
	 */
	public static synchronized ContentServer start(String contentJson, File filesDir) {
		Object[] reset = new Object[] { contentJson, filesDir };
		BiFunction<String, Object, Object> running = findRunning();
		if (running != null) {
			running.apply("reset", reset);
			return new ContentServer(running);
		}
		final ServerCore core = new ServerCore();
		core.apply("reset", reset);
		// Bound from a daemon thread: the servers' dispatcher threads inherit it and keep no JVM alive.
		final Exception[] failure = new Exception[1];
		Thread binder = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					bind(core);
				} catch (Exception e) {
					failure[0] = e;
				}
			}
		}, "stubserver-bind");
		binder.setDaemon(true);
		binder.start();
		try {
			binder.join();
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		if (failure[0] instanceof GeneralSecurityException) {
			throw new IllegalStateException("Serveur de contenu: keystore " + System.getProperty("stub.keystore"),
					failure[0]);
		} else if (failure[0] != null) {
			throw new IllegalStateException("Serveur de contenu: ports 80/443 indisponibles", failure[0]);
		}
		Holder holder = new Holder(core);
		holder.start();
		return new ContentServer(holder);
	}

	/** What the app sent to /api/v3/pushs, in order: "POST name=value&..." or "DELETE name=value&..." (url-encoded). */
	@SuppressWarnings("unchecked")
	public List<String> pushRequests() {
		return (List<String>) core.apply("pushRequests", null);
	}

	/** The comments the app posted, as stored: flat maps (id, name, content, device_id, post_id, photo_id, created_at, ...). */
	@SuppressWarnings("unchecked")
	public List<Map<String, String>> comments() {
		return (List<Map<String, String>>) core.apply("comments", null);
	}

	/** The likes the app posted, as stored: flat maps (id, device_id, post_id, photo_id, created_at, ...). */
	@SuppressWarnings("unchecked")
	public List<Map<String, String>> likes() {
		return (List<Map<String, String>>) core.apply("likes", null);
	}

	/** The notices (valves) the app posted, as stored: flat maps (id, user_name, content, post_type, image, ...). */
	@SuppressWarnings("unchecked")
	public List<Map<String, String>> posts() {
		return (List<Map<String, String>>) core.apply("posts", null);
	}

	/** Every request since the last start(), in order: "GET http://live.portal.example/api/v3/settings?...". */
	@SuppressWarnings("unchecked")
	public List<String> requests() {
		return (List<String>) core.apply("requests", null);
	}

	/**
	 * args[0] = the content file; its files are the folder "files" beside it. The keystore is the system property
	 * stub.keystore, else target/stub-server.jks when it exists (made by the build). Prints each request; runs
	 * until killed.
	 */
	public static void main(String[] args) throws Exception {
		if (args.length != 1) {
			System.err.println("usage: java stubserver.ContentServer <content.json>");
			System.exit(2);
		}
		File contentFile = new File(args[0]).getAbsoluteFile();
		File filesDir = new File(contentFile.getParentFile(), "files");
		if (System.getProperty("stub.keystore") == null && new File("target/stub-server.jks").isFile()) {
			System.setProperty("stub.keystore", "target/stub-server.jks");
		}
		String json = new String(Files.readAllBytes(contentFile.toPath()), "UTF-8");
		ContentServer server = start(json, filesDir);
		server.core.apply("verbose", Boolean.TRUE);
		System.out.println("Serveur de contenu: " + contentFile + " (fichiers: " + filesDir + ")");
		Object forever = new Object();
		synchronized (forever) {
			while (true) {
				forever.wait();
			}
		}
	}

	private static void bind(ServerCore core) throws IOException, GeneralSecurityException {
		InetAddress local = InetAddress.getByName("127.0.0.1");
		ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "stubserver-worker");
				t.setDaemon(true);
				return t;
			}
		});
		HttpServer http = HttpServer.create(new InetSocketAddress(local, 80), 50);
		http.createContext("/", core);
		http.setExecutor(executor);
		String keystore = System.getProperty("stub.keystore");
		if (keystore == null) {
			System.err.println("Serveur de contenu: pas de -Dstub.keystore, https (443) non servi");
		} else {
			HttpsServer https = HttpsServer.create(new InetSocketAddress(local, 443), 50);
			https.setHttpsConfigurator(new HttpsConfigurator(sslContext(keystore)));
			https.createContext("/", core);
			https.setExecutor(executor);
			https.start();
		}
		http.start();
	}

	private static SSLContext sslContext(String keystore) throws IOException, GeneralSecurityException {
		KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
		InputStream in = new FileInputStream(keystore);
		try {
			ks.load(in, PASSWORD);
		} finally {
			in.close();
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, PASSWORD);
		SSLContext context;
		try {
			// the JDK's own TLS, whatever provider a test host puts first
			context = SSLContext.getInstance("TLS", "SunJSSE");
		} catch (GeneralSecurityException e) {
			context = SSLContext.getInstance("TLS");
		}
		context.init(kmf.getKeyManagers(), null, null);
		return context;
	}

	@SuppressWarnings("unchecked")
	private static BiFunction<String, Object, Object> findRunning() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (THREAD_NAME.equals(t.getName()) && t instanceof BiFunction) {
				return (BiFunction<String, Object, Object>) t;
			}
		}
		return null;
	}

	/** Keeps the running server reachable by name from any class loader of the JVM. */
	private static class Holder extends Thread implements BiFunction<String, Object, Object> {
		private final ServerCore core;

		Holder(ServerCore core) {
			super(THREAD_NAME);
			this.core = core;
			setDaemon(true);
		}

		@Override
		public Object apply(String command, Object arg) {
			return core.apply(command, arg);
		}

		@Override
		public void run() {
			Object idle = new Object();
			synchronized (idle) {
				while (true) {
					try {
						idle.wait();
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		}
	}
}
