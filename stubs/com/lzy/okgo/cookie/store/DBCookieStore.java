// Stand-in for OkGo (com.lzy.net:okgo, not served): a cookie store kept in memory and persisted in OkGo's SQLite database.
package com.lzy.okgo.cookie.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lzy.okgo.db.DBHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Cookies are grouped by the host that set them and keyed by name@domain; a newer cookie with the
 * same key replaces the older one, and expired cookies are dropped when read.
 */
public class DBCookieStore {
    private final Context context;
    private final Map<String, ConcurrentHashMap<String, Cookie>> cookies = new ConcurrentHashMap<>();

    public DBCookieStore(Context context) {
        this.context = context;
        Cursor cursor = database().query(DBHelper.TABLE_COOKIE, new String[]{"host", "url", "cookie"}, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                HttpUrl url = HttpUrl.parse(cursor.getString(1));
                Cookie cookie = url == null ? null : Cookie.parse(url, cursor.getString(2));
                if (cookie != null) {
                    hostCookies(cursor.getString(0)).put(cookieKey(cookie), cookie);
                }
            }
        } finally {
            cursor.close();
        }
    }

    private SQLiteDatabase database() {
        return DBHelper.getInstance(context).getWritableDatabase();
    }

    private ConcurrentHashMap<String, Cookie> hostCookies(String host) {
        ConcurrentHashMap<String, Cookie> map = cookies.get(host);
        if (map == null) {
            map = new ConcurrentHashMap<>();
            cookies.put(host, map);
        }
        return map;
    }

    private static String cookieKey(Cookie cookie) {
        return cookie.name() + "@" + cookie.domain();
    }

    public synchronized void saveCookie(HttpUrl url, List<Cookie> urlCookies) {
        for (Cookie cookie : urlCookies) {
            hostCookies(url.host()).put(cookieKey(cookie), cookie);
            ContentValues values = new ContentValues();
            values.put("host", url.host());
            values.put("name", cookie.name());
            values.put("domain", cookie.domain());
            values.put("url", url.toString());
            // Each cookie is stored as its Set-Cookie text and parsed again against the saved url
            // on load, whereas OkGo's own store writes the serialized cookie object.
            values.put("cookie", cookie.toString());
            database().replace(DBHelper.TABLE_COOKIE, null, values);
        }
    }

    /**
     * The unexpired cookies set by this host that match the url (domain, path, https-only).
     */
    public synchronized List<Cookie> loadCookie(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        ConcurrentHashMap<String, Cookie> map = cookies.get(url.host());
        if (map == null) return result;
        long now = System.currentTimeMillis();
        Iterator<Cookie> iterator = map.values().iterator();
        while (iterator.hasNext()) {
            Cookie cookie = iterator.next();
            if (cookie.expiresAt() < now) {
                iterator.remove();
                database().delete(DBHelper.TABLE_COOKIE, "host=? AND name=? AND domain=?",
                        new String[]{url.host(), cookie.name(), cookie.domain()});
            } else if (cookie.matches(url)) {
                result.add(cookie);
            }
        }
        return result;
    }
}
