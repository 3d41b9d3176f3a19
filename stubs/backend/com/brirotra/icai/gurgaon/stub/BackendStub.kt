/*
 * Stand-in for the branch's REST backend, used by the tests and the start command.
 * A small HTTP server (the JDK's com.sun.net.httpserver) on 127.0.0.1 and a free port that answers
 * every endpoint of api/ApiCall.kt with the JSON the app's models parse. Content comes from
 * stubs/backend/data.json; accounts, job posts, applications, grievances, enquiries, reviews and
 * uploaded images are kept in memory, where tests can read them.
 */
package com.brirotra.icai.gurgaon.stub

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Random
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

class BackendStub(dataFile: File = File("stubs/backend/data.json")) {

    /** A job application with its uploaded résumé. */
    class Application(val fields: Map<String, String>, val resumeName: String, val resume: ByteArray)

    /** One part of a multipart body; fileName is null for a text part. */
    class Part(val name: String, val fileName: String?, val bytes: ByteArray)

    private val gson = Gson()
    private val data: JsonObject = gson.fromJson(dataFile.readText(), JsonObject::class.java)

    /** Every value is a string under the model's field name, plus "password". */
    val users = mutableListOf<MutableMap<String, String>>()
    val jobPosts = mutableListOf<MutableMap<String, String>>()
    val applications = mutableListOf<Application>()
    val grievances = mutableListOf<Map<String, String>>()
    val enquiries = mutableListOf<Map<String, String>>()
    val reviews = mutableListOf<MutableMap<String, String>>()
    /** Uploaded profile images by the file name returned to the app. */
    val images = mutableMapOf<String, ByteArray>()
    /** The last OTP made for each e-mail. */
    val otps = mutableMapOf<String, String>()

    private var server: HttpServer? = null
    private var executor: ExecutorService? = null
    private var port = 0
    val baseUrl: String get() = "http://127.0.0.1:$port/"

    private val random = Random()

    init {
        for (e in data.getAsJsonArray("users")) users.add(newUser(strings(e)))
        for (e in data.getAsJsonArray("jobPosts")) jobPosts.add(strings(e))
        for (e in data.getAsJsonArray("reviews")) reviews.add(strings(e))
    }

    fun start(): Int {
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        s.createContext("/") { handle(it) }
        executor = Executors.newCachedThreadPool()
        s.executor = executor
        s.start()
        server = s
        port = s.address.port
        return port
    }

    fun stop() {
        server?.stop(0)
        executor?.shutdownNow()
        server = null
    }

    // ---------------------------------------------------------------------------------------------
    // HTTP

    private fun handle(ex: HttpExchange) {
        try {
            val path = ex.requestURI.path.trimStart('/')
            val body = ex.requestBody.readBytes()
            val params = LinkedHashMap<String, String>()
            parseForm(ex.requestURI.rawQuery, params)
            val contentType = ex.requestHeaders.getFirst("Content-Type") ?: ""
            var parts = emptyList<Part>()
            if (contentType.startsWith("application/x-www-form-urlencoded")) {
                parseForm(String(body, Charsets.UTF_8), params)
            } else if (contentType.startsWith("multipart/")) {
                parts = parseMultipart(body, contentType.substringAfter("boundary=").trim('"'))
                for (p in parts) if (p.fileName == null) params.putIfAbsent(p.name, String(p.bytes, Charsets.UTF_8))
            }
            if (path.startsWith("files/")) {
                val file = synchronized(this) { file(path.removePrefix("files/")) }
                if (file == null) send(ex, 404, "Not found".toByteArray(), "text/plain")
                else send(ex, 200, file, "application/octet-stream")
                return
            }
            val answer = synchronized(this) { route(path, params, parts) }
            if (answer == null) send(ex, 404, gson.toJson(refuse("Unknown endpoint $path")).toByteArray(), JSON)
            else send(ex, 200, gson.toJson(answer).toByteArray(Charsets.UTF_8), JSON)
        } catch (e: Exception) {
            e.printStackTrace()
            send(ex, 500, gson.toJson(refuse("Server error: $e")).toByteArray(), JSON)
        } finally {
            ex.close()
        }
    }

