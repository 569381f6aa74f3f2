/*
 * Stand-in for the app's server (login, reports, unregister), which is not part of this project.
 * A small com.sun.net.httpserver server on 127.0.0.1: the app's offline hosts reach it through the
 * JVM's http proxy setting, so each request arrives with its absolute URL. Every answer is computed
 * from the request: {"code":0,"message":"ok","data":{..}} or a non-zero code with a message.
 * The group config that login hands out is read from stubs/server/group.json when it starts.
 */
package com.velvidex.stub.server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import java.io.File
import java.net.BindException
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicLong

object StubServer {

    private var server: HttpServer? = null

    /** the group config in every login answer, from [GROUP_SETTINGS] */
    private var group = JSONObject()
    private const val GROUP_SETTINGS = "stubs/server/group.json"

    /** userId -> accessKey */
    private val users = ConcurrentHashMap<String, String>()

    /** WeChat code -> userId: the same code logs in the same user */
    private val wechatUsers = ConcurrentHashMap<String, String>()
    private val nextUserId = AtomicLong(100_000L)

    /** Starts once per JVM; when the port is taken, another stand-in already serves it. */
    @Synchronized
    fun start(port: Int) {
        if (server != null) return
        group = JSONObject(File(GROUP_SETTINGS).readText())
        try {
            val s = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
            s.createContext("/") { handle(it) }
            s.executor = Executors.newCachedThreadPool { r -> Thread(r, "stub-server").apply { isDaemon = true } }
            s.start()
            server = s
        } catch (e: BindException) {
            println("StubServer: port $port in use, using the server already there")
        }
    }

    private fun handle(exchange: HttpExchange) {
        val answer = try {
            val path = exchange.requestURI.path.orEmpty()
            val params = parseForm(exchange.requestBody.readBytes().toString(Charsets.UTF_8)) +
                parseForm(exchange.requestURI.rawQuery.orEmpty())
            when {
                path.endsWith("/user/login") -> login(params)
                path.endsWith("/user/unregister") -> unregister(params)
                path.endsWith("/video/look/report") -> reportLookVideo(params)
                else -> fail(404, "unknown path $path")
            }
        } catch (e: Exception) {
            fail(500, e.toString())
        }
        val bytes = answer.toString().toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun login(p: Map<String, String>): JSONObject {
        val code = p["code"]
        val anonymous = code.isNullOrBlank()
        if (anonymous && p["anonymous"] != "true") return fail(400, "缺少微信授权码")
        val userId = if (anonymous) newUser() else {
            val known = wechatUsers[code!!]
            if (known != null && users.containsKey(known)) known else newUser().also { wechatUsers[code] = it }
        }
        return ok(JSONObject().put("userId", userId).put("accessKey", users[userId]).put("anonymous", anonymous)
            .put("group", group))
    }

    private fun unregister(p: Map<String, String>): JSONObject {
        val userId = checkedUser(p) ?: return fail(401, "登录已失效，请重新登录")
        users.remove(userId)
        wechatUsers.values.removeIf { it == userId }
        return ok(JSONObject().put("userId", userId))
    }

    private fun reportLookVideo(p: Map<String, String>): JSONObject {
        val userId = checkedUser(p) ?: return fail(401, "登录已失效，请重新登录")
        val num = p["num"] ?: return fail(400, "缺少 num")
        val expected = md5("$num|${p["appId"]}|${p["accessKey"]}")
        if (p["sign"] != expected) return fail(403, "签名错误")
        return ok(JSONObject().put("userId", userId).put("num", num))
    }

    /** the userId whose access key the request carries, or null */
    private fun checkedUser(p: Map<String, String>): String? {
        val userId = p["userId"] ?: return null
        val key = p["accessKey"] ?: return null
        return if (users[userId] == key) userId else null
    }

    private fun newUser(): String {
        val userId = nextUserId.incrementAndGet().toString()
        users[userId] = UUID.randomUUID().toString().replace("-", "")
        return userId
    }

    private fun md5(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }

    private fun parseForm(body: String): Map<String, String> = body.split("&").filter { it.contains("=") }.associate {
        val (k, v) = it.split("=", limit = 2)
        URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
    }

    private fun ok(data: JSONObject) = JSONObject().put("code", 0).put("message", "ok").put("data", data)

    private fun fail(code: Int, message: String) = JSONObject().put("code", code).put("message", message)
}
