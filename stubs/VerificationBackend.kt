/*
 * Serves a JSON HTTP API on the loopback address from in-memory state. handle() routes each
 * request by path suffix and checks apiKey on every path except the event stream. It then reads or
 * changes the Session that startSession stored. createAttempt needs an open session, a phone
 * number and fewer than attemptLimit attempts before it adds an Attempt; a typed-code attempt is
 * also recorded in messages. submit-attempt and receiveMessage close a session by counting down
 * its latch, which releases a streamEvents call blocked on it. Requests run on a cached thread
 * pool, so shared state sits in concurrent collections; close() stops the server and shuts down
 * the pool.
 */
package one.veriph.sdk.stubs

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.random.Random

/**
 * STAND-IN for the phone verification REST backend, which can't be had here. It serves the six
 * paths of VerificationApi on the JDK's HTTP server at 127.0.0.1 and a free port, answering from
 * the sessions that a caller opens with [startSession]: every answer is computed from that state.
 * A typed-code attempt "sends" a random six-digit code, kept for [sentMessage]; a sent-message
 * attempt holds a random hash, and [receiveMessage] closes its session when a message carries it.
 * Errors are ErrorBundle JSON (internalErrorCode, errorMessage).
 */
class VerificationBackend(val apiKey: String = "test-api-key") : AutoCloseable {

    class Attempt(
        val uuid: String,
        val phoneNumber: String,
        val countryCodeUuid: String,
        val code: String?,
        val hash: String?,
        val expiresAt: Long,
        val userCancellationReason: Int?,
    )

    class Session(val uuid: String, val method: Int, var countryCodeUuid: String?, var number: String?, val style: String?) {
        val attempts = CopyOnWriteArrayList<Attempt>()
        val closedLatch = CountDownLatch(1)
        val closed get() = closedLatch.count == 0L
    }

    /** uuid, phoneCode, iso3166Code */
    val countryCodes = listOf(
        Triple("8d2f3c1e-0001-4000-8000-000000000001", "1", "US"),
        Triple("8d2f3c1e-0052-4000-8000-000000000052", "52", "MX"),
        Triple("8d2f3c1e-0051-4000-8000-000000000051", "51", "PE"),
        Triple("8d2f3c1e-0034-4000-8000-000000000034", "34", "ES"),
        Triple("8d2f3c1e-0057-4000-8000-000000000057", "57", "CO"),
    )

    /** The number that sent-message attempts ask the user to write to. */
    val destination = "+15550100"
    var attemptLifetimeMillis = 10 * 60 * 1000L
    var attemptLimit = 3

    /** The header names of every request received, lowercased, in order. */
    val receivedHeaders = CopyOnWriteArrayList<Set<String>>()

