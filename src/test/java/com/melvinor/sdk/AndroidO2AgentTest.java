/*
 * Runs O2Agent calls against a StorageStub server that is started on its own port before every
 * test and stopped after it, so each test starts from the settings file's accounts, spaces and
 * items. Most tests sign in as alice through alice(), find items by name with space and in, and
 * compare the names in listings. Error tests wrap a call in fails and compare the ReasonCode of
 * the O2Exception it throws, so each checks how the agent maps one server exception to a code. The
 * web sign-in and the transfers go over plain HTTP, with redirects turned off so that status codes
 * can be checked.
 */
package com.melvinor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melvinor.api.remoting.thrift.exception.ApiInvalidInputErrorCode;
import com.melvinor.api.remoting.thrift.exception.ApiInvalidInputException;
import com.melvinor.sdk.exception.O2Exception;
import com.melvinor.sdk.exception.O2Exception.ReasonCode;
import com.melvinor.stub.StorageStub;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Each public call of the SDK's agent against the stand-in of the storage server, then the error
 * paths the agent maps.
 */
public class AndroidO2AgentTest {

	/**
	 * Must be one of the server's apiKeys, or checkApiKey in StorageStub rejects the call with
	 * INVALID_API_KEY; invalidApiKey uses another key to reach that path.
	 */
	static final String KEY = "YOUR_CLIENT_API_KEY";

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	private StorageStub stub;
	private O2Agent agent;

	/**
	 * Like Runnable, but allowed to throw checked exceptions, so the lambdas passed to fails can
	 * call agent methods directly.
	 */
	interface Call {
		void run() throws Exception;
	}

	@Before
	public void setUp() throws Exception {
		// start stops any server still running, so state never leaks between tests.
		stub = StorageStub.start(18089);
		agent = O2AgentFactory.createAndroidO2AgentCustomURL(stub.getApiURL());
	}

	@After
	public void tearDown() {
		StorageStub.stop();
	}

	/**
	 * Signs the shared agent in; every agent call after it in the test uses that session.
	 */
	private O2Agent alice() throws Exception {
		agent.login(KEY, "alice", "alice-pass");
		return agent;
	}

	/**
	 * Returns the first item with exactly that name, or null when none matches; callers pass the
	 * result on without a check.
	 */
	private static O2FolderItem named(List<O2FolderItem> items, String name) {
		for (O2FolderItem item : items) {
			if (item.getName().equals(name)) {
				return item;
			}
		}
		return null;
	}

	private static List<String> names(List<O2FolderItem> items) {
		List<String> names = new ArrayList<>();
		for (O2FolderItem item : items) {
			names.add(item.getName());
		}
		return names;
	}

	/**
	 * The top-level list of a signed-in account is its spaces, so this finds a space by name.
	 */
	private O2FolderItem space(String name) throws Exception {
		return named(agent.list(), name);
	}

	/**
	 * Looks one level into a space only; nested items need named(agent.list(folder), name), as
	 * copyToTheSpaceRoot does.
	 */
	private O2FolderItem in(String spaceName, String name) throws Exception {
		return named(agent.list(space(spaceName)), name);
	}

	/**
	 * Returns the O2Exception so its reason code can be read; any other exception propagates, and
	 * a call that returns normally fails the test with AssertionError.
	 */
	private static O2Exception fails(Call call) throws Exception {
		try {
			call.run();
		} catch (O2Exception e) {
			return e;
		}
		throw new AssertionError("no error");
	}

	private static HttpURLConnection get(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// Redirects are not followed, so signIn can see the 302 and its Location header.
		connection.setInstanceFollowRedirects(false);
		return connection;
	}

	private static String body(HttpURLConnection connection) throws IOException {
		// HttpURLConnection throws from getInputStream for status 400 and above, so the error
		// stream is read for those.
		return new String((connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()).readAllBytes(),
				StandardCharsets.UTF_8);
	}

	/** The sign-in page's form POST, as the browser makes it. */
	private HttpURLConnection signIn(String loginURL, String password) throws IOException {
		// The token is everything after token= in the login URL, which ends with it; 6 is the
		// length of "token=", so a URL ending in login?token=abc gives abc.
		String token = loginURL.substring(loginURL.indexOf("token=") + 6);
		HttpURLConnection post = get(stub.getURL() + "/login-one.example/login");
		post.setRequestMethod("POST");
		post.setDoOutput(true);
		// The password is URL-encoded as a browser form would encode it; the login id is always
		// alice.
		post.getOutputStream().write(("token=" + token + "&loginId=alice&password=" + URLEncoder.encode(password, "UTF-8"))
				.getBytes(StandardCharsets.UTF_8));
		return post;
	}

