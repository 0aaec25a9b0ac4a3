@file:OptIn(com.apollographql.apollo3.annotations.ApolloInternal::class)

package stubs

import com.apollographql.apollo3.api.json.buildJsonString
import com.apollographql.apollo3.api.json.jsonReader
import com.apollographql.apollo3.api.json.readAny
import com.apollographql.apollo3.api.json.writeAny
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import okio.Buffer
import java.io.File
import java.net.InetSocketAddress
import java.util.Base64
import java.util.Collections

/**
 * A plain stand-in for the outside ad server; it is not part of the SDK.
 *
 * Serves the SDK's GraphQL operations on `http://127.0.0.1:PORT/graphql` (POST
 * `{operationName, query, variables}`), dispatching on the operation name: GetRemoteConfig,
 * InitializeApp, Invoke, RequestAd, RequestAds, OptInWalletTrigger. Ads, profile, account and
 * remote config come from the data file `stubs/ads.json`, ads keyed by unit id (an unknown unit gets
 * no ad). `{base}` in that file stands for `http://127.0.0.1:PORT`. `GET /img/NAME` answers a tiny
 * PNG, for image creatives. Every Invoke received is kept in [received].
 *
 * Run it alone: `mvn -o -q test-compile exec:java -Dexec.mainClass=stubs.StubAdServer
 * -Dexec.classpathScope=test` (Ctrl-C prints the events it received).
 */
object StubAdServer {
    /** One received Invoke: its key and value. */
    data class Event(val key: String, val value: String?)

    /** Every Invoke received since the last [clear], in order. */
    val received: MutableList<Event> = Collections.synchronizedList(mutableListOf())

    /** The operation names received since the last [clear], in order. */
    val operations: MutableList<String> = Collections.synchronizedList(mutableListOf())

    /** The ads served, by unit id (an object, or a list of objects); tests may change it. */
    val ads: MutableMap<String, Any?> = Collections.synchronizedMap(mutableMapOf())

    private var data: Map<String, Any?> = emptyMap()
    private var server: HttpServer? = null

    private val png = Base64.getDecoder().decode(
        "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="
    )

    /** Starts the server on 127.0.0.1:[port] with the data of [dataFile]; stops a running one first. */
    @JvmStatic
    @JvmOverloads
    fun start(port: Int = 18765, dataFile: File = File("stubs/ads.json")) {
        stop()
        val text = dataFile.readText().replace("{base}", "http://127.0.0.1:$port")
        @Suppress("UNCHECKED_CAST")
        data = Buffer().writeUtf8(text).jsonReader().readAny() as Map<String, Any?>
        ads.clear()
        @Suppress("UNCHECKED_CAST")
        ads.putAll(data["ads"] as Map<String, Any?>)
        clear()
        val http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        http.createContext("/graphql") { exchange -> handle(exchange) }
        http.createContext("/img/") { exchange -> reply(exchange, "image/png", png) }
        http.start()
        // A test run may load this class once per Robolectric sandbox: the server kept here is
        // shared by all of them, so a new start always frees the port first.
        System.getProperties()[KEY] = http
        server = http
    }

    /** Stops the server, if one runs. */
    @JvmStatic
    fun stop() {
        (System.getProperties().remove(KEY) as? HttpServer)?.stop(0)
        server = null
    }

    /** Forgets the events and operations received so far. */
    @JvmStatic
    fun clear() {
        received.clear()
        operations.clear()
    }

    private fun handle(exchange: HttpExchange) {
        @Suppress("UNCHECKED_CAST")
        val body = Buffer().readFrom(exchange.requestBody).jsonReader().readAny() as Map<String, Any?>
        @Suppress("UNCHECKED_CAST")
        val input = ((body["variables"] as? Map<String, Any?>)?.get("input") as? Map<String, Any?>).orEmpty()
        operations.add(body["operationName"].toString())
        // A unit missing from ads gives an empty list, so RequestAd answers null and RequestAds an
        // empty list.
        val unitAds = ads[input["unit"]].let { it as? List<*> ?: listOfNotNull(it) }
        val result: Map<String, Any?> = when (body["operationName"]) {
            "GetRemoteConfig" -> mapOf(
                "getRemoteConfig" to data["config"].let { it as Map<*, *> } + ("resAt" to System.currentTimeMillis())
            )
            "InitializeApp" -> mapOf("initializeApp" to mapOf("profile" to data["profile"], "account" to data["account"]))
            // Only a code the data file lists connects the account.
            "OptInWalletTrigger" -> mapOf(
                "optInWalletTrigger" to mapOf(
                    "profile" to data["profile"],
                    "account" to data["account"].takeIf { (data["optInCodes"] as List<*>).contains(input["code"]) }
                )
            )
            "Invoke" -> {
                received.add(Event(input["key"].toString(), input["value"]?.toString()))
                mapOf("invoke" to mapOf("message" to "ok"))
            }
            "RequestAd" -> mapOf("requestAd" to unitAds.firstOrNull())
            "RequestAds" -> mapOf("requestAds" to unitAds)
            else -> {
                val json = buildJsonString { writeAny(mapOf("errors" to listOf(mapOf("message" to "unknown operation")))) }
                // Answers with status 200 even for an unknown operation, with the error in the
                // body.
                return reply(exchange, "application/json", json.toByteArray())
            }
        }
        reply(exchange, "application/json", buildJsonString { writeAny(mapOf("data" to result)) }.toByteArray())
    }

    private fun reply(exchange: HttpExchange, type: String, bytes: ByteArray) {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private const val KEY = "stubs.StubAdServer"

    /** Runs the stand-in alone until the process ends, then prints the events it received. */
    @JvmStatic
    fun main(args: Array<String>) {
        val port = args.firstOrNull()?.toInt() ?: 18765
        start(port)
        println("Stand-in ad server on http://127.0.0.1:$port/graphql")
        Runtime.getRuntime().addShutdownHook(Thread { received.forEach { println("received: $it") } })
        Thread.currentThread().join()
    }
}
