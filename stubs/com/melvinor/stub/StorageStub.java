// Stand-in of the storage server: serves the O2Service Thrift API, the sign-in page, upload and
// download URLs and weblinks on 127.0.0.1, from the accounts and spaces of a settings file.
package com.melvinor.stub;

import com.melvinor.api.remoting.thrift.Constants;
import com.melvinor.api.remoting.thrift.O2Service;
import com.melvinor.api.remoting.thrift.exception.ApiInvalidInputErrorCode;
import com.melvinor.api.remoting.thrift.exception.ApiInvalidInputException;
import com.melvinor.api.remoting.thrift.exception.ApiRuleErrorCode;
import com.melvinor.api.remoting.thrift.exception.ApiRuleException;
import com.melvinor.api.remoting.thrift.exception.ApiSessionErrorCode;
import com.melvinor.api.remoting.thrift.exception.ApiSessionException;
import com.melvinor.api.remoting.thrift.exception.ApiSystemsErrorCode;
import com.melvinor.api.remoting.thrift.exception.ApiSystemsException;
import com.melvinor.api.remoting.thrift.exception.ApiUnexpectedException;
import com.melvinor.api.remoting.thrift.model.ApiDownload;
import com.melvinor.api.remoting.thrift.model.ApiLogin;
import com.melvinor.api.remoting.thrift.model.ApiObject;
import com.melvinor.api.remoting.thrift.model.ApiObjectType;
import com.melvinor.api.remoting.thrift.model.ApiPinLockInfo;
import com.melvinor.api.remoting.thrift.model.ApiSession;
import com.melvinor.api.remoting.thrift.model.ApiUpload;
import com.melvinor.api.remoting.thrift.model.ApiWeblink;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.transport.TIOStreamTransport;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in of the storage server. {@link #start(int)} serves it in-process with a fresh state
 * (the previous one is stopped first), {@link #stop()} ends it; {@link #main} serves it from the
 * command line: [port, default 8089] [settings file, default stubs/settings.properties].
 * Item state lives in memory, file bytes under a temporary folder removed on stop.
 */
public class StorageStub implements O2Service.Iface {

	public static final int DEFAULT_PORT = 8089;
	public static final String DEFAULT_SETTINGS = "stubs/settings.properties";
	/** The sign-in pages live under this path; the app recognizes its login pages by the name. */
	static final String LOGIN_PATH = "/login-one.example/";
	static final String REPOSITORY_NODE = "1";
	// TApiHttpClient's header: 40-byte client id, 50-byte service tag, 'T', platform, version, sequence
	static final int HEADER_LENGTH = 103;

	private static StorageStub running;

	record Account(String password, String name, boolean pinLockEnforced, int inactivityTimeoutMins, List<String> spaces) {
	}

	record Weblink(String itemId, long expirationTime, String password) {
	}

	private final String url;
	private final Path folder;
	private final HttpServer server;
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final O2Service.Processor<StorageStub> processor = new O2Service.Processor<>(this);
	private final List<String> apiKeys;
	private final long sessionMillis;
	private final Map<String, Account> accounts = new LinkedHashMap<>();
	private final Map<String, ApiObject> items = new LinkedHashMap<>();
	private final Map<String, String> tokens = new HashMap<>(); // sign-in token -> login id, "" until signed in
	private final Map<String, ApiSession> sessions = new HashMap<>();
	private final Map<String, String> uploads = new HashMap<>(); // upload id -> parent id
	private final Map<String, String> downloads = new HashMap<>(); // download id -> item id
	private final Map<String, Weblink> weblinks = new LinkedHashMap<>();
	private int lastId = 100;

	public static void main(String[] args) throws IOException {
		StorageStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT,
				args.length > 1 ? args[1] : DEFAULT_SETTINGS);
		System.out.println("Stand-in of the storage server: " + stub.getApiURL());
	}

	public static StorageStub start(int port) throws IOException {
		return start(port, DEFAULT_SETTINGS);
	}

	public static synchronized StorageStub start(int port, String settingsFile) throws IOException {
		stop();
		running = new StorageStub(port, settingsFile);
		return running;
	}

	public static synchronized void stop() {
		if (running != null) {
			running.server.stop(0);
			running.executor.shutdownNow();
			for (File f : running.folder.toFile().listFiles()) {
				f.delete();
			}
			running.folder.toFile().delete();
			running = null;
		}
	}

	/** http://127.0.0.1:port */
	public String getURL() {
		return url;
	}

	/** The Thrift endpoint, for O2AgentFactory.createAndroidO2AgentCustomURL. */
	public String getApiURL() {
		return url + "/api";
	}

	private StorageStub(int port, String settingsFile) throws IOException {
		Properties settings = new Properties();
		try (Reader reader = Files.newBufferedReader(Paths.get(settingsFile), UTF_8)) {
			settings.load(reader);
		}
		apiKeys = list(settings.getProperty("apiKeys"));
		sessionMillis = Long.parseLong(settings.getProperty("sessionMinutes")) * 60000L;
		for (String id : list(settings.getProperty("accounts"))) {
			String prefix = "account." + id + ".";
			accounts.put(id, new Account(settings.getProperty(prefix + "password"), settings.getProperty(prefix + "name"),
					Boolean.parseBoolean(settings.getProperty(prefix + "pinLockEnforced")),
					Integer.parseInt(settings.getProperty(prefix + "inactivityTimeoutMins")), list(settings.getProperty(prefix + "spaces"))));
		}
		folder = Files.createTempDirectory("storage-stub");
		for (String id : list(settings.getProperty("spaces"))) {
			String prefix = "space." + id + ".";
			String owner = accounts.get(settings.getProperty(prefix + "owner")).name();
			ApiObject space = add(id, ApiObjectType.SPACE, settings.getProperty(prefix + "name"), null, owner);
			space.setOwnerOxygenId(settings.getProperty(prefix + "owner"));
			space.setCanWrite(!Boolean.parseBoolean(settings.getProperty(prefix + "readOnly")));
			for (String entry : settings.getProperty(prefix + "content", "").split(";")) {
				if (entry.isEmpty()) {
					continue;
				}
				String[] pathAndText = entry.split("=", 2);
				String[] names = pathAndText[0].split("/");
				ApiObject parent = space;
				for (int i = 0; i < names.length - 1; i++) {
					parent = child(parent.getId(), names[i]);
				}
				if (pathAndText.length == 1) {
					add(nextId(), ApiObjectType.FOLDER, names[names.length - 1], parent, owner);
				} else {
					ApiObject file = add(nextId(), ApiObjectType.FILE, names[names.length - 1], parent, owner);
					Files.write(file(file), pathAndText[1].getBytes(UTF_8));
					file.setSizeInByte(Files.size(file(file)));
				}
			}
		}
		url = "http://127.0.0.1:" + port;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.setExecutor(executor);
		handle("/api", this::api);
		handle(LOGIN_PATH, this::login);
		handle("/upload/", this::upload);
		handle("/download/", x -> serve(x, items.get(downloads.get(lastSegment(x)))));
		handle("/weblink/", this::weblink);
		server.start();
	}

	private static List<String> list(String commaSeparated) {
		return Arrays.asList(commaSeparated.trim().split("\\s*,\\s*"));
	}

	private String nextId() {
		String id;
		do {
			id = String.valueOf(++lastId);
		} while (items.containsKey(id));
		return id;
	}

	/** A new item under parent; a null parent makes a space, its own id as spaceId. */
	private ApiObject add(String id, ApiObjectType type, String name, ApiObject parent, String userName) {
		long now = System.currentTimeMillis() / 1000 * 1000; // whole seconds, as the API carries them (confirmUploadObject)
		ApiObject o = new ApiObject();
		o.setId(id);
		o.setName(name);
		o.setType(type);
		o.setCreatedTimestamp(now);
		o.setModifiedTimestamp(now);
		o.setCreatedByUserName(userName);
		o.setModifiedByUserName(userName);
		o.setVersionId(1);
		o.setParentId(parent == null ? "" : parent.getId());
		o.setSpaceId(parent == null ? id : parent.getSpaceId());
		o.setRepositoryNodeServiceId(REPOSITORY_NODE);
		if (parent != null) {
			o.setOwnerOxygenId(parent.getOwnerOxygenId());
			o.setCanWrite(parent.isCanWrite());
		}
		items.put(id, o);
		return o;
	}

	private List<ApiObject> children(String parentId) {
		List<ApiObject> children = new ArrayList<>();
		for (ApiObject o : items.values()) {
			if (parentId.equals(o.getParentId()) && !o.isDeleted()) {
				children.add(o);
			}
		}
		return children;
	}

	private ApiObject child(String parentId, String name) {
		for (ApiObject o : children(parentId)) {
			if (o.getName().equals(name)) {
				return o;
			}
		}
		return null;
	}

	private Path file(ApiObject o) {
		return folder.resolve(o.getId());
	}

	// ---- checks shared by the calls

	private void checkApiKey(String apiKey) throws ApiRuleException {
		if (!apiKeys.contains(apiKey)) {
			throw new ApiRuleException(ApiRuleErrorCode.INVALID_API_KEY, "Invalid API key: " + apiKey);
		}
	}

	private Account account(String sessionId) throws ApiSessionException {
		ApiSession session = sessionId == null ? null : sessions.get(sessionId);
		if (session == null) {
			throw new ApiSessionException(ApiSessionErrorCode.USER_SESSION_NOT_FOUND, "No session " + sessionId);
		}
		if (session.getSessionExpirationTime() < System.currentTimeMillis()) {
			throw new ApiSessionException(ApiSessionErrorCode.USER_SESSION_EXPIRED, "Session expired: " + sessionId);
		}
		return accounts.get(session.getLoginId());
	}

	private ApiObject find(Account account, String id) throws TException {
		ApiObject o = id == null ? null : items.get(id);
		if (o == null || !account.spaces().contains(o.getSpaceId())) {
			throw new ApiSystemsException(ApiSystemsErrorCode.OBJECT_NOT_FOUND, "No item " + id + " in the user's spaces");
		}
		if (o.isDeleted()) {
			throw new ApiSystemsException(ApiSystemsErrorCode.OBJECT_ALREADY_DELETED, "Item " + id + " is deleted");
		}
		return o;
	}

	private ApiObject writable(Account account, String id) throws TException {
		ApiObject o = find(account, id);
		if (!o.isCanWrite()) {
			throw denied("The space of item " + id + " is read-only");
		}
		return o;
	}

	/** The destination of a move or copy: an empty id is the root of the source's space. */
	private ApiObject destination(Account account, ApiObject source, String destinationId) throws TException {
		ApiObject destination = writable(account, destinationId == null || destinationId.isEmpty() ? source.getSpaceId() : destinationId);
		if (source.getType() == ApiObjectType.SPACE || !destination.getSpaceId().equals(source.getSpaceId())) {
			throw denied("Items move and copy only within their space");
		}
		return destination;
	}

	private void checkFree(ApiObject parent, String name, ApiObject self) throws ApiSystemsException {
		ApiObject other = child(parent.getId(), name);
		if (other != null && other != self) {
			throw new ApiSystemsException(ApiSystemsErrorCode.DUPLICATE_ENTRY, name + " exists already");
		}
	}

	private static ApiRuleException denied(String message) {
		return new ApiRuleException(ApiRuleErrorCode.PERMISSION_DENIED, message);
	}

	// ---- sign-in and sessions

	private boolean signIn(String tokenId, String loginId, String password) {
		Account account = accounts.get(loginId);
		boolean ok = account != null && account.password().equals(password) && tokens.containsKey(tokenId);
		if (ok) {
			tokens.put(tokenId, loginId);
		}
		return ok;
	}

	@Override
	public ApiLogin requestLogin(String apiKey) throws TException {
		checkApiKey(apiKey);
		String token = UUID.randomUUID().toString();
		tokens.put(token, "");
		return new ApiLogin(token, url + LOGIN_PATH + "login?token=" + token);
	}

	@Override
	public void loginInternalUser(String apiKey, String tokenId, String successPage, String accountId, String loginId,
			String password) throws TException {
		checkApiKey(apiKey);
		if (!signIn(tokenId, loginId, password)) {
			throw new ApiInvalidInputException(ApiInvalidInputErrorCode.INVALID_LOGIN_ID_OR_PASSWORD, "Invalid login id or password");
		}
	}

	@Override
	public ApiSession validateLogin(String apiKey, String tokenId) throws TException {
		return validateLoginAndDevice(apiKey, tokenId, null);
	}

	@Override
	public ApiSession validateLoginAndDevice(String apiKey, String tokenId, String deviceId) throws TException {
		checkApiKey(apiKey);
		String loginId = tokens.get(tokenId);
		if (loginId == null || loginId.isEmpty()) {
			throw new ApiSessionException(ApiSessionErrorCode.USER_SESSION_NOT_FOUND, "Token not signed in: " + tokenId);
		}
		tokens.remove(tokenId);
		ApiSession session = new ApiSession(UUID.randomUUID().toString(), loginId, System.currentTimeMillis() + sessionMillis);
		sessions.put(session.getId(), session);
		return session;
	}

	@Override
	public ApiSession findSession(String apiKey, String sessionId) throws TException {
		checkApiKey(apiKey);
		account(sessionId);
		return sessions.get(sessionId);
	}

	@Override
	public void logout(String sessionId) throws TException {
		account(sessionId);
		sessions.remove(sessionId);
	}

	@Override
	public ApiPinLockInfo getApiPinLockInfo(String sessionId) throws TException {
		Account account = account(sessionId);
		return new ApiPinLockInfo(account.pinLockEnforced(), account.inactivityTimeoutMins());
	}

	// ---- items

	@Override
	public List<ApiObject> getChildObjects(String sessionId, ApiObject parent, long modifiedSince) throws TException {
		Account account = account(sessionId);
		if (parent != null) {
			return children(find(account, parent.getId()).getId());
		}
		List<ApiObject> spaces = new ArrayList<>();
		for (String id : account.spaces()) {
			spaces.add(items.get(id));
		}
		return spaces;
	}

	@Override
	public ApiObject findObjectById(String sessionId, String spaceId, String objectId, String repositoryNodeServiceId)
			throws TException {
		return find(account(sessionId), objectId);
	}

	@Override
	public void deleteObject(String sessionId, ApiObject object) throws TException {
		Account account = account(sessionId);
		ApiObject o = writable(account, object.getId());
		if (o.getType() == ApiObjectType.SPACE) {
			throw denied("A space cannot be deleted");
		}
		o.setDeleted(true);
		o.setModifiedTimestamp(System.currentTimeMillis() / 1000 * 1000);
		o.setModifiedByUserName(account.name());
	}

	@Override
	public void copyObject(String sessionId, ApiObject source, String destinationId, String name) throws TException {
		Account account = account(sessionId);
		ApiObject o = find(account, source.getId());
		ApiObject destination = destination(account, o, destinationId);
		checkFree(destination, name, null);
		try {
			copy(o, destination, name, account.name());
		} catch (IOException e) {
			throw new ApiUnexpectedException(e.toString());
		}
	}

	private void copy(ApiObject o, ApiObject parent, String name, String userName) throws IOException {
		ApiObject copy = add(nextId(), o.getType(), name, parent, userName);
		copy.setSizeInByte(o.getSizeInByte());
		if (o.getType() == ApiObjectType.FILE) {
			Files.copy(file(o), file(copy));
		}
		for (ApiObject child : children(o.getId())) {
			copy(child, copy, child.getName(), userName);
		}
	}

	@Override
	public void moveObject(String sessionId, ApiObject source, String destinationId, String name) throws TException {
		Account account = account(sessionId);
		ApiObject o = writable(account, source.getId());
		ApiObject destination = destination(account, o, destinationId);
		checkFree(destination, name, o);
		o.setParentId(destination.getId());
		o.setName(name);
	}

	@Override
	public ApiObject createFolderObject(String sessionId, ApiObject parent, String name) throws TException {
		Account account = account(sessionId);
		if (parent == null) {
			throw denied("Folders go inside a space");
		}
		ApiObject p = writable(account, parent.getId());
		checkFree(p, name, null);
		return add(nextId(), ApiObjectType.FOLDER, name, p, account.name());
	}

	// ---- transfers and weblinks

	@Override
	public ApiDownload createDownloadObject(String sessionId, ApiObject file) throws TException {
		ApiObject o = find(account(sessionId), file.getId());
		String id = UUID.randomUUID().toString();
		downloads.put(id, o.getId());
		return new ApiDownload(url + "/download/" + id);
	}

	@Override
	public ApiUpload createUploadObject(String sessionId, ApiObject parent, String name, long sizeInByte) throws TException {
		Account account = account(sessionId);
		if (parent == null) {
			throw denied("Files go inside a space");
		}
		String id = UUID.randomUUID().toString();
		uploads.put(id, writable(account, parent.getId()).getId());
		return new ApiUpload(id, url + "/upload/" + id);
	}

	@Override
	public String confirmUploadObject(String sessionId, ApiObject parent, String uploadId, String name, String sha1,
			long modifiedTime) throws TException {
		Account account = account(sessionId);
		String parentId = uploads.get(uploadId);
		Path received = parentId == null ? null : folder.resolve("upload-" + uploadId);
		if (received == null || !Files.exists(received)) {
			throw new ApiSystemsException(ApiSystemsErrorCode.OBJECT_NOT_FOUND, "No bytes received for upload " + uploadId);
		}
		ApiObject p = writable(account, parentId);
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(Files.readAllBytes(received));
			if (!HexFormat.of().formatHex(digest).equalsIgnoreCase(sha1)) {
				throw new ApiInvalidInputException(ApiInvalidInputErrorCode.PRECONDITION_FAILED, "SHA-1 differs from the bytes received");
			}
			ApiObject f = child(p.getId(), name);
			if (f == null) {
				f = add(nextId(), ApiObjectType.FILE, name, p, account.name());
			} else if (f.getType() != ApiObjectType.FILE) {
				throw new ApiSystemsException(ApiSystemsErrorCode.DUPLICATE_ENTRY, name + " is a folder");
			} else {
				f.setVersionId(f.getVersionId() + 1);
			}
			Files.move(received, file(f), StandardCopyOption.REPLACE_EXISTING);
			uploads.remove(uploadId);
			f.setSizeInByte(Files.size(file(f)));
			f.setModifiedTimestamp(modifiedTime * 1000L);
			f.setModifiedByUserName(account.name());
			return f.getId();
		} catch (IOException | NoSuchAlgorithmException e) {
			throw new ApiUnexpectedException(e.toString());
		}
	}

	@Override
	public ApiWeblink findWeblinkUrlForObject(String sessionId, ApiObject file) throws TException {
		ApiObject o = find(account(sessionId), file.getId());
		ApiWeblink live = null;
		for (Map.Entry<String, Weblink> e : weblinks.entrySet()) {
			Weblink link = e.getValue();
			if (link.itemId().equals(o.getId()) && link.expirationTime() > System.currentTimeMillis()) {
				live = new ApiWeblink(url + "/weblink/" + e.getKey(), link.expirationTime(), link.password() != null);
			}
		}
		if (live == null) {
			throw new ApiSystemsException(ApiSystemsErrorCode.OBJECT_NOT_FOUND, "No live weblink for item " + o.getId());
		}
		return live;
	}

	@Override
	public String createWeblinkUrlForObject(String sessionId, ApiObject file, int expireInMinutes, String password)
			throws TException {
		ApiObject o = writable(account(sessionId), file.getId());
		String id = UUID.randomUUID().toString();
		weblinks.put(id, new Weblink(o.getId(), System.currentTimeMillis() + expireInMinutes * 60000L,
				password == null || password.isEmpty() ? null : password));
		return url + "/weblink/" + id;
	}

	@Override
	public void expireWeblinksForObject(String sessionId, ApiObject file) throws TException {
		ApiObject o = find(account(sessionId), file.getId());
		weblinks.values().removeIf(link -> link.itemId().equals(o.getId()));
	}

	// ---- HTTP

	/** Every exchange runs alone against the state, and is closed at its end. */
	private void handle(String path, HttpHandler handler) {
		server.createContext(path, x -> {
			try {
				synchronized (this) {
					handler.handle(x);
				}
			} finally {
				x.close();
			}
		});
	}

	private static String lastSegment(HttpExchange x) {
		String path = x.getRequestURI().getPath();
		return path.substring(path.lastIndexOf('/') + 1);
	}

	private static void send(HttpExchange x, int status, String type, byte[] body) throws IOException {
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		x.getResponseBody().write(body);
	}

	private static void html(HttpExchange x, int status, String body) throws IOException {
		send(x, status, "text/html; charset=utf-8", ("<!DOCTYPE html><html><body>" + body + "</body></html>").getBytes(UTF_8));
	}

	private static Map<String, String> form(String encoded) {
		Map<String, String> fields = new HashMap<>();
		for (String field : encoded == null ? new String[0] : encoded.split("&")) {
			String[] kv = field.split("=", 2);
			fields.put(URLDecoder.decode(kv[0], UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "");
		}
		return fields;
	}

	/** The Thrift endpoint: TApiHttpClient's header, then a compact-protocol call. */
	private void api(HttpExchange x) throws IOException {
		byte[] body = x.getRequestBody().readAllBytes();
		ByteBuffer header = ByteBuffer.wrap(body);
		if (body.length < HEADER_LENGTH || body[0] == 0 || !new String(body, 40, 50, ISO_8859_1).replace("\0", "").equals("api")
				|| body[90] != 'T' || header.getInt(91) != Constants.REQUEST_ANDROID || header.getInt(95) >>> 16 != 1) {
			send(x, 400, "text/plain", "Bad request header".getBytes(UTF_8));
			return;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			processor.process(new TCompactProtocol(new TIOStreamTransport(new ByteArrayInputStream(body, HEADER_LENGTH, body.length - HEADER_LENGTH))),
					new TCompactProtocol(new TIOStreamTransport(out)));
		} catch (TException e) {
			send(x, 400, "text/plain", e.toString().getBytes(UTF_8));
			return;
		}
		send(x, 200, "application/x-thrift", out.toByteArray());
	}

	/** The sign-in form (GET login?token=), its POST, and the LoginSuccess.jsp it leads to. */
	private void login(HttpExchange x) throws IOException {
		if (x.getRequestURI().getPath().endsWith("LoginSuccess.jsp")) {
			html(x, 200, "<p>Signed in.</p>");
			return;
		}
		boolean post = x.getRequestMethod().equals("POST");
		Map<String, String> fields = form(post ? new String(x.getRequestBody().readAllBytes(), UTF_8) : x.getRequestURI().getRawQuery());
		String token = fields.getOrDefault("token", "").replaceAll("[^\\w-]", "");
		if (post && signIn(token, fields.get("loginId"), fields.get("password"))) {
			x.getResponseHeaders().set("Location", url + LOGIN_PATH + "LoginSuccess.jsp");
			x.sendResponseHeaders(302, -1);
			return;
		}
		html(x, 200, "<h1>Sign in</h1>" + (post ? "<p class=\"error\">Wrong login id or password.</p>" : "")
				+ "<form method=\"post\" action=\"" + LOGIN_PATH + "login\"><input type=\"hidden\" name=\"token\" value=\"" + token + "\">"
				+ "<p>Login id <input name=\"loginId\"></p><p>Password <input type=\"password\" name=\"password\"></p>"
				+ "<p><input type=\"submit\" value=\"Sign in\"></p></form>");
	}

	/** A one-time upload URL: the multipart POST of O2UploadTask, its first part kept. */
	private void upload(HttpExchange x) throws IOException {
		String id = lastSegment(x);
		Path received = folder.resolve("upload-" + id);
		if (!x.getRequestMethod().equals("POST") || !uploads.containsKey(id) || Files.exists(received)) {
			send(x, 404, "text/plain", "No such upload".getBytes(UTF_8));
			return;
		}
		byte[] body = x.getRequestBody().readAllBytes();
		String type = x.getRequestHeaders().getFirst("Content-Type");
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
		String text = new String(body, ISO_8859_1);
		int start = text.indexOf("\r\n\r\n", text.indexOf(boundary)) + 4;
		Files.write(received, Arrays.copyOfRange(body, start, text.indexOf("\r\n" + boundary, start)));
		send(x, 200, "text/plain", "OK".getBytes(UTF_8));
	}

	/** A file's bytes, from "Range: bytes=N-" on with 206. */
	private void serve(HttpExchange x, ApiObject o) throws IOException {
		if (o == null || o.isDeleted() || o.getType() != ApiObjectType.FILE) {
			send(x, 404, "text/plain", "Not found".getBytes(UTF_8));
			return;
		}
		byte[] data = Files.readAllBytes(file(o));
		String range = x.getRequestHeaders().getFirst("Range");
		int from = range == null ? 0 : Integer.parseInt(range.substring(range.indexOf('=') + 1, range.indexOf('-')).trim());
		if (from > 0 && from >= data.length) {
			x.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
			send(x, 416, "text/plain", new byte[0]);
			return;
		}
		if (range != null) {
			x.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
		}
		send(x, range == null ? 200 : 206, "application/octet-stream", Arrays.copyOfRange(data, from, data.length));
	}

	/** A weblink: the file, after its password when one is set; gone once expired. */
	private void weblink(HttpExchange x) throws IOException {
		Weblink link = weblinks.get(lastSegment(x));
		if (link == null || link.expirationTime() < System.currentTimeMillis()) {
			html(x, 410, "<p>This link has expired.</p>");
		} else if (link.password() != null && !link.password().equals(form(x.getRequestURI().getRawQuery()).get("password"))) {
			html(x, 403, "<form method=\"get\"><p>Password <input type=\"password\" name=\"password\">"
					+ " <input type=\"submit\" value=\"Open\"></p></form>");
		} else {
			serve(x, items.get(link.itemId()));
		}
	}
}
