/* Stand-in for the Peldero platform (its data API and its sign-in service), which cannot be had: a small HTTPS server answering from a data file. */
package com.peldero.platform;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.StreamSupport;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.TrustManagerFactory;

/**
 * Answers the paths of PelderoFeignResource under /peldero and the sign-in path of
 * PelderoSsoFeignResource, computing each answer from the data file and the request.
 *
 * Data file: apiKey, products (known product ids), and clients, each with its name, environments
 * and memoryBases (bcId, uuid, name, order: the bcId of the order variable, variables, dataGroups,
 * rows: one value per variable, in the order of the variables).
 */
public class PelderoPlatformServer {

	private static final ObjectMapper MAPPER = new ObjectMapper();
	private static final String PELDERO = "^/peldero/([^/]+)/";
	private static final Pattern ENVIRONMENTS = Pattern.compile(PELDERO + "peldero/environments/all/selector$");
	private static final Pattern MEMORY_BASES = Pattern.compile(PELDERO + "peldero/mb/all/selector$");
	private static final Pattern VARIABLES = Pattern.compile(PELDERO + "peldero/mb/([^/]+)/variables/summary$");
	private static final Pattern SELECTOR = Pattern.compile(PELDERO + "peldero/mb/([^/]+)/variables/(families|locations|types)/selector$");
	private static final Pattern DATA_GROUPS = Pattern.compile(PELDERO + "peldero/mb/([^/]+)/dataGroups/extended$");
	private static final Pattern DATASOURCE = Pattern.compile(PELDERO + "braindata/mb(\\d+)/simple$");
	private static final Pattern DICO = Pattern.compile(PELDERO + "braindata/mb(\\d+)/d(\\d+)/dico$");
	private static final Pattern LF = Pattern.compile(PELDERO + "braindata/mb(\\d+)/LF$");
	private static final Pattern DEFINITION = Pattern.compile("^mb(\\d+)/d(\\d+)$");

	private final JsonNode data;
	private final Set<String> tokens = ConcurrentHashMap.newKeySet();
	private final HttpsServer server;

	/** An answer other than 200, with its status. */
	private static class HttpError extends RuntimeException {
		private final int status;

		HttpError(int status, String message) {
			super(message);
			this.status = status;
		}
	}

	public PelderoPlatformServer(Path dataFile, int port, Path keyStore, Path trustStore, String password) throws Exception {
		this.data = MAPPER.readTree(dataFile.toFile());
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(loadStore(keyStore, password), password.toCharArray());
		TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trust.init(loadStore(trustStore, password));
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
		server = HttpsServer.create(new InetSocketAddress("localhost", port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(context) {
			@Override
			public void configure(HttpsParameters params) {
				// A client certificate is asked for but not required: only the sign-in needs one.
				SSLParameters parameters = getSSLContext().getDefaultSSLParameters();
				parameters.setWantClientAuth(true);
				params.setSSLParameters(parameters);
			}
		});
		server.createContext("/", this::handle);
	}

	private static KeyStore loadStore(Path file, String password) throws Exception {
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(file)) {
			store.load(in, password.toCharArray());
		}
		return store;
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	private void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		JsonNode answer;
		try {
			answer = answer(exchange);
		} catch (HttpError e) {
			status = e.status;
			answer = MAPPER.createObjectNode().put("error", e.getMessage());
		} catch (RuntimeException e) {
			status = 400;
			answer = MAPPER.createObjectNode().put("error", String.valueOf(e));
		}
		byte[] body = MAPPER.writeValueAsBytes(answer);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private JsonNode answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String method = exchange.getRequestMethod();
		if (path.equals("/sso-server/ws/session/openWithCert") && method.equals("POST")) {
			return signIn(exchange);
		}
		String apiKey = exchange.getRequestHeaders().getFirst("x-api-key");
		String token = exchange.getRequestHeaders().getFirst("IPLSSOTOKEN");
		if (!data.path("apiKey").asText().equals(apiKey) && (token == null || !tokens.contains(token))) {
			throw new HttpError(401, "Unauthorized");
		}
		Matcher m;
		if ((m = ENVIRONMENTS.matcher(path)).matches()) {
			ArrayNode items = MAPPER.createArrayNode();
			client(m.group(1)).path("environments").forEach(name -> items.addObject().set("name", name));
			return items(items);
		}
		if ((m = MEMORY_BASES.matcher(path)).matches()) {
			ArrayNode items = MAPPER.createArrayNode();
			client(m.group(1)).path("memoryBases").forEach(mb -> items.addObject().put("bcId", mb.path("bcId").asInt())
					.put("uuid", mb.path("uuid").asText()).put("name", mb.path("name").asText()));
			return items(items);
		}
		if ((m = VARIABLES.matcher(path)).matches()) {
			JsonNode variables = memoryBaseByUuid(m.group(1), m.group(2)).path("variables");
			if (method.equals("GET")) {
				return items(variables);
			}
			JsonNode body = MAPPER.readTree(exchange.getRequestBody());
			ArrayNode items = MAPPER.createArrayNode();
			variables.forEach(variable -> {
				if (keeps(body, variable)) {
					items.add(variable);
				}
			});
			return items(items);
		}
		if ((m = SELECTOR.matcher(path)).matches()) {
			String field = selectorField(m.group(3));
			Set<JsonNode> pairs = new LinkedHashSet<>();
			memoryBaseByUuid(m.group(1), m.group(2)).path("variables").forEach(variable -> pairs.add(variable.path(field)));
			return items(MAPPER.createArrayNode().addAll(pairs));
		}
		if ((m = DATA_GROUPS.matcher(path)).matches()) {
			JsonNode mb = memoryBaseByUuid(m.group(1), m.group(2));
			ArrayNode items = MAPPER.createArrayNode();
			mb.path("dataGroups").forEach(group -> {
				ArrayNode variables = items.addObject().put("bcId", group.path("bcId").asInt())
						.put("name", group.path("name").asText()).putArray("variables");
				group.path("variables").forEach(id -> variables.add(variable(mb, id.asInt())));
			});
			return items(items);
		}
		if ((m = DATASOURCE.matcher(path)).matches()) {
			JsonNode mb = memoryBaseById(m.group(1), Integer.parseInt(m.group(2)));
			return MAPPER.createObjectNode().put("name", mb.path("name").asText())
					.put("order", "mb" + mb.path("bcId").asInt() + "/d" + mb.path("order").asInt());
		}
		if ((m = DICO.matcher(path)).matches()) {
			JsonNode mb = memoryBaseById(m.group(1), Integer.parseInt(m.group(2)));
			int column = column(mb, Integer.parseInt(m.group(3)));
			Set<String> values = new LinkedHashSet<>();
			mb.path("rows").forEach(row -> values.add(row.get(column).asText()));
			ObjectNode dico = MAPPER.createObjectNode().put("id", "mb" + m.group(2) + "/d" + m.group(3));
			ArrayNode modalities = dico.putArray("modalities");
			values.forEach(value -> modalities.addObject().put("value", value));
			return dico;
		}
		if ((m = LF.matcher(path)).matches() && method.equals("POST")) {
			return lightForm(memoryBaseById(m.group(1), Integer.parseInt(m.group(2))), MAPPER.readTree(exchange.getRequestBody()));
		}
		throw new HttpError(404, "No such path: " + method + " " + path);
	}