	@Test
	public void loginGivesASession() throws Exception {
		O2SessionInfo session = agent.login(KEY, "alice", "alice-pass");
		assertEquals("alice", session.getUserID());
		// The server sets the expiration to its current time plus the configured session length,
		// so it lies in the future.
		assertTrue(session.getSessionExpirationTime().getTime() > System.currentTimeMillis());
	}

	@Test
	public void loginPageThenValidateLogin() throws Exception {
		String loginURL = agent.getLoginURL(KEY);
		assertTrue(loginURL.contains("login-one.example"));
		assertTrue(body(get(loginURL)).contains("name=\"password\""));
		HttpURLConnection post = signIn(loginURL, "alice-pass");
		// A matching password gives 302 to the success page; a wrong one gives 200 and the form
		// again, as wrongPassword checks.
		assertEquals(302, post.getResponseCode());
		assertTrue(post.getHeaderField("Location").endsWith("LoginSuccess.jsp"));
		// This works only after the POST: the server turns the token into a session only once the
		// token is signed in, and then removes the token.
		assertEquals("alice", agent.validateLogin().getUserID());
	}

	@Test
	public void setSessionIDResumesASession() throws Exception {
		O2SessionInfo session = agent.login(KEY, "alice", "alice-pass");
		O2Agent other = O2AgentFactory.createAndroidO2AgentCustomURL(stub.getApiURL());
		// A session made by one agent resumes on a fresh agent; 2 is the number of alice's spaces,
		// as in listSpacesThenTheirItems.
		other.setSessionID(KEY, session);
		assertEquals(2, other.list().size());
	}

	@Test
	public void logoutEndsTheSession() throws Exception {
		O2SessionInfo session = agent.login(KEY, "alice", "alice-pass");
		agent.logout();
		// The agent that logged out fails with INVALID_USAGE, a different code from the
		// SESSION_NOT_FOUND that a fresh agent gets when it resumes the ended session.
		assertEquals(ReasonCode.INVALID_USAGE, fails(() -> agent.list()).getReasonCode());
		O2Agent other = O2AgentFactory.createAndroidO2AgentCustomURL(stub.getApiURL());
		assertEquals(ReasonCode.SESSION_NOT_FOUND, fails(() -> other.setSessionID(KEY, session)).getReasonCode());
	}

	@Test
	public void pinLockInfoOfTheAccount() throws Exception {
		// The PIN lock values come from the signed-in account's settings, so this test depends on
		// bob's entry, not alice's.
		agent.login(KEY, "bob", "bob-pass");
		O2PINLockInfo info = agent.getPINLockInfo();
		assertTrue(info.isPINLockEnforced());
		assertEquals(5, info.getInactiveTimeout());
	}

	@Test
	public void listSpacesThenTheirItems() throws Exception {
		alice();
		assertEquals(List.of("Alice's Space", "Handbook"), names(agent.list()));
		O2Space space = (O2Space) space("Handbook");
		// Handbook belongs to bob and is read-only for alice, which
		// permissionDeniedInAReadOnlySpace also relies on.
		assertFalse(space.canWrite());
		assertEquals("bob", space.getOwnerOxygenID());
		// Children are listed in the order the server created them, since it keeps items in
		// insertion order, not sorted by name.
		assertEquals(List.of("Documents", "notes.txt"), names(agent.list(space("Alice's Space"))));
	}

	@Test
	public void createFolderThenDuplicate() throws Exception {
		alice();
		O2Folder folder = agent.createFolder(space("Alice's Space"), "Photos");
		// The creator is recorded by the account's display name, not its login id.
		assertEquals("Alice Archer", folder.getCreatedByUserName());
		assertEquals(folder.getID(), in("Alice's Space", "Photos").getID());
		// A second item with the same name under the same parent is refused; the server's
		// DUPLICATE_ENTRY arrives as DUPLICATE_OBJECT.
		assertEquals(ReasonCode.DUPLICATE_OBJECT, fails(() -> agent.createFolder(space("Alice's Space"), "Photos")).getReasonCode());
	}

	@Test
	public void renameInPlace() throws Exception {
		alice();
		// The renamed item keeps its place in the listing, because that listing follows creation
		// order, not names.
		agent.rename(in("Alice's Space", "notes.txt"), "todo.txt");
		assertEquals(List.of("Documents", "todo.txt"), names(agent.list(space("Alice's Space"))));
	}