    private fun send(ex: HttpExchange, code: Int, bytes: ByteArray, type: String) {
        ex.responseHeaders.set("Content-Type", type)
        ex.responseHeaders.set("Cache-Control", "no-store")
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }

    private fun route(path: String, p: Map<String, String>, parts: List<Part>): JsonObject? = when (path) {
        "api/register" -> register(p)
        "api/login" -> login(p)
        "api/login/otp_create" -> otpCreate(p)
        "api/login/otp_verify" -> otpVerify(p)
        "api/forgot-password" -> forgotPassword(p)
        "api/change-password" -> changePassword(p)
        "api/profile-update" -> profileUpdate(p)
        "api/profile-privacy" -> profilePrivacy(p)
        "api/profile-image" -> profileImage(p, parts)
        "api/members" -> directory("MEMBER")
        "api/students" -> directory("STUDENT")
        "api/notice-board" -> notices(null)
        "api/notice-board/member" -> notices("MEMBER")
        "api/notice-board/student" -> notices("STUDENT")
        "api/events" -> events(p) { it["event_from"].asString > today() }
        "api/events-runing" -> events(p) { it["event_from"].asString <= today() && it["event_to"].asString >= today() }
        "api/events-past" -> events(p) { it["event_to"].asString < today() }
        "api/events-details" -> eventDetails(p)
        "api/add_review" -> addReview(p)
        "api/years" -> years(data.getAsJsonArray("newsletters").map { it.asJsonObject["year"].asString })
        "api/newsletters" -> ok("Newsletters", matching(data.getAsJsonArray("newsletters"), p["year"]) { it["year"].asString })
        "api/ppts-year" -> years(data.getAsJsonArray("ppts").map { it.asJsonObject["date"].asString.take(4) })
        "api/ppts" -> ok("Presentations", ppts(p["year"]))
        "api/e-book" -> ok("E-books", data.getAsJsonArray("ebooks"))
        "api/group-scheme" -> ok("Group schemes", data.getAsJsonArray("groupSchemes"))
        "api/group-scheme-offers" -> ok("Offers", matching(data.getAsJsonArray("groupSchemeOffers"), p["id"]) { it["company_id"].asString })
        "api/about-us" -> ok("About us", data["aboutUs"])
        "api/about-icai" -> ok("About the Institute", data["aboutIcai"])
        "api/chairman-message" -> ok("Chairman's message", data["chairmanMessage"])
        "api/contact-us" -> ok("Contact us", data["contactUs"])
        "api/committe" -> ok("Managing committee", data.getAsJsonArray("committee"))
        "api/jobs" -> ok("Jobs", gson.toJsonTree(jobPosts))
        "api/job-post/view" -> ok("Your job posts", gson.toJsonTree(jobPosts.filter { it["user_id"] == p["user_id"] }))
        "api/job-post" -> jobPost(p)
        "api/job-post/delete" -> jobPostDelete(p)
        "api/job-apply" -> jobApply(p, parts)
        "api/grievance" -> grievance(p)
        "api/connect-with-us" -> connectWithUs(p)
        else -> null
    }

    // ---------------------------------------------------------------------------------------------
    // Accounts and profile

    private fun register(p: Map<String, String>): JsonObject {
        for (key in listOf("role", "name", "email", "password")) {
            if (p[key].isNullOrBlank()) return refuse("The $key is required")
        }
        if (userByEmail(p["email"]) != null) return refuse("This e-mail is already registered")
        val user = newUser(mapOf(
            "id" to nextId(users), "role" to p["role"]!!.trim().uppercase(), "name" to p["name"]!!,
            "email" to p["email"]!!.trim(), "password" to p["password"]!!, "contact" to (p["contact"] ?: ""),
            "membership_id" to (p["membership_id"] ?: ""), "email_confirm" to "0"))
        users.add(user)
        return ok("Your account has been created. Verify your e-mail at your first login.")
    }