	/** A fresh token, only for a TLS client whose certificate the server trusts, and a known product. */
	private JsonNode signIn(HttpExchange exchange) {
		try {
			((HttpsExchange) exchange).getSSLSession().getPeerCertificates();
		} catch (SSLPeerUnverifiedException e) {
			throw new HttpError(401, "No trusted client certificate");
		}
		String query = exchange.getRequestURI().getQuery();
		String productId = query != null && query.startsWith("productId=") ? query.substring("productId=".length()) : null;
		if (!StreamSupport.stream(data.path("products").spliterator(), false).anyMatch(p -> p.asText().equals(productId))) {
			throw new HttpError(401, "Unknown product");
		}
		String token = UUID.randomUUID().toString();
		tokens.add(token);
		return MAPPER.createObjectNode().put("token", token);
	}

	private static JsonNode items(JsonNode items) {
		ObjectNode list = MAPPER.createObjectNode();
		list.set("items", items);
		return list;
	}

	private static String selectorField(String selector) {
		switch (selector) {
			case "families":
				return "family";
			case "locations":
				return "location";
			default:
				return "variableType";
		}
	}

	/**
	 * Whether a variable passes the search body: the pattern as a case-insensitive part of a name,
	 * and each list (an empty one keeps all) holding the variable's value.
	 */
	private static boolean keeps(JsonNode body, JsonNode variable) {
		String pattern = body.path("pattern").asText("").toLowerCase();
		boolean named = pattern.isEmpty() || List.of("tag", "localName", "standardName").stream()
				.anyMatch(name -> variable.path(name).asText().toLowerCase().contains(pattern));
		return named && listKeeps(body.path("dataTypes"), variable.path("type"))
				&& listKeeps(body.path("controlTypes"), variable.path("controlType"))
				&& listKeeps(body.path("families"), variable.path("family"))
				&& listKeeps(body.path("locations"), variable.path("location"))
				&& listKeeps(body.path("types"), variable.path("variableType"));
	}

	private static boolean listKeeps(JsonNode list, JsonNode value) {
		if (list.size() == 0) {
			return true;
		}
		for (JsonNode item : list) {
			if (item.isObject() ? item.path("label").equals(value.path("label")) && item.path("subLabel").equals(value.path("subLabel"))
					: item.equals(value)) {
				return true;
			}
		}
		return false;
	}

