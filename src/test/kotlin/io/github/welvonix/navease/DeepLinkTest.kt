/*
 * Checks the deep-link helpers: encode and decode round trips, how malformed escapes decode or
 * throw, what parse yields for scheme, path and query, and that StaticKeyDeepLinkMatcher returns
 * its key only when all filters accept.
 */
package io.github.welvonix.navease

import io.github.welvonix.navease.internal.runtime.deeplink.DeepLinkMatcher
import io.github.welvonix.navease.internal.runtime.deeplink.DeepLinkRequest
import io.github.welvonix.navease.internal.runtime.deeplink.DeepLinkUriUtils
import io.github.welvonix.navease.internal.runtime.deeplink.StaticKeyDeepLinkMatcher
import io.github.welvonix.navease.internal.runtime.deeplink.UriCodec
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test

class DeepLinkTest {
    @Test
    fun encodeEscapesAllButUnreservedAndAllowedCharactersAndDecodeUndoesIt() {
        // Without allow, '/' is escaped as %2F, and é becomes its two UTF-8 bytes %C3%A9.
        assertEquals("a%20b%2F%C3%A9", DeepLinkUriUtils.encode("a b/é"))
        assertEquals("a%20b/%C3%A9", DeepLinkUriUtils.encode("a b/é", allow = "/"))
        // The expected trailing '+' shows that this decode keeps plus signs.
        assertEquals("a b/é+", DeepLinkUriUtils.decode("a%20b%2F%C3%A9+"))
    }

    @Test
    fun malformedEscapesDecodeAsReplacementOrThrowWhenAsked() {
        // The lone '%' is replaced and zz is kept as text.
        assertEquals("\uFFFDzz", DeepLinkUriUtils.decode("%zz"))
        // A '%' with only one character after it is malformed: x stays, the '%' is replaced and E
        // is copied.
        assertEquals("x\uFFFDE", DeepLinkUriUtils.decode("x%E"))
        // %C3 is a well-formed escape but an incomplete UTF-8 sequence, so its byte run decodes to
        // one replacement character.
        assertEquals("\uFFFD", DeepLinkUriUtils.decode("%C3"))
        assertEquals("a b", UriCodec.decode("a+b", convertPlus = true, throwOnFailure = true))
        for (malformed in listOf("%zz", "%C3")) {
            assertThrows(IllegalArgumentException::class.java) {
                // Both the bad hex digits and the incomplete sequence throw when throwOnFailure is
                // set.
                UriCodec.decode(malformed, convertPlus = false, throwOnFailure = true)
            }
        }
    }

    @Test
    fun parseGivesSchemePathAndQueryValues() {
        val uri = DeepLinkUriUtils.parse("app://host/items/42?q=a%20b&n=1#top")
        assertEquals("app", uri.scheme)
        assertEquals("/items/42", uri.path)
        assertEquals("a b", uri.getQueryParameter("q"))
        assertEquals("1", uri.getQueryParameter("n"))
        // top is the fragment, not a query parameter.
        assertNull(uri.getQueryParameter("top"))
        assertEquals("app://host/items/42?q=a%20b&n=1#top", uri.toString())
        // Without a ':' there is no scheme.
        assertNull(DeepLinkUriUtils.parse("items/42").scheme)
    }

    @Test
    fun staticKeyMatcherAnswersItsKeyWhenEveryFilterAccepts() {
        fun request(uri: String) = DeepLinkRequest(DeepLinkUriUtils.parse(uri))
        assertEquals("home", StaticKeyDeepLinkMatcher("home", emptyList()).match(request("web://x"))?.key)
        // This filter ignores the key and accepts only the app scheme.
        val appOnly = StaticKeyDeepLinkMatcher("home", listOf(DeepLinkMatcher.Filter { request, _ -> request.uri.scheme == "app" }))
        assertEquals("home", appOnly.match(request("app://x"))?.key)
        assertNull(appOnly.match(request("web://x")))
    }
}