    private fun login(p: Map<String, String>): JsonObject {
        val user = userByEmail(p["email"])
        if (user == null || user["password"] != p["password"]) return refuse("Invalid e-mail or password")
        return ok("Login successful", userJson(user))
    }

    private fun otpCreate(p: Map<String, String>): JsonObject {
        val user = userByEmail(p["email"]) ?: return refuse("No account is registered with this e-mail")
        val otp = (100000 + random.nextInt(900000)).toString()
        otps[user["email"]!!] = otp
        return ok("OTP sent to ${user["email"]}", JsonObject().apply { addProperty("randomid", otp) })
    }

    private fun otpVerify(p: Map<String, String>): JsonObject {
        val user = userById(p["id"]) ?: return refuse("User not found")
        user["email_confirm"] = "1"
        touch(user)
        return ok("Your e-mail has been verified", userJson(user))
    }

    private fun forgotPassword(p: Map<String, String>): JsonObject {
        val user = userByEmail(p["email"]) ?: return refuse("No account is registered with this e-mail")
        return ok("Password reset instructions have been sent to ${user["email"]}")
    }

    private fun changePassword(p: Map<String, String>): JsonObject {
        val user = userById(p["id"]) ?: return refuse("User not found")
        val password = p["password"] ?: p["new_password"]
        if (password.isNullOrBlank()) return refuse("The password is required")
        user["password"] = password
        touch(user)
        return ok("Your password has been changed")
    }

    private fun profileUpdate(p: Map<String, String>): JsonObject {
        val user = userById(p["id"]) ?: return refuse("User not found")
        val other = userByEmail(p["email"])
        if (other != null && other !== user) return refuse("This e-mail is already registered")
        for (key in EDITABLE) p[key]?.let { user[key] = it }
        touch(user)
        return ok("Your profile has been updated", userJson(user))
    }

    private fun profilePrivacy(p: Map<String, String>): JsonObject {
        val user = userById(p["id"]) ?: return refuse("User not found")
        val privacy = p["privacy"]
        if (privacy != "0" && privacy != "1") return refuse("Privacy must be 0 or 1")
        user["privacy"] = privacy
        touch(user)
        return ok(if (privacy == "1") "Your profile is now private" else "Your profile is now public", userJson(user))
    }

    private fun profileImage(p: Map<String, String>, parts: List<Part>): JsonObject {
        val user = userById(p["id"]) ?: return refuse("User not found")
        val part = parts.firstOrNull { it.name == "image" && it.fileName != null }
            ?: return refuse("Please choose an image")
        val ext = part.fileName!!.substringAfterLast('.', "jpg")
        val name = "profile_${user["id"]}_${images.size + 1}.$ext"
        images[name] = part.bytes
        user["image"] = name
        touch(user)
        return ok("Your photo has been updated", userJson(user))
    }

    /** Users of that role; private profiles (privacy "1") are left out. */
    private fun directory(role: String): JsonObject =
        ok("Directory", gson.toJsonTree(users.filter { it["role"].equals(role, true) && it["privacy"] != "1" }
            .map { userJson(it) }))

    // ---------------------------------------------------------------------------------------------
    // Notices, events and publications

    /** All notices, or those whose user_type is the given one. */
    private fun notices(userType: String?): JsonObject {
        val list = JsonArray()
        for (e in data.getAsJsonArray("notices")) {
            if (userType == null || e.asJsonObject["user_type"].asString.equals(userType, true)) list.add(e)
        }
        return ok("Notices", list)
    }

    /**
     * Events the date rule keeps, for the list "type" (member or student, any case; events of type
     * "both" are on both lists). With a "user_id", "reviews" tells whether that user may still
     * review the event and "reviewId" names the user's review.
     */
    private fun events(p: Map<String, String>, keep: (JsonObject) -> Boolean): JsonObject {
        val type = listType(p["type"])
        val userId = p["user_id"] ?: ""
        val list = JsonArray()
        for (e in data.getAsJsonArray("events")) {
            val event = e.asJsonObject
            val eventType = event["type"].asString
            if (!keep(event)) continue
            if (type != "" && eventType != "both" && listType(eventType) != type) continue
            val copy = event.deepCopy()
            val own = reviews.firstOrNull { it["event_id"] == event["id"].asString && it["user_id"] == userId }
            val past = event["event_to"].asString < today()
            copy.addProperty("reviews", past && userById(userId) != null && own == null)
            copy.addProperty("reviewId", own?.get("id") ?: "")
            list.add(copy)
        }
        return ok("Events", list)
    }