	/** The rows passing context.filter, sorted by the order, as one datadef per definition asked. */
	private JsonNode lightForm(JsonNode mb, JsonNode body) {
		int order = column(mb, mb.path("order").asInt());
		JsonNode filter = body.path("context").path("filter");
		List<JsonNode> rows = new ArrayList<>();
		mb.path("rows").forEach(row -> {
			if (filter.isMissingNode() || filter.isNull() || passes(filter, mb, row)) {
				rows.add(row);
			}
		});
		rows.sort(Comparator.comparing(row -> row.get(order).asText()));
		ObjectNode answer = MAPPER.createObjectNode().put("totalLength", rows.size()).put("resultLength", rows.size()).put("offset", 0);
		ArrayNode datadefs = answer.putArray("datadefs");
		for (JsonNode definition : body.path("definitions")) {
			int id = definitionId(mb, definition.asText());
			int column = column(mb, id);
			String type = variable(mb, id).path("type").asText();
			ObjectNode datadef = datadefs.addObject().put("id", definition.asText()).put("type", type);
			ArrayNode values = datadef.putArray("data");
			rows.forEach(row -> values.add(type.equals("NUMERICAL") ? row.get(column) : MAPPER.valueToTree(row.get(column).asText())));
		}
		return answer;
	}

	/** Evaluates {"OP": [operands]}; the first operand of a comparison is a definition. */
	private boolean passes(JsonNode filter, JsonNode mb, JsonNode row) {
		String operator = filter.fieldNames().next();
		JsonNode operands = filter.get(operator);
		switch (operator) {
			case "AND":
				return StreamSupport.stream(operands.spliterator(), false).allMatch(operand -> passes(operand, mb, row));
			case "NOT":
				return !passes(operands.get(0), mb, row);
			default:
		}
		JsonNode value = row.get(column(mb, definitionId(mb, operands.get(0).asText())));
		switch (operator) {
			case "BETWEEN":
				return compare(value, operands.get(1)) >= 0 && compare(value, operands.get(2)) <= 0;
			case "IN":
				return StreamSupport.stream(operands.get(1).spliterator(), false).anyMatch(item -> compare(value, item) == 0);
			case "EQUALS":
				return compare(value, operands.get(1)) == 0;
			case "GREAT_EQUALS":
				return compare(value, operands.get(1)) >= 0;
			case "LESS_EQUALS":
				return compare(value, operands.get(1)) <= 0;
			default:
				throw new IllegalArgumentException("Unknown filter operator " + operator);
		}
	}

	/** Numbers compare as numbers, text as text; anything else cannot be compared. */
	private static int compare(JsonNode value, JsonNode bound) {
		if (value.isNumber() && bound.isNumber()) {
			return Double.compare(value.asDouble(), bound.asDouble());
		}
		if (value.isTextual() && bound.isTextual()) {
			return value.asText().compareTo(bound.asText());
		}
		throw new IllegalArgumentException("Cannot compare " + value + " with " + bound);
	}

	private JsonNode client(String name) {
		for (JsonNode client : data.path("clients")) {
			if (client.path("name").asText().equals(name)) {
				return client;
			}
		}
		throw new HttpError(404, "Unknown client " + name);
	}

	private JsonNode memoryBaseByUuid(String client, String uuid) {
		for (JsonNode mb : client(client).path("memoryBases")) {
			if (mb.path("uuid").asText().equals(uuid)) {
				return mb;
			}
		}
		throw new HttpError(404, "Unknown memory base " + uuid);
	}

	private JsonNode memoryBaseById(String client, int bcId) {
		for (JsonNode mb : client(client).path("memoryBases")) {
			if (mb.path("bcId").asInt() == bcId) {
				return mb;
			}
		}
		throw new HttpError(404, "Unknown memory base mb" + bcId);
	}

	private static int definitionId(JsonNode mb, String definition) {
		Matcher m = DEFINITION.matcher(definition);
		if (!m.matches() || Integer.parseInt(m.group(1)) != mb.path("bcId").asInt()) {
			throw new IllegalArgumentException("Unknown definition " + definition);
		}
		return Integer.parseInt(m.group(2));
	}

	private static int column(JsonNode mb, int variableId) {
		JsonNode variables = mb.path("variables");
		for (int i = 0; i < variables.size(); i++) {
			if (variables.get(i).path("bcId").asInt() == variableId) {
				return i;
			}
		}
		throw new HttpError(404, "Unknown variable d" + variableId);
	}

	private static JsonNode variable(JsonNode mb, int variableId) {
		return mb.path("variables").get(column(mb, variableId));
	}

	/**
	 * Arguments: data file, port. The server key and the store of trusted client certificates are
	 * set by peldero.keyStore and peldero.trustStore (password peldero.storePassword).
	 */
	public static void main(String[] args) throws Exception {
		if (args.length != 2) {
			System.err.println("usage: PelderoPlatformServer <data file> <port>");
			System.exit(2);
		}
		PelderoPlatformServer server = new PelderoPlatformServer(Paths.get(args[0]), Integer.parseInt(args[1]),
				Paths.get(System.getProperty("peldero.keyStore", "stubs/tls/server.p12")),
				Paths.get(System.getProperty("peldero.trustStore", "stubs/tls/truststore.p12")),
				System.getProperty("peldero.storePassword", "changeit"));
		server.start();
		System.out.println("Peldero platform stand-in on https://localhost:" + server.getPort());
	}
}
