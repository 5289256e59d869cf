/*
 * Accepts a TLS hostname only when it is on a fixed allow-list and the platform's default hostname
 * verifier also accepts it for the session.
 */
package com.jd.jr.nj.android.utils

import android.text.TextUtils

import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSession

class AllowListHostnameVerifier : HostnameVerifier {

    //default allowed hosts
    private val allowedHosts = arrayOf("api.app.example", "app.example", "www.app.example")

    private val platformVerifier: HostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier()

    override fun verify(hostname: String?, session: SSLSession?): Boolean {
        if (!TextUtils.isEmpty(hostname)) {
            // Both checks must pass: the exact-match list keeps out other hosts, and the default
            // verifier still checks the name against the certificate; contains compares
            // case-sensitively, so "API.app.example" is refused.
            return allowedHosts.contains(hostname) && platformVerifier.verify(hostname, session)
        }
        return false
    }
}