    /** The event by "id" ("type", past-event or "forthcoming-event ", is not needed to find it). */
    private fun eventDetails(p: Map<String, String>): JsonObject {
        val id = p["id"]?.trim()
        val event = data.getAsJsonArray("events").map { it.asJsonObject }.firstOrNull { it["id"].asString == id }
            ?: return refuse("Event not found")
        val details = JsonObject()
        details.add("event", event)
        details.add("price", prices(event))
        details.add("reviews", gson.toJsonTree(reviews.filter { it["event_id"] == id }))
        return ok("Event details", details)
    }

    /** One row per day count: 1 and 2 from the *_1d / *_2d prices where given, else 1 day. */
    private fun prices(event: JsonObject): JsonArray {
        val rows = JsonArray()
        val suffixes = if (event.has("member_price_2d")) listOf("_1d" to 1, "_2d" to 2) else listOf("" to 1)
        for ((suffix, days) in suffixes) {
            val row = JsonObject()
            row.addProperty("days", days)
            for (key in listOf("study_material_price", "member_price", "non_member_price")) {
                row.addProperty(key, event["$key$suffix"].asString.toInt())
            }
            rows.add(row)
        }
        return rows
    }

    private fun addReview(p: Map<String, String>): JsonObject {
        val user = userById(p["user_id"]) ?: return refuse("Please log in to review the event")
        val event = data.getAsJsonArray("events").map { it.asJsonObject }
            .firstOrNull { it["id"].asString == p["event_id"] } ?: return refuse("Event not found")
        val text = p["review"]
        if (text.isNullOrBlank()) return refuse("The review is required")
        if (event["event_to"].asString >= today()) return refuse("Only past events can be reviewed")
        if (reviews.any { it["event_id"] == p["event_id"] && it["user_id"] == user["id"] }) {
            return refuse("You have already reviewed this event")
        }
        reviews.add(mutableMapOf("id" to nextId(reviews), "event_id" to p["event_id"]!!, "user_id" to user["id"]!!,
            "name" to user["name"]!!, "image" to user["image"]!!, "review" to text, "created_at" to now()))
        return ok("Thank you for your review")
    }

    /** Distinct years, newest first. */
    private fun years(all: List<String>): JsonObject {
        val list = JsonArray()
        for (year in all.distinct().sortedDescending()) list.add(JsonObject().apply { addProperty("year", year) })
        return ok("Years", list)
    }

    /** The entries whose key equals the value (a year, a company id). */
    private fun matching(all: JsonArray, value: String?, key: (JsonObject) -> String): JsonArray {
        val list = JsonArray()
        for (e in all) if (key(e.asJsonObject) == value?.trim()) list.add(e)
        return list
    }

    /** The year's presentations, each with a ppt_link to the file served by this stand-in. */
    private fun ppts(year: String?): JsonArray {
        val list = JsonArray()
        for (e in matching(data.getAsJsonArray("ppts"), year) { it["date"].asString.take(4) }) {
            val copy = e.asJsonObject.deepCopy()
            copy.addProperty("ppt_link", baseUrl + "files/" + copy["ppts"].asString)
            list.add(copy)
        }
        return list
    }

    /** An uploaded image, or a presentation: a small zip holding its topic. */
    private fun file(name: String): ByteArray? {
        images[name]?.let { return it }
        val ppt = data.getAsJsonArray("ppts").map { it.asJsonObject }.firstOrNull { it["ppts"].asString == name }
            ?: return null
        val out = ByteArrayOutputStream()
        ZipOutputStream(out).use { zip ->
            zip.putNextEntry(ZipEntry("topic.txt"))
            zip.write(ppt["topic"].asString.toByteArray())
            zip.closeEntry()
        }
        return out.toByteArray()
    }