	@Test
	public void getFolderItemById() throws Exception {
		alice();
		O2File notes = (O2File) in("Alice's Space", "notes.txt");
		O2File found = (O2File) agent.getFolderItem(notes.getID());
		assertEquals("notes.txt", found.getName());
		// The length is the byte count of the text notes.txt was created with, 12 for "First
		// notes.".
		assertEquals("First notes.".length(), found.getLength());
	}

	@Test
	public void moveIntoAFolder() throws Exception {
		alice();
		O2FolderItem documents = in("Alice's Space", "Documents");
		agent.move(in("Alice's Space", "notes.txt"), documents);
		assertEquals(List.of("Documents"), names(agent.list(space("Alice's Space"))));
		// The moved item comes after readme.txt in Documents, because listing follows creation
		// order and a move keeps the item it moves.
		assertEquals(List.of("readme.txt", "notes.txt"), names(agent.list(documents)));
	}

	@Test
	public void copyToTheSpaceRoot() throws Exception {
		alice();
		O2FolderItem documents = in("Alice's Space", "Documents");
		agent.copy((O2File) named(agent.list(documents), "readme.txt"), space("Alice's Space"));
		// A copy is a new item, so readme.txt comes last in the space root, while Documents still
		// holds its one original child.
		assertEquals(List.of("Documents", "notes.txt", "readme.txt"), names(agent.list(space("Alice's Space"))));
		assertEquals(1, agent.list(documents).size());
	}

	@Test
	public void deleteThenItIsGone() throws Exception {
		alice();
		O2FolderItem notes = in("Alice's Space", "notes.txt");
		agent.delete(notes);
		assertEquals(List.of("Documents"), names(agent.list(space("Alice's Space"))));
		// Deleting only marks the item deleted, so it leaves listings; finding it by id gives
		// OBJECT_DELETED rather than OBJECT_NOT_FOUND.
		assertEquals(ReasonCode.OBJECT_DELETED, fails(() -> agent.getFolderItem(notes.getID())).getReasonCode());
	}

	/**
	 * An upload takes three steps: getUploadHandle gets a one-time URL, the bytes go there as a
	 * multipart POST whose first part the server keeps, and confirmUpload checks the SHA-1 and
	 * returns the id of the new or versioned file.
	 */
	@Test
	public void uploadPostThenConfirm() throws Exception {
		alice();
		File local = temp.newFile("report.txt");
		Files.write(local.toPath(), "Quarterly report".getBytes(StandardCharsets.UTF_8));
		// A whole number of seconds, so the time survives the round trip, in which it travels in
		// seconds and the server multiplies it by 1000.
		local.setLastModified(1700000000000L);
		O2FolderItem documents = in("Alice's Space", "Documents");
		O2UploadHandle handle = agent.getUploadHandle(documents, local);
		PostMethod post = new PostMethod(handle.getUploadURL());
		post.setRequestEntity(new MultipartRequestEntity(new Part[] { new FilePart(local.getName(), local) }, post.getParams()));
		assertEquals(200, new HttpClient().executeMethod(post));
		O2File uploaded = (O2File) agent.getFolderItem(agent.confirmUpload(handle, documents, local));
		assertEquals("report.txt", uploaded.getName());
		// 16 is the byte length of "Quarterly report": 9 + 1 + 6.
		assertEquals(16, uploaded.getLength());
		assertEquals(1700000000000L, uploaded.getLastModifiedTime());
	}

	@Test
	public void downloadURLHonoursRange() throws Exception {
		alice();
		HttpURLConnection get = get(agent.getDownloadURL((O2File) in("Alice's Space", "notes.txt")));
		// With bytes=6- on the 12 bytes of "First notes.", the server sends bytes 6 to 11 with
		// status 206 and Content-Range bytes 6-11/12, which is "notes.".
		get.setRequestProperty("Range", "bytes=6-");
		assertEquals(206, get.getResponseCode());
		assertEquals("notes.", body(get));
	}

