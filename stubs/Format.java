/*
 * Stand-in for the outside Format class (C-like number parsing) that no registry serves.
 * atoi and atof read like C: leading blanks skipped, an optional sign and digits (atof also a point,
 * digits and an exponent), stopping at the first character that does not belong to the number;
 * 0 when there is no number. They never throw.
 */
public class Format {

    public static int atoi(String s) {
        return (int) atof(numberPrefix(s, false));
    }

    public static double atof(String s) {
        String n = numberPrefix(s, true);
        try {
            return Double.parseDouble(n);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /* The leading number of s: blanks skipped, sign, digits and (with fraction) a point, digits and an exponent. */
    private static String numberPrefix(String s, boolean fraction) {
        if (s == null) return "0";
        int i = 0, n = s.length();
        while (i < n && Character.isWhitespace(s.charAt(i))) i++;
        int start = i;
        if (i < n && (s.charAt(i) == '+' || s.charAt(i) == '-')) i++;
        boolean point = !fraction;
        while (i < n && (Character.isDigit(s.charAt(i)) || (s.charAt(i) == '.' && !point))) {
            if (s.charAt(i) == '.') point = true;
            i++;
        }
        if (fraction && i + 1 < n && (s.charAt(i) == 'e' || s.charAt(i) == 'E')) { // an exponent: [eE][+-]digits
            int e = i + 1;
            if (s.charAt(e) == '+' || s.charAt(e) == '-') e++;
            if (e < n && Character.isDigit(s.charAt(e))) {
                while (e < n && Character.isDigit(s.charAt(e))) e++;
                i = e;
            }
        }
        return s.substring(start, i);
    }
}