    // ---------------------------------------------------------------------------------------------
    // Jobs, grievances, enquiries

    private fun jobPost(p: Map<String, String>): JsonObject {
        val user = userById(p["user_id"]) ?: return refuse("User not found")
        for (key in listOf("job_type", "firm_name", "job_title", "description")) {
            if (p[key].isNullOrBlank()) return refuse("The ${key.replace('_', ' ')} is required")
        }
        if (p["description"]!!.length > 200) return refuse("The description may have at most 200 characters")
        val post = mutableMapOf("id" to nextId(jobPosts), "user_id" to user["id"]!!)
        for (key in JOB_FIELDS) post[key] = p[key] ?: ""
        post["company_name"] = post["firm_name"]!!
        post["email"] = user["email"]!!
        post["contact"] = p["contact"]?.takeIf { it.isNotBlank() } ?: user["contact"]!!
        post["logo"] = ""
        post["created_at"] = now()
        post["updated_at"] = post["created_at"]!!
        jobPosts.add(post)
        return ok("Your job has been posted")
    }

    private fun jobPostDelete(p: Map<String, String>): JsonObject {
        val post = jobPosts.firstOrNull { it["id"] == p["id"] } ?: return refuse("Job post not found")
        jobPosts.remove(post)
        return ok("Your job post has been deleted")
    }

    private fun jobApply(p: Map<String, String>, parts: List<Part>): JsonObject {
        if (jobPosts.none { it["id"] == p["job_id"] }) return refuse("Job post not found")
        userById(p["user_id"]) ?: return refuse("User not found")
        if (p["name"].isNullOrBlank()) return refuse("The name is required")
        val resume = parts.firstOrNull { it.name == "resume" && it.fileName != null }
            ?: return refuse("Please upload your resume")
        val fields = listOf("job_id", "user_id", "name", "qualification", "exp_details", "description")
            .associateWith { p[it] ?: "" }
        applications.add(Application(fields, resume.fileName!!, resume.bytes))
        return ok("Your application has been sent")
    }

    private fun grievance(p: Map<String, String>): JsonObject {
        userById(p["user_id"]) ?: return refuse("Please log in to send a grievance")
        if (p["short_desc"].isNullOrBlank()) return refuse("The message is required")
        grievances.add(listOf("user_id", "member_type", "grievance_type", "short_desc").associateWith { p[it] ?: "" })
        return ok("Your grievance has been registered")
    }

    private fun connectWithUs(p: Map<String, String>): JsonObject {
        for (key in listOf("name", "email", "message")) {
            if (p[key].isNullOrBlank()) return refuse("The $key is required")
        }
        enquiries.add(listOf("name", "contact", "email", "message").associateWith { p[it] ?: "" })
        return ok("Thank you for contacting us. We will get back to you soon.")
    }

    // ---------------------------------------------------------------------------------------------
    // Helpers

    private fun ok(message: String, data: JsonElement? = null): JsonObject = JsonObject().apply {
        addProperty("status", true)
        addProperty("message", message)
        if (data != null) add("data", data)
    }

    private fun refuse(message: String): JsonObject = JsonObject().apply {
        addProperty("status", false)
        addProperty("message", message)
    }

    /** A user with every field of the models, "" where not given. */
    private fun newUser(given: Map<String, String>): MutableMap<String, String> {
        val user = LinkedHashMap<String, String>()
        for (key in USER_FIELDS) user[key] = ""
        user["privacy"] = "0"
        user["subscription"] = "0"
        user["status"] = "1"
        user["email_confirm"] = "0"
        user["expertise"] = "[]"
        user["created_at"] = now()
        user["updated_at"] = user["created_at"]!!
        user["type"] = given["role"] ?: ""
        user.putAll(given)
        return user
    }

    private fun userJson(user: Map<String, String>): JsonElement = gson.toJsonTree(user - "password")

    private fun userByEmail(email: String?): MutableMap<String, String>? =
        users.firstOrNull { email != null && it["email"].equals(email.trim(), true) }

