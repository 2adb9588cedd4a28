/*
 * Decides whether a URL string is allowed by matching its path against rule patterns. The string
 * is parsed with `java.net.URL` or, if that fails and it has no "://", split by hand into an
 * optional host and a path. Leading and trailing slashes are then stripped. The rule table is
 * chosen by protocol, then by host, falling back to the default maps, and the path is tested
 * against each pattern in it. One shared instance is reached through `getInstance`.
 */
package app.bits.pack;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UrlWhitelist {
   private static UrlWhitelist instance;
   /**
    * Because this is always true, neither assertion check in `matchesRule` ever throws.
    */
   private static final boolean assertionsOff = true;
   /**
    * Maps protocol to host to path patterns; `defaultRules` and `defaultPaths` are used when the
    * protocol or host has no entry.
    */
   private final Map<String, Map<String, List<String>>> schemeRules = new HashMap();
   private final Map<String, List<String>> defaultRules = new HashMap();
   private final List<String> defaultPaths = new ArrayList();

   private static UrlWhitelist.UrlParts normalizeUrl(UrlWhitelist.UrlParts parts) {
      if (parts == null) {
         return null;
      } else if (parts.path == null) {
         return parts;
      } else if (parts.path.length() == 0) {
         return parts;
      } else {
         // Strips every trailing slash and then every leading slash, so "/a/b//" becomes "a/b".
         while(parts.path.length() > 0 && parts.path.charAt(parts.path.length() - 1) == '/') {
            parts.path = parts.path.substring(0, parts.path.length() - 1);
         }

         while(parts.path.length() > 0 && parts.path.charAt(0) == '/') {
            parts.path = parts.path.substring(1);
         }

         return parts;
      }
   }

   public static synchronized UrlWhitelist getInstance() {
      if (instance == null) {
         instance = new UrlWhitelist();
      }

      return instance;
   }

   // A "*" segment in the pattern matches any segment of the path
   private static boolean matchesPath(String pattern, String path) {
      String[] patternSegments = pattern.split("/");
      String[] pathSegments = path.split("/");
      if (pathSegments.length < patternSegments.length) {
         return false;
      } else {
         for(int i = 0; i < patternSegments.length; ++i) {
            if (!patternSegments[i].equals("*") && !patternSegments[i].equals(pathSegments[i])) {
               return false;
            }
         }

         return true;
      }
   }

   private synchronized boolean matchesRule(UrlWhitelist.UrlParts parts) {
      if (parts != null && parts.path.length() != 0) {
         Map<String, List<String>> hostRules = this.defaultRules;
         // Paths parsed by hand carry a null protocol, so they always use `defaultRules`.
         if (parts.protocol != null && this.schemeRules.containsKey(parts.protocol)) {
            hostRules = this.schemeRules.get(parts.protocol);
         }

         List<String> patterns = this.defaultPaths;
         if (!assertionsOff && hostRules == null) {
            throw new AssertionError();
         }

         // A host with no entry falls back to `defaultPaths`, not to any host-specific list.
         if (parts.host != null && hostRules.containsKey(parts.host)) {
            patterns = hostRules.get(parts.host);
         }

         if (!assertionsOff && patterns == null) {
            throw new AssertionError();
         }

         for (String pattern : patterns) {
            if (matchesPath(pattern, parts.path)) {
               return true;
            }
         }

         return false;
      } else {
         return false;
      }
   }

   private static UrlWhitelist.UrlParts parseUrl(String url) {
      try {
         return new UrlWhitelist.UrlParts(new URL(url));
      } catch (MalformedURLException e) {
         // A string that has a scheme separator but that `URL` rejects is refused outright instead
         // of being split by hand.
         if (url.contains("://")) {
            return null;
         }

         String trimmed;
         // Leading slashes are removed first, so "//foo.bar/a" is read as host "foo.bar" with path
         // "a".
         for(trimmed = url; trimmed.startsWith("/"); trimmed = trimmed.substring(1)) {
         }

         String[] segments = trimmed.split("/");
         String host = null;
         int start = 0;
         // Without a scheme, a first segment containing a dot is taken as the host
         if (segments[0].contains(".")) {
            host = segments[0];
            start = 1;
         }

         StringBuilder path = new StringBuilder();

         for(int i = start; i < segments.length; ++i) {
            if (path.length() > 0) {
               path.append("/");
            }

            path.append(segments[i]);
         }

         if (path.length() > 0 && path.charAt(path.length() - 1) == '/') {
            path.deleteCharAt(path.length() - 1);
         }

         return new UrlWhitelist.UrlParts(host, path.toString());
      }
   }

   public final boolean isUrlAllowed(String url) {
      if (url != null && url.length() != 0) {
         UrlWhitelist.UrlParts parsed = parseUrl(url);
         UrlWhitelist.UrlParts normalized = normalizeUrl(parsed);
         // A null result means parsing refused the string, and the URL is denied.
         return normalized == null ? false : this.matchesRule(normalized);
      } else {
         return false;
      }
   }

   public static final class UrlParts {
      public String host;
      public String path;
      public String protocol;

      /**
       * Keeps `URL`'s protocol, host and path; the path may be empty or start with a slash until
       * it is normalized.
       */
      public UrlParts(URL url) {
         this.protocol = url.getProtocol();
         this.host = url.getHost();
         this.path = url.getPath();
      }

      public UrlParts(String host, String path) {
         this.protocol = null;
         this.host = host;
         this.path = path;
      }
   }
}
