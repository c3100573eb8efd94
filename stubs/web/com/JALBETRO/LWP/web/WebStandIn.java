// Stand-in for the web services the app calls: OpenWeatherMap's /data/2.5/find and /data/2.5/weather
// (answered from cities.tsv) and the GIF service's /v1/gifs/random (from gifs.tsv). It listens on
// 127.0.0.1 and is reached as the JVM's HTTP proxy, so the URLs in the code and in weatherlib stay.
package com.JALBETRO.LWP.web;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public final class WebStandIn
{
	/** The path and query of each request, in order. */
	public static final List<String> mRequests = Collections.synchronizedList(new ArrayList<String>());

	private static HttpServer mServer = null;

	/** Starts the server once and points http.proxyHost and http.proxyPort at it. */
	public static synchronized void start() throws IOException
	{
		if (mServer != null)
		{
			return;
		}
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		mServer.createContext("/", WebStandIn::handle);
		mServer.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(mServer.getAddress().getPort()));
	}

	private static List<String[]> read(String file) throws IOException
	{
		List<String[]> rows = new ArrayList<>();
		for (String line : Files.readAllLines(Paths.get("stubs/web", file)))
		{
			if (!line.startsWith("#"))
			{
				rows.add(line.split("\t"));
			}
		}
		return rows;
	}

	private static void handle(HttpExchange exchange) throws IOException
	{
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		mRequests.add(path + "?" + query);

		// No appid or api_key parameter is checked, so requests are answered without the key that
		// the real services require.
		Map<String, String> params = new HashMap<>();
		for (String pair : (query == null ? "" : query).split("&"))
		{
			int equals = pair.indexOf('=');
			if (equals > 0)
			{
				params.put(pair.substring(0, equals), pair.substring(equals + 1));
			}
		}

		String body = null;
		if (path.equals("/data/2.5/find") && params.containsKey("lat") && params.containsKey("lon"))
		{
			body = "{\"list\":[" + city(nearest(Double.parseDouble(params.get("lat")), Double.parseDouble(params.get("lon")))) + "]}";
		}
		else if (path.equals("/data/2.5/weather"))
		{
			for (String[] row : read("cities.tsv"))
			{
				if (row[0].equals(params.get("id")))
				{
					body = weather(row);
				}
			}
		}
		else if (path.equals("/v1/gifs/random"))
		{
			List<String[]> gifs = read("gifs.tsv");
			String[] gif = gifs.get(new Random().nextInt(gifs.size()));
			body = String.format("{\"data\":{\"id\":\"%s\",\"url\":\"%s\",\"title\":\"%s\"}}", gif[0], gif[1], gif[2]);
		}

		byte[] bytes = (body == null ? "{\"message\":\"not found\"}" : body).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(bytes);
		}
	}

	private static String[] nearest(double lat, double lon) throws IOException
	{
		String[] best = null;
		double bestDistance = Double.MAX_VALUE;
		for (String[] row : read("cities.tsv"))
		{
			double dLat = Double.parseDouble(row[3]) - lat;
			double dLon = Double.parseDouble(row[4]) - lon;
			if (dLat * dLat + dLon * dLon < bestDistance)
			{
				bestDistance = dLat * dLat + dLon * dLon;
				best = row;
			}
		}
		return best;
	}

	private static String city(String[] row)
	{
		return String.format(Locale.ROOT, "{\"id\":%s,\"name\":\"%s\",\"coord\":{\"lat\":%s,\"lon\":%s},\"sys\":{\"country\":\"%s\"}}",
				row[0], row[1], row[3], row[4], row[2]);
	}

	private static String weather(String[] row)
	{
		// Sunrise, sunset, pressure, humidity, wind direction and cloud cover are fixed, and the
		// weather text fields are empty, whereas OpenWeatherMap reports each place's own values.
		return String.format(Locale.ROOT, "{\"id\":%s,\"name\":\"%s\",\"coord\":{\"lat\":%s,\"lon\":%s},"
				+ "\"sys\":{\"country\":\"%s\",\"sunrise\":0,\"sunset\":0},"
				+ "\"weather\":[{\"id\":%s,\"main\":\"\",\"description\":\"\",\"icon\":\"\"}],"
				+ "\"main\":{\"temp\":%s,\"temp_min\":%s,\"temp_max\":%s,\"pressure\":1013,\"humidity\":80},"
				+ "\"wind\":{\"speed\":%s,\"deg\":0},\"clouds\":{\"all\":0}}",
				row[0], row[1], row[3], row[4], row[2], row[5], row[7], row[8], row[9], row[6]);
	}
}