    private fun userById(id: String?): MutableMap<String, String>? = users.firstOrNull { id != null && it["id"] == id.trim() }

    private fun touch(user: MutableMap<String, String>) {
        user["updated_at"] = now()
    }

    private fun nextId(list: List<Map<String, String>>): String =
        ((list.maxOfOrNull { it["id"]!!.toInt() } ?: 0) + 1).toString()

    private fun strings(e: JsonElement): MutableMap<String, String> {
        val map = LinkedHashMap<String, String>()
        for ((key, value) in e.asJsonObject.entrySet()) map[key] = if (value.isJsonNull) "" else value.asString
        return map
    }

    /** "member", "student", "MEMBER", "STUDENTS" ... as "member" or "student". */
    private fun listType(type: String?): String = (type ?: "").trim().lowercase().removeSuffix("s")

    private fun today(): String = LocalDate.now().toString()

    private fun now(): String = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))

    private fun parseForm(text: String?, into: MutableMap<String, String>) {
        if (text.isNullOrEmpty()) return
        for (pair in text.split('&')) {
            if (pair.isEmpty()) continue
            val key = URLDecoder.decode(pair.substringBefore('='), "UTF-8")
            into[key] = URLDecoder.decode(pair.substringAfter('=', ""), "UTF-8")
        }
    }

    /** Splits a multipart body on its boundary; each part's name and filename come from Content-Disposition. */
    private fun parseMultipart(body: ByteArray, boundary: String): List<Part> {
        val parts = mutableListOf<Part>()
        val all = "\r\n".toByteArray() + body
        val delimiter = "\r\n--$boundary".toByteArray()
        var at = indexOf(all, delimiter, 0)
        while (at >= 0) {
            var start = at + delimiter.size
            if (start + 1 < all.size && all[start] == '-'.code.toByte() && all[start + 1] == '-'.code.toByte()) break
            start += 2
            val headerEnd = indexOf(all, "\r\n\r\n".toByteArray(), start)
            if (headerEnd < 0) break
            val next = indexOf(all, delimiter, headerEnd + 4)
            if (next < 0) break
            val headers = String(all, start, headerEnd - start, Charsets.UTF_8)
            val disposition = headers.lines().firstOrNull { it.startsWith("Content-Disposition", true) } ?: ""
            val name = Regex("""\bname="([^"]*)"""").find(disposition)?.groupValues?.get(1) ?: ""
            val fileName = Regex("""\bfilename="([^"]*)"""").find(disposition)?.groupValues?.get(1)
            parts.add(Part(name, fileName, all.copyOfRange(headerEnd + 4, next)))
            at = next
        }
        return parts
    }

    private fun indexOf(data: ByteArray, what: ByteArray, from: Int): Int {
        outer@ for (i in from..data.size - what.size) {
            for (j in what.indices) if (data[i + j] != what[j]) continue@outer
            return i
        }
        return -1
    }

    companion object {
        private const val JSON = "application/json; charset=utf-8"

        private val USER_FIELDS = listOf("id", "name", "role", "type", "organization", "membership_id", "email",
            "contact", "address", "address_office", "dob", "cop", "office_no", "occupation", "intermediate_grp_1",
            "intermediate_grp_2", "privacy", "subscription", "qualification", "blood_group", "ca_passing_year",
            "image", "status", "additional_qualification", "articleship_status", "other_knowledge",
            "domain_knowledge", "expertise", "brief_profile", "email_confirm", "post", "blood_donation",
            "created_at", "updated_at", "password")

        /** Fields profile-update may change. */
        private val EDITABLE = listOf("name", "email", "contact", "office_no", "dob", "additional_qualification",
            "occupation", "ca_passing_year", "organization", "blood_group", "blood_donation", "expertise",
            "other_knowledge", "brief_profile", "address", "address_office", "articleship_status",
            "intermediate_grp_1", "intermediate_grp_2", "qualification", "post")

        private val JOB_FIELDS = listOf("job_type", "firm_name", "firm_email", "firm_address", "firm_website",
            "job_title", "job_location", "salary_from", "salary_to", "qualification", "description")
    }
}
