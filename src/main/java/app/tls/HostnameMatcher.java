/*
 * Decides, as a HostnameVerifier, whether a TLS peer certificate covers the hostname a connection
 * asked for. verify takes the first peer certificate, and matchesCertificate chooses IP or DNS
 * matching depending on whether the hostname parses as an IP address. Both kinds read the
 * certificate's subject alternative names of a single type. DNS names go through matchesHostname,
 * which evens out trailing dots and allows one leading wildcard label, while IP addresses are
 * compared as strings ignoring case. The class keeps no state and is used through INSTANCE.
 */
package app.tls;

import okhttp3.internal.Util;

import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;

public final class HostnameMatcher implements HostnameVerifier {
    public static final HostnameMatcher INSTANCE = new HostnameMatcher();

    private HostnameMatcher() {
    }

    /**
     * Returns the IP address entries (type 7) first, then the DNS name entries (type 2), each in
     * certificate order.
     */
    public static List getAllSubjectAltNames(X509Certificate x509Certificate) {
        List subjectAltNamesOfType = getSubjectAltNamesOfType(x509Certificate, 7);
        List subjectAltNamesOfType2 = getSubjectAltNamesOfType(x509Certificate, 2);
        List arrayList = new ArrayList(subjectAltNamesOfType.size() + subjectAltNamesOfType2.size());
        arrayList.addAll(subjectAltNamesOfType);
        arrayList.addAll(subjectAltNamesOfType2);
        return arrayList;
    }

    /**
     * Collects entries of one GeneralName type, 2 for dNSName and 7 for iPAddress; each entry from
     * getSubjectAlternativeNames is a list holding the type first and the value second. Null or
     * short entries, null types and null values are skipped, and a certificate without the
     * extension or one that fails to parse gives an empty list.
     */
    private static List getSubjectAltNamesOfType(X509Certificate x509Certificate, int type) {
        List arrayList = new ArrayList();
        try {
            Collection subjectAlternativeNames = x509Certificate.getSubjectAlternativeNames();
            if (subjectAlternativeNames == null) {
                return Collections.emptyList();
            }
            Iterator it = subjectAlternativeNames.iterator();
            while (true) {
                String name = null;
                if (it.hasNext()) {
                    List list = (List) it.next();
                    if (list != null && list.size() >= 2) {
                        Integer num = (Integer) list.get(0);
                        if (num != null) {
                            if (num.intValue() == type) {
                                name = (String) list.get(1);
                                if (name != null) {
                                    arrayList.add(name);
                                }
                            }
                        }
                    }
                } else {
                    return arrayList;
                }
            }
        } catch (CertificateParsingException unused) {
            return Collections.emptyList();
        }
    }

    private boolean verifyDnsName(String hostname, X509Certificate x509Certificate) {
        // Lowercased here because matchesHostname lowercases only the pattern.
        hostname = hostname.toLowerCase(Locale.US);
        for (String altName : (List<String>) getSubjectAltNamesOfType(x509Certificate, 2)) {
            if (matchesHostname(hostname, altName)) {
                return true;
            }
        }
        return false;
    }

    private boolean verifyIpAddress(String hostname, X509Certificate x509Certificate) {
        List subjectAltNamesOfType = getSubjectAltNamesOfType(x509Certificate, 7);
        int size = subjectAltNamesOfType.size();
        for (int i = 0; i < size; i++) {
            // A plain string comparison, so the same address written in another text form does not
            // match.
            if (hostname.equalsIgnoreCase((String) subjectAltNamesOfType.get(i))) {
                return true;
            }
        }
        return false;
    }

    public boolean matchesCertificate(String hostname, X509Certificate x509Certificate) {
        return Util.canParseAsIpAddress(hostname) ? verifyIpAddress(hostname, x509Certificate) : verifyDnsName(hostname, x509Certificate);
    }

    public boolean matchesHostname(String hostname, String pattern) {
        // An empty name, a leading dot or a trailing double dot on either side rejects the match
        // outright.
        if (!(hostname == null || hostname.length() == 0 || hostname.startsWith(".") || hostname.endsWith(".."))) {
            if (pattern == null || pattern.length() == 0 || pattern.startsWith(".") || pattern.endsWith("..")) {
                return false;
            }
            // After this both sides end in exactly one dot, so "example.com" and "example.com."
            // compare equal.
            if (!hostname.endsWith(".")) {
                hostname = hostname.concat(".");
            }
            if (!pattern.endsWith(".")) {
                pattern = pattern.concat(".");
            }
            pattern = pattern.toLowerCase(Locale.US);
            if (!pattern.contains("*")) {
                return hostname.equals(pattern);
            }
            // Only a single leading wildcard label is supported
            if (pattern.startsWith("*.") && pattern.indexOf('*', 1) == -1) {
                // A hostname shorter than the pattern cannot supply a label for the star.
                if (hostname.length() < pattern.length()) {
                    return false;
                }
                // A bare "*." would match any single-label name, so it is refused.
                if ("*.".equals(pattern)) {
                    return false;
                }
                pattern = pattern.substring(1);
                if (!hostname.endsWith(pattern)) {
                    return false;
                }
                int length = hostname.length() - pattern.length();
                // The star may cover only one label: with ".example.com." as the suffix,
                // "a.example.com." leaves "a", which has no dot, and matches, while
                // "a.b.example.com." leaves "a.b" and fails.
                return length <= 0 || hostname.lastIndexOf('.', length - 1) == -1;
            }
        }
        return false;
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        try {
            // Only the leaf certificate at index 0 is checked; any SSLException, including an
            // unverified peer, gives false.
            return matchesCertificate(hostname, (X509Certificate) session.getPeerCertificates()[0]);
        } catch (SSLException unused) {
            return false;
        }
    }
}