	@Test
	public void weblinkCreateFindExpire() throws Exception {
		alice();
		O2File notes = (O2File) in("Alice's Space", "notes.txt");
		// A link valid for 60 minutes, with a password; without ?password=secret it answers 403
		// with a password form.
		String link = agent.createWebLinkUrl(notes, 60, "secret");
		assertEquals(403, get(link).getResponseCode());
		assertEquals("First notes.", body(get(link + "?password=secret")));
		O2Weblink weblink = agent.getWeblink(notes);
		assertEquals(link, weblink.getWeblinkURL());
		assertTrue(weblink.isPasswordRequired());
		// Expiring removes every link of the item, so the same URL then answers 410 and getWeblink
		// finds no live link.
		agent.expireWebLinks(notes);
		assertEquals(410, get(link + "?password=secret").getResponseCode());
		assertEquals(ReasonCode.OBJECT_NOT_FOUND, fails(() -> agent.getWeblink(notes)).getReasonCode());
	}

	@Test
	public void wrongPassword() throws Exception {
		// The server's ApiInvalidInputException is kept as the cause, so its error code is read
		// there.
		O2Exception e = fails(() -> agent.login(KEY, "alice", "wrong"));
		assertEquals(ApiInvalidInputErrorCode.INVALID_LOGIN_ID_OR_PASSWORD, ((ApiInvalidInputException) e.getCause()).getErrorCode());
		// The form with a wrong password answers 200 with an error line and leaves the token
		// unsigned, so validateLogin finds no session.
		HttpURLConnection post = signIn(agent.getLoginURL(KEY), "wrong");
		assertEquals(200, post.getResponseCode());
		assertTrue(body(post).contains("Wrong login id or password"));
		assertEquals(ReasonCode.SESSION_NOT_FOUND, fails(() -> agent.validateLogin()).getReasonCode());
	}

	@Test
	public void signingInWhileTheServerIsUnreachableIsANetworkError() throws Exception {
		// This first call succeeds while the server runs, so the failures below come from the
		// stopped server and not from the test setup.
		agent.getLoginURL(KEY);
		StorageStub.stop();
		assertEquals(ReasonCode.UNABLE_TO_CONNECT_TO_API_GATEWAY, fails(() -> agent.login(KEY, "alice", "alice-pass")).getReasonCode());
		assertEquals(ReasonCode.UNABLE_TO_CONNECT_TO_API_GATEWAY, fails(() -> agent.getLoginURL(KEY)).getReasonCode());
		assertEquals(ReasonCode.UNABLE_TO_CONNECT_TO_API_GATEWAY, fails(() -> agent.validateLogin()).getReasonCode());
	}

	@Test
	public void invalidApiKey() throws Exception {
		// The key is checked before the credentials, so valid credentials still fail with
		// INVALID_KEY.
		assertEquals(ReasonCode.INVALID_KEY, fails(() -> agent.login("OTHER_KEY", "alice", "alice-pass")).getReasonCode());
		assertEquals(ReasonCode.INVALID_KEY, fails(() -> agent.getLoginURL("OTHER_KEY")).getReasonCode());
	}

	@Test
	public void permissionDeniedInAReadOnlySpace() throws Exception {
		alice();
		// Items inside a space take the space's write flag, so welcome.txt in Handbook is
		// read-only too.
		assertEquals(ReasonCode.PERMISSION_DENIED, fails(() -> agent.createFolder(space("Handbook"), "Mine")).getReasonCode());
		assertEquals(ReasonCode.PERMISSION_DENIED, fails(() -> agent.delete(in("Handbook", "welcome.txt"))).getReasonCode());
	}

	@Test
	public void copyAndMoveBetweenSpaces() throws Exception {
		alice();
		O2File notes = (O2File) in("Alice's Space", "notes.txt");
		// Handbook is also read-only for alice, yet the expected code is the one for between
		// spaces, not PERMISSION_DENIED.
		assertEquals(ReasonCode.OPERATION_INVALID_BETWEEN_SPACES, fails(() -> agent.copy(notes, space("Handbook"))).getReasonCode());
		assertEquals(ReasonCode.OPERATION_INVALID_BETWEEN_SPACES, fails(() -> agent.move(notes, space("Handbook"))).getReasonCode());
	}

	@Test
	public void missingItem() throws Exception {
		alice();
		// An id the server does not hold gives OBJECT_NOT_FOUND, the same code as an item outside
		// the account's spaces.
		assertEquals(ReasonCode.OBJECT_NOT_FOUND, fails(() -> agent.getFolderItem("1:1:99999")).getReasonCode());
	}

	@Test
	public void listingAFile() throws Exception {
		alice();
		O2FolderItem notes = in("Alice's Space", "notes.txt");
		// The file is found with in first, so the failure comes from listing it, not from a
		// missing item.
		assertEquals(ReasonCode.OPERATION_INVALID_ON_A_FILE_OBJECT, fails(() -> agent.list(notes)).getReasonCode());
	}
}
