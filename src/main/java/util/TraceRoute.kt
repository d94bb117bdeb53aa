package util

import ads2.ApiClient

/**
 * Traceroute for the feedback diagnostics, made of single pings with a growing ttl. Each hop is
 * the address that answered (the target itself once reached, null when nothing answered) and its
 * time in ms (-1 without a time).
 */
object TraceRoute {
    const val MAX_HOPS = 20

    fun traceRoute(target: String, ipVersion: Int): List<Pair<String?, Float>> {
        val hops = ArrayList<Pair<String?, Float>>()
        var silent = 0
        for (ttl in 1..MAX_HOPS) {
            // one packet, no size or interval, 2000 ms
            val out = ApiClient.ping(target, ipVersion, ttl, 0.0, 0, 0L, 0x74)
            val hop = ApiClient.parsePingSource(out)
            // A ttl-exceeded reply has no time= and its summary "time 0ms" does not parse.
            val ms = try { ApiClient.parsePingTime(out) } catch (e: NumberFormatException) { -1f }
            hops.add(Pair(hop, ms))
            if (hop == target) break
            // Three hops in a row without any output (no ping, or nothing answers) end the trace.
            silent = if (out == "") silent + 1 else 0
            if (silent == 3) break
        }
        return hops
    }

    fun formatTrace(target: String, trace: List<Pair<String?, Float>>): String {
        val text = StringBuilder("traceroute to $target\n")
        trace.forEachIndexed { i, (hop, ms) ->
            text.append(i + 1).append("  ").append(hop ?: "*")
            text.append("  ").append(if (ms >= 0) "$ms ms" else "*").append('\n')
        }
        return text.toString()
    }
}
