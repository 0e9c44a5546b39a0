package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The game's number rules: jodis, pannas (three digits in ascending order, 0 counting as 10),
 * their families, the numbers lists, and whether a placed market bid matches a declared result.
 */
final class Games {
    private Games() {}

    static boolean digits(String s, int n) {
        return s != null && s.length() == n && s.chars().allMatch(c -> c >= '0' && c <= '9');
    }

    private static int value(char c) { return c == '0' ? 10 : c - '0'; }

    private static char cut(char c) { return (char) ('0' + (c - '0' + 5) % 10); }

    static boolean isPanna(String s) {
        return digits(s, 3) && value(s.charAt(0)) <= value(s.charAt(1)) && value(s.charAt(1)) <= value(s.charAt(2));
    }

    /** The game key of a panna's kind: "singlePanna", "doublePanna" or "triplePanna". */
    static String pannaKind(String p) {
        int distinct = (int) p.chars().distinct().count();
        return distinct == 3 ? "singlePanna" : distinct == 2 ? "doublePanna" : "triplePanna";
    }

    /** Every panna of a kind, or every panna (220) when kind is null. */
    static List<String> pannas(String kind) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < 1000; i++) {
            String p = String.format("%03d", i);
            if (isPanna(p) && (kind == null || kind.equals(pannaKind(p)))) out.add(p);
        }
        return out;
    }

    static List<String> jodis() {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < 100; i++) out.add(String.format("%02d", i));
        return out;
    }

    static boolean isRedBracket(String j) {
        return digits(j, 2) && (j.charAt(0) == j.charAt(1) || Math.abs(j.charAt(0) - j.charAt(1)) == 5);
    }

    /** The getAllNumbers list of that name; an unknown name gives an empty list. */
    static List<String> list(String name) {
        switch (name == null ? "" : name) {
            case "single_panna_no": return pannas("singlePanna");
            case "double_panna_no": return pannas("doublePanna");
            case "triple_panna_no": return pannas("triplePanna");
            case "tp_famly": return pannas(null);
            case "cp_famly": return jodis();
            case "redbracket_no": {
                List<String> out = new ArrayList<>();
                for (String j : jodis()) if (isRedBracket(j)) out.add(j);
                return out;
            }
            default: return new ArrayList<>();
        }
    }

    /** The family of a jodi ("cp_famly") or a panna ("tp_famly"), as {numbers, digitName} rows. */
    static List<Map<String, String>> family(String number, String family) {
        Set<String> members = new LinkedHashSet<>();
        boolean jodi = "cp_famly".equals(family) && digits(number, 2);
        if (jodi) {
            char a = number.charAt(0), b = number.charAt(1);
            for (boolean reversed : new boolean[] {false, true})
                for (char x : new char[] {a, cut(a)})
                    for (char y : new char[] {b, cut(b)})
                        members.add(reversed ? "" + y + x : "" + x + y);
        } else if ("tp_famly".equals(family) && isPanna(number)) {
            for (int mask = 0; mask < 8; mask++) {
                Character[] d = new Character[3];
                for (int i = 0; i < 3; i++) d[i] = (mask >> i & 1) == 0 ? number.charAt(i) : cut(number.charAt(i));
                java.util.Arrays.sort(d, (p, q) -> value(p) - value(q));
                members.add("" + d[0] + d[1] + d[2]);
            }
        }
        List<Map<String, String>> out = new ArrayList<>();
        for (String m : members) {
            Map<String, String> row = new LinkedHashMap<>();
            row.put("numbers", m);
            row.put("digitName", jodi ? "JodiDigit" : pannaKind(m));
            out.add(row);
        }
        return out;
    }

    /** Whether a placed market bid matches the market's declared result; undeclared parts match nothing. */
    static boolean wins(Map<String, String> bid, Map<String, String> market) {
        String openPanna = get(market, "openpatti"), open = get(market, "open");
        String close = get(market, "close"), closePanna = get(market, "closepatti");
        String type = get(bid, "type"), digit = get(bid, "digit");
        String session = "Open".equals(type) ? "open" : "Close".equals(type) ? "close" : "";
        switch (get(bid, "game")) {
            case "SingleDigit":
                return session.equals("open") ? is(digit, open, 1) : session.equals("close") && is(digit, close, 1);
            case "JodiDigit":
                return is(digit, open + close, 2);
            case "redBracket":
                return "All".equals(digit) ? isRedBracket(open + close) : is(digit, open + close, 2);
            case "singlePanna": case "doublePanna": case "triplePanna":
                return session.equals("open") ? is(digit, openPanna, 3) : session.equals("close") && is(digit, closePanna, 3);
            case "halfSangam":
                return get(bid, "open_digit").isEmpty()
                        ? is(get(bid, "close_digit"), close, 1) && is(get(bid, "open_panna"), openPanna, 3)
                        : is(get(bid, "open_digit"), open, 1) && is(get(bid, "close_panna"), closePanna, 3);
            case "fullSangam":
                return is(get(bid, "open_panna"), openPanna, 3) && is(get(bid, "close_panna"), closePanna, 3);
            default:
                return false;
        }
    }

    private static boolean is(String played, String declared, int length) {
        return digits(declared, length) && declared.equals(played);
    }

    static String get(Map<String, String> row, String key) {
        String v = row == null ? null : row.get(key);
        return v == null ? "" : v;
    }
}
