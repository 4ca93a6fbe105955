package com.vallevel.fragment.setting;

import java.util.Comparator;

/**
 * Orders the hotspot page's server addresses by number (192.168.43.2 before 192.168.43.10);
 * an address that is not IPv4 comes after them, by name.
 */
public class HotspotComparator implements Comparator<String> {
    final HotspotFragment fragment;

    HotspotComparator(HotspotFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int compare(String first, String second) {
        long a = number(first);
        long b = number(second);
        // Two equal numbers fall back to text order, so two non-IPv4 addresses (both
        // Long.MAX_VALUE) still get a total order.
        return a != b ? Long.compare(a, b) : first.compareTo(second);
    }

    /**
     * The IPv4 address as a number, or Long.MAX_VALUE when it is none.
     */
    static long number(String address) {
        String[] parts = address.split("\\.");
        if (parts.length != 4) {
            return Long.MAX_VALUE;
        }
        long value = 0;
        for (String part : parts) {
            try {
                int octet = Integer.parseInt(part);
                if (octet < 0 || octet > 255) {
                    return Long.MAX_VALUE;
                }
                value = value * 256 + octet;
            } catch (NumberFormatException e) {
                return Long.MAX_VALUE;
            }
        }
        return value;
    }
}
