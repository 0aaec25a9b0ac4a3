package ad.util;

public abstract class UlidGenerator {

    public static String generateUlid() {
        /* Milliseconds since 1970 on 48 bit fixed-length String
        * Long is used because of the reservation upper bit (sign)
        */
        long t = System.currentTimeMillis();
        /*
        * Random 10 bytes on 80 bit fixed-length string
        */
        kotlin.random.Random random = kotlin.random.Random.Default;
        // Ten bytes give the 80 random bits spread over characters 10 to 25.
        byte[] bytes = random.nextBytes(10);

        // Check to size and nullability
        if (t < 0 || t > 0xFFFFFFFFFFFFL || bytes == null || bytes.length < 10) throw new IllegalArgumentException("Time is too long, or entropy is less than 10 bytes or null");

        // 26 characters: 10 carry 50 bits for the 48-bit time, 16 carry the 80 random bits.
        char[] buffer = new char[26];

        // Each character encodes 5 bits of the timestamp
        buffer[ 0] = CrockfordAlphabet.alphabet[(int)(t >>> 45) & 0x1F];
        // Time shifts step down by 5 from 45; the first character holds only the top 3 bits of 48,
        // so it never exceeds 7.
        buffer[ 1] = CrockfordAlphabet.alphabet[(int)(t >>> 40) & 0x1F];
        buffer[ 2] = CrockfordAlphabet.alphabet[(int)(t >>> 35) & 0x1F];
        buffer[ 3] = CrockfordAlphabet.alphabet[(int)(t >>> 30) & 0x1F];
        buffer[ 4] = CrockfordAlphabet.alphabet[(int)(t >>> 25) & 0x1F];
        buffer[ 5] = CrockfordAlphabet.alphabet[(int)(t >>> 20) & 0x1F];
        buffer[ 6] = CrockfordAlphabet.alphabet[(int)(t >>> 15) & 0x1F];
        buffer[ 7] = CrockfordAlphabet.alphabet[(int)(t >>> 10) & 0x1F];
        buffer[ 8] = CrockfordAlphabet.alphabet[(int)(t >>>  5) & 0x1F];
        buffer[ 9] = CrockfordAlphabet.alphabet[(int)(t) & 0x1F];

        // Unsigned values of the random bytes
        long unsin_byte0  = (byte)(bytes[0]) & 0xFF;
        // Masking with 0xFF undoes sign extension, so byte -1 becomes 255 rather than -1.
        long unsin_byte1  = (byte)(bytes[1]) & 0xFF;
        long unsin_byte2  = (byte)(bytes[2]) & 0xFF;
        long unsin_byte3  = (byte)(bytes[3]) & 0xFF;
        long unsin_byte4  = (byte)(bytes[4]) & 0xFF;
        long unsin_byte5  = (byte)(bytes[5]) & 0xFF;
        long unsin_byte6  = (byte)(bytes[6]) & 0xFF;
        long unsin_byte7  = (byte)(bytes[7]) & 0xFF;
        long unsin_byte8  = (byte)(bytes[8]) & 0xFF;
        long unsin_byte9  = (byte)(bytes[9]) & 0xFF;

        // 80 random bits split into 16 groups of 5 bits
        buffer[10] = CrockfordAlphabet.alphabet[(int)(unsin_byte0 >>> 3) & 0x1F];
        // Groups crossing a byte boundary join the tail of one byte with the head of the next,
        // e.g. 3 low bits of byte0 and 2 high bits of byte1.
        buffer[11] = CrockfordAlphabet.alphabet[(int)(((unsin_byte0 << 2) | (unsin_byte1 >>> 6))) & 0x1F];
        buffer[12] = CrockfordAlphabet.alphabet[(int)(unsin_byte1 >>> 1) & 0x1F];
        buffer[13] = CrockfordAlphabet.alphabet[(int)((unsin_byte1 << 4) | (unsin_byte2 >>> 4)) & 0x1F];
        buffer[14] = CrockfordAlphabet.alphabet[(int)(((unsin_byte2 << 1) | (unsin_byte3 >>> 7))) & 0x1F];
        buffer[15] = CrockfordAlphabet.alphabet[(int)(unsin_byte3 >>> 2) & 0x1F];
        buffer[16] = CrockfordAlphabet.alphabet[(int)(((unsin_byte3 << 3) | (unsin_byte4 >>> 5))) & 0x1F];
        // Byte4 ends a 40-bit block exactly, so its low 5 bits stand alone and byte5 begins a new
        // 5-byte block.
        buffer[17] = CrockfordAlphabet.alphabet[(int)(unsin_byte4) & 0x1F];
        buffer[18] = CrockfordAlphabet.alphabet[(int)(unsin_byte5 >>> 3) & 0x1F];
        buffer[19] = CrockfordAlphabet.alphabet[(int)(((unsin_byte5 << 2) | (unsin_byte6 >>> 6))) & 0x1F];
        buffer[20] = CrockfordAlphabet.alphabet[(int)(unsin_byte6 >>> 1) & 0x1F];
        buffer[21] = CrockfordAlphabet.alphabet[(int)(((unsin_byte6 << 4) | (unsin_byte7 >>> 4))) & 0x1F];
        // This group takes byte7's low 4 bits and byte8's top bit; the group before it already
        // used byte7's upper 4 bits.
        buffer[22] = CrockfordAlphabet.alphabet[(int)(((unsin_byte7 << 1) | (unsin_byte8 >>> 7))) & 0x1F];
        buffer[23] = CrockfordAlphabet.alphabet[(int)(unsin_byte8 >>> 2) & 0x1F];
        buffer[24] = CrockfordAlphabet.alphabet[(int)((unsin_byte8 << 3) | (unsin_byte9 >>> 5)) & 0x1F];
        // The final group is byte9's low 5 bits, consuming all 80 bits with none left over.
        buffer[25] = CrockfordAlphabet.alphabet[(int)(unsin_byte9) & 0x1F];

        /*
        * ULID as a 26-character string
        */
        return new String(buffer);
    }
}
