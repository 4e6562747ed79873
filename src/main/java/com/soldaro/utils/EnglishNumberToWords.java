package com.soldaro.utils;

/**
 * Spells a whole amount in lower-case English words, for example 1251 gives
 * "one thousand two hundred fifty one".
 */
public class EnglishNumberToWords {

    private static final String[] ONES = {"", "one", "two", "three", "four", "five", "six", "seven",
            "eight", "nine", "ten", "eleven", "twelve", "thirteen", "fourteen", "fifteen", "sixteen",
            "seventeen", "eighteen", "nineteen"};
    private static final String[] TENS = {"", "", "twenty", "thirty", "forty", "fifty", "sixty",
            "seventy", "eighty", "ninety"};

    public static String convert(int number) {
        if (number == 0) return "zero";
        if (number < 0) return "minus " + words(-(long) number);
        return words(number);
    }

    private static String words(long n) {
        if (n < 20) return ONES[(int) n];
        if (n < 100) return TENS[(int) (n / 10)] + (n % 10 == 0 ? "" : " " + ONES[(int) (n % 10)]);
        if (n < 1000) return part(n, 100, "hundred");
        if (n < 1000000) return part(n, 1000, "thousand");
        if (n < 1000000000) return part(n, 1000000, "million");
        return part(n, 1000000000, "billion");
    }

    // The count of units in words, the unit's name, then whatever is left over.
    private static String part(long n, long unit, String name) {
        return words(n / unit) + " " + name + (n % unit == 0 ? "" : " " + words(n % unit));
    }
}
