package stub;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

/**
 * A plain stand-in for the ad server (plain Java, with Gson for its JSON), for runs and tests on this machine. It is NOT the ad server
 * and holds none of its logic: it answers each path that the SDK calls with JSON in the keys of the
 * SDK's own data classes, built from what the request carries (a new session id per create, the
 * offer window asked for, the click echoed back, balances that clicks and actions earned, a redeem
 * that clears them, "SUCCESS" where the SDK looks for it). Offers are generated: the offer at index
 * i has id i + 1 and pays 10 * (1 + i % 10) of the one currency "Coins" (id "1").
 * <p>
 * Listens on 127.0.0.1, port 80 by default (system properties {@code adserver.address} and
 * {@code adserver.port}; a run that binds another loopback address needs a hosts file to match). Paths are
 * matched without the host, so any host mapped to 127.0.0.1 (stubs/hosts with
 * -Djdk.net.hosts.file) reaches it. It speaks HTTP/1.1 over a plain ServerSocket rather than
 * com.sun.net.httpserver, because that server sends header names as "Content-type" and the SDK's
 * NonRewardManager looks for "Content-Type" case-sensitively.
 * <p>
 * Prints a line for each request received (method, path, body).
 * <p>
 * Tests: {@link #start()} (idempotent), {@link #stop()}, {@link #requests()} (every request
 * received, in order), {@link #clearRequests()}, {@link #reset()} (also forgets sessions and
 * balances), {@link #inFlight()} (requests being answered now). Standalone:
 * {@code java -cp <dir>:<gson jar> stub.AdServerStub}.
 */
public final class AdServerStub {

	/** One request as received: method, path with its query (no host, no leading slash), body. */
	public record Received(String method, String path, String body) {}

	private static final String AFPP = "publicservices/afppapirestv1.svc/";
	private static final String ADVERTISER = "publicservices/advertiserapirestv1.svc/";
	private static final int CATALOG_SIZE = 100;
	private static final String CURRENCY_ID = "1";
	private static final String CURRENCY_NAME = "Coins";
	private static final long ACTION_REWARD = 25;
	/** JSON in and out: whole numbers read as Long, others as Double; null values and '=', '<', '&' written as they are. */
	private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping()
			.setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

	private static ServerSocket server;
	private static Thread acceptThread;
	private static final AtomicInteger inFlight = new AtomicInteger();
	private static final List<Received> received = new ArrayList<>();

	// State, guarded by the class lock.
	private static long lastSessionId = 0, lastAdvertiserSessionId = 0, lastDeviceId = 0, lastReceiptId = 0;
	private static final Map<String, Long> deviceIds = new HashMap<>();          // device key -> W3iDeviceId
	private static final Map<Long, Long> sessionDevices = new HashMap<>();        // session id -> W3iDeviceId
	private static final Map<Long, Map<String, Long>> balances = new HashMap<>(); // device -> currency id -> amount
	private static final Map<Long, List<Map<String, Object>>> histories = new HashMap<>(); // device -> clicks

