/*
 * Holds a 32-symbol digit table, 0-9 then the letters minus I, L, O and U, so any 5-bit value
 * indexes exactly one symbol.
 */
package ad.util;

public abstract class CrockfordAlphabet {

    public static final char[] alphabet = new char[] {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K',
            'M', 'N', 'P', 'Q', 'R', 'S', 'T', 'V', 'W', 'X',
            'Y', 'Z'
    };

}
