import java.util.Calendar;
import java.util.TimeZone;

/**
 * An HTTP cookie. Two cookies are equal when name, domain and path are, so a new one replaces the
 * old. The expiry is in milliseconds, 0 for none; a max-age of -1 means none was given.
 */
public final class Cookie {
    private static final String MONTHS = "JanFebMarAprMayJunJulAugSepOctNovDec";

    private String name;
    private String value;
    private String domain;
    private String path;
    private String comment;
    private boolean secure;
    private int maxAge = -1;
    private long expires;

    public final void setName(String name) {
        this.name = name.trim();
    }

    public final void setValue(String value) {
        this.value = value.trim();
    }

    public final String getDomain() {
        return domain;
    }

    public final void setDomain(String domain) {
        this.domain = domain.trim().toLowerCase();
    }

    public final String getPath() {
        return path;
    }

    public final void setPath(String path) {
        this.path = path.trim();
    }

    public final void setComment(String comment) {
        this.comment = comment;
    }

    public final boolean isSecure() {
        return secure;
    }

    public final void setSecure(boolean secure) {
        this.secure = secure;
    }

    public final int getMaxAge() {
        return maxAge;
    }

    /**
     * Takes the max-age in seconds; it also sets the expiry.
     */
    public final void setMaxAge(String seconds) {
        maxAge = Integer.parseInt(seconds.trim());
        expires = System.currentTimeMillis() + maxAge * 1000L;
    }

    public final long getExpires() {
        return expires;
    }

    /**
     * Takes a date such as "Wed, 09-Jun-2021 10:18:14 GMT" or "Wed, 09 Jun 2021 10:18:14 GMT".
     */
    public final void setExpires(String date) {
        String s = date.trim().replace('-', ' ');
        s = s.substring(s.indexOf(' ') + 1).trim();
        String[] parts = StringUtils.split(s, ' ', true);
        String[] time = StringUtils.split(parts[3], ':', true);
        int year = Integer.parseInt(parts[2]);
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        calendar.set(Calendar.YEAR, year < 100 ? year + (year < 70 ? 2000 : 1900) : year);
        calendar.set(Calendar.MONTH, MONTHS.indexOf(parts[1].substring(0, 3)) / 3);
        calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(parts[0]));
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]));
        calendar.set(Calendar.MINUTE, Integer.parseInt(time[1]));
        calendar.set(Calendar.SECOND, Integer.parseInt(time[2]));
        calendar.set(Calendar.MILLISECOND, 0);
        if (maxAge == -1) {
            expires = calendar.getTime().getTime();
        }
    }

    public final boolean equals(Object other) {
        if (!(other instanceof Cookie)) {
            return false;
        }
        Cookie cookie = (Cookie) other;
        return name.equals(cookie.name) && same(domain, cookie.domain) && same(path, cookie.path);
    }

    public final int hashCode() {
        return name.hashCode();
    }

    private static boolean same(String a, String b) {
        return (a == null) ? b == null : a.equals(b);
    }

    /**
     * Returns the "name=value" pair of a Cookie request header.
     */
    public final String toString() {
        return name + "=" + value;
    }
}