	private AdServerStub() {}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("AdServerStub listening on " + server.getInetAddress().getHostAddress() + ":" + port());
		Thread.currentThread().join(); // the server threads are daemons: keep the JVM up
	}

	/** Starts the stand-in once; later calls return at once. A port that is taken throws UncheckedIOException. */
	public static synchronized void start() {
		if (server != null) return;
		int port = Integer.getInteger("adserver.port", 80);
		ServerSocket socket;
		try {
			InetAddress address = InetAddress.getByName(System.getProperty("adserver.address", "127.0.0.1"));
			socket = new ServerSocket();
			socket.setReuseAddress(true);
			socket.bind(new InetSocketAddress(address, port));
		} catch (IOException e) {
			throw new UncheckedIOException("AdServerStub cannot listen on port " + port, e);
		}
		server = socket;
		acceptThread = new Thread(() -> acceptLoop(socket), "AdServerStub");
		acceptThread.setDaemon(true);
		acceptThread.start();
	}

	/** Returns once the accept loop has ended: the socket still listens while that thread sits in accept. */
	public static synchronized void stop() {
		if (server == null) return;
		try { server.close(); } catch (IOException ignored) {}
		server = null;
		try {
			acceptThread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public static synchronized int port() {
		return server == null ? -1 : server.getLocalPort();
	}

	/** Connections accepted and not yet answered: a launcher waits for 0 before it looks. */
	public static int inFlight() {
		return inFlight.get();
	}

	public static synchronized List<Received> requests() {
		return new ArrayList<>(received);
	}

	public static synchronized void clearRequests() {
		received.clear();
	}

	/** Forgets the requests, sessions, devices, balances and histories. */
	public static synchronized void reset() {
		received.clear();
		deviceIds.clear(); sessionDevices.clear(); balances.clear(); histories.clear();
		lastSessionId = lastAdvertiserSessionId = lastDeviceId = lastReceiptId = 0;
	}

	// ---------------------------------------------------------------- HTTP

	private static void acceptLoop(ServerSocket socket) {
		while (!socket.isClosed()) {
			try {
				Socket s = socket.accept();
				inFlight.incrementAndGet();
				Thread t = new Thread(() -> {
					try {
						serve(s);
					} finally {
						inFlight.decrementAndGet();
					}
				}, "AdServerStub-conn");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				// closed by stop()
			}
		}
	}

	/** One request per connection: read it, answer it, close. */
	private static void serve(Socket s) {
		try (s) {
			s.setSoTimeout(30000);
			InputStream in = new BufferedInputStream(s.getInputStream());
			String[] requestLine = readLine(in).split(" ");
			if (requestLine.length < 2) return;
			Map<String, String> headers = new HashMap<>();
			for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
				int colon = line.indexOf(':');
				if (colon > 0) headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
			}
			if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
				s.getOutputStream().write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
			}
			byte[] body = "chunked".equalsIgnoreCase(headers.get("transfer-encoding")) ? readChunked(in)
					: in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
			String method = requestLine[0];
			String target = requestLine[1].replaceFirst("^[a-zA-Z]+://[^/]*", "").replaceFirst("^/+", "");
			String[] reply = handle(method, target, new String(body, StandardCharsets.UTF_8));
			byte[] out = reply[2].getBytes(StandardCharsets.UTF_8);
			String head = "HTTP/1.1 " + reply[0] + "\r\nContent-Type: " + reply[1] + "\r\nContent-Length: " + out.length
					+ "\r\nConnection: close\r\n\r\n";
			OutputStream os = s.getOutputStream();
			os.write(head.getBytes(StandardCharsets.ISO_8859_1));
			if (!method.equals("HEAD")) os.write(out);
			os.flush();
		} catch (Exception e) {
			System.err.println("AdServerStub: " + e);
		}
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
			if (c != '\r') line.write(c);
		}
		return line.toString(StandardCharsets.ISO_8859_1);
	}

	private static byte[] readChunked(InputStream in) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (int size; (size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; readLine(in)) {
			body.write(in.readNBytes(size));
		}
		readLine(in);
		return body.toByteArray();
	}

	// ---------------------------------------------------------------- routing

	/** Returns {status line, content type, body}. */
	private static synchronized String[] handle(String method, String target, String body) {
		received.add(new Received(method, target, body));
		System.out.println("stand-in: " + method + " " + target + (body.isEmpty() ? "" : " " + body));
		int q = target.indexOf('?');
		String path = (q < 0 ? target : target.substring(0, q)).toLowerCase();
		Map<String, String> query = parseQuery(q < 0 ? "" : target.substring(q + 1));
		Object json = null;
		try {
			json = body.isBlank() ? null : GSON.fromJson(body, Object.class);
		} catch (RuntimeException e) {
			return new String[] {"400 Bad Request", "text/plain", "Body is not JSON: " + e.getMessage()};
		}
		Map<String, Object> reply;
		if (path.startsWith(AFPP)) {
			reply = afpp(path.substring(AFPP.length()), json);
		} else if (path.startsWith(ADVERTISER)) {
			reply = advertiser(path.substring(ADVERTISER.length()), json);
		} else if (path.equals("maapapi/getfeaturedoffer.aspx") && !List.of("banner", "interstitial")
				.contains(String.valueOf(query.get("AdUnitId")).toLowerCase())) {
			reply = featuredOffer(query); // the non-reward featured offer (AdUnitId=FeaturedOffer): JSON
		} else if (path.equals("maapapi/getfeaturedoffer.aspx")) {
			return html("Featured offer", "Ad unit " + query.get("AdUnitId") + ", session " + query.get("SessionId")
					+ ", theme " + query.get("ThemeId"), query.get("SessionId"));
		} else if (path.equals("maapapi/saveofferclick.aspx")) {
			reply = nonRewardClick(json);
		} else if (path.equals("afpp")) {
			return html("Offer wall", "Rewarded offers for session " + query.get("SessionId"), query.get("SessionId"));
		} else if (path.equals("maap")) {
			return html("Offer wall", "Offers for session " + query.get("SessionId"), query.get("SessionId"));
		} else {
			reply = null;
		}
		if (reply == null) return new String[] {"404 Not Found", "text/plain", "No such path: " + target};
		// A request that lacks what its path needs is answered 400 with the violation, so the SDK
		// takes it as failed.
		boolean failed = !((List<?>) reply.getOrDefault("Violations", List.of())).isEmpty();
		return new String[] {failed ? "400 Bad Request" : "200 OK", "application/json; charset=utf-8", GSON.toJson(reply)};
	}

	private static String[] html(String title, String text, String sessionId) {
		if (sessionId == null || sessionId.isEmpty()) return new String[] {"400 Bad Request", "text/plain", "SessionId missing"};
		return new String[] {"200 OK", "text/html; charset=utf-8", "<!DOCTYPE html><html><head><title>" + title
				+ "</title></head><body><h1>" + title + "</h1><p>" + text.replace("&", "&amp;").replace("<", "&lt;")
				+ "</p></body></html>"};
	}

	private static Map<String, Object> afpp(String path, Object json) {
		switch (path) {
			case "session/create": return createSession(json);
			case "session/end": return endSession(json);
			case "offer/qualified/get": return qualifiedOffers(json);
			case "offer/featured/get": return featuredOffer(json);
			case "device/offer/click/put": return offerClick(json);
			case "device/offer/history/get": return history(json);
			case "device/actiontaken/put": return actionTaken(json);
			case "device/balance/get": return deviceBalance(json);
			case "device/balance/redeem": return redeem(json);
			case "offer/cta/get": return ctaOffers(json);
			case "device/offer/cta/click/put": return ctaClick(json);
			default: return null;
		}
	}

	private static Map<String, Object> advertiser(String path, Object json) {
		switch (path) {
			case "appwasrunv2": return appWasRunV2(json);
			case "actiontaken": return advertiserActionTaken(json);
			case "trackpurchase": return trackPurchase(json);
			default: return null;
		}
	}

	// ---------------------------------------------------------------- monetization (Afpp)

	private static Map<String, Object> createSession(Object json) {
		long device = deviceOf(json);
		long session = ++lastSessionId;
		sessionDevices.put(session, device);
		Map<String, Object> created = new LinkedHashMap<>();
		created.put("SessionId", session);
		created.put("DeviceId", String.valueOf(device));
		created.put("IsAfppOfferwallEnabled", true);
		Map<String, Object> reply = result();
		reply.put("Session", created);
		return reply;
	}

	private static Map<String, Object> endSession(Object json) {
		Long session = asLong(find(json, "SessionId"));
		if (session != null) sessionDevices.remove(session);
		return result();
	}

	private static Map<String, Object> qualifiedOffers(Object json) {
		int start = Math.max(0, asInt(find(json, "OfferIndexStart"), 0));
		int stop = Math.min(CATALOG_SIZE - 1, asInt(find(json, "OfferIndexStop"), start + 9));
		// SortOrder NAME sorts by display name, REWARD by payout (highest first); DEFAULT and PRICE
		// (every offer is free) keep the catalog order.
		List<Integer> order = new ArrayList<>();
		for (int index = 0; index < CATALOG_SIZE; index++) order.add(index);
		String sort = String.valueOf(find(json, "SortOrder"));
		if (sort.equals("NAME")) order.sort(Comparator.comparing(AdServerStub::offerName));
		if (sort.equals("REWARD")) order.sort(Comparator.comparing(index -> -payout(index)));
		List<Object> offers = new ArrayList<>();
		for (int position = start; position <= stop; position++) offers.add(offer(order.get(position), false));
		Map<String, Object> reply = result();
		reply.put("Offers", offers);
		reply.put("TotalOfferCount", String.valueOf(CATALOG_SIZE));
		return reply;
	}

	/** The featured offer turns with the session: session n features the offer at index (n - 1) % catalog. */
	private static Map<String, Object> featuredOffer(Object json) {
		long session = asLong(find(json, "SessionId"), 1L);
		Map<String, Object> reply = result();
		reply.put("Offer", offer((int) Math.floorMod(session - 1, (long) CATALOG_SIZE), true));
		return reply;
	}

	/** Saves the click in the device's history, adds the offer's payout to its balance, echoes the offer. */
	private static Map<String, Object> offerClick(Object json) {
		Long offerId = asLong(find(json, "OfferId"));
		if (offerId == null) return failure("OfferId missing");
		long device = deviceOf(json);
		long payout = payout((int) (offerId - 1));
		credit(device, currencyOf(json), payout);
		Map<String, Object> entry = new LinkedHashMap<>();
		entry.put("Id", String.valueOf(offerId));
		entry.put("DisplayName", offerName((int) (offerId - 1)));
		entry.put("Status", 2); // ConversionStatus.PENDING
		entry.put("DisplayStatus", "Pending");
		entry.put("ClickDateUtc", "/Date(" + System.currentTimeMillis() + ")/");
		entry.put("ShortDesciption", "Clicked offer " + offerId);
		entry.put("PurchasePrice", "0");
		entry.put("SmallIconUrl", iconUrl(offerId));
		entry.put("DevicePayoutCurrency", currency(currencyOf(json), payout));
		entry.put("ShortConversionActionMessage", "Install and open the app");
		entry.put("RedirectUrl", redirectUrl(offerId));
		histories.computeIfAbsent(device, d -> new ArrayList<>()).add(0, entry);
		Map<String, Object> reply = result();
		reply.put("RedirectUrl", redirectUrl(offerId));
		reply.put("ShortConversionActionMessage", "Install and open the app");
		reply.put("FullConversionActionMessage", "Install " + offerName((int) (offerId - 1)) + " and open it to earn " + payout + " " + CURRENCY_NAME);
		return reply;
	}

	private static Map<String, Object> history(Object json) {
		List<Map<String, Object>> all = histories.getOrDefault(deviceOf(json), List.of());
		int start = Math.max(0, asInt(find(json, "OfferIndexStart"), 0));
		int stop = Math.min(all.size() - 1, asInt(find(json, "OfferIndexStop"), start + 24));
		Map<String, Object> reply = result();
		reply.put("OfferHistories", start <= stop ? new ArrayList<>(all.subList(start, stop + 1)) : new ArrayList<>());
		reply.put("TotalOfferCount", all.size());
		Map<String, Long> earned = new LinkedHashMap<>();
		for (Map<String, Object> entry : all) {
			Map<?, ?> paid = (Map<?, ?>) entry.get("DevicePayoutCurrency");
			earned.merge((String) paid.get("Id"), asLong(paid.get("Amount"), 0), Long::sum);
		}
		List<Object> earnings = new ArrayList<>();
		earned.forEach((id, amount) -> earnings.add(currency(id, amount)));
		reply.put("Earnings", earnings);
		return reply;
	}

	/**
	 * An action earns ACTION_REWARD ("RateApp", "UpgradeApp"); a video offer's action URL
	 * (".../action?OfferId=N") earns that offer's payout.
	 */
	private static Map<String, Object> actionTaken(Object json) {
		Object reason = find(json, "Reason");
		if (reason == null) return failure("Reason missing");
		Long offerId = asLong(parseQuery(String.valueOf(reason).replaceFirst("^[^?]*\\?", "")).get("OfferId"));
		credit(deviceOf(json), CURRENCY_ID, offerId != null ? payout((int) (offerId - 1)) : ACTION_REWARD);
		return result();
	}

	private static Map<String, Object> deviceBalance(Object json) {
		Map<String, Object> reply = result();
		reply.put("Balances", balanceList(balances.getOrDefault(deviceOf(json), Map.of())));
		reply.put("BalanceDateTime", java.time.Instant.now().toString());
		return reply;
	}

	/**
	 * Takes the balances named in the request (Balances: [{Id, Amount}], as the balance reply gave
	 * them) off the device, or all of them when the request names none, and gives a new receipt id.
	 */
	private static Map<String, Object> redeem(Object json) {
		Map<String, Long> held = balances.computeIfAbsent(deviceOf(json), d -> new LinkedHashMap<>());
		Object named = find(json, "Balances");
		if (named == null) held.clear();
		for (Object balance : named instanceof List<?> list ? list : List.of()) {
			String id = String.valueOf(find(balance, "Id"));
			long amount = asLong(find(balance, "Amount"), held.getOrDefault(id, 0L));
			held.computeIfPresent(id, (k, v) -> v - amount > 0 ? v - amount : null);
		}
		Map<String, Object> reply = result();
		reply.put("ReceiptId", String.valueOf(++lastReceiptId));
		return reply;
	}

	/** Three follow-up offers of the offer asked for, with ids offerId * 100 + 1..3. */
	private static Map<String, Object> ctaOffers(Object json) {
		Long parent = asLong(find(json, "OfferId"));
		if (parent == null) return failure("OfferId missing");
		List<Object> offers = new ArrayList<>();
		for (int i = 1; i <= 3; i++) {
			Map<String, Object> offer = new LinkedHashMap<>();
			long id = parent * 100 + i;
			offer.put("OfferId", id);
			offer.put("ParentOfferId", parent);
			offer.put("DisplayName", "Follow-up " + i + " of offer " + parent);
			offer.put("ShortMessage", "Try follow-up " + i);
			offer.put("PurchasePrice", 0.0);
			offer.put("SmallIconUrl", iconUrl(id));
			offers.add(offer);
		}
		Map<String, Object> reply = result();
		reply.put("Offers", offers);
		return reply;
	}

	private static Map<String, Object> ctaClick(Object json) {
		Long offerId = asLong(find(json, "OfferId"));
		if (offerId == null) return failure("OfferId missing");
		Map<String, Object> reply = result();
		reply.put("RedirectUrl", redirectUrl(offerId));
		return reply;
	}

	private static Map<String, Object> nonRewardClick(Object json) {
		Long offerId = asLong(find(json, "OfferId"));
		if (offerId == null) return failure("OfferId missing");
		Map<String, Object> reply = result();
		reply.put("RedirectUrl", redirectUrl(offerId));
		return reply;
	}

	// ---------------------------------------------------------------- advertiser

	private static Map<String, Object> appWasRunV2(Object json) {
		Long appId = asLong(find(json, "AppId"));
		if (appId == null) return failure("AppId missing");
		Map<String, Object> reply = new LinkedHashMap<>();
		reply.put("AdvertiserSessionId", ++lastAdvertiserSessionId);
		reply.put("W3iDeviceId", deviceOf(json));
		reply.put("MediaBuyConversionUrl", null);
		reply.put("Status", "SUCCESS");
		return reply;
	}

	private static Map<String, Object> advertiserActionTaken(Object json) {
		Long actionId = asLong(find(json, "ActionId"));
		if (actionId == null) return failure("ActionId missing");
		Map<String, Object> reply = new LinkedHashMap<>();
		reply.put("ActionId", actionId);
		reply.put("W3iDeviceId", deviceOf(json));
		reply.put("Status", "SUCCESS");
		return reply;
	}

	private static Map<String, Object> trackPurchase(Object json) {
		if (json == null) return failure("Purchase missing");
		Map<String, Object> reply = new LinkedHashMap<>();
		reply.put("W3iDeviceId", deviceOf(json));
		reply.put("Status", "SUCCESS");
		return reply;
	}

	// ---------------------------------------------------------------- data

	private static long payout(int index) {
		return 10L * (1 + Math.floorMod(index, 10));
	}

	private static String offerName(int index) {
		return "Offer " + (index + 1);
	}

	private static Map<String, Object> offer(int index, boolean full) {
		long id = index + 1;
		Map<String, Object> offer = new LinkedHashMap<>();
		offer.put("Id", id);
		offer.put("DisplayName", offerName(index));
		offer.put("PurchasePrice", "0");
		offer.put("PayoutAmount", String.valueOf(payout(index)));
		offer.put("ShortConversionActionMessage", "Install and open the app");
		offer.put("SmallIconUrl", iconUrl(id));
		offer.put("PublisherCurrencies", List.of(currency(CURRENCY_ID, payout(index))));
		if (full) {
			offer.put("IsFeatured", true);
			offer.put("FullConversionActionMessage", "Install " + offerName(index) + " and open it to earn " + payout(index) + " " + CURRENCY_NAME);
		}
		return offer;
	}

	private static Map<String, Object> currency(String id, long amount) {
		Map<String, Object> currency = new LinkedHashMap<>();
		currency.put("Id", id);
		currency.put("CurrencyId", id);
		currency.put("DisplayName", currencyName(id));
		currency.put("Amount", String.valueOf(amount));
		currency.put("IsDefault", id.equals(CURRENCY_ID));
		return currency;
	}

	/** The currency the request picked (CurrencyId), else the default one. */
	private static String currencyOf(Object json) {
		Object id = find(json, "CurrencyId");
		return id == null || String.valueOf(id).isEmpty() ? CURRENCY_ID : String.valueOf(id);
	}

	private static String currencyName(String id) {
		return id.equals(CURRENCY_ID) ? CURRENCY_NAME : "Currency " + id;
	}

	private static List<Object> balanceList(Map<String, Long> held) {
		List<Object> list = new ArrayList<>();
		held.forEach((id, amount) -> list.add(balance(id, amount)));
		return list;
	}

	private static Map<String, Object> balance(String id, long amount) {
		Map<String, Object> balance = new LinkedHashMap<>();
		balance.put("Id", id);
		balance.put("DisplayName", currencyName(id));
		balance.put("Amount", String.valueOf(amount));
		return balance;
	}

	private static void credit(long device, String currencyId, long amount) {
		balances.computeIfAbsent(device, d -> new LinkedHashMap<>()).merge(currencyId, amount, Long::sum);
	}

	/** Image URLs need not load: no network reaches them, and the SDK goes on without an icon. */
	private static String iconUrl(long offerId) {
		return "http://img.sdk.example/offer/" + offerId + ".png";
	}

	private static String redirectUrl(long offerId) {
		return "market://details?id=com.example.offer" + offerId;
	}

	/** Empty message and violation lists: the SDK's handlers iterate over them. */
	private static Map<String, Object> result() {
		Map<String, Object> reply = new LinkedHashMap<>();
		reply.put("Messages", new ArrayList<>());
		reply.put("Violations", new ArrayList<>());
		return reply;
	}

	private static Map<String, Object> failure(String why) {
		Map<String, Object> reply = result();
		Map<String, Object> violation = new LinkedHashMap<>();
		violation.put("Type", "Required");
		violation.put("Message", why);
		reply.put("Violations", List.of(violation));
		return reply;
	}

	/**
	 * The device a request speaks for: the device of its session; else the device of its hardware
	 * Udids ({"Type": ..., "Value": ...} entries other than W3iDeviceId); else the W3iDeviceId it
	 * carries; else one device per unknown session, or one shared anonymous device.
	 */
	private static long deviceOf(Object json) {
		Long session = asLong(find(json, "SessionId"));
		if (session != null && sessionDevices.containsKey(session)) return sessionDevices.get(session);
		List<Object> hardware = new ArrayList<>();
		Long known = asLong(find(json, "W3iDeviceId"));
		Object udids = find(json, "Udids");
		for (Object udid : udids instanceof List<?> list ? list : List.of()) {
			if ("W3iDeviceId".equalsIgnoreCase(String.valueOf(find(udid, "Type")))) known = asLong(find(udid, "Value"));
			else hardware.add(udid);
		}
		String key = !hardware.isEmpty() ? "udids:" + GSON.toJson(hardware)
				: known != null ? "id:" + known : session != null ? "session:" + session : "anonymous";
		Long device = deviceIds.get(key);
		if (device == null) {
			device = known != null && !deviceIds.containsValue(known) ? known : Long.valueOf(lastDeviceId + 1);
			lastDeviceId = Math.max(lastDeviceId, device);
			deviceIds.put(key, device);
		}
		return device;
	}

	// ---------------------------------------------------------------- JSON helpers

	/** First value under the key (any case), searched depth-first through objects and arrays. */
	private static Object find(Object json, String key) {
		List<Object> all = findAll(json, key);
		return all.isEmpty() ? null : all.get(0);
	}

	private static List<Object> findAll(Object json, String key) {
		List<Object> found = new ArrayList<>();
		if (json instanceof Map<?, ?> map) {
			for (Map.Entry<?, ?> e : map.entrySet()) {
				if (key.equalsIgnoreCase((String) e.getKey()) && e.getValue() != null) found.add(e.getValue());
			}
			for (Object v : map.values()) found.addAll(findAll(v, key));
		} else if (json instanceof List<?> list) {
			for (Object v : list) found.addAll(findAll(v, key));
		}
		return found;
	}

	private static Long asLong(Object v) {
		try {
			return v instanceof Number n ? Long.valueOf(n.longValue()) : v == null ? null : Long.valueOf(Long.parseLong(v.toString().trim()));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static long asLong(Object v, long orElse) {
		Long l = asLong(v);
		return l == null ? orElse : l;
	}

	private static int asInt(Object v, int orElse) {
		return (int) asLong(v, orElse);
	}

	private static Map<String, String> parseQuery(String query) {
		Map<String, String> map = new HashMap<>();
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
					URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return map;
	}
}