    private val sessions = ConcurrentHashMap<String, Session>()
    private val messages = ConcurrentHashMap<String, String>()
    private val executor: ExecutorService = Executors.newCachedThreadPool()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}/"

    init {
        server.executor = executor
        server.createContext("/") { exchange ->
            try {
                handle(exchange)
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                exchange.close()
            }
        }
        server.start()
    }

    fun startSession(method: Int, countryCodeUuid: String? = null, number: String? = null, style: String? = null): String {
        val uuid = UUID.randomUUID().toString()
        sessions[uuid] = Session(uuid, method, countryCodeUuid ?: number?.let { countryCodes[0].first }, number, style)
        return uuid
    }

    fun session(uuid: String): Session = sessions.getValue(uuid)

    /** The last message "sent" to a number: a typed-code attempt's code. */
    fun sentMessage(number: String): String? = messages[number]

    /** A message that the user sent to [to]; closes the session whose open attempt's hash it holds. */
    fun receiveMessage(to: String, text: String): Boolean {
        if (to != destination) return false
        val session = sessions.values.firstOrNull { s ->
            s.attempts.lastOrNull()?.hash?.let { text.contains(it) } == true
        } ?: return false
        session.closedLatch.countDown()
        return true
    }

    override fun close() {
        server.stop(0)
        executor.shutdownNow()
    }

    private fun handle(exchange: HttpExchange) {
        receivedHeaders += exchange.requestHeaders.keys.map { it.lowercase() }.toSet()
        val path = exchange.requestURI.path
        if (path.contains("/events/session/v1.0.0/")) {
            return streamEvents(exchange, sessions[path.substringAfterLast('/')])
        }
        if (exchange.requestHeaders.getFirst("x-api-key") != apiKey) {
            return error(exchange, 401, 10401, "Invalid API key")
        }
        val body = if (exchange.requestMethod == "POST") {
            JsonParser.parseString(exchange.requestBody.reader().readText()).asJsonObject
        } else {
            JsonObject()
        }
        when {
            path.endsWith("/country-codes/v1.0.0") -> respond(exchange, 200, JsonArray().apply {
                countryCodes.forEach { (uuid, phoneCode, iso) ->
                    add(json("uuid" to uuid, "phoneCode" to phoneCode, "iso3166Code" to iso))
                }
            })
            path.endsWith("/session-style/v1.0.0") -> {
                val uuid = exchange.requestURI.query.orEmpty().substringAfter("sessionUuid=").substringBefore('&')
                val session = sessions[uuid] ?: return error(exchange, 404, 10404, "Unknown session")
                respond(exchange, 200, JsonParser.parseString(session.style ?: "{}"))
            }
            path.endsWith("/create-attempt/v1.0.0") -> createAttempt(exchange, body)
            path.endsWith("/submit-attempt/v1.0.0") -> {
                val (session, attempt) = findAttempt(body) ?: return error(exchange, 404, 10405, "Unknown attempt")
                if (session.closed) return error(exchange, 400, 20012, "The session is closed")
                if (attempt.code == null || attempt.code != body.string("code") || attempt != session.attempts.last()) {
                    return error(exchange, 400, 20015, "Wrong code")
                }
                session.closedLatch.countDown()
                respond(exchange, 200, json("uuid" to attempt.uuid, "sessionClosed" to true))
            }
            path.endsWith("/verification-status/v1.0.0") -> {
                val (session, attempt) = findAttempt(body) ?: return error(exchange, 404, 10405, "Unknown attempt")
                respond(exchange, 200, json("uuid" to attempt.uuid, "sessionClosed" to session.closed))
            }
            else -> error(exchange, 404, 10400, "Unknown path")
        }
    }

    private fun createAttempt(exchange: HttpExchange, body: JsonObject) {
        val session = sessions[body.string("sessionUuid")] ?: return error(exchange, 404, 10404, "Unknown session")
        if (session.closed) return error(exchange, 409, 20012, "The session is closed")
        body.get("userPhoneNumber")?.takeIf { it.isJsonObject }?.asJsonObject?.let {
            session.countryCodeUuid = it.string("countryCodeUuid")
            session.number = it.string("cellphoneNumber")
        }
        val number = session.number ?: return error(exchange, 409, 14224, "The session has no phone number")
        if (session.attempts.size >= attemptLimit) return error(exchange, 400, 20014, "Too many attempts")

        val typedCode = session.method >= 20
        val attempt = Attempt(
            uuid = UUID.randomUUID().toString(),
            phoneNumber = number,
            countryCodeUuid = session.countryCodeUuid!!,
            code = if (typedCode) Random.nextInt(0, 1_000_000).toString().padStart(6, '0') else null,
            hash = if (typedCode) null else UUID.randomUUID().toString().take(8).uppercase(),
            expiresAt = System.currentTimeMillis() + attemptLifetimeMillis,
            userCancellationReason = body.get("userCancellationReason")?.takeIf { !it.isJsonNull }?.asInt,
        )
        session.attempts += attempt
        attempt.code?.let { messages[number] = it }

        respond(exchange, 200, json(
            "uuid" to attempt.uuid,
            "type" to session.method.toString(),
            "userCanEditNumber" to true,
            "userPhoneNumberHint" to "*".repeat(maxOf(0, number.length - 4)) + number.takeLast(4),
            "payload" to json(
                "hash" to attempt.hash,
                "destination" to if (typedCode) null else destination,
                "expiresAt" to attempt.expiresAt,
            ),
            "nudgeUser" to false,
            "helperData" to json("countryCodeUuid" to attempt.countryCodeUuid, "phoneNumber" to number),
        ))
    }

    /** Holds the stream open until the session closes, then writes the one event it has. */
    private fun streamEvents(exchange: HttpExchange, session: Session?) {
        if (session == null) return error(exchange, 404, 10404, "Unknown session")
        exchange.responseHeaders.add("Content-Type", "text/event-stream")
        exchange.sendResponseHeaders(200, 0)
        val out = exchange.responseBody.bufferedWriter()
        out.write(": connected\n\n")
        out.flush()
        session.closedLatch.await()
        out.write("event: session\ndata: {\"eventType\":\"100\"}\n\n")
        out.flush()
    }

    private fun findAttempt(body: JsonObject): Pair<Session, Attempt>? {
        val uuid = body.string("attemptUuid")
        return sessions.values.firstNotNullOfOrNull { s -> s.attempts.firstOrNull { it.uuid == uuid }?.let { s to it } }
    }

    private fun error(exchange: HttpExchange, status: Int, code: Int, message: String) =
        respond(exchange, status, json("internalErrorCode" to code, "errorMessage" to message))

    private fun respond(exchange: HttpExchange, status: Int, body: JsonElement) {
        val bytes = body.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun JsonObject.string(name: String): String? = get(name)?.takeIf { !it.isJsonNull }?.asString

    private fun json(vararg fields: Pair<String, Any?>) = JsonObject().apply {
        fields.forEach { (name, value) ->
            when (value) {
                null -> {}
                is JsonElement -> add(name, value)
                is Number -> addProperty(name, value)
                is Boolean -> addProperty(name, value)
                else -> addProperty(name, value.toString())
            }
        }
    }
}
