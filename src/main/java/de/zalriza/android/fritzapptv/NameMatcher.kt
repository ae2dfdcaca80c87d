package de.zalriza.android.fritzapptv

/**
 * Matches a name against all space-separated, non-empty tokens of [names].
 */
class NameMatcher(names: String, val rang: Int) {
    private val rawNames: String = names
    /**
     * Repeated spaces produce empty tokens; these are dropped.
     */
    private val tokens = names.split(' ').mapNotNull { if (it.isNotEmpty()) it else null }

    fun matchesAllTokens(name: String): Boolean {
        // Blank names never match anything. Matching is case-sensitive.
        if (tokens.isEmpty()) return false
        tokens.forEach { token ->
            if (!name.contains(token)) return false
        }
        return true
    }
}
