package game3;

import game.CMidlet;

import java.util.Random;

import javax.microedition.io.ConnectionNotFoundException;

/**
 * Static number, array and text helpers. An instance is one toast that GameCanvas stacks and
 * counts down.
 */
public final class ArrayUtil {
    private static final Random random = new Random();
    public int x;
    public int y;
    public int width;
    public int height;
    public int color;
    public String[] lines;
    /**
     * Ticks left before the toast goes.
     */
    public int countdown;

    public ArrayUtil(GameCanvas canvas, byte type) {
    }

    /**
     * True when the text holds anything other than ASCII letters and digits.
     */
    public static boolean hasInvalidChars(String text) {
        for (int i = 0; i < text.length(); ++i) {
            char c = text.charAt(i);
            if ((c < '0' || c > '9') && (c < 'a' || c > 'z') && (c < 'A' || c > 'Z')) {
                return true;
            }
        }
        return false;
    }

    /**
     * A random number from min up to, not including, max.
     */
    public static int randomInt(int min, int max) {
        return min + random.nextInt(max - min);
    }

    public static int randomBetween(int min, int max) {
        return randomInt(min, max);
    }

    public static long pow(int base, int exponent) {
        long result = 1;
        for (int i = 0; i < exponent; ++i) {
            result *= base;
        }
        return result;
    }

    public static int maxValue(int[] values) {
        int max = values[0];
        for (int i = 1; i < values.length; ++i) {
            if (values[i] > max) {
                max = values[i];
            }
        }
        return max;
    }

    public static int max(int[] values) {
        return maxValue(values);
    }

    public static int totalWidth(int[] widths) {
        int total = 0;
        for (int i = 0; i < widths.length; ++i) {
            total += widths[i];
        }
        return total;
    }

    /**
     * The number with leading zeros up to width digits: 5 and 2 give "05".
     */
    public static String padNumber(int value, int width) {
        StringBuffer text = new StringBuffer().append(value);
        while (text.length() < width) {
            text.insert(0, '0');
        }
        return text.toString();
    }

    /**
     * Ascending, in place.
     */
    public static void sort(int[] values) {
        for (int i = 1; i < values.length; ++i) {
            int value = values[i];
            int j = i - 1;
            while (j >= 0 && values[j] > value) {
                values[j + 1] = values[j];
                --j;
            }
            values[j + 1] = value;
        }
    }

    /**
     * Whether the box x, y, width, height overlaps rect {x, y, width, height} grown by margin on
     * every side.
     */
    public static boolean intersects(int[] rect, int x, int width, int y, int height, int margin) {
        return x < rect[0] + rect[2] + margin && x + width > rect[0] - margin && y < rect[1] + rect[3] + margin && y + height > rect[1] - margin;
    }

    public static boolean overlaps(int[] rect, int x, int width, int y, int height, int margin) {
        return intersects(rect, x, width, y, height, margin);
    }

    /**
     * Hands the URL to the device (browser or installer).
     */
    public static void openUrl(CMidlet midlet, String url) {
        try {
            midlet.platformRequest(url);
        } catch (ConnectionNotFoundException e) {
            e.printStackTrace();
        }
    }
}
