// Stand-in for the mods backend that RestApi.BASE_URL names, which can't be had here: a small HTTP
// server on 127.0.0.1 serving the JSON data file stubs/mods.json, or the file that the system
// property backend.data names.
package backend

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder

object Backend {
    const val PAGE_SIZE = 10
    private val gson = Gson()

    /** Starts the server on a free port and returns its base address. */
    fun start(data: String = System.getProperty("backend.data", "stubs/mods.json")): String {
        val json = gson.fromJson(File(data).readText(), JsonObject::class.java)
        val mods = json.getAsJsonArray("mods").map { it.asJsonObject }
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            exchange.use { answer(it, json["apps"], mods) }
        }
        server.start()
        return "http://127.0.0.1:${server.address.port}"
    }

    private fun link(mod: JsonObject) = "/file/" + mod["id"].asInt

    // A list answer carries id, title and link; the full record adds the description.
    private fun summary(mod: JsonObject, full: Boolean = false) = JsonObject().apply {
        add("id", mod["id"])
        add("title", mod["title"])
        addProperty("link", link(mod))
        if (full) add("description", mod["description"])
    }

    private fun answer(exchange: HttpExchange, apps: JsonElement, mods: List<JsonObject>) {
        val query = exchange.requestURI.rawQuery.orEmpty().split("&").filter { "=" in it }
            .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
        fun page(list: List<JsonObject>) =
            list.drop((query.getValue("page").toInt() - 1) * PAGE_SIZE).take(PAGE_SIZE)
        fun titled(part: String) = mods.filter { it["title"].asString.contains(part, true) }
        fun list(items: List<JsonObject>) = JsonArray().apply { items.forEach { add(summary(it)) } }
        val path = exchange.requestURI.path
        val body: JsonElement? = when (path) {
            "/modsShader" -> list(page(mods))
            "/modsShaderTop" -> list(titled(query.getValue("title")))
            "/search" -> list(page(titled(query.getValue("s")).drop(query.getValue("offset").toInt())))
            "/apps" -> apps
            "/pageShader" -> {
                val id = gson.fromJson(exchange.requestBody.reader(), JsonObject::class.java)["id"].asInt
                mods.firstOrNull { it["id"].asInt == id }?.let { summary(it, true) }
            }
            else -> {
                mods.firstOrNull { link(it) == path }?.let {
                    exchange.responseHeaders.add("Location", it["file"].asString)
                    exchange.sendResponseHeaders(302, -1)
                    return
                }
            }
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1)
            return
        }
        val bytes = gson.toJson(body).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }
}
