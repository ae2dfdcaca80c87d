/*
 * Downloads and returns, as a string, the content from a fixed remote address when invoked.
 */
package de.zalriza.android.fritzapptv

import de.zalriza.android.fritzapptv.util.KtUtils

private class UpdateLogoVersionFetch {

    suspend operator fun invoke(): String {
        return KtUtils.downloadContent("http://tv.example/tvapp/meta.json")
    }
}
